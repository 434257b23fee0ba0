/*
 * Turns a source image into a size-limited file using the CompressOptions it is given.
 * compressImageFile reads the file size, the EXIF rotation and the pixel bounds. It then derives
 * target dimensions from the KB limit and the width and height caps. Next it either copies the
 * file or calls decodeRotateAndSave, which samples, rotates and passes the bitmap to saveBitmap's
 * quality loop. compressWithMode writes to targetDir and compressThumbnail to thumbnailDir, and
 * both share one instance's byteBuffer.
 */
package com.tencent.qqcar.manager.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.tencent.qqcar.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CompressEngine {

    private final CompressOptions options;

    /**
     * Kept between saveBitmap calls on one engine, so the thumbnail pass and the main pass reuse
     * it after a reset.
     */
    private ByteArrayOutputStream byteBuffer;

    CompressEngine(CompressOptions options) {
        this.options = options;
    }

    private int readOrientation(String filePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(filePath);
        // Only the three plain rotation tags map to degrees; mirrored or missing tags give 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;

        // Doubles the sample size until both sides fit: a 4000x3000 file asked for 1080x810 tries
        // 1, 2, then 4 and decodes about 1000x750, which can be smaller than requested.
        while (outHeight / inSampleSize > reqHeight || outWidth / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }

    private File compressImageFile(File sourceFile, String targetPath, long maxSizeKB) throws IOException {
        String srcImg = sourceFile.getAbsolutePath();

        File thumbnailFile = null;

        // Whole KB by integer division, so a file under 1 KB counts as 0.
        long sourceFileSize = sourceFile.length() / 1024;
        int orientation = readOrientation(srcImg);

        // With no positive limit, or one at or above the source size, the expected size is the
        // source's own size.
        long expectFileSize = (maxSizeKB > 0 && maxSizeKB < sourceFileSize) ? maxSizeKB : sourceFileSize;

        int[] imgSize = readImageSize(srcImg);

        int targetWidth = imgSize[0];
        int targetHeight = imgSize[1];

        if (maxSizeKB > 0 && maxSizeKB < sourceFileSize) {
            // The KB division is integer before the square root, and each side is divided by the
            // root so the area drops by the size ratio: 1000 KB with a 200 KB limit gives about
            // 2.236, turning 4000x3000 into 1788x1341.
            float ratio = (float) Math.sqrt(sourceFileSize / maxSizeKB);
            targetWidth /= ratio;
            targetHeight /= ratio;
        }

        targetWidth = options.maxWidth > 0 ? Math.min(targetWidth, options.maxWidth) : targetWidth;
        targetHeight = options.maxHeight > 0 ? Math.min(targetHeight, options.maxHeight) : targetHeight;

        float scaleW = targetWidth / (float) imgSize[0];
        float scaleH = targetHeight / (float) imgSize[1];

        // The smaller scale keeps the aspect ratio: with maxWidth 1080 the example above has
        // scaleW 0.27 and scaleH 0.447, so the target becomes 1080x810.
        float scale = Math.min(scaleW, scaleH);

        targetWidth = (int) (imgSize[0] * scale);
        targetHeight = (int) (imgSize[1] * scale);

        // A plain copy happens only when a positive limit exceeds the source size and no cap
        // shrank the image; with maxSizeKB 0 the image is always re-encoded.
        if (maxSizeKB > sourceFileSize && scale == 1) {
            thumbnailFile = copyFile(srcImg, targetPath);
        } else {
            thumbnailFile = decodeRotateAndSave(srcImg, targetPath, targetWidth, targetHeight, orientation, expectFileSize);
        }
        return thumbnailFile;
    }

    private File saveBitmap(String targetImgPath, Bitmap bitmap, long maxSizeKB) throws IOException {
        // The parent directory is cut at the last '/', and null is returned if it cannot be
        // created.
        File targetImgFile = new File(targetImgPath.substring(0, targetImgPath.lastIndexOf("/")));
        if (!targetImgFile.exists() && !targetImgFile.mkdirs()) {
            return null;
        }
        if (byteBuffer == null) {
            // First use sizes the buffer at one byte per pixel as its starting capacity.
            byteBuffer = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        } else {
            byteBuffer.reset();
        }

        //计算压缩质量(1到100)
        int qualityTake = 100;
        while (true) {
            bitmap.compress(options.format, qualityTake, byteBuffer);
            // Quality steps down by 6 from 100 while the output, in whole KB, is over the limit;
            // the last try is at 4, and that output is kept even if still too big.
            if (byteBuffer.size() / 1024 > maxSizeKB && qualityTake > 6) {
                byteBuffer.reset();
                qualityTake -= 6;
            } else {
                break;
            }
        }

        // The bitmap is recycled here, so callers cannot use it after saveBitmap.
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetImgPath);
            byteBuffer.writeTo(fos);
            fos.close();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }

        return new File(targetImgPath);
    }

    private File decodeRotateAndSave(String srcImg, String targetImgPath, int width, int height, int orientation, long maxSizeKB) throws IOException {
        Bitmap tagBitmap = decodeSampledBitmap(srcImg, width, height);
        // Sampling uses the unrotated width and height; rotation is applied after decoding.
        return saveBitmap(targetImgPath, rotateBitmap(orientation, tagBitmap), maxSizeKB);
    }


    /**
     * @param coreFile 要压缩的原图
     * @return 返回b[0]是宽 b[1] 是高。
     */
    public static int[] readImageSize(String coreFile) {
        int[] b = new int[2];
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inJustDecodeBounds = true;
        /*仅仅读取大小 并不加载内存*/
        factoryOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(coreFile, factoryOptions);
        /*原图宽*/
        b[0] = factoryOptions.outWidth;
        /*原图高*/
        b[1] = factoryOptions.outHeight;
        return b;
    }

    public File compressWithMode(int mode, File sourceFile)throws IOException{
        switch (mode) {
            // Only mode 4 compresses; any other mode returns the source file as is.
            case 4:
                String targetPath = options.targetDir.getAbsolutePath() + File.separator + options.targetName;
                return compressImageFile(sourceFile, targetPath, options.maxSize);
        }
        return sourceFile;
    }

    public File compressThumbnail(File sourceFile) throws IOException {
        // Returns null when thumbnails are off or have no directory.
        if (options.thumbnailEnabled && options.thumbnailDir != null) {
            String targetPath = options.thumbnailDir.getAbsolutePath() + File.separator + options.thumbnailName;
            File thumbnailFile = compressImageFile(sourceFile, targetPath, options.thumbnailMaxSize);
            return thumbnailFile;
        }
        return null;
    }


    /**
     * Copies in 1 KB chunks; if FileUtils.createFile yields null, returns null without copying.
     */
    public File copyFile(String from, String to) throws IOException {
        File toFile = new File(to);
        if (!toFile.exists()) {
            toFile = FileUtils.createFile(to);
        }

        if (toFile == null) {
            return toFile;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(from);
            os = new FileOutputStream(to);
            byte[] buf = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buf)) != -1) {
                os.write(buf, 0, byteCount);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
        return toFile;
    }
}
