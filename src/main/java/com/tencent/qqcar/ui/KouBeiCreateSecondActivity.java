/*
 * Restores a review draft passed in the launching intent into a form: a title, three text
 * sections, nine star ratings with optional notes, and an image grid. On submit it validates the
 * form, retries failed image uploads and posts the review. The postItems list is shared with the
 * grid adapter and holds at most nine entries, ending in an add-photo placeholder while there is
 * room. Camera and gallery results are compressed, inserted and uploaded by id through handler
 * messages, which also drive the loading dialog and toasts. Leaving with back writes the form into
 * the model and returns it with RESULT_OK.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ActionCallback;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.compress.CompressListener;
import com.tencent.qqcar.manager.compress.ImageCompressor;
import com.tencent.qqcar.model.KoubeiCreateModel;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.KoubeiCreateGridviewAdapter;
import com.tencent.qqcar.ui.view.KoubeiGridView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.upload.UploadImageManager;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FilePathUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Implements the editor-action listener so every edit box on the form can share onEditorAction for
 * moving focus.
 */
public class KouBeiCreateSecondActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.koubei_create_second_rl)
    RelativeLayout mSecondRl;
    @BindView(R.id.koubei_create_second_scrollview)
    ScrollView mSecondScrollview;
    @BindView(R.id.koubei_create_second_title_titlebar)
    TitleBar mSecondTitleBar;
    @BindView(R.id.koubei_create_second_title_et)
    EditText mSecondTitleEt;
    @BindView(R.id.koubei_create_second_advantage_et)
    EditText mSecondAdvantageEt;
    @BindView(R.id.koubei_create_second_disadvantage_et)
    EditText mSecondDisadvantageEt;
    @BindView(R.id.koubei_create_second_summary_et)
    EditText mSecondSummaryEt;
    @BindView(R.id.koubei_create_second_gridview)
    KoubeiGridView mSecondGridview;
    @BindView(R.id.koubei_create_second_oil_rating)
    RatingBar mSecondOilRating;
    @BindView(R.id.koubei_create_second_oil_et)
    EditText mSecondOilEt;
    @BindView(R.id.koubei_create_second_power_rating)
    RatingBar mSecondPowerRating;
    @BindView(R.id.koubei_create_second_power_et)
    EditText mSecondPowerEt;
    @BindView(R.id.koubei_create_second_cost_performance_rating)
    RatingBar mSecondCostPerformanceRating;
    @BindView(R.id.koubei_create_second_performance_et)
    EditText mSecondPerformanceEt;
    @BindView(R.id.koubei_create_second_configuration_rating)
    RatingBar mSecondConfigurationRating;
    @BindView(R.id.koubei_create_second_configuration_et)
    EditText mSecondConfigurationEt;
    @BindView(R.id.koubei_create_second_control_rating)
    RatingBar mSecondControlRating;
    @BindView(R.id.koubei_create_second_control_et)
    EditText mSecondControlEt;
    @BindView(R.id.koubei_create_second_space_rating)
    RatingBar mSecondSpaceRating;
    @BindView(R.id.koubei_create_second_space_et)
    EditText mSecondSpaceEt;
    @BindView(R.id.koubei_create_second_facade_rating)
    RatingBar mSecondFacadeRating;
    @BindView(R.id.koubei_create_second_facade_et)
    EditText mSecondFacadeEt;
    @BindView(R.id.koubei_create_second_interior_rating)
    RatingBar mSecondInteriorRating;
    @BindView(R.id.koubei_create_second_interior_et)
    EditText mSecondInteriorEt;
    @BindView(R.id.koubei_create_second_comfort_rating)
    RatingBar mSecondComfortRating;
    @BindView(R.id.koubei_create_second_comfort_et)
    EditText mSecondComfortEt;
    @BindView(R.id.koubei_create_second_commit_btn)
    Button mCommitBtn;

    /**
     * Draft read from the "koubei_param_koubeicreatemodel" extra. onCreate finishes when it is
     * absent, so every later method can assume it is non-null. collectFormData writes the form
     * back into it.
     */
    private KoubeiCreateModel createModel;
    private KoubeiCreateGridviewAdapter gridviewAdapter;
    /**
     * Shared by reference with the grid adapter, so every change here must be followed by
     * notifyDataSetChanged. It holds at most nine entries, with a placeholder last while there are
     * fewer than nine images: three images give four entries.
     */
    private List<PostItem> postItems = new ArrayList<>();

    private PopupWindow popupWindow;
    private TextView cancelTv;
    private TextView photoTv;
    private TextView albumTv;
    /**
     * File Uri the camera is told to write to; request 2 in onActivityResult reads its path. A
     * gallery result also overwrites it with the picked content Uri.
     */
    private Uri photoUri;
    private LoadingDialog loadingDialog;
    private UploadImageManager uploadManager;
    /**
     * validateInput stores a failname here. The submit click handlers then add successOrfail,
     * report the event and clear it, so it only ever holds data from one click.
     */
    private Properties statProps = new Properties();

    /**
     * Created without an explicit Looper, so it runs on the thread that built the activity.
     * Compression, upload and network callbacks post codes here so that the list, adapter and
     * dialog are only touched from that thread.
     */
    private Handler handler = new Handler(new MessageHandler());

    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after finish() are consumed and dropped, so a closed screen shows
            // no dialog or toast and starts no upload.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                // Posted by submit before uploading or sending. The isShowing check stops a second
                // submit from showing the dialog again.
                case 0:
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;
                // The commit succeeded. The result is set without an Intent, so the caller sees
                // RESULT_OK with null data, unlike finishWithResult, which attaches the draft
                // model.
                case 1:
                    if (null != loadingDialog) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_commit_success));
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Only onError2 sends this, for no connection or a network timeout.
                case -1:
                    if (null != loadingDialog) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showError(getString(R.string.string_data_nonet));
                    break;
                // General failure. obj may carry a server message or the upload-error text; when
                // it is null, not a String or empty, the generic failure text is shown instead.
                case -2:
                    if (null != loadingDialog) {
                        loadingDialog.dismissSafely();
                    }
                    if (null != msg.obj && msg.obj instanceof String && !StringUtils.isNullOrEmpty((String) msg.obj)) {
                        ToastUtils.getInstance().showError((String) msg.obj);
                    } else {
                        ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
                    }
                    break;
                // Sent by onThumbnailReady. The bundle carries the id, which is the compression
                // start time, plus the compressed, thumbnail and original paths.
                case 2:
                    if (null != msg.getData()) {
                        long id = msg.getData().getLong("id");
                        String path = msg.getData().getString("path");
                        String thumbPath = msg.getData().getString("thumbPath");
                        String originalPath = msg.getData().getString("originalPath");

                        // Insert before the trailing placeholder item
                        PostItem postItem = new PostItem();
                        postItem.initKoubeiImage(id, path, thumbPath, originalPath);
                        // Needs a non-empty list, which getNewsId guarantees by adding a
                        // placeholder to an empty one. With [A, P], inserting at index 1 gives [A,
                        // N, P].
                        postItems.add(postItems.size() - 1, postItem);
                        // With eight images and the placeholder (nine entries), the insert makes
                        // ten, and removing the last entry drops the placeholder. That leaves nine
                        // images and no add tile.
                        if (postItems.size() > 9) {
                            postItems.remove(postItems.size() - 1);
                        }
                        gridviewAdapter.notifyDataSetChanged();
                        // Brings the newly added tile into view below the text fields.
                        scrollToBottom();
                    }
                    break;
                // Sent by the compressor's onSuccess with the same start-time id as code 2. It
                // looks up the entry that code 2 inserted; if none matches because it was deleted
                // or not yet added, nothing is uploaded.
                case 3:
                    if (null != msg.obj && msg.obj instanceof Long) {
                        long id = (long) msg.obj;

                        PostItem postItem = null;
                        for (PostItem item : postItems) {
                            if (null != item && id == item.getId()) {
                                postItem = item;
                                break;
                            }
                        }

                        if (null != postItem) {
                            // Uploads are keyed by the entry object. onDelete cancels through
                            // cancelTask, and submit retries the ones flagged as failed.
                            uploadManager.upload(postItem);
                        }
                    }
                    break;
            }

            return true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koubei_create_second);
        // Binding must come after setContentView, and before any method below that touches the
        // injected views.
        ButterKnife.bind(this);

        Intent data = getIntent();
        if (data != null) {
            createModel = data.getParcelableExtra("koubei_param_koubeicreatemodel");
        }
        // Returning right after finish() skips all view setup, so nothing else runs against a null
        // model.
        if (createModel == null) {
            finish();
            return;
        }

        // The order matters: the popup's text views must exist before bindClickListeners attaches
        // to them. getNewsId creates the adapter and upload manager that those listeners use.
        // Rating listeners are bound only after fillViews has restored the ratings.
        initTitleAndPopup();
        getNewsId();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The manager is null when onCreate finished early for a missing model, hence the check.
        // Otherwise any pending uploads are cancelled.
        if (null != uploadManager) {
            uploadManager.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume; coming back from the login screen still logged out finishes
        // this page through request 10000 in onActivityResult, so login is not opened again.
        if (!UserManager.getInstance().isLoggedIn() && !isFinishing()) {
            gotoLogin();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these actions moves focus along a fixed chain: title, advantage, disadvantage,
        // summary, then the notes for oil, power, performance, configuration, control, interior,
        // facade, comfort and space.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT) {

            switch (v.getId()) {
                case R.id.koubei_create_second_title_et:
                    mSecondAdvantageEt.requestFocus();
                    break;
                case R.id.koubei_create_second_advantage_et:
                    mSecondDisadvantageEt.requestFocus();
                    break;
                case R.id.koubei_create_second_disadvantage_et:
                    mSecondSummaryEt.requestFocus();
                    break;
                case R.id.koubei_create_second_summary_et:
                    // A note box takes focus only if it is visible. Boxes are revealed when their
                    // rating changes or when fillViews restores a rating or note, so a hidden next
                    // box leaves focus where it is.
                    if (mSecondOilEt.getVisibility() == View.VISIBLE) {
                        mSecondOilEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_oil_et:
                    if (mSecondPowerEt.getVisibility() == View.VISIBLE) {
                        mSecondPowerEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_power_et:
                    if (mSecondPerformanceEt.getVisibility() == View.VISIBLE) {
                        mSecondPerformanceEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_performance_et:
                    if (mSecondConfigurationEt.getVisibility() == View.VISIBLE) {
                        mSecondConfigurationEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_configuration_et:
                    if (mSecondControlEt.getVisibility() == View.VISIBLE) {
                        mSecondControlEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_control_et:
                    if (mSecondInteriorEt.getVisibility() == View.VISIBLE) {
                        mSecondInteriorEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_interior_et:
                    if (mSecondFacadeEt.getVisibility() == View.VISIBLE) {
                        mSecondFacadeEt.requestFocus();
                    }
                    break;
                case R.id.koubei_create_second_facade_et:
                    if (mSecondComfortEt.getVisibility() == View.VISIBLE) {
                        mSecondComfortEt.requestFocus();
                    }
                    break;
                // Space is the last box in the chain; its own action falls to default and does
                // nothing.
                case R.id.koubei_create_second_comfort_et:
                    if (mSecondSpaceEt.getVisibility() == View.VISIBLE) {
                        mSecondSpaceEt.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns true for every action, including ones not listed above, so the editor's default
        // handling of the action never runs.
        return true;
    }

    /**
     * Takes a local file path from the camera or gallery. An invalid path, or an image already in
     * the grid, adds nothing; a duplicate also shows a warning. The compressor writes the image
     * and a thumbnail into the image cache directory, using the width and size limits and the mode
     * value exactly as given here.
     */
    private void onSuccess3(final String orignalPath) {
        if (StringUtils.isValidPath(orignalPath)) {
            if (!isDuplicatePic(orignalPath)) {
                ImageCompressor.create(this, new File(orignalPath))
                        .setThumbnailEnabled(true)
                        .setMaxWidth(1280)
                        .setMaxSize(200)
                        .setThumbnailMaxSize(50)
                        .setTargetDir(CachePaths.getImageDir())
                        .setCompressMode(4)
                        .compress(new CompressListener() {
                            // State shared by the callbacks of one compression. onPathsReady must
                            // run first to set the id and paths. startTime doubles as the entry
                            // id, linking handler code 2, which inserts the entry, to code 3,
                            // which uploads it.
                            long startTime = 0;
                            String path;
                            String thumbPath;

                            @Override
                            public void onPathsReady(String srcPath, String distPath) {
                                startTime = System.currentTimeMillis();
                                path = srcPath;
                                thumbPath = distPath;
                            }

                            @Override
                            public void onThumbnailReady(File distFile) {
                                // A null thumbnail adds no entry, so the later code 3 for this id
                                // finds nothing to upload.
                                if (distFile != null) {
                                    Message msg = handler.obtainMessage(2);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("id", startTime);
                                    bundle.putString("path", path);
                                    bundle.putString("thumbPath", thumbPath);
                                    bundle.putString("originalPath", orignalPath);
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reported as code -2 with the upload-error text, which also
                                // dismisses the loading dialog if it is showing.
                                handler.obtainMessage(-2, getString(R.string.upload_pic_error)).sendToTarget();
                            }

                            @Override
                            public void onSuccess(File distFile) {
                                if (distFile != null) {
                                    // Boxing startTime as a Long matches the instanceof Long check
                                    // in handler code 3.
                                    handler.obtainMessage(3, startTime).sendToTarget();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Compares original paths exactly, so the same picture reached through a different path is not
     * caught. Entries with no original path, such as the placeholder, never match, because equals
     * of a non-null string with null is false.
     */
    private boolean isDuplicatePic(String path) {
        if (!StringUtils.isNullOrEmpty(path) && null != postItems) {
            for (PostItem postItem : postItems) {
                if (path.equals(postItem.getOriginalPath())) {
                    ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_pic_reduplicate_warn));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the gallery, 2 is the camera, and 3 and 4 are the permission screens
        // for camera and storage. 10000 (login) closes this page when the user is still logged out.
        if (requestCode == 10000 && !UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        // Every branch below needs RESULT_OK. A cancelled capture or pick, or a permission screen
        // returning any other code, does nothing.
        if (resultCode == RESULT_OK) {
            // The camera writes to EXTRA_OUTPUT, so the image is read from the file Uri that
            // takePhoto stored rather than from data. getPath on a file Uri gives the file-system
            // path.
            if (requestCode == 2 && null != photoUri) {
                onSuccess3(photoUri.getPath());
            }
            // The gallery returns a content Uri, which FilePathUtils turns into a path. onSuccess3
            // ignores the result if that path is not valid.
            if (requestCode == 0 && null != data
                    && null != data.getData()) {
                photoUri = data.getData();
                onSuccess3(FilePathUtils.getPath(KouBeiCreateSecondActivity.this, photoUri));
            }

            // Result of the camera permission screen. When granted, the camera opens at once; when
            // refused, it opens the app settings only if grant_operate is 1, and any other value
            // does nothing.
            if (requestCode == 3 && data != null) {
                boolean isGranted = data.getBooleanExtra("grant_result", false);
                int operate = data.getIntExtra("grant_operate", 0);
                if (isGranted) {
                    takePhoto();
                } else {
                    if (operate == 1) {
                        DeviceUtils.openAppSettings(KouBeiCreateSecondActivity.this);
                    }
                }
            }

            // The same handling for the storage permission screen, which leads to the gallery
            // picker.
            if (requestCode == 4 && data != null) {
                boolean isGranted = data.getBooleanExtra("grant_result", false);
                int operate = data.getIntExtra("grant_operate", 0);
                if (isGranted) {
                    pickPhoto();
                } else {
                    if (operate == 1) {
                        DeviceUtils.openAppSettings(KouBeiCreateSecondActivity.this);
                    }
                }
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, which is the only one toasted and
     * recorded in statProps. The title must be non-empty; advantage, disadvantage and summary need
     * at least 10 characters. Example: a 9-character advantage gives the advantage warning, and
     * the ratings are never checked.
     */
    private boolean validateInput() {
        if (StringUtils.isNullOrEmpty(mSecondTitleEt.getText().toString())) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_title_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_title_empty_warn));
            return false;
        }
        if (StringUtils.isNullOrEmpty(mSecondAdvantageEt.getText().toString()) || mSecondAdvantageEt.getText().length() < 10) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_advantage_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_advantage_empty_warn));
            return false;
        }
        if (StringUtils.isNullOrEmpty(mSecondDisadvantageEt.getText().toString()) || mSecondDisadvantageEt.getText().length() < 10) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_disadvantage_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_disadvantage_empty_warn));
            return false;
        }
        if (StringUtils.isNullOrEmpty(mSecondSummaryEt.getText().toString()) || mSecondSummaryEt.getText().length() < 10) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_summary_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_summary_empty_warn));
            return false;
        }
        // A rating of zero means the bar was never set. The rating checks follow the same order as
        // the focus chain in onEditorAction.
        if (mSecondOilRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_oil_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_oil_ratingbar_empty_warn));
            return false;
        }
        if (mSecondPowerRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_power_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_power_ratingbar_empty_warn));
            return false;
        }
        if (mSecondCostPerformanceRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_cost_performance_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_cost_performance_ratingbar_empty_warn));
            return false;
        }
        if (mSecondConfigurationRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_configuration_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_configuration_ratingbar_empty_warn));
            return false;
        }
        if (mSecondControlRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_control_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_control_ratingbar_empty_warn));
            return false;
        }
        if (mSecondInteriorRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_interior_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_interior_ratingbar_empty_warn));
            return false;
        }
        if (mSecondFacadeRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_facade_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_facade_ratingbar_empty_warn));
            return false;
        }
        if (mSecondComfortRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_comfort_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_comfort_ratingbar_empty_warn));
            return false;
        }
        if (mSecondSpaceRating.getRating() <= 0) {
            ToastUtils.getInstance().showError(getString(R.string.koubei_create_second_space_ratingbar_empty_warn));
            statProps.put("failname", getString(R.string.koubei_create_second_space_ratingbar_empty_warn));
            return false;
        }
        return true;
    }

    /**
     * Closing through this hook also saves the draft into the model and returns it, as back does.
     */
    @Override
    public void closeActivity() {
        finishWithResult();
    }

    /**
     * Writes every form field into the model, text exactly as typed. Both submitting and leaving
     * the screen use it, so the returned draft always reflects the screen's current state.
     */
    private void collectFormData() {
        createModel.setTitle(mSecondTitleEt.getText().toString());
        createModel.setAdvantage(mSecondAdvantageEt.getText().toString());
        createModel.setDisadvantage(mSecondDisadvantageEt.getText().toString());
        createModel.setContent(mSecondSummaryEt.getText().toString());
        // Ratings are stored doubled (10-point scale), joined by "|"
        String mark = String.valueOf(mSecondOilRating.getRating() * 2) + "|"
                + mSecondPowerRating.getRating() * 2 + "|"
                + mSecondCostPerformanceRating.getRating() * 2 + "|"
                + mSecondConfigurationRating.getRating() * 2 + "|"
                + mSecondControlRating.getRating() * 2 + "|"
                + mSecondSpaceRating.getRating() * 2 + "|"
                + mSecondFacadeRating.getRating() * 2 + "|"
                + mSecondInteriorRating.getRating() * 2 + "|"
                + mSecondComfortRating.getRating() * 2;
        // Example: oil at 4 stars and the rest at 3.5 gives "8.0|7.0|7.0|…" with nine values; an
        // unset bar gives "0.0". The slot order is oil, power, cost/performance, configuration,
        // control, space, facade, interior, comfort, which is the order fillViews reads back by
        // index.
        createModel.setMark(mark);
        // The nine notes in the same slot order, with empty notes keeping their slot. A single oil
        // note "ok" gives "ok" followed by eight separators, so fillViews can still map each text
        // to its box by position.
        String markTitle = mSecondOilEt.getText().toString() + "|"
                + mSecondPowerEt.getText().toString() + "|"
                + mSecondPerformanceEt.getText().toString() + "|"
                + mSecondConfigurationEt.getText().toString() + "|"
                + mSecondControlEt.getText().toString() + "|"
                + mSecondSpaceEt.getText().toString() + "|"
                + mSecondFacadeEt.getText().toString() + "|"
                + mSecondInteriorEt.getText().toString() + "|"
                + mSecondComfortEt.getText().toString();
        createModel.setMarkTitle(markTitle);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < postItems.size(); i++) {
            // The model receives the live list, placeholder included, and only when the list has
            // at least one entry.
            createModel.setPostItems(postItems);
            PostItem postItem = postItems.get(i);
            // Entries with an empty value are left out of the image string, so only non-empty
            // values are joined.
            if (postItem != null && !TextUtils.isEmpty(postItem.getValue())) {
                sb.append(postItem.getValue());
                sb.append("|");
            }
        }
        // Strips the trailing separator: "a|b|" becomes "a|b". With no values at all, the model's
        // image string is cleared.
        if (!StringUtils.isNullOrEmpty(sb.toString())) {
            int h = sb.lastIndexOf("|");
            if (h >= 0) {
                sb.deleteCharAt(h);
            }
            createModel.setImage(sb.toString());
        } else {
            createModel.setImage(null);
        }
    }

    private void scrollToBottom() {
        // The 50 ms delay lets the grid lay out the new tile before the scroll view jumps to its
        // bottom.
        mSecondScrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSecondScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 50);
    }

    private void dismissPopup() {
        try {
            // Skipped while finishing, and any Throwable from dismissing is logged rather than
            // thrown.
            if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request 10000 is checked in onActivityResult, which closes this screen if the user comes
        // back still logged out.
        startActivityForResult(intent, 10000);
    }

    private void takePhoto() {
        try {
            // The file is named after the current time in milliseconds inside the DCIM cache
            // directory. photoUri is set before launching so that request 2 can find the picture
            // afterwards.
            File file = FileUtils.createFile(CachePaths.getDcimDir() + System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 2);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_newpost_takephoto_click");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // When no app can pick an image, nothing is launched and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The local list shadows the field. Only entries flagged as failed uploads are returned, and
     * these are what submit retries before committing.
     */
    private List<PostItem> getUploadErrorItems() {
        List<PostItem> postItems = new ArrayList<>();
        for (PostItem postItem : this.postItems) {
            if (null != postItem && postItem.isImageUploadError()) {
                postItems.add(postItem);
            }
        }
        return postItems;
    }

    private void getNewsId() {
        // Creates the dialog, upload manager and adapter that the handler, fillViews and the click
        // listeners rely on.
        loadingDialog = new LoadingDialog(this);
        uploadManager = new UploadImageManager();

        gridviewAdapter = new KoubeiCreateGridviewAdapter(this, postItems);
        // The adapter gets the same postItems list rather than a copy, so later changes here show
        // after notifyDataSetChanged.
        mSecondGridview.setAdapter(gridviewAdapter);
        gridviewAdapter.notifyDataSetChanged();

        // Runs before the placeholder check so that restored entries count. Entries written by
        // collectFormData already end in a placeholder when there was room; a fresh draft gets a
        // single placeholder.
        fillViews();

        if (postItems.size() <= 0) {
            PostItem postItem = new PostItem();
            postItem.setPlaceholder(true);
            postItems.add(postItem);
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_second");
    }

    private void initTitleAndPopup() {
        mSecondTitleBar.setBottomLineVisible(true);
        mSecondTitleBar.setRightButtonText(R.string.koubei_commit);
        mSecondTitleBar.getRightButton().setTextColor(getResources().getColor(R.color.common_app_main_color));

        LayoutInflater inflater = LayoutInflater.from(KouBeiCreateSecondActivity.this);
        // The chooser layout is inflated without a parent and holds the cancel, album and camera
        // options wired up in bindClickListeners.
        View contentView = inflater.inflate(R.layout.view_koubei_photo_album_pop_window, null);
        cancelTv = (TextView) contentView.findViewById(R.id.view_pop_koubei_cancel);
        albumTv = (TextView) contentView.findViewById(R.id.view_pop_koubei_album);
        photoTv = (TextView) contentView.findViewById(R.id.view_pop_koubei_photo);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key and touch input; outside touches do not dismiss it,
        // which leaves dismissal to the options or to dismissPopup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Validates again, copies the form into the model and sends the commit request. Its outcome
     * arrives in onSuccess2 or onError2 under the KOUBEI_COMMIT tag.
     */
    private void commitModel() {
        if (validateInput()) {
            collectFormData();
            sendRequest(ApiRequests.createKoubeiCommitRequest(createModel), this);
        }
    }

    /**
     * Only non-empty model fields overwrite the views. It runs before the rating listeners are
     * bound, so restoring a rating triggers no focus change, and the note boxes are revealed here
     * explicitly instead.
     */
    private void fillViews() {
        if (!StringUtils.isNullOrEmpty(createModel.getTitle())) {
            mSecondTitleEt.setText(createModel.getTitle());
        }
        if (!StringUtils.isNullOrEmpty(createModel.getAdvantage())) {
            mSecondAdvantageEt.setText(createModel.getAdvantage());
        }
        if (!StringUtils.isNullOrEmpty(createModel.getDisadvantage())) {
            mSecondDisadvantageEt.setText(createModel.getDisadvantage());
        }
        if (!StringUtils.isNullOrEmpty(createModel.getContent())) {
            mSecondSummaryEt.setText(createModel.getContent());
        }
        if (!StringUtils.isNullOrEmpty(createModel.getMark())) {
            // A mark without "|" is ignored. Example: "8.0|7.0|0.0|…" sets oil to 4 stars and
            // power to 3.5, while the third slot stays unset and its note box stays hidden. An
            // unparseable slot is logged and treated as 0.
            if (createModel.getMark().contains("|")) {
                String[] streams = createModel.getMark().split("\\|");
                if (streams != null && streams.length > 0) {
                    for (int i = 0; i < streams.length; i++) {
                        float mark = 0;
                        try {
                            mark = Float.parseFloat(streams[i]);
                        } catch (Exception e) {
                            LogUtil.handleThrowable(e);
                        }
                        if (mark > 0) {
                            switch (i) {
                                case 0:
                                    mSecondOilRating.setRating(mark / 2);
                                    mSecondOilEt.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    mSecondPowerRating.setRating(mark / 2);
                                    mSecondPowerEt.setVisibility(View.VISIBLE);
                                    break;
                                // Slot 2 pairs the cost/performance rating with the performance
                                // note box, matching the order used in collectFormData.
                                case 2:
                                    mSecondCostPerformanceRating.setRating(mark / 2);
                                    mSecondPerformanceEt.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    mSecondConfigurationRating.setRating(mark / 2);
                                    mSecondConfigurationEt.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    mSecondControlRating.setRating(mark / 2);
                                    mSecondControlEt.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    mSecondSpaceRating.setRating(mark / 2);
                                    mSecondSpaceEt.setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    mSecondFacadeRating.setRating(mark / 2);
                                    mSecondFacadeEt.setVisibility(View.VISIBLE);
                                    break;
                                case 7:
                                    mSecondInteriorRating.setRating(mark / 2);
                                    mSecondInteriorEt.setVisibility(View.VISIBLE);
                                    break;
                                case 8:
                                    mSecondComfortRating.setRating(mark / 2);
                                    mSecondComfortEt.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(createModel.getMarkTitle())) {
            if (createModel.getMarkTitle().contains("|")) {
                // split drops trailing empty strings, so "ok" followed by eight separators yields
                // just ["ok"]. Empty middle slots are skipped, and the index-to-box mapping is the
                // same as in collectFormData.
                String[] streams = createModel.getMarkTitle().split("\\|");
                if (streams != null && streams.length > 0) {
                    for (int i = 0; i < streams.length; i++) {
                        String markTitle = streams[i];
                        if (!StringUtils.isNullOrEmpty(markTitle)) {
                            switch (i) {
                                case 0:
                                    mSecondOilEt.setText(markTitle);
                                    mSecondOilEt.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    mSecondPowerEt.setText(markTitle);
                                    mSecondPowerEt.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    mSecondPerformanceEt.setText(markTitle);
                                    mSecondPerformanceEt.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    mSecondConfigurationEt.setText(markTitle);
                                    mSecondConfigurationEt.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    mSecondControlEt.setText(markTitle);
                                    mSecondControlEt.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    mSecondSpaceEt.setText(markTitle);
                                    mSecondSpaceEt.setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    mSecondFacadeEt.setText(markTitle);
                                    mSecondFacadeEt.setVisibility(View.VISIBLE);
                                    break;
                                case 7:
                                    mSecondInteriorEt.setText(markTitle);
                                    mSecondInteriorEt.setVisibility(View.VISIBLE);
                                    break;
                                case 8:
                                    mSecondComfortEt.setText(markTitle);
                                    mSecondComfortEt.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        if (null != createModel.getPostItems() && createModel.getPostItems().size() > 0) {
            // Saved entries are appended to whatever is already in the list. If that gives more
            // than nine, only the last entry is removed.
            postItems.addAll(createModel.getPostItems());
            if (postItems.size() > 9) {
                postItems.remove(postItems.size() - 1);
            }
            gridviewAdapter.notifyDataSetChanged();
        }
    }

    private void bindEditorActions() {
        // All thirteen edit boxes, the four text sections and the nine notes, share onEditorAction
        // for moving focus.
        mSecondTitleEt.setOnEditorActionListener(this);
        mSecondAdvantageEt.setOnEditorActionListener(this);
        mSecondDisadvantageEt.setOnEditorActionListener(this);
        mSecondSummaryEt.setOnEditorActionListener(this);

        mSecondOilEt.setOnEditorActionListener(this);
        mSecondPowerEt.setOnEditorActionListener(this);
        mSecondPerformanceEt.setOnEditorActionListener(this);
        mSecondConfigurationEt.setOnEditorActionListener(this);
        mSecondControlEt.setOnEditorActionListener(this);
        mSecondInteriorEt.setOnEditorActionListener(this);
        mSecondFacadeEt.setOnEditorActionListener(this);
        mSecondComfortEt.setOnEditorActionListener(this);
        mSecondSpaceEt.setOnEditorActionListener(this);
    }

    /**
     * The nine rating bars each reveal their note box and focus it on the first change while the
     * box is GONE. Later changes leave the focus alone.
     */
    private void bindRatingListeners() {
        mSecondOilRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondOilEt.getVisibility() == View.GONE) {
                    mSecondOilEt.setVisibility(View.VISIBLE);
                    mSecondOilEt.requestFocus();
                }
            }
        });
        mSecondPowerRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondPowerEt.getVisibility() == View.GONE) {
                    mSecondPowerEt.setVisibility(View.VISIBLE);
                    mSecondPowerEt.requestFocus();
                }
            }
        });
        mSecondCostPerformanceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondPerformanceEt.getVisibility() == View.GONE) {
                    mSecondPerformanceEt.setVisibility(View.VISIBLE);
                    mSecondPerformanceEt.requestFocus();
                }
            }
        });
        mSecondConfigurationRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondConfigurationEt.getVisibility() == View.GONE) {
                    mSecondConfigurationEt.setVisibility(View.VISIBLE);
                    mSecondConfigurationEt.requestFocus();
                }
            }
        });
        mSecondControlRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondControlEt.getVisibility() == View.GONE) {
                    mSecondControlEt.setVisibility(View.VISIBLE);
                    mSecondControlEt.requestFocus();
                }
            }
        });
        mSecondInteriorRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondInteriorEt.getVisibility() == View.GONE) {
                    mSecondInteriorEt.setVisibility(View.VISIBLE);
                    mSecondInteriorEt.requestFocus();
                }
            }
        });
        mSecondFacadeRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondFacadeEt.getVisibility() == View.GONE) {
                    mSecondFacadeEt.setVisibility(View.VISIBLE);
                    mSecondFacadeEt.requestFocus();
                }
            }
        });
        mSecondComfortRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondComfortEt.getVisibility() == View.GONE) {
                    mSecondComfortEt.setVisibility(View.VISIBLE);
                    mSecondComfortEt.requestFocus();
                }
            }
        });
        mSecondSpaceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mSecondSpaceEt.getVisibility() == View.GONE) {
                    mSecondSpaceEt.setVisibility(View.VISIBLE);
                    mSecondSpaceEt.requestFocus();
                }
            }
        });
    }

    private void bindClickListeners() {
        bindRatingListeners();
        bindEditorActions();

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds at once only when the permission check returns true. Otherwise the
                // answer comes back as request 3 in onActivityResult, and the popup stays open.
                if (DeviceUtils.requestCameraPermission(KouBeiCreateSecondActivity.this, 3, R.string.koubei_create_permission_access_camera)) {
                    takePhoto();
                    dismissPopup();
                }
            }
        });

        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern for storage, coming back as request 4.
                if (DeviceUtils.requestStoragePermission(KouBeiCreateSecondActivity.this, 4, R.string.permission_access_external_storage)) {
                    pickPhoto();
                    dismissPopup();
                }
            }
        });

        mSecondGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PostItem curPostItem = ListUtils.getItem(postItems,
                        position);
                if (curPostItem != null) {
                    // Only the placeholder tile opens the photo chooser; tapping an image tile
                    // does nothing here.
                    if (curPostItem.isPlaceholder()) {
                        popupWindow.setAnimationStyle(R.style.PopupAnimation);
                        if (!isFinishing()) {
                            // The popup is anchored to the bottom of the root layout, with the
                            // popup's own height as the y offset.
                            popupWindow.showAtLocation(mSecondRl, Gravity.BOTTOM, 0,
                                    popupWindow.getHeight());
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_second_upload_pic");
                        }
                    }
                }
            }
        });

        gridviewAdapter.setOnDeleteListener(new KoubeiCreateGridviewAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                PostItem curPostItem = ListUtils.getItem(postItems,
                        position);
                if (curPostItem != null) {
                    // Stops any upload still running for this entry before it leaves the list.
                    uploadManager.cancelTask(curPostItem);

                    // A full grid has no placeholder; restore it before removing
                    if (postItems.size() == 9 && !postItems.get(postItems.size() - 1).isPlaceholder()) {
                        PostItem item = new PostItem();
                        item.setPlaceholder(true);
                        postItems.add(postItems.size(), item);
                    }
                    // Example: with nine images, a placeholder is appended (ten entries) and then
                    // the deleted image is removed, leaving eight images and the add tile. Removal
                    // is by object, not by position.
                    postItems.remove(curPostItem);

                    gridviewAdapter.notifyDataSetChanged();
                }
            }
        });

        mSecondTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without validation and returns the partly filled draft, as the back key
                // does.
                finishWithResult();
            }
        });

        mSecondTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                // statProps is non-empty only when validateInput failed on this click, giving 2;
                // otherwise it is 1. The network result of the commit is not part of this report.
                statProps.put("successOrfail", statProps.size() > 0 ? 2 : 1);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_second_title_submit", statProps);
                statProps.clear();
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                statProps.put("successOrfail", statProps.size() > 0 ? 2 : 1);
                // Same reporting as the title-bar button, under its own event name so the two
                // submit buttons can be told apart.
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_second_bottom_submit", statProps);
                statProps.clear();
            }
        });
    }

    /**
     * Copies the form into the model and returns it with RESULT_OK, so the caller receives the
     * draft whether or not it is complete.
     */
    private void finishWithResult() {
        collectFormData();
        Intent intent = new Intent();
        intent.putExtra("koubei_param_koubeicreatemodel", createModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the loading dialog, then either retries failed uploads and commits once they are
     * confirmed, or commits directly when nothing has failed. Invalid input stops everything
     * before the dialog appears.
     */
    private void submit() {
        if (validateInput()) {
            handler.obtainMessage(0).sendToTarget();
            List<PostItem> postItems = getUploadErrorItems();
            if (null != postItems && postItems.size() > 0) {
                uploadManager.uploadAll(postItems, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        commitModel();
                    }

                    @Override
                    public void onCancel() {
                        // An upload still failing ends as code -2 with the upload-error text,
                        // which closes the dialog and leaves the form as it was.
                        handler.obtainMessage(-2, getString(R.string.upload_pic_error)).sendToTarget();
                    }
                });
            } else {
                commitModel();
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        if (HttpTagDispatch.HttpTag.KOUBEI_COMMIT.equals(request.getTag())) {
            // No connection or a timeout becomes code -1, the no-network toast.
            if (null != httpCode
                    && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(-1).sendToTarget();
            } else if (null != state && state.getRetcode() == -10) {
                handler.obtainMessage(-2, state.getRetmsg()).sendToTarget();
            } else {
                handler.obtainMessage(-2).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.KOUBEI_COMMIT.equals(request.getTag())) {
            // A result of type State counts as success and closes the screen; anything else,
            // including null, counts as a general failure.
            if (null != result && result instanceof State) {
                handler.obtainMessage(1, result).sendToTarget();
            } else {
                handler.obtainMessage(-2).sendToTarget();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-up only, with key-down passing to super. Returning true stops the
        // default back handling from finishing the screen a second time.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finishWithResult();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
