package com.tencent.qqcar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qqcar.AppHost;
import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.ui.AdvisorCommentActivity;
import com.tencent.qqcar.ui.AdvisorDetailsActivity;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.SerialAdvisorActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Jobs 6 and 7: asking a price from the dealers of a city (the enquiry form's checks and the
 * enquiry the server stores), and an advisor's page with the comment a signed-in user posts, on
 * the stand-in server's sample dealers, advisors and comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealerJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    @Before
    public void setUp() {
        Ui.asAfterStart();
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    /**
     * Job 6: the serial page's enquiry opens the form; the city picked lists its dealers; an empty
     * field and a bad phone number are refused; a filled form is stored by the server.
     */
    @Test
    public void askPriceChecksFieldsAndSendsEnquiry() throws Exception {
        loadCities();
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue(AppHost.waitFor(5000, () -> "速腾".contentEquals(title.getText())));
        detail.findViewById(R.id.serial_detail_enquiry).performClick();
        Intent ask = AppHost.nextStarted(detail, 3000);
        assertEquals(AskPriceActivity.class.getName(), ask.getComponent().getClassName());
        AskPriceActivity form = AppHost.launch(ask);
        assertEquals("2024款 2.0T 双离合 豪华版", ((TextView) form.findViewById(R.id.tv_carType)).getText().toString());

        // The city: picked from the city list, which the form opens.
        form.findViewById(R.id.layout_city_area).performClick();
        Intent choose = AppHost.nextStarted(form, 3000);
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        ChooseCityActivity cities = AppHost.launch(choose);
        ListView cityList = cities.findViewById(R.id.car_citylist_listview);
        assertTrue("cities", AppHost.waitFor(3000, () -> Ui.dataRows(cityList).toString().contains("上海")));
        Ui.tapRow(cityList, "北京");
        assertTrue(cities.isFinishing());
        shadowOf(form).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("北京", ((TextView) form.findViewById(R.id.tv_cityLocation)).getText().toString());
        ListView dealers = form.findViewById(R.id.listview_dealer);
        assertTrue("dealers of the city", AppHost.waitFor(5000, () -> Ui.dataRows(dealers).toString().contains("北京众达")));
        assertEquals(Ui.dataRows(dealers).toString(), 1, Ui.dataRows(dealers).size());

        int enquiriesBefore = records("enquiries").size();
        EditText name = form.findViewById(R.id.car_enquiry_name_edit);
        EditText mobile = form.findViewById(R.id.car_enquiry_mobile_edit);
        View commit = form.findViewById(R.id.btn_askPrice_commit);
        name.setText("");
        mobile.setText("");
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_null), Ui.toast());
        mobile.setText("1380013");
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_phone_error), Ui.toast());
        mobile.setText("13800138000");
        commit.performClick();
        assertEquals(form.getString(R.string.car_enquiry_verify_null), Ui.toast());
        assertEquals(enquiriesBefore, records("enquiries").size());
        AppHost.capture(form, "job6-ask-price");

        name.setText("张先生");
        commit.performClick();
        assertTrue("sent", AppHost.waitFor(5000, form::isFinishing));
        assertEquals(form.getString(R.string.car_enquiry_send_success), Ui.toast());
        JsonArray stored = records("enquiries");
        assertEquals(enquiriesBefore + 1, stored.size());
        JsonObject enquiry = last(stored);
        assertEquals("张先生", enquiry.get("name").getAsString());
        assertEquals("13800138000", enquiry.get("phone").getAsString());
        assertEquals("110100", enquiry.get("cityid").getAsString());
        assertEquals("101", enquiry.get("serialId").getAsString());
        assertEquals("1011", enquiry.get("modelId").getAsString());
        assertEquals("501", enquiry.get("actId").getAsString());
    }

    /**
     * Job 7: a serial's advisors -> one advisor's page with its comments; a signed-in user rates
     * and comments, the page shows it at once and the next load of the page has it from the
     * server. A comment without stars is refused.
     */
    @Test
    public void advisorCommentShowsInNextList() throws Exception {
        SerialAdvisorActivity advisors = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialAdvisorActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾").putExtra("city_id", "110100"));
        ListView list = advisors.findViewById(R.id.counselor_framelayout).findViewById(R.id.pull_listview);
        assertTrue("advisors", AppHost.waitFor(5000, () -> Ui.dataRows(list).toString().contains("王顾问")));
        assertEquals(Ui.dataRows(list).toString(), 1, Ui.dataRows(list).size());
        Ui.tapRow(list, "王顾问");
        Intent open = AppHost.nextStarted(advisors, 3000);
        assertEquals(AdvisorDetailsActivity.class.getName(), open.getComponent().getClassName());

        AdvisorDetailsActivity page = AppHost.launch(open);
        ListView comments = page.findViewById(R.id.advisor_listview);
        assertTrue("comments", AppHost.waitFor(5000, () -> Ui.dataRows(comments).size() == 2));
        assertTrue(Ui.dataRows(comments).get(0).contains("服务热情，讲解专业。"));

        // Signed in as the sign-in screen leaves it: the QQ account the sign-in service returned.
        QQUserInfo qq = new QQUserInfo();
        qq.setUin("10001");
        qq.setNick("车友小王");
        qq.setSkey("skey");
        UserManager.getInstance().saveQqUserInfo(qq);
        page.findViewById(R.id.advisor_detail_comment_btn).performClick();
        Intent post = AppHost.nextStarted(page, 3000);
        assertEquals(AdvisorCommentActivity.class.getName(), post.getComponent().getClassName());
        AdvisorCommentActivity comment = AppHost.launch(post);
        assertFalse(comment.isFinishing());
        assertEquals("王顾问", ((TextView) comment.findViewById(R.id.advisor_cmt_name)).getText().toString());

        int commentsBefore = records("advisorcomments").size();
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        assertEquals(comment.getString(R.string.advisor_cmt_rating_error), Ui.toast());
        assertEquals(commentsBefore, records("advisorcomments").size());

        ((RatingBar) comment.findViewById(R.id.advisor_cmt_user_rating)).setRating(4);
        ((EditText) comment.findViewById(R.id.advisor_cmt_content_et)).setText("提车很顺利，推荐");
        // Without a connection the comment fails and the form stays as it was.
        CarJobTest.setOnline(false);
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        assertTrue("failed", AppHost.waitFor(3000, () -> comment.getString(R.string.advisor_cmt_fail).equals(Ui.toast())));
        assertFalse(comment.isFinishing());
        assertEquals(commentsBefore, records("advisorcomments").size());

        CarJobTest.setOnline(true);
        comment.findViewById(R.id.advisor_cmt_send_btn).performClick();
        assertTrue("posted", AppHost.waitFor(5000, comment::isFinishing));
        assertEquals(comment.getString(R.string.advisor_cmt_success), Ui.toast());
        shadowOf(page).receiveResult(post, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertTrue("shown at once", AppHost.waitFor(2000, () -> Ui.dataRows(comments).size() == 3));
        assertTrue(Ui.dataRows(comments).get(0).contains("提车很顺利，推荐"));

        JsonObject stored = last(records("advisorcomments"));
        assertEquals("6001", stored.get("advisorId").getAsString());
        assertEquals("4", stored.get("rating").getAsString());
        assertEquals("101", stored.get("serialId").getAsString());

        AdvisorDetailsActivity again = AppHost.launch(open);
        ListView next = again.findViewById(R.id.advisor_listview);
        assertTrue("next list", AppHost.waitFor(5000, () -> Ui.dataRows(next).size() == 3));
        assertTrue(Ui.dataRows(next).toString(), Ui.dataRows(next).get(0).contains("提车很顺利，推荐"));
        AppHost.capture(again, "job7-advisor-comments");
    }

    private static JsonArray records(String kind) throws Exception {
        File f = new File(data, kind + ".json");
        if (!f.isFile()) {
            return new JsonArray();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static JsonObject last(JsonArray a) {
        JsonElement e = a.get(a.size() - 1);
        return e.getAsJsonObject();
    }

    /** The city list comes with the data version check that the start runs. */
    private static void loadCities() {
        assertTrue("cities", Ui.checkDataVersion(() -> CarDataCache.loadCityList() != null && !CarDataCache.loadCityList().isEmpty()));
    }
}
