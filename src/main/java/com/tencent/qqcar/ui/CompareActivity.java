/*
 * Shows the car models saved for comparison and lets the user add, swipe-delete, clear and select
 * them, then opens a detail comparison for the selected rows. Every read or write of the saved
 * list goes through ModelManager on a background task or AsyncTask. List results come back to the
 * UI thread as Handler messages, whose what code picks how MessageHandler applies them. The shared
 * models list backs the adapter and is replaced in place on each result; updateViewState then
 * derives the button and empty-mask state from it and the adapter's selection count.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CompareModelAdapter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 对比车型界面
 */
public class CompareActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code for both activities that return a model: the brand picker opened by the add
     * button, and ChooseCarModelActivity launched from initAdapter. onActivityResult treats both
     * results the same way.
     */
    private final int requestCode2 = 0x65;

    private TitleBar titleBar;
    private LinearLayout blankMaskLayout;
    private SwipeListView listView;
    private Button compareButton;
    private DrawableCenterTextView addButton;

    private CompareModelAdapter adapter;
    /**
     * Shared with the adapter as its backing list. It is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same instance.
     */
    ArrayList<Model> models = new ArrayList<>();

    private final static int QUERY_COMPARE_TYPE_SUCCESS = 256;
    private final static int ADD_COMPARE_TYPE_SUCCESS = 257;
    private final static int CANCEL_COMPARE_TYPE_SUCCESS = 258;
    private final static int CAR_MODEL_IS_ALREADY_IN_THE_COMPARE_LIST = 259;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. Results
     * posted from background tasks are handled there, where touching views is allowed.
     */
    Handler handler = new Handler(new MessageHandler());

    /**
     * Reads the saved models off the UI thread and hands them to the handler under msgWhat, which
     * selects the handler branch. If ModelManager returns null, no message is sent and the screen
     * keeps its current list.
     */
    private void refreshData(final int msgWhat) {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                ArrayList<Model> list = ModelManager.getInstance().getModels();
                if(list != null){
                    Message msg = handler.obtainMessage(msgWhat);
                    msg.obj = list;
                    msg.sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return CompareActivity.class.getSimpleName()+".refreshData";
            }
        });

    }

    /**
     * The compare grid's add slot is a Model without an id.
     */
    public static boolean isDefaultModel(Model model) {
        return model == null || TextUtils.isEmpty(model.getModelId());
    }

    /**
     * The stat event is sent before the add is attempted, so it also fires for a model that is
     * already listed. A false return from addModel produces the duplicate toast. On success the
     * list is re-read by posting a second task through refreshData, which adds it under
     * ADD_COMPARE_TYPE_SUCCESS.
     */
    private void addCompare(final Model model) {
        if (model == null) {
            return;
        }

        Properties prop = new Properties();
        prop.put("modelname",model.getModelName());
        StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_model",prop);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                if(!ModelManager.getInstance().addModel(model)){
                    handler.obtainMessage(CAR_MODEL_IS_ALREADY_IN_THE_COMPARE_LIST).sendToTarget();
                }else {
                    refreshData(ADD_COMPARE_TYPE_SUCCESS);
                }
            }

            @Override
            public String getThreadName() {
                return CompareActivity.class.getSimpleName()+".addCompare";
            }
        });
    }


    /**
     * An empty or null id is ignored. Removal goes through ModelManager.saveModelName. Only a true
     * result triggers a re-read, so a failed call leaves the visible list unchanged.
     */
    private void cancelCompare(final String modelId) {
        if(TextUtils.isEmpty(modelId)){
            return;
        }

        StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_del_carmodel_click");
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                if(ModelManager.getInstance().saveModelName(modelId)){
                    refreshData(CANCEL_COMPARE_TYPE_SUCCESS);
                }
            }

            @Override
            public String getThreadName() {
                return CompareActivity.class.getSimpleName()+".cancelCompare";
            }
        });
    }



    /**
     * Binds the layout views and sets the clear-all label on the title bar's right button. It must
     * run before initListeners, which dereferences every one of these fields.
     */
    private void getNewsId(){
        titleBar = (TitleBar)findViewById(R.id.tools_title_bar);
        titleBar.setRightButtonText(getString(R.string.clean_all));
        blankMaskLayout = (LinearLayout)findViewById(R.id.blank_mask_layout);
        listView = (SwipeListView)findViewById(R.id.compare_listview);
        compareButton = (Button)findViewById(R.id.compare_btn);
        addButton = (DrawableCenterTextView)findViewById(R.id.compare_add_btn);
    }

    private void initListeners(){
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog is shown once the activity is finishing, because it would have no live
                // window to attach to.
                if (!isFinishing()) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(CompareActivity.this);
                    dialog.setMessage(getResources().getString(R.string.dial_del_content));
                    dialog.setCancelButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissSafely();
                            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_clear_cancel_click");
                        }
                    });
                    dialog.setConfirmButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_clear_ok_click");
                            // clearModels runs in doInBackground. onPostExecute then runs on the
                            // UI thread, so onClearResult can touch views directly.
                            new AsyncTask<String, Void, Boolean>(){

                                @Override
                                protected Boolean doInBackground(String[] params) {
                                    return ModelManager.getInstance().clearModels();
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                    onClearResult(aBoolean);
                                }

                                protected void onClearResult(Boolean aBoolean) {
                                    // On success the local list is emptied directly instead of
                                    // being re-read. Clearing the selection keeps stale selected
                                    // rows from surviving into the next list. The dialog is
                                    // dismissed whether or not the clear succeeded.
                                    if (!isFinishing()) {
                                        if(adapter != null && aBoolean){
                                            models.clear();
                                            updateViewState();
                                            adapter.notifyDataSetChanged();
                                            adapter.clearSelection();
                                        }
                                    }
                                    dialog.dismissSafely();
                                }

                            }.execute();

                        }
                    });
                    dialog.showSafely();
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_clear_click");
                }
            }
        });
        // Tapping the title bar scrolls the list back to the first row.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listView != null){
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        compareButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Selection decides the compare button's state: updateViewState enables it once
                // two or more rows are selected.
                adapter.toggleSelection(position);
                updateViewState();
            }
        });

        listView.setDefaultSwipeItemCreator(80);
        listView.setSwipeItemClickListener(new SwipeListView.SwipeItemClickListener() {
            @Override
            public boolean onSwipeItemClick(int position, SwipeItem item, int index) {
                // ListUtils.getItem returns a model for the position or null, and the swipe is
                // ignored when it is null. The id is dropped from the adapter's selection at once,
                // while the refreshed list arrives later as a CANCEL_COMPARE_TYPE_SUCCESS message.
                Model model = ListUtils.getItem(models,position);
                if(model != null){
                    cancelCompare(model.getModelId());
                    adapter.removeSelectedModelId(model.getModelId());
                }
                return false;
            }
        });
        listView.setSwipeStateListener(new SwipeListView.SwipeStateListener() {
            @Override
            public void onSwipeStart() {
                // Sliding is turned on at the start of a row swipe and off again when the swipe
                // ends.
                setSlidingEnabled(true);
            }

            @Override
            public void onSwipeEnd() {
                setSlidingEnabled(false);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompareActivity.this, CarBrandActivity.class);
                intent.putExtra("tencent.intent.enter.where", 769);
                // Sends the ids already in the list, skipping null entries, as "model_ids" for the
                // picker. The chosen model returns through onActivityResult under requestCode2.
                ArrayList<String> modelIds = new ArrayList<String>();
                for(Model model : models){
                    if(model != null){
                        modelIds.add(model.getModelId());
                    }
                }
                intent.putStringArrayListExtra("model_ids",modelIds);
                startActivityForResult(intent,requestCode2);
            }
        });
    }

    /**
     * The same rules apply after every list change. Example: with 0 models, clear-all and compare
     * are disabled and the blank mask is shown. With 3 models and 1 selected, clear-all is
     * enabled, the mask is hidden, and compare stays disabled until a second row is selected.
     */
    private void updateViewState(){
        if(models.size() == 0){
            titleBar.setRightButtonEnabled(false);
            compareButton.setEnabled(false);
            blankMaskLayout.setVisibility(View.VISIBLE);
        }else{
            if(adapter.getSelectedCount() >= 2){
                compareButton.setEnabled(true);
            }else{
                compareButton.setEnabled(false);
            }
            titleBar.setRightButtonEnabled(true);
            blankMaskLayout.setVisibility(View.GONE);
        }
    }

    private void initAdapter(){
        adapter = new CompareModelAdapter(this, models);
        listView.setAdapter(adapter);
        // When the screen is opened with both "serial_id" and "serial_name" extras, the incoming
        // intent is reused and redirected to ChooseCarModelActivity to pick one model. The picked
        // model is added when the result returns.
        if(getIntent() != null){
            if(getIntent().hasExtra("serial_id") && getIntent().hasExtra("serial_name")){
                Intent intent = getIntent();
                intent.setClass(this, ChooseCarModelActivity.class);
                intent.putExtra("tencent.intent.extra.get_model",true);
                startActivityForResult(intent,requestCode2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode2 == requestCode && resultCode == RESULT_OK){
            if(data != null && data.hasExtra("tencent.intent.extra.get_model_result")){
                // The mask is hidden right away, before the background add finishes. If the add
                // turns out to be a duplicate, the next list update restores the mask state
                // through updateViewState.
                blankMaskLayout.setVisibility(View.GONE);
                Model model = data.getParcelableExtra("tencent.intent.extra.get_model_result");
                addCompare(model);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.compare_btn:
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_comparison_begin_button_click");
                Intent intent = new Intent(this, CompareDetailActivity.class);
                // The adapter's selected models are passed as a parcelable list. The button can
                // only be clicked when updateViewState found at least two selected.
                intent.putParcelableArrayListExtra("tencent.intent.extra.compare_models", adapter.getSelectedModels());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        // Order matters: views must be bound before listeners are attached, and the adapter must
        // exist before any handler message can populate it.
        getNewsId();
        initListeners();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so no list update is applied after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-read on every resume, so changes made on other screens appear when the
        // user returns.
        refreshData(QUERY_COMPARE_TYPE_SUCCESS);
    }

    /**
     * Applies list results on the UI thread. Each success branch replaces the contents of models
     * and then falls through to updateViewState. A missing adapter or list returns early with no
     * view change. Messages arriving while the activity is finishing are ignored.
     */
    class MessageHandler implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                ArrayList arrayList = null;
                switch (msg.what) {
                    case QUERY_COMPARE_TYPE_SUCCESS:
                        arrayList = (ArrayList) msg.obj;
                        if(adapter != null && arrayList != null){
                            models.clear();
                            models.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                        }else{
                            return true;
                        }
                        break;
                    case ADD_COMPARE_TYPE_SUCCESS:
                        arrayList = (ArrayList) msg.obj;
                        if(adapter != null && arrayList != null){
                            models.clear();
                            models.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            // After an add, the selection of row 0 is toggled and the list scrolls
                            // to the top. Example: adding to an empty list gives one row that
                            // becomes selected, but compare stays disabled because only one row is
                            // selected.
                            if(models.size() >= 1){
                                adapter.toggleSelection(0);
                            }
                            listView.setSelection(0);
                        }else{
                            return true;
                        }
                        break;
                    case CANCEL_COMPARE_TYPE_SUCCESS:
                        arrayList = (ArrayList) msg.obj;
                        if(adapter != null && arrayList != null){
                            models.clear();
                            models.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                        }else{
                            return true;
                        }
                        break;
                    // The duplicate case only shows a toast and returns without updating the
                    // views.
                    case CAR_MODEL_IS_ALREADY_IN_THE_COMPARE_LIST:
                        ToastUtils.getInstance().showToast(getString(R.string.cmp_add_compare_car_exist));
                        return true;
                    default:
                        return true;
                }
                updateViewState();
            }
            return true;
        }
    }
}
