/*
 * Shows the models a dealer offers for one series as a list grouped under title rows, with
 * loading, empty and error states. onCreate finds the views, wires the listeners and then reads
 * the dealer and series from the intent, which starts the request. requestModels posts a loading
 * message and sends the request. onSuccess2 and onError2 each turn the reply into one message
 * code, and StateMessageCallback then swaps the list and the loading view on the main thread. The
 * models list, the adapter and the dealer are shared between the reply handlers and that callback.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.model.ModelResponseRet;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ModelListAdapter2;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.LoadingView.ShowType;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DealerModelActivity extends BaseActivity
{
    /**
     * Message codes read by StateMessageCallback; each one selects a single screen state, and the
     * values only need to be distinct.
     */
    private static final int MSG_LIST = 0;
    private static final int MSG_EMPTY = 1;
    private static final int MSG_NETWORK_ERROR = 2;
    private static final int MSG_LOADING = 3;
    private static final int MSG_COMMON_ERROR = 6;
    private TitleBar titleBar;
    private PullRefreshListView modelListView;
    private LoadingView loadingView;
    /**
     * Flattened rows for the adapter: for each group, a Model carrying only a title, followed by
     * that group's models. It is created on the first non-empty reply, then cleared and refilled
     * on later ones.
     */
    private ArrayList<Model> models;
    /**
     * Read from the intent extra "dealer". If it is absent the activity finishes before any
     * request is built, so requestModels relies on it being set.
     */
    private Dealer dealer;
    private String serialId;
    private ModelListAdapter2 modelAdapter;
    
    /**
     * Created when the activity is constructed, so it posts to the main looper. The request
     * callbacks only post codes here, and all view changes happen in StateMessageCallback.
     */
    private Handler handler = new Handler(new StateMessageCallback());
    
    /**
     * Looks up the list, the loading view and the title bar. It must run before bindListeners and
     * loadIntentData, because both dereference these fields.
     */
    private void getNewsId()
    {
    	modelListView = (PullRefreshListView) findViewById(R.id.model_list_plv);
        loadingView = (LoadingView)findViewById(R.id.model_loading);
        titleBar = (TitleBar) findViewById(R.id.model_titlebar);
        
    }
    
    private void bindListeners()
    {
        titleBar.setBackClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setTopClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(modelListView != null){
                    modelListView.smoothScrollToPosition(0);
                }
            }
        });
        
        // Retry reissues the whole request, which first puts the loading state back on screen.
        loadingView.setRetryButtonClickedListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestModels();
            }
        });
    }
    
    /**
     * Without a dealer there is nothing to query, so the activity finishes before the adapter is
     * created or any request is sent. This is why onPause checks modelAdapter for null.
     */
    private void loadIntentData(){
        if(getIntent() != null){
            if(getIntent().hasExtra("dealer")){
                dealer = getIntent().getParcelableExtra("dealer");
            }
        }
        
        if(dealer == null){
            finish();
            return;
        }
        // The series id is passed to the request, and the series name becomes the title.
        serialId = StringUtils.getStringExtra(getIntent(), "serial_id");
        String serialName = StringUtils.getStringExtra(getIntent(), "serial_name");
        titleBar.setTitleText(serialName);
        
        // The adapter is built here but is attached to the list only when a non-empty result
        // arrives as MSG_LIST.
        modelAdapter = new ModelListAdapter2(this);
        modelAdapter.notifyDataSetChanged();
        requestModels();
    }
    
    private void requestModels()
    {
        // The loading state is posted before the request goes out, so it is queued ahead of any
        // message the reply handlers send.
        handler.obtainMessage(MSG_LOADING).sendToTarget();
        HttpRequest request = ApiRequests.createDealerModelListRequest(dealer.getId(),serialId);
        request.setEnabled(false);
        sendRequest(request, this);
    }
    
    @Override
    public void onError2(HttpRequest httpRequest, HttpCode code, State state)
    {
        // Only replies tagged MODEL_LIST are handled; replies with other tags are ignored.
        if(HttpTag.MODEL_LIST.equals(httpRequest.getTag())){
            // No connection and timeout show the network error view. Every other code, including a
            // null code, shows the common error view.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT|| code == HttpCode.ERROR_NET_TIMEOUT))
            {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
            else
            {
                handler.sendEmptyMessage(MSG_COMMON_ERROR);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object result)
    {
        if(HttpTag.MODEL_LIST.equals(httpRequest.getTag())){
            ModelResponseRet response = (ModelResponseRet) result;
            // Defaults to the empty state, which stays in place when the retcode is 0 and the data
            // is null or empty.
            int msgType = MSG_EMPTY;
            
            if(response != null && response.getRetcode() == 0){
                List<ModelGroup> data = response.getData();
                if(data != null){
                    int size = data.size();
                    if(size > 0){
                        if(models == null){
                            models = new ArrayList<Model>();
                        }else{
                            // Clearing instead of replacing keeps the same list object across
                            // refreshes.
                            models.clear();
                        }
                        
                        msgType = MSG_LIST;
                        
                        ModelGroup group;
                        // Example: two groups holding 3 and 2 models give 7 rows: a title, 3
                        // models, a title, then 2 models. Null groups are skipped and get no title
                        // row.
                        for(int i = 0; i < size; i ++){
                            group = data.get(i);
                            if(group != null){
                                Model title = new Model();
                                title.setTitle(group.getTitle());
                                models.add(title);
                                models.addAll(group.getModels());
                            }
                        }
                    }
                }
            }else if(response == null || response.getRetcode() != -3){
                msgType = MSG_COMMON_ERROR;
            }
            // retcode -3 falls through and shows the empty view
            
            handler.obtainMessage(msgType).sendToTarget();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_model);
        getNewsId();
        bindListeners();
        // Order matters: views first, then listeners, then intent data, because the last step sets
        // the title and starts the request.
        loadIntentData();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops queued state messages so that none of them reaches the views after destroy.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // modelAdapter is null when the activity finished early because no dealer was supplied.
        if(modelAdapter != null){
            modelAdapter.cancelCall();
        }
    }
    
    /**
     * Applies one message code to the screen on the handler's thread. Every code except MSG_LIST
     * hides the list and shows the loading view in the matching mode.
     */
    private class StateMessageCallback implements Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Once the activity is finishing, messages are consumed without touching the views.
            if(isFinishing()){
                return true;
            }
            
            switch(msg.what){
                // The list replaces the loading view. The adapter gets the rows and the dealer
                // only when models exists, and onSuccess2 creates that list before it sends this
                // code.
                case MSG_LIST:
                    modelListView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    
                    loadingView.switchShowType(ShowType.LIST);
                    
                    if(models != null){
                        modelAdapter.setData(models, dealer);
                        modelListView.setAdapter(modelAdapter);
                        modelAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_EMPTY:
                    loadingView.setVisibility(View.VISIBLE);
                    modelListView.setVisibility(View.GONE);
                    loadingView.switchShowType(ShowType.EMPTY);
                    break;
                case MSG_NETWORK_ERROR:
                    loadingView.setVisibility(View.VISIBLE);
                    modelListView.setVisibility(View.GONE);
                    loadingView.switchShowType(ShowType.NETWORK_ERROR);
                    break;
                case MSG_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    modelListView.setVisibility(View.GONE);
                    loadingView.switchShowType(ShowType.LOADING);
                    break;
                case MSG_COMMON_ERROR:
                    loadingView.setVisibility(View.VISIBLE);
                    modelListView.setVisibility(View.GONE);
                    loadingView.switchShowType(ShowType.COMMON_ERROR);
                default:
                    break;
            }
            return true;
        }
    }
}
