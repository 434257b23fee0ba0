/*
 * Dialog that lists filter conditions and sits at the top right of the screen. The caller supplies
 * the items and a category code through setDatas. A tap closes the dialog and forwards the tapped
 * row, tagged with that code, to an OnItemClickedListener.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.OnItemClickedListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.ConditionItemAdapter;

import java.util.List;

public class FilterDialog extends Dialog implements AdapterView.OnItemClickListener {
	
	
	private ListView listView;
	private ConditionItemAdapter adapter;
	private List<ConditionItem> datas;
	private Activity mContext;
	private OnItemClickedListener listener;
	private WindowManager.LayoutParams params;
	private int paramType;
	
	public FilterDialog(Activity context) {
		super(context, R.style.Popwindow_Dialog);
		setContentView(R.layout.view_filter_pop);
		mContext = context;
		initDialog();
	}
	
	private void initDialog()
	{
		setCanceledOnTouchOutside(true);
		
		AppParam appParam = AppParam.getInstance();
		params = getWindow().getAttributes();
		// Width is three quarters of the screen, e.g. 810 px on a 1080 px screen; y pushes the
		// dialog 50 dp down from the top.
		params.width = appParam.screenWidth *3/4;
		params.height =WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = (int) (50 * appParam.dip);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		getWindow().setAttributes(params);
		
		listView = (ListView) this.findViewById(R.id.view_filter_list);
		// List height runs from the dialog's top offset to the bottom of the screen, less the
		// status bar.
		listView.setLayoutParams(new FrameLayout.LayoutParams(params.width, 
				appParam.screenHeight -appParam.statusBarHeight -params.y));
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}

	
	public void setDatas(int paramType, List<ConditionItem> datas)
	{
		this.paramType = paramType;
		
		// Null or empty data keeps any earlier adapter and list, though paramType is still
		// replaced.
		if(datas !=null && datas.size()>0)
		{
			this.datas = datas;
			adapter = new ConditionItemAdapter(mContext);
			adapter.addDataList(datas);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	
	public void closeDlg(){
		// Skipped once the activity is finishing; the dismiss runs on the UI thread, so closeDlg
		// may be called from any thread.
		if(!mContext.isFinishing()){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isShowing()){
						dismiss();
					}
				}
			});
		}
	}

	public void setOnItemClickedListener(OnItemClickedListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		closeDlg();
		if(this.listener != null && this.datas.get(position) != null)
		{
			// The tag lets one listener tell which condition category the tapped row belongs to.
			view.setTag(paramType);
			this.listener.onItemClick(view, position);
		}
	}
}
