package com.tencent.qqcar.job.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqcar.job.image.config.DecodeOption;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from a file, bytes, a stream or a resource. With a DecodeOption that gives a
 * size, the picture is sub-sampled to about that size; its pixel format is used too. Returns null
 * when the data is no picture or memory runs out.
 */
public class ImageDecoder {

    public static Bitmap decode(DecodeOption option, String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = prepare(option);
            if (needsBounds(option)) {
                BitmapFactory.decodeFile(filePath, opts);
                finish(option, opts);
            }
            return BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.handleOutOfMemory(e);
            return null;
        }
    }

    public static Bitmap decode(DecodeOption option, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            BitmapFactory.Options opts = prepare(option);
            if (needsBounds(option)) {
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                finish(option, opts);
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.handleOutOfMemory(e);
            return null;
        }
    }

    /**
     * The stream is read to its end and closed.
     */
    public static Bitmap decode(DecodeOption option, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return decode(option, out.toByteArray());
        } catch (IOException e) {
            LogUtil.handleException(e);
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.handleException(e);
            }
        }
    }

    public static Bitmap decode(DecodeOption option, int resId) {
        try {
            BitmapFactory.Options opts = prepare(option);
            if (needsBounds(option)) {
                BitmapFactory.decodeResource(CarApplication.getInstance().getResources(), resId, opts);
                finish(option, opts);
            }
            return BitmapFactory.decodeResource(CarApplication.getInstance().getResources(), resId, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.handleOutOfMemory(e);
            return null;
        }
    }

    private static boolean needsBounds(DecodeOption option) {
        return option != null && (option.width > 0 || option.height > 0);
    }

    private static BitmapFactory.Options prepare(DecodeOption option) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (option != null && option.config != null) {
            opts.inPreferredConfig = option.config;
        }
        opts.inJustDecodeBounds = needsBounds(option);
        return opts;
    }

    /**
     * After the bounds pass: picks the sample size for the wanted size and turns the full decode
     * on. A missing side takes the picture's own.
     */
    private static void finish(DecodeOption option, BitmapFactory.Options opts) {
        int width = option.width > 0 ? option.width : opts.outWidth;
        int height = option.height > 0 ? option.height : opts.outHeight;
        opts.inSampleSize = Math.max(1, ImageUtils.calculateInSampleSize(opts, width, height));
        opts.inJustDecodeBounds = false;
    }
}
