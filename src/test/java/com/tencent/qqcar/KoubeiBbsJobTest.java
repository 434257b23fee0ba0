/*
 * Drives the owners' review screens and the community screens under Robolectric against a local
 * HTTP server that AppHost starts once for the whole class. That server stores what the app posts
 * as JSON files in a data folder, which the tests read back. Each test opens its screens with
 * AppHost.launch or Robolectric.buildActivity, then polls with AppHost.waitFor until the screen
 * has loaded from the server. Visible rows are read through the ScreenSteps helpers. A picker that
 * a screen starts for a result is either launched as its own activity, with its result then handed
 * back to the caller, or skipped by handing the caller a made-up result. The server's data is
 * shared by every test in the class, so a review, answer or vote posted in one test can appear in
 * another test's lists.
 */
package com.tencent.qqcar;

import static com.tencent.qqcar.ScreenSteps.dataRows;
import static com.tencent.qqcar.ScreenSteps.follow;
import static com.tencent.qqcar.ScreenSteps.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.qqcar.ui.BBSCreateQuestionActivity;
import com.tencent.qqcar.ui.KouBeiCreateFirstActivity;
import com.tencent.qqcar.ui.KouBeiCreateSecondActivity;
import com.tencent.qqcar.ui.KouBeiDealerListActivity;
import com.tencent.qqcar.ui.KouBeiDetailActivity;
import com.tencent.qqcar.ui.KouBeiListActivity;
import com.tencent.qqcar.ui.KoubeiChooseCarModelActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.OwnerCertificationActivity;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 9 (owners' reviews) and job 10 (the community): the screens on the stand-in server's
 * reviews and questions, what a user writes there, and their rules and error views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KoubeiBbsJobTest {

    /**
     * Folder returned by AppHost.startServer; read() resolves "<kind>.json" inside it to check
     * what the server stored after a post. It stays null until startServer has run.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, and the folder is kept in a static field so every test's
        // read() can reach it.
        data = AppHost.startServer();
    }

    /** The intent the serial page's review button sends (SerialDetailActivity, csd_header_koubei). */
    private static Intent reviewsOf(String serialId, String serialName, String brandId) {
        // Serial "101" is the one with reviews already stored; "102" has none, which drives the
        // empty layout in the second test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KouBeiListActivity.class);
        intent.putExtra("serial_id", serialId);
        intent.putExtra("brandid", brandId);
        intent.putExtra("serial_name", serialName);
        return intent;
    }

    /** Picks a row of a picker screen started for a result and hands its answer back. */
    private static void answer(Activity caller, Intent asked, Activity picker) {
        // Robolectric matches the result to the pending request by the started intent, so asked
        // must be the exact intent the caller started. The row click on the picker must come
        // first, because that click is what sets the result code and intent read here.
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void reviewWrittenAndSubmittedShowsInTheList() throws Exception {
        // Signs in with a named user; that display name is expected in the new review's row when
        // the list is reloaded.
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        KouBeiListActivity list = AppHost.launch(reviewsOf("101", "朗逸", "1"));
        AdapterView<?> rowsView = list.findViewById(R.id.koubei_list_view);
        // waitFor polls until the condition holds or 5000 ms pass, and returns whether it held.
        // Serial 101 starts with two stored reviews.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(rowsView).size() == 2));
        // The row's own text is the assertion message, so a failure shows what was actually
        // listed.
        assertTrue(dataRows(rowsView).get(0), dataRows(rowsView).get(0).contains("油耗低空间够用"));
        assertTrue(dataRows(rowsView).get(1), dataRows(rowsView).get(1).contains("通勤代步很满意"));
        assertTrue(ScreenSteps.title(list, R.id.koubei_list_title_bar).contains("朗逸"));
        // With rows, the empty part's write button stays hidden.
        assertTrue(!list.findViewById(R.id.koubei_list_empty_create_btn).isShown());

        // A row opens its detail.
        ScreenSteps.clickRow(rowsView, 1);
        // Returns the detail screen that the row click started from the list.
        KouBeiDetailActivity detail = follow(list, KouBeiDetailActivity.class);
        TextView detailTitle = detail.findViewById(R.id.item_koubei_detail_head_title_tv);
        // The detail loads from the server, so its title is empty until the response for row 1's
        // review arrives.
        assertTrue(AppHost.waitFor(5000, () -> "通勤代步很满意".equals(detailTitle.getText().toString())));

        // Writing one: the title bar's button, then the first page's pickers.
        ((TitleBar) list.findViewById(R.id.koubei_list_title_bar)).getRightButton().performClick();
        // The first create page is started from the list's title bar button and returned running.
        KouBeiCreateFirstActivity first = follow(list, KouBeiCreateFirstActivity.class);
        // Unchosen, each row says what it asks for (the page's own warnings); the bottom button says 下一步.
        int[] rows = {R.id.koubei_create_first_car_model_value_tv, R.id.koubei_create_first_city_value_tv,
                R.id.koubei_create_first_date_value_tv, R.id.koubei_create_first_dealer_value_tv, R.id.koubei_create_first_price_et};
        // Indexed in step with rows: the warning at asks[i] must be the hint of the view at
        // rows[i].
        int[] asks = {R.string.koubei_create_first_car_model_empty_warn, R.string.koubei_create_first_city_empty_warn,
                R.string.koubei_create_first_date_empty_warn, R.string.koubei_create_first_dealer_empty_warn,
                R.string.koubei_create_first_price_empty_warn};
        for (int i = 0; i < rows.length; i++) {
            // The hint is compared, not the text, because an unchosen row is blank and shows its
            // warning as the hint. String.valueOf turns a missing hint into "null", which gives a
            // failed comparison rather than a NullPointerException.
            assertEquals(first.getString(asks[i]), String.valueOf(((TextView) first.findViewById(rows[i])).getHint()));
        }
        // The first page's bottom button carries the id koubei_list_empty_create_btn, so it is
        // looked up by that id.
        assertEquals(first.getString(R.string.koubei_next),
                ((TextView) first.findViewById(R.id.koubei_list_empty_create_btn)).getText().toString());

        first.findViewById(R.id.koubei_create_first_car_model_value_tv).performClick();
        // nextStarted waits up to 3000 ms for the intent that the tap started; that intent is kept
        // so the answer can be matched to it.
        Intent askModel = AppHost.nextStarted(first, 3000);
        // The model picker is run as a real screen from the started intent, so it loads its models
        // from the server.
        KoubeiChooseCarModelActivity models = AppHost.launch(askModel);
        AdapterView<?> modelList = models.findViewById(R.id.model_list_plv);
        // Waits for the picker's adapter to exist and hold at least one model before a row is
        // picked.
        assertTrue(AppHost.waitFor(5000, () -> modelList.getAdapter() != null && modelList.getAdapter().getCount() > 0));
        // Picks position 0 with no row view; the picker sets its result from the position.
        modelList.performItemClick(null, 0, 0);
        answer(first, askModel, models);
        // The chosen model's name is kept, because the new review's row must show it at the end.
        String modelName = ((TextView) first.findViewById(R.id.koubei_create_first_car_model_value_tv)).getText().toString();
        assertTrue(modelName.length() > 0);

        first.findViewById(R.id.koubei_create_first_city_value_tv).performClick();
        Intent askCity = AppHost.nextStarted(first, 3000);
        // The city picker is not run: the caller gets a made-up OK result with city_id, city_name
        // and province_id, the extras the page reads. A city must be set before the dealer picker
        // can list dealers.
        shadowOf(first).receiveResult(askCity, Activity.RESULT_OK, new Intent().putExtra("city_id", "54")
                .putExtra("city_name", "北京").putExtra("province_id", "4"));

        first.findViewById(R.id.koubei_create_first_date_value_tv).performClick();
        // A condition that never holds makes waitFor just wait the full 300 ms, which lets the
        // date dialog's fragment be added.
        AppHost.waitFor(300, () -> false);
        // The dialog is found by the tag it is shown under; its confirm button takes the date it
        // opens on.
        DatePickerDialog date = (DatePickerDialog) first.getSupportFragmentManager().findFragmentByTag("YEAR_MONTH_DAY");
        date.getView().findViewById(R.id.date_picker_confirm).performClick();
        assertTrue(((TextView) first.findViewById(R.id.koubei_create_first_date_value_tv)).getText().length() > 0);

        first.findViewById(R.id.koubei_create_first_dealer_value_tv).performClick();
        Intent askDealer = AppHost.nextStarted(first, 3000);
        KouBeiDealerListActivity dealers = AppHost.launch(askDealer);
        AdapterView<?> dealerList = dealers.findViewById(R.id.koubei_dealer_list);
        // The dealer list loads for the city chosen above, so it only fills after the city result
        // has been handed back.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(dealerList).size() > 0));
        // The first dealer's name is checked here and again on the first page once it is picked.
        assertTrue(dataRows(dealerList).get(0), dataRows(dealerList).get(0).contains("北京众达"));
        ScreenSteps.clickRow(dealerList, 0);
        answer(first, askDealer, dealers);
        // Picking the dealer and answering the first page fills its dealer row with that dealer's
        // name.
        assertEquals("北京众达", ((TextView) first.findViewById(R.id.koubei_create_first_dealer_value_tv)).getText().toString());

        ((EditText) first.findViewById(R.id.koubei_create_first_price_et)).setText("13.5");
        // With all five rows filled, the bottom button moves on instead of showing a warning.
        first.findViewById(R.id.koubei_list_empty_create_btn).performClick();
        // The started intent is checked by class name before it is launched, so a wrong screen
        // fails here.
        Intent toSecond = AppHost.nextStarted(first, 3000);
        assertEquals(KouBeiCreateSecondActivity.class.getName(), toSecond.getComponent().getClassName());
        // The second page is launched from the intent the first page built, which carries
        // everything chosen so far.
        KouBeiCreateSecondActivity second = AppHost.launch(toSecond);
        // The photo grid's add cell is drawn in the app's action colour, apart from a photo still loading.
        ScreenSteps.layout(second);
        // Grid position 0 is the add cell; its image view is what gets drawn.
        View add = ((AdapterView<?>) second.findViewById(R.id.koubei_create_second_gridview)).getChildAt(0).findViewById(R.id.item_create_koubei_aiv);
        // The class's NATIVE graphics mode makes this draw produce real pixels, so the centre
        // pixel can be compared with a colour resource.
        Bitmap addDrawn = Bitmap.createBitmap(add.getWidth(), add.getHeight(), Bitmap.Config.ARGB_8888);
        add.draw(new android.graphics.Canvas(addDrawn));
        // Samples the exact centre of the cell, for example pixel (w/2, h/2) of the drawn image
        // view.
        assertEquals(second.getColor(R.color.common_app_main_color), addDrawn.getPixel(add.getWidth() / 2, add.getHeight() / 2));
        // The photo cell offers the picture's sources by their words.
        ((AdapterView<?>) second.findViewById(R.id.koubei_create_second_gridview)).performItemClick(null, 0, 0);
        // The cell click shows a popup window; the latest one shown in the application holds the
        // source choices.
        View photoPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String sources = ScreenSteps.texts(photoPop);
        // Each of the three words must appear somewhere in the popup's text.
        for (int word : new int[] {R.string.view_text_album, R.string.view_text_camera, R.string.view_text_cancel}) {
            assertTrue(sources, sources.contains(second.getString(word)));
        }
        // Cancel dismisses the popup, so it does not stay over the form for the steps that follow.
        photoPop.findViewById(R.id.view_pop_koubei_cancel).performClick();

        ((EditText) second.findViewById(R.id.koubei_create_second_title_et)).setText("周末自驾很省心");
        ((EditText) second.findViewById(R.id.koubei_create_second_advantage_et)).setText("底盘扎实，高速稳定，座椅舒服。");
        ((EditText) second.findViewById(R.id.koubei_create_second_disadvantage_et)).setText("后排中间凸起，车机反应偏慢。");
        ((EditText) second.findViewById(R.id.koubei_create_second_summary_et)).setText("半年开了八千公里，整体满意，推荐。");
        // Nine marks whose mean is 3.5 stars: the review's total.
        float[] stars = {3, 3, 3, 3, 4, 4, 4, 4, 3.5f};
        // Worked mean: four 3s make 12, four 4s make 16, plus 3.5 gives 31.5, and 31.5 / 9 = 3.5,
        // the total checked on the new row.
        int[] bars = {R.id.koubei_create_second_oil_rating, R.id.koubei_create_second_power_rating,
                R.id.koubei_create_second_cost_performance_rating, R.id.koubei_create_second_configuration_rating,
                R.id.koubei_create_second_control_rating, R.id.koubei_create_second_space_rating,
                R.id.koubei_create_second_facade_rating, R.id.koubei_create_second_interior_rating,
                R.id.koubei_create_second_comfort_rating};
        // bars and stars are paired by index, so the order of the two arrays must stay matched.
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) second.findViewById(bars[i])).setRating(stars[i]);
        }
        // On a phone's screen the form scrolls below its title bar down to the commit button.
        View commit = second.findViewById(R.id.koubei_create_second_commit_btn);
        // Scrolling by the button's bottom edge brings the end of the form into view; the scroll
        // view clamps any overshoot.
        second.findViewById(R.id.koubei_create_second_scrollview).scrollTo(0, commit.getBottom());
        // onWindow checks that the button lies within the window; the message gives its height if
        // it does not.
        assertTrue("commit height " + commit.getHeight(), ScreenSteps.onWindow(commit));
        // Saves a picture of the filled form under the given name.
        AppHost.capture(second, "job9-koubei-create-second");
        // Sends the review to the server.
        commit.performClick();
        // The page finishes only after the server accepts the review, so this waits up to 8000 ms.
        assertTrue(AppHost.waitFor(8000, second::isFinishing));
        // An OK result is what the caller gets after a successful submit.
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());

        // The list opened again shows the new review first.
        KouBeiListActivity again = AppHost.launch(reviewsOf("101", "朗逸", "1"));
        // A fresh list screen loads from the server again instead of reusing the old one.
        AdapterView<?> againRows = again.findViewById(R.id.koubei_list_view);
        // Two stored reviews plus the one just submitted make three rows.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(againRows).size() == 3));
        // The newest review comes first and carries its title, the signed-in name and the model
        // picked on the first page.
        assertTrue(dataRows(againRows).get(0), dataRows(againRows).get(0).contains("周末自驾很省心")
                && dataRows(againRows).get(0).contains("车友小李") && dataRows(againRows).get(0).contains(modelName));
        // The ListView's adapter counts its header views first, so position getHeaderViewsCount()
        // is the first review. A fresh row view is built at that position to read its rating bar.
        View newRow = againRows.getAdapter().getView(((android.widget.ListView) againRows).getHeaderViewsCount(), null, againRows);
        // 3.5 is the mean of the nine marks worked out above, checked within 0.01.
        assertEquals(3.5f, ((RatingBar) newRow.findViewById(R.id.item_koubei_score_rating)).getRating(), 0.01f);
        AppHost.capture(again, "job9-koubei-list");
    }

    /**
     * Runs each form's checks with nothing filled in, and the list's empty and offline states.
     */
    @Test
    public void reviewScreensRefuseIncompleteInputAndShowEmptyAndErrorViews() {
        // Signs in as the default user.
        ScreenSteps.signIn();
        ScreenSteps.mainScreen();
        // A serial without reviews shows the empty layout with its write button.
        KouBeiListActivity none = AppHost.launch(reviewsOf("102", "帕萨特", "1"));
        // Serial 102 has no reviews, so the list swaps in its empty layout once the load finishes.
        assertTrue(AppHost.waitFor(5000, () -> none.findViewById(R.id.koubei_list_empty_rl).getVisibility() == View.VISIBLE));
        TextView write = none.findViewById(R.id.koubei_list_empty_create_btn);
        // The write button must be visible in that layout and carry the list's write label.
        assertTrue(write.isShown() && none.getString(R.string.koubei_list_create).equals(write.getText().toString()));

        // Offline the list shows the network error view; its retry loads the rows once online.
        ScreenSteps.offline();
        // Opened while offline, so the load fails and the error view must show.
        KouBeiListActivity offline = AppHost.launch(reviewsOf("101", "朗逸", "1"));
        // Waits the full 1000 ms, because there is no row to wait for.
        AppHost.waitFor(1000, () -> false);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.loading_error_layout).getVisibility());
        ScreenSteps.online();
        // Tapping the error layout retries the load, now with the network back.
        offline.findViewById(R.id.loading_error_layout).performClick();
        AdapterView<?> rowsView = offline.findViewById(R.id.koubei_list_view);
        // At least two rather than exactly two, since the first test may already have added a
        // third review to serial 101 in this JVM.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(rowsView).size() >= 2));

        // The first page: nothing chosen, the model is asked for first; the dealer needs a city.
        KouBeiCreateFirstActivity first = Robolectric.buildActivity(KouBeiCreateFirstActivity.class,
                new Intent().putExtra("serial_id", "101").putExtra("serial_name", "朗逸").putExtra("brandid", "1")).setup().get();
        // Clears the intents recorded so far, so the check below sees only what the button click
        // starts.
        ScreenSteps.forgetStarted(first);
        // Nothing is chosen yet, so the model's warning is the one shown first.
        first.findViewById(R.id.koubei_list_empty_create_btn).performClick();
        assertEquals(first.getString(R.string.koubei_create_first_car_model_empty_warn), lastToast());
        // A null next intent means the click did not move on to the second page; String.valueOf
        // prints any intent that was started.
        Intent started = shadowOf(first).getNextStartedActivity();
        assertTrue(String.valueOf(started), started == null);

        // The second page refuses an empty title, then an advantage under ten characters.
        KouBeiCreateSecondActivity second = Robolectric.buildActivity(KouBeiCreateSecondActivity.class,
                new Intent().putExtra("koubei_param_koubeicreatemodel", new com.tencent.qqcar.model.KoubeiCreateModel())).setup().get();
        // The model passed in is empty, so the title is the first field refused.
        second.findViewById(R.id.koubei_create_second_commit_btn).performClick();
        assertEquals(second.getString(R.string.koubei_create_second_title_empty_warn), lastToast());
        ((EditText) second.findViewById(R.id.koubei_create_second_title_et)).setText("好车");
        ((EditText) second.findViewById(R.id.koubei_create_second_advantage_et)).setText("省油");
        // Two characters of advantage fall below the ten that this warning asks for.
        second.findViewById(R.id.koubei_create_second_commit_btn).performClick();
        assertEquals(second.getString(R.string.koubei_create_second_advantage_empty_warn), lastToast());
        // A refused submit leaves the page open.
        assertTrue(!second.isFinishing());

        // Owner certification without a model is refused.
        OwnerCertificationActivity certify = Robolectric.buildActivity(OwnerCertificationActivity.class).setup().get();
        // Submitted with no model chosen, so the certification page refuses and toasts its model
        // error.
        certify.findViewById(R.id.owner_certify_submit_tv).performClick();
        assertEquals(certify.getString(R.string.owner_certification_model_error), lastToast());
    }

    /**
     * Opens the detail straight from its extras; review 5002 starts with three likes.
     */
    @Test
    public void likingAReviewCountsOnce() {
        KouBeiDetailActivity detail = Robolectric.buildActivity(KouBeiDetailActivity.class, new Intent()
                .putExtra("serial_id", "101").putExtra("serial_name", "朗逸").putExtra("koubei_param_commentid", "5002")).setup().get();
        TextView likes = detail.findViewById(R.id.item_koubei_detail_foot_like_value_tv);
        // The like count shows only after the detail has loaded.
        assertTrue(AppHost.waitFor(5000, () -> "3".equals(likes.getText().toString())));
        detail.findViewById(R.id.item_koubei_detail_foot_like_key_tv).performClick();
        // The first tap is sent to the server and raises the count from 3 to 4.
        assertTrue(AppHost.waitFor(5000, () -> "4".equals(likes.getText().toString())));
        detail.findViewById(R.id.item_koubei_detail_foot_like_key_tv).performClick();
        // Waits the full second, so any late change from the second tap would show before the
        // check.
        AppHost.waitFor(1000, () -> false);
        // A second like on the same review leaves the count at 4.
        assertEquals("4", likes.getText().toString());
    }

    /**
     * Depth-first search in child order for the first EditText under the view. It returns the view
     * itself if that is an EditText, and null if nothing is found.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole file the server keeps for that kind as UTF-8 text, for example "votes" reads
     * votes.json in the data folder.
     */
    private static String read(String kind) {
        try {
            return new String(Files.readAllBytes(new File(data, kind + ".json").toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so read() can be used inside assertion messages and lambdas; a
            // missing file fails the test here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lists the community tab, then posts a question with a camera picture from the bottom button.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void communityTabListsQuestionsAndAQuestionWithAPictureIsPosted() throws Exception {
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        MainActivity main = ScreenSteps.mainScreen();
        // Page index 2 is the community tab.
        main.selectPage(2);
        // The wait's result is not asserted; the assertEquals below reports the rows it found if
        // the count is wrong.
        AppHost.waitFor(5000, () -> main.findViewById(R.id.main_bbs_all_list) != null
                && dataRows((AdapterView<?>) main.findViewById(R.id.main_bbs_all_list)).size() == 3);
        // The recommended question heads the list; the others are its rows.
        AdapterView<?> all = main.findViewById(R.id.main_bbs_all_list);
        // Three plain rows, with the recommended question held outside them in the list header.
        assertEquals(dataRows(all).toString(), 3, dataRows(all).size());
        assertTrue(dataRows(all).toString(), dataRows(all).toString().contains("卡罗拉冬季油耗多少"));
        // headerTexts reads the ListView's header views, where the recommended question is shown.
        String head = ScreenSteps.headerTexts((android.widget.ListView) all);
        assertTrue(head, head.contains("速腾提车一周感受"));
        AppHost.capture(main, "job10-bbs-tab");

        // The community's bottom button asks a question; an empty one is refused.
        ScreenSteps.forgetStarted(main);
        // The bottom button opens the question form from the main screen.
        main.findViewById(R.id.main_tab_bbs_navi_iv).performClick();
        BBSCreateQuestionActivity create = follow(main, BBSCreateQuestionActivity.class);
        // The bottom bar's album, camera, topic and voice buttons each show a picture.
        for (int button : new int[] {R.id.bbs_create_album_iv, R.id.bbs_create_camera_iv, R.id.bbs_create_tag_iv, R.id.bbs_create_audio_iv}) {
            // Each button must have a drawable set, not just an empty image view.
            assertNotNull(((android.widget.ImageView) create.findViewById(button)).getDrawable());
        }
        TitleBar bar = create.findViewById(R.id.bbs_create_title_tb);
        // The title bar's right button sends the question; with no text it shows the hint as a
        // toast instead.
        bar.getRightButton().performClick();
        assertEquals(create.getString(R.string.bbs_creat_hint), lastToast());

        RecyclerView post = create.findViewById(R.id.bbs_create_list_rv);
        // Lays the screen out on each poll until the RecyclerView has bound a row holding an edit
        // box. The result is not asserted, so the setText below throws if nothing was found.
        AppHost.waitFor(1000, () -> {
            ScreenSteps.layout(create);
            return firstEditText(post) != null;
        });
        // The first edit box in the list is the question row's.
        firstEditText(post).setText("新手第一次上高速要注意什么？");
        // The topic button opens the topics; the question and the bottom bar keep their room.
        View topic = create.findViewById(R.id.bbs_create_tag_iv);
        // Waits until the topic button lies within the window before tapping it.
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.onWindow(topic)));
        topic.performClick();
        // The topics come from the server, so their list fills after the tap.
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.shownTexts(create.findViewById(R.id.bbs_create_tag_btlv)).contains("提车作业")));
        // With the topics open, the question list must still lie within the window and the topic
        // button must still have a visible area.
        assertTrue("question " + post.getHeight(), ScreenSteps.onWindow(post) && topic.getGlobalVisibleRect(new Rect()));

        // A picture from the camera: it is compressed, shown as a row and uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marks external storage as mounted, so the app can name a file there for the photo.
        ScreenSteps.storageMounted();
        // Clears earlier intents, so nextStarted returns the camera intent.
        ScreenSteps.forgetStarted(create);
        create.findViewById(R.id.bbs_create_camera_iv).performClick();
        Intent asked = AppHost.nextStarted(create, 3000);
        assertNotNull(asked);
        // IMAGE_CAPTURE is the system camera's action.
        assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
        // The app names the output file in the "output" extra, as the camera intent expects; the
        // test writes the photo there in place of a camera.
        File picture = new File(((Uri) asked.getParcelableExtra("output")).getPath());
        // Creates the folders so the file can be opened for writing.
        picture.getParentFile().mkdirs();
        // A 640 × 480 picture in one solid colour, saved as JPEG at quality 90, gives the app a
        // real image to compress.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The row count is kept so the picture's new row can be seen as a rise over it.
        int rowsBefore = post.getAdapter().getItemCount();
        // The result carries no data, so the app has to read the file it named itself.
        shadowOf(create).receiveResult(asked, Activity.RESULT_OK, null);
        // The picture is compressed and added as a row on its own time, so this waits up to 8000
        // ms.
        assertTrue(AppHost.waitFor(8000, () -> post.getAdapter().getItemCount() > rowsBefore));
        // The server notes each upload in uploads.json, and a "/uploads/" path there shows the
        // picture arrived.
        assertTrue(AppHost.waitFor(8000, () -> read("uploads").contains("/uploads/")));
        // A long press on the picture's handle starts a drag: the picture shrinks to 100dp; dropping
        // it brings its full size back.
        ScreenSteps.layout(create);
        // Position 1 holds the picture row; the screen is laid out first so its holder exists.
        post.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new_post_handle).performLongClick();
        ScreenSteps.layout(create);
        // 100dp in pixels at this screen's density: at xxhdpi the density is 3, giving 300.
        int compact = Math.round(100 * create.getResources().getDisplayMetrics().density);
        assertEquals(compact, post.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new_post_image).getHeight());
        // An ACTION_UP sent to the list ends the drag, as lifting the finger would.
        post.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // The picture's height is read again after each layout until it grows past the 100dp size.
        assertTrue(AppHost.waitFor(2000, () -> {
            ScreenSteps.layout(create);
            return post.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new_post_image).getHeight() > compact;
        }));

        // Sends the question with its picture.
        bar.getRightButton().performClick();
        // The form closes only after the server accepts the post.
        assertTrue(AppHost.waitFor(8000, create::isFinishing));

        // The server keeps the picture's address; the tab reloads: the new question comes first
        // (so the recommended one is a plain row), with its text and the signed-in author.
        assertTrue(read("bbsarticles"), read("bbsarticles").contains("/uploads/"));
        // Worked count: three rows before, plus the recommended question now shown as a row, plus
        // the new question, gives five. The wait's result is not asserted; the check below reports
        // the rows.
        AppHost.waitFor(5000, () -> dataRows(all).size() == 5);
        assertEquals(dataRows(all).toString(), 5, dataRows(all).size());
        // The newest question comes first, with the signed-in name and the text typed above.
        assertTrue(dataRows(all).get(0), dataRows(all).get(0).contains("车友小李")
                && dataRows(all).get(0).contains("新手第一次上高速要注意什么？"));
        // My community lists it with its text.
        AdapterView<?>[] pages = minePages(AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.BBSMineActivity.class)));
        // My questions' list (index 0) must hold the question just posted.
        assertTrue(dataRows(pages[0]).toString(), dataRows(pages[0]).toString().contains("新手第一次上高速要注意什么？"));
    }

    /**
     * Builds the question form and checks how its rows behave when a row is reused.
     */
    @Test
    public void aQuestionRowTakenForABodyRowShowsTheWholeBody() {
        ScreenSteps.signIn();
        BBSCreateQuestionActivity create = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), BBSCreateQuestionActivity.class));
        RecyclerView post = create.findViewById(R.id.bbs_create_list_rv);
        // Lays the screen out on each poll until the body row at position 1 is bound.
        assertTrue(AppHost.waitFor(1000, () -> {
            ScreenSteps.layout(create);
            return post.findViewHolderForAdapterPosition(1) != null;
        }));
        // The body row takes more than the question's 100 characters.
        EditText body = post.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new_post_content_et);
        // The body is focused before typing, as a user's tap would do.
        body.requestFocus();
        // 120 copies of the same character, made by replacing the zero chars of a new array, which
        // is more than the question's 100.
        String text = new String(new char[120]).replace('\0', '路');
        body.setText(text);
        // The question's row, scrolled off, is bound again for the body row, as the list reuses it.
        RecyclerView.ViewHolder row = post.getAdapter().createViewHolder(post, 1);
        post.getAdapter().bindViewHolder(row, 0);
        post.getAdapter().bindViewHolder(row, 1);
        assertEquals(text, ((EditText) row.itemView.findViewById(R.id.new_post_content_et)).getText().toString());
    }

    /**
     * Opens a vote from the vote list and checks its result page's buttons.
     */
    @Test
    public void askFriendsListsVotesAndAClosedVoteOffersDeleteAndShareResult() {
        ScreenSteps.signIn();
        com.tencent.qqcar.ui.AskFriendActivity votes = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.AskFriendActivity.class));
        // The frame layout wraps a pull-to-refresh ListView, which is the AdapterView holding the
        // votes.
        AdapterView<?> list = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) votes.findViewById(R.id.ask_friend_listview_framelayout))
                .getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).toString().contains("速腾和卡罗拉选哪个")));
        ScreenSteps.forgetStarted(votes);
        // Taps the row whose text holds that question.
        ScreenSteps.clickRow(list, "速腾和卡罗拉选哪个");
        com.tencent.qqcar.ui.AskFriendVoteResultActivity result = follow(votes, com.tencent.qqcar.ui.AskFriendVoteResultActivity.class);
        // The result page shows the vote's web page; the host's web engine reports it loaded.
        android.webkit.WebView page = result.findViewById(R.id.ask_friend_result_webview);
        // The page's URL must name vote 13001, the vote behind that row.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("13001"));
        // Its buttons show once the page has loaded, not before.
        View delete = result.findViewById(R.id.ask_friend_result_delete_btn);
        assertTrue(!delete.isShown());
        // Robolectric's WebView only records the URL, so the page's client is told directly that
        // loading finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // isShown is polled because the buttons are shown after the finished-loading callback.
        assertTrue(AppHost.waitFor(2000, delete::isShown));
        assertEquals(result.getString(R.string.ask_friend_result_delete_vote),
                ((TextView) result.findViewById(R.id.ask_friend_result_delete_btn)).getText().toString());
        assertEquals(result.getString(R.string.ask_friend_result_share_vote_result),
                ((TextView) result.findViewById(R.id.ask_friend_result_share_btn)).getText().toString());
    }

    /**
     * Opens the community search from the tab and searches for one keyword.
     */
    @Test
    public void communitySearchFindsQuestionsByKeyword() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(2);
        // Waits for the search button to appear; the result is not asserted, so a missing button
        // fails at the click.
        AppHost.waitFor(3000, () -> main.findViewById(R.id.home_bbs_navigation_search_aiv) != null);
        ScreenSteps.forgetStarted(main);
        // Butterknife lets one tap through per frame; an earlier test's last tap on a view that
        // was never shown again leaves that guard closed in this JVM, so it is opened as a frame would.
        java.lang.reflect.Field tapGuard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapGuard.setAccessible(true);
        // The field is static, so the reflective set takes null as its target and affects every
        // debouncing listener.
        tapGuard.set(null, true);
        main.findViewById(R.id.home_bbs_navigation_search_aiv).performClick();
        com.tencent.qqcar.ui.BBSSearchActivity search = follow(main, com.tencent.qqcar.ui.BBSSearchActivity.class);

        // A keyword from the keyboard lists the questions that hold it.
        EditText box = search.findViewById(R.id.bbs_search_keyword_edit);
        box.setText("油耗");
        // IME_ACTION_SEARCH acts as the keyboard's search key on the box.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AdapterView<?> results = ((com.tencent.qqcar.ui.view.PullRefreshListView) search.findViewById(R.id.bbs_search_result_list_pl));
        // Waits for the result list's adapter and at least one row.
        assertTrue(AppHost.waitFor(5000, () -> results.getAdapter() != null && dataRows(results).size() > 0));
        // Only one of the stored questions holds the keyword.
        assertEquals(dataRows(results).toString(), 1, dataRows(results).size());
        assertTrue(dataRows(results).get(0), dataRows(results).get(0).contains("卡罗拉冬季油耗多少"));
        // The results take the place of the history and hot tags; 取消 closes the screen.
        assertTrue("hot tags put away", !search.findViewById(R.id.bbs_search_list_lv).isShown());
        assertEquals("取消", ((TextView) search.findViewById(R.id.bbs_search_car_cancel_btn)).getText().toString());
        // The search took the focus off the box to a button that is not seen: nothing drawn in its place.
        View focus = search.findViewById(R.id.bbs_search_focus_btn);
        // The focus button takes focus, so the keyword box loses it.
        assertTrue(focus.isFocused() && !box.isFocused());
        // drawnOn checks whether anything of the focus button was drawn on the screen.
        assertTrue("focus button drawn", !ScreenSteps.drawnOn(search, focus));
        AppHost.capture(search, "job10-bbs-search");
    }

    /**
     * Follows a reply from the question's web page through the reply screen and back to the page's
     * own script.
     */
    @Test
    public void aReplyWrittenForAQuestionGoesBackToItsPage() throws Exception {
        ScreenSteps.signIn();
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(2);
        assertTrue(AppHost.waitFor(5000, () -> main.findViewById(R.id.main_bbs_all_list) != null
                && dataRows((AdapterView<?>) main.findViewById(R.id.main_bbs_all_list)).size() >= 3));
        ScreenSteps.forgetStarted(main);
        // Row 0 opens the question, which is shown as a web page.
        ScreenSteps.clickRow((AdapterView<?>) main.findViewById(R.id.main_bbs_all_list), 0);
        com.tencent.qqcar.ui.CommonWebPageActivity question = follow(main, com.tencent.qqcar.ui.CommonWebPageActivity.class);
        android.webkit.WebView web = question.findViewById(R.id.webpage_webview);
        // The page URL is kept to fetch the page's script and to post the reply against it.
        String pageUrl = shadowOf(web).getLastLoadedUrl();

        // The question's page asks for a reply to one of its answers.
        WebJobTest.callBridge(web, "{\"method\":\"replyBBS\",\"types\":[\"string\",\"string\"],"
                + "\"args\":[\"车友2\",\"onReply\"],\"instanceName\":\"qqcar\"}");
        // The bridge call starts the reply screen for a result.
        Intent asked = AppHost.nextStarted(question, 3000);
        assertEquals(com.tencent.qqcar.ui.BBSReplyQuestionActivity.class.getName(), asked.getComponent().getClassName());
        com.tencent.qqcar.ui.BBSReplyQuestionActivity reply = AppHost.launch(asked);
        EditText box = reply.findViewById(R.id.bbs_reply_content_et);
        // The hint is "@" followed by the name passed through the bridge.
        assertEquals("@车友2", box.getHint().toString());
        // The voice panel's 好的 shows only with that panel.
        assertTrue(!reply.findViewById(R.id.bbs_voice_done_tv).isShown());

        // Empty, the reply button is off and sends nothing.
        View send = reply.findViewById(R.id.bbs_reply_btn);
        // With the box empty, the send button starts out disabled.
        assertTrue(!send.isEnabled());
        assertEquals(reply.getString(R.string.btn_submit_text), ((TextView) send).getText().toString());
        // Clicking the disabled button does nothing, so the screen stays open.
        send.performClick();
        assertTrue(!reply.isFinishing());

        box.setText("冬天市区大概八个油");
        // Any text in the box enables the button.
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(reply.isFinishing());
        // The reply screen's result is handed back to the question page, which passes it on to the
        // page's script.
        shadowOf(question).receiveResult(asked, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The page's script gets the reply to post it.
        String js = shadowOf(web).getLastLoadedUrl();
        // The app calls back into the page by loading a javascript: URL that names the callback
        // from the bridge call and carries the reply.
        assertTrue(js, js.startsWith("javascript:window[\"onReply\"]") && js.contains("冬天市区大概八个油"));

        // The page's script (run under Rhino) posts it with the cookies the app set for the page; it is listed by its author.
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        try {
            // Level -1 runs the scripts in Rhino's interpreter instead of compiling them into Java
            // classes.
            rhino.setOptimizationLevel(-1);
            org.mozilla.javascript.Scriptable scope = rhino.initStandardObjects();
            // The shim makes the global object act as window, stubs location.reload, and gives
            // XMLHttpRequest open and send methods that only record the URL and body into sent.
            rhino.evaluateString(scope, "var window = this, sent = {}, location = {reload: function () {}}; function XMLHttpRequest() {"
                    + " this.open = function (m, u) { sent.url = u; }; this.setRequestHeader = function () {};"
                    + " this.send = function (body) { sent.body = body; }; }", "shim", 1, null);
            // The regex keeps only the text of the last <script> block of the fetched page; (?s)
            // lets the dots match across line breaks.
            rhino.evaluateString(scope, AppHost.fetch(pageUrl).replaceAll("(?s).*<script>(.*)</script>.*", "$1"), pageUrl, 1, null);
            // Runs the javascript: URL's code without its prefix, so the page's callback builds
            // the request into sent.
            rhino.evaluateString(scope, js.substring("javascript:".length()), "reply", 1, null);
            // The URL the script recorded may be relative, so it is resolved against the page URL.
            java.net.URL to = new java.net.URL(new java.net.URL(pageUrl), String.valueOf(rhino.evaluateString(scope, "sent.url", "url", 1, null)));
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) to.openConnection();
            post.setDoOutput(true);
            // The body is sent as a form, the type the request is written in.
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // (Robolectric's cookie store matches a host against a cookie's domain the wrong way round: asked by domain.)
            post.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie("." + to.getHost().replaceFirst("^[^.]*\\.", "")));
            post.getOutputStream().write(String.valueOf(rhino.evaluateString(scope, "sent.body", "body", 1, null)).getBytes(StandardCharsets.UTF_8));
            // Reading the response code sends the request; 200 means the server took the reply.
            assertEquals(200, post.getResponseCode());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        String listed = AppHost.fetch(pageUrl);
        // The page fetched again lists the reply after the default signed-in user's name.
        assertTrue(listed, listed.contains("车友小王：冬天市区大概八个油"));
    }

    /**
     * Taps the topic in front of a question's text and checks the topic's own list and its state
     * filter.
     */
    @Test
    public void aRowsTopicListsTheTopicsQuestions() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(2);
        assertTrue(AppHost.waitFor(5000, () -> main.findViewById(R.id.main_bbs_all_list) != null
                && dataRows((AdapterView<?>) main.findViewById(R.id.main_bbs_all_list)).toString().contains("卡罗拉冬季油耗多少")));
        // A tap on the topic in front of a row's text.
        AdapterView<?> all = main.findViewById(R.id.main_bbs_all_list);
        // Builds each row view in turn to find the row holding the target question.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            if (ScreenSteps.texts(row).contains("卡罗拉冬季油耗多少")) {
                TextView content = row.findViewById(R.id.item_bbs_main_content_tv);
                // The content's text is Spanned because the topic in front of it is a clickable
                // span.
                android.text.Spanned text = (android.text.Spanned) content.getText();
                ScreenSteps.forgetStarted(main);
                // The first TopicSpan's onClick is called directly, as a tap on the topic would
                // do.
                text.getSpans(0, text.length(), com.tencent.qqcar.ui.adapter.BBSMainAdapter.TopicSpan.class)[0].onClick(content);
                break;
            }
        }
        com.tencent.qqcar.ui.BBSListFromTopicActivity topic = follow(main, com.tencent.qqcar.ui.BBSListFromTopicActivity.class);
        // The topic screen's header shows the topic's name.
        assertEquals("购车咨询", ((TextView) topic.findViewById(R.id.bbs_special_tag_tv)).getText().toString());
        AdapterView<?> list = topic.findViewById(R.id.bbs_special_list);
        assertTrue(AppHost.waitFor(5000, () -> list.getVisibility() == View.VISIBLE && dataRows(list).size() > 0));
        // The topic holds just the one stored question.
        assertEquals(dataRows(list).toString(), 1, dataRows(list).size());
        assertTrue(dataRows(list).get(0), dataRows(list).get(0).contains("卡罗拉冬季油耗多少"));
        // The ask button must have a drawable set.
        assertNotNull(((android.widget.ImageView) topic.findViewById(R.id.bbs_special_create_ask)).getDrawable());
        AppHost.capture(topic, "job10-bbs-topic");

        // The state filter: the topic has no solved question.
        topic.findViewById(R.id.bbs_special_state_tv).performClick();
        // The states list sits inside the filter view that the state label opened.
        AdapterView<?> states = topic.findViewById(R.id.bbs_special_filer_view).findViewById(R.id.view_filter_list);
        // Position 2 is the third state in the array, the solved state that the existing comment
        // names.
        states.performItemClick(null, 2, 2);
        // With no question in that state, the list is hidden and the loading view takes its place.
        assertTrue(AppHost.waitFor(5000, () -> list.getVisibility() == View.GONE
                && topic.findViewById(R.id.bbs_special_loading_view).getVisibility() == View.VISIBLE));
        // The state label takes the text of the state picked from the same array.
        assertEquals(topic.getResources().getStringArray(R.array.bbs_latest_state_array)[2],
                ((TextView) topic.findViewById(R.id.bbs_special_state_tv)).getText().toString());
    }

    /**
     * Opens the latest-questions page of the community tab and its state filter drawer.
     */
    @Test
    public void aFilterOnTheLatestTabOpensItsDrawerOverTheList() {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(2);
        // The community pager exists only once the tab's views have been built.
        assertTrue(AppHost.waitFor(3000, () -> main.findViewById(R.id.home_bbs_viewpager) != null));
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.home_bbs_viewpager)).setCurrentItem(1);
        // The latest page's views are built after the pager moves to it.
        assertTrue(AppHost.waitFor(3000, () -> main.findViewById(R.id.main_bbs_latest_state_tv) != null));
        View state = main.findViewById(R.id.main_bbs_latest_state_tv);
        // The state label's parent holds the drawer and the filter view.
        ViewGroup tab = (ViewGroup) state.getParent();
        // The state filter slides in as the drawer over the latest questions, with the states to pick.
        state.performClick();
        android.support.v4.widget.DrawerLayout drawer = tab.findViewById(R.id.discount_slide_view);
        View filter = tab.findViewById(R.id.main_bbs_latest_filer_view);
        // Frames drawn at the window's own size run the pager's and the drawer's slides.
        View window = main.getWindow().getDecorView();
        // The frame is drawn into a bitmap the size of the window's decor view.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Each poll draws one full frame, which moves the pager's and the drawer's slides forward
        // until the drawer is open.
        assertTrue(AppHost.waitFor(3000, () -> {
            window.draw(frame);
            return drawer.isDrawerOpen(filter);
        }));
        // The filter lists the states, so the second state's name is among its rows.
        assertTrue(dataRows((AdapterView<?>) filter.findViewById(R.id.view_filter_list)).toString()
                .contains(main.getResources().getStringArray(R.array.bbs_latest_state_array)[1]));
        // No loading spinner covers the states.
        assertEquals(View.GONE, filter.findViewById(R.id.view_filter_loading).getVisibility());
    }

    /**
     * Reads both lists of my community.
     */
    @Test
    public void myCommunityListsMyQuestionsAndTheOnesIAnswered() throws Exception {
        ScreenSteps.signIn();
        com.tencent.qqcar.ui.BBSMineActivity mine = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.BBSMineActivity.class));
        AdapterView<?>[] pages = minePages(mine);
        String asked = dataRows(pages[0]).toString();
        // My questions hold the two stored ones that are mine, and not a question by someone else.
        assertTrue(asked, asked.contains("速腾提车一周感受") && asked.contains("第一次保养需要注意什么") && !asked.contains("汉的续航"));
        // (An answer posted by another test of this class lists its question here too.)
        String answered = dataRows(pages[1]).toString();
        assertTrue(answered, answered.contains("卡罗拉冬季油耗多少") && !answered.contains("汉的续航") && !answered.contains("第一次保养"));
        AppHost.capture(mine, "job10-bbs-mine");
    }

    /** My community's two lists (my questions, the ones I answered), once both have rows. */
    private static AdapterView<?>[] minePages(com.tencent.qqcar.ui.BBSMineActivity mine) {
        // Index 0 is my questions and index 1 the answered ones, chosen by each fragment's
        // "param_is_reply" argument, so the fragments' order does not matter.
        AdapterView<?>[] pages = new AdapterView<?>[2];
        assertTrue(AppHost.waitFor(5000, () -> {
            for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
                // Only fragments whose views have been made are read; the others are picked up on
                // a later poll.
                if (f.getView() != null) {
                    pages[f.getArguments().getBoolean("param_is_reply") ? 1 : 0] = f.getView().findViewById(R.id.hotlist_listview);
                }
            }
            // Polling goes on until both lists exist and hold rows, and the assertion fails after
            // 5000 ms.
            return pages[0] != null && pages[1] != null && dataRows(pages[0]).size() > 0 && dataRows(pages[1]).size() > 0;
        }));
        return pages;
    }

    /**
     * Picks two choices on the buy-car help screen and checks the question it writes.
     */
    @Test
    public void buyCarHelpOffersTheServersChoicesAndWritesTheQuestion() throws Exception {
        ScreenSteps.signIn();
        com.tencent.qqcar.ui.BBSBuyCarHelpActivity help = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.BBSBuyCarHelpActivity.class));
        // The choices come from the server, so the screen is laid out on each poll until "SUV"
        // appears.
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(help);
            return ScreenSteps.findText(help.getWindow().getDecorView(), "SUV") != null;
        }));
        TitleBar bar = help.findViewById(R.id.bbs_buy_car_titlebar);
        // The send button stays off until choices are made.
        assertTrue(!bar.getRightButton().isEnabled());
        ScreenSteps.clickText(help, "SUV");
        ScreenSteps.clickText(help, "家用");
        String text = ((TextView) help.findViewById(R.id.bbs_buy_car_result_tv)).getText().toString();
        // The result text is built from both choices in fixed phrases.
        assertTrue(text, text.contains("想买一辆SUV") && text.contains("主要用于家用"));
        // With both choices made, the send button is enabled.
        assertTrue(bar.getRightButton().isEnabled());
        AppHost.capture(help, "job10-bbs-buy-car-help");
    }

    @Test
    public void backingOutOfSignInClosesTheBuyCarHelp() {
        // Back from sign-in still signed out: the screen closes, and sign-in does not open again.
        com.tencent.qqcar.ui.BBSBuyCarHelpActivity help = ScreenSteps.backOutOfSignIn(com.tencent.qqcar.ui.BBSBuyCarHelpActivity.class);
        assertTrue(help.isFinishing());
        // nextStarted returns null when nothing is started within 1000 ms.
        assertNull(AppHost.nextStarted(help, 1000));
    }

    /**
     * Starts a vote on two cars, then closes it from its result page.
     */
    @Test
    public void aVoteStartedWithTwoCarsIsStoredAndListed() throws Exception {
        ScreenSteps.signIn();
        com.tencent.qqcar.ui.AskFriendActivity votes = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.AskFriendActivity.class));
        ScreenSteps.forgetStarted(votes);
        TextView startVote = votes.findViewById(R.id.ask_friend_start_vote_btn);
        assertEquals(votes.getString(R.string.ask_friend_start_vote), startVote.getText().toString());
        startVote.performClick();
        com.tencent.qqcar.ui.AskFriendStartVoteActivity start = follow(votes, com.tencent.qqcar.ui.AskFriendStartVoteActivity.class);
        TextView go = start.findViewById(R.id.ask_friend_start_vote_btn);
        // The start button stays off until two cars are chosen.
        assertTrue(!go.isEnabled());
        assertEquals(start.getString(R.string.ask_friend_start_vote), go.getText().toString());
        assertEquals(start.getString(R.string.compare_add_model), ((TextView) start.findViewById(R.id.ask_friend_add_btn)).getText().toString());

        // Two cars picked with the add button (the brand list hands back the serial chosen).
        for (String[] car : new String[][] {{"101", "速腾"}, {"103", "卡罗拉"}}) {
            // Each tap on the add button opens the brand list for a result.
            start.findViewById(R.id.ask_friend_add_btn).performClick();
            Intent pick = AppHost.nextStarted(start, 3000);
            assertEquals(com.tencent.qqcar.ui.CarBrandActivity.class.getName(), pick.getComponent().getClassName());
            // The brand list is not run; the caller gets a "car" extra holding the serial's id and
            // name, as that list would return it.
            shadowOf(start).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("car", new com.tencent.qqcar.model.Car(car[0], car[1])));
            // Waits the full 300 ms so the new car's row is added before the next pick.
            AppHost.waitFor(300, () -> false);
        }
        AdapterView<?> cars = start.findViewById(R.id.ask_friend_listview_framelayout);
        // The two picks make two rows.
        assertEquals(2, dataRows(cars).size());
        // A vote needs two chosen cars.
        ScreenSteps.clickRow(cars, 0);
        assertTrue(!go.isEnabled());
        ScreenSteps.clickRow(cars, 1);
        // Choosing the second car enables the start button; one chosen car is not enough.
        assertTrue(go.isEnabled());
        ScreenSteps.forgetStarted(start);
        go.performClick();
        // Starting the vote opens the vote list, whose intent is kept to open the list again
        // later.
        Intent back = AppHost.nextStarted(start, 5000);
        assertNotNull(back);
        assertTrue(start.isFinishing());
        // The server keeps the chosen serial ids in pick order, joined by a comma.
        assertTrue(read("votes"), read("votes").contains("\"sids\": \"101,103\""));

        // The vote list shows the new, open vote first; its result page offers to close it.
        com.tencent.qqcar.ui.AskFriendActivity listed = AppHost.launch(back);
        AdapterView<?> list = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) listed.findViewById(R.id.ask_friend_listview_framelayout))
                .getPullToRefreshListView();
        // At least two, since the vote list already holds the stored vote.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).size() >= 2));
        // The new vote comes first with its title and the open status.
        assertTrue(dataRows(list).get(0), dataRows(list).get(0).contains("帮我选车")
                && dataRows(list).get(0).contains(listed.getString(R.string.ask_friend_vote_status_open)));
        ScreenSteps.forgetStarted(listed);
        ScreenSteps.clickRow(list, 0);
        com.tencent.qqcar.ui.AskFriendVoteResultActivity result = follow(listed, com.tencent.qqcar.ui.AskFriendVoteResultActivity.class);
        android.webkit.WebView page = result.findViewById(R.id.ask_friend_result_webview);
        // The result page is the new vote's own.
        com.google.gson.JsonArray stored = com.google.gson.JsonParser.parseString(read("votes")).getAsJsonArray();
        // The new vote's id is read from the last entry in the stored array.
        String voteId = stored.get(stored.size() - 1).getAsJsonObject().get("voteId").getAsString();
        // Fetches the page the WebView was told to load, to read the vote's id and title from its
        // HTML.
        String html = AppHost.fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(html, html.contains("投票 " + voteId + "：") && html.contains("帮我选车"));
        // Marks the page loaded so its buttons show.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHost.waitFor(2000, result.findViewById(R.id.ask_friend_result_delete_btn)::isShown));
        // An open vote offers to close it; the closed vote in the earlier test offers delete
        // instead.
        assertEquals(result.getString(R.string.ask_friend_result_close_vote),
                ((TextView) result.findViewById(R.id.ask_friend_result_delete_btn)).getText().toString());

        // Closed (and the warning confirmed), it is listed as ended once the list is opened again.
        result.findViewById(R.id.ask_friend_result_delete_btn).performClick();
        // The warning dialog's OK button is found by its text and tapped.
        ScreenSteps.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                result.getString(R.string.btn_ok)).performClick();
        // Once closed, the button switches to the delete label.
        assertTrue(AppHost.waitFor(5000, () -> result.getString(R.string.ask_friend_result_delete_vote)
                .equals(((TextView) result.findViewById(R.id.ask_friend_result_delete_btn)).getText().toString())));
        // Relaunching the same intent loads the vote list from the server again.
        com.tencent.qqcar.ui.AskFriendActivity reopened = AppHost.launch(back);
        AdapterView<?> again = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) reopened.findViewById(R.id.ask_friend_listview_framelayout))
                .getPullToRefreshListView();
        // The new vote is still first, now with the closed status.
        assertTrue(AppHost.waitFor(5000, () -> dataRows(again).size() >= 2
                && dataRows(again).get(0).contains(reopened.getString(R.string.ask_friend_vote_status_closed))));
    }
}
