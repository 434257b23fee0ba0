package com.tencent.qqcar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.qqcar.AppHost;
import com.tencent.qqcar.R;
import com.tencent.qqcar.ScreenSteps;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.ui.CSDFragmentActivity;
import com.tencent.qqcar.ui.CalculateActivity;
import com.tencent.qqcar.ui.CarBrandActivity;
import com.tencent.qqcar.ui.CarTypeInfoActivity;
import com.tencent.qqcar.ui.CarseriesDetailActivity;
import com.tencent.qqcar.ui.ChooseCarModelActivity;
import com.tencent.qqcar.ui.ChooseSerialActivity;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.CompareActivity;
import com.tencent.qqcar.ui.CompareDetailActivity;
import com.tencent.qqcar.ui.FindBrandActivity;
import com.tencent.qqcar.ui.FindCarActivity;
import com.tencent.qqcar.ui.FindResultActivity;
import com.tencent.qqcar.ui.HotListActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.ModelDetailActivity;
import com.tencent.qqcar.ui.NewCarListActivity;
import com.tencent.qqcar.ui.NewEnergyFindCarActivity;
import com.tencent.qqcar.ui.PriceDiscountActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.SerialCompareActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.SerialNewsActivity;
import com.tencent.qqcar.ui.SerialPictureActivity;
import com.tencent.qqcar.ui.SerialSameLevelPriceActivity;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs 3, 4, 5 and 8: the brand tab down to a serial's page, finding a car by conditions and by
 * keyword, the compare list, and the purchase calculator with its car picker, on the stand-in
 * server's sample brands, serials, models and configurations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void setUp() {
        ScreenSteps.asAfterStart();
        setOnline(true);
        // The compare list is kept by the model manager across screens (and runs of the sandbox).
        ModelManager.getInstance().clearModels();
    }

    /** Job 3: brand tab -> a brand's serials -> the serial's page with its models on sale. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void brandTabOpensSerialPageWithModels() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(1);
        ListView brands = main.findViewById(R.id.brand_list_plv);
        assertTrue("brand list", AppHost.waitFor(8000, () -> ScreenSteps.dataRows(brands).size() == 5));
        String brandRows = ScreenSteps.dataRows(brands).toString();
        for (String name : new String[] {"大众", "丰田", "本田", "比亚迪", "宝马"}) {
            assertTrue(brandRows, brandRows.contains(name));
        }

        ScreenSteps.clickRow(brands, "丰田");
        ListView serials = main.findViewById(R.id.lv_car);
        assertTrue("serials of the brand", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(serials).toString().contains("汉兰达")));
        String serialRows = ScreenSteps.dataRows(serials).toString();
        assertTrue(serialRows, serialRows.contains("卡罗拉"));
        assertFalse(serialRows, serialRows.contains("速腾"));

        ScreenSteps.clickRow(serials, "卡罗拉");
        Intent next = AppHost.nextStarted(main, 3000);
        assertEquals(SerialDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("serial_id"));
        SerialDetailActivity detail = AppHost.launch(next);
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue("serial header", AppHost.waitFor(5000, () -> "卡罗拉".contentEquals(title.getText())));
        List<String> models = ScreenSteps.dataRows(detail.findViewById(R.id.serial_detail_listview));
        assertEquals(models.toString(), 2, models.size());
        assertTrue(models.toString(), models.get(0).contains("2024款 1.5L 自动 舒适版"));
        assertTrue(models.toString(), models.get(1).contains("2024款 2.0T 双离合 豪华版"));
        AppHost.capture(detail, "job3-serial-detail");
        // The title (a tap takes the list back to the top) has its word.
        assertEquals("车系详情", ((TextView) detail.findViewById(R.id.serial_detail_title_tv)).getText().toString());
        // Its share goes out under the serial's brand and name, with its price and the page's picture.
        detail.findViewById(R.id.serial_detail_share_iv).performClick();
        com.tencent.qqcar.share.ShareManager share = com.tencent.qqcar.share.ShareManager.getInstance();
        assertEquals("丰田 卡罗拉|指导价：10.98-15.98万", share.getShareContent() + "|" + share.getShareTitle());
        assertEquals(((com.tencent.qqcar.ui.view.AsyncImageView) detail.findViewById(R.id.csd_header_aiv)).getUrl(), share.getImageUrl());
        // The serial's flash sale: a tap on its title opens the offer's page.
        ScreenSteps.clickText(detail, "卡罗拉2.0T豪华版限时抢购");
        assertEquals("http://shop.vehicle.example/?modelid=1031",
                ((WebViewEntity) AppHost.nextStarted(detail, 3000).getParcelableExtra("web_entity")).getUrl());

        // A model without a limited offer shows no 立即抢购; 1031's offer shows, and its 立即抢购 opens the offer's page.
        ScreenSteps.clickRow(detail.findViewById(R.id.serial_detail_listview), "2024款 1.5L 自动 舒适版");
        ModelDetailActivity plain = AppHost.launch(AppHost.nextStarted(detail, 3000));
        TextView plainName = plain.findViewById(R.id.cmd_header_name);
        assertTrue("model page", AppHost.waitFor(5000, () -> plainName.getText().toString().contains("舒适版")));
        assertFalse("no offer, no 立即抢购", plain.findViewById(R.id.csd_header_mall_btn).isShown());
        // The bottom bar's 询底价 and 贷款 lie on a phone's screen with their words; the dealer's call button has its picture.
        ScreenSteps.layout(plain);
        TextView enquiry = plain.findViewById(R.id.model_detail_enquiry), loan = plain.findViewById(R.id.model_detail_loan_tv);
        assertEquals("询底价|贷款", enquiry.getText() + "|" + loan.getText());
        assertTrue(enquiry.getGlobalVisibleRect(new android.graphics.Rect()) && loan.getGlobalVisibleRect(new android.graphics.Rect()));
        assertNotNull(((android.widget.ImageView) plain.findViewById(R.id.cmd_header_dealer_call)).getDrawable());
        ScreenSteps.clickRow(detail.findViewById(R.id.serial_detail_listview), "2024款 2.0T 双离合 豪华版");
        ModelDetailActivity offer = AppHost.launch(AppHost.nextStarted(detail, 3000));
        TextView mallTitle = offer.findViewById(R.id.csd_header_mall_title);
        assertTrue("offer", AppHost.waitFor(5000, () -> mallTitle.isShown() && "卡罗拉2.0T豪华版限时抢购".contentEquals(mallTitle.getText())));
        assertEquals("13.98万", ((TextView) offer.findViewById(R.id.csd_header_mall_price)).getText().toString());
        View buy = offer.findViewById(R.id.csd_header_mall_btn);
        assertTrue(buy.isShown());
        AppHost.capture(offer, "job3-model-offer");
        buy.performClick();
        Intent mall = AppHost.nextStarted(offer, 3000);
        assertEquals(CommonWebPageActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("http://shop.vehicle.example/?modelid=1031", ((WebViewEntity) mall.getParcelableExtra("web_entity")).getUrl());
    }

    /** The serial page's entries: its own articles, its picture groups, and the serials of its level to compare with. */
    @Test
    public void serialPageEntriesShowItsNewsPicturesAndRivals() throws Exception {
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue(AppHost.waitFor(5000, () -> "速腾".contentEquals(title.getText())));

        detail.findViewById(R.id.csd_header_news).performClick();
        SerialNewsActivity news = AppHost.launch(AppHost.nextStarted(detail, 3000));
        ListView articles = ((PushListViewFrameLayout) news.findViewById(R.id.common_frame_layout)).getPullToRefreshListView();
        assertTrue("articles", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(articles).size() == 2));
        String rows = ScreenSteps.dataRows(articles).toString();
        assertTrue(rows, rows.contains("新款速腾上市") && !rows.contains("卡罗拉双擎"));

        detail.findViewById(R.id.csd_header_pic).performClick();
        SerialPictureActivity pictures = AppHost.launch(AppHost.nextStarted(detail, 3000));
        android.view.ViewGroup groups = pictures.findViewById(R.id.csd_picture_content_layout);
        assertTrue("picture groups", AppHost.waitFor(5000, () -> groups.getChildCount() == 3));
        String names = ScreenSteps.texts(groups);
        assertTrue(names, names.contains("外观") && names.contains("内饰") && names.contains("空间"));

        detail.findViewById(R.id.csd_header_competition).performClick();
        SerialSameLevelPriceActivity rivals = AppHost.launch(AppHost.nextStarted(detail, 3000));
        ListView others = ((PushListViewFrameLayout) rivals.findViewById(R.id.common_frame_layout)).getPullToRefreshListView();
        assertTrue("same level", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(others).size() == 3));
        rows = ScreenSteps.dataRows(others).toString();
        assertTrue(rows, rows.contains("卡罗拉") && rows.contains("思域") && rows.contains("秦PLUS"));
    }

    /** Without a connection the serial page shows the network error; its retry loads the page. */
    @Test
    public void serialPageOfflineShowsRetryThatLoads() {
        setOnline(false);
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "105").putExtra("serial_name", "雅阁"));
        View error = detail.findViewById(R.id.loading_error_layout);
        assertTrue("network error view", AppHost.waitFor(5000, () -> error.isShown()));

        setOnline(true);
        error.performClick();
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue("loaded after retry", AppHost.waitFor(5000, () -> "雅阁".contentEquals(title.getText())));
        assertFalse(error.isShown());
    }

    /** The serial page's stopped models: the row the on-sale new model showed in shows no 新款 for the stopped one. */
    @Test
    public void serialPageStoppedModelsShowNoNewTag() {
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        TextView title = detail.findViewById(R.id.csd_header_title_tv);
        assertTrue(AppHost.waitFor(5000, () -> "速腾".contentEquals(title.getText())));
        ListView list = detail.findViewById(R.id.serial_detail_listview);
        ScreenSteps.layout(detail);
        String row = ScreenSteps.texts(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
        assertTrue(row, row.contains("2024款 2.0T 双离合 豪华版") && row.contains("新款"));

        detail.findViewById(R.id.csd_header_model_unsell).performClick();
        ScreenSteps.layout(detail);
        row = ScreenSteps.texts(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
        assertTrue(row, row.contains("2023款 1.5L 自动 舒适版") && !row.contains("新款"));
    }

    /**
     * The serial page with tabs, opened with the extras the rival strip of the older home tab
     * sends (nothing in the build opens it): overview with the models on sale, pictures,
     * articles, the city's dealers, and the model checked on the overview under compare.
     */
    @Test
    public void serialTabPagesShowOverviewPicturesNewsDealersAndCompare() throws Exception {
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("54", "北京", "4"));
        CSDFragmentActivity csd = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CSDFragmentActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾").putExtra("serial_from", 8));
        TextView title = csd.findViewById(R.id.txt_title_bar);
        assertTrue("overview", AppHost.waitFor(5000, () -> "速腾".contentEquals(title.getText())));
        assertEquals("12.99-17.99万", ((TextView) csd.findViewById(R.id.csd_overview_price)).getText().toString());
        ListView models = csd.findViewById(R.id.csd_overview_list);
        assertEquals(ScreenSteps.dataRows(models).toString(), 1, ScreenSteps.dataRows(models).size());
        assertTrue(ScreenSteps.dataRows(models).toString(), ScreenSteps.dataRows(models).get(0).contains("2024款 2.0T 双离合 豪华版"));
        java.util.function.Supplier<android.widget.CheckedTextView> compareBox = () -> models.getAdapter()
                .getView(models.getHeaderViewsCount(), null, models).findViewById(R.id.csd_model_btn_compare_ct);
        compareBox.get().performClick();
        assertTrue("checked for compare", AppHost.waitFor(3000, () -> ModelManager.getInstance().getModels().size() == 1));
        // The row shows the tick, and a second tap takes the model out of the compare list again.
        assertTrue("row ticked", AppHost.waitFor(3000, () -> compareBox.get().isChecked()));
        compareBox.get().performClick();
        assertTrue("unticked", AppHost.waitFor(3000, () -> ModelManager.getInstance().getModels().isEmpty() && !compareBox.get().isChecked()));
        compareBox.get().performClick();
        assertTrue("checked again", AppHost.waitFor(3000, () -> ModelManager.getInstance().getModels().size() == 1));
        AppHost.capture(csd, "job3-serial-tabs");

        // The host's TabHost keeps the tabs itself (its widget stays empty): a tab is chosen as a tap would.
        TabHost tabs = csd.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        GridView pictures = csd.findViewById(R.id.csd_picture_grid);
        assertTrue("pictures", AppHost.waitFor(3000, () -> pictures.getAdapter().getCount() == 2));
        tabs.setCurrentTab(2);
        ListView news = csd.findViewById(R.id.csd_news_list);
        assertTrue("articles", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(news).size() == 2));
        assertTrue(ScreenSteps.dataRows(news).toString(), ScreenSteps.dataRows(news).toString().contains("新款速腾上市"));
        tabs.setCurrentTab(3);
        ListView compare = csd.findViewById(R.id.csd_compare_list);
        assertTrue("compared", AppHost.waitFor(3000, () -> ScreenSteps.dataRows(compare).toString().contains("速腾 2024款 2.0T 双离合 豪华版")));
        tabs.setCurrentTab(4);
        ListView dealers = csd.findViewById(R.id.csd_dealer_list);
        assertTrue("dealers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(dealers).size() == 1));
        assertTrue(ScreenSteps.dataRows(dealers).toString(), ScreenSteps.dataRows(dealers).get(0).contains("北京众达"));
    }

    /** Job 4: each condition narrows the count on the confirm bar; the result list holds only those serials. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void findCarConditionsFilterTheResult() throws Exception {
        loadSearchConditions();
        FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        View levels = find.findViewById(R.id.find_level_view);
        assertTrue("conditions shown", AppHost.waitFor(3000, () -> ScreenSteps.findText(levels, "紧凑型车") != null));
        TextView confirm = find.findViewById(R.id.find_confirm_tv);
        // The price title reads as after 重置 from the start, on the window above the price bar.
        ScreenSteps.layout(find);
        TextView priceTitle = find.findViewById(R.id.find_price_tv);
        assertTrue(priceTitle.getText() + "", find.getString(R.string.find_price_tip_all).contentEquals(priceTitle.getText()) && ScreenSteps.drawnOn(find, priceTitle));
        assertEquals("不限", bold(priceTitle.getText()));
        // The 配置 title has its choices drawn right below it; one picked by its word narrows the
        // count and the rows to the serials that have it (无钥匙启动: 途观L, 汉兰达, 汉, 宝马3系, 宝马X3).
        TextView configTitle = find.findViewById(R.id.find_config_tv);
        View configs = find.findViewById(R.id.find_config_view);
        TextView keyless = ScreenSteps.findText(configs, "无钥匙启动");
        assertNotNull("无钥匙启动", keyless);
        find.findViewById(R.id.find_scrollView).scrollTo(0, configTitle.getTop());
        assertTrue("配置 above its choices " + configs.getHeight(), "配置".contentEquals(configTitle.getText()) && configs.getHeight() > 0
                && configTitle.getBottom() == configs.getTop() && ScreenSteps.drawnOn(find, keyless));
        keyless.performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看5个车系".contentEquals(confirm.getText())));
        ScreenSteps.clickText(find, "查看5个车系");
        FindResultActivity keyed = AppHost.launch(AppHost.nextStarted(find, 3000));
        ListView keyedList = ((PushListViewFrameLayout) keyed.findViewById(R.id.find_result_listview)).getPullToRefreshListView();
        assertTrue("keyless rows", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(keyedList).size() == 5));
        String keyedRows = ScreenSteps.dataRows(keyedList).toString();
        assertTrue(keyedRows, keyedRows.contains("途观L") && keyedRows.contains("宝马X3") && !keyedRows.contains("速腾") && !keyedRows.contains("卡罗拉")
                && !keyedRows.contains("雅阁") && !keyedRows.contains("思域") && !keyedRows.contains("秦PLUS"));
        keyless.performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看10个车系".contentEquals(confirm.getText())));

        ScreenSteps.findText(levels, "紧凑型车").performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看4个车系".contentEquals(confirm.getText())));
        ScreenSteps.findText(find.findViewById(R.id.find_country_view), "日系").performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看2个车系".contentEquals(confirm.getText())));
        TextView chosen = find.findViewById(R.id.find_result_tv);
        assertEquals("紧凑型车 | 日系", chosen.getText().toString());

        ScreenSteps.clickText(find, "查看2个车系");
        Intent next = AppHost.nextStarted(find, 3000);
        assertEquals(FindResultActivity.class.getName(), next.getComponent().getClassName());
        FindResultActivity result = AppHost.launch(next);
        ListView list = ((PushListViewFrameLayout) result.findViewById(R.id.find_result_listview)).getPullToRefreshListView();
        assertTrue("result rows", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 2));
        String rows = ScreenSteps.dataRows(list).toString();
        assertTrue(rows, rows.contains("卡罗拉") && rows.contains("思域"));
        // Both sorts, 关注 and 价格, lie on a phone's screen.
        ScreenSteps.layout(result);
        assertTrue("价格", result.findViewById(R.id.find_result_sort_by_price_rb).getGlobalVisibleRect(new android.graphics.Rect()));
        AppHost.capture(result, "job4-find-result");
        assertPriceSorts(result, "卡罗拉", "思域");
    }

    /**
     * Conditions that no serial meets disable the confirm bar; reset clears them and counts all again;
     * the price bar at 20万以上 lists the serials from 20万 up, and back at its ends all of them.
     */
    @Test
    public void findCarWithoutMatchDisablesConfirmAndResetClears() {
        loadSearchConditions();
        FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        View levels = find.findViewById(R.id.find_level_view);
        assertTrue(AppHost.waitFor(3000, () -> ScreenSteps.findText(levels, "中大型车") != null));
        TextView confirm = find.findViewById(R.id.find_confirm_tv);

        ScreenSteps.findText(levels, "中大型车").performClick();
        ScreenSteps.findText(find.findViewById(R.id.find_country_view), "日系").performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "没有符合条件的车系".contentEquals(confirm.getText())));
        assertFalse(find.findViewById(R.id.find_confirm_ll).isEnabled());

        ScreenSteps.clickText(find, "重置");
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看10个车系".contentEquals(confirm.getText())));
        assertTrue(find.findViewById(R.id.find_confirm_ll).isEnabled());
        assertEquals("", ((TextView) find.findViewById(R.id.find_result_tv)).getText().toString());
        assertFalse(ScreenSteps.findText(levels, "中大型车").isSelected());
        // The price title's bold is its value alone, after 重置 as after a drag.
        assertEquals("不限", bold(((TextView) find.findViewById(R.id.find_price_tv)).getText()));

        // The price bar's left pin dragged to 20 (the right one at its end): 20万以上, the serials
        // from 20万 up, most followed first.
        ScreenSteps.layout(find);
        RangeBar bar = find.findViewById(R.id.find_price_view);
        TextView price = find.findViewById(R.id.find_price_tv);
        dragPin(bar, 0, 20);
        assertEquals("指导价：20万以上", price.getText().toString());
        assertEquals("20万以上", bold(price.getText()));
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看4个车系".contentEquals(confirm.getText())));
        ScreenSteps.clickText(find, "查看4个车系");
        FindResultActivity result = AppHost.launch(AppHost.nextStarted(find, 3000));
        ListView list = ((PushListViewFrameLayout) result.findViewById(R.id.find_result_listview)).getPullToRefreshListView();
        assertTrue("result rows " + ScreenSteps.dataRows(list), AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 4));
        String[] above = {"途观L", "汉兰达", "宝马3系", "宝马X3"};
        for (int i = 0; i < above.length; i++) {
            assertTrue(ScreenSteps.dataRows(list).toString(), ScreenSteps.dataRows(list).get(i).contains(above[i]));
        }
        // Dragged back to its start, the bar spans every price (不限): all ten serials again.
        dragPin(bar, 20, 0);
        assertEquals("指导价：不限价格", price.getText().toString());
        assertEquals("不限价格", bold(price.getText()));
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看10个车系".contentEquals(confirm.getText())));
    }

    /** A server's condition list with three configurations (fewer than a grid's last block) still shows them under 配置. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void findCarShowsAShortConfigListUnderItsTitle() throws Exception {
        java.io.File dir = AppHost.copyOfServerData("server-configs");
        java.io.File file = new java.io.File(dir, "conditions.json");
        org.json.JSONArray records = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
        org.json.JSONArray configs = records.getJSONObject(0).getJSONArray("config");
        org.json.JSONArray three = new org.json.JSONArray();
        for (int i = 0; i < 3; i++) {
            three.put(configs.get(i));
        }
        records.getJSONObject(0).put("config", three);
        java.nio.file.Files.write(file.toPath(), records.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        standin.StandInServer server = new standin.StandInServer(dir);
        server.start(0);
        server.useAsProxy();
        try {
            assertTrue("conditions", ScreenSteps.checkDataVersion(() -> CarDataCache.loadSearchConfig() != null
                    && CarDataCache.loadSearchConfig().getConfig().size() == 3));
            FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
            View shown = find.findViewById(R.id.find_config_view);
            assertTrue("configs shown", AppHost.waitFor(3000, () -> ScreenSteps.findText(shown, "定速巡航") != null));
            TextView configTitle = find.findViewById(R.id.find_config_tv);
            ScreenSteps.layout(find);
            find.findViewById(R.id.find_scrollView).scrollTo(0, configTitle.getTop());
            for (String word : new String[] {"天窗", "倒车影像", "定速巡航"}) {
                TextView choice = ScreenSteps.findText(shown, word);
                assertTrue(word + " under 配置 " + shown.getHeight(), shown.getHeight() > 0 && configTitle.getBottom() == shown.getTop()
                        && ScreenSteps.drawnOn(find, choice));
            }
        } finally {
            server.stop();
            AppHost.startServer();
        }
    }

    /** Brands picked in the brand chooser join the conditions: names in the result line, count of their serials. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void findCarByBrandsFromTheChooser() {
        loadSearchConditions();
        FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        TextView confirm = find.findViewById(R.id.find_confirm_tv);
        // Titled as its entry; the brand row shows its word on the window from the start and is tapped by it.
        assertEquals("条件选车", ScreenSteps.title(find, R.id.find_title_bar));
        ScreenSteps.layout(find);
        // Each condition's title stands right above its choices.
        TextView levelTitle = find.findViewById(R.id.find_level_tv);
        View levels = find.findViewById(R.id.find_level_view);
        assertTrue("级别 above its choices", "级别".contentEquals(levelTitle.getText()) && levels.getHeight() > 0 && levelTitle.getBottom() == levels.getTop());
        TextView brandRow = find.findViewById(R.id.find_brand_tv);
        assertTrue("选择品牌".contentEquals(brandRow.getText()) && ScreenSteps.onWindow(brandRow));
        ScreenSteps.clickText(find, "选择品牌");
        Intent pick = AppHost.nextStarted(find, 3000);
        assertEquals(FindBrandActivity.class.getName(), pick.getComponent().getClassName());
        FindBrandActivity chooser = AppHost.launch(pick);
        assertNotNull(ScreenSteps.findText(chooser.findViewById(R.id.find_brand_title_bar), "选择品牌"));
        ListView brands = chooser.findViewById(R.id.find_brand_list_plv);
        assertTrue("brands", AppHost.waitFor(3000, () -> ScreenSteps.dataRows(brands).size() == 5));
        // A brand's row holds its mark, logo and name side by side.
        ScreenSteps.layout(chooser);
        View logo = brands.getChildAt(0).findViewById(R.id.find_brand_pic_iv), name = brands.getChildAt(0).findViewById(R.id.find_brand_name_tv);
        int[] l = new int[2], n = new int[2];
        logo.getLocationOnScreen(l);
        name.getLocationOnScreen(n);
        assertTrue("logo beside name", l[0] + logo.getWidth() <= n[0] && n[1] < l[1] + logo.getHeight() && l[1] < n[1] + name.getHeight());
        // On a phone's screen the brands fill the room under the title, and 重置 and 确定 lie on it.
        assertTrue("brand list " + brands.getHeight(), ScreenSteps.onWindow(brands));
        TextView reset = chooser.findViewById(R.id.find_brand_reset_tv);
        assertTrue("重置, 确定", reset.getGlobalVisibleRect(new android.graphics.Rect())
                && chooser.findViewById(R.id.find_brand_confirm_tv).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("重置", reset.getText().toString());
        ScreenSteps.clickRow(brands, "丰田");
        ScreenSteps.clickRow(brands, "本田");
        chooser.findViewById(R.id.find_brand_confirm_tv).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(find).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        String chosen = ((TextView) find.findViewById(R.id.find_result_tv)).getText().toString();
        assertTrue(chosen, chosen.contains("丰田") && chosen.contains("本田"));
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看4个车系".contentEquals(confirm.getText())));
    }

    /** New-energy finding: a price from 10万 up and a battery range narrow the new-energy serials, and the result lists only those. */
    @Test
    public void newEnergyBatteryRangeNarrowsTheResult() {
        assertTrue("conditions", ScreenSteps.checkDataVersion(() -> CarDataCache.loadNewEnergyConfig() != null));
        NewEnergyFindCarActivity find = Robolectric.buildActivity(NewEnergyFindCarActivity.class).setup().get();
        assertNotNull(ScreenSteps.findText(find.findViewById(R.id.find_title_bar), "新能源选车"));
        // The price title reads as after 重置 from the start, drawn on the window above the price bar.
        ScreenSteps.layout(find);
        TextView priceTitle = find.findViewById(R.id.find_price_tv);
        assertTrue(priceTitle.getText() + "", find.getString(R.string.find_price_tip_all).contentEquals(priceTitle.getText()) && ScreenSteps.drawnOn(find, priceTitle));
        TextView confirm = find.findViewById(R.id.find_confirm_tv);
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看2个车系".contentEquals(confirm.getText())));
        ScreenSteps.clickText(find, "查看2个车系");
        FindResultActivity both = AppHost.launch(AppHost.nextStarted(find, 3000));
        ListView bothList = ((PushListViewFrameLayout) both.findViewById(R.id.find_result_listview)).getPullToRefreshListView();
        assertTrue("result rows", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(bothList).size() == 2));
        assertPriceSorts(both, "秦PLUS", "汉");
        // The price bar's left pin dragged to 10: 10万以上 leaves 汉; dragged back, both again.
        ScreenSteps.layout(find);
        RangeBar bar = find.findViewById(R.id.find_price_view);
        dragPin(bar, 0, 10);
        assertEquals("指导价：10万以上", ((TextView) find.findViewById(R.id.find_price_tv)).getText().toString());
        assertEquals("10万以上", bold(((TextView) find.findViewById(R.id.find_price_tv)).getText()));
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看1个车系".contentEquals(confirm.getText())));
        dragPin(bar, 10, 0);
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看2个车系".contentEquals(confirm.getText())));
        View ranges = find.findViewById(R.id.find_batterylife_view);
        assertTrue("ranges", AppHost.waitFor(3000, () -> ScreenSteps.findText(ranges, "500km以上") != null));
        ScreenSteps.findText(ranges, "500km以上").performClick();
        assertTrue(String.valueOf(confirm.getText()), AppHost.waitFor(5000, () -> "查看1个车系".contentEquals(confirm.getText())));

        ScreenSteps.clickText(find, "查看1个车系");
        FindResultActivity result = AppHost.launch(AppHost.nextStarted(find, 3000));
        ListView list = ((PushListViewFrameLayout) result.findViewById(R.id.find_result_listview)).getPullToRefreshListView();
        assertTrue("result rows", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).size() == 1));
        assertTrue(ScreenSteps.dataRows(list).toString(), ScreenSteps.dataRows(list).get(0).contains("汉"));
    }

    /** Job 4, keyword search: typing shows tips of matching serials; searching fills the serial tab. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keywordSearchShowsTipsThenResults() {
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
        assertFalse("no result tabs before a search", search.findViewById(R.id.search_tab_layout).isShown());
        EditText keyword = search.findViewById(R.id.search_car_keyword_edit);
        keyword.setText("丰田");
        ListView tips = search.findViewById(R.id.search_car_hint_list);
        assertTrue("tips", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(tips).size() == 2));
        String tipRows = ScreenSteps.dataRows(tips).toString();
        assertTrue(tipRows, tipRows.contains("卡罗拉") && tipRows.contains("汉兰达"));

        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View tabs = search.findViewById(R.id.search_tab_layout);
        assertTrue(ScreenSteps.texts(tabs), AppHost.waitFor(5000, () -> ScreenSteps.texts(tabs).contains("车系(2)")));
        assertTrue(search.findViewById(R.id.search_result_root).isShown());
        View results = search.findViewById(R.id.search_tab_content);
        assertTrue("results " + results.getHeight(), ScreenSteps.onWindow(results));
    }

    /** The ranking opens on the level the home rank asked for, its serials most followed first. */
    @Test
    public void hotListShowsTheLevelRankedByAttention() {
        loadSearchConditions();
        HotListActivity hot = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HotListActivity.class)
                .putExtra("levelid", "6"));
        ViewPager pager = hot.findViewById(R.id.hotlist_viewpager);
        assertTrue("level tabs", AppHost.waitFor(3000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
        assertEquals("中型SUV", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        ListView[] list = new ListView[1];
        assertTrue("ranking", AppHost.waitFor(5000, () -> {
            View page = pageView(hot, pager.getCurrentItem());
            list[0] = page == null ? null : page.findViewById(R.id.hotlist_listview);
            return list[0] != null && ScreenSteps.dataRows(list[0]).size() == 3;
        }));
        List<String> rows = ScreenSteps.dataRows(list[0]);
        assertTrue(rows.toString(), rows.get(0).contains("途观L") && rows.get(1).contains("汉兰达") && rows.get(2).contains("宝马X3"));

        // 全部 ranks the serials of every level.
        ScreenSteps.clickText(hot, "全部");
        assertTrue("全部", AppHost.waitFor(5000, () -> {
            View page = pageView(hot, 0);
            list[0] = page == null ? null : page.findViewById(R.id.hotlist_listview);
            return pager.getCurrentItem() == 0 && list[0] != null && ScreenSteps.dataRows(list[0]).toString().contains("速腾");
        }));
    }

    /**
     * New cars (the brand tab's first entry): one page a month, this month first and eleven back,
     * titled by its year; a month without new cars shows the empty view.
     */
    @Test
    public void newCarListPagesByMonth() {
        NewCarListActivity newCars = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewCarListActivity.class));
        ViewPager pager = newCars.findViewById(R.id.hotlist_viewpager);
        assertTrue("months", AppHost.waitFor(3000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 12));
        java.util.Calendar now = java.util.Calendar.getInstance();
        String title = ScreenSteps.title(newCars, R.id.hotlist_title_bar);
        assertEquals(now.get(java.util.Calendar.YEAR) + "年新车", title);
        View[] page = new View[1];
        assertTrue("month page", AppHost.waitFor(5000, () -> {
            page[0] = pageView(newCars, 0);
            return page[0] != null && page[0].findViewById(R.id.loading_empty_layout) != null && page[0].findViewById(R.id.loading_empty_layout).isShown();
        }));
        assertTrue(ScreenSteps.texts(page[0]), ScreenSteps.texts(page[0]).contains(newCars.getString(R.string.newcar_empty_txt)));
    }

    /** Turned to landscape, a serial's older page keeps its focus picture at 3:2 of the screen's width. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void followedSerialPageInLandscapeKeepsItsPictureAtThreeToTwo() {
        CarseriesDetailActivity serial = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CarseriesDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        // The picture spans the screen's width (1920 px here), so it is 1280 px high.
        assertEquals(1920, serial.getResources().getDisplayMetrics().widthPixels);
        assertEquals(1280, serial.findViewById(R.id.image_layout).getLayoutParams().height);
    }

    /** A followed serial's older page: its model list, and the discounts of its brand. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void followedSerialPageOpensModelsAndDiscounts() throws Exception {
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("54", "北京", "4"));
        CarseriesDetailActivity serial = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CarseriesDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        View loading = serial.findViewById(R.id.carseries_loading_layout);
        assertTrue("serial page", AppHost.waitFor(5000, () -> !loading.isShown()));
        AppHost.capture(serial, "job3-carseries");
        // The two parts tapped below hold their words (the model tip, the saving) and take room on the page.
        ScreenSteps.layout(serial);
        View types = serial.findViewById(R.id.layout_carType), onSales = serial.findViewById(R.id.layout_onsales);
        assertTrue(ScreenSteps.texts(types), types.getHeight() > 0 && ScreenSteps.texts(types).contains("车型"));
        assertTrue(ScreenSteps.texts(onSales), onSales.getHeight() > 0 && ScreenSteps.texts(onSales).contains("1.0万"));

        serial.findViewById(R.id.layout_carType).performClick();
        Intent open = AppHost.nextStarted(serial, 3000);
        assertEquals(CarTypeInfoActivity.class.getName(), open.getComponent().getClassName());
        CarTypeInfoActivity modelPage = AppHost.launch(open);
        ListView list = modelPage.findViewById(R.id.lv_model);
        String models = ScreenSteps.dataRows(list).toString();
        assertTrue(models, models.contains("2024款 2.0T 双离合 豪华版"));
        // A model with a price range strikes its guide price through, drawn anti-aliased like the rest.
        int model = 0;
        while (!ScreenSteps.dataRows(list).get(model).contains("2024款 2.0T 双离合 豪华版")) {
            model++;
        }
        TextView high = list.getAdapter().getView(list.getHeaderViewsCount() + model, null, list).findViewById(R.id.txt_model_price_high);
        assertEquals("17.99万", high.getText().toString());
        int flags = high.getPaintFlags();
        assertTrue(Integer.toHexString(flags), (flags & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0
                && (flags & android.graphics.Paint.ANTI_ALIAS_FLAG) != 0);

        serial.findViewById(R.id.layout_onsales).performClick();
        open = AppHost.nextStarted(serial, 3000);
        assertEquals(PriceDiscountActivity.class.getName(), open.getComponent().getClassName());
        PriceDiscountActivity discounts = AppHost.launch(open);
        ListView offers = ((PushListViewFrameLayout) discounts.findViewById(R.id.discount_listview)).getPullToRefreshListView();
        // The brand's offers, biggest saving first.
        assertTrue("offers", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(offers).size() == 2));
        List<String> rows = ScreenSteps.dataRows(offers);
        assertTrue(rows.toString(), rows.get(0).contains("途观L") && rows.get(0).contains("2.00万"));
        assertTrue(rows.toString(), rows.get(1).contains("速腾") && rows.get(1).contains("16.73万"));
        // Its title, and the sort part says its sort: a tap on it offers the sorts.
        assertEquals(discounts.getString(R.string.serial_detail_discount), ScreenSteps.title(discounts, R.id.discount_title_bar));
        ScreenSteps.clickText(discounts, "默认排序");
        android.app.Dialog sort = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sort instanceof com.tencent.qqcar.ui.view.FilterDialog);
        // Its five sorts lie on its window; a touch on 价格最低's word lists the cheaper offer first,
        // 降幅最大 the bigger saving first.
        for (String word : discounts.getResources().getStringArray(R.array.disount_sort_array)) {
            assertTrue(word, AppHost.waitFor(3000, () -> ScreenSteps.findText(sort.getWindow().getDecorView(), word) != null
                    && ScreenSteps.onWindow(ScreenSteps.findText(sort.getWindow().getDecorView(), word))));
        }
        TextView lowest = ScreenSteps.findText(sort.getWindow().getDecorView(), "价格最低");
        int[] at = new int[2];
        lowest.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            sort.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + lowest.getWidth() / 2f, at[1] + lowest.getHeight() / 2f, 0));
        }
        assertTrue(ScreenSteps.dataRows(offers).toString(), AppHost.waitFor(5000, () -> ScreenSteps.dataRows(offers).size() == 2
                && ScreenSteps.dataRows(offers).get(0).contains("速腾") && ScreenSteps.dataRows(offers).get(1).contains("途观L")));
        ScreenSteps.clickText(discounts, "价格最低");
        ScreenSteps.clickRow((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.view_filter_list), "降幅最大");
        assertTrue(ScreenSteps.dataRows(offers).toString(), AppHost.waitFor(5000, () -> ScreenSteps.dataRows(offers).size() == 2
                && ScreenSteps.dataRows(offers).get(0).contains("途观L") && ScreenSteps.dataRows(offers).get(1).contains("速腾")));
        // The city part's dialog opens with width on the window too (its cities come with the start's data check).
        assertTrue("cities", ScreenSteps.checkDataVersion(() -> com.tencent.qqcar.manager.DataCacheManager.readDiscountCityList() != null));
        discounts.findViewById(R.id.discount_country_layout).performClick();
        android.app.Dialog cities = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(cities instanceof com.tencent.qqcar.ui.view.CityFilterDialog
                && AppHost.waitFor(3000, () -> ScreenSteps.onWindow(cities.findViewById(R.id.car_citylist_root_layout))));
        // Its first city (北京 under B) is drawn on the window, not covered by the pinned letter header.
        View cityWindow = cities.getWindow().getDecorView();
        assertTrue("北京", AppHost.waitFor(3000, () -> ScreenSteps.findText(cityWindow, "北京") != null));
        assertTrue("北京 drawn", ScreenSteps.drawnOn(cityWindow, ScreenSteps.findText(cityWindow, "北京")));
        cities.dismiss();
        // An offer's page: its prices and the days it runs; its 电话询价 part shows on the window and
        // asks to call the dealer; its 询底价 opens the enquiry.
        ScreenSteps.clickRow(offers, 0);
        com.tencent.qqcar.ui.DiscountDetailActivity offer = AppHost.launch(AppHost.nextStarted(discounts, 3000));
        TextView dealer = offer.findViewById(R.id.dealer_name);
        assertTrue("offer", AppHost.waitFor(5000, () -> dealer.getText().length() > 0));
        assertEquals(offer.getString(R.string.car_discount_detail_title), ScreenSteps.title(offer, R.id.detail_title_bar));
        assertEquals("28.58万", ((TextView) offer.findViewById(R.id.modelPrice)).getText().toString());
        assertEquals("26.58万", ((TextView) offer.findViewById(R.id.low_price)).getText().toString());
        assertEquals("2026-12-01至2026-12-31", ((TextView) offer.findViewById(R.id.valid_date)).getText().toString());
        View tel = offer.findViewById(R.id.layout_tel);
        assertTrue(ScreenSteps.texts(tel), ScreenSteps.drawnOn(offer, tel) && ScreenSteps.texts(tel).contains(offer.getString(R.string.ask_dealer_phone)));
        tel.performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("asks to call", ask instanceof com.tencent.qqcar.ui.view.AlertDialog && ask.isShowing());
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent call = AppHost.nextStarted(offer, 3000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", String.valueOf(call.getData()));
        ScreenSteps.clickText(offer, offer.getString(R.string.askTitle));
        assertEquals(com.tencent.qqcar.ui.AskPriceActivity.class.getName(), AppHost.nextStarted(offer, 3000).getComponent().getClassName());
    }

    /** The serial picker the forum's filter opens for a brand lists that brand's serials and returns the one tapped. */
    @Test
    public void serialPickerListsTheBrandsSerials() {
        ChooseSerialActivity picker = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseSerialActivity.class)
                .putExtra("brandid", "2"));
        ListView list = picker.findViewById(R.id.serial_list_plv);
        assertTrue("serials", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).toString().contains("汉兰达")));
        String rows = ScreenSteps.dataRows(list).toString();
        assertTrue(rows, rows.contains("卡罗拉") && !rows.contains("速腾"));
        ScreenSteps.clickRow(list, "汉兰达");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        com.tencent.qqcar.model.Car car = shadowOf(picker).getResultIntent().getParcelableExtra("car");
        assertEquals("汉兰达", car.getSerialName());
    }

    /** Job 5: models checked on a serial's page make the compare list; two chosen ones open the table. */
    @Test
    public void checkedModelsMakeTheCompareTable() throws Exception {
        SerialDetailActivity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
                .putExtra("serial_id", "103").putExtra("serial_name", "卡罗拉"));
        ListView listView = detail.findViewById(R.id.serial_detail_listview);
        assertTrue("models", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(listView).size() == 2));
        TextView count = detail.findViewById(R.id.serial_detail_cmp_tv);
        for (int i = 0; i < 2; i++) {
            View row = listView.getAdapter().getView(listView.getHeaderViewsCount() + i, null, listView);
            row.findViewById(R.id.csd_model_btn_compare_ct).performClick();
            // The count shows once the check's flight to the compare bar ends.
            String shown = " " + (i + 1) + "  ";
            assertTrue("compare count", AppHost.waitFor(3000, () -> shown.contentEquals(count.getText())));
        }
        assertTrue("kept by the model manager", AppHost.waitFor(3000, () -> ModelManager.getInstance().getModels().size() == 2));

        detail.findViewById(R.id.serial_detail_cmp_ll).performClick();
        Intent next = AppHost.nextStarted(detail, 3000);
        assertEquals(CompareActivity.class.getName(), next.getComponent().getClassName());
        CompareActivity compare = AppHost.launch(next);
        ListView list = compare.findViewById(R.id.compare_listview);
        assertTrue("compare rows", AppHost.waitFor(3000, () -> ScreenSteps.dataRows(list).size() == 2));
        View compareButton = compare.findViewById(R.id.compare_btn);
        ScreenSteps.clickRow(list, "1.5L");
        assertFalse("one model is not enough", compareButton.isEnabled());
        // The chosen row's mark differs from the other's.
        android.graphics.Bitmap[] marks = new android.graphics.Bitmap[2];
        for (int i = 0; i < 2; i++) {
            View mark = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.cmp_list_select_iv);
            marks[i] = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) mark).getDrawable().getCurrent()).getBitmap();
        }
        assertFalse(marks[0].sameAs(marks[1]));
        ScreenSteps.clickRow(list, "2.0T");
        assertTrue(compareButton.isEnabled());
        AppHost.capture(compare, "job5-compare-list");

        compareButton.performClick();
        next = AppHost.nextStarted(compare, 3000);
        assertEquals(CompareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getParcelableArrayListExtra("tencent.intent.extra.compare_models").size());
        CompareDetailActivity table = AppHost.launch(next);
        RecyclerView rows = table.findViewById(R.id.cmp_detail_recyclerview);
        assertTrue("config rows", AppHost.waitFor(5000, () -> rows.getAdapter().getItemCount() > 0));
        assertFalse(table.findViewById(R.id.cmp_detail_loadingview).isShown());
        // Asked newest first (1031,1030), not in the data's order: each column's model heads its own price and engine.
        assertEquals("1031", ((Model) next.getParcelableArrayListExtra("tencent.intent.extra.compare_models").get(0)).getModelId());
        String heads = ScreenSteps.shownTexts(table.findViewById(R.id.cmp_detail_top_recyclerview)).toString();
        String cells = ScreenSteps.shownTexts(rows).toString();
        assertTrue(heads + cells, heads.matches(".*2\\.0T.*1\\.5L.*") && cells.matches(".*15\\.98万.*10\\.98万.*2\\.0T 220马力.*1\\.5L 150马力.*"));
        // A model's head shows its delete button's picture.
        View head = ((RecyclerView) table.findViewById(R.id.cmp_detail_top_recyclerview)).getChildAt(0);
        assertNotNull(((android.widget.ImageView) head.findViewById(R.id.cmp_detail_top_item_delete_btn)).getDrawable());
        // The title bar heads the window, and each column's head stands over its cells.
        ScreenSteps.layout(table);
        int[] at = new int[2], cellAt = new int[2];
        table.findViewById(R.id.cmp_detail_title_bar).getLocationInWindow(at);
        assertEquals(0, at[1]);
        RecyclerView row = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.list_cmp_item_scroll_view);
        View head2 = ((RecyclerView) table.findViewById(R.id.cmp_detail_top_recyclerview)).getChildAt(1), cell2 = row.getChildAt(1);
        head2.getLocationInWindow(at);
        cell2.getLocationInWindow(cellAt);
        assertEquals(cellAt[0] + cell2.getWidth() / 2, at[0] + head2.getWidth() / 2);
        AppHost.capture(table, "job5-compare-table");
    }

    /** Models alike in every configuration, with the same items hidden: each keeps an empty column. */
    @Test
    public void compareTableHidesAllItemsOfAlikeModels() {
        com.tencent.qqcar.helper.CompareTable table = new com.tencent.qqcar.helper.CompareTable();
        table.addModel(new Model("1030"));
        table.addModel(new Model("1031"));
        String alike = "[{\"title\":\"基本参数\",\"info\":[{\"key\":\"engine\",\"title\":\"发动机\",\"value\":\"1.5L\"}]}]";
        java.util.Map<String, List<com.tencent.qqcar.model.CarConfig>> configs = new com.google.gson.Gson().fromJson(
                "{\"1030\":" + alike + ",\"1031\":" + alike + "}",
                new com.google.gson.reflect.TypeToken<java.util.Map<String, List<com.tencent.qqcar.model.CarConfig>>>() { }.getType());
        assertTrue(table.loadConfigs(configs));
        assertEquals("[[], [], []]", table.getGroups(1).toString());
    }

    /**
     * A model picked through the add button joins the list and is chosen, but one alone can't be
     * compared; the picker then bars the models already in the list.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void comparePickerAddsModelAndBarsComparedOnes() throws Exception {
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        assertTrue("blank list, compare off", AppHost.waitFor(3000, () -> compare.findViewById(R.id.blank_mask_layout).isShown()
                && !compare.findViewById(R.id.compare_btn).isEnabled()));
        compare.findViewById(R.id.compare_add_btn).performClick();
        Intent pick = AppHost.nextStarted(compare, 3000);
        assertEquals(CarBrandActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(compare).receiveResult(pick, Activity.RESULT_OK, pickModel(pick, "宝马", "宝马X3", "2.0T"));
        ListView list = compare.findViewById(R.id.compare_listview);
        assertTrue("row added", AppHost.waitFor(3000, () -> ScreenSteps.dataRows(list).size() == 1));
        assertTrue(ScreenSteps.dataRows(list).toString(), ScreenSteps.dataRows(list).get(0).contains("2024款 2.0T 双离合 豪华版"));
        assertFalse(compare.findViewById(R.id.blank_mask_layout).isShown());
        assertFalse("one model is not enough", compare.findViewById(R.id.compare_btn).isEnabled());

        compare.findViewById(R.id.compare_add_btn).performClick();
        Intent again = AppHost.nextStarted(compare, 3000);
        assertEquals("[1101]", String.valueOf(again.getStringArrayListExtra("model_ids")));
        ListView models = toModelList(again, "宝马", "宝马X3").findViewById(R.id.model_list_plv);
        // On a phone's screen the picker's brands fill the room under its title, the letters a
        // strip at their right, and the serials' drawer slides in over the brands.
        View brandList = brands.findViewById(R.id.brand_list_plv);
        View letters = brands.findViewById(R.id.brand_letter_bv);
        View serials = brands.findViewById(R.id.lv_car);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("brand list " + brandList.getHeight(), ScreenSteps.onWindow(brandList));
        assertTrue("letters " + letters.getWidth(), letters.getWidth() < brandList.getWidth() / 4 && letters.getGlobalVisibleRect(shown));
        assertTrue("serials " + serials.getHeight(), ScreenSteps.drawUntil(brands, 3000,
                () -> serials.getHeight() > 0 && serials.getGlobalVisibleRect(shown) && shown.left == 0));
        assertTrue("picker models", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(models).toString().contains("2.0T")));
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            String row = ScreenSteps.texts(models.getAdapter().getView(i, null, models));
            if (row.contains("2.0T")) {
                assertFalse("compared model barred", models.getAdapter().isEnabled(i));
            } else if (row.contains("1.5L")) {
                assertTrue(models.getAdapter().isEnabled(i));
            }
        }
    }

    /**
     * The serial's configuration compare, opened with the serial and model extras it reads
     * (nothing in the build opens it): the model's configurations fill the table; a model added
     * through the picker makes the second column.
     */
    @Test
    public void serialCompareTablesTheModelsConfigs() throws Exception {
        SerialCompareActivity page = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialCompareActivity.class)
                .putExtra("serial_id", "103").putExtra("model", new Model("1030", "2024款 1.5L 自动 舒适版")));
        GridView grid = page.findViewById(R.id.csd_cmp_gridview);
        assertTrue("configs", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(grid).toString().contains("10.98万")));
        assertTrue(ScreenSteps.texts(page.findViewById(R.id.csd_cmp_top_container1)).contains("2024款 1.5L 自动 舒适版"));

        page.findViewById(R.id.csd_cmp_detail_add_view).performClick();
        Intent pick = AppHost.nextStarted(page, 3000);
        assertEquals(ChooseCarModelActivity.class.getName(), pick.getComponent().getClassName());
        ChooseCarModelActivity picker = AppHost.launch(pick);
        ListView list = picker.findViewById(R.id.model_list_plv);
        assertTrue("picker models", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(list).toString().contains("2.0T")));
        ScreenSteps.clickRow(list, "2.0T");
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue("second column", AppHost.waitFor(5000, () -> page.findViewById(R.id.csd_cmp_show_all_btn).isShown()));
        String table = ScreenSteps.dataRows(grid).toString();
        assertTrue(table, table.contains("厂商指导价") && table.contains("10.98万") && table.contains("15.98万"));
        AppHost.capture(page, "job5-serial-compare");
    }

    /**
     * Job 8: the calculator page gets the model's name, price and displacement; a car its control
     * asks for through the picker goes back to its callback, which refills them and the sums.
     */
    @Test
    public void calculatorGetsModelAndPickedCar() throws Exception {
        CalculateActivity calc = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CalculateActivity.class)
                .putExtra("serial_name", "速腾").putExtra("model_name", "2024款 2.0T 双离合 豪华版")
                .putExtra("model_price", "17.99万").putExtra("capacity", "2.0T"));
        WebView web = calc.findViewById(R.id.calculate_webview);
        assertTrue("page", AppHost.waitFor(3000, () -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals("http://web.vehicle.example/gct/calc?name=速腾 2024款 2.0T 双离合 豪华版&price=17.99万&cc=2.0T",
                shadowOf(web).getLastLoadedUrl());
        assertFalse(calc.findViewById(R.id.calculate_loadingview).isShown());

        // The sums are the page's script's: it runs under Rhino on the page the URL names, with
        // the few members of document and location it uses (a select's value is its selected one).
        String url = shadowOf(web).getLastLoadedUrl();
        String path = url.substring(0, url.indexOf('?'));
        String html = AppHost.fetch(path);
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        try {
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            ScriptableObject.putProperty(scope, "search", url.substring(url.indexOf('?')));
            rhino.evaluateString(scope, "var window = this, asked, els = {}, location = {search: search}, document = {getElementById:"
                    + " function (id) { return els[id] || (els[id] = {innerHTML: '', value: '', oninput: null}); }};"
                    + " function prompt(m) { asked = m; return null; }", "shim", 1, null);
            Matcher select = Pattern.compile("<select id=\"(\\w+)\">.*?<option value=\"([^\"]*)\" selected").matcher(html);
            while (select.find()) {
                rhino.evaluateString(scope, "document.getElementById('" + select.group(1) + "').value = '" + select.group(2) + "'", "select", 1, null);
            }
            Matcher script = Pattern.compile("(?s)<script>(.*?)</script>").matcher(html);
            assertTrue(path, script.find());
            rhino.evaluateString(scope, script.group(1), path, 1, null);
            // 179,900 yuan, 2.0 L: full payment with taxes and insurance; 30 % down, 36 months at 4.75 %.
            assertEquals("201909 元", String.valueOf(rhino.evaluateString(scope, "els.full.innerHTML", "full", 1, null)).replace(",", ""));
            assertEquals("211344 元", String.valueOf(rhino.evaluateString(scope, "els.total.innerHTML", "total", 1, null)).replace(",", ""));

            // The page's car control asks the app through its bridge (a prompt, which the WebView
            // hands to the screen's chrome client); the picker's car comes back to its callback.
            rhino.evaluateString(scope, "els.pick.onclick()", "pick", 1, null);
            String asked = String.valueOf(rhino.evaluateString(scope, "asked", "asked", 1, null));
            shadowOf(web).getWebChromeClient().onJsPrompt(web, url, asked, "", new JsPromptResult(result -> { }));
            Intent pick = AppHost.nextStarted(calc, 3000);
            assertEquals(CarBrandActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(769, pick.getIntExtra("tencent.intent.enter.where", 0));
            shadowOf(calc).receiveResult(pick, Activity.RESULT_OK, pickModel(pick, "丰田", "卡罗拉", "1.5L"));
            String js = shadowOf(web).getLastLoadedUrl();
            assertTrue(js, js.startsWith("javascript:"));
            rhino.evaluateString(scope, js.substring("javascript:".length()), "callback", 1, null);
            assertEquals("卡罗拉 2024款 1.5L 自动 舒适版", String.valueOf(rhino.evaluateString(scope, "els.name.innerHTML", "name", 1, null)));
            assertEquals("109800", String.valueOf(rhino.evaluateString(scope, "String(els.price.value)", "price", 1, null)));
            assertEquals("1.5L", String.valueOf(rhino.evaluateString(scope, "els.cc.innerHTML", "cc", 1, null)));
            assertEquals("124705 元", String.valueOf(rhino.evaluateString(scope, "els.full.innerHTML", "full", 1, null)).replace(",", ""));
            assertEquals("130463 元", String.valueOf(rhino.evaluateString(scope, "els.total.innerHTML", "total", 1, null)).replace(",", ""));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        AppHost.capture(calc, "job8-calculator");
    }

    /** The view of the pager's page at the position (its fragment's), or null before the fragment makes it. */
    private static View pageView(android.support.v4.app.FragmentActivity screen, int position) {
        View view = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("current_position") == position && f.getView() != null) {
                view = f.getView();
            }
        }
        return view;
    }

    private static CarBrandActivity brands;
    private static Intent modelsIntent;

    /** Walks the brand picker the intent opens to the models of the serial. */
    private static ChooseCarModelActivity toModelList(Intent pick, String brand, String serial) {
        brands = AppHost.launch(pick);
        ListView brandList = brands.findViewById(R.id.brand_list_plv);
        assertTrue("picker brands", AppHost.waitFor(8000, () -> ScreenSteps.dataRows(brandList).toString().contains(brand)));
        ScreenSteps.clickRow(brandList, brand);
        ListView serials = brands.findViewById(R.id.lv_car);
        assertTrue("picker serials", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(serials).toString().contains(serial)));
        ScreenSteps.clickRow(serials, serial);
        modelsIntent = AppHost.nextStarted(brands, 3000);
        assertEquals(ChooseCarModelActivity.class.getName(), modelsIntent.getComponent().getClassName());
        return AppHost.launch(modelsIntent);
    }

    /** Walks the brand picker the intent opens: brand, serial, then the model row with the word. */
    private static Intent pickModel(Intent pick, String brand, String serial, String model) {
        ChooseCarModelActivity models = toModelList(pick, brand, serial);
        ListView modelList = models.findViewById(R.id.model_list_plv);
        assertTrue("picker models", AppHost.waitFor(5000, () -> ScreenSteps.dataRows(modelList).toString().contains(model)));
        ScreenSteps.clickRow(modelList, model);
        assertTrue(models.isFinishing());
        shadowOf(brands).receiveResult(modelsIntent, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        Intent result = shadowOf(brands).getResultIntent();
        assertNotNull(result.getParcelableExtra("tencent.intent.extra.get_model_result"));
        return result;
    }

    /**
     * The result's sorts: a tap on 价格 lists the cheaper serial first, a second tap the dearer one
     * first, and 关注 goes back to the most followed first (the cheaper one in these samples); each
     * once the list is loaded again.
     */
    private static void assertPriceSorts(FindResultActivity result, String cheaper, String dearer) {
        PushListViewFrameLayout frame = result.findViewById(R.id.find_result_listview);
        ListView list = frame.getPullToRefreshListView();
        java.util.function.Function<String, java.util.function.BooleanSupplier> first = name -> () ->
                frame.getStateType() == com.tencent.qqcar.ui.view.LoadingView.ShowType.LIST && ScreenSteps.dataRows(list).get(0).contains(name);
        View price = result.findViewById(R.id.find_result_sort_by_price_rb);
        price.performClick();
        assertTrue("price up " + ScreenSteps.dataRows(list), AppHost.waitFor(5000, first.apply(cheaper)));
        price.performClick();
        assertTrue("price down " + ScreenSteps.dataRows(list), AppHost.waitFor(5000, first.apply(dearer)));
        result.findViewById(R.id.find_result_sort_by_attention_rb).performClick();
        assertTrue("attention " + ScreenSteps.dataRows(list), AppHost.waitFor(5000, first.apply(cheaper)));
    }

    /** A finger drags the price bar's pin on tick {@code from} (of 0-104) to tick {@code to} and lets go. */
    private static void dragPin(RangeBar bar, int from, int to) {
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float start = bar.getPaddingLeft() + radius;
        float tick = (bar.getWidth() - bar.getPaddingRight() - radius - start) / 104;
        long down = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 100 * i, actions[i], start + tick * (i == 0 ? from : to), bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The part of a text drawn bold, or null when none is. */
    private static String bold(CharSequence text) {
        if (text instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) text;
            for (android.text.style.StyleSpan span : spanned.getSpans(0, text.length(), android.text.style.StyleSpan.class)) {
                if (span.getStyle() == android.graphics.Typeface.BOLD) {
                    return text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                }
            }
        }
        return null;
    }

    /** The search conditions come with the data version check that the start runs. */
    private static void loadSearchConditions() {
        assertTrue("conditions", ScreenSteps.checkDataVersion(() -> CarDataCache.loadSearchConfig() != null));
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }
}
