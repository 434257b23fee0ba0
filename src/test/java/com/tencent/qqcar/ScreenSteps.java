package com.tencent.qqcar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the job tests of the community, live, review, shop, used car, lottery and identify screens
 * share: a signed-in user, the device going offline, the text of the last toast and of a list's rows.
 */
final class ScreenSteps {

    private static NetworkInfo mobile, wifi, active;

    private ScreenSteps() {
    }

    /**
     * Signs a user in with WeChat, as the WeChat login stores one (a QQ login would be dropped by
     * the app's sign-in refresh: the stand-in QQ sign-in service holds no ticket for it).
     */
    static void signIn() {
        AppHost.waitFor(1500, () -> false);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        UserManager.getInstance().saveWeixinOAuth(gson.fromJson("{\"access_token\":\"wx-token\",\"refresh_token\":\"wx-refresh\","
                + "\"openid\":\"wx-openid-1\",\"expires_in\":\"7200\",\"weixin_user_key\":\"wx-key-1\"}", WeixinOAuth.class));
        UserManager.getInstance().saveWeiXinUserInfo(gson.fromJson("{\"openid\":\"wx-openid-1\",\"nickname\":\"车友小王\"}",
                WeiXinUserInfo.class));
    }

    /**
     * The main screen, which the app always has open beneath the others (the app counts itself
     * in the foreground from its creation on, and only then shows its tip toasts).
     */
    static com.tencent.qqcar.ui.MainActivity mainScreen() {
        return org.robolectric.Robolectric.buildActivity(com.tencent.qqcar.ui.MainActivity.class).setup().get();
    }

    /** The device's shared storage is mounted (pictures are taken to and compressed from it). */
    static void storageMounted() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, "media");
    }

    /**
     * The device's media store as far as the system asks it when a picture's file is handed to the
     * camera: a scanned file keeps its address.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** The device loses its network (the app's offline branch answers every request). */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (active == null) {
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            active = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged();
    }

    /** The network is back. */
    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (active != null) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(active);
        }
        connectivityChanged();
    }

    /** The text of the last toast, plain or with the app's tips view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView msg = toast.getView().findViewById(R.id.tips_msg);
            if (msg != null) {
                return msg.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in a view and its children, joined with " | ". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The texts of each data row of a list (its adapter's rows, without headers and footers). */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        int last = adapter.getCount() - (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0);
        for (int i = first; i < last; i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Forgets the activities the app started so far (the next one looked for is a new one). */
    static void forgetStarted(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The texts of a list's header views (those above its data rows). */
    static String headerTexts(android.widget.ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Clicks the data row at index (headers skipped) as a tap on it would. */
    static void clickRow(AdapterView<?> list, int index) {
        int pos = index + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** Lays the activity's window out on a phone-sized screen, so lists make their rows. */
    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Draws the activity's window frame after frame (as the screen would, which runs the views'
     * animations) until the condition holds or the time is up.
     */
    static boolean drawUntil(android.app.Activity activity, long millis, java.util.function.BooleanSupplier condition) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(frame);
        return AppHost.waitFor(millis, () -> {
            layout(activity);
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /** The shown view whose text is exactly the given one, or null. */
    static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the click goes to the nearest view that handles clicks. */
    static void clickText(android.app.Activity activity, String text) {
        layout(activity);
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no text on screen: " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The system's connectivity broadcast reaching the app's network receiver. */
    static void connectivityChanged() {
        new com.tencent.qqcar.system.NetStatusReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
