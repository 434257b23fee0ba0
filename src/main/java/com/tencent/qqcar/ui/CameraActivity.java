/*
 * Runs a camera scanning screen that passes preview frames to a native code reader and hands a
 * found code on to a verification flow. onResume or surfaceCreated opens the camera. openCamera
 * then picks a preview size and starts two timers: one posts focus requests and the other hands
 * the latest preview frame to a single-thread decode executor while no decode is pending. Decoder
 * results return through handler to ScanResultCallback on the main thread, which either asks for
 * another frame or launches the verify dialog. onPause stops the timers and releases the camera,
 * and onActivityResult chains the dialog to the result screen and closes on success.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qbar.CameraDecoder;
import com.tencent.qbar.QbarCameraHelper;
import com.tencent.qbar.QbarNative;
import com.tencent.qbar.ScanFrameView;
import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShopVerifyTicket;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraActivity extends BaseActivity implements Camera.AutoFocusCallback,
        Camera.PreviewCallback, SurfaceHolder.Callback {
    @BindView(R.id.shop_scan_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.shop_scan_desc)
    TextView mDescText;
    @BindView(R.id.shop_scan_preview_sv)
    SurfaceView surfaceView;

    private ScanFrameView scanFrameView;
    private int previewWidth;
    private int cameraId;
    private int previewHeight;
    private int scanWidth;
    private int scanHeight;
    /**
     * Set when the surface is created, even before openCamera succeeds, and cleared in
     * surfaceDestroyed, so it also tells onResume whether the surface still exists.
     */
    private boolean cameraOpened = false;
    /**
     * Set when a frame is submitted to decodeExecutor and cleared only by a miss; after a hit it
     * stays set, so the decode timer submits nothing more until openCamera resets it.
     */
    private boolean isDecoding = false;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Created while the activity is constructed on the main thread, so focus requests from the
     * timer thread and decoder results are both handled there.
     */
    private Handler handler = new Handler(new ScanResultCallback());
    private ExecutorService decodeExecutor;
    private Timer decodeTimer;
    private TimerTask decodeTask;
    private Timer focusTimer;
    private TimerTask focusTask;
    public QbarNative qbarNative = new QbarNative();
    /**
     * Latest frame from the one-shot preview callback; written on the main thread, read by the
     * decode timer thread, and set to null after a hit.
     */
    public byte[] previewData;
    public byte[] lastFrame;
    public byte[] pendingFrame;
    private boolean scanning = true;
    /**
     * True only between onResume and onPause; openCamera checks it because surfaceCreated can fire
     * outside that window.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_layout);
        initViews();
        initScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera is
        // reopened here; otherwise the callback is registered and surfaceCreated opens it.
        if (cameraOpened) {
            openCamera();
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void initScanner() {
        cameraId = QbarCameraHelper.getCameraId(2);
        lastFrame = null;
        pendingFrame = null;
        // A single thread, so decodes and the qbarNative.release queued in onDestroy run one at a
        // time in submission order.
        decodeExecutor = Executors.newFixedThreadPool(1);
        cameraOpened = false;
    }

    public void initViews() {
         ButterKnife.bind(this);
         mTitleBar.setBackClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });

        scanWidth = AppConfig.getInstance().getScreenWidth();
        // Screen height minus 50 dp, the status bar and the smart bar, truncated to int; e.g. 1920
        // - 3*50 - 72 - 0 = 1698 px.
        scanHeight = (int) (AppConfig.getInstance().getScreenHeight() -
                AppConfig.getInstance().getDensity() * 50 -
                AppConfig.getInstance().getStatusBarHeight() -
                AppConfig.getInstance().getSmartBarHeight());

        this.scanFrameView = new ScanFrameView(this, this.scanWidth, this.scanHeight);
        this.scanFrameView.invalidate();

        // The scan box image is laid exactly over the frame rectangle ScanFrameView computed; with
        // no rectangle it keeps its layout position.
        ImageView imageView = (ImageView) findViewById(R.id.shop_scan_box_iv);
        Rect rect = this.scanFrameView.getFrameRect();
        if (rect != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            imageView.setLayoutParams(params);
        }

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.shop_scan_root);
        // Index 1 puts the overlay above the root's first child and below any later ones.
        relativeLayout.addView(this.scanFrameView, 1);
        surfaceHolder = surfaceView.getHolder();
        // Fallback preview size, used as is when the camera reports no supported sizes.
        this.previewWidth = this.scanWidth;
        this.previewHeight = this.scanHeight;
    }

    private void openCamera() {
        if (!resumed) {
            return;
        }
        try {
            // Cleared so the decode timer can submit again after an earlier hit left it set.
            isDecoding = false;
            scanFrameView.setScanLineVisible(true);
            scanFrameView.invalidate();

            camera = Camera.open();
            cameraOpened = true;
            int rotation = QbarCameraHelper.getDisplayRotation(this, cameraId, camera);
            camera.setDisplayOrientation(rotation);

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewsSize = parameters.getSupportedPreviewSizes();
            if (previewsSize != null) {
                int previewBestIndex = 0;
                if (previewsSize.size() > 0 && previewsSize.get(previewBestIndex) != null) {
                    previewWidth = previewsSize.get(0).width;
                    previewHeight = previewsSize.get(0).height;
                }
                // Keep the supported size whose aspect ratio is closest to the scan area's
                for (int j = 1; j < previewsSize.size(); j++) {
                    // Preview width/height is compared with scan height/width, matching a sideways
                    // preview to the upright area, and >= lets a tie go to the later size. E.g.
                    // scan 1080x1698 gives 1.572; 1920x1080 (1.778, off by 0.206) beats 1280x960
                    // (1.333, off by 0.239).
                    if (Math.abs(((double) previewWidth) / previewHeight - ((double) scanHeight) / scanWidth) >=
                            Math.abs(((double) previewsSize.get(j).width) / previewsSize.get(j).height
                                    - ((double) scanHeight) / scanWidth)) {
                        previewWidth = previewsSize.get(j).width;
                        previewHeight = previewsSize.get(j).height;
                    }
                }
            }
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);

            if (QbarCameraHelper.isAutoFocusSupported(parameters)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            int[] type = { 2 };
            // Re-initialised on each open, before any frame can reach the decoder tasks that share
            // this reader.
            qbarNative.init(2, 0, 0, "ANY", "UTF-8");
            qbarNative.setReaders(type, type.length);

            camera.setParameters(parameters);
            // A one-shot callback delivers a single frame; the next one is requested only after a
            // decode finds nothing.
            camera.setOneShotPreviewCallback(this);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

            // Each timer runs on its own thread; focus starts after 100 ms, decoding after 400 ms.
            startFocusTimer();
            startDecodeTimer();
            scanning = true;
        } catch (Exception e) {
            // A camera opened before the failing step is given back here; onPause finds none.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            LogUtil.handleException(e);
            // Any failure while opening ends the screen rather than leaving a half-configured
            // camera.
            finish();
            return;
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        this.previewData = bytes;
        // Clears the black background set by releaseCamera once frames are arriving, so the live
        // preview shows through.
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        releaseCamera();
    }

    private void releaseCamera() {
        // Cleared first so messages already queued in handler are ignored once the camera is gone.
        scanning = false;
        scanFrameView.setScanLineVisible(false);
        scanFrameView.invalidate();
        surfaceView.setBackgroundColor(Color.BLACK);

        // Timers are cancelled before the camera is released, so no further focus messages or
        // decode submissions are scheduled.
        if (focusTimer != null) {
            focusTimer.cancel();
            focusTimer = null;
        }
        if (focusTask != null) {
            focusTask.cancel();
            focusTask = null;
        }
        if (decodeTimer != null) {
            decodeTimer.cancel();
            decodeTimer = null;
        }
        if (decodeTask != null) {
            decodeTask.cancel();
            decodeTask = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (qbarNative != null) {
            // Released on the decode thread, after any decode still running there, since they
            // share qbarNative.
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    qbarNative.release();
                }
            });
        }
        if (handler != null) {
            // Drops every queued focus and result message so none reaches the callback after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onAutoFocus(boolean b, Camera camera) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The flag is set before opening; if openCamera returns early because the activity is not
        // resumed, onResume later sees the flag and opens the camera.
        if (!cameraOpened) {
            cameraOpened = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        cameraOpened = false;
    }

    public void startFocusTimer() {
        focusTimer = new Timer(false);
        focusTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        // First fires after 100 ms, then every 1200 ms, posting what = 2 to handler.
        focusTimer.schedule(focusTask, 100, 1200);
    }

    private class ScanResultCallback implements android.os.Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Returns true without acting, so late messages after pause, surface loss or finishing
            // never touch camera, which may by then be null.
            if(isFinishing() || !cameraOpened || !scanning) return true;
            switch(message.what) {
                // periodic auto-focus request
                case 2:
                    camera.autoFocus(CameraActivity.this);
                    break;

                // decode result: arg1 == 0 nothing found, arg1 == 1 code found
                case 1:
                    if (message.arg1 == 0) {
                        mDescText.setText(R.string.shop_scan_desc);
                        isDecoding = false;
                        scanFrameView.invalidate();
                        // A miss asks for another single frame, which keeps the scan going.
                        camera.setOneShotPreviewCallback(CameraActivity.this);
                    } else if (message.arg1 == 1) {
                        Bundle data = message.getData();
                        String dataInfo = IntentExtrasUtils.getBundleString(data, "dataInfo");
                        if (!TextUtils.isEmpty(dataInfo)) {
                            mDescText.setText(R.string.shop_scan_success);
                            scanFrameView.invalidate();
                            // Dropping the frame while isDecoding stays set stops further decodes
                            // until openCamera runs again.
                            previewData = null;
                            showVerifyDialog(dataInfo);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    public void startDecodeTimer() {
        decodeTimer = new Timer(false);
        decodeTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the flag is set before submitting, so later ticks skip
                // until a result clears it.
                if (!isDecoding) {
                    if (previewData != null) {
                        isDecoding = true;
                        decodeExecutor.execute(new CameraDecoder(handler, previewData, previewWidth,
                                previewHeight, qbarNative));
                    }
                }
            }
        };
        // First run after 400 ms, then every 200 ms.
        decodeTimer.schedule(decodeTask, 400, 200);
    }

    public void showVerifyDialog(String shopTicketCode) {
        Intent intent = new Intent(this, ShopVerifyDialogActivity.class);
        intent.putExtra("shop_ticket_code", shopTicketCode);
        // Request code 1 is matched in onActivityResult, which chains to the result screen under
        // code 2.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a legal ticket opens the result screen; a cancel, missing
        // data or illegal ticket does nothing further here.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ShopVerifyTicket tickets = data.getParcelableExtra("shop_ticket");
            if (tickets == null || !tickets.isLegalTicket())
                return;

            Intent intent = new Intent(CameraActivity.this, ShopVerificationResultActivity.class);
            intent.putExtra("shop_ticket", tickets);
            startActivityForResult(intent, 2);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Success on the result screen closes the scanner as well.
            finish();
        }
    }
}
