/*
 * Checks, under Robolectric, rules of the app's request, history, attention and compare code by
 * driving its own singletons and request helpers. A test server is started once for the class
 * before any test. Requests go out through TaskHelper and land in a Reply listener, which records
 * either the parsed object or the error code while the test polls AppHost.waitFor. The store tests
 * add or remove one row at a time and poll each list until its size changes before asserting on
 * the order of its rows.
 */
package com.tencent.qqcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqcar.AppHost;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.CompareModelManager;
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.State;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the jobs rest on: requests built by ApiRequests and their replies parsed by tag, the
 * history and attention stores of a signed-out user, and the compare list, each through the
 * program's own managers and DAOs on a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Runs once before every test in the class, so each request built here has AppHost's server to
     * answer it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    /** What a request got back: the parsed object, or the error code. */
    private static final class Reply implements HttpResponseListener2 {
        /**
         * Set only by onSuccess2; send treats a non-null value as the end of the request.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        /**
         * Set only by onError2; a null here after send means no error code was reported.
         */
        final AtomicReference<HttpCode> error = new AtomicReference<>();

        @Override
        public void onSuccess2(HttpRequest request, Object obj) {
            result.set(obj);
        }

        @Override
        public void onError2(HttpRequest request, HttpCode code, State state) {
            error.set(code);
        }

        /**
         * Common errors are ignored, so a request that ends only here leaves both fields null and
         * send waits the full 10,000 ms.
         */
        @Override
        public void onCommonError(State state) {
        }

        /**
         * Blocks the test for up to 10,000 ms until either field is set and returns itself for
         * chaining. The result of waitFor is ignored, so a timeout shows up later as null fields
         * in the assertions.
         */
        Reply send(HttpRequest request) {
            TaskHelper.sendRequest(request, this);
            AppHost.waitFor(10000, () -> result.get() != null || error.get() != null);
            return this;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serialListRequestIsSignedAndItsReplyParsedByTag() {
        HttpRequest request = ApiRequests.createSerialListRequest("1");
        // The tag is set when the request is built, and it decides how the reply is parsed.
        assertEquals(HttpTagDispatch.HttpTag.SERIAL_LIST, request.getTag());
        String url = request.getUrl();
        // A "&" after the brand id means brandid is not the last parameter, and the sign parameter
        // comes after the first one.
        assertTrue(url, url.contains("act=serialList") && url.contains("brandid=1&") && url.contains("&sign="));
        // An empty brand id leaves the parameter out of the URL altogether instead of sending it
        // with no value.
        assertFalse(ApiRequests.createSerialListRequest("").getUrl().contains("brandid="));

        // The reply is grouped by maker; the parse keeps the groups with their series.
        Reply reply = new Reply().send(request);
        assertEquals(null, reply.error.get());
        // The cast is unchecked; a SERIAL_LIST reply is expected to parse into a list of
        // Manufacture.
        List<Manufacture> makers = (List<Manufacture>) reply.result.get();
        assertEquals(2, makers.size());
        List<String> names = new ArrayList<>();
        for (Manufacture m : makers) {
            // Each group is keyed as maker name plus the name of its first series, so the check
            // below holds whichever order the two groups come in.
            names.add(m.getMenuName() + ":" + m.getSerialList().get(0).getSerialName());
        }
        assertTrue(names.toString(), names.contains("一汽-大众:速腾") && names.contains("上汽大众:途观L"));

        // A request that the server has no answer for reaches the listener as a server error.
        HttpRequest missing = new HttpRequest.Builder().setTag(HttpTagDispatch.HttpTag.SERIAL_LIST)
                .setMethod(HttpRequest.METHOD.GET)
                .setUrl("http://test-api.vehicle.example/index.php?mod=interface&act=noSuchList").build();
        // An unknown act on the same tag reaches onError2 as ERROR_SERVER_ERROR rather than
        // arriving as an empty list.
        assertEquals(HttpCode.ERROR_SERVER_ERROR, new Reply().send(missing).error.get());
    }

    @Test
    public void historyStoresKeepNewestFirstAndDropRemovedRows() {
        CarHistoryManager cars = CarHistoryManager.getInstance();
        cars.addHistory(new Car("101", "速腾"));
        // Each add is awaited before the next one, so 103 is stored after 101 and is expected at
        // index 0.
        AppHost.waitFor(5000, () -> cars.getHistoryList().size() == 1);
        cars.addHistory(new Car("103", "卡罗拉"));
        AppHost.waitFor(5000, () -> cars.getHistoryList().size() == 2);
        assertEquals("103", cars.getHistoryList().get(0).getSerialId());
        cars.removeHistory("103");
        AppHost.waitFor(5000, () -> cars.getHistoryList().size() == 1);
        assertEquals("101", cars.getHistoryList().get(0).getSerialId());
        // Unlike the waits above, this clear's wait is asserted, so a list that never empties
        // fails the test.
        cars.clearAllLocalHistory();
        assertTrue(AppHost.waitFor(5000, () -> cars.getHistoryList().isEmpty()));

        NewsHistoryManager news = NewsHistoryManager.getInstance();
        News older = new News("2001", "新车上市", "速腾", "");
        // The later time and the later add both point to 2002, so this test does not show which of
        // the two decides the order.
        older.setTime("2026-12-15 10:00");
        News newer = new News("2002", "导购", "卡罗拉", "");
        newer.setTime("2026-12-15 11:00");
        news.addHistory(older);
        AppHost.waitFor(5000, () -> news.getLocalHistory().size() == 1);
        news.addHistory(newer);
        AppHost.waitFor(5000, () -> news.getLocalHistory().size() == 2);
        assertEquals("2002", news.getLocalHistory().get(0).getNewsId());
        news.removeHistory("2002");
        AppHost.waitFor(5000, () -> news.getLocalHistory().size() == 1);
        assertEquals("2001", news.getLocalHistory().get(0).getNewsId());

        DiscountHistoryManager discounts = DiscountHistoryManager.getInstance();
        Discount first = new Discount();
        // A Discount here carries only a sid, and removeHistory below matches on that id.
        first.setSid("801");
        Discount second = new Discount();
        second.setSid("802");
        discounts.addDiscountHistory(first);
        AppHost.waitFor(5000, () -> discounts.getLocalDiscounts().size() == 1);
        discounts.addDiscountHistory(second);
        AppHost.waitFor(5000, () -> discounts.getLocalDiscounts().size() == 2);
        assertEquals("802", discounts.getLocalDiscounts().get(0).getSid());
        discounts.removeHistory("802");
        AppHost.waitFor(5000, () -> discounts.getLocalDiscounts().size() == 1);
        assertEquals("801", discounts.getLocalDiscounts().get(0).getSid());
    }

    @Test
    public void attentionOfASignedOutUserIsKeptAndDroppedLocally() {
        AttentionManager attention = AttentionManager.getInstance();
        attention.addAttention(new Car("105", "雅阁"));
        // Both the add and the cancel are polled rather than checked at once, and the test asserts
        // on each wait.
        assertTrue(AppHost.waitFor(5000, () -> attention.isAttention("105")));
        assertEquals("雅阁", attention.getCars().get(0).getSerialName());
        attention.cancelAttention("105");
        assertTrue(AppHost.waitFor(5000, () -> !attention.isAttention("105")));
        assertTrue(attention.getCars().isEmpty());
    }

    @Test
    public void compareListTakesEachModelOnceNewestFirst() {
        ModelManager models = ModelManager.getInstance();
        assertTrue(models.addModel(new Model("1010", "2024款 280TSI")));
        assertTrue(models.addModel(new Model("1030", "2024款 1.2T")));
        // A repeated id is refused even with the same name, so the list keeps two models with
        // 1030, the later one, first.
        assertFalse(models.addModel(new Model("1010", "2024款 280TSI")));
        assertEquals("1030", models.getModels().get(0).getModelId());
        // Adds through ModelManager show in CompareModelManager's count and lookup, so the two
        // managers read the same compare list.
        assertEquals(2, CompareModelManager.getInstance().getCompareNum());
        assertTrue(CompareModelManager.getInstance().isCompared("1010"));

        // The serial page's compare button takes the model out again.
        CSDOverviewFragment.CompareModels serialPage = new CSDOverviewFragment.CompareModels();
        // Removing through the serial page's CompareModels shows in both managers, leaving one
        // model.
        serialPage.remove("1010");
        assertFalse(serialPage.contains("1010"));
        assertFalse(CompareModelManager.getInstance().isCompared("1010"));
        assertEquals(1, models.getModels().size());
    }

    /** A status image view tells its caller how its picture's request ended. */
    @Test
    public void statusImageViewReportsItsRequestToItsCaller() {
        // Built with a null attribute set, as code does when it is not inflated from a layout.
        com.tencent.qqcar.job.image.AsyncImageViewStatusEx view = new com.tencent.qqcar.job.image.AsyncImageViewStatusEx(
                org.robolectric.RuntimeEnvironment.getApplication(), null);
        AtomicReference<String> ended = new AtomicReference<>();
        view.setImageCallback(new com.tencent.qqcar.job.image.ImageCallback() {
            @Override
            public void onResponse(com.tencent.qqcar.job.image.ImageRequest request) {
                ended.set("response");
            }

            // Progress is ignored; only the callbacks that end a request set the flag.
            @Override
            public void onReceiving(com.tencent.qqcar.job.image.ImageRequest request, int bytesRead, int totalBytes) {
            }

            @Override
            public void onError(com.tencent.qqcar.job.image.ImageRequest request) {
                ended.set("error");
            }
        });
        view.loadImage("http://img.vehicle.example/pic/banner_0.png", com.tencent.qqcar.model.ImageType.SMALL_IMAGE, 0);
        // Either ending sets the flag, so the test proves only that the request ended, not whether
        // it succeeded.
        assertTrue(AppHost.waitFor(5000, () -> ended.get() != null));
    }
}
