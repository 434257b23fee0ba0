package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qqcar.shadows.ShadowJniStatistic;
import com.tencent.omg.WDK.WDKConfig;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.OmgIdManager;
import com.tencent.qqcar.ui.CarseriesDetailActivity;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.report.Statistic;
import com.tencent.stat.StatService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Job 24: the background id request and reports. The app's start (AppInitializer) makes the OMG
 * id client and refreshes the id: the client shakes hands with the id service (a random number,
 * then its check) and asks for the ids; the stand-in server keeps each request and issues the ids,
 * which the app then reports as its OMG id. The events the app reports to the statistics SDK
 * reach the report address, where the server keeps them. (The WDK reports stop at the blank app
 * key, one of the hidden strings, and the GUID service has no domain set: neither sends anything.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    private static JsonArray records(String kind) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(data, kind + ".json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException | RuntimeException e) {
            return new JsonArray();
        }
    }

    /** The first record the server kept of that request, with that rand when one is given. */
    private static JsonObject kept(String request, String rand) {
        for (JsonElement e : records("ids")) {
            JsonObject o = e.getAsJsonObject();
            if (request.equals(o.get("request").getAsString()) && o.has("rand")
                    && (rand == null || rand.equals(o.get("rand").getAsString()))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void omgIdRequestIsStoredAndItsIdReachesTheApp() {
        // Robolectric's device clock starts in 1970, the day an id store that never ran reads as
        // its last day; a device has today's date, on which a first run's ids are out of date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The start's refresh (AppInitializer), once the client the start made is there.
        assertTrue(AppHost.waitFor(5000, ReportsJobTest::isClientReady));
        // Every address the id client connects to passes the proxy selector: it is kept here.
        ProxySelector proxies = ProxySelector.getDefault();
        List<URI> asked = Collections.synchronizedList(new ArrayList<>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            OmgIdManager.getInstance().refreshOmgId();
            // The listener sets the two ids one after the other, on the client's thread: wait for both.
            assertTrue(AppHost.waitFor(15000, () -> "3f6c2a1097d4e14b2179a5cf0e8f12ab34cd".equals(OmgIdManager.getInstance().getOmgId())
                    && !OmgIdManager.getInstance().getSecondaryOmgId().isEmpty()));
        } finally {
            ProxySelector.setDefault(proxies);
        }
        assertEquals("81d0e5b2d2c93447fa8b06e65d71c9e04a18", OmgIdManager.getInstance().getSecondaryOmgId());
        // The handshake and the id request (the device's data) go to the id service over TLS only.
        List<URI> toIdService = new ArrayList<>();
        for (URI uri : asked) {
            if ("idservice.example".equals(uri.getHost())) {
                toIdService.add(uri);
            }
        }
        assertFalse(toIdService.isEmpty());
        for (URI uri : toIdService) {
            assertEquals(uri.toString(), "https", uri.getScheme());
        }

        // What the server kept: the handshake's check of its random number, then the id request
        // that names the same number.
        // (The file is read while the server may be writing a later request: read until whole.)
        JsonObject[] kept = new JsonObject[2];
        assertTrue(AppHost.waitFor(5000, () -> (kept[0] = kept("omgid", null)) != null
                && (kept[1] = kept("verify", kept[0].get("rand").getAsString())) != null));
        assertFalse(kept[1].get("key").getAsString().isEmpty());
    }

    @Test
    public void anEventReportedOnASerialPageReachesTheReportServer() {
        DeviceUtils.saveCity(new CarCity("54", "北京", "4"));
        CarseriesDetailActivity serial = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CarseriesDetailActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        View loading = serial.findViewById(R.id.carseries_loading_layout);
        assertTrue("serial page", AppHost.waitFor(5000, () -> !loading.isShown()));
        // The model list button reports its event (StatService, sent at once as the start set).
        serial.findViewById(R.id.layout_carType).performClick();
        assertTrue(AppHost.waitFor(5000, () -> {
            for (JsonElement e : records("stats")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("event") && "qqcar_carserial_modellist".equals(o.get("event").getAsString())
                        && o.has("props") && o.get("props").getAsString().contains("速腾")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void reportsHeldForABatchAreAllSentWhateverTheBatchSize() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Reports held until committed, up to the start's store limit, sent in batches of one.
        WDKConfig.setStatSendStrategy(WDKConfig.BATCH);
        WDKConfig.setMaxStoreEventCount(10000);
        WDKConfig.setMaxBatchReportCount(1);
        try {
            StatService.trackCustomEvent(app, "qqcar_batch_first");
            StatService.trackCustomEvent(app, "qqcar_batch_second");
            StatService.commitEvents(app, -1);
            assertTrue(AppHost.waitFor(5000, () -> {
                String kept = records("stats").toString();
                return kept.contains("qqcar_batch_first") && kept.contains("qqcar_batch_second");
            }));
        } finally {
            // The start's strategy: each report at once.
            WDKConfig.setStatSendStrategy(WDKConfig.INSTANT);
        }
    }

    @Test
    @Config(shadows = ShadowJniStatistic.class, instrumentedPackages = "com.tencent.qqlive.api.JniStatistic")
    public void liveQualityReportSendsTheServerIpAndTheReportTypeEachUnderItsOwnTag() {
        // The player's live quality report (cmd 9), as the player builds it after a live show:
        // report type 0 and the server the stream came from.
        Statistic.getInstance(RuntimeEnvironment.getApplication());
        HashMap<String, String> live = new HashMap<>();
        live.put("cmd", "9");
        live.put("report_type", "0");
        live.put("svr_ip", "10.0.0.8");
        assertTrue(Statistic.sendReport(live));
        // The server ip under its tag (143), the report type under the play reports' one (1301).
        assertEquals("10.0.0.8", ShadowJniStatistic.sent.get((short) 143));
        assertEquals(0, ShadowJniStatistic.sent.get((short) 1301));
    }

    private static boolean isClientReady() {
        try {
            java.lang.reflect.Field f = OmgIdManager.class.getDeclaredField("omgIdClient");
            f.setAccessible(true);
            return f.get(OmgIdManager.getInstance()) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
