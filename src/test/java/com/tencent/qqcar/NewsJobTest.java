package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsCommentCreateActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.fragment.NewsListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 2, news: a news tab's list on the server's news, a row opens its detail, and a comment
 * posted from the detail shows in the next comment list; then the list's and the comment
 * screen's error paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    /** The app keeps the user and the city in singletons: leave them as the test found them. */
    @org.junit.Rule
    public final org.junit.rules.TestRule userAndCity = ScreenSteps.leaveUserAndCityAsFound();

    /**
     * The page the news tab's pager makes for a news type (MainNewsFragment.NewsPagerAdapter). The
     * tab takes its types from the asset data/news_types.dat, which the build does not package
     * yet, so the page is made here as the pager makes it.
     */
    static ListView openNewsTab(MainActivity main, String typeId, String typeName) {
        return openNewsTab(main, typeId, typeName, NewsListFragment.class);
    }

    private static ListView openNewsTab(MainActivity main, String typeId, String typeName, Class<?> pageClass) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", new ConditionItem(typeId, typeName));
        bundle.putInt("current_position", 1);
        Fragment page = Fragment.instantiate(main, pageClass.getName(), bundle);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView().findViewById(pageClass == com.tencent.qqcar.ui.fragment.MainNewsHomeFragment.class
                ? R.id.home_listview : R.id.news_list_view);
    }

    @Test
    public void newsListOpensDetailAndPostedCommentShowsInNextCommentList() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        ListView list = openNewsTab(main, "daogou", "导购");
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(list).contains("十五万级家用轿车怎么选")));
        List<String> rows = ScreenSteps.shownTexts(list);
        assertTrue(rows.toString(), rows.contains("家用SUV选购指南"));
        assertFalse(rows.toString(), rows.contains("新款速腾上市 外观内饰全面升级"));
        AppHost.capture(main, "news-1-list");

        ScreenSteps.clickRow(list, "十五万级家用轿车怎么选");
        Intent open = AppHost.nextStarted(main, 3000);
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2002", open.getStringExtra("tencent.intent.extra.news_id"));
        NewsDetailsActivity detail = AppHost.launch(open);
        // The article body is drawn from the asset template newscont.html, which the build does
        // not package yet; the screen shows the detail's title and the server's comment count.
        View screen = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(screen).contains("十五万级家用轿车怎么选")));
        assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.news_comment_bottom_count_tv)).getText().toString());
        AppHost.capture(detail, "news-2-detail");

        // Signed in as another user than the sample comments' 车友小王 (users.json 7010).
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        detail.findViewById(R.id.news_comment_bottom_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(NewsCommentCreateActivity.class.getName(), write.getComponent().getClassName());
        NewsCommentCreateActivity create = AppHost.launch(write);
        ((EditText) create.findViewById(R.id.news_comment_create_content_et)).setText("空间够大，油耗也低");
        create.findViewById(R.id.news_comment_create_reply_btn).performClick();
        assertTrue(AppHost.waitFor(10000, create::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        String stored = new String(Files.readAllBytes(new File(data, "comments.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("空间够大，油耗也低"));

        NewsDetailsActivity again = AppHost.launch(new Intent(main, NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2002").putExtra("tencent.intent.extra.from", "new_from_home"));
        assertTrue(AppHost.waitFor(10000, () -> "3".equals(((android.widget.TextView) again.findViewById(R.id.news_comment_bottom_count_tv)).getText().toString())));
        ((ViewPager) again.findViewById(R.id.news_detail_viewpager)).setCurrentItem(1);
        View comments = again.findViewById(R.id.fragment_comment_list);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(comments).contains("空间够大，油耗也低")));
        assertTrue(ScreenSteps.shownTexts(comments).toString(), ScreenSteps.shownTexts(comments).contains("车友小李"));
        // A reply is headed by who answered whom.
        assertTrue(ScreenSteps.shownTexts(comments).toString(), ScreenSteps.shownTexts(comments).contains("车迷 回复 开车的猫：同选卡罗拉，省油。"));
        AppHost.capture(again, "news-3-comments");

        // A like on another reader's comment is counted by the server.
        ListView commentList = (ListView) comments;
        View liked = null;
        View said = null;
        for (int i = 0; i < commentList.getChildCount(); i++) {
            if (ScreenSteps.shownTexts(commentList.getChildAt(i)).contains("十五万预算我选卡罗拉。")) {
                liked = commentList.getChildAt(i).findViewById(R.id.item_news_comment_addvote_tv);
                said = commentList.getChildAt(i).findViewById(R.id.item_news_comment_content);
            }
        }
        assertNotNull(liked);
        // A tap on its text offers 回复 and 复制 by their words.
        said.performClick();
        String offered = ScreenSteps.texts(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(offered, offered.contains(main.getString(R.string.news_comment_pop_reply)) && offered.contains(main.getString(R.string.news_comment_pop_copy)));
        assertEquals("4", ((android.widget.TextView) liked).getText().toString());
        liked.performClick();
        assertTrue(AppHost.waitFor(10000, () -> {
            try {
                String all = new String(Files.readAllBytes(new File(data, "comments.json").toPath()), StandardCharsets.UTF_8);
                return all.replaceAll("\\s", "").matches("(?s).*\"commentid\":\"4003\"[^}]*\"up\":5.*");
            } catch (java.io.IOException e) {
                return false;
            }
        }));

        // A reply posted now to that comment is still listed once the article is reopened.
        said.performClick();
        ScreenSteps.findText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.news_comment_pop_reply)).performClick();
        NewsCommentCreateActivity reply = AppHost.launch(shadowOf(again).getNextStartedActivityForResult().intent);
        ((EditText) reply.findViewById(R.id.news_comment_create_content_et)).setText("我也选了卡罗拉");
        reply.findViewById(R.id.news_comment_create_reply_btn).performClick();
        assertTrue(AppHost.waitFor(10000, reply::isFinishing));
        NewsDetailsActivity reopened = AppHost.launch(new Intent(main, NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2002").putExtra("tencent.intent.extra.from", "new_from_home"));
        ((ViewPager) reopened.findViewById(R.id.news_detail_viewpager)).setCurrentItem(1);
        View thread = reopened.findViewById(R.id.fragment_comment_list);
        assertTrue(AppHost.waitFor(10000, () -> String.join("|", ScreenSteps.shownTexts(thread)).contains("开车的猫：我也选了卡罗拉")));
    }

    @Test
    public void firstCommentOnAnArticleShowsItsCountInTheBottomBar() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        NewsDetailsActivity detail = AppHost.launch(new Intent(main, NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2006").putExtra("tencent.intent.extra.from", "new_from_home"));
        assertTrue(AppHost.waitFor(10000, () -> detail.getNewsDetail() != null));
        assertEquals("比亚迪汉续航实测报告", detail.getNewsDetail().getTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_comment_bottom_shafa).getVisibility());

        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        detail.findViewById(R.id.news_comment_bottom_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        NewsCommentCreateActivity create = AppHost.launch(write);
        ((EditText) create.findViewById(R.id.news_comment_create_content_et)).setText("续航很扎实");
        create.findViewById(R.id.news_comment_create_reply_btn).performClick();
        assertTrue(AppHost.waitFor(10000, create::isFinishing));
        shadowOf(detail).receiveResult(write, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // The bar trades the first-comment button for the count.
        assertEquals(View.GONE, detail.findViewById(R.id.news_comment_bottom_shafa).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_comment_bottom_count_rl).getVisibility());
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.news_comment_bottom_count_tv)).getText().toString());
    }

    @Test
    public void recommendedPictureAndPriceTabsAndPictureArticleOpenTheirDetails() throws Exception {
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("54", "北京", "1"));
        MainActivity main = ScreenSteps.mainScreen();

        // The recommended tab lists the server's home news; a row opens the news detail.
        ListView home = openNewsTab(main, "tuijian", "推荐", com.tencent.qqcar.ui.fragment.MainNewsHomeFragment.class);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(home).contains("冬季用车保养要点")));
        assertFalse(ScreenSteps.shownTexts(home).contains("家用SUV选购指南"));
        ScreenSteps.clickRow(home, "冬季用车保养要点");
        Intent homeNews = AppHost.nextStarted(main, 3000);
        assertEquals(NewsDetailsActivity.class.getName(), homeNews.getComponent().getClassName());
        assertEquals("2004", homeNews.getStringExtra("tencent.intent.extra.news_id"));
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();

        // A picture-and-text article (type 1) opens the picture-text screen for its id.
        ListView news = openNewsTab(main, "xinche", "新车");
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(news).contains("新款速腾上市 外观内饰全面升级")));
        ScreenSteps.clickRow(news, "新款速腾上市 外观内饰全面升级");
        Intent article = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.ImageTextDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2001", article.getStringExtra("tencent.intent.extra.news_id"));
        Activity imageText = AppHost.launch(article);
        View imageTextScreen = imageText.getWindow().getDecorView();
        // Its three content items page as pictures.
        assertTrue(AppHost.waitFor(10000, () -> String.join(" ", ScreenSteps.shownTexts(imageTextScreen)).contains("1/3")));

        ListView pictures = openNewsTab(main, "pic", "图片", com.tencent.qqcar.ui.fragment.NewsPictureListFragment.class);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(pictures).contains("速腾实拍图集")));
        ScreenSteps.clickRow(pictures, "速腾实拍图集");
        Intent gallery = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.NewsPictureDetailActivity.class.getName(), gallery.getComponent().getClassName());
        Activity galleryScreen = AppHost.launch(gallery);
        View galleryView = galleryScreen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(10000, () -> String.join(" ", ScreenSteps.shownTexts(galleryView)).contains("第1张")));
        AppHost.capture(galleryScreen, "news-4-pictures");
        // Its bottom bar has the box to write a comment; its last page (the comments) has the way back.
        assertTrue(ScreenSteps.shownTexts(galleryView).contains(main.getString(R.string.news_comment_bottom_hint)));
        ViewPager galleryPages = galleryScreen.findViewById(R.id.activity_picture_detail_text_detail_viewpager);
        galleryPages.setCurrentItem(galleryPages.getAdapter().getCount() - 1);
        assertTrue(ScreenSteps.shownTexts(galleryView).contains(main.getString(R.string.news_comment_bottom_back_text)));

        ListView prices = openNewsTab(main, "hangqing", "行情", com.tencent.qqcar.ui.fragment.NewsPriceListFragment.class);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(prices).contains("北京众达速腾最高优惠1.0万")));
        ScreenSteps.clickRow(prices, "北京众达速腾最高优惠1.0万");
        Intent price = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.NewsPriceDetailsActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("2101", price.getStringExtra("tencent.intent.extra.news_id"));
        // Its share goes out under the price news' title, with the app's share picture.
        Activity priceScreen = AppHost.launch(price);
        View priceWeb = priceScreen.findViewById(R.id.news_price_details_webview);
        assertTrue(AppHost.waitFor(10000, priceWeb::isShown));
        ((com.tencent.qqcar.ui.view.TitleBar) priceScreen.findViewById(R.id.news_price_detail_title_bar)).getRightImage().performClick();
        assertEquals("北京众达速腾最高优惠1.0万", com.tencent.qqcar.share.ShareManager.getInstance().getShareContent());
        assertEquals("http://static.example/auto/images/misc/share_app_icon4.png", com.tencent.qqcar.share.ShareManager.getInstance().getImageUrl());
    }

    /** With no city the news tab asks for one at once; the city picked shows in its label even before its pages are made. */
    @Test
    public void cityPickedBeforeTheNewsPagesAreMadeShowsInTheLabel() {
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("54", "北京", "1"));
        MainActivity main = ScreenSteps.mainScreen();
        com.tencent.qqcar.system.AppConfig.getInstance().setCurrentCity(null);
        Fragment news = Fragment.instantiate(main, com.tencent.qqcar.ui.fragment.MainNewsFragment.class.getName());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(com.tencent.qqcar.ui.ChooseCityActivity.class.getName(), ask.getComponent().getClassName());
        // The picker saves the city picked (is_save_city) and returns.
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("310100", "上海", "2"));
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertEquals("上海", ((android.widget.TextView) news.getView().findViewById(R.id.home_top_city_tv)).getText().toString());
    }

    /** The news tab left before its check of the located city ends: the check's answer is dropped, the app goes on. */
    @Test
    public void newsTabLeftBeforeItsCityCheckEndsDropsTheAnswer() throws Exception {
        com.tencent.qqcar.utils.DeviceUtils.saveCity(new com.tencent.qqcar.model.CarCity("54", "北京", "1"));
        MainActivity main = ScreenSteps.mainScreen();
        // Located elsewhere than the city chosen, so the check has a prompt to show.
        com.tencent.qqcar.config.ConfigUtils.writeLocCity("310100", "上海", "2");
        // The pool's two threads are busy, so the check waits until the tab is gone.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            com.tencent.qqcar.manager.task.TaskHelper.postToPool(new com.tencent.qqcar.manager.task.NamedRunnable() {
                @Override
                public void execute() {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }

                @Override
                public String getThreadName() {
                    return "busy";
                }
            });
        }
        Fragment news = Fragment.instantiate(main, com.tencent.qqcar.ui.fragment.MainNewsFragment.class.getName());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(news).commitNow();
        busy.countDown();
        // The check's answer comes now, to a tab that is gone: nothing is shown and nothing fails.
        AppHost.waitFor(1500, () -> false);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void articlePictureAndLongCommentOpenTheirScreensWhereASignedInLikeIsCounted() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        // The screens the start opened (the city choice) are not followed here.
        ScreenSteps.forgetStarted(main);
        NewsDetailsActivity detail = AppHost.launch(new Intent(main, NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2008").putExtra("tencent.intent.extra.from", "new_from_home"));
        View screen = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(screen).contains("雅阁与思域对比导购")));
        // A tap on the article's picture (the page asks for qqcar://INDEX) opens the picture screen.
        android.webkit.WebView body = detail.findViewById(R.id.news_details_webview);
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "qqcar://0"));
        Intent picture = AppHost.nextStarted(detail, 3000);
        assertEquals(com.tencent.qqcar.ui.NewsImageDetailActivity.class.getName(), picture.getComponent().getClassName());
        Activity pictures = AppHost.launch(picture);
        assertEquals("1", ((android.widget.TextView) pictures.findViewById(R.id.title_current_index)).getText().toString());
        assertEquals(" / 1", ((android.widget.TextView) pictures.findViewById(R.id.title_total_size)).getText().toString());
        assertNotNull(((android.widget.ImageView) pictures.findViewById(R.id.title_right_btn)).getDrawable());
        AppHost.capture(pictures, "news-6-picture");

        ((ViewPager) detail.findViewById(R.id.news_detail_viewpager)).setCurrentItem(1);
        ListView comments = detail.findViewById(R.id.fragment_comment_list);
        assertTrue(AppHost.waitFor(10000, () -> String.join(" ", ScreenSteps.shownTexts(comments)).contains("雅阁后排空间明显更大")));
        View fullText = null;
        View row = null;
        for (int i = 0; i < comments.getChildCount(); i++) {
            View v = comments.getChildAt(i).findViewById(R.id.item_news_comment_fulltext);
            if (v != null && v.isShown()) {
                fullText = v;
                row = comments.getChildAt(i);
            }
        }
        assertNotNull(fullText);
        // On a phone the long comment's row shows 4 lines of it; 全文 opens the whole text.
        android.widget.TextView said = row.findViewById(R.id.item_news_comment_content);
        assertEquals(4, said.getLayout().getLineForVertical(said.getHeight() - said.getTotalPaddingTop() - said.getTotalPaddingBottom() - 1) + 1);
        View rowHead = row.findViewById(R.id.item_news_comment_head_aiv);
        String headSize = rowHead.getWidth() + "x" + rowHead.getHeight();
        assertEquals(detail.getString(R.string.news_comment_fulltext), ((android.widget.TextView) fullText).getText().toString());
        fullText.performClick();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(com.tencent.qqcar.ui.NewsCommentSingleDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity single = AppHost.launch(open);
        String content = ((android.widget.TextView) single.findViewById(R.id.news_single_details_content)).getText().toString();
        assertTrue(content, content.endsWith("两台车都要去店里试驾后再决定。"));
        assertEquals("老张", ((android.widget.TextView) single.findViewById(R.id.news_single_details_username_tv)).getText().toString());
        android.widget.TextView like = single.findViewById(R.id.news_single_details_addvote_tv);
        assertEquals("3", like.getText().toString());
        // The head has a head's size (as on the list's row); the like shows its unliked picture.
        ScreenSteps.layout(single);
        View head = single.findViewById(R.id.news_single_details_head_aiv);
        assertEquals(headSize, head.getWidth() + "x" + head.getHeight());
        android.graphics.drawable.Drawable likePicture = like.getCompoundDrawables()[2];
        assertNotNull(likePicture);
        assertTrue(((android.graphics.drawable.BitmapDrawable) likePicture).getBitmap().sameAs(
                ((android.graphics.drawable.BitmapDrawable) single.getDrawable(R.drawable.news_comment_like_nor)).getBitmap()));
        // A long comment scrolls: the comment stands inside the screen's scroll view.
        assertNotNull(single.findViewById(R.id.news_single_details_sv).findViewById(R.id.news_single_details_content));
        AppHost.capture(single, "news-5-comment-full");

        // Signed out, a like asks for sign-in first; signed in, it is counted by the server.
        like.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(single).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("3", like.getText().toString());
        ScreenSteps.signIn();
        like.performClick();
        assertEquals("4", like.getText().toString());
        assertTrue(AppHost.waitFor(10000, () -> {
            try {
                String all = new String(Files.readAllBytes(new File(data, "comments.json").toPath()), StandardCharsets.UTF_8);
                return all.replaceAll("\\s", "").matches("(?s).*\"commentid\":\"4007\"[^}]*\"up\":4.*");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }

    /** The home news screen: no screen of the program opens it, so it is opened by intent. */
    @Test
    public void homeNewsDetailShowsTheArticleAndOfflineItsRetry() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        ScreenSteps.offline();
        Activity detail;
        View error;
        try {
            detail = AppHost.launch(new Intent(main, com.tencent.qqcar.ui.HomeNewsDetailActivity.class)
                    .putExtra("tencent.intent.extra.news_id", "2010"));
            error = detail.findViewById(R.id.loading_error_layout);
            assertTrue(AppHost.waitFor(10000, error::isShown));
        } finally {
            ScreenSteps.online();
        }
        android.webkit.WebView body = detail.findViewById(R.id.news_details_webview);
        assertEquals(View.GONE, body.getVisibility());
        error.performClick();
        assertTrue(AppHost.waitFor(10000, body::isShown));
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("途观L改款谍照曝光"));
        // The article's related car, as a link to its serial.
        assertTrue(html, html.contains("qqcarkeywords://detail?id=110&name="));
    }

    /** An article's text is shown as written, "<" and ">" included, even when it has no title. */
    @Test
    public void articleTextWithComparisonSignsShowsAsWrittenWithoutATitle() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.tencent.qqcar.model.NewsDetailItem text = new com.tencent.qqcar.model.NewsDetailItem();
        text.setType("text");
        text.setValue("售价<15万，油耗>6升");
        com.tencent.qqcar.model.NewsDetail article = new com.tencent.qqcar.model.NewsDetail();
        article.setContent(java.util.Collections.singletonList(text));
        String html = new com.tencent.qqcar.ui.view.NewsWebView(host).buildDetailHtml(article);
        assertTrue(html, html.contains("售价&lt;15万，油耗&gt;6升"));
    }

    @Test
    public void newsListWithoutServerShowsRetryAndCommentScreenRules() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        ScreenSteps.offline();
        ListView list;
        View error;
        try {
            list = openNewsTab(main, "pingce", "评测");
            error = ((View) list.getParent()).findViewById(R.id.loading_error_layout);
            assertTrue(AppHost.waitFor(10000, () -> error.isShown()));
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            ScreenSteps.online();
        }
        error.performClick();
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(list).contains("卡罗拉双擎深度试驾")));

        // No news type has no rows of this kind: the empty view.
        ListView none = openNewsTab(main, "nosuchtype", "无");
        View empty = ((View) none.getParent()).findViewById(R.id.loading_empty_layout);
        assertTrue(AppHost.waitFor(10000, () -> empty.isShown()));

        // The comment screen: nothing to comment on closes it; signed out it asks for sign-in;
        // blank text is refused with a tip and nothing is posted.
        NewsCommentCreateActivity noTarget = AppHost.launch(new Intent(main, NewsCommentCreateActivity.class));
        assertTrue(noTarget.isFinishing());

        UserManager.getInstance().logout();
        Intent write = new Intent(main, NewsCommentCreateActivity.class).putExtra("extra_news_comment_tagetid", "3002");
        NewsCommentCreateActivity signedOut = AppHost.launch(write);
        Intent login = AppHost.nextStarted(signedOut, 3000);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        ScreenSteps.signIn();
        NewsCommentCreateActivity blank = AppHost.launch(write);
        // The voice panel's 完成 shows only with that panel.
        assertFalse(blank.findViewById(R.id.bbs_voice_done_tv).isShown());
        ((EditText) blank.findViewById(R.id.news_comment_create_content_et)).setText("   ");
        blank.findViewById(R.id.news_comment_create_reply_btn).performClick();
        AppHost.waitFor(1500, () -> false);
        assertFalse(blank.isFinishing());
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(blank.getString(R.string.news_comment_create_tip)));
    }
}
