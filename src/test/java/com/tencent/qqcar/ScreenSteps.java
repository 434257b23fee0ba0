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
 * Steps the job tests share: the device and app as the start leaves them, a signed-in user, the
 * device going offline, the screens followed, the texts a screen and a list's rows show, taps on
 * rows and texts, and the text of the last toast.
 */
public final class ScreenSteps {

    private static NetworkInfo mobile, wifi, active;

    private ScreenSteps() {
    }

    /**
     * Signs the sample data's user 7001 in with WeChat, as the WeChat login stores one (a QQ login
     * would be dropped by the app's sign-in refresh: the stand-in QQ sign-in service holds no
     * ticket for it).
     */
    public static void signIn() {
        signIn("wx-user-key-7001", "车友小王");
    }

    /** The same, as the user whose weixin_user_key (handed out by the server at sign-in) is userKey. */
    public static void signIn(String userKey, String nickname) {
        AppHost.waitFor(1500, () -> false);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        UserManager.getInstance().saveWeixinOAuth(gson.fromJson("{\"access_token\":\"wx-token\",\"refresh_token\":\"wx-refresh\","
                + "\"openid\":\"wx-openid-1\",\"expires_in\":\"7200\",\"weixin_user_key\":\"" + userKey + "\"}", WeixinOAuth.class));
        UserManager.getInstance().saveWeiXinUserInfo(gson.fromJson("{\"openid\":\"wx-openid-1\",\"nickname\":\"" + nickname + "\"}",
                WeiXinUserInfo.class));
    }

    /**
     * A rule that leaves the user and the city, which the app keeps in singletons, as the test found
     * them: the user signed out, the city the one chosen before.
     */
    public static org.junit.rules.TestRule leaveUserAndCityAsFound() {
        return new org.junit.rules.ExternalResource() {
            private com.tencent.qqcar.model.CarCity cityBefore;

            @Override
            protected void before() {
                cityBefore = com.tencent.qqcar.system.AppConfig.getInstance().getCurrentCity();
            }

            @Override
            protected void after() {
                UserManager.getInstance().logout();
                com.tencent.qqcar.system.AppConfig.getInstance().setCurrentCity(cityBefore);
            }
        };
    }

    /**
     * The main screen, which the app always has open beneath the others (the app counts itself
     * in the foreground from its creation on, and only then shows its tip toasts).
     */
    public static com.tencent.qqcar.ui.MainActivity mainScreen() {
        return org.robolectric.Robolectric.buildActivity(com.tencent.qqcar.ui.MainActivity.class).setup().get();
    }

