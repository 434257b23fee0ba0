/*
 * Shows a bottom-anchored dialog holding a grid of share targets built from a list of ShareInfo
 * items, plus a cancel footer. The constructor inflates the views, attaches listeners, builds the
 * adapter and then applies the default style, in that order, because setStyle reads both
 * cancelButton and the adapter. A grid tap passes the item's type to ShareManager and closes the
 * dialog. The cancel footer, the touch area, back and menu key releases and outside touches also
 * close it. Dismissal resets ShareManager and drops the context, so methods that read context must
 * not run after the dialog closes.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShareInfo;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.ui.adapter.ShareAdapter;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ShareDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    
    /**
     * Selected through setStyle, which maps null to NORMAL.
     */
    public enum DIALOG_STYLE {
        NORMAL,  //常规的分享样式
        NO_CANCEL_BLACK, //不显示取消、背景是半透黑的分享弹窗
    }
    
    /**
     * Cleared in onDismiss, while setStyle and grid item clicks read it, so both depend on the
     * dialog not having been dismissed yet.
     */
    private Context context;
    private ImageView touchEventView;
    private View gridLayout;
    private GridView gridView;
    private TextView cancelButton;
        
    /**
     * Shared with the adapter, so a grid click position indexes directly into this list.
     */
    private ArrayList<ShareInfo> shareItems;
    private ShareAdapter adapter;
   
    private DIALOG_STYLE style = DIALOG_STYLE.NORMAL;
    
    public ShareDialog(Context context, ArrayList<ShareInfo> shareItems) {
        super(context, R.style.ShareDialog);
        
        this.context = context;
        this.shareItems = shareItems;
        
        initViews();
        bindListeners();
        initAdapter();
        
        setStyle(style);
    }

    private void initViews() {
        setContentView(R.layout.view_share_dialog_main);
        touchEventView = (ImageView) findViewById(R.id.share_dlg_touch_event);
        gridLayout = findViewById(R.id.share_dlg_gridview_ll);
        gridView = (GridView) findViewById(R.id.share_dlg_gridview);
        cancelButton = (TextView) findViewById(R.id.share_dlg_footer_cancel);
        initWindow();
    }

    private void bindListeners() {
        setOnDismissListener(this);
        touchEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeDialog();
            }
        });
        cancelButton.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // An out-of-range position or any other failure is caught below, and since
                    // closeDialog is then skipped the dialog stays open.
                    int type = shareItems.get(position).getType();
                    ShareManager.getInstance().onShareItemClick(context, type);
                
                    closeDialog();
                } catch (Exception e) {
                    LogUtil.handleException(e, false, "");
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ShareAdapter(context, shareItems);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    private void initWindow() {
        Window window = this.getWindow();
        
        if (window != null && window.getAttributes() != null) {
            // Makes the window span the full screen width, sized to its content and pinned to the
            // bottom edge.
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = -1 * 1000;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            this.onWindowAttributesChanged(params);
        }
       
        // Back presses and touches outside the window cancel the dialog, which also leads to
        // onDismiss.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
    
    public void closeDialog() {
        try {
            // cancel ends in a dismiss, so onDismiss runs during this sequence, and anything
            // thrown here is logged instead of propagated.
            hide();
            cancel();
            dismiss();
        } catch (Throwable e) {
            LogUtil.handleThrowable(e, false, "");
        }
    }

    public void setStyle(DIALOG_STYLE style) {
        // Null falls back to NORMAL, so the switch below always has a value to match.
        if (style == null) {
            this.style = DIALOG_STYLE.NORMAL;
        } else {
            this.style = style;
        }
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        int color = 0;
        switch (this.style) {
        case NORMAL:
            lp.height = (int) context.getResources().getDimension(R.dimen.px_100);
            cancelButton.setLayoutParams(lp);
            cancelButton.setVisibility(View.VISIBLE);
            color = context.getResources().getColor(R.color.common_text_color);
            adapter.setTextColor(color);
            
            this.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.ninety_percent_alpha_white));
            break;

        case NO_CANCEL_BLACK:
            // INVISIBLE still reserves the button's layout space, so its height is cut to 1 px to
            // shrink that space to a single pixel.
            lp.height = 1;
            cancelButton.setLayoutParams(lp);
            cancelButton.setVisibility(View.INVISIBLE);
            color = context.getResources().getColor(R.color.white);
            adapter.setTextColor(color);
            
            // 背景透明度为80%的黑
            this.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.eighty_percent_black));
            break;
        }
        
    }
    
    /**
     * 按下menu键或返回键时关闭对话框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key release is handled and consumed, while the matching key press still goes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            closeDialog();
            return true;
        }
       
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            closeDialog();
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the cancel footer is registered with this listener, so no other id reaches here.
        case R.id.share_dlg_footer_cancel:
            closeDialog();
            break;
        }
    }


    /**
     * ShareManager state is reset on dismiss, so it is cleared whichever control closed the
     * dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //清理资源
        ShareManager.getInstance().resetShare();
        this.context = null;
    }

}
