package com.tencent.qqcar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows: the texts of its shown text views, and list rows by their text. */
final class Screens {

    private Screens() {
    }

    /** Lays the view out on a phone-sized screen so that lists make their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of every shown TextView under the view, in drawing order. */
    static List<String> texts(View root) {
        layout(root.getRootView());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Takes the device off the network (true) or back on it, as the connectivity service tells. */
    static void offline(boolean off) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.shadows.ShadowConnectivityManager shadow = org.robolectric.Shadows.shadowOf(cm);
        if (off) {
            saved = new android.net.NetworkInfo[] {cm.getNetworkInfo(0), cm.getNetworkInfo(1), cm.getActiveNetworkInfo()};
            shadow.setNetworkInfo(0, null);
            shadow.setNetworkInfo(1, null);
            shadow.setActiveNetworkInfo(null);
        } else if (saved != null) {
            shadow.setNetworkInfo(0, saved[0]);
            shadow.setNetworkInfo(1, saved[1]);
            shadow.setActiveNetworkInfo(saved[2]);
            saved = null;
        }
    }

    private static android.net.NetworkInfo[] saved;

    /** The text of the toast shown last (the app's toasts carry their own view), "" for none. */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        collect(toast.getView(), out);
        return String.join(" ", out);
    }

    /** Clicks the list row that shows the text, as a tap would; false when no row shows it. */
    static boolean clickRow(AdapterView<?> list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> rowTexts = new ArrayList<>();
            collect(row, rowTexts);
            if (rowTexts.contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }
}
