package com.tencent.qqcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The host side of the tests: the stand-in server on a copy of the sample data, the main looper
 * run as the device would, activities followed as the system would start them, and screens drawn
 * to PNG files under target/screens.
 */
public final class AppHost {

    private static StandInServer server;
    private static File dataDir;

    private AppHost() {
    }

    /** Starts the stand-in server once per test JVM on a fresh copy of stubs/server-data. */
    public static synchronized File startServer() throws IOException {
        if (server == null) {
            dataDir = copyOfServerData("server-data");
            server = new StandInServer(dataDir);
            server.start(0);
        }
        server.useAsProxy();
        return dataDir;
    }

    /** A fresh copy of stubs/server-data in a new folder under target whose name starts with the prefix. */
    public static File copyOfServerData(String prefix) throws IOException {
        File dir = Files.createTempDirectory(new File("target").toPath(), prefix).toFile();
        Path from = new File("stubs/server-data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The page at the address, as the stand-in server serves it. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The intent that the activity started last, waiting for it up to the given time. */
    public static Intent nextStarted(Activity from, long millis) {
        Intent[] next = new Intent[1];
        waitFor(millis, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the system would, and brings it to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png and prints which activity shows. */
    public static File capture(Activity activity, String name) throws IOException {
        Bitmap bitmap = ScreenSteps.drawn(activity);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing: " + activity.getClass().getName() + " -> " + file.getPath());
        return file;
    }
}
