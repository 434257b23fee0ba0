/*
 * Shows a car series' preview pictures in three groups (appearance, interior, other), optionally
 * filtered by one color. onCreate wires the views, reads "serial_id" and "colors" from the intent,
 * posts the loading state and sends one preview request built from the serialid and color fields.
 * The HTTP callbacks store the three PreviewImage groups and post a state code (0 success, 1 empty
 * or invalid, 2 error, 3 loading) to mHandler, which switches the LoadingView and fills each
 * MutiImageLayout. Image, title and color clicks read the same serialid, color and group fields,
 * either to start a detail or thumbnail activity or to re-send the request.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.ImageManager;
import com.tencent.qqcar.manager.QQCar;
import com.tencent.qqcar.manager.http.HttpDataResponse;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.Color;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.ImageGroup;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.model.PreviewImage;
import com.tencent.qqcar.model.PreviewImages;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.ColorAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.MutiImageLayout;
import com.tencent.qqcar.ui.view.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览列表
 * 
 */
@SuppressLint("HandlerLeak")
public class SerialPreviewListActivity extends BaseActivity implements
		View.OnClickListener, MutiImageLayout.OnMutiImageClickListener,HttpDataResponse, AdapterView.OnItemClickListener {

	/**
	 * 车型车款的图片预览
	 * */
	private PreviewImage appearance, interior, other;
	/**
	 * 图集的车型车款编号
	 * */
	private String serialid;
	/**
	 * 对应车型的颜色ID
	 * */
	private String color;
	/** 图片管理类 */
	private ImageManager imgManager;
	/** 图片链接的默认后缀 */
	private String[] defaultFix = { "6", "2", "2", "2", "5", "5" };

	private ImageView backBtn;
	private TextView titleText;
	private TextView colorBtn;
	private SlideImageLayout silder;
	private MutiImageLayout appearanceLayout, interiorLayout, otherLayout;
	private ListView colorListView;
	private List<Color> colors;
	private LoadingView loddingView;

	private static final int PARAM_APPEARANCE = 1;
	private static final int PARAM_INTERIOR = 2;
	private static final int PARAM_OTHER = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muti_image);
		initView();
		initListener();
		initData();
	}

	/** 初始化视图 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.prelist_back_btn);
		titleText = (TextView) findViewById(R.id.prelist_title_tv);
		colorBtn = (TextView) findViewById(R.id.prelist_color_tv);
		silder = (SlideImageLayout) findViewById(R.id.prelist_silder_layout);
		appearanceLayout = (MutiImageLayout) findViewById(R.id.prelist_appearance_layout);
		interiorLayout = (MutiImageLayout) findViewById(R.id.prelist_interior_layout);
		otherLayout = (MutiImageLayout) findViewById(R.id.prelist_other_layout);
		colorListView = silder.getColorLayout();
		loddingView = (LoadingView) findViewById(R.id.prelist_loading_view);
		// 滑动层只用来拉出颜色列表，它的图片墙不显示，图片分组在下面一层
		silder.getImageGridView().setVisibility(View.INVISIBLE);
		// 关闭全屏手势
		setEnableFling(false);
	}

	/** 设置监听器 */
	private void initListener() {
		backBtn.setOnClickListener(this);
		titleText.setOnClickListener(this);
		appearanceLayout.setOnMutiImageClickListener(this);
		interiorLayout.setOnMutiImageClickListener(this);
		otherLayout.setOnMutiImageClickListener(this);
		loddingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry first shows the loading state, then re-sends with the current serialid and
				// color, the same order initData uses.
				mHandler.sendEmptyMessage(3);
				sendPreImageRequest();
			}
		});
	}

	/** 初始化数据 */
	@SuppressWarnings("unchecked")
	private void initData() {
		imgManager = ImageManager.getInstance();
		serialid = getIntent().getStringExtra("serial_id");
		colors = (List<Color>) getIntent().getSerializableExtra("colors");
		initColorViews();
		mHandler.sendEmptyMessage(3);
		sendPreImageRequest();
	}

	/**
	 * 初始化颜色栏
	 */
	private void initColorViews() {
		// "0" is the all-colors id sent with the first request and matches the entry inserted at
		// position 0 below.
		color = "0";
		if ((colors != null) && (colors.size() > 0)) {
			// This entry, with id "0", matches the default color set above. Selecting position 0
			// restores the generic label. Note that it is inserted into a copy of the list taken
			// from the intent.
			colors = new ArrayList<Color>(colors);
			colors.add(0,new Color("0", getString(R.string.serial_all_color),""));
			colorListView.setOnItemClickListener(this);
			ColorAdapter colorAdapter = new ColorAdapter(this, colors);
			colorBtn.setText(getString(R.string.serial_color_txt));
			colorListView.setAdapter(colorAdapter);
			colorBtn.setVisibility(View.VISIBLE);
			colorBtn.setOnClickListener(this);
		} else {
			// With no colors from the intent the button stays hidden and no item listener is set,
			// so onItemClick cannot fire.
			colorBtn.setVisibility(View.GONE);
			colorBtn.setTextColor(getResources().getColor(
					R.color.half_serial_tip_color));
		}
	}

	/**
	 * 发送预览图请求
	 */
	private void sendPreImageRequest() {
		// Reads the serialid and color fields when called, so any new color must be assigned
		// before this call, as onItemClick does.
		TaskManager
				.startHttpDataRequset(QQCar.getInstance().getPreviewImagesRequest(serialid,color), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prelist_back_btn:
			finish();
			break;
		case R.id.prelist_title_tv:
			// The title scrolls the page back to the top only while the slider reports itself
			// opened; otherwise the click does nothing.
			if (silder.isOpened()) {
				((ScrollView) findViewById(R.id.prelist_scroll_view)).smoothScrollTo(0, 0);
			}
			break;
		case R.id.prelist_color_tv:
			// 图片墙可见时拉出颜色列表，否则收回
			if (silder.isOpened()) {
				silder.close();
			} else {
				silder.open();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onImageClick(ImageGroup imageGroup, View v, int position) {
		// The group id is the PARAM_ constant that initialMutiImagesLayout stored with setId, so
		// it is 1, 2 or 3 here.
		int param = imageGroup.getId();
		// Clicks are ignored unless the matching group has a positive total and a non-empty image
		// list.
		if (isDataSuccess(param)) {
			AsyncImageView imgView = (AsyncImageView) v;
			if (imgView != null) {
				// 小图由图片库自己缓存
				String url = imgView.getUrl();
				Intent i = new Intent(getApplicationContext(),
						ImageDetailActivity.class);
				// Y is made relative to the area below the status bar: a view at screen y 300 with
				// a 50-pixel status bar sends locationY 250.
				int location[] = new int[2];
				v.getLocationOnScreen(location);
				i.putExtra("locationX", location[0]);
				i.putExtra("locationY", location[1]
						- AppParam.getInstance().statusBarHeight);
				i.putExtra("width", v.getMeasuredWidth());
				i.putExtra("height", v.getMeasuredHeight());
				// The same click position goes out as both "original" and "index".
				i.putExtra("original", position);
				i.putExtra("serial_id", serialid);
				i.putExtra("color_id", color);
				i.putExtra("index", position);
				i.putExtra("url", url);
				// "type" repeats the group id (1, 2 or 3); "total_size" is the server total for
				// the group, which can be larger than the number of pictures shown in the layout.
				switch (param) {
				case PARAM_APPEARANCE:
					i.putExtra("type", 1);
					i.putExtra("total_size", appearance.getTotal());
					break;
				case PARAM_INTERIOR:
					i.putExtra("type", 2);
					i.putExtra("total_size", interior.getTotal());
					break;
				case PARAM_OTHER:
					i.putExtra("type", 3);
					i.putExtra("total_size", other.getTotal());
					break;
				default:
					break;
				}
				startActivity(i);
			}
		}
	}

	/**
	 * Returns true only when the group for param is non-null, has total > 0 and a non-empty image
	 * list; an unknown param gives false.
	 */
	private boolean isDataSuccess(int param){
		boolean isSuccess=false;
		if(param==PARAM_APPEARANCE){
			if(appearance!=null&&appearance.getTotal()>0&&appearance.getImages()!=null&&appearance.getImages().size()>0){
				isSuccess=true;
			}
		}else if(param==PARAM_INTERIOR){
			if(interior!=null&&interior.getTotal()>0&&interior.getImages()!=null&&interior.getImages().size()>0){
				isSuccess=true;
			}
		}else if(param==PARAM_OTHER){
			if(other!=null&&other.getTotal()>0&&other.getImages()!=null&&other.getImages().size()>0){
				isSuccess=true;
			}
		}
		return isSuccess;
	}
	@Override
	public void onTitleClick(ImageGroup imageGroup, View v) {
		int param = imageGroup.getId();
		Intent thumbImageIntent=new Intent(this,ThumbImageActivity.class);
		// "type" is the raw group id, and the serial id is sent under both "serialid" and
		// "serial_id" keys.
		thumbImageIntent.putExtra("type", param);
		thumbImageIntent.putExtra("color", color);
		thumbImageIntent.putExtra("serialid", serialid);
		thumbImageIntent.putExtra("serial_id", serialid);
		thumbImageIntent.putExtra("param_ucar_image_group", imageGroup);
		// Any id other than 1 or 2 falls to the "other" branch.
		if(param==PARAM_APPEARANCE){
			thumbImageIntent.putExtra("totalnum", appearance.getTotal());
			thumbImageIntent.putExtra("title", getString(R.string.serial_appearance_txt));
		} else if(param==PARAM_INTERIOR){
			thumbImageIntent.putExtra("totalnum", interior.getTotal());
			thumbImageIntent.putExtra("title", getString(R.string.serial_interior_txt));
		}else{
			thumbImageIntent.putExtra("totalnum", other.getTotal());
			thumbImageIntent.putExtra("title", getString(R.string.serial_other_txt));
		}
		startActivity(thumbImageIntent);
	}

	/**
	 * Created in a field initializer, so it runs on the looper of the thread that builds the
	 * activity; the HTTP callbacks post state codes here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 图片数据获取成功
			case 0:
				// Success hides the loading view; each group is then shown or hidden on its own
				// data, and the slider is opened as after a color pick.
				setMutiImagesLayoutVisibility(0);
				initialMutiImagesLayout(appearanceLayout,
						appearance, R.string.serial_appearance_txt, PARAM_APPEARANCE);
				initialMutiImagesLayout(interiorLayout,
						interior, R.string.serial_interior_txt, PARAM_INTERIOR);
				initialMutiImagesLayout(otherLayout, other,
						R.string.serial_other_txt, PARAM_OTHER);
				silder.open();
				break;
			// 图片数据获取失败
			case 1:
				setMutiImagesLayoutVisibility(1);
				break;
			// 网络连接失败
			case 2:
				setMutiImagesLayoutVisibility(2);
				break;
			// 正在加载数据
			case 3:
				setMutiImagesLayoutVisibility(3);
				break;
			}
		};

		/** 设置动图和空白页的可见性 */
		private void setMutiImagesLayoutVisibility(int param) {
			// States 1 to 3 hide all three group layouts; state 0 leaves their visibility to
			// initialMutiImagesLayout.
			switch (param) {
			case 0:// 图片数据获取成功
				loddingView.setVisibility(View.GONE);
				loddingView.switchShowType(LoadingView.ShowType.LIST);
				break;
			case 1:// 图片数据获取失败
				loddingView.setVisibility(View.VISIBLE);
				loddingView.switchShowType(LoadingView.ShowType.EMPTY);
				appearanceLayout.setVisibility(View.GONE);
				interiorLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				break;
			case 2:// 网络连接失败
				loddingView.setVisibility(View.VISIBLE);
				loddingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
				appearanceLayout.setVisibility(View.GONE);
				interiorLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				break;
			case 3:// 正在加载数据
				loddingView.setVisibility(View.VISIBLE);
				loddingView.switchShowType(LoadingView.ShowType.LOADING);
				appearanceLayout.setVisibility(View.GONE);
				interiorLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		/**
		 * 初始化动图集合视图区域
		 * @param layout 视图实例
		 * @param img 预览图数据
		 * @param titleTxtId 标题文本资源ID
		 * @param param 分组(外观、内饰、其他)
		 * */
		private void initialMutiImagesLayout(MutiImageLayout layout,
				PreviewImage img, int titleTxtId, int param) {
			// A group with a null or empty image list is hidden, while the title count comes from
			// the server total rather than the list size.
			if (img != null && img.getImages() != null
					&& img.getImages().size() > 0) {
				layout.setVisibility(View.VISIBLE);
				ImageGroup group = new ImageGroup();
				group.setId(param);
				group.setName(getString(titleTxtId));
				group.setTotal(img.getTotal());
				// The layout puts the size suffix of each cell into the URL itself (as defaultFix
				// did), so the URLs go in as they came.
				List<Image> images = new ArrayList<Image>();
				// Wraps each preview entry in an Image, keeping order so a click position in the
				// layout indexes the same entry.
				for (int i = 0; i < img.getImages().size(); i++) {
					images.add(new Image(img.getImages().get(i)));
				}
				group.setImageList(images);
				layout.setData(group, false);
			} else {
				layout.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object param, Object result) {
		// Only the preview-images tag is handled; responses for other tags are ignored.
		if (HttpTagDispatch.HttpTag.SERIAL_PREIMAGES.equals(tag)) {
			PreviewImages pimg = (PreviewImages) result;
			// On a null or invalid result the three group fields keep their previous values, but
			// state 1 hides every group layout.
			if (pimg != null && pimg.isValid()) {
				appearance = pimg.getAppearance();
				interior = pimg.getInterior();
				other = pimg.getOther();
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode param, String errMsg) {
		if (HttpTagDispatch.HttpTag.SERIAL_PREIMAGES.equals(tag)) {
			// Every error code maps to the network-error state, whose retry button re-sends the
			// request.
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Cancellation posts no state, so the loading view stays as it was.
	 */
	@Override
	public void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Position indexes the copied list with the all-colors entry at 0, so position 0 yields id
		// "0" and position n picks the intent's color n-1.
		Color c = colors.get(position);
		if (c != null) {
			// 选了颜色，收回颜色列表
			silder.open();
			color = c.getId();
			// Position 0 restores the generic label instead of showing the all-colors entry's
			// name; other picks show the color name.
			if(position==0){
				colorBtn.setText(getString(R.string.serial_color_txt));
			}
			else{
				colorBtn.setText(c.getName());
			}
			// Loading is shown before the request, which uses the color just assigned.
			mHandler.sendEmptyMessage(3);
			sendPreImageRequest();
		}
	}
}
