/*
 * Static helpers for MRAID ads: unit conversion between dp and pixels, loading assets, downloading
 * a URL to a stream, saving a stream to a file, and parsing URLs and dates. The picture-saving
 * steps fit together: generateImageFilePath picks a target in the public Pictures folder, fetchUrl
 * opens the remote stream, and writeToDisk copies it and closes both ends. The bridge script is
 * read from assets once and then kept in a static cache for every later caller.
 */
package com.tencent.tads.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.tads.utility.AdUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MraidUtils {

    /**
     * Reads from the app's assets, not the file system; it returns null if the file can't be
     * opened or the data is not a decodable image.
     */
    public static Bitmap bitmapFromFile(Context context, String fileName) {
        Bitmap bitmap = null;

        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static int dpToPixel(int dp, float density) {
        // The cast truncates: 10 dp at density 1.5 gives 15, but 3 dp gives 4.5, which becomes 4.
        return (int) (dp * density);
    }

    /**
     * Returns the body stream only for status 200; any other status or any exception gives null,
     * and the caller must close the stream it gets.
     */
    public static InputStream fetchUrl(String url) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            HttpEntity getResponseEntity = getResponse.getEntity();
            InputStream stream = getResponseEntity.getContent();
            return stream;
        } catch (Exception e) {

        }

        return null;
    }

    public static File generateImageFilePath(String url) {
        // Names are unique only to the millisecond, e.g. "picture-<millis>.png" for a URL ending
        // in ".png".
        long timestamp = System.currentTimeMillis();
        File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String filename = "picture-" + timestamp + parseImageExtension(url);
        File fullfile = new File(dir, filename);
        return fullfile;
    }

    public static float getDensity() {
        return AdUtils.density;
    }

    /**
     * Filled by the first successful read and kept for the life of the process.
     */
    private static String mraidBridgeJavascript;

    public static String getMraidBridgeJavascript(Context context, String mraidBridgeFile) {
        String js = null;

        // Once cached, the text is returned whatever file name is passed.
        if (mraidBridgeJavascript != null) {
            js = mraidBridgeJavascript;
        } else {
            try {
                InputStream is = context.getAssets().open(mraidBridgeFile);
                try {
                    BufferedReader in = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 16384);
                    StringBuilder sb = new StringBuilder();
                    char[] buffer = new char[4096];
                    boolean eos = false;

                    while (!eos) {
                        int r = in.read(buffer);
                        if (r == -1) {
                            eos = true;
                        } else {
                            sb.append(buffer, 0, r);
                        }
                    }

                    // A failed read leaves the cache null, so the next call tries the asset again.
                    mraidBridgeJavascript = sb.toString();
                    js = mraidBridgeJavascript;
                } finally {
                    is.close();
                }
            } catch (Exception ex) {
            }
        }

        return js;
    }

    public static String parseBaseUrl(String url) {
        String baseUrl = url;
        try {
            URL u = new URL(url);
            String path = u.getPath();
            if (!path.equalsIgnoreCase("")) {
                int idx = url.lastIndexOf("/");
                if (idx > -1) {
                    baseUrl = url.substring(0, idx + 1);
                } else {
                    baseUrl = null;
                }
            }
        } catch (Exception ex) {
            baseUrl = null;
        }

        return baseUrl;
    }

    public static Long parseDateString(String dateString) throws ParseException {
        // Accepts date, 'T', hours and minutes followed by a numeric zone offset; text that does
        // not match throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.getDefault());
        Date date = sdf.parse(dateString);

        return date.getTime();
    }

    public static String parseImageExtension(String url) {
        int dot = url.lastIndexOf(".");
        if (dot < 0 || dot < url.lastIndexOf("/")) {
            return "";
        }
        return url.substring(dot);
    }

    public static int pixelToDp(int pixel, float density) {
        // Truncates like dpToPixel: 5 pixels at density 1.5 is 3.33, which becomes 3 dp.
        return (int) (pixel / density);
    }

    public static String writeToDisk(InputStream input, File outputFile) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;

        // Checking before the output is opened means a null stream creates no file.
        if (input == null) {
            throw new IOException("NULL input stream in writeToDisk");
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try {
                // Copying stops on end of stream, or on a read that returns 0 bytes.
                while ((bytesRead = input.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                fileOutputStream.close();
            }
        } finally {
            // The input is closed even when creating or writing the output fails, so the caller
            // must not reuse the stream.
            input.close();
        }

        return outputFile.getAbsolutePath();
    }
}
