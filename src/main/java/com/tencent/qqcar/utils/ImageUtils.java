/*
 * Static bitmap helpers: decoding resources and files, scaling, EXIF rotation, JPEG compression to
 * files, saving to the public Pictures folder, and choosing cache sizes and cache file names. The
 * main load path is loadCorrectedBitmap, then loadBitmap. loadBitmap calls loadScaledBitmap to
 * read the image bounds and decode with a sample size in RGB_565, then computeScaledBitmap to
 * scale exactly into the requested box, with the axes swapped for 90 and 270 degree EXIF
 * orientations. Finally rotateBitmap turns the result upright. No state is kept, and the context
 * comes from the CarApplication instance. Most failures are logged through LogUtil and returned as
 * null or false rather than thrown.
 */
package com.tencent.qqcar.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 计算图片压缩时允许的最大inSampleSize值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // The rounded smaller ratio keeps the decoded image at about the requested size on its
            // tighter side. For example, 4000x3000 asked for 1000x1000 gives min(round(4.0),
            // round(3.0)) = 3.
            inSampleSize = Math.min(Math.round((float) width / (float) reqWidth),
                    Math.round((float) height / (float) reqHeight));
        }
        // Rounding can give 0 when one side is under half its request. For example, 400x3000 asked
        // for 1000x1000 gives round(0.4) = 0, so the result is floored to 1.
        if (inSampleSize < 1) {
            return 1;
        }
        return inSampleSize;
    }

    public static int getDrawableId(String drawableName) {
        Context context = CarApplication.getInstance();
        // Looks the resource up by its full "package:drawable/name" form. getIdentifier returns 0
        // when no such drawable exists.
        return context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + drawableName, null,
                null);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        return decodeResourceWithConfig(resources, resId, Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes at full size with the given pixel config. An OutOfMemoryError or
     * IllegalArgumentException is logged and null is returned, as it is when the resource cannot
     * be decoded.
     */
    public static Bitmap decodeResourceWithConfig(Resources resources, int resId, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPreferredConfig = config;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeResource(resources, resId, opt);
        } catch (OutOfMemoryError e) {
            LogUtil.handleOutOfMemory(e);
        } catch (IllegalArgumentException e) {
            LogUtil.handleException(e);
        }
        return bitmap;
    }

    public static Bitmap createMarkerBitmap(Resources resources, Bitmap pic) {
        Bitmap big = null;
        // Null inputs or an already recycled picture return null before anything is decoded.
        if (null == resources || null == pic || pic.isRecycled()) {
            return big;
        }
        try {
            //图片大小固定为px_54
            float desiredWidth = resources.getDimension(R.dimen.px_54);
            float desiredHeight = desiredWidth;

            Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.ic_map_pop);
            int originWidth = bg.getWidth();
            int originHeight = bg.getHeight();

            int picWidth = pic.getWidth();
            int picHeight = pic.getHeight();

            Matrix matrix = new Matrix();
            // The width and height scales are separate, so a non-square picture is stretched into
            // the px_54 square rather than keeping its aspect ratio.
            float scaleWidht = (desiredWidth / picWidth);
            float scaleHeight = (desiredHeight / picHeight);
            matrix.setScale(scaleWidht, scaleHeight);

            // pic now refers to the scaled copy, and the caller's bitmap is left as it was.
            pic = Bitmap.createBitmap(pic, 0, 0, picWidth, picHeight, matrix, true);
            // The marker takes the background's size and config, so the picture must fit inside
            // the ic_map_pop artwork.
            big = Bitmap.createBitmap(originWidth, originHeight, bg.getConfig());
            Canvas canvas = new Canvas(big);
            canvas.drawBitmap(bg, new Matrix(), null);
            // The picture is centred horizontally and sits a quarter of the spare height from the
            // top. For example, a 90x120 background with a 54px picture draws it at x = (90-54)/2
            // = 18 and y = (120-54)/4 = 16.5.
            canvas.drawBitmap(pic, (originWidth - desiredWidth) / 2, (originHeight - desiredHeight) / 4, null);

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return big;
    }

    /**
     * degree counts quarter turns, not degrees: 1 is 90, 2 is 180 and 3 is 270.
     * Bitmap.createBitmap sizes the result to the rotated bounds, so odd counts swap width and
     * height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (null == bitmap) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degree * 90, (float) w / 2, (float) h / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Negative sizes return null here. A zero size passes this check, but createScaledBitmap
        // then throws IllegalArgumentException, which is logged, and null is returned.
        if (bitmap == null || width < 0 || height < 0) {
            return null;
        }
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError ex) {
            LogUtil.handleOutOfMemory(ex);
        } catch (IllegalArgumentException ex) {
            LogUtil.handleException(ex);
        }
        return newBitmap;
    }

    /**
     * Loads a file scaled to fit maxWidth by maxHeight, then rotates it upright using its EXIF
     * orientation.
     */
    public static Bitmap loadCorrectedBitmap(String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            Bitmap srcBitmap = loadBitmap(filePath, maxWidth, maxHeight);
            if (null == srcBitmap) {
                return null;
            }
            int orientation = getExifOrientation(filePath);
            LogUtil.logInfo("test_1", "orientation:" + orientation);
            // Only the three rotation tags turn the image. Mirrored and transposed orientations,
            // and any unknown value, keep the loaded bitmap unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(srcBitmap, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(srcBitmap, 2);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(srcBitmap, 3);
                    break;
                default:
                    bitmap = srcBitmap;
                    break;
            }
        } catch (Exception e) {
            return bitmap;
        } catch (OutOfMemoryError e1) {
            return bitmap;
        }
        return bitmap;
    }

    public static Bitmap decodeFileWithConfig(String fpath, Bitmap.Config config) {

        File bitmapFile = new File(fpath);

        // A missing file returns null without decoding. Otherwise the whole image is decoded at
        // full size, with no sampling.
        if (bitmapFile.exists()) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = config;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(fpath, options);
            } catch (OutOfMemoryError e) {
                LogUtil.handleOutOfMemory(e);

            } catch (IllegalArgumentException e) {
                LogUtil.handleException(e);
            }
            return bitmap;
        }
        return null;
    }


    /**
     * Gets one scale factor that fits the bitmap inside reqWidth by reqHeight and applies it to
     * both sides, so the aspect ratio is kept.
     */
    private static Bitmap computeScaledBitmap(String filePath, Bitmap srcBitmap, int reqWidth, int reqHeight) {

        if (srcBitmap == null) {
            return null;
        }

        int originalWidth = srcBitmap.getWidth();
        int originalHeight = srcBitmap.getHeight();
        double reqSize = 0;

        // Zero or negative sizes on either the bitmap or the request return null instead of
        // dividing by zero or producing an invalid scale.
        if (originalWidth <= 0 || originalHeight <= 0) {
            return null;
        }
        if (reqWidth <= 0) {
            return null;
        }
        if (reqHeight <= 0) {
            return null;
        }

        if (null == filePath || "".equals(filePath)) {
            double minSize = Math.min(reqWidth * 1.0 / originalWidth, reqHeight * 1.0 / originalHeight);
            reqSize = minSize;
        } else {
            int degree = getExifOrientation(filePath);
            // The bitmap will be rotated by a quarter turn afterwards, so its height is fitted to
            // the requested width. For example, a 1000x500 bitmap tagged ROTATE_90 with a 800x600
            // request gives min(800/500, 600/1000) = 0.6. That makes it 600x300, which becomes
            // 300x600 after rotation.
            if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                double minSize = Math.min(reqWidth * 1.0 / originalHeight, reqHeight * 1.0 / originalWidth);
                reqSize = minSize;
            } else {
                double minSize = Math.min(reqWidth * 1.0 / originalWidth, reqHeight * 1.0 / originalHeight);
                reqSize = minSize;
            }
        }

        // A factor above 1 enlarges a small bitmap. For example, 400x300 with 800x600 gives 2.0.
        // Only an exact 1.0 returns the same object uncopied.
        if (reqSize == 1.0) {
            return srcBitmap;
        }
        return scaleBitmap(srcBitmap, (int) (originalWidth * reqSize), (int) (originalHeight * reqSize));
    }

    public static Matrix centerCropMatrix(Matrix m, ImageView.ScaleType scaleType, float dw, float intrinsicWidth,
                                          float ivh, float h) {

        // A passed matrix is reset and reused; otherwise a new one is created. Any scale type
        // other than CENTER_CROP returns the identity matrix.
        Matrix drawMatrix = m;
        if (drawMatrix == null) {
            drawMatrix = new Matrix();
        } else {
            drawMatrix.reset();
        }
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Scale to fill, then center
            float scale = Math.max(dw / intrinsicWidth, ivh / h);
            int dtw = (int) (dw - intrinsicWidth * scale) / 2;
            int dth = (int) (ivh - h * scale) / 2;
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(dtw, dth);
        } else {
            ImageView.ScaleType matrixType = ImageView.ScaleType.MATRIX;
        }
        return drawMatrix;
    }

    public static Drawable getDrawableByName(String name) {
        int rID = getDrawableId(name);
        // An unknown name yields id 0, and getDrawable then throws Resources.NotFoundException,
        // which is not caught here.
        return CarApplication.getInstance().getResources().getDrawable(rID);
    }

    /**
     * 获取压缩图片文件夹
     */
    public static String getCompressDir() {
        // Only builds the path to a compress folder under the external storage root. The folder is
        // created by getCompressedFilePath.
        String path = Environment.getExternalStorageDirectory() + File.separator + "compress";
        return path;
    }

    /**
     * 获取压缩后文件的路径
     */
    public static String getCompressedFilePath(String originalPath) {
        File file = new File(originalPath);
        File compressDir = new File(getCompressDir());
        if (!compressDir.exists()) {
            try {
                compressDir.mkdirs();
            } catch (SecurityException e) {
                LogUtil.handleException(e);
            }
        }
        // Only the file name is kept. Originals with the same name in different folders map to the
        // same compressed path, so a later one overwrites an earlier one.
        String compressPath = compressDir.getAbsolutePath() + File.separator + file.getName();
        return compressPath;
    }

    /**
     * 压缩Bitmap到文件
     *
     * @param compressThredshold 压缩的临界值，不超过则不压缩 单位kb
     */
    public static String compressBitmapToFile(String path, Bitmap bitmap, int compressThredshold) {

        // The bitmap itself is encoded, and path is used only to report it back or to name the
        // output file. A null bitmap throws NullPointerException here, outside any catch.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int option = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, option, byteArrayOutputStream);
        int length = byteArrayOutputStream.toByteArray().length;

        // Sizes are compared in whole kilobytes, truncated. With a threshold of 100, 103,000 bytes
        // counts as 100 KB and the original path is returned with nothing written.
        if (length / 1024 <= compressThredshold) {
            return path;
        } else {
            //开始压缩图片
            while (length / 1024 > compressThredshold) {
                //每次都减少10
                byteArrayOutputStream.reset();
                option -= 10;
                option = Math.max(0, option);
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, byteArrayOutputStream);
                length = byteArrayOutputStream.toByteArray().length;
                //如果option减到0 就退出
                if (option == 0) {
                    break;
                }
            }

            String compressedFilePath = getCompressedFilePath(path);
            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(compressedFilePath);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // Writes the last encoding attempt and returns the compressed file's path. If the
                // file cannot be opened or written, the method falls through to return null.
                bufferedOutputStream.write(byteArrayOutputStream.toByteArray());
                bufferedOutputStream.flush();
                return compressedFilePath;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                // All three streams are closed here whether the write succeeded or not.
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return null;
    }

    public static void recycleBitmap(Bitmap sharedBitmap) {
        // Skips null and already recycled bitmaps, so this can be called more than once on the
        // same bitmap.
        if (null != sharedBitmap && !sharedBitmap.isRecycled()) {
            sharedBitmap.recycle();
        }
    }

    public static boolean saveBitmapToGallery(Bitmap bitmap, String title) {
        // Saves to Pictures/QQCar/<title>.jpg. isBitmapSaved builds the same path, so both must
        // change together.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QQCar");
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (SecurityException ex) {
                LogUtil.handleException(ex);
            }
        }
        StringBuilder bName = new StringBuilder();
        bName.append(StringUtils.toFileName(title));
        bName.append(".jpg");
        File bFile = new File(dir, bName.toString());
        String filePath = bFile.getAbsolutePath();
        // Saved at JPEG quality 75. The media scan is requested even when saving failed, and the
        // result of the save is returned.
        boolean isSaved = saveBitmap(bitmap, filePath, 75);
        MediaScannerConnection.scanFile(CarApplication.getInstance(), new String[]{bFile.toString()}, null, null);
        return isSaved;
    }

    public static boolean saveBitmap(Bitmap src, String filename, int quality) {
        // A null, recycled or unnamed input returns false without touching the disk.
        if (null != src && !src.isRecycled() && !TextUtils.isEmpty(filename)) {
            BufferedOutputStream stream = null;
            try {
                File file = FileUtils.createFile(filename);
                stream = new BufferedOutputStream(new FileOutputStream(file));
                src.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                // Returns true once the JPEG is flushed. The finally block still closes the stream
                // afterwards.
                return true;
            } catch (FileNotFoundException ex) {
                LogUtil.handleException(ex);
            } catch (Exception ex) {
                LogUtil.handleException(ex);
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        LogUtil.handleException(ex);
                    }
                }
            }
        }
        return false;
    }

    /**
     * If either side exceeds its limit, the bitmap is scaled to exactly w x h, ignoring aspect
     * ratio: 2000x1000 with 800x800 becomes 800x800. Returns false when scaling fails (e.g. a zero
     * size), as nothing is written then.
     */
    public static boolean saveScaledBitmap(Bitmap src, String filename, int quality, int w, int h) {
        if (null == src) {
            return false;
        }
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        BufferedOutputStream stream = null;
        try {
            // The file is created and opened, which truncates it, before any scaling. When scaling
            // fails, an empty file is left at filename.
            File file = FileUtils.createFile(filename);
            stream = new BufferedOutputStream(new FileOutputStream(file));
            int width = src.getWidth();
            int height = src.getHeight();
            if (width > w || height > h) {
                src = scaleBitmap(src, w, h);
            }
            // Re-checks the bitmap because scaleBitmap may have returned null.
            if (null != src && !src.isRecycled()) {
                src.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                return true;
            }
        } catch (FileNotFoundException ex) {
            LogUtil.handleException(ex);
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    LogUtil.handleException(ex);
                }
            }
        }
        return false;
    }

    public static boolean isBitmapSaved(String title) {
        // Must build exactly the path saveBitmapToGallery writes, or a saved image will not be
        // found.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QQCar");
        StringBuilder bName = new StringBuilder();
        bName.append(StringUtils.toFileName(title));
        bName.append(".jpg");
        File bFile = new File(dir, bName.toString());
        return bFile.exists();
    }

    /**
     * A null bitmap returns null. The recycle flag is applied in finally, so the source is
     * recycled even when compression throws.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycleSrcBitmap, int quality) {
        byte[] bytes = null;
        try {
            if (bitmap != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                bytes = output.toByteArray();
                output.close();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (isRecycleSrcBitmap && bitmap != null) {
                bitmap.recycle();
            }
        }
        return bytes;
    }

    /**
     * Returns the raw EXIF orientation code, not a number of degrees. A file that cannot be read,
     * or has no orientation tag, reports ORIENTATION_NORMAL.
     */
    private static int getExifOrientation(String filePath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return orientation;
    }

    public static Bitmap decodeResourceDefault(Resources resources, int resId) {
        return decodeResourceLite(resources, resId, Bitmap.Config.ARGB_8888);
    }

    /**
     * Same as decodeResourceWithConfig except that the purgeable and input-shareable options are
     * not set.
     */
    public static Bitmap decodeResourceLite(Resources resources, int resId, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeResource(resources, resId, opt);
        } catch (OutOfMemoryError e) {
            LogUtil.handleOutOfMemory(e);
        } catch (IllegalArgumentException e) {
            LogUtil.handleException(e);
        }
        return bitmap;
    }

    private static Bitmap loadScaledBitmap(String filePath, int maxWidth, int maxHeight) {

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            // Opens the file through the content resolver only to read its bounds. A missing file
            // throws FileNotFoundException, an IOException, and null is returned.
            parcelFileDescriptor = CarApplication.getInstance().getContentResolver()
                    .openFileDescriptor(Uri.parse("file://" + filePath), "r");
        } catch (IOException e) {
            return null;
        }
        if (parcelFileDescriptor == null) {
            return null;
        }

        final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap bitmap = null;
        //根据配置的大小动态计算出InSampleSize
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass reads outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        final float desiredWidthHeightRatio = (float) maxWidth / (float) maxHeight;// 目标宽高比
        final float actualWidthHeightRatio = (float) actualWidth / (float) actualHeight;// 原图宽高比

        int reqWidth = maxWidth;
        int reqHeight = maxHeight;
        // 原图小于等于目标图
        if (actualWidth <= maxWidth && actualHeight <= maxHeight) {
            reqWidth = actualWidth;
            reqHeight = actualHeight;
        } else {

            // Shrinks the target on one axis to match the image's shape. For example, 4000x3000
            // into 1000x1000 gives reqHeight = 1000/1.333 = 750, and inSampleSize = min(4, 4) = 4.
            if (actualWidthHeightRatio < desiredWidthHeightRatio) {
                reqWidth = (int) (maxHeight * actualWidthHeightRatio);
            } else if (actualWidthHeightRatio > desiredWidthHeightRatio) {
                reqHeight = (int) (maxWidth / actualWidthHeightRatio);
            }
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // The descriptor is closed before the second pass, which decodes again from the path.
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    private static Bitmap loadBitmap(String filePath, int maxWidth, int maxHeight) {
        // Sampling only shrinks by whole factors, so computeScaledBitmap finishes the fit exactly.
        Bitmap srcBitmap = loadScaledBitmap(filePath, maxWidth, maxHeight);
        return computeScaledBitmap(filePath, srcBitmap, maxWidth, maxHeight);
    }

    /**
     * Bytes the bitmap's pixels take.
     */
    public static int getBitmapBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Uses row bytes, which include any row padding, times the height. This gives the pixel
        // buffer size, which can exceed width times height times bytes per pixel.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * An eighth of the memory the app may use, for the image memory cache.
     */
    public static int calculateMemoryCacheSize(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, and 16 is used when there is no ActivityManager. For
        // example, 64 gives 64 × 1024 × 1024 / 8 = 8,388,608 bytes.
        int memoryClass = am != null ? am.getMemoryClass() : 16;
        return 1024 * 1024 * memoryClass / 8;
    }

    /**
     * Disk cache file of a picture of the given type.
     */
    public static String getImageFilePath(com.tencent.qqcar.model.ImageType imageType, String url) {
        // A switch on a null enum would throw NullPointerException, so null is handled first. It
        // uses the generic cache name, as the default case does.
        if (imageType == null) {
            return ImageCacheNameUtil.getCacheImageFileName(url);
        }
        switch (imageType) {
            case SPLASH_IMAGE:
                return ImageCacheNameUtil.getSplashImageFileName(url);
            case PNG_IMAGE:
                return ImageCacheNameUtil.getPngImageFileName(url);
            case SMALL_IMAGE:
                return ImageCacheNameUtil.getSmallImageFileName(url);
            case LARGE_IMAGE:
                return ImageCacheNameUtil.getLargeImageFileName(url);
            default:
                return ImageCacheNameUtil.getCacheImageFileName(url);
        }
    }

    /**
     * Writes downloaded picture bytes to the disk cache file, creating its folder.
     */
    public static boolean saveBitmapByteArrayToFile(byte[] data, String filePath) {
        // Null or empty data, or an empty path, returns false before any file is created.
        if (data == null || data.length == 0 || TextUtils.isEmpty(filePath)) {
            return false;
        }
        java.io.FileOutputStream out = null;
        try {
            java.io.File file = FileUtils.createFile(filePath);
            if (file == null) {
                return false;
            }
            out = new java.io.FileOutputStream(file);
            // The bytes are written exactly as given, with no decoding or re-encoding.
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
    }
}
