/*
 * Collects an owner certification (a car model, an owner type and a license photo) and submits it
 * as one upload request. Model and type come back from picker screens through onActivityResult.
 * The photo comes from the camera or an image picker and is compressed by ImageCompressor, whose
 * callbacks fill postItem and start the image upload. Worker-thread and network callbacks post
 * numbered messages to handler, and MessageCallback does the resulting dialog, toast and
 * navigation work. When the intent carries an existing VerifyInfo, initData pre-fills every field,
 * and a re-certify submit first asks for confirmation.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.listener.ActionCallback;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.compress.CompressListener;
import com.tencent.qqcar.manager.compress.ImageCompressor;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VerifyInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.OwnerCertifyDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.upload.UploadImageManager;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FilePathUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class OwnerCertificationActivity extends BaseActivity implements View.OnClickListener, CompressListener, OwnerCertifyDialog.OwnerCertifyListener {
    @BindView(R.id.owner_certify_license_rl)
    View mLicenseBtnLayout;

    @BindView(R.id.owner_certify_license_iv)
    AsyncImageView mLicenseImage;

    @BindView(R.id.owner_certify_model_rl)
    View mModelBtnLayout;

    @BindView(R.id.owner_certify_model_tv)
    TextView mModelText;

    @BindView(R.id.owner_certify_submit_tv)
    TextView mSubmitBtn;

    @BindView(R.id.owner_certify_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.owner_certify_type_rl)
    View mTypeBtnLayout;

    @BindView(R.id.owner_certify_type_tv)
    TextView mTypeText;
    /**
     * Offers the two photo sources; its listener callbacks are getNewsId for the camera and
     * onImageClick for the picker.
     */
    private OwnerCertifyDialog choiceDialog;
    /**
     * Created on the first re-certify submit and reused after that; only its confirm listener is
     * replaced per tap.
     */
    private CommonAlertDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private Model model;
    /**
     * picPath and thumbPath are written by onPathsReady and read by onThumbnailReady, so the
     * compressor must report paths before the thumbnail.
     */
    private String picPath;
    /**
     * Holds the camera output file URI before the camera starts, or the picked content URI after a
     * picker result; request 2 in onActivityResult reads it back.
     */
    private Uri photoUri;
    private String thumbPath;
    /**
     * Read from the "certification" extra in initData and rebuilt on success, to be returned to
     * the caller under the same key.
     */
    private VerifyInfo verifyInfo;
    private boolean isRecertify = false;
    /**
     * Starts as an empty item, which is why submit checks that its id is not empty rather than
     * only that it is non-null.
     */
    private ConditionItem selectedType = new ConditionItem();
    private ArrayList<ConditionItem> typeConditions = new ArrayList<>();
    private PostItem postItem = new PostItem();
    private UploadImageManager imageUploader = new UploadImageManager();
    /**
     * Created with the activity, so messages sent from the worker task and the network callbacks
     * are handled on the thread that built the activity.
     */
    private Handler handler = new Handler(new MessageCallback());
    /**
     * Taken when the compressed paths are reported, and passed to postItem.initImage once the
     * thumbnail exists.
     */
    private long lastCompressTime = 0;

    // Message codes: -2 submit failed, -1 no network, 0 show loading, 1 submitted,
    // 2 upload compressed image, 3 show thumbnail, 4 open camera.
    private class MessageCallback implements Handler.Callback {
        @Override  // android.os.Handler$Callback
        public boolean handleMessage(Message message) {
            // Messages that arrive after finish() are dropped, so a closing screen shows no dialog
            // or toast.
            if(OwnerCertificationActivity.this.isFinishing()) {
                return true;
            }

            switch(message.what) {
                case 0: {
                    if(OwnerCertificationActivity.this.loadingDialog != null) {
                        OwnerCertificationActivity.this.loadingDialog.showWithMessage(OwnerCertificationActivity.this.getString(R.string.car_dialog_wait_msg));
                    }

                    break;
                }
                case 1: {
                    StatReporter.trackEvent(OwnerCertificationActivity.this, "qqcar_bbs_certify_page_submit_ok");
                    ToastUtils.getInstance().showSuccess(OwnerCertificationActivity.this.getString(R.string.owner_certification_success));
                    // The result is set only when model, postItem and type are all present;
                    // otherwise the screen still finishes, with no result set.
                    if(OwnerCertificationActivity.this.model != null && OwnerCertificationActivity.this.postItem != null && OwnerCertificationActivity.this.selectedType != null) {
                        // The display name joins serial and model with one space, e.g. serial "X"
                        // and model "Y" give "X Y"; the type id string "1" becomes the int 1.
                        OwnerCertificationActivity.this.verifyInfo = new VerifyInfo(OwnerCertificationActivity.this.model.getModelId(), OwnerCertificationActivity.this.model.getSerialName() + " " + OwnerCertificationActivity.this.model.getModelName(), StringUtils.toInt(OwnerCertificationActivity.this.selectedType.getId()), OwnerCertificationActivity.this.postItem.getValue());
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("certification", OwnerCertificationActivity.this.verifyInfo);
                        OwnerCertificationActivity.this.setResult(RESULT_OK, resultIntent);
                    }

                    OwnerCertificationActivity.this.finish();
                    break;
                }
                case 2: {
                    // Sent by onSuccess once compression has produced a file.
                    OwnerCertificationActivity.this.imageUploader.upload(OwnerCertificationActivity.this.postItem);
                    break;
                }
                case 3: {
                    try {
                        // Shows the local thumbnail that onThumbnailReady stored in postItem; a
                        // failure to build or load the file URI is only logged.
                        OwnerCertificationActivity.this.mLicenseImage.setImageUriWithPlaceholder(Uri.fromFile(new File(OwnerCertificationActivity.this.postItem.getThumbPath())), R.drawable.ic_upload_photos);
                    }
                    catch(Exception e) {
                        LogUtil.handleException(e);
                    }

                    break;
                }
                case 4: {
                    // The camera writes its picture to photoUri, and the result returns as request
                    // 2, which compresses that file.
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraIntent.putExtra("output", OwnerCertificationActivity.this.photoUri);
                    OwnerCertificationActivity.this.startActivityForResult(cameraIntent, 2);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_newpost_takephoto_click");
                    break;
                }
                default: {
                    // The negative codes are handled here: -2 for a failed submit or upload, -1
                    // for a missing connection or timeout; both close the loading dialog first.
                    switch(message.what) {
                        case -2: {
                            if(OwnerCertificationActivity.this.loadingDialog != null) {
                                OwnerCertificationActivity.this.loadingDialog.dismissSafely();
                            }

                            // A non-empty String in obj, such as the upload error text, is shown;
                            // anything else falls back to the generic failure text.
                            if(message.obj != null && (message.obj instanceof String) && !StringUtils.isNullOrEmpty(((String)message.obj))) {
                                ToastUtils.getInstance().showError(((String)message.obj));
                            }
                            else {
                                ToastUtils.getInstance().showError(OwnerCertificationActivity.this.getString(R.string.string_common_failed));
                            }

                            break;
                        }
                        case -1: {
                            if(OwnerCertificationActivity.this.loadingDialog != null) {
                                OwnerCertificationActivity.this.loadingDialog.dismissSafely();
                            }

                            ToastUtils.getInstance().showError(OwnerCertificationActivity.this.getString(R.string.string_data_nonet));
                            break;
                        }
                    }
                }
            }

            return true;
        }
    }

    @Override  // com.tencent.qqcar.ui.view.OwnerCertifyDialog$OwnerCertifyListener
    public void getNewsId() {
        // Without camera permission this asks for it with request code 4 and returns; a granted
        // result for request 4 in onActivityResult calls this method again.
        if(!DeviceUtils.requestCameraPermission(this, 4, R.string.bbs_create_permission_access_camera)) {
            return;
        }

        TaskHelper.postTask(new NamedRunnable() {
            @Override  // com.tencent.qqcar.manager.task.NamedRunnable
            public void execute() {
                try {
                    // The file is created on a worker thread and named by the current time;
                    // photoUri is set before message 4 is sent, so the handler reads the new URI.
                    File photoFile = FileUtils.createFile(CachePaths.getDcimDir() + System.currentTimeMillis() + ".jpg");
                    OwnerCertificationActivity.this.photoUri = Uri.fromFile(photoFile);
                    OwnerCertificationActivity.this.handler.obtainMessage(4).sendToTarget();
                }
                catch(Throwable e) {
                    // If the file cannot be created, the error is only logged and the camera is
                    // not opened.
                    LogUtil.handleThrowable(e);
                }
            }

            @Override  // com.tencent.qqcar.manager.task.NamedRunnable
            public String getThreadName() {
                return OwnerCertificationActivity.class.getSimpleName() + " initData";
            }
        });
    }

    private void initData() {
        StatReporter.trackEvent(this, "qqcar_bbs_certify_page_pv");
        this.loadingDialog = new LoadingDialog(this);
        this.choiceDialog = new OwnerCertifyDialog(this);
        this.choiceDialog.setListener(this);
        this.mTitleBar.setBackClickListener(this);
        // A null extra means a first certification, and the fields stay empty.
        this.verifyInfo = (VerifyInfo) IntentExtrasUtils.getParcelableExtra(this.getIntent(), "certification");
        this.isRecertify = IntentExtrasUtils.getBooleanExtra(this.getIntent(), "is_certify", false);
        String[] typeNames = this.getResources().getStringArray(R.array.owner_type_array);
        // The type list must hold exactly two names; any other count closes the screen before
        // anything is filled in.
        if(typeNames.length != 2) {
            this.finish();
            return;
        }

        int i;
        for(i = 0; i < typeNames.length; ++i) {
            // Ids are the list positions as strings, "0" and "1", which lets getCarTypeId index
            // the list directly below, so a stored type id must be 0 or 1.
            this.typeConditions.add(new ConditionItem("" + i, typeNames[i]));
        }

        if(this.verifyInfo != null) {
            if(this.verifyInfo.isValid()) {
                this.model = new Model(this.verifyInfo.getModelId(), this.verifyInfo.getModelName());
                this.selectedType = this.typeConditions.get(this.verifyInfo.getCarTypeId());
                // Image, thumbnail and value all point at the existing picture URL, so postItem
                // starts out describing the picture that was already certified.
                this.postItem.initImage(System.currentTimeMillis(), this.verifyInfo.getPicUrl(), this.verifyInfo.getPicUrl());
                this.postItem.setValue(this.verifyInfo.getPicUrl());
                this.mModelText.setText(this.verifyInfo.getModelName());
                this.mTypeText.setText(this.selectedType.getName());
                this.mLicenseImage.setImageUrl(this.verifyInfo.getPicUrl(), R.drawable.ic_upload_photos);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if(HttpTagDispatch.HttpTag.UPLOAD_OWNER.equals(request.getTag())) {
            int what = -2;
            // Only the two connection codes map to -1; a null code or any other code, such as a
            // server error, maps to -2 and shows the generic failure text.
            if(code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                what = -1;
            }

            this.handler.obtainMessage(what).sendToTarget();
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onPathsReady(String picPath, String thumbPath) {
        // The time and paths are kept until onThumbnailReady, which passes them to postItem
        // together.
        this.lastCompressTime = System.currentTimeMillis();
        this.picPath = picPath;
        this.thumbPath = thumbPath;
    }

    @Override
    public void onSuccess(File file) {
        // A null file sends nothing, so no upload starts for a failed compression.
        if(file != null) {
            this.handler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Only the certification request counts; responses with other tags are ignored here.
        if(HttpTagDispatch.HttpTag.UPLOAD_OWNER.equals(request.getTag())) {
            this.handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onThumbnailReady(File file) {
        if(file != null) {
            // postItem is filled here, before message 3 reads its thumb path on the handler
            // thread.
            this.postItem.initImage(this.lastCompressTime, this.picPath, this.thumbPath);
            this.handler.obtainMessage(3).sendToTarget();
        }
    }

    @Override  // com.tencent.qqcar.ui.view.OwnerCertifyDialog$OwnerCertifyListener
    public void onImageClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        // The picker starts only if some app can handle the intent; otherwise the tap does
        // nothing.
        if(intent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivityForResult(intent, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean granted;
        int grantOperate;
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so a cancelled picker, camera or permission screen changes
        // nothing; the request codes are tested one after another, and each code matches one
        // branch.
        if(resultCode == RESULT_OK) {
            if(1 == requestCode && data != null && data.hasExtra("tencent.intent.extra.get_model_result")) {
                this.model = data.getParcelableExtra("tencent.intent.extra.get_model_result");
                // The model is stored even when it is not legal, but the label changes only for a
                // legal one; submit checks isLegal again.
                if(this.model != null && this.model.isLegal()) {
                    this.mModelText.setText(this.model.getSerialName() + " " + this.model.getModelName());
                }
            }

            if(requestCode == 0 && data != null && data.hasExtra("result")) {
                ConditionItem resultItem = data.getParcelableExtra("result");
                if(resultItem != null) {
                    this.selectedType = resultItem;
                    this.mTypeText.setText(this.selectedType.getName());
                }
            }

            if(requestCode == 3 && data != null && data.getData() != null) {
                this.photoUri = data.getData();
                // The picked content URI is resolved to a file path before compression; an empty
                // path makes compressImage do nothing.
                this.compressImage(FilePathUtils.getPath(this, this.photoUri));
            }

            if(requestCode == 2 && this.photoUri != null) {
                // Request 2 is the camera, whose output is the file URI made in getNewsId, so its
                // path is the photo file.
                this.compressImage(this.photoUri.getPath());
            }

            if(requestCode == 4 && data != null) {
                granted = data.getBooleanExtra("grant_result", false);
                grantOperate = data.getIntExtra("grant_operate", 0);
                // A grant retries the camera start; a refusal with grant_operate 1 sends the user
                // to the app settings instead.
                if(granted) {
                    this.getNewsId();
                }
                else if(grantOperate == 1) {
                    DeviceUtils.openAppSettings(this);
                }
            }
        }
    }

    @OnClick
    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        // The back button is checked by identity before the id dispatch below, which only matches
        // the four bound views.
        if(view == this.mTitleBar.getBackButton()) {
            this.finish();
            return;
        }

        int id = view.getId();
        if(id != R.id.owner_certify_license_rl) {
            if(id != R.id.owner_certify_model_rl) {
                if(id != R.id.owner_certify_submit_tv) {
                    if(id != R.id.owner_certify_type_rl) {
                        return;
                    }

                    Intent typeIntent = new Intent(this, FilterItemActivity.class);
                    // The current type id is passed so the filter screen can mark it; the choice
                    // returns as request 0.
                    typeIntent.putExtra("selectedId", this.selectedType.getId());
                    typeIntent.putParcelableArrayListExtra("conditions", this.typeConditions);
                    typeIntent.putExtra("title", this.getString(R.string.owner_certification_type));
                    this.startActivityForResult(typeIntent, 0);
                    return;
                }

                StatReporter.trackEvent(this, "qqcar_bbs_certify_page_submit_btn_click");
                // Checks run in order (legal model, non-empty type id, compressed photo), and the
                // first failure shows its own error toast and stops.
                if(this.model != null && this.model.isLegal()) {
                    if(this.selectedType == null || TextUtils.isEmpty(this.selectedType.getId())) {
                        ToastUtils.getInstance().showError(this.getString(R.string.owner_certification_type_error));
                        return;
                    }

                    if(this.postItem.isCompressSucess()) {
                        // When compression succeeded but the upload failed, the upload is retried
                        // with a callback: onConfirm submits, and onCancel sends -2 with the
                        // upload error text.
                        if(this.postItem.isImageUploadError()) {
                            // Retry the failed image upload before submitting.
                            this.handler.obtainMessage(0).sendToTarget();
                            this.imageUploader.uploadWithResult(this.postItem, new ActionCallback() {
                                @Override  // com.tencent.qqcar.listener.ActionCallback
                                public void onCancel() {
                                    OwnerCertificationActivity.this.handler.obtainMessage(-2, OwnerCertificationActivity.this.getString(R.string.upload_pic_error)).sendToTarget();
                                }

                                @Override  // com.tencent.qqcar.listener.ActionCallback
                                public void onConfirm() {
                                    OwnerCertificationActivity.this.submitCertification();
                                }
                            });
                            return;
                        }

                        // A re-certify submit waits for the dialog; its confirm button shows
                        // loading, submits and closes the dialog.
                        if(this.isRecertify) {
                            if(this.confirmDialog == null) {
                                this.confirmDialog = new CommonAlertDialog(this);
                                this.confirmDialog.setMessage(this.getString(R.string.profiles_recertify_msg));
                            }

                            // The listener is set on every tap, so the dialog made on the first
                            // tap keeps working on later ones.
                            this.confirmDialog.setConfirmButton(this.getString(R.string.app_ok), new View.OnClickListener() {
                                @Override  // android.view.View$OnClickListener
                                public void onClick(View view) {
                                    OwnerCertificationActivity.this.handler.obtainMessage(0).sendToTarget();
                                    OwnerCertificationActivity.this.submitCertification();
                                    OwnerCertificationActivity.this.confirmDialog.dismissSafely();
                                }
                            });
                            this.confirmDialog.showSafely();
                        }
                        else {
                            this.handler.obtainMessage(0).sendToTarget();
                            this.submitCertification();
                        }

                        return;
                    }

                    ToastUtils.getInstance().showError(this.getString(R.string.owner_certification_license_error));
                    return;
                }

                ToastUtils.getInstance().showError(this.getString(R.string.owner_certification_model_error));
                return;
            }

            Intent modelIntent = new Intent(this, CarBrandActivity.class);
            modelIntent.putExtra("tencent.intent.enter.where", 0x304);
            this.startActivityForResult(modelIntent, 1);
            return;
        }

        // The license area opens the photo-source dialog, whose callbacks lead to getNewsId or
        // onImageClick.
        if(this.choiceDialog != null) {
            this.choiceDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_owner_certification);
        ButterKnife.bind(this);
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending uploads are cancelled, and every dialog is dismissed and dropped before the
        // activity goes away.
        if(this.imageUploader != null) {
            this.imageUploader.cancelAll();
        }

        if(this.confirmDialog != null) {
            this.confirmDialog.dismissSafely();
            this.confirmDialog = null;
        }

        if(this.choiceDialog != null) {
            this.choiceDialog.dismissDialog();
            this.choiceDialog = null;
        }

        if(this.loadingDialog != null) {
            this.loadingDialog.dismissSafely();
            this.loadingDialog = null;
        }
    }

    private void compressImage(String path) {
        // A null or empty path is ignored; otherwise the file is compressed into the image cache
        // with a thumbnail, and this activity gets the CompressListener callbacks.
        if(!StringUtils.isNullOrEmpty(path)) {
            ImageCompressor.create(this, new File(path)).setThumbnailEnabled(true).setMaxSize(500).setThumbnailMaxSize(50).setTargetDir(CachePaths.getImageDir()).setCompressMode(4).compress(this);
        }
    }

    private void submitCertification() {
        if(this.model != null && this.postItem != null && this.selectedType != null) {
            // Sends model id, type id and the postItem value; the reply comes back through
            // onSuccess2 or onError2 as message 1, -1 or -2.
            this.sendRequest(ApiRequests.createUploadOwnerRequest(this.model.getModelId(), this.selectedType.getId(), this.postItem.getValue()), this);
        }
    }
}
