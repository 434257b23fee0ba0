/*
 * Takes a photo with the system camera after a camera-permission check, shrinks it on a worker
 * pool and uploads it. It then asks the server to identify the car in the uploaded picture and
 * hands the answer to CarIdentifyResultActivity before finishing. Control runs onActivityResult →
 * processImagePath → compressAndUpload or uploadImageFile → onSuccess3 → requestIdentify →
 * onSuccess2, and a failed step posts message 6 so the loading view offers a retry that re-enters
 * processImagePath. Progress is held in photoUri, imagePath, imageFile and picUrl, which
 * processImagePath reads to resume at the first unfinished step.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.UploadListener;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarIdentifyItem;
import com.tencent.qqcar.model.CarIdentifyResult;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UploadImageResponse;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.ScanLineView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class CarIdentifyActivity extends BaseActivity implements UploadListener
{
    @BindView(R.id.car_identify_preview_iv)
    AsyncImageView mImageView;
    @BindView(R.id.car_identify_loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.car_identify_root_view)
    RelativeLayout mRootLayout;

    /**
     * Created as a field while the activity is constructed, so its messages run on the main
     * thread; worker tasks and upload callbacks post 0 (show preview), 2 (no-network toast) or 6
     * (error with retry) here instead of touching views.
     */
    Handler handler = new Handler(new UiHandlerCallback());

    /**
     * Path of the camera's output file, set from photoUri once the camera returns OK; while it is
     * empty, onSaveInstanceState treats the capture as still pending.
     */
    private String imagePath;

    /**
     * File actually sent to the upload: the scaled copy, or the original when compression kept it;
     * non-null and existing means compression is done, so a retry skips straight to uploading.
     */
    private File imageFile = null;
    /**
     * Output target handed to the camera; non-null means a capture is already under way, which
     * keeps prepareCapture and onResume from opening the camera again.
     */
    private Uri photoUri;
    /**
     * Scaled copy written by compressImage and later passed to the result screen; it stays empty
     * when no scaled copy was written.
     */
    private String compressedImagePath;
    /**
     * Picture URL returned by the upload; once non-empty, a retry only repeats the identify
     * request.
     */
    private String picUrl;

    /**
     * Set after sending the user to app settings; the next onResume converts it into
     * checkPermissionOnResume.
     */
    private boolean openSettingsPending = false;
    /**
     * When set, onResume re-checks camera permission, then either opens the camera or closes the
     * activity.
     */
    private boolean checkPermissionOnResume = false;

    /**
     * Full-screen scan overlay drawn over the preview while identification runs; hidden again on
     * error.
     */
    private ScanLineView resultOverlay;

    private static int REQUEST_TAKE_PHOTO = 1;
    private static int REQUEST_CAMERA_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        setTranslucent(true);
        setContentView(R.layout.activity_car_identify_activity);
        ButterKnife.bind(this);
        initResultOverlay();
        setupRetryListener();
        // After recreation the pending camera target is restored so onActivityResult can still
        // locate the photo, and prepareCapture then skips opening the camera a second time.
        if (savedInstanceState != null)
        {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        prepareCapture();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only while the camera has not yet returned: later steps are not restored.
        if (TextUtils.isEmpty(imagePath))
        {
            outState.putParcelable("photo_uri", photoUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, from either the camera or the permission screen, closes the activity.
        if (resultCode == Activity.RESULT_OK)
        {
            // Camera returned: the photo is at photoUri's path; the requestCode check below then
            // returns.
            if (requestCode == REQUEST_TAKE_PHOTO && photoUri != null)
            {
                imagePath = photoUri.getPath();
                processImagePath();
            }

            if (requestCode != REQUEST_CAMERA_PERMISSION || data == null)
            {
                return;
            }

            // The permission screen reports through these extras: a grant opens the camera,
            // operation 1 sends the user to settings, operation 0 closes the activity, and any
            // other operation leaves it open.
            boolean granted = data.getBooleanExtra("grant_result", false);
            int operation = data.getIntExtra("grant_operate",0);
            if (granted)
            {
                launchCamera();
                return;
            }
            else if (operation == 1)
            {
                DeviceUtils.openAppSettings(this);
                // onActivityResult runs before onResume, so the resume straight after this only
                // arms checkPermissionOnResume; the real check waits for the resume that follows
                // the user's return from settings.
                openSettingsPending = true;
                return;
            }
            else if (operation != 0)
            {
                return;
            }

            finish();
            overridePendingTransition(0,0);
        }
        else
        {
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // photoUri null means no capture is in progress; without the permission there is nothing
        // to do, so the activity closes.
        if (checkPermissionOnResume && photoUri == null)
        {
            if (DeviceUtils.hasCameraPermission(this))
            {
                launchCamera();
            }
            else
            {
                finish();
            }
        }
        // Placed after the check so that the resume right after launching settings does not test
        // permission before the user has come back.
        if (openSettingsPending)
        {
            openSettingsPending = false;
            checkPermissionOnResume = true;
        }
    }

    /**
     * Drops all progress before a new capture, so processImagePath starts from the beginning for
     * the new photo.
     */
    private void resetData()
    {
        compressedImagePath = "";
        imagePath = "";
        photoUri = null;
        picUrl = "";
        imageFile = null;
    }

    /**
     * Adds a screen-sized scan overlay to the root layout, kept hidden until message 0 shows the
     * preview.
     */
    private void initResultOverlay()
    {
        int screenWidth = AppConfig.getInstance().getScreenWidth();
        int screenHeight = AppConfig.getInstance().getScreenHeight();
        resultOverlay = new ScanLineView(this, screenWidth, screenHeight);
        mRootLayout.addView(resultOverlay);

        resultOverlay.setVisibility(View.GONE);
    }

    /**
     * Applies the UI messages posted by worker tasks and callbacks; ignores them once the activity
     * is finishing and always returns false.
     */
    private class UiHandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message message)
        {
            if (isFinishing())
            {
                return false;
            }
            switch (message.what)
            {
                case 0: // show the image being identified

                    // The preview shows imageFile, which compressAndUpload assigns just before
                    // posting this message.
                    if (imageFile != null && imageFile.exists())
                    {
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageUriWithPlaceholder(Uri.fromFile(imageFile), 0);

                        resultOverlay.setVisibility(View.VISIBLE);
                        resultOverlay.invalidate();
                    }
                    break;

                case 2: // no network
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.loading_no_network));
                    break;
                case 6: // upload or identification failed
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    resultOverlay.setVisibility(View.GONE);
                    reportIdentifyEmpty();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Retry re-enters processImagePath, which resumes at the first step that has not completed.
     */
    private void setupRetryListener()
    {
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processImagePath();
            }
        });
    }

    /**
     * Clears both settings flags and requests permission only when no capture is pending, for
     * example after recreation restored photoUri.
     */
    private void prepareCapture()
    {
        checkPermissionOnResume = false;
        openSettingsPending = false;
        if (photoUri == null)
        {
            checkCameraPermission();
        }
    }

    private void checkCameraPermission()
    {
        // A true return means the permission is already held; otherwise the answer comes back
        // through onActivityResult with REQUEST_CAMERA_PERMISSION.
        if (DeviceUtils.requestCameraPermission(this, REQUEST_CAMERA_PERMISSION, R.string.bbs_create_permission_access_camera))
        {
            launchCamera();
        }
    }

    private void launchCamera()
    {
        try
        {
            // State from any earlier attempt is dropped before a fresh timestamp-named file in the
            // image cache becomes the camera's output target; failures are only printed.
            resetData();
            photoUri = Uri.fromFile(FileUtils.createFile(CachePaths.getImgDir() + System.currentTimeMillis() + ".jpg"));
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(captureImageIntent, REQUEST_TAKE_PHOTO);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No valid path shows the error; an existing imageFile with picUrl repeats only
     * identification, and without picUrl repeats the upload; an existing original is compressed
     * and uploaded; a missing original starts a new capture.
     */
    private void processImagePath()
    {
        if (!StringUtils.isValidPath(imagePath))
        {
            handler.obtainMessage(6).sendToTarget();
            return;
        }

        if (imageFile != null && imageFile.exists())
        {
            if (!TextUtils.isEmpty(picUrl))
            {
                handler.obtainMessage(0).sendToTarget();
                requestIdentify();
            }
            else
            {
                uploadImageFile();
            }
            return;
        }

        final File file = new File(imagePath);
        if (file.exists())
        {
            compressAndUpload(imagePath, true);
        }
        else
        {
            launchCamera();
        }
    }

    /**
     * Runs compression and upload on the task pool so bitmap decoding stays off the UI thread;
     * message 0 shows the preview before the upload finishes, and upload results arrive in onError
     * or onSuccess3.
     */
    private void compressAndUpload(final String path, final boolean needRemovePic)
    {
        TaskHelper.postToPool(new NamedRunnable()
        {
            @Override
            public String getThreadName()
            {
                return "CarIdentifyActivity-compress-upload";
            }

            @Override
            public void execute()
            {
                // 1280 caps the longer side in pixels; null (file could not be opened) shows the
                // error, while any returned path, even the uncompressed original, is uploaded.
                String compressPath = compressImage(path, 1280);
                if (!TextUtils.isEmpty(compressPath))
                {
                    imageFile = new File(compressPath);
                    handler.obtainMessage(0).sendToTarget();

                    String url = ApiRequests.getUploadPicUrl();
                    HttpManager.getInstance().upload(imageFile, url, CarIdentifyActivity.this);
                }
                else
                {
                    handler.obtainMessage(6).sendToTarget();
                }
            }
        });
    }

    /**
     * Re-uploads an already prepared imageFile without compressing again; does nothing if the file
     * is gone.
     */
    private void uploadImageFile()
    {
        if (imageFile != null && imageFile.exists())
        {
            TaskHelper.postToPool(new NamedRunnable()
            {
                @Override
                public String getThreadName()
                {
                    return CarIdentifyActivity.class.getSimpleName() + ".uploadImage";
                }

                @Override
                public void execute()
                {
                    handler.obtainMessage(0).sendToTarget();
                    String url = ApiRequests.getUploadPicUrl();
                    HttpManager.getInstance().upload(imageFile, url, CarIdentifyActivity.this);
                }
            });
        }
    }

    /**
     * Returns the original path when both sides are under maxSize or scaling fails, a new scaled
     * copy on success, or null when the file cannot be opened. With maxSize 1280: 4000x3000
     * becomes 1280x960 (3000 / (4000 / 1280) = 960), 3000x4000 becomes 960x1280, and 1000x800 is
     * returned unchanged.
     */
    private String compressImage(String path, int maxSize)
    {
        try
        {
            ParcelFileDescriptor pfd;
            final Uri uri = Uri.parse("file://" + path);
            try
            {
                // The descriptor is only used to read the dimensions; both paths close it before
                // the real decode.
                pfd = CarApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
            }
            catch (final IOException e)
            {
                return null;
            }
            if (pfd == null)
            {
                return null;
            }

            FileDescriptor fd = pfd.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;
            // Both sides must be strictly smaller, so a 1280x720 image still goes through scaling.
            if (imgWidth < maxSize && imgHeight < maxSize)
            {
                try
                {
                    pfd.close();
                }
                catch (final IOException e)
                {
                    LogUtil.handleException(e);
                }
                return path;
            }

            int destinationWidth = maxSize;
            int destinationHeight = maxSize;
            // The longer side becomes maxSize and the other keeps the aspect ratio; a square image
            // takes the else branch and becomes maxSize by maxSize.
            if (imgHeight > imgWidth)
            {
                destinationHeight = maxSize;
                destinationWidth = (int) ((imgWidth / (imgHeight / (float) maxSize)));
            }
            else
            {
                destinationWidth = maxSize;
                destinationHeight = (int) ((imgHeight / (imgWidth / (float) maxSize)));
            }
            // inSampleSize lets the decoder produce a reduced bitmap rather than the
            // full-resolution one.
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, destinationWidth, destinationHeight);

            options.inJustDecodeBounds = false;
            options.inDither = false;
            // RGB_565 stores two bytes per pixel instead of four and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            try
            {
                pfd.close();
            }
            catch (final IOException e)
            {
                LogUtil.handleException(e);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            compressedImagePath = createCompressFile(new File(path));
            // Quality 80 and the destination size go to the save; only when it succeeds is the
            // camera original deleted and the copy returned, otherwise control falls through to
            // return the original path.
            if (ImageUtils.saveScaledBitmap(bitmap, compressedImagePath, 80, destinationWidth, destinationHeight))
            {
                FileUtils.deleteFileIfExists(imagePath);
                return compressedImagePath;
            }
        }
        catch (Throwable th)
        {
            LogUtil.handleThrowable(th);
        }
        return path;
    }

    /**
     * Builds a timestamped name prefixed compress_ in the image cache, keeping the source
     * extension when it is one of five image types and using .jpg otherwise; IMG_1.PNG gives
     * compress_<millis>.png.
     */
    private String createCompressFile(File srcFile)
    {
        Uri uri = Uri.fromFile(srcFile);
        String lastPathSegment = uri.getLastPathSegment().toLowerCase(Locale.getDefault());
        String suffix = ".jpg";
        if (lastPathSegment.endsWith(".jpeg")
                || lastPathSegment.endsWith(".jpg")
                || lastPathSegment.endsWith(".png")
                || lastPathSegment.endsWith(".bmp")
                || lastPathSegment.endsWith(".gif"))
        {
            suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        }
        String name = System.currentTimeMillis() + suffix;
        return CachePaths.getImgDir() + "compress_" + name;
    }

    @Override
    public void onProgress(int progress)
    {

    }

    /**
     * Upload failure: a no-connection or timeout code, matched by HttpCode ordinal, also shows a
     * toast; every code is reported to stats and ends in the retryable error view.
     */
    @Override
    public void onError(int errorCode)
    {
        if (errorCode == HttpCode.ERROR_NO_CONNECT.ordinal() || errorCode == HttpCode.ERROR_NET_TIMEOUT.ordinal())
        {
            handler.obtainMessage(2).sendToTarget();
        }

        Properties properties = new Properties();
        properties.put("error", String.valueOf(errorCode));
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_upload_pic_state", properties);
        handler.obtainMessage(6).sendToTarget();
    }

    /**
     * The reply must parse and report success before its picture URL is stored and identification
     * starts; anything else, including a parse exception, shows the retryable error.
     */
    @Override
    public void onSuccess3(String response)
    {
        try
        {
            UploadImageResponse attachResponse = ResponseParser.parseObject(response, UploadImageResponse.class);
            if (attachResponse != null && attachResponse.isUploadSuccess())
            {
                picUrl = attachResponse.getPicUrl();
                LogUtil.logDebug("upload pic :" + picUrl);
                Properties properties = new Properties();
                properties.put("url", StringUtils.getDeviceKey() + "," + picUrl);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_upload_pic_state", properties);
                requestIdentify();
            }
            else
            {
                handler.obtainMessage(6).sendToTarget();
            }
        }
        catch (Exception e)
        {
            LogUtil.handleException(e);
            handler.obtainMessage(6).sendToTarget();
        }
    }

    /**
     * Sends the identify request for picUrl with this activity as listener, so the reply reaches
     * onSuccess2 or onError2.
     */
    public void requestIdentify()
    {
        sendRequest(ApiRequests.createOcrPicRequest(picUrl), this);
    }

    /**
     * Every identify failure, network errors included, ends in the retryable error view; picUrl is
     * kept, so a retry repeats only this request.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State errorState)
    {
        super.onError2(request, errorCode, errorState);
        if ((errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT))
        {

        }
        handler.obtainMessage(6).sendToTarget();
    }

    /**
     * Acts only on a CarIdentifyResult: opens the result screen, reports an empty or non-empty
     * outcome, then closes without animation.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object result)
    {
        super.onSuccess2(request, result);
        if (result != null && result instanceof CarIdentifyResult)
        {
            CarIdentifyResult carIdentifyResult = (CarIdentifyResult) result;
            CarIdentifyResultActivity.start(CarIdentifyActivity.this, carIdentifyResult, compressedImagePath);
            if (ListUtils.getSize(carIdentifyResult.getData()) == 0)
            {
                reportIdentifyEmpty();
            }
            else
            {
                reportIdentifySuccess(carIdentifyResult.getData());
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Reports an empty or failed identification with device key and picture URL; skipped when
     * nothing was uploaded, and stats exceptions are logged and swallowed.
     */
    private void reportIdentifyEmpty()
    {
        try
        {
            if (!TextUtils.isEmpty(picUrl))
            {
                Properties properties = new Properties();
                properties.put("url", StringUtils.getDeviceKey() + "," + picUrl);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_result_empty", properties);
            }
        }
        catch (Exception e)
        {
            LogUtil.handleException(e);
        }
    }

    /**
     * Reports only the first item as deviceKey,confidence,picUrl,serialName,idx with a trailing
     * comma; #.##% turns confidence 0.8734 into 87.34%. An empty list yields a null item and
     * nothing is sent.
     */
    private void reportIdentifySuccess(ArrayList<CarIdentifyItem> data)
    {
        try
        {
            if (!TextUtils.isEmpty(picUrl))
            {
                CarIdentifyItem item = ListUtils.getItem(data, 0);
                StringBuilder builder = new StringBuilder();
                if (item != null)
                {
                    builder.append(StringUtils.getDeviceKey()).append(",")
                            .append(new DecimalFormat("#.##%").format(item.getConfidence())).append(",")
                            .append(picUrl).append(",")
                            .append(item.getSerialName()).append(",")
                            .append(item.getIdx()).append(",");
                    Properties properties = new Properties();
                    properties.put("url", builder.toString());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_result_success", properties);
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.handleException(e);
        }
    }
}
