/*
 * Drives the app's dealer shop screens and used car screens under Robolectric against the server
 * that AppHost starts once for the class, then checks both what the screens show and what the
 * server stored in its JSON record files, which read() loads. Most steps follow one pattern: tap a
 * view, take the intent the screen started with ScreenSteps.follow or AppHost.nextStarted, and
 * launch it. When a screen was started for a result, the finished screen's result code and intent
 * are handed back with receiveResult, as the system would deliver them. Scanner tests add a shadow
 * back camera, create the preview surface so the scanner opens the camera, and feed preview frames
 * to it. Every helper that reads records depends on the data folder set in startServer, so it only
 * works after that method has run.
 */
package com.tencent.qqcar;

import static com.tencent.qqcar.ScreenSteps.dataRows;
import static com.tencent.qqcar.ScreenSteps.follow;
import static com.tencent.qqcar.ScreenSteps.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qbar.QbarNative;
import com.tencent.qqcar.ui.CameraActivity;
import com.tencent.qqcar.ui.ChooseUCarCityActivity;
import com.tencent.qqcar.ui.ShopHomeActivity;
import com.tencent.qqcar.ui.ShopVerificationActivity;
import com.tencent.qqcar.ui.ShopVerificationInputActivity;
import com.tencent.qqcar.ui.ShopVerificationResultActivity;
import com.tencent.qqcar.ui.ShopVerifyDialogActivity;
import com.tencent.qqcar.ui.ShopWebCustomActivity;
import com.tencent.qqcar.ui.UCarDetailActivity;
import com.tencent.qqcar.ui.UCarEnquiryActivity;
import com.tencent.qqcar.ui.UCSearchActivity;
import com.tencent.qqcar.ui.UCarHomeActivity;
import com.tencent.qqcar.ui.UCarResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 16 (the dealer's shop tools) and job 17 (used cars): a shop's home and checking a buyer's
 * coupon, the used car home, a car's page and the enquiry form, on the stand-in server's records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopUcarJobTest {

    /**
     * Folder where the server keeps one JSON file per record kind; set once before any test runs.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server that serves every request the screens in this class send.
        data = AppHost.startServer();
    }

    /**
     * Returns the named record file with all whitespace removed, so a test can look for a compact
     * fragment such as "couponStatus":1 however the server lays out its JSON.
     */
    private static String read(String kind) {
        try {
            // The regex also strips spaces inside string values, so any fragment searched for must
            // contain no whitespace.
            return new String(Files.readAllBytes(new File(data, kind + ".json").toPath()), StandardCharsets.UTF_8)
                    .replaceAll("\\s", "");
        } catch (java.io.IOException e) {
            // A missing or unreadable file counts as empty, so a waitFor condition on it stays
            // false until the server has written the file.
            return "";
        }
    }

    /** The used car city chosen on the city screen, stored as that screen stores it. */
    private static void usedCarCityIsBeijing() {
        // Gson fills the city straight from these fields, with its discount and usedCar flags both
        // true.
        com.tencent.qqcar.model.CarCity beijing = new Gson().fromJson("{\"cityid\":\"54\",\"cityname\":\"北京\","
                + "\"provinceid\":\"4\",\"discount\":true,\"usedCar\":true}", com.tencent.qqcar.model.CarCity.class);
        // The city is put in both places that are read: the in-memory location city and the saved
        // used car city.
        com.tencent.qqcar.system.AppConfig.getInstance().setLocationCity(beijing);
        // Saved before the used car home is launched, so the home reads Beijing when it loads its
        // cars.
        com.tencent.qqcar.config.AppConfig.saveUcCity(beijing);
    }

    /** A back camera, turned as a phone's is, for the scanner to open. */
    private static void addBackCamera() {
        // Robolectric only lists the cameras that are added to it, so without this the scanner
        // would find no camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 as on a portrait phone; the scanner receives this through
        // Camera.getCameraInfo for camera id 0.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The scanner's preview surface is made, so it opens its camera. */
    private static void makePreview(CameraActivity scan) {
        // The fake holder keeps the callbacks the scanner registered on its preview SurfaceView;
        // nothing calls them unless the test does.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.shop_scan_preview_sv)).getFakeSurfaceHolder();
        // The callbacks are copied into a new list first, so a callback that registers or removes
        // callbacks during surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Types text into the box and fires the keyboard's search key, which the screen's
     * editor-action listener treats as a submit.
     */
    private static void typeAndSend(EditText edit, String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The screen's back button shows its picture on the window, and a tap on it closes the screen. */
    private static void backCloses(Activity screen, int back) {
        // The layout gives the button real bounds, without which getGlobalVisibleRect would report
        // it as off the window.
        ScreenSteps.layout(screen);
        android.widget.ImageView button = screen.findViewById(back);
        assertTrue(button.getDrawable() != null && button.getGlobalVisibleRect(new Rect()));
        button.performClick();
        // isFinishing is true as soon as finish() is called, so the check does not wait for the
        // lifecycle to run.
        assertTrue(screen.isFinishing());
    }

    /** The claim button of the claim list's row of that card, as the list binds it now. */
    private static TextView claimButton(AdapterView<?> list, String card) {
        // rowWith gives the position with headers counted. getView with no view to recycle binds a
        // fresh row from the adapter's current data, so the button's state matches what the list
        // binds now and not a stale row on screen.
        return list.getAdapter().getView(ScreenSteps.rowWith(list, card), null, list).findViewById(R.id.shop_claim_item_btn);
    }

    @Test
    public void shopHomeListsGoodsAndACouponIsChecked() throws Exception {
        // Signs in the WeChat user whose shop the server serves; the shop screens ask the server
        // for that user's shop.
        ScreenSteps.signIn();
        ShopHomeActivity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class));
        TextView name = home.findViewById(R.id.shop_home_header_name);
        AdapterView<?> goods = home.findViewById(R.id.shop_home_listview);
        // The signed-in user's shop (the data's first shop is another owner's, still in review).
        assertTrue(AppHost.waitFor(5000, () -> "北京众达汽车".equals(name.getText().toString())));
        assertTrue(AppHost.waitFor(5000, () -> dataRows(goods).toString().contains("速腾到店礼包")
                && dataRows(goods).toString().contains("卡罗拉试驾券")));
        assertNotNull(ScreenSteps.findText(home.findViewById(R.id.shop_home_titlebar), home.getString(R.string.setting_shop_label)));
        AppHost.capture(home, "job16-shop-home");

        // A card tapped opens its manage screen, which stays; a card given to the shop is not its own to edit.
        ScreenSteps.forgetStarted(home);
        ScreenSteps.clickRow(goods, "速腾到店礼包");
        ShopWebCustomActivity card = follow(home, ShopWebCustomActivity.class);
        // The manage screen must still be open, and its edit button disabled because the card was
        // given to the shop.
        assertTrue(!card.isFinishing() && !card.findViewById(R.id.manage_edit_btn).isEnabled());
        backCloses(card, R.id.manage_title_back);

        // The check tile, the typed coupon number, the check and the verify.
        ScreenSteps.forgetStarted(home);
        home.findViewById(R.id.show_navigation_verify_ll).performClick();
        ShopVerificationActivity verify = follow(home, ShopVerificationActivity.class);
        verify.findViewById(R.id.shop_veri_input_btn).performClick();
        ShopVerificationInputActivity input = follow(verify, ShopVerificationInputActivity.class);
        // The tip is tapped, by its word, to bring up the code's box.
        ScreenSteps.clickText(input, input.getString(R.string.shop_verify_input));
        assertTrue(input.findViewById(R.id.shop_veri_input_search_et).isShown());
        typeAndSend(input.findViewById(R.id.shop_veri_input_search_et), "888800001");
        // The typed code makes the input screen start the check dialog, and the test takes that
        // intent here.
        Intent askCheck = AppHost.nextStarted(input, 3000);
        assertEquals(ShopVerifyDialogActivity.class.getName(), askCheck.getComponent().getClassName());
        // The check dialog asks the server about the code and finishes on its own once the answer
        // comes.
        ShopVerifyDialogActivity check = AppHost.launch(askCheck);
        assertTrue(AppHost.waitFor(5000, check::isFinishing));
        // The dialog's result code and intent are passed back to the input screen, which then
        // starts the result screen.
        shadowOf(input).receiveResult(askCheck, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        ShopVerificationResultActivity result = follow(input, ShopVerificationResultActivity.class);
        assertTrue(((TextView) result.findViewById(R.id.shop_veri_result_ticket_title_tv)).getText().toString().contains("速腾到店礼包"));
        result.findViewById(R.id.shop_veri_result_ok_btn).performClick();
        // Confirming the coupon makes the server store the ticket with couponStatus 1; the record
        // is polled because it is written after the request returns.
        assertTrue(AppHost.waitFor(5000, () -> read("tickets").contains("\"couponStatus\":1")));
        AppHost.capture(result, "job16-coupon-checked");

        // The same coupon checked again shows as used, with no verify button.
        typeAndSend(input.findViewById(R.id.shop_veri_input_search_et), "888800001");
        Intent again = AppHost.nextStarted(input, 3000);
        ShopVerifyDialogActivity check2 = AppHost.launch(again);
        assertTrue(AppHost.waitFor(5000, check2::isFinishing));
        shadowOf(input).receiveResult(again, shadowOf(check2).getResultCode(), shadowOf(check2).getResultIntent());
        ShopVerificationResultActivity used = follow(input, ShopVerificationResultActivity.class);
        // A coupon already confirmed shows the used status string and hides the confirm button.
        assertEquals(used.getString(R.string.shop_verify_status_buged),
                ((TextView) used.findViewById(R.id.shop_veri_result_ticket_status_tv)).getText().toString());
        assertEquals(android.view.View.GONE, used.findViewById(R.id.shop_veri_result_ok_btn).getVisibility());

        // A code the server doesn't know: the check's alert says so in the app's own words.
        typeAndSend(input.findViewById(R.id.shop_veri_input_search_et), "888899999");
        // A code the server does not know; the dialog is launched straight from the started
        // intent.
        ShopVerifyDialogActivity unknown = AppHost.launch(AppHost.nextStarted(input, 3000));
        // The dialog shows its error in a Dialog window, so the test reads the texts of the latest
        // dialog's decor view.
        assertTrue(AppHost.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ScreenSteps.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains(unknown.getString(R.string.shop_verify_error_invalid))));
        // The check shows over the input screen (its window see-through), and its root fills the window: a tap there closes it.
        assertTrue(unknown.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        // Layout is needed before onWindow, which requires a non-zero height.
        ScreenSteps.layout(unknown);
        android.view.View root = unknown.findViewById(R.id.shop_verify_dialog_root);
        assertTrue(ScreenSteps.onWindow(root));
        root.performClick();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void aScannedCouponCodeIsCheckedWithTheServer() throws Exception {
        ScreenSteps.signIn();
        // The scanner checks for the camera permission before it opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addBackCamera();
        ShopHomeActivity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class));
        ScreenSteps.forgetStarted(home);
        home.findViewById(R.id.show_navigation_verify_ll).performClick();
        ShopVerificationActivity verify = follow(home, ShopVerificationActivity.class);
        verify.findViewById(R.id.shop_veri_scan_btn).performClick();
        CameraActivity scan = follow(verify, CameraActivity.class);

        // The preview surface is made; the camera opens and hands one frame holding the coupon's QR code.
        makePreview(scan);
        // The scanner keeps the opened camera in a private field named camera, which is read here
        // by reflection.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertNotNull("camera opened", camera);
        // The frame built below must match the preview size the scanner set, because the callback
        // decodes it with these dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR square's side is three quarters of the preview height, so the square fits inside
        // the frame; for a 640x480 preview it is 360x360.
        BitMatrix code = new QRCodeWriter().encode("888800002", BarcodeFormat.QR_CODE, size.height * 3 / 4, size.height * 3 / 4);
        // An NV21 frame holds width*height luma bytes, then width*height/2 interleaved chroma
        // bytes: 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // All luma set to 0xff, which makes the whole frame white.
        java.util.Arrays.fill(nv21, (byte) 0xff);
        // Chroma set to 0x80, the neutral value, so the frame has no colour and only the luma
        // carries the code.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80);
        // Centres the code: with 640x480 and a 360 square, left is (640-360)/2 = 140 and top is
        // (480-360)/2 = 60.
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a black luma byte at row-major index (top+y)*width
                    // + left+x.
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Delivers the frame to the preview callback the scanner set on the camera; the scanner
        // then decodes the frame.
        shadowOf(camera).invokePreviewCallback(nv21);

        // The code read goes to the check, whose answer opens the result with the coupon's card.
        Intent askCheck = AppHost.nextStarted(scan, 5000);
        assertNotNull("code read", askCheck);
        assertEquals(ShopVerifyDialogActivity.class.getName(), askCheck.getComponent().getClassName());
        // The decoded text travels to the check dialog in the shop_ticket_code extra.
        assertEquals("888800002", askCheck.getStringExtra("shop_ticket_code"));
        ShopVerifyDialogActivity check = AppHost.launch(askCheck);
        assertTrue(AppHost.waitFor(5000, check::isFinishing));
        // Hands the check's result back to the scanner, which opens the result screen from it.
        shadowOf(scan).receiveResult(askCheck, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        ShopVerificationResultActivity result = follow(scan, ShopVerificationResultActivity.class);
        assertTrue(((TextView) result.findViewById(R.id.shop_veri_result_ticket_title_tv)).getText().toString().contains("卡罗拉试驾券"));
        // This coupon is still unused, so the confirm button stays visible.
        assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.shop_veri_result_ok_btn).getVisibility());
        AppHost.capture(result, "job16-coupon-scanned");
    }

    /** A camera whose driver refuses the settings it is given, as Camera.setParameters does with "setParameters failed". */
    @Implements(Camera.class)
    public static class RefusingCamera extends ShadowCamera {
        /**
         * Set by the shadow itself when the scanner calls setParameters, so the test can reach the
         * shadow of the camera the scanner opened.
         */
        static RefusingCamera opened;

        /**
         * Replaces Camera.setParameters for every camera while the RefusingCamera shadow is
         * configured.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Records this shadow before throwing, so the test can still check whether the camera
            // was released.
            opened = this;
            // Throws as a refusing camera driver would, so the scanner's failure path runs.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = RefusingCamera.class)
    public void aCameraThatRefusesTheScannersSettingsIsReleased() {
        // No camera info is added here; the test only needs the open to reach setParameters.
        CameraActivity scan = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        // Creating the surface makes the scanner open the camera and set its parameters, which
        // throws.
        makePreview(scan);
        // Other apps can open the camera once the scanner has given up on it.
        assertTrue(scan.isFinishing());
        // isReleased reports whether Camera.release was called on this camera.
        assertTrue("camera still held", RefusingCamera.opened.isReleased());
    }

    /** The scanner's decoder, whose scan of a frame lasts until the test lets it end. */
    static class SlowDecoder extends QbarNative {
        /**
         * Counted down once a scan has begun, so the test knows a frame is in decode before it
         * presses back.
         */
        final CountDownLatch scanning = new CountDownLatch(1);
        final CountDownLatch finish = new CountDownLatch(1);
        /**
         * Volatile so that values written by the thread running scanImage or release are seen by
         * the test's thread. inScan is true only while a scan is running.
         */
        volatile boolean inScan, released, releasedInScan;

        @Override
        public int scanImage(byte[] grey, int width, int height) {
            inScan = true;
            scanning.countDown();
            try {
                // The wait is capped at 5 s; after that the scan goes on even if finish was never
                // counted down.
                finish.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The real decode runs only after the wait, and inScan is cleared after it returns.
            int found = super.scanImage(grey, width, height);
            inScan = false;
            return found;
        }

        @Override
        public int release() {
            // OR-ing keeps the flag true once any release has happened during a scan.
            releasedInScan |= inScan;
            released = true;
            return super.release();
        }
    }

    @Test
    public void backWhileAFrameIsDecodingReleasesTheDecoderOnceTheDecodeIsDone() throws Exception {
        addBackCamera();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup();
        CameraActivity scan = controller.get();
        SlowDecoder decoder = new SlowDecoder();
        // The decoder is swapped in before the surface exists, so the frames the camera delivers
        // go to SlowDecoder.
        scan.qbarNative = decoder;
        makePreview(scan);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame of the right size; its content does not matter, only that a decode
        // starts and blocks.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Fails if no decode starts within 5 s.
        assertTrue("frame decoding", decoder.scanning.await(5, TimeUnit.SECONDS));

        // Back is pressed while the frame is still being decoded: the screen closes.
        scan.onBackPressed();
        controller.pause().stop().destroy();
        // Only now may the decode end; the test then expects release to follow it.
        decoder.finish.countDown();
        assertTrue(AppHost.waitFor(5000, () -> decoder.released));
        // The decoder must not have been released while the blocked decode was still running.
        assertFalse("decoder released during a decode", decoder.releasedInScan);
    }

    /**
     * 360x640 dp at xxhdpi (3x) is 1080x1920 px, the same size ScreenSteps.layout lays windows out
     * at.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void usedCarHomeOpensACarWhoseEnquiryIsCheckedAndStored() throws Exception {
        ScreenSteps.signIn();
        // The main screen is created first, so the app counts itself in the foreground.
        ScreenSteps.mainScreen();
        UCarHomeActivity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UCarHomeActivity.class));
        // The city button opens the city screen; Shanghai picked there, the home shows its cars only.
        ScreenSteps.forgetStarted(home);
        home.findViewById(R.id.search_city_tv).performClick();
        // The city button starts the city picker, and the test takes that intent here.
        Intent askCity = AppHost.nextStarted(home, 3000);
        assertEquals(ChooseUCarCityActivity.class.getName(), askCity.getComponent().getClassName());
        ChooseUCarCityActivity cities = AppHost.launch(askCity);
        AdapterView<?> cityList = cities.findViewById(R.id.car_citylist_listview);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(cityList).toString().contains("上海")));
        ScreenSteps.clickRow(cityList, "上海");
        // Tapping a city finishes the picker on its own.
        assertTrue(cities.isFinishing());
        // The picked city goes back to the home, which reloads its cars for that city.
        shadowOf(home).receiveResult(askCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海", ((TextView) home.findViewById(R.id.search_city_tv)).getText().toString());
        // Layout is repeated on each poll, so the list makes rows for data that has only just
        // arrived.
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(home);
            return ScreenSteps.findText(home.getWindow().getDecorView(), "雅阁 2022款 自动舒适版") != null
                    && ScreenSteps.findText(home.getWindow().getDecorView(), "速腾 2021款 自动舒适版") == null;
        }));
        AppHost.capture(home, "job17-ucar-home");

        ScreenSteps.clickText(home, "雅阁 2022款 自动舒适版");
        UCarDetailActivity detail = follow(home, UCarDetailActivity.class);
        TextView name = detail.findViewById(R.id.ucar_detail_name);
        assertTrue(AppHost.waitFor(5000, () -> name.getText().toString().contains("雅阁")));
        // The price as the detail screen formats it from the server's record.
        assertEquals("13.6万", ((TextView) detail.findViewById(R.id.ucar_detail_price)).getText().toString());
        // The check report's row (44dp) shows its pass count whole; a tap on the row opens the report.
        ScreenSteps.layout(detail);
        TextView pass = detail.findViewById(R.id.ucar_test_item_pass);
        // The pass count must fill at least one full line plus padding, which checks that the text
        // is not clipped.
        assertTrue(pass.getHeight() + " px", "30".contentEquals(pass.getText())
                && pass.getHeight() >= pass.getLineHeight() + pass.getTotalPaddingTop() + pass.getTotalPaddingBottom());
        // Forgets earlier starts, so the report page is the intent checked next.
        ScreenSteps.forgetStarted(detail);
        ScreenSteps.clickText(detail, "外观检测");
        assertEquals(com.tencent.qqcar.ui.CommonWebPageActivity.class.getName(), AppHost.nextStarted(detail, 3000).getComponent().getClassName());
        // On a phone's screen the page scrolls down to the car's config below its photos; the
        // bottom bar's 预约看车 stays in sight.
        ScreenSteps.layout(detail);
        // Scrolls so the config header's top is at the top of the scroll view, which brings the
        // config block into view.
        detail.findViewById(R.id.ucar_detail_scroll).scrollTo(0, detail.findViewById(R.id.ucar_detail_config_head_layout).getTop());
        TextView city = detail.findViewById(R.id.ucar_detail_config_city);
        assertTrue("上海".contentEquals(city.getText()) && city.getGlobalVisibleRect(new Rect()));
        AppHost.capture(detail, "job17-ucar-detail-config");
        // The order button lies outside the scroll view, so it must still be on the window after
        // the scroll.
        assertTrue(detail.findViewById(R.id.ucar_detail_order).getGlobalVisibleRect(new Rect()));
        ScreenSteps.clickText(detail, detail.getString(R.string.ucar_detail_order));
        UCarEnquiryActivity enquiry = follow(detail, UCarEnquiryActivity.class);
        EditText phone = enquiry.findViewById(R.id.ucar_enquiry_phone_edit);
        // A number that is not a mobile number is refused and nothing is sent.
        phone.setText("2381234567");
        // Nothing is sent for the refused number: the screen shows its phone error toast and stays
        // open.
        enquiry.findViewById(R.id.ucar_enquiry_submit).performClick();
        assertEquals(enquiry.getString(R.string.ucar_enquiry_phone_error), lastToast());
        assertTrue(!enquiry.isFinishing());

        phone.setText("13812345678");
        enquiry.findViewById(R.id.ucar_enquiry_submit).performClick();
        // A valid number is submitted and the screen closes once the server answers.
        assertTrue(AppHost.waitFor(5000, enquiry::isFinishing));
        String stored = read("enquiries");
        // The stored enquiry must carry the typed phone and the id of the car that was opened.
        assertTrue(stored, stored.contains("\"phone\":\"13812345678\"") && stored.contains("\"carId\":\"10003\""));
        backCloses(home, R.id.search_btn_back);
    }

    @Test
    public void usedCarSearchByKeywordListsTheMatchingCars() {
        ScreenSteps.mainScreen();
        // Set before the home is launched, so its lists are Beijing's.
        usedCarCityIsBeijing();
        // The search box on the used car home opens the search screen; a typed keyword opens the
        // result list with the cars whose name has it.
        UCarHomeActivity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UCarHomeActivity.class));
        ScreenSteps.forgetStarted(home);
        home.findViewById(R.id.search_edit).performClick();
        UCSearchActivity search = follow(home, UCSearchActivity.class);
        // The search screen's button reads 取消 (cancel).
        assertEquals("取消", ((TextView) search.findViewById(R.id.search_car_btn)).getText().toString());
        EditText keyword = search.findViewById(R.id.search_car_keyword_edit);
        keyword.setText("卡罗拉");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UCarResultActivity result = follow(search, UCarResultActivity.class);
        // The result list sits inside the pull-to-refresh frame and is reached through it.
        AdapterView<?> list = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) result.findViewById(R.id.esc_result_layout))
                .getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).size() > 0));
        // Exactly one car matches the keyword; the message shows the rows if the count differs.
        assertEquals(dataRows(list).toString(), 1, dataRows(list).size());
        assertTrue(dataRows(list).get(0), dataRows(list).get(0).contains("卡罗拉"));
        // The found car is shown on the screen, in the list below the search bar.
        ScreenSteps.layout(result);
        TextView car = ScreenSteps.findText(list, "卡罗拉 2020款 自动舒适版");
        assertTrue("found car shown", car != null && car.getGlobalVisibleRect(new android.graphics.Rect()));

        // The home's 超值 cars, sorted on the result screen by 价格最低, then 价格最高: the cheapest, then the dearest first.
        ScreenSteps.forgetStarted(home);
        assertEquals(home.getString(R.string.uchome_config_more), ((TextView) home.findViewById(R.id.uchome_valuable_more_btn)).getText().toString());
        home.findViewById(R.id.uchome_valuable_more_btn).performClick();
        UCarResultActivity all = follow(home, UCarResultActivity.class);
        AdapterView<?> cars = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) all.findViewById(R.id.esc_result_layout))
                .getPullToRefreshListView();
        // The sort options are a list inside the sort filter view, which the sort condition tap
        // shows.
        AdapterView<?> sorts = all.findViewById(R.id.esc_sort_filter_view).findViewById(R.id.view_filter_list);
        // The home's 超值 section lists two cars; the test waits until both have loaded.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(cars).size() == 2));
        all.findViewById(R.id.sort_condition_layout).performClick();
        ScreenSteps.clickRow(sorts, "价格最低");
        // After 价格最低 the first row must be the 卡罗拉; the message shows the rows on failure.
        assertTrue(dataRows(cars).toString(), AppHost.waitFor(5000, () -> dataRows(cars).size() == 2 && dataRows(cars).get(0).contains("卡罗拉")));
        all.findViewById(R.id.sort_condition_layout).performClick();
        ScreenSteps.clickRow(sorts, "价格最高");
        assertTrue(dataRows(cars).toString(), AppHost.waitFor(5000, () -> dataRows(cars).size() == 2 && dataRows(cars).get(0).contains("速腾")));
        // Closing this result screen leaves the home on top for the level tap.
        backCloses(all, R.id.search_btn_back);

        // A level picked on the home lists only the city's cars of that level: Beijing has no 中型车.
        ScreenSteps.forgetStarted(home);
        // The level's text on the home is tapped through clickText, which sends the click to its
        // clickable parent.
        ScreenSteps.clickText(home, "中型车");
        UCarResultActivity level = follow(home, UCarResultActivity.class);
        String none = level.getString(R.string.uc_result_empty);
        // The result screen shows its empty string because Beijing has no car of that level.
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.findText(level.getWindow().getDecorView(), none) != null));
    }

    @Test
    public void aGivenCardIsClaimedAndAGoodsCardWithoutTitleOrPriceIsRefusedAndFilledInIsTheShopsOwn() throws Exception {
        ScreenSteps.signIn();
        ScreenSteps.mainScreen();
        ShopHomeActivity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class));
        TextView name = home.findViewById(R.id.shop_home_header_name);
        assertTrue(AppHost.waitFor(5000, () -> "北京众达汽车".equals(name.getText().toString())));
        // The add-goods tile, then the card editor.
        ScreenSteps.forgetStarted(home);
        home.findViewById(R.id.show_navigation_add_product_ll).performClick();
        com.tencent.qqcar.ui.ShopCreateGoodsHomeActivity goods = follow(home, com.tencent.qqcar.ui.ShopCreateGoodsHomeActivity.class);
        // The condition is never true, so this is a plain half-second wait for the goods screen to
        // settle.
        AppHost.waitFor(500, () -> false);

        // The claim tile's list offers a card given to the shop; claimed on its page, the list shows it claimed.
        ScreenSteps.forgetStarted(goods);
        // The claim tile is found by its text and clicked directly.
        ScreenSteps.findText(goods.getWindow().getDecorView(), "认领入场卡").performClick();
        com.tencent.qqcar.ui.ShopClaimEnterCardActivity claims = follow(goods, com.tencent.qqcar.ui.ShopClaimEnterCardActivity.class);
        AdapterView<?> given = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) claims.findViewById(R.id.shop_claim_title_fl))
                .getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(given).toString().contains("卡罗拉试驾券")));
        // The card is still unclaimed, so its claim button is enabled.
        assertTrue(claimButton(given, "卡罗拉试驾券").isEnabled());
        ScreenSteps.forgetStarted(claims);
        claimButton(given, "卡罗拉试驾券").performClick();
        Intent askClaim = AppHost.nextStarted(claims, 3000);
        ShopWebCustomActivity claim = AppHost.launch(askClaim);
        claim.findViewById(R.id.manage_add_or_delete_btn).performClick();
        assertTrue(AppHost.waitFor(5000, claim::isFinishing));
        // The claim page sets only a result code; no intent is passed back.
        shadowOf(claims).receiveResult(askClaim, shadowOf(claim).getResultCode(), null);
        // The list reloads after the result; the claimed card's button must then be disabled.
        assertTrue("claimed card still offered", AppHost.waitFor(5000, () -> dataRows(given).size() > 0 && !claimButton(given, "卡罗拉试驾券").isEnabled()));
        assertEquals(claims.getString(R.string.shop_claim_title), claimButton(given, "卡罗拉试驾券").getText().toString());
        AppHost.capture(claims, "job16-claim-list");
        // 大众, kept as the used brand by an earlier card (its 常用品牌 ticked).
        com.tencent.qqcar.config.AppConfig.saveUsedBrand(new Gson().fromJson("{\"id\":\"1\",\"name\":\"大众\"}", com.tencent.qqcar.model.Brand.class));
        ScreenSteps.forgetStarted(goods);
        ScreenSteps.findText(goods.getWindow().getDecorView(), "填写入场卡").performClick();
        com.tencent.qqcar.ui.ShopCreateEntercardActivity editor = follow(goods, com.tencent.qqcar.ui.ShopCreateEntercardActivity.class);
        // Each input box must show a hint while it is empty.
        for (int box : new int[] {R.id.create_entercard_title_value, R.id.create_entercard_price_value, R.id.create_entercard_address_value,
                R.id.create_entercard_stock_value, R.id.create_entercard_memo_value}) {
            assertTrue(!android.text.TextUtils.isEmpty(((EditText) editor.findViewById(box)).getHint()));
        }
        // The brand row, tapped by its word, opens the brand picker; its used-brand row, on the window, opens that brand's serials.
        ScreenSteps.clickText(editor, editor.getString(R.string.dealer_select_brand));
        com.tencent.qqcar.ui.CarBrandActivity brands = follow(editor, com.tencent.qqcar.ui.CarBrandActivity.class);
        // drawUntil draws frame after frame, which runs the picker's animations, until the used
        // brand row is on the window.
        assertTrue(ScreenSteps.drawUntil(brands, 5000, () -> brands.findViewById(R.id.item_brand_ll) != null
                && ScreenSteps.onWindow(brands.findViewById(R.id.item_brand_ll))));
        brands.findViewById(R.id.item_brand_ll).performClick();
        AdapterView<?> serials = brands.findViewById(R.id.lv_car);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(serials).toString().contains("速腾")));
        // Submitted with no title, the editor shows the title error toast first.
        ScreenSteps.clickText(editor, editor.getString(R.string.btn_submit_text));
        assertEquals(editor.getString(R.string.shop_create_entercard_title_error_tip), lastToast());
        ((EditText) editor.findViewById(R.id.create_entercard_title_value)).setText("速腾试驾礼");
        ScreenSteps.clickText(editor, editor.getString(R.string.btn_submit_text));
        // With a title but no price, the next check shows the price error toast instead, and the
        // editor stays open.
        assertEquals(editor.getString(R.string.shop_create_entercard_price_error_tip), lastToast());
        assertTrue(!editor.isFinishing());

        // Filled in (starting at 23:59 today, a city from the wheel), the card is made: the shop's own,
        // its manage screen from the shop's home lets it be edited and taken down.
        ((EditText) editor.findViewById(R.id.create_entercard_price_value)).setText("9");
        ScreenSteps.clickText(editor, editor.getString(R.string.shop_create_entercard_time_hint));
        // A short wait for the time dialog fragment to be added under the tag HOURS_MINS.
        AppHost.waitFor(300, () -> false);
        android.app.Dialog time = ((android.support.v4.app.DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("HOURS_MINS")).getDialog();
        ((android.widget.TimePicker) time.findViewById(R.id.date_picker_time)).setCurrentHour(23);
        ((android.widget.TimePicker) time.findViewById(R.id.date_picker_time)).setCurrentMinute(59);
        time.findViewById(R.id.date_picker_confirm).performClick();
        // The city row shows this string until a city is picked, so clickText finds the row by it.
        ScreenSteps.clickText(editor, editor.getString(R.string.shop_create_entercard_city_error_tip));
        AppHost.waitFor(300, () -> false);
        ((android.support.v4.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("city"))
                .getDialog().findViewById(R.id.wheel_btn_ok).performClick();
        ((EditText) editor.findViewById(R.id.create_entercard_address_value)).setText("北京市某区某路2号");
        ((EditText) editor.findViewById(R.id.create_entercard_stock_value)).setText("5");
        ScreenSteps.clickText(editor, editor.getString(R.string.btn_submit_text));
        // The last toast is the failure message if the editor does not close within 5 s.
        assertTrue(lastToast(), AppHost.waitFor(5000, editor::isFinishing));
        // A fresh shop home is launched so its list is loaded again and includes the new card.
        ShopHomeActivity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class));
        AdapterView<?> cards = again.findViewById(R.id.shop_home_listview);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(cards).toString().contains("速腾试驾礼")));
        ScreenSteps.forgetStarted(again);
        ScreenSteps.clickRow(cards, "速腾试驾礼");
        ShopWebCustomActivity manage = follow(again, ShopWebCustomActivity.class);
        // A card the shop made is its own, so both edit and take-down are enabled.
        assertTrue(manage.findViewById(R.id.manage_edit_btn).isEnabled() && manage.findViewById(R.id.manage_add_or_delete_btn).isEnabled());
        // What its manage screen shares: the card's own page, named by its id, under the card's name.
        com.tencent.qqcar.model.ShopEnterCardModel made = manage.getIntent().getParcelableExtra("card_model");
        manage.findViewById(R.id.manage_share_btn).performClick();
        // ShareManager holds what was last shared; the link must end with the card's id followed
        // by .html.
        String link = com.tencent.qqcar.share.ShareManager.getInstance().getShareUrl();
        assertTrue(link, link.endsWith("/" + made.getId() + ".html"));
        assertEquals("速腾试驾礼", com.tencent.qqcar.share.ShareManager.getInstance().getShareContent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSecondCardEditorsBrandRowTakesTheSerialPicked() {
        ScreenSteps.signIn();
        ScreenSteps.mainScreen();
        // The card as its first step hands it on: no brand yet, so 提交 waits for one.
        com.tencent.qqcar.model.ShopEnterCardModel card = new com.tencent.qqcar.model.ShopEnterCardModel();
        card.setCardName("途观L试驾礼");
        // The editor reads the card from the shop_entercard_model extra.
        com.tencent.qqcar.ui.ShopCreateSecondEntercardActivity editor = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.tencent.qqcar.ui.ShopCreateSecondEntercardActivity.class).putExtra("shop_entercard_model", card));
        TextView commit = editor.findViewById(R.id.create_second_entercard_commit);
        TextView brand = editor.findViewById(R.id.create_second_entercard_selected_brand_tv);
        ScreenSteps.layout(editor);
        // Without a brand, the commit button is disabled and the brand row shows its hint.
        assertTrue(!commit.isEnabled() && ScreenSteps.onWindow(brand)
                && editor.getString(R.string.dealer_select_brand).contentEquals(brand.getHint()));
        TextView usedBrand = ScreenSteps.findText(editor.getWindow().getDecorView(), "常用品牌");
        // The text view found for 常用品牌 must be the checkbox itself, and it must be on the window.
        assertTrue("常用品牌", usedBrand == editor.findViewById(R.id.create_second_entercard_selected_brand_cb) && ScreenSteps.onWindow(usedBrand));
        // The row, tapped, opens the brand picker; 大众 then 途观L come back to the editor.
        ScreenSteps.forgetStarted(editor);
        editor.findViewById(R.id.create_second_entercard_selected_brand_ll).performClick();
        Intent pick = AppHost.nextStarted(editor, 3000);
        assertNotNull("brand picker", pick);
        com.tencent.qqcar.ui.CarBrandActivity brands = AppHost.launch(pick);
        AdapterView<?> brandList = brands.findViewById(R.id.brand_list_plv);
        // The brand list can take longer to load, so this wait allows up to 8 s.
        assertTrue(AppHost.waitFor(8000, () -> dataRows(brandList).toString().contains("大众")));
        ScreenSteps.clickRow(brandList, "大众");
        AdapterView<?> serials = brands.findViewById(R.id.lv_car);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(serials).toString().contains("途观L")));
        // Picking a serial finishes the picker, which returns the brand and the serial.
        ScreenSteps.clickRow(serials, "途观L");
        assertTrue(brands.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        // The editor shows the brand and serial joined by a space, and the commit button becomes
        // enabled.
        assertEquals("大众 途观L", brand.getText().toString());
        assertTrue(commit.isEnabled());
    }
}