    /**
     * The device and app as the start of a new install leaves them: storage mounted (the app's
     * caches live there), the permissions the start asks for granted, the main screen up.
     */
    public static void asAfterStart() {
        // The start's own setup runs on a pool thread and reads the saved city (then starts the
        // player SDK): let it finish, so that it does not put back the city a test then saves.
        AppHost.waitFor(5000, () -> com.tencent.qqlive.mediaplayer.config.AppConfig.getContext()
                == RuntimeEnvironment.getApplication());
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
    public static boolean checkDataVersion(java.util.function.BooleanSupplier loaded) {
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

    /** The launcher's splash, started with the permissions the start asks for granted. */
    public static com.tencent.qqcar.ui.SplashActivity startSplash() {
        for (String name : new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
        }
        return org.robolectric.Robolectric.buildActivity(com.tencent.qqcar.ui.SplashActivity.class).setup().get();
    }

    /** The activity that the screen started last, checked to be of the class expected, brought up. */
    public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        android.content.Intent next = AppHost.nextStarted(from, 3000);
        org.junit.Assert.assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppHost.launch(next);
    }

    /**
     * Opens a screen that needs sign-in with the user signed out, checks that it starts sign-in, and
     * comes back from sign-in still signed out; returns the screen.
     */
    public static <T extends android.app.Activity> T backOutOfSignIn(Class<T> screen) {
        UserManager.getInstance().logout();
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(
                screen, new android.content.Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        android.content.Intent login = AppHost.nextStarted(controller.get(), 3000);
        org.junit.Assert.assertEquals(com.tencent.qqcar.ui.LoginActivity.class.getName(), login.getComponent().getClassName());
        controller.pause();
        shadowOf(controller.get()).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        controller.resume();
        return controller.get();
    }

    /** The device's shared storage is mounted (pictures are taken to and compressed from it). */
    public static void storageMounted() {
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
    public static void offline() {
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
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (active != null) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(active);
        }
        connectivityChanged();
    }

    /** The text of the last toast, plain or with the app's tips view (ToastUtils); "" for none. */
    public static String lastToast() {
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

    /** Every text shown in a view and its children, joined with " | ". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        for (String text : collect(view, new ArrayList<>(), true)) {
            sb.append(text).append(" | ");
        }
        return sb.toString();
    }

    /**
     * The texts of every shown text view under the view, in drawing order, the screen laid out
     * first so that lists make their rows.
     */
    public static List<String> shownTexts(View view) {
        layout(view.getRootView());
        return collect(view, new ArrayList<>(), true);
    }

    /** The texts under the view; intoLists: with those of the lists inside it (a header's own lists). */
    private static List<String> collect(View view, List<String> out, boolean intoLists) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && (intoLists || !(view instanceof AdapterView))) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, intoLists);
            }
        }
        return out;
    }

    /** The texts of each data row of a list (its adapter's rows, without headers and footers). */
    public static List<String> dataRows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return rows;
        }
        int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        int last = adapter.getCount() - (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0);
        for (int i = first; i < last; i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Forgets the activities the app started so far (the next one looked for is a new one). */
    public static void forgetStarted(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The texts of a list's header views (those above its data rows). */
    public static String headerTexts(android.widget.ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Clicks the data row at index (headers skipped) as a tap on it would. */
    public static void clickRow(AdapterView<?> list, int index) {
        int pos = index + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /**
     * Taps the first row (headers included) whose own texts (not those of a list inside a header)
     * hold the word, as the user would; fails when none does.
     */
    public static void clickRow(AdapterView<?> list, String word) {
        int i = rowWith(list, word);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** The position (headers counted) of the first row whose own texts hold the word; fails when none does. */
    public static int rowWith(AdapterView<?> list, String word) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.join("|", collect(adapter.getView(i, null, list), new ArrayList<>(), false)).contains(word)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + word + " in " + dataRows(list));
    }

    /** Lays the activity's window out on a phone-sized screen, so lists make their rows. */
    public static void layout(android.app.Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** Lays the view out on a phone-sized screen, so lists make their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Draws the activity's window frame after frame (as the screen would, which runs the views'
     * animations) until the condition holds or the time is up.
     */
    public static boolean drawUntil(android.app.Activity activity, long millis, java.util.function.BooleanSupplier condition) {
        return AppHost.waitFor(millis, () -> {
            drawn(activity);
            return condition.getAsBoolean();
        });
    }

    /** The activity's window laid out on a phone-sized screen and drawn, as the picture it makes. */
    public static android.graphics.Bitmap drawn(android.app.Activity activity) {
        layout(activity);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
        return frame;
    }

    /** Whether something is drawn in the part's place on the window (its words show, nothing covers them). */
    public static boolean drawnOn(android.app.Activity screen, View part) {
        layout(screen);
        return drawnOn(screen.getWindow().getDecorView(), part);
    }

    /** The same on the window whose root is given (a dialog's). */
    public static boolean drawnOn(View window, View part) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        android.graphics.Rect at = new android.graphics.Rect();
        part.getGlobalVisibleRect(at);
        for (int y = at.top; y < at.bottom; y++) {
            for (int x = at.left; x < at.right; x++) {
                if (shot.getPixel(x, y) != shot.getPixel(at.left, at.top)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the view is shown on a phone's window: it has height and some of it lies on the window. */
    public static boolean onWindow(View view) {
        return view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The title the screen's title bar shows. */
    public static String title(android.app.Activity screen, int bar) {
        return ((com.tencent.qqcar.ui.view.TitleBar) screen.findViewById(bar)).getTitleTv().getText().toString();
    }

    /**
     * From now on the app's HTTP client, made from client, records the address of each request it
     * sends in the list returned; the caller puts client back.
     */
    public static List<String> recordRequests(okhttp3.OkHttpClient client) {
        List<String> sent = java.util.Collections.synchronizedList(new ArrayList<>());
        com.tencent.qqcar.http.HttpManager.getInstance().setClient(client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    /** The shown view whose text is exactly the given one, or null. */
    public static TextView findText(View view, String text) {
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
    public static void clickText(android.app.Activity activity, String text) {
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
    public static void connectivityChanged() {
        new com.tencent.qqcar.system.NetStatusReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
