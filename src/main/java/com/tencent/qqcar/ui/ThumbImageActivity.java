/*
 * Shows the thumbnail grid for one image group and lets the user filter it by color and open a
 * single image. onCreate sets things up in a fixed order: views, then intent data, then listeners,
 * then the first load. Images come either straight from the intent's group or from paged server
 * requests. Results and errors are turned into handler messages, and the handler sets the grid
 * state on the main thread. The fields page, colorId, hasMore, total and images are shared by the
 * request, response and click code, and each new filter or retry resets page to 1.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.DetailCache;
import com.tencent.qqcar.model.Color;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.ImageGroup;
import com.tencent.qqcar.model.ImagesResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ImageGridAdapter;
import com.tencent.qqcar.ui.adapter.ColorAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.ImageGridView;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ThumbImageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewBoundsListener {

	private ImageView backButton;
	private TextView titleTextView;
	private TextView colorTextView;
	// 图片集
	private ImageGroup imageGroup;
	private ListViewEx colorListView;
	private SlideImageLayout slideImageLayout;
	private ImageGridView imageGridView;// 图片grid控件

	private ImageGridAdapter thumbAdapter;

	private String serialId;
	private String modelId;
	private String colorId = "0";// 颜色参数,0代表全部
	// 分页加载,page页数
	private int page = 1;
	private int total = 0;
	private boolean isFromUcar = false;
	private boolean hasMore = true;
	private List<Image> images = new ArrayList<Image>();
	private ArrayList<Color> colors;
	private int enterPictureFrom = 1;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.thumb_back_btn);
		titleTextView = (TextView) findViewById(R.id.thumb_title_txt);
		colorTextView = (TextView) findViewById(R.id.thumb_color_tv);
		slideImageLayout = (SlideImageLayout) findViewById(R.id.prelist_silder_layout);
		imageGridView = slideImageLayout.getImageGridView();
		colorListView = slideImageLayout.getColorLayout();
	}

	/**
	 * Reads the extras that choose the data source. enterPictureFrom 1 means requests go by
	 * serialId, and any other value means they go by modelId. A missing or invalid group finishes
	 * the activity, but onCreate still runs the later steps, so loadData checks the group again
	 * before it loads anything.
	 */
	private void initIntentData() {
		if (getIntent() != null) {
			serialId = getIntent().getStringExtra("serial_id");
			modelId = getIntent().getStringExtra("model_id");
			isFromUcar = getIntent().getBooleanExtra(
					"param_is_from_ucar", false);
			imageGroup = getIntent().getParcelableExtra(
					"param_ucar_image_group");
			enterPictureFrom = getIntent().getIntExtra(
					"enter_picture_from", 1);
		}
		if (imageGroup == null || !imageGroup.isValid()) {
			finish();
		}
	}

	private void bindListeners() {
		titleTextView.setOnClickListener(this);
		colorTextView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		imageGridView.setOnItemClickListener(this);
		slideImageLayout.setOnScrollListener(this);
		// Retry and load-more are only wired for server data, because a group taken from the
		// intent is shown whole in one go.
		if (!isFromUcar) {
			imageGridView.setRetryButtonClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重试按钮
					page = 1;
					// The loading state is posted before the request goes out, so the grid shows
					// progress at once instead of the old error state.
					handler.sendEmptyMessage(3);
					requestThumbImages();
				}
			});

			imageGridView.setOnFooterClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 底部点击加载更多
					page++;
					if (!hasMore) {
						return;
					} else {
						requestThumbImages();
					}
				}
			});
		}
	}

	/**
	 * Intent data is shown directly through message 0 with no more pages to load. Server data
	 * first shows the loading state and then requests page 1 for the current colorId.
	 */
	private void loadData() {
		if (imageGroup != null && imageGroup.isValid()) {
			// 设置标题
			// The group's total shows until the server's total of the loaded result (for the
			// chosen color) replaces it.
			total = imageGroup.getTotal();
			updateTitle();
			initColors();
			// 初始化adapter
			thumbAdapter = new ImageGridAdapter(this);
			imageGridView.setAdapter(thumbAdapter);

			if (isFromUcar) {
				hasMore = false;
				images.clear();
				images.addAll(imageGroup.getImageList());
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(3);
				requestThumbImages();
			}
		}
	}

	// 初始化标题
	private void updateTitle() {
		if (imageGroup == null || titleTextView == null) {
			return;
		}
		// With a total of 24 the title reads as the group name followed by "  24张". With a total
		// of 0 only the name is shown.
		if (total > 0) {
			titleTextView.setText(imageGroup.getName() + "  " + total + "张");
		} else {
			titleTextView.setText(imageGroup.getName());
		}
	}

	private void initColors() {
		colors = getIntent().getParcelableArrayListExtra("colors");
		colorId = "0";// 默认全部
		if (colors != null && colors.size() > 0) {
			// This prepends an "all colors" entry with id "0", which matches the default colorId.
			// Position 0 of the color list therefore always means all colors. It goes into a copy,
			// so the list kept in the intent stays as given when the screen is recreated.
			colors = new ArrayList<Color>(colors);
			colors.add(0, new Color("0",
					getString(R.string.serial_all_color), ""));
			colorListView.setOnItemClickListener(colorItemClickListener);
			ColorAdapter colorAdapter = new ColorAdapter(this, colors);
			colorTextView.setText(getString(R.string.serial_color_txt));// 初始化颜色
			colorListView.setAdapter(colorAdapter);
			colorTextView.setVisibility(View.VISIBLE);
			colorTextView.setOnClickListener(this);
		} else {
			colorTextView.setVisibility(View.GONE);
			colorTextView.setTextColor(getResources().getColor(
					R.color.common_half_weak_text_color));
		}
	}

	private AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// Position indexes the prepended list, so position 0 is the "all colors" entry and its
			// id is "0".
			if (colors == null || colors.get(position) == null) {
				return;
			}
			Color color = colors.get(position);

			Properties props = new Properties();
			props.put("colorname", color.getName());
			StatReporter.trackEvent(CarApplication.getInstance(),
					"qqcar_piclib_color_list_item_click", props);
			slideImageLayout.open();
			colorId = color.getId();
			// The "all colors" entry puts back the generic button label, and any other entry shows
			// its color name.
			if (position == 0) {
				colorTextView.setText(getString(R.string.serial_color_txt));
			} else {
				colorTextView.setText(color.getName());
			}
			handler.sendEmptyMessage(3);
			// Resets to the first page so that the response replaces the grid for the new color
			// instead of adding to it.
			page = 1;
			slideImageLayout.refreshGrid();
			requestThumbImages();
		}
	};

	private void requestThumbImages() {

		// The request is keyed by series or by model, matching enterPictureFrom, and it always
		// carries the group id, colorId and page.
		sendRequest(
				enterPictureFrom == 1 ? ApiRequests
						.createThumbImagesRequest(serialId, imageGroup.getId(),
								colorId, page) : ApiRequests
						.createThumbImagesByModelRequest(modelId,
								imageGroup.getId(), colorId, page), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.thumb_back_btn:
			finish();
			break;
		case R.id.thumb_title_txt:
			if (slideImageLayout.isOpened()) {
				slideImageLayout.refreshGrid();
			}
			break;
		case R.id.thumb_color_tv:
			StatReporter.trackEvent(CarApplication.getInstance(),
					"qqcar_piclib_color_button_click");
			// Opening the color panel returns early. Closing it turns sliding back on, which
			// onBoundsChanged turns off.
			if (!slideImageLayout.isOpened()) {
				slideImageLayout.open();
				return;
			} else {
				setSlidingEnabled(true);
				slideImageLayout.close();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumb_image);
		initViews();
		initIntentData();
		bindListeners();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onBoundsChanged(View source, int l, int t, int oldl, int oldt) {

		// Sliding is turned off once the tracked view's left edge reaches 0 or goes past it.
		if (l <= 0) {
			setSlidingEnabled(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof AsyncImageView) {
			AsyncImageView image = (AsyncImageView) view;
			if (image != null && position >= 0) {
				// Positions past the loaded images, such as the footer, do nothing.
				if (position >= images.size()) {
					return;
				}
				String url = image.getUrl();
				Intent intent = new Intent(ThumbImageActivity.this,
						ImageDetailActivity.class);
				intent.putExtra("param_is_from_ucar", isFromUcar);
				if (enterPictureFrom == 1) {
					intent.putExtra("serial_id", serialId);
				} else {
					intent.putExtra("model_id", modelId);
					intent.putExtra("enter_picture_from", 2);
				}
				intent.putExtra("color_id", colorId);
				intent.putExtra("type", imageGroup.getId());
				intent.putExtra("index", position);
				// Passes whichever is larger: the loaded count or the server total. For example,
				// 60 loaded with a total of 45 gives 60.
				intent.putExtra("total_size", images.size() >= total ? images
						.size() : total);

				int location[] = new int[2];
				view.getLocationOnScreen(location);
				// 传入源imagebutton位置信息
				intent.putExtra("locationX", location[0]);
				// The screen y includes the status bar, so its height is subtracted to give the
				// position below the bar.
				intent.putExtra("locationY", location[1]
						- AppConfig.getInstance().getStatusBarHeight());
				// 传入源imagebutton大小
				intent.putExtra("width", view.getMeasuredWidth());
				intent.putExtra("height", view.getMeasuredHeight());
				intent.putExtra("original", position);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode code, State state) {
		if (HttpTagDispatch.HttpTag.THUMB_IMAGES.equals(request.getTag())) {
			// Only a missing connection or a timeout shows the network-error state with its retry
			// button. Any other code, including null, shows the generic error state.
			if (code != null
					&& (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		if (HttpTagDispatch.HttpTag.THUMB_IMAGES_MORE.equals(request.getTag())) {
			// 加载失败
			handler.sendEmptyMessage(4);
			// 恢复原来的页数
			page--;
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		List<Image> curImages = null;
		DetailCache detailCache;
		if (HttpTagDispatch.HttpTag.THUMB_IMAGES.equals(request.getTag())) {
			ImagesResp resp = (ImagesResp) result;
			// An empty first page clears hasMore and total and shows the empty state. It never
			// reaches message 0, so the images from earlier stay in the list but are not shown
			// again.
			if (resp == null || resp.getData() == null || resp.getData().size() <= 0) {
				hasMore = false;
				total = 0;
				handler.sendEmptyMessage(1);
				return;
			}
			total = resp.getTotal();
			curImages = resp.getData();
			images.clear();
			images.addAll(curImages);
			// A full page of 30 means there may be more. For example, 30 items give true and 12
			// give false.
			hasMore = curImages.size() == 30;

			// Caches this page under the series or model entry, keyed by color, group and page.
			if (enterPictureFrom == 1) {
				detailCache = DetailCache.getInstance();
				detailCache.getEntry(serialId).cacheImages(colorId,
						imageGroup.getId(), curImages, page);
			} else {
				detailCache = DetailCache.getInstance();
				detailCache.getEntry(modelId).cacheImages(colorId,
						imageGroup.getId(), curImages, page);
			}

		} else if (HttpTagDispatch.HttpTag.THUMB_IMAGES_MORE.equals(request.getTag())) {
			ImagesResp resp = (ImagesResp) result;

			// An empty later page only ends paging. It still posts message 0, so the grid redraws
			// and the footer shows that nothing more is left.
			if (resp == null || !(resp.getData() != null && resp.getData().size() > 0)) {
				hasMore = false;
			} else {
				curImages = resp.getData();
				total = resp.getTotal();
				images.addAll(curImages);
				hasMore = curImages.size() == 30;

				if (enterPictureFrom == 1) {
					detailCache = DetailCache.getInstance();
					detailCache.getEntry(serialId).cacheImages(colorId,
							imageGroup.getId(), curImages, page);
				} else {
					detailCache = DetailCache.getInstance();
					detailCache.getEntry(modelId).cacheImages(colorId,
							imageGroup.getId(), curImages, page);
				}
			}
		} else {
			return;
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * All UI updates from responses pass through this handler. onDestroy removes any messages
	 * still queued.
	 */
	private Handler handler = new Handler(new MessageCallback());

	private class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message message) {
			// Messages that arrive while the activity is finishing are taken as handled and
			// ignored, so no view is touched.
			if (isFinishing()) {
				return true;
			}
			switch (message.what) {
			case 0:
				// 加载成功
				imageGridView.setMoreStatus(!hasMore);
				imageGridView.setState(0);
				thumbAdapter.setImages(images, isFromUcar);
				updateTitle();
				slideImageLayout.open();
				break;
			case 1:
				// 数据为空
				imageGridView.setState(1);
				updateTitle();
				break;
			case 2:
				// 网络错误
				imageGridView.setState(2);
				break;
			case 3:
				// 加载中
				imageGridView.setState(3);
				break;
			case 4:
				// 加载更多失败
				imageGridView.setState(4);
				break;
			case 6:
				// 其他错误
				imageGridView.setState(6);
				break;
			default:
				break;
			}
			return true;
		}
	}
}
