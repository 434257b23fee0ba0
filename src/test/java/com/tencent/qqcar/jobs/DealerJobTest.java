/*
 * Robolectric tests drive the app's price enquiry, dealer, discount and advisor screens against a
 * local server whose data folder is held in a static field. Each step clicks the entry view,
 * catches the intent it started with AppHost.nextStarted, and launches that intent with
 * AppHost.launch so the next screen gets the same extras. Screens that return a result are fed
 * back by hand through shadowOf(...).receiveResult. What the server stored is read back from its
 * JSON record files through records and last, and compared with counts taken before the action.
 * The server starts once for the class, every test begins from ScreenSteps.asAfterStart, and each
 * one ends signed out.
 */
package com.tencent.qqcar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.qqcar.AppHost;
import com.tencent.qqcar.R;
import com.tencent.qqcar.ScreenSteps;
import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.ReportDealerModel;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.AdvisorCommentActivity;
import com.tencent.qqcar.ui.AskDealerHistoryActivity;
import com.tencent.qqcar.ui.AdvisorDetailsActivity;
import com.tencent.qqcar.ui.AdvisorServiceSerialsActivity;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.DealerFavorableActivity;
import com.tencent.qqcar.ui.DealerHomeActivity;
import com.tencent.qqcar.ui.DealerListActivity;
import com.tencent.qqcar.ui.DealerMapActivity;
import com.tencent.qqcar.ui.DealerModelActivity;
import com.tencent.qqcar.ui.SelectAddressActivity;
import com.tencent.qqcar.ui.SelectBrandActivity;
import com.tencent.qqcar.ui.DiscountToDetailsActivity;
import com.tencent.qqcar.ui.MapLocationActivity;
import com.tencent.qqcar.ui.DiscountActivity;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.ModelDealerPriceActivity;
import com.tencent.qqcar.ui.ModelDetailActivity;
import com.tencent.qqcar.ui.MyAdvisorActivity;
import com.tencent.qqcar.ui.ReportDealerActivity;
import com.tencent.qqcar.ui.SerialAdvisorActivity;
import com.tencent.qqcar.ui.SerialDealerActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.UploadPicPreviewActivity;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.upload.UploadPic;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.tencentmap.mapsdk.map.MapView;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Jobs 6 and 7: asking a price from the dealers of a city (the enquiry form's checks, the enquiry
 * the server stores, the history of dealers asked), a serial's and a model's dealers and prices,
 * a dealer's page, reporting a dealer's offer; an advisor's page with the comment a signed-in user
 * posts, and the advisors the user called. On the stand-in server's sample cities, dealers,
 * prices, discounts, advisors and comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealerJobTest {

    /**
     * Folder returned by AppHost.startServer. records reads the server's JSON files from it, and
     * the upload tests look into its www/uploads folder.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, so every test shares one server and the records earlier
        // tests left there. That is why the tests compare counts taken before and after an action
        // rather than absolute sizes.
        data = AppHost.startServer();
    }

    @Before
    public void setUp() {
        // Each test starts from the state ScreenSteps.asAfterStart sets up, so the tests do not
        // rely on running in a set order.
        ScreenSteps.asAfterStart();
    }

    @After
    public void signOut() {
        // The advisor comment test signs in by saving a user. Logging out here keeps that sign-in
        // from carrying over into the next test.
        UserManager.getInstance().logout();
    }

    /**
     * Job 6: the serial page's enquiry opens the form; the city picked lists its dealers; an empty
     * field and a bad phone number are refused; a filled form is stored by the server and the
     * dealer asked is kept in the enquiry history.
     */
    @Test
    public void askPriceChecksFieldsAndSendsEnquiry() throws Exception {
        // The city picker the form opens needs the city list, which only comes through the data
        // version check.
        loadCities();
        SerialDetailActivity detail = serialPage("101", "速腾");
        detail.findViewById(R.id.serial_detail_enquiry).performClick();
        // Waits up to 3000 ms for the activity the enquiry click started and returns its intent,
        // which carries the serial's extras into the form.
        Intent ask = AppHost.nextStarted(detail, 3000);
        assertEquals(AskPriceActivity.class.getName(), ask.getComponent().getClassName());
        AskPriceActivity form = AppHost.launch(ask);
        // The form opens on the serial's model, so the car type row shows that model's name.
        assertEquals("2024款 2.0T 双离合 豪华版", ((TextView) form.findViewById(R.id.tv_carType)).getText().toString());

        // The city: picked from the city list, which the form opens.
        form.findViewById(R.id.layout_city_area).performClick();
        // pickCity returns the city list after its row tap. isFinishing proves the list closed
        // itself once a city was chosen.
        assertTrue(pickCity(form, "北京").isFinishing());
        assertEquals("北京", ((TextView) form.findViewById(R.id.tv_cityLocation)).getText().toString());
        // The row tapped to pick the city shows the city picked.
        assertTrue(ScreenSteps.texts(form.findViewById(R.id.layout_city_area)).contains("北京"));
        ListView dealers = form.findViewById(R.id.listview_dealer);
        // The dealers load only after the city is picked, so the check polls for up to 5 s until
        // the 北京 dealer appears.
        assertTrue("dealers of the city", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(dealers).toString().contains("北京众达")));
        // The sample data has exactly one dealer here. The row dump is passed as the message so a
        // failure shows what was listed.
        assertEquals(ScreenSteps.dataRows(dealers).toString(), 1, ScreenSteps.dataRows(dealers).size());

        // A count taken first, so the later checks hold however many enquiries earlier tests left
        // on the shared server.
        int enquiriesBefore = records("enquiries").size();
        EditText name = form.findViewById(R.id.car_enquiry_name_edit);
        EditText mobile = form.findViewById(R.id.car_enquiry_mobile_edit);
        View commit = form.findViewById(R.id.btn_askPrice_commit);
        name.setText("");
        mobile.setText("");
        // With both fields empty, the submit is refused with the null check's message.
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_null), ScreenSteps.lastToast());
        // The name is still empty, yet a 7-digit number brings the phone error rather than the
        // null message. This shows the number's format is checked before the empty name is.
        mobile.setText("1380013");
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_phone_error), ScreenSteps.lastToast());
        // An 11-digit number passes the phone check, so the still-empty name brings the null
        // message back.
        mobile.setText("13800138000");
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_null), ScreenSteps.lastToast());
        // None of the three refused submits reached the server.
        assertEquals(enquiriesBefore, records("enquiries").size());
        AppHost.capture(form, "job6-ask-price");

        // Only the name was missing, so this submit goes through to the server.
        name.setText("张先生");
        commit.performClick();
        // The form closes only once the server has answered, so the test waits on isFinishing for
        // up to 5 s.
        assertTrue("sent", AppHost.waitFor(5000, form::isFinishing));
        assertEquals(form.getString(R.string.car_enquiry_send_success), ScreenSteps.lastToast());
        JsonArray stored = records("enquiries");
        assertEquals(enquiriesBefore + 1, stored.size());
        JsonObject enquiry = last(stored);
        assertEquals("张先生", enquiry.get("name").getAsString());
        assertEquals("13800138000", enquiry.get("phone").getAsString());
        // 54 is the id the other tests save together with 北京, so the enquiry carries the city
        // picked in the form.
        assertEquals("54", enquiry.get("cityid").getAsString());
        assertEquals("101", enquiry.get("serialId").getAsString());
        // The model and act ids are not typed by the user; they come from the data the form was
        // opened with. 501 is also the dealer id the report test expects for 北京众达's offer.
        assertEquals("1011", enquiry.get("modelId").getAsString());
        assertEquals("501", enquiry.get("actId").getAsString());

        // The dealers asked are kept in the history of price enquiries (the settings tab's entry).
        AskDealerHistoryActivity history = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AskDealerHistoryActivity.class));
        FragmentTabHost tabs = history.findViewById(android.R.id.tabhost);
        // The enquiry list sits under the tab tagged "price". The tab's fragment is built after
        // the switch, so it is looked up inside the poll.
        tabs.setCurrentTabByTag("price");
        // A one-element array lets the lambda hand out the list it finds, since a Java lambda can
        // only capture effectively final locals.
        ListView[] asked = new ListView[1];
        assertTrue("asked dealers", AppHost.waitFor(5000, () -> {
            Fragment f = history.getSupportFragmentManager().findFragmentByTag("price");
            // On early polls the fragment or its view may not exist yet. Those polls give null and
            // keep waiting instead of throwing.
            asked[0] = f == null || f.getView() == null ? null
                    : ((PushListViewFrameLayout) f.getView().findViewById(R.id.common_frame_layout)).getPullToRefreshListView();
            return asked[0] != null && ScreenSteps.dataRows(asked[0]).size() == 1;
        }));
        String row = ScreenSteps.dataRows(asked[0]).get(0);
        // The single row holds the dealer, the model asked about, and the report button's text.
        assertTrue(row, row.contains("北京众达") && row.contains("2024款 2.0T 双离合 豪华版") && row.contains(history.getString(R.string.dealer_report_btn)));
    }

    /** A serial's dealers are those of the user's city; a city with none shows the empty view. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void serialDealersFollowTheCity() {
        // Saving 上海 as the user's city before the page opens makes the serial's dealer list ask
        // for that city.
        DeviceUtils.saveCity(new CarCity("310100", "上海", "310000"));
        SerialDetailActivity detail = serialPage("101", "速腾");
        detail.findViewById(R.id.csd_header_dealer).performClick();
        Intent open = AppHost.nextStarted(detail, 3000);
        assertEquals(SerialDealerActivity.class.getName(), open.getComponent().getClassName());
        SerialDealerActivity dealers = AppHost.launch(open);
        // The dealers sit in a pull-to-refresh list inside PushListViewFrameLayout, so the
        // ListView is taken from it.
        ListView list = ((PushListViewFrameLayout) dealers.findViewById(R.id.common_frame_layout)).getPullToRefreshListView();
        assertTrue("dealers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 1));
        assertTrue(ScreenSteps.dataRows(list).toString(), ScreenSteps.dataRows(list).get(0).contains("上海大众申华"));
        // A tap on the row's number asks to dial the dealer.
        ScreenSteps.clickText(dealers, "4008000007");
        // The tap on the number opens a confirm dialog whose message is the number itself.
        assertEquals("4008000007", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

        // The activity reads the saved city when it launches. A fresh launch of the same intent
        // therefore asks for 广州, which has no dealers.
        DeviceUtils.saveCity(new CarCity("440100", "广州", "440000"));
        SerialDealerActivity none = AppHost.launch(open);
        View empty = none.findViewById(R.id.loading_empty_layout);
        // The empty view shows once the empty answer has arrived. It is polled because the answer
        // comes asynchronously.
        assertTrue("no dealer in the city", AppHost.waitFor(5000, empty::isShown));
    }

    /**
     * A model's page shows a dealer's price; its dealer list leads to a dealer's own page, which
     * has a city picked first when none is chosen, then shows the dealer and its serials.
     */
    @Test
    public void modelPricesLeadToDealerHome() throws Exception {
        // The dealer page later opens the city list, which needs the cities loaded.
        loadCities();
        // Launched directly instead of through serialPage. The wait below is on the model list
        // rather than the header title.
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        ListView models = detail.findViewById(R.id.serial_detail_listview);
        // The serial has one model in the sample data, and its row is the one tapped next.
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.dataRows(models).size() == 1));
        ScreenSteps.clickRow(models, "2024款 2.0T 双离合 豪华版");
        Intent open = AppHost.nextStarted(detail, 3000);
        assertEquals(ModelDetailActivity.class.getName(), open.getComponent().getClassName());
        ModelDetailActivity model = AppHost.launch(open);
        TextView dealer = model.findViewById(R.id.cmd_header_dealer_name);
        // The dealer price header fills in after its own request, so the test waits until it is
        // shown with the expected dealer.
        assertTrue("dealer of the model", AppHost.waitFor(5000, () -> dealer.isShown() && dealer.getText().toString().contains("北京大众汽车销售服务店")));
        // The price is shown in units of 万 with two decimals.
        assertEquals("17.09万", ((TextView) model.findViewById(R.id.cmd_header_dealer_price)).getText().toString());

        model.findViewById(R.id.cmd_header_dealer_more).performClick();
        Intent prices = AppHost.nextStarted(model, 3000);
        assertEquals(ModelDealerPriceActivity.class.getName(), prices.getComponent().getClassName());
        ModelDealerPriceActivity list = AppHost.launch(prices);
        ListView dealers = ((PushListViewFrameLayout) list.findViewById(R.id.common_frame_layout)).getPullToRefreshListView();
        // Two dealers price this model. The first row is checked for the same 17.09 shown in the
        // model header.
        assertTrue("dealer prices", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(dealers).size() == 2));
        assertTrue(ScreenSteps.dataRows(dealers).toString(), ScreenSteps.dataRows(dealers).toString().contains("上海大众申华"));
        // The number and its 万 unit are separate texts in the row, so the joined row holds them as
        // "17.09 | 万".
        assertTrue(ScreenSteps.dataRows(dealers).toString(), ScreenSteps.dataRows(dealers).get(0).contains("17.09 | 万"));

        ScreenSteps.clickRow(dealers, "上海大众申华");
        Intent home = AppHost.nextStarted(list, 3000);
        assertEquals(DealerHomeActivity.class.getName(), home.getComponent().getClassName());
        // The intent carries the id of the row tapped, 508 for 上海大众申华.
        assertEquals("508", home.getStringExtra("dealer_id"));
        DealerHomeActivity page = AppHost.launch(home);
        // No city chosen yet: the dealer page has one picked first, and keeps it.
        pickCity(page, "上海");
        // The pick is saved as the app's current city, 310100 for 上海.
        assertEquals("310100", AppConfig.getInstance().getCurrentCityId());
        TextView name = page.findViewById(R.id.dealer_home_dealer_short_name);
        // getText returns a CharSequence, so contentEquals compares the text without converting it
        // to a String.
        assertTrue("dealer page", AppHost.waitFor(5000, () -> "上海大众申华".contentEquals(name.getText())));
        ListView serials = page.findViewById(R.id.dealer_home_serial_price_detail_info);
        String rows = ScreenSteps.dataRows(serials).toString();
        // The serial rows show each serial's starting price, such as 11.95万起.
        assertTrue(rows, rows.contains("速腾") && rows.contains("途观L") && rows.contains("11.95万起"));
        AppHost.capture(page, "job6-dealer-home");

        // A serial's row lists the models on sale; offline, that list shows its network error.
        ScreenSteps.forgetStarted(page);
        // The row tap opens the models of that serial on sale at this dealer.
        ScreenSteps.clickRow(serials, "速腾");
        Intent sold = AppHost.nextStarted(page, 3000);
        assertEquals(DealerModelActivity.class.getName(), sold.getComponent().getClassName());
        ListView soldModels = AppHost.launch(sold).findViewById(R.id.model_list_plv);
        // Polled because the models arrive from the server after the launch.
        assertTrue("models", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(soldModels).toString().contains("2024款 2.0T 双离合 豪华版")));
        // With the network off, the finally block turns it back on even if the assertion fails, so
        // later tests keep their connection.
        ScreenSteps.offline();
        try {
            // A second launch of the same intent, this time loading with no connection.
            DealerModelActivity offline = AppHost.launch(sold);
            assertTrue("network error", AppHost.waitFor(3000, () -> offline.findViewById(R.id.loading_error_layout).isShown()));
        } finally {
            ScreenSteps.online();
        }
    }

    /**
     * A serial's discounts list each dealer's offer; reporting one uploads the picture picked as
     * proof (over HTTPS) and sends the dealer, model, discount, the words written and the
     * picture's address to the server (the report goes out 15 s after the submit).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void discountReportIsKeptByTheServer() throws Exception {
        // The user's city, as the city list saves a pick.
        DeviceUtils.saveCity(new CarCity("54", "北京", "4"));
        // The city was saved first so the discount list asks for 北京's offers.
        SerialDetailActivity detail = serialPage("101", "速腾");
        detail.findViewById(R.id.csd_header_discount_tv).performClick();
        Intent open = AppHost.nextStarted(detail, 3000);
        assertEquals(DiscountDetailsActivity.class.getName(), open.getComponent().getClassName());
        DiscountDetailsActivity discounts = AppHost.launch(open);
        ListView list = discounts.findViewById(R.id.dicount_detail_listview);
        assertTrue("offers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).toString().contains("北京众达")));
        // Checks that the list was actually drawn on the screen, not only filled with data.
        assertTrue("offers shown", ScreenSteps.drawnOn(discounts, list));
        View offer = null;
        // Builds each row from the adapter instead of using the list's children, so rows outside
        // the visible area count too. The loop stops at the first row that has a report button and
        // names 北京众达; if none matches, offer stays null and the next line fails.
        for (int i = 0; i < list.getAdapter().getCount() && offer == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.report_tv) != null && ScreenSteps.texts(row).contains("北京众达")) {
                offer = row;
            }
        }
        // The offer row shows the discounted price and the report button's text.
        assertTrue(ScreenSteps.texts(offer), ScreenSteps.texts(offer).contains("16.73万") && ScreenSteps.texts(offer).contains(discounts.getString(R.string.dealer_report_btn)));
        // Clicking the row's report button starts the report form, carrying that offer.
        offer.findViewById(R.id.report_tv).performClick();
        Intent report = AppHost.nextStarted(discounts, 3000);
        assertEquals(ReportDealerActivity.class.getName(), report.getComponent().getClassName());

        ReportDealerActivity form = AppHost.launch(report);
        View submit = form.findViewById(R.id.report_submit);
        // Submit stays disabled until some text is written.
        assertFalse("nothing written yet", submit.isEnabled());
        ((EditText) form.findViewById(R.id.report_edit)).setText("到店后不认这个优惠价");
        // Typing the complaint enables the submit.
        assertTrue(submit.isEnabled());

        // pickProof returns the grid once the picked picture has been handed back to the form.
        GridView proof = pickProof(form);
        // The upload is done when the grid has two cells and the first cell's picture has a
        // non-empty address from the server. The wait allows up to 8 s.
        assertTrue("uploaded", AppHost.waitFor(8000, () -> proof.getAdapter().getCount() == 2
                && !((UploadPic) proof.getAdapter().getItem(0)).getPicurl().isEmpty()));
        // The server's newest upload record describes the picture just sent.
        JsonObject upload = last(records("uploads"));
        assertEquals("report", upload.get("imageType").getAsString());
        String picUrl = upload.get("picUrl").getAsString();
        // Takes the file name after the last '/' of the address, so ".../a/b.jpg" gives "b.jpg".
        // It then checks that file under www/uploads is non-empty, proving the bytes were kept.
        assertTrue(picUrl, new File(data, "www/uploads/" + picUrl.substring(picUrl.lastIndexOf('/') + 1)).length() > 0);

        // A count taken first, so the check below holds whatever reports earlier tests stored.
        int before = records("reports").size();
        submit.performClick();
        // records declares a checked exception, which the polling lambda cannot throw. A failed
        // read counts as not yet sent, and the poll keeps trying for up to 8 s.
        assertTrue("sent", AppHost.waitFor(8000, () -> {
            try {
                return records("reports").size() == before + 1;
            } catch (Exception e) {
                return false;
            }
        }));
        // The thanks and the close come with the server's reply.
        assertTrue("thanked", AppHost.waitFor(3000, () -> form.getString(R.string.report_submit_success).equals(ScreenSteps.lastToast())));
        // The form closes together with the thanks.
        assertTrue(form.isFinishing());
        JsonObject stored = last(records("reports"));
        // The report carries the offer's dealer, serial, model and discount ids from the offer row
        // tapped.
        assertEquals("501", stored.get("dealerId").getAsString());
        assertEquals("101", stored.get("serialId").getAsString());
        assertEquals("1011", stored.get("modelId").getAsString());
        assertEquals("801", stored.get("discountId").getAsString());
        // The words are stored as Base64 of their UTF-8 bytes. Decoding them gives back the typed
        // text.
        assertEquals("到店后不认这个优惠价", new String(Base64.getDecoder().decode(stored.get("content").getAsString()), StandardCharsets.UTF_8));
        // The report names the picture by the same address the upload returned.
        assertEquals(picUrl, stored.get("images").getAsString());
    }

    /**
     * A proof picture the server can't keep (a plain file lies where it keeps uploads): the
     * upload's failure shows, and the picture has no address to send with the report.
     */
    @Test
    public void reportPictureNotKeptShowsTheFailure() throws Exception {
        // A bare offer with only a dealer id is enough to open the form.
        ReportDealerModel offer = new ReportDealerModel();
        offer.setDealerId("501");
        ReportDealerActivity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ReportDealerActivity.class)
                .putExtra("report_dealer", offer));
        // The uploads folder is moved aside, and an empty file is written at its path, so the
        // server has no folder to save the picture into.
        File uploads = new File(data, "www/uploads");
        File kept = new File(data, "www/uploads-kept");
        uploads.renameTo(kept);
        Files.write(uploads.toPath(), new byte[0]);
        // The finally block removes the file and moves the folder back, so later tests can upload
        // again.
        try {
            GridView proof = pickProof(form);
            // The upload's failure shows as a toast with the server's error text. The last toast
            // is the message if the wait times out.
            assertTrue(ScreenSteps.lastToast(), AppHost.waitFor(8000, () -> "Internal Server Error".equals(ScreenSteps.lastToast())));
            // The failed picture keeps an empty address, so a report would carry no picture.
            assertEquals("", ((UploadPic) proof.getAdapter().getItem(0)).getPicurl());
        } finally {
            uploads.delete();
            kept.renameTo(uploads);
        }
    }

    /** A report the server refuses: its message shows, no thanks, and the form stays open. */
    @Test
    public void reportRefusedByTheServerShowsItsMessage() throws Exception {
        // A separate copy of the server data, so changing its routes leaves the shared server's
        // data untouched.
        File dir = AppHost.copyOfServerData("server-report");
        File routes = new File(dir, "routes.json");
        String table = new String(Files.readAllBytes(routes.toPath()), StandardCharsets.UTF_8);
        // Marks the routes.json line that answers the adding of a report.
        String accepted = "\"kind\": \"reports\", \"op\": \"add\"";
        // Cuts out that whole line, from where the marker starts to the next newline.
        String report = table.substring(table.indexOf(accepted), table.indexOf('\n', table.indexOf(accepted)));
        // The line must hold the success reply before it is rewritten. If the format changes, the
        // test fails here instead of running against an unchanged reply.
        assertTrue(report, report.contains("\"retcode\": 0, \"retmsg\": \"\""));
        // Only that one line is changed, to return code 1 with the refusal message, so other
        // routes still answer as before.
        Files.write(routes.toPath(), table.replace(report, report.replace("\"retcode\": 0, \"retmsg\": \"\"", "\"retcode\": 1, \"retmsg\": \"举报过于频繁\""))
                .getBytes(StandardCharsets.UTF_8));
        standin.StandInServer server = new standin.StandInServer(dir);
        // Port 0 lets the server take any free port. useAsProxy then routes the app's requests
        // through this server.
        server.start(0);
        server.useAsProxy();
        try {
            ReportDealerModel offer = new ReportDealerModel();
            offer.setDealerId("501");
            ReportDealerActivity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ReportDealerActivity.class)
                    .putExtra("report_dealer", offer));
            ((EditText) form.findViewById(R.id.report_edit)).setText("到店后不认这个优惠价");
            // The form has text and no picture, and the submit is sent straight to the changed
            // route.
            form.findViewById(R.id.report_submit).performClick();
            // The server's retmsg becomes the toast text.
            assertTrue(ScreenSteps.lastToast(), AppHost.waitFor(8000, () -> "举报过于频繁".equals(ScreenSteps.lastToast())));
            // A refused report leaves the form open.
            assertFalse(form.isFinishing());
        } finally {
            // Stops this server and starts the shared one again for the tests that follow.
            server.stop();
            AppHost.startServer();
        }
    }

    /** The proof: the grid's add cell opens the picture preview, whose result names the file. */
    private static GridView pickProof(ReportDealerActivity form) throws Exception {
        GridView proof = form.findViewById(R.id.report_proof_gridview);
        // With no picture picked yet, cell 0 of the grid is the add cell. Clicking it opens the
        // picture preview.
        proof.performItemClick(proof.getAdapter().getView(0, null, proof), 0, 0);
        Intent pick = AppHost.nextStarted(form, 3000);
        assertEquals(UploadPicPreviewActivity.class.getName(), pick.getComponent().getClassName());
        // A real 640×480 JPEG at quality 90 is written to the app's cache folder, so the upload
        // has a non-empty file to send.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands back RESULT_OK with the "path" extra naming the file, the result the preview
        // screen would return, to the form that started it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        return proof;
    }

    /**
     * The city's discounts, biggest saving first; the sort chosen in the filter drawer orders them
     * (价格最低: cheapest first) and the level chosen there narrows them.
     */
    @Test
    public void cityDiscountsNarrowByLevel() {
        // The levels offered in the filter come from the search config, loaded through the data
        // version check.
        assertTrue("levels", ScreenSteps.checkDataVersion(() -> CarDataCache.loadSearchConfig() != null));
        DeviceUtils.saveCity(new CarCity("54", "北京", "4", true));
        DiscountActivity page = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class));
        // The title bar shows the home page's discount title.
        assertEquals(page.getString(R.string.home_discount_title), ScreenSteps.title(page, R.id.discount_title_bar));
        ListView list = page.findViewById(R.id.discount_listview);
        // 北京 has six discounts in the sample data; the row dump is the failure message.
        assertTrue(ScreenSteps.dataRows(list).toString(), AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 6));
        List<String> rows = ScreenSteps.dataRows(list);
        // By default the biggest saving comes first: 宝马X3 heads the list and 秦PLUS ends it. 卡罗拉
        // has no offer in this city.
        assertTrue(rows.toString(), rows.get(0).contains("宝马X3") && rows.get(5).contains("秦PLUS"));
        assertFalse(rows.toString(), rows.toString().contains("卡罗拉"));

        // The sort drawer opens on a click. Choosing 价格最低 reverses the ends, putting 秦PLUS first
        // and 宝马X3 last.
        page.findViewById(R.id.discount_sort_layout).performClick();
        ScreenSteps.clickRow((ListView) page.findViewById(R.id.discount_filer_view).findViewById(R.id.view_filter_list), "价格最低");
        assertTrue(ScreenSteps.dataRows(list).toString(), AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 6
                && ScreenSteps.dataRows(list).get(0).contains("秦PLUS") && ScreenSteps.dataRows(list).get(5).contains("宝马X3")));

        // The level drawer uses the same filter list view, now holding the levels.
        page.findViewById(R.id.discount_level_layout).performClick();
        ListView levels = page.findViewById(R.id.discount_filer_view).findViewById(R.id.view_filter_list);
        ScreenSteps.clickRow(levels, "中型SUV");
        // 中型SUV leaves two offers. They stay cheapest first because the sort chosen above still
        // applies: 途观L before 宝马X3.
        assertTrue("narrowed", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 2));
        rows = ScreenSteps.dataRows(list);
        assertTrue(rows.toString(), rows.get(0).contains("途观L") && rows.get(1).contains("宝马X3"));

        // The city drawer draws a line between two cities under one letter (上海 and 深圳 under S).
        page.findViewById(R.id.discount_country_layout).performClick();
        // The city drawer fills in while it is drawn, so drawing repeats until 深圳 appears.
        assertTrue("cities", ScreenSteps.drawUntil(page, 5000, () -> ScreenSteps.findText(page.findViewById(R.id.discount_filer_view), "深圳") != null));
        // The line is found in 上海's row, two parents up from its text view.
        View line = ((View) ScreenSteps.findText(page.findViewById(R.id.discount_filer_view), "上海").getParent().getParent())
                .findViewById(R.id.list_car_city_line);
        Rect at = new Rect();
        Rect next = new Rect();
        ScreenSteps.findText(page.findViewById(R.id.discount_filer_view), "深圳").getGlobalVisibleRect(next);
        // The line is shown and ends at or above 深圳's top, so it lies between the two cities.
        assertTrue("line shown", line.isShown() && line.getGlobalVisibleRect(at) && at.bottom <= next.top);
        // The pixel at the line's top centre in the drawn screen has the common line colour.
        assertEquals(page.getResources().getColor(R.color.common_line_color), ScreenSteps.drawn(page).getPixel(at.centerX(), at.top));
    }

    /**
     * Job 7: a serial's advisors -> one advisor's page with its comments; a signed-in user rates
     * and comments, the page shows it at once and the next load of the page has it from the
     * server. A comment without stars is refused.
     */
    @Test
    public void advisorCommentShowsInNextList() throws Exception {
        // Opens the advisors of serial 101 in city 54 directly, without going through the serial
        // page.
        SerialAdvisorActivity advisors = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialAdvisorActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾").putExtra("city_id", "54"));
        ListView list = advisors.findViewById(R.id.counselor_framelayout).findViewById(R.id.pull_listview);
        assertTrue("advisors", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).toString().contains("王顾问")));
        // One advisor serves this serial in the sample data.
        assertEquals(ScreenSteps.dataRows(list).toString(), 1, ScreenSteps.dataRows(list).size());
        ScreenSteps.clickRow(list, "王顾问");
        Intent open = AppHost.nextStarted(advisors, 3000);
        assertEquals(AdvisorDetailsActivity.class.getName(), open.getComponent().getClassName());

        AdvisorDetailsActivity page = AppHost.launch(open);
        ListView comments = page.findViewById(R.id.advisor_listview);
        // The page's list holds two comments from the server, newest first.
        assertTrue("comments", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(comments).size() == 2));
        assertTrue(ScreenSteps.dataRows(comments).get(0).contains("服务热情，讲解专业。"));

        // Signed in as the sign-in screen leaves it: the QQ account the sign-in service returned.
        QQUserInfo qq = new QQUserInfo();
        // Saving the user info is enough for the app to count as signed in. The @After logout
        // undoes it.
        qq.setUin("7010");
        qq.setNick("车友小李");
        qq.setSkey("skey");
        UserManager.getInstance().saveQqUserInfo(qq);
        page.findViewById(R.id.advisor_detail_comment_btn).performClick();
        Intent post = AppHost.nextStarted(page, 3000);
        assertEquals(AdvisorCommentActivity.class.getName(), post.getComponent().getClassName());
        AdvisorCommentActivity comment = AppHost.launch(post);
        // The form stays open, so the app treated the user as signed in.
        assertFalse(comment.isFinishing());
        assertEquals("王顾问", ((TextView) comment.findViewById(R.id.advisor_cmt_name)).getText().toString());

        int commentsBefore = records("advisorcomments").size();
        assertEquals(comment.getString(R.string.btn_publish), ((TextView) comment.findViewById(R.id.advisor_cmt_send_btn)).getText().toString());
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        // Publishing with no stars gives the rating error, and nothing reaches the server.
        assertEquals(comment.getString(R.string.advisor_cmt_rating_error), ScreenSteps.lastToast());
        assertEquals(commentsBefore, records("advisorcomments").size());

        ((RatingBar) comment.findViewById(R.id.advisor_cmt_user_rating)).setRating(4);
        ((EditText) comment.findViewById(R.id.advisor_cmt_content_et)).setText("提车很顺利，推荐");
        // Without a connection the comment fails and the form stays as it was.
        CarJobTest.setOnline(false);
        // With the connection turned off, the comment fails and the form keeps what was typed.
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        assertTrue("failed", AppHost.waitFor(3000, () -> comment.getString(R.string.advisor_cmt_fail).equals(ScreenSteps.lastToast())));
        assertFalse(comment.isFinishing());
        // The failed attempt stored nothing on the server.
        assertEquals(commentsBefore, records("advisorcomments").size());

        CarJobTest.setOnline(true);
        // The connection is back on, and the same form sends the rating and text it kept.
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        assertTrue("posted", AppHost.waitFor(5000, comment::isFinishing));
        assertEquals(comment.getString(R.string.advisor_cmt_success), ScreenSteps.lastToast());
        // Delivers the comment form's result to the page. The page then adds the comment itself,
        // without a reload, taking the list from 2 rows to 3.
        shadowOf(page).receiveResult(post, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertTrue("shown at once", AppHost.waitFor(2000, () -> ScreenSteps.dataRows(comments).size() == 3));
        // The new comment is put first.
        assertTrue(ScreenSteps.dataRows(comments).get(0).contains("提车很顺利，推荐"));

        JsonObject stored = last(records("advisorcomments"));
        // The stored comment names advisor 6001, the one whose page it came from, with its rating
        // of 4 stars as a string.
        assertEquals("6001", stored.get("advisorId").getAsString());
        assertEquals("4", stored.get("rating").getAsString());
        assertEquals("101", stored.get("serialId").getAsString());

        // A fresh launch of the same intent reloads from the server. The comment is there, now
        // with the signed-in nick.
        AdvisorDetailsActivity again = AppHost.launch(open);
        ListView next = again.findViewById(R.id.advisor_listview);
        assertTrue("next list", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(next).size() == 3));
        assertTrue(ScreenSteps.dataRows(next).toString(), ScreenSteps.dataRows(next).get(0).contains("提车很顺利，推荐")
                && ScreenSteps.dataRows(next).get(0).contains("车友小李"));
        AppHost.capture(again, "job7-advisor-comments");
    }

    /** An advisor the user calls from the advisor's page is kept and listed in My advisors. */
    @Test
    public void calledAdvisorIsKeptInMyAdvisors() throws Exception {
        // Opens 李顾问's page by way of the advisors of 卡罗拉 in 北京.
        AdvisorDetailsActivity page = advisorPage("103", "卡罗拉", "李顾问");

        MyAdvisorActivity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyAdvisorActivity.class));
        assertEquals(mine.getString(R.string.setting_advisor_label), ScreenSteps.title(mine, R.id.advisor_title_bar));
        // Nobody has been called yet, so My advisors shows its empty view.
        assertTrue("none kept yet", AppHost.waitFor(3000, () -> mine.findViewById(R.id.loading_empty_layout).isShown()));

        page.findViewById(R.id.advisor_detail_call_btn).performClick();
        // The call button first opens a confirm dialog; the dial starts only after confirming.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_confirm).performClick();
        Intent dial = AppHost.nextStarted(page, 3000);
        // The dial intent carries the advisor's number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", String.valueOf(dial.getData()));
        // Once dialled, the advisor is kept in AdvisorManager.
        assertTrue("kept", AppHost.waitFor(3000, () -> AdvisorManager.getInstance().getAdvisors().size() == 1));

        // A fresh launch of My advisors reads the kept list and shows the advisor called.
        MyAdvisorActivity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyAdvisorActivity.class));
        ListView kept = again.findViewById(R.id.advisor_listview);
        assertTrue("my advisors", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(kept).size() == 1));
        assertTrue(ScreenSteps.dataRows(kept).toString(), ScreenSteps.dataRows(kept).get(0).contains("李顾问"));
    }

    /**
     * A dealer's page leads to all its offers, one offer's article, and the map of its address
     * (on the map SDK stand-in).
     */
    @Test
    public void dealerHomeOpensOffersArticleAndMap() throws Exception {
        // The dealer page opens with 北京 already chosen, so it does not start the city list first.
        DeviceUtils.saveCity(new CarCity("54", "北京", "4"));
        DealerHomeActivity page = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DealerHomeActivity.class)
                .putExtra("dealer_id", "501"));
        TextView name = page.findViewById(R.id.dealer_home_dealer_short_name);
        // Polled because the dealer's data arrives after the launch.
        assertTrue("dealer page", AppHost.waitFor(5000, () -> "北京众达".contentEquals(name.getText())));

        // The offers part shows its heading and the dealer's offers.
        String offersPart = ScreenSteps.texts(page.findViewById(R.id.dealer_home_discount_overview_layout));
        // The offers part shows its heading and the dealer's 速腾 offer.
        assertTrue(offersPart, offersPart.contains(page.getString(R.string.dealer_home_discount_title)) && offersPart.contains("速腾限时优惠1.3万"));
        page.findViewById(R.id.dealer_home_discount_see_more).performClick();
        Intent open = AppHost.nextStarted(page, 3000);
        assertEquals(DealerFavorableActivity.class.getName(), open.getComponent().getClassName());
        DealerFavorableActivity offers = AppHost.launch(open);
        ListView list = offers.findViewById(R.id.dis_list_plv);
        // The dealer has two offers, both listed here.
        assertTrue("offers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 2));
        String rows = ScreenSteps.dataRows(list).toString();
        assertTrue(rows, rows.contains("速腾限时优惠1.3万") && rows.contains("途观L限时优惠2.0万"));

        ScreenSteps.clickRow(list, "途观L限时优惠2.0万");
        Intent article = AppHost.nextStarted(offers, 3000);
        assertEquals(DiscountToDetailsActivity.class.getName(), article.getComponent().getClassName());
        DiscountToDetailsActivity details = AppHost.launch(article);
        TextView head = details.findViewById(R.id.tv_discount_title);
        // The article's title fills in from its own request, so it is polled.
        assertTrue("article", AppHost.waitFor(5000, () -> "途观L限时优惠2.0万".contentEquals(head.getText())));
        assertEquals("北京大众汽车销售服务店", ((TextView) details.findViewById(R.id.tv_dealer_name)).getText().toString());
        assertEquals(details.getString(R.string.car_discount_detail_title), ScreenSteps.title(details, R.id.discount_detail_titlebar));
        assertTrue(ScreenSteps.texts(details.findViewById(R.id.discount_detail_detail_layout)).contains("途观L限时优惠2.0万"));
        String models = ScreenSteps.dataRows(details.findViewById(R.id.discount_detail_listview)).toString();
        // The model rows show the report button and a price with one 万. The absence of "万万" shows
        // the unit is not added twice.
        assertTrue(models, models.contains(details.getString(R.string.dealer_report_btn)) && models.contains("26.58万") && !models.contains("万万"));
        AppHost.capture(details, "job6-discount-article");

        // The dealer's address opens the map screen.
        page.findViewById(R.id.dealer_home_address).performClick();
        Intent map = AppHost.nextStarted(page, 3000);
        assertEquals(MapLocationActivity.class.getName(), map.getComponent().getClassName());
        MapLocationActivity location = AppHost.launch(map);
        assertEquals("北京市某区某路10号", ((TextView) location.findViewById(R.id.maplocation_dealer_address)).getText().toString());
        assertTrue(((TextView) location.findViewById(R.id.maplocation_dealer_name)).getText().toString().contains("北京"));
        // The foot the map shows holds the dealer's address and the navigation entry's word.
        String foot = ScreenSteps.texts(location.findViewById(R.id.map_location_foot_layout));
        // The foot shows the address and the navigation entry's word.
        assertTrue(foot, foot.contains("北京市某区某路10号") && foot.contains(location.getString(R.string.map_location_daohang)));
        // Without a map app, 导航 tells so.
        ScreenSteps.clickText(location, location.getString(R.string.map_location_daohang));
        // No app in the test environment handles navigation, so the dialog says a map app is
        // missing.
        String told = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
        assertTrue(told, told.contains("地图"));
    }

    /** An advisor's page lists the brands served; a brand with serials opens those serials, one without is barred. */
    @Test
    public void advisorBrandOpensItsServedSerials() {
        // Opens 李顾问's page, whose header lists the brands served.
        AdvisorDetailsActivity page = advisorPage("103", "卡罗拉", "李顾问");
        View brand = brandsServed(page).getChildAt(0);
        assertTrue(ScreenSteps.texts(brand), ScreenSteps.texts(brand).contains("丰田"));
        // A brand with serials is enabled, so its click opens them.
        assertTrue(brand.isEnabled());
        brand.performClick();
        Intent open = AppHost.nextStarted(page, 3000);
        assertEquals(AdvisorServiceSerialsActivity.class.getName(), open.getComponent().getClassName());
        AdvisorServiceSerialsActivity served = AppHost.launch(open);
        ListView serials = served.findViewById(R.id.advisor_service_serials_listview);
        List<String> rows = ScreenSteps.dataRows(serials);
        assertEquals(rows.toString(), 2, rows.size());
        // The served serials are listed in this order: 卡罗拉, then 汉兰达.
        assertTrue(rows.toString(), rows.get(0).contains("卡罗拉") && rows.get(1).contains("汉兰达"));

        // The dealer row shows the advisor's dealer; a tap on it opens the dealer's map.
        ListView comments = page.findViewById(R.id.advisor_listview);
        // The header is built as adapter row 0. The dealer row is taken from that freshly built
        // view, and the click below acts on it.
        View dealer = comments.getAdapter().getView(0, null, comments).findViewById(R.id.advisor_header_dealer_layout);
        assertTrue(ScreenSteps.texts(dealer), ScreenSteps.texts(dealer).contains("北京丰田汽车销售服务店"));
        dealer.performClick();
        // The dealer row opens the map screen.
        assertEquals(MapLocationActivity.class.getName(), AppHost.nextStarted(page, 3000).getComponent().getClassName());

        // The brand of an advisor whose brand has no serial listed is barred.
        AdvisorDetailsActivity other = advisorPage("101", "速腾", "王顾问");
        // 王顾问's brand has no serial listed, so its cell is disabled.
        assertFalse(brandsServed(other).getChildAt(0).isEnabled());
    }

    /**
     * The dealer list, not located, has an address picked first (from the place search); it then
     * lists the city's dealers nearest first, and its map button opens the dealers' map, whose
     * brand button picks a brand.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dealerListAsksAddressThenListsNearestDealers() throws Exception {
        DeviceUtils.saveCity(new CarCity("54", "北京", "4"));
        DealerListActivity dealers = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DealerListActivity.class));
        // Not located yet, the dealer list starts the address picker on its own at launch.
        Intent ask = AppHost.nextStarted(dealers, 3000);
        assertEquals(SelectAddressActivity.class.getName(), ask.getComponent().getClassName());
        SelectAddressActivity address = AppHost.launch(ask);
        // The picker shows the user's saved city.
        assertEquals("北京", ((TextView) address.findViewById(R.id.select_address_city_tv)).getText().toString());
        // The keyword button switches to place search before the keyword is typed.
        address.findViewById(R.id.select_address_keyword_btn).performClick();
        ((EditText) address.findViewById(R.id.select_address_keyword_edit)).setText("国贸");
        ListView places = address.findViewById(R.id.select_address_listview);
        // The search for 国贸 gives two places.
        assertTrue("places", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(places).size() == 2));
        ScreenSteps.clickRow(places, "国贸大厦");
        // Tapping a place closes the picker; its result is then handed back to the dealer list.
        assertTrue(address.isFinishing());
        shadowOf(dealers).receiveResult(ask, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

        // The dealer list shows the address of the place picked.
        assertEquals("北京市朝阳区建国门外大街1号", ((TextView) dealers.findViewById(R.id.dealer_list_address_tv)).getText().toString());
        ListView list = dealers.findViewById(R.id.dealer_list_listview);
        // 北京 has four dealers.
        assertTrue("dealers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 4));
        // Nearest the address picked first (the data holds them in another order), with the distance.
        List<String> rows = ScreenSteps.dataRows(list);
        // Sorted by distance from the address picked, with the distance shown, such as 5.2公里 for
        // the nearest.
        assertTrue(rows.toString(), rows.get(0).contains("北京众达") && rows.get(0).contains("5.2公里") && rows.get(1).contains("北京宝泽")
                && rows.get(2).contains("北京丰田亚运村") && rows.get(3).contains("北京比亚迪天通"));
        AppHost.capture(dealers, "job6-dealer-list");

        dealers.findViewById(R.id.dealer_list_switch_map_iv).performClick();
        Intent open = AppHost.nextStarted(dealers, 3000);
        assertEquals(DealerMapActivity.class.getName(), open.getComponent().getClassName());
        // Every dealer request the map sends names the city, and once all are answered the map
        // holds the 4 dealers of Beijing (the replies come back in any order).
        OkHttpClient client = HttpManager.getInstance().getClient();
        // Records the addresses of the requests sent through the client, so they can be checked
        // after the map has loaded.
        List<String> sent = ScreenSteps.recordRequests(client);
        DealerMapActivity map = AppHost.launch(open);
        // Done when no call is running or queued, the main looper has no pending work, and the map
        // holds at least one dealer.
        assertTrue("answered", AppHost.waitFor(5000, () -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle() && !dealersOnMap(map).isEmpty()));
        // Gives HttpManager back the client that was read before recording started.
        HttpManager.getInstance().setClient(client);
        for (String url : sent) {
            // Only addresses containing dealerMapList are checked, and each of them must name city
            // 54.
            assertTrue(url, !url.contains("dealerMapList") || url.contains("cityid=54"));
        }
        // Both sides are sorted sets, so the comparison does not depend on the order the replies
        // came in.
        assertEquals(new TreeSet<>(Arrays.asList("501", "503", "505", "507")), dealersOnMap(map));
        AppHost.capture(map, "job6-dealer-map");
        // The brand button opens the brand picker.
        map.findViewById(R.id.dealer_map_brand_btn).performClick();
        Intent pick = AppHost.nextStarted(map, 3000);
        assertEquals(SelectBrandActivity.class.getName(), pick.getComponent().getClassName());
        SelectBrandActivity brands = AppHost.launch(pick);
        ListView brandList = brands.findViewById(R.id.select_brand_list_plv);
        // The brands load from the server, so the check waits until 丰田 is listed.
        assertTrue("brands", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(brandList).toString().contains("丰田")));
        // On a phone's screen the brands fill the room under the back button, the letters a strip at their right.
        View letters = brands.findViewById(R.id.select_brand_letter_bv);
        // Checks that the brand list lies on the window.
        assertTrue("brand list " + brandList.getHeight(), ScreenSteps.onWindow(brandList));
        // On a 360dp-wide xxhdpi screen (1080 px), a list filling the width leaves the letter
        // strip under 270 px.
        assertTrue("letters " + letters.getWidth(), letters.getWidth() < brandList.getWidth() / 4);
        ScreenSteps.clickRow(brandList, "丰田");
        assertTrue(brands.isFinishing());
        // The picked brand comes back as a Parcelable extra; 丰田 has id 2.
        assertEquals("2", ((com.tencent.qqcar.model.Brand) shadowOf(brands).getResultIntent().getParcelableExtra("brand")).getId());
    }

    private static JsonArray records(String kind) throws Exception {
        // Each kind of record is a JSON array in its own file in the server's data folder.
        File f = new File(data, kind + ".json");
        if (!f.isFile()) {
            // A kind the server has never stored has no file yet, so it counts as empty and a
            // "before" count starts at zero.
            return new JsonArray();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static JsonObject last(JsonArray a) {
        // The array must not be empty; the newest record is the last one.
        JsonElement e = a.get(a.size() - 1);
        return e.getAsJsonObject();
    }

    /** The ids of the dealers whose markers the dealer map holds. */
    private static Set<String> dealersOnMap(DealerMapActivity map) {
        // A sorted set, so callers can compare ids without caring about marker order.
        Set<String> ids = new TreeSet<>();
        // Reaches the map's markers by calling its getMarkers method through reflection.
        List<Marker> markers = ReflectionHelpers.callInstanceMethod(((MapView) map.findViewById(R.id.dealer_map_mapview)).getMap(), "getMarkers");
        for (Marker marker : markers) {
            // Only markers tagged with a Dealer count; markers with any other tag are skipped.
            if (marker.getTag() instanceof Dealer) {
                ids.add(((Dealer) marker.getTag()).getId());
            }
        }
        return ids;
    }

    /** The serial's page, once its header shows the serial's name. */
    private static SerialDetailActivity serialPage(String serialId, String serialName) {
        // Launched directly with the serial's id and name as extras.
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", serialId).putExtra("serial_name", serialName));
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        // The header title fills in after loading; the page is returned only once it shows the
        // serial's name.
        assertTrue(AppHost.waitFor(5000, () -> serialName.contentEquals(title.getText())));
        return detail;
    }

    /** The city list the screen opened: the city tapped in it is handed back to the screen. */
    private static ChooseCityActivity pickCity(Activity from, String city) {
        // The city list must be the next activity the screen started, within 3000 ms.
        Intent choose = AppHost.nextStarted(from, 3000);
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        ChooseCityActivity cities = AppHost.launch(choose);
        ListView cityList = cities.findViewById(R.id.car_citylist_listview);
        // 上海 appearing is taken as the sign that the list has loaded, whatever city is to be
        // picked.
        assertTrue("cities", AppHost.waitFor(3000, () -> ScreenSteps.dataRows(cityList).toString().contains("上海")));
        ScreenSteps.clickRow(cityList, city);
        // Delivers the city list's result back to the screen, which then applies the pick.
        shadowOf(from).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        return cities;
    }

    /** A serial's advisors in Beijing, and the page of the advisor tapped among them. */
    private static AdvisorDetailsActivity advisorPage(String serialId, String serialName, String advisor) {
        // The advisors are always those of city 54, whatever the serial.
        SerialAdvisorActivity advisors = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialAdvisorActivity.class)
                .putExtra("serial_id", serialId).putExtra("serial_name", serialName).putExtra("city_id", "54"));
        ListView list = advisors.findViewById(R.id.counselor_framelayout).findViewById(R.id.pull_listview);
        // Waits until the named advisor is listed, then opens that advisor's page.
        assertTrue("advisors", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).toString().contains(advisor)));
        ScreenSteps.clickRow(list, advisor);
        return AppHost.launch(AppHost.nextStarted(advisors, 3000));
    }

    /** The brands the advisor serves, in the header of the advisor's page, once there is one. */
    private static android.view.ViewGroup brandsServed(AdvisorDetailsActivity page) {
        ListView comments = page.findViewById(R.id.advisor_listview);
        // A one-element array lets the polling lambda hand out the header's brand group.
        android.view.ViewGroup[] brands = new android.view.ViewGroup[1];
        assertTrue("brands served", AppHost.waitFor(5000, () -> {
            // The adapter is null until the comments have loaded; until then the poll gives null
            // and keeps waiting.
            brands[0] = comments.getAdapter() == null ? null : (android.view.ViewGroup) comments.getAdapter()
                    .getView(0, null, comments).findViewById(R.id.advisor_header_service_brand_layout);
            // Done only when the group holds exactly one brand.
            return brands[0] != null && brands[0].getChildCount() == 1;
        }));
        return brands[0];
    }

    /** The city list comes with the data version check that the start runs. */
    private static void loadCities() {
        // The check passes only once the city list is loaded and holds at least one city.
        assertTrue("cities", ScreenSteps.checkDataVersion(() -> CarDataCache.loadCityList() != null && !CarDataCache.loadCityList().isEmpty()));
    }
}
