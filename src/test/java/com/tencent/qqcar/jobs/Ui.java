package com.tencent.qqcar.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqcar.R;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reading and tapping the screens of the job tests: texts of views, rows of lists, toasts. */
final class Ui {

    private Ui() {
    }

    /**
     * The device and app as the start of a new install leaves them: storage mounted (the app's
     * caches live there), the permissions the start asks for granted, the main screen up.
     */
    static void asAfterStart() {
        // The start's own setup runs on a pool thread and reads the saved city (then starts the
        // player SDK): let it finish, so that it does not put back the city a test then saves.
        com.tencent.qqcar.AppHost.waitFor(5000, () -> com.tencent.qqlive.mediaplayer.config.AppConfig.getContext()
                == org.robolectric.RuntimeEnvironment.getApplication());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The main screen stays beneath every other screen; while it is up the app counts itself
        // in the foreground (and shows its tips).
        com.tencent.qqcar.system.CarApplication.getInstance().inForeground = true;
        // A new install: no city chosen yet (the app's settings live in the fresh data folder,
        // the one in memory is dropped with them).
        com.tencent.qqcar.system.AppConfig.getInstance().setCurrentCity(null);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The start's data version check, run as the splash runs it, until the condition holds: it
     * sends for the lists (brands, search conditions, cities) 30 s after the check answers, so the
     * main looper's clock is run on a second at a time.
     */
    static boolean checkDataVersion(java.util.function.BooleanSupplier loaded) {
        new com.tencent.qqcar.manager.DataVersionManager().checkDataVersion();
        // Until every list has come and the new version is saved (the city list, saved last,
        // also re-saves the current city), and the condition holds.
        java.util.function.BooleanSupplier settled = () -> com.tencent.qqcar.config.AppConfig.getDataVersion() != null
                && com.tencent.qqcar.config.AppConfig.getDataVersion().getCityList() > 0 && loaded.getAsBoolean();
        for (int i = 0; i < 120 && !settled.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return settled.getAsBoolean();
    }

    /** All texts of the visible text views under the view, joined by "|". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                sb.append(t).append('|');
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The texts of each row the list's adapter draws (headers and footers included). */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** The rows of the data only, as the list's own adapter (not the header wrapper) draws them. */
    static List<String> dataRows(android.widget.ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** Taps the first row whose texts hold the word, as the user would; fails when none does. */
    static void tapRow(AdapterView<?> list, String word) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(word)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row with " + word + " in " + rows(list));
    }

    /** The first visible view under root whose own text is exactly the word. */
    static TextView withText(View root, String word) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && word.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast: the app's tips view (ToastUtils) or a plain text toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() != null) {
            TextView msg = toast.getView().findViewById(R.id.tips_msg);
            if (msg != null) {
                return String.valueOf(msg.getText());
            }
        }
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
