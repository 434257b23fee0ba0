package com.tencent.qqcar;

import static com.tencent.qqcar.ScreenSteps.dataRows;
import static com.tencent.qqcar.ScreenSteps.follow;
import static com.tencent.qqcar.ScreenSteps.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.ui.AddYaoHaoNumActivity;
import com.tencent.qqcar.ui.CarIdentifyActivity;
import com.tencent.qqcar.ui.CarIdentifyResultActivity;
import com.tencent.qqcar.ui.CheckHistoryActivity;
import com.tencent.qqcar.ui.CheckInActivity;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.ui.ReportDealerActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.SerialPictureActivity;
import com.tencent.qqcar.ui.ThumbImageActivity;
import com.tencent.qqcar.ui.UploadPicPreviewActivity;
import com.tencent.qqcar.ui.YaoHaoActivity;
import com.tencent.qqcar.ui.view.SlideImageLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okio.Buffer;

/**
 * Job 18 (the plate lottery numbers and the daily check-in draw) and job 19 (identifying a car
 * from a photo): the screens on the stand-in server's records, what they store and their rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YaohaoIdentifyJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    /** The prizes drawn, as the stand-in server stores them (without white space). */
    private static String prizes() {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(data, "prizes.json").toPath()),
                    java.nio.charset.StandardCharsets.UTF_8).replaceAll("\\s", "");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aLotteryNumberAddedShowsInTheList() throws Exception {
        ScreenSteps.signIn();
        // The user's city is Beijing, one of the lottery cities: the add screen starts on it.
        com.tencent.qqcar.system.AppConfig.getInstance().setCurrentCity(new com.google.gson.Gson().fromJson(
                "{\"cityid\":\"54\",\"cityname\":\"北京\",\"provinceid\":\"4\"}", com.tencent.qqcar.model.CarCity.class));
        YaoHaoActivity yaohao = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), YaoHaoActivity.class));
        AdapterView<?> list = yaohao.findViewById(R.id.yaohao_listview);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).toString().contains("5123456789012")));
        // A draw's date shows as month-day with its result and the city's odds.
        assertTrue(dataRows(list).get(0), dataRows(list).get(0).contains("12-26未中，中签率1:500.0"));
        int before = dataRows(list).size();

        ScreenSteps.clickText(yaohao, yaohao.getString(R.string.yaohao_add_num));
        Intent askAdd = AppHost.nextStarted(yaohao, 3000);
        assertEquals(AddYaoHaoNumActivity.class.getName(), askAdd.getComponent().getClassName());
        AddYaoHaoNumActivity add = AppHost.launch(askAdd);
        TextView city = add.findViewById(R.id.addnum_city_txt);
        EditText number = add.findViewById(R.id.addnum_num_txt);
        EditText name = add.findViewById(R.id.addnum_name_txt);
        assertTrue(AppHost.waitFor(3000, () -> "北京".equals(city.getText().toString())));
        // The two boxes say what they take.
        assertEquals("请输入申请编码", String.valueOf(number.getHint()));
        assertEquals("请输入姓名", String.valueOf(name.getHint()));

        // A number that is not 13 digits and a name over 8 characters are refused.
        number.setText("512345678901");
        name.setText("李女士");
        add.findViewById(R.id.addnum_submit_btn).performClick();
        assertEquals(add.getString(R.string.addnum_data_id_legal_prompt), lastToast());
        number.setText("5198765432109");
        name.setText("一二三四五六七八九");
        add.findViewById(R.id.addnum_submit_btn).performClick();
        assertEquals(add.getString(R.string.addnum_data_name_legal_prompt), lastToast());

        name.setText("李女士");
        ScreenSteps.clickText(add, add.getString(R.string.addnum_submit));
        assertTrue(AppHost.waitFor(5000, add::isFinishing));
        shadowOf(yaohao).receiveResult(askAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).size() == before + 1
                && dataRows(list).toString().contains("5198765432109") && dataRows(list).toString().contains("李女士")));
        AppHost.capture(yaohao, "job18-yaohao");
    }

    @Test
    public void dailyCheckInDrawsAndTheDrawShowsInHistory() throws Exception {
        ScreenSteps.signIn();
        // Odds that make the fuel card certain.
        java.nio.file.Files.write(new File(data, "lotteryprizes.json").toPath(), "[{\"hit\":1,\"hitdetail\":\"100元加油卡\",\"odds\":1},{\"hit\":0,\"hitdetail\":\"谢谢参与\",\"odds\":0}]"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Six days checked in so far: the draw is the seventh.
        java.nio.file.Files.write(new File(data, "lottery.json").toPath(), "[{\"id\":\"1\",\"allowjoin\":true,\"hitdetail\":\"6\",\"desc\":[\"每天可抽一次\"]}]"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        CheckInActivity check = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class));
        TextView click = check.findViewById(R.id.check_click);
        TextView day = check.findViewById(R.id.check_day);
        assertTrue(AppHost.waitFor(3000, () -> click.getText().toString().equals(check.getString(R.string.check_click_before))
                && day.getText().toString().equals(check.getString(R.string.check_day, "6"))));
        click.performClick();
        assertTrue(ScreenSteps.drawUntil(check, 10000, () -> click.getText().toString().equals(check.getString(R.string.check_click_after))
                && day.getText().toString().equals(check.getString(R.string.check_day, "7"))));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ScreenSteps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(check.getString(R.string.check_lottery_true_title, "100元加油卡")));

        // The QQ number to receive the prize (asked of a WeChat user) does not get through: the
        // dialog comes back holding it, and sending it again stores it with the prize.
        android.app.Dialog prize = ShadowDialog.getLatestDialog();
        ((EditText) prize.findViewById(R.id.check_qq_edit)).setText("12345678");
        ScreenSteps.offline();
        try {
            prize.findViewById(R.id.ok_btn).performClick();
            assertTrue(AppHost.waitFor(3000, () -> prize.isShowing()
                    && check.getString(R.string.string_common_failed).equals(lastToast())));
        } finally {
            ScreenSteps.online();
        }
        prize.findViewById(R.id.ok_btn).performClick();
        assertTrue(AppHost.waitFor(5000, () -> !prize.isShowing() && prizes().contains("\"uin\":\"12345678\"")));

        ScreenSteps.clickText(check, check.getString(R.string.check_history_title));
        CheckHistoryActivity history = follow(check, CheckHistoryActivity.class);
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(history);
            return ScreenSteps.texts(history.getWindow().getDecorView()).contains("100元加油卡");
        }));
    }

    @Test
    public void backingOutOfSignInClosesTheCheckIn() {
        // Back from sign-in still signed out: the screen closes, and sign-in does not open again.
        CheckInActivity check = ScreenSteps.backOutOfSignIn(CheckInActivity.class);
        assertTrue(check.isFinishing());
        assertNull(AppHost.nextStarted(check, 1000));
    }

    @Test
    public void aHomeAnswerComingAfterTheTapLeavesTheDrawRunning() throws Exception {
        ScreenSteps.signIn();
        // A server of its own, so that this draw leaves the lottery records of the other cases as they were.
        File dir = AppHost.copyOfServerData("server-checkin");
        java.nio.file.Files.write(new File(dir, "lottery.json").toPath(), "[{\"id\":\"1\",\"allowjoin\":true,\"hitdetail\":\"6\",\"desc\":[\"每天可抽一次\"]}]"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        standin.StandInServer server = new standin.StandInServer(dir);
        server.start(0);
        server.useAsProxy();
        try {
            org.robolectric.android.controller.ActivityController<CheckInActivity> controller = Robolectric.buildActivity(
                    CheckInActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)).create().start().resume();
            CheckInActivity check = controller.get();
            TextView click = check.findViewById(R.id.check_click);
            TextView day = check.findViewById(R.id.check_day);
            // The draw is tapped as the screen shows, while the home answer (which allows joining)
            // is still on its way.
            click.performClick();
            controller.visible();
            assertTrue(AppHost.waitFor(5000, () -> day.getText().toString().equals(check.getString(R.string.check_day, "6"))));
            // The draw goes on to its result: the button does not come back meanwhile to start a second one.
            assertEquals(android.view.View.GONE, click.getVisibility());
            assertTrue(ScreenSteps.drawUntil(check, 10000, () -> click.getText().toString().equals(check.getString(R.string.check_click_after))
                    && day.getText().toString().equals(check.getString(R.string.check_day, "7"))));
        } finally {
            server.stop();
            AppHost.startServer();
        }
    }

    @Test
    public void aPhotoOfACarIsIdentified() throws Exception {
        Intent shown = identifyPhoto(1600, 1200);
        assertNotNull(shown);
        CarIdentifyResultActivity result = AppHost.launch(shown);
        ScreenSteps.layout(result);
        assertTrue(ScreenSteps.texts(result.getWindow().getDecorView()).contains("速腾"));
        // Its buttons say what they do: share, take another photo, close.
        assertTrue(ScreenSteps.texts(result.getWindow().getDecorView()).contains(result.getString(R.string.btn_share_text) + " | "
                + result.getString(R.string.view_text_camera) + " | " + result.getString(R.string.close)));
        AppHost.capture(result, "job19-identify-result");
    }

    /** A client that reads the upload's body before sending it, as a logging interceptor does: the photo still goes up. */
    @Test
    public void aPhotoIsIdentifiedWhenTheClientReadsTheUploadFirst() throws Exception {
        OkHttpClient client = HttpManager.getInstance().getClient();
        HttpManager.getInstance().setClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().body() != null) {
                chain.request().body().writeTo(new Buffer());
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            assertNotNull("identified", identifyPhoto(1600, 1200));
        } finally {
            HttpManager.getInstance().setClient(client);
        }
    }

    /** A photo one pixel wide can't be scaled down to 1280 high: the photo itself goes up, not an empty file. */
    @Test
    public void aPhotoTooThinToScaleIsUploadedAsItIs() throws Exception {
        assertNotNull("identified", identifyPhoto(1, 1600));
        File[] uploads = new File(data, "www/uploads").listFiles();
        Arrays.sort(uploads);
        assertTrue(uploads[uploads.length - 1].length() > 0);
    }

    /**
     * The route the app's links use (UrlRouter) opens the identify screen, which asks the camera;
     * the camera gives a photo of the size given. The result screen asked for, or null.
     */
    private static Intent identifyPhoto(int width, int height) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenSteps.storageMounted();
        CarIdentifyActivity identify = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CarIdentifyActivity.class));
        Intent camera = AppHost.nextStarted(identify, 3000);
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePhoto(camera, width, height);
        shadowOf(identify).receiveResult(camera, Activity.RESULT_OK, null);
        Intent[] shown = new Intent[1];
        return AppHost.waitFor(10000, () -> (shown[0] = shadowOf(identify).getNextStartedActivity()) != null
                && CarIdentifyResultActivity.class.getName().equals(shown[0].getComponent().getClassName())) ? shown[0] : null;
    }

    @Test
    public void aPhotoTakenWhileTheScreenTurnsIsStillIdentified() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenSteps.storageMounted();
        org.robolectric.android.controller.ActivityController<CarIdentifyActivity> controller = Robolectric.buildActivity(
                CarIdentifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarIdentifyActivity.class)).setup();
        Intent camera = AppHost.nextStarted(controller.get(), 3000);
        takePhoto(camera, 1600, 1200);
        // The phone is turned while the camera shows: the screen is made again, then the photo comes back to it.
        CarIdentifyActivity identify = controller.recreate().get();
        shadowOf(identify).receiveResult(camera, Activity.RESULT_OK, null);
        Intent[] shown = new Intent[1];
        assertTrue("the photo taken is identified", AppHost.waitFor(10000, () -> (shown[0] = shadowOf(identify).getNextStartedActivity()) != null
                && shown[0].getComponent() != null && CarIdentifyResultActivity.class.getName().equals(shown[0].getComponent().getClassName())));
    }

    /** The camera's part: a photo of the car lands where the app asked for it. */
    private static void takePhoto(Intent camera, int width, int height) throws Exception {
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2a6f97);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPictureGroupOfASerialOpensItsThumbnails() {
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        TextView serial = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue(AppHost.waitFor(5000, () -> "速腾".contentEquals(serial.getText())));
        detail.findViewById(R.id.csd_header_pic).performClick();
        SerialPictureActivity pictures = follow(detail, SerialPictureActivity.class);
        ViewGroup groups = pictures.findViewById(R.id.csd_picture_content_layout);
        assertTrue(AppHost.waitFor(5000, () -> groups.getChildCount() == 3));
        // The first group's title (the outside pictures) opens its thumbnails, all colours.
        groups.getChildAt(0).findViewById(R.id.muti_image_title_layout).performClick();
        ThumbImageActivity thumbs = follow(pictures, ThumbImageActivity.class);
        GridView grid = ((SlideImageLayout) thumbs.findViewById(R.id.prelist_silder_layout)).getImageGridView().getGridView();
        assertTrue(AppHost.waitFor(5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        assertEquals("外观  2张", ((TextView) thumbs.findViewById(R.id.thumb_title_txt)).getText().toString());
        assertNotNull("back button's picture", ((ImageView) thumbs.findViewById(R.id.thumb_back_btn)).getDrawable());
        assertTrue(((Image) grid.getAdapter().getItem(0)).getUrl().endsWith("serial_101.png"));
        // One colour picked: the title counts that colour's pictures, as the server totals them.
        ScreenSteps.clickRow(((SlideImageLayout) thumbs.findViewById(R.id.prelist_silder_layout)).getColorLayout(), "珍珠白");
        assertTrue(AppHost.waitFor(5000, () -> grid.getAdapter().getCount() == 1));
        assertEquals("外观  1张", ((TextView) thumbs.findViewById(R.id.thumb_title_txt)).getText().toString());
    }

    @Test
    public void aPictureChosenForADealerReportIsHandedBackAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenSteps.storageMounted();
        // The device has a picture and a picker for it.
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "proof.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff97602a);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, picker);

        // The report form's add-picture cell opens the preview, which asks the picker.
        ReportDealerActivity report = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ReportDealerActivity.class));
        GridView proofs = report.findViewById(R.id.report_proof_gridview);
        ScreenSteps.clickRow(proofs, 0);
        Intent askPreview = AppHost.nextStarted(report, 3000);
        assertEquals(UploadPicPreviewActivity.class.getName(), askPreview.getComponent().getClassName());
        UploadPicPreviewActivity preview = AppHost.launch(askPreview);
        Intent askPicker = AppHost.nextStarted(preview, 3000);
        assertNotNull(askPicker);
        assertEquals(Intent.ACTION_GET_CONTENT, askPicker.getAction());
        shadowOf(preview).receiveResult(askPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView shown = preview.findViewById(R.id.upload_image);
        assertTrue(AppHost.waitFor(3000, () -> shown.getDrawable() != null));

        // Its confirm hands the picture back; the form shows it beside the add cell.
        ((com.tencent.qqcar.ui.view.TitleBar) preview.findViewById(R.id.preview_title_bar)).getRightButton().performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(picture.getPath(), shadowOf(preview).getResultIntent().getStringExtra("path"));
        shadowOf(report).receiveResult(askPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(AppHost.waitFor(5000, () -> proofs.getAdapter().getCount() == 2));
    }
}
