/*
 * Lets the user pick an image through a content picker, shows it scaled to the screen, and returns
 * its file path to the caller on confirm. Callbacks and handler messages drive the chain: onCreate
 * asks for storage permission, a grant posts a message that opens the picker, and the picker's
 * result resolves a path and posts another message that loads the preview. Each failure along the
 * way (permission denied, no picker app, picker cancelled, empty path, missing file) ends the
 * screen with RESULT_CANCELED through finishWithResult. The title bar's confirm button returns the
 * path with RESULT_OK.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FilePathUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.qqcar.utils.permission.PermissionCallback;
import com.tencent.qqcar.utils.permission.PermissionHelper;
import com.tencent.qqcar.utils.permission.PermissionItems;

import java.io.File;

public class UploadPicPreviewActivity extends BaseActivity {
    /**
     * Kept so that onDestroy can recycle it; null until a preview loads.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private String imagePath;
    private PermissionHelper permissionHelper;
    private TitleBar titleBar;
    /**
     * onActivityResult matches this code to tell the picker's answer apart from other results.
     */
    private static final int PICK_IMAGE_REQUEST = 134;
    private Handler handler = new Handler(new UploadHandlerCallback());
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override // com.tencent.qqcar.utils.permission.PermissionCallback
        public void onGranted(String[] permissions) {
            // Because this posts a message, the picker opens only if the activity has not started
            // finishing by the time the message runs.
            UploadPicPreviewActivity.this.handler.sendEmptyMessage(2);
        }

        @Override // com.tencent.qqcar.utils.permission.PermissionCallback
        public void onDenied(String[] permissions) {
            UploadPicPreviewActivity.this.finishWithResult(false);
        }
    };

    private class UploadHandlerCallback implements Handler.Callback {
        // 2: permission granted, open the picker; 4: a picked image is ready to preview
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish() has started are dropped, so no picker or preview
            // opens on a closing screen.
            if (!UploadPicPreviewActivity.this.isFinishing()) {
                int what = msg.what;
                if (what != 2) {
                    if (what == 4) {
                        UploadPicPreviewActivity.this.showPreview();
                    }
                } else {
                    UploadPicPreviewActivity.this.pickImage();
                }
            }
            return true;
        }
    }

    /**
     * Returns null for an empty path, a missing file, or a path that names a directory or another
     * non-regular file.
     */
    private File getValidFile() {
        String path = this.imagePath;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                return file;
            }
            return null;
        }
        return null;
    }

    private Bitmap loadBitmap(String path) {
        int screenWidth = DeviceUtils.getScreenWidth();
        // The height bound is the screen height minus dpToPx(100). Example: if that gives 300 px,
        // a 1920 px tall screen leaves 1620.
        int screenHeight = DeviceUtils.getScreenHeight() - DeviceUtils.dpToPx(100);
        if (!TextUtils.isEmpty(path)) {
            return ImageUtils.loadCorrectedBitmap(path, screenWidth, screenHeight);
        }
        return null;
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 130 and every code other than the picker's get nothing beyond the super
        // call.
        if (requestCode != 130) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                // A cancelled pick, or one without a content URI, closes the screen as cancelled.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // A null path from this lookup is caught later by the empty check in
                    // showPreview.
                    this.imagePath = FilePathUtils.getPath(this, data.getData());
                    this.handler.sendEmptyMessage(4);
                    return;
                }
                finishWithResult(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_pic_preview_layout);
        initViews();
        setListeners();
        // The helper must exist before onRequestPermissionsResult arrives, since that callback
        // forwards to it.
        this.permissionHelper = new PermissionHelper(this, this.permissionCallback);
        this.permissionHelper.requestPermissions(PermissionItems.storagePermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {
        this.imageView = (ImageView) findViewById(R.id.upload_image);
        this.titleBar = (TitleBar) findViewById(R.id.preview_title_bar);
        TitleBar titleBar = this.titleBar;
        titleBar.setRightButtonText("确定");
        this.titleBar.setRightButtonEnabled(true);
    }

    private void finishWithResult(boolean isSuccess) {
        Intent intent = new Intent();
        // The result intent is set in both cases, but only a success carries the "path" extra.
        int resultCode = RESULT_CANCELED;
        if (isSuccess) {
            intent.putExtra("path", this.imagePath);
            resultCode = RESULT_OK;
        }
        setResult(resultCode, intent);
        finish();
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        // With no app able to handle this intent, the screen closes as cancelled instead of
        // reaching the start call, which would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else {
            finishWithResult(false);
        }
    }

    private void setListeners() {
        this.titleBar.setBackClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UploadPicPreviewActivity.this.finishWithResult(false);
            }
        });
        this.titleBar.setRightClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UploadPicPreviewActivity.this.finishWithResult(true);
            }
        });
    }

    private void showPreview() {
        this.imageView.setVisibility(View.VISIBLE);
        this.titleBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(this.imagePath)) {
            if (getValidFile() == null) {
                finishWithResult(false);
                return;
            }
            this.bitmap = loadBitmap(this.imagePath);
            Bitmap bitmap = this.bitmap;
            // If the bitmap fails to load, the screen stays open with an empty image, and confirm
            // still returns the path.
            if (bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
                return;
            }
            return;
        }
        // Reached only for an empty or null path.
        ToastUtils.getInstance().showWarning("请选择有效图片");
        finishWithResult(false);
    }

    @Override
    protected void onDestroy() {
        Bitmap bitmap = this.bitmap;
        // The isRecycled check keeps an already recycled bitmap from being recycled again.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        Handler handler = this.handler;
        if (handler != null) {
            // Drops queued messages so neither the picker nor the preview opens after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
