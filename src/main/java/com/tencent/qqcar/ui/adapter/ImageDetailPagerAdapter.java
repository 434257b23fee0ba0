/*
 * Supplies ViewPager pages that each show one image with its description: instantiateItem inflates
 * a new page per position and fills it through loadImage, and destroyItem releases the image
 * before removing the page. setData must run before the pager asks for pages, because it creates
 * the inflater and sets the image list and page count that the other methods read. setPlaceholder
 * marks one position whose page first shows a given bitmap instead of the default gallery image.
 * When a page becomes primary, setPrimaryItem makes its image view the pager's current touch view,
 * recycles the previous one and reports the page to the listener.
 */
package com.tencent.qqcar.ui.adapter;

import com.tencent.qqcar.utils.DefaulImageUtil;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.PointerTouchHandler;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * Description:图片列表适配器（包括图片详情，焦点图）
 */

public class ImageDetailPagerAdapter extends PagerAdapter {
	
	/**
	 * Created only in setData, so instantiateItem fails with a NullPointerException if pages are
	 * requested before setData.
	 */
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, but it only matters once placeholderBitmap is non-null.
	 */
	private int placeholderIndex;
	private Bitmap placeholderBitmap;
	private boolean loadOriginal = false;
	/**
	 * May stay null; setPrimaryItem checks it before every callback.
	 */
	protected OnPrimaryImageListener pageListener = null; 
	//图片详情列表
	protected List<Image> images;
	//图片列表视图的数量
	protected int count;

	/**
	 * 加载图片
	 *@param position 图片的位置
	 *@param imageView 显示图片的View
	 *@param progressBar 显示progressBar
	 *@param titleTv 显示图片描述
	 */
	private void loadImage(int position, NewsTouchImageView imageView, ProgressBar progressBar, TextView titleTv) {
		// The image may be null; then, or when its URL is empty, the page keeps only the bitmap
		// set on the next line and the description view is left as inflated.
		Image image = ListUtils.getItem(images, position);//通过position获得图片信息
		// The placeholder wins only when both conditions hold: after setPlaceholder(2, bmp), page
		// 2 first shows bmp and every other page shows the default gallery image.
		imageView.setImageBitmap(position == placeholderIndex && placeholderBitmap != null ? placeholderBitmap : DefaulImageUtil.getDefaultGalleryImage());
		if (image != null && !TextUtils.isEmpty(image.getUrl())) {
			//加载图片
			imageView.setTag(position);
			imageView.setSuccess(false);
			titleTv.setText(image.getDesc());
			// An empty description hides the text view entirely, so it takes no space.
			titleTv.setVisibility(TextUtils.isEmpty(image.getDesc()) ? View.GONE : View.VISIBLE);
			// The URL goes through DeviceUtils.resizeImageUrl together with the loadOriginal flag
			// from setData.
			String url = DeviceUtils.resizeImageUrl(image.getUrl(), 3, loadOriginal);
			ImageLoader.getInstance().loadImage(CarApplication.getInstance(), url, true, imageView);
		}
	}

	/**
	 * 设置占位数据
	 *@param placeholderIndex 占位图片的位置
	 *@param placeholderBitmap 占位图片的bitmap
	 */
	public void setPlaceholder(int placeholderIndex, Bitmap placeholderBitmap) {
		// Read only when a page is instantiated, so a change affects pages created afterwards and
		// not pages already on screen.
		this.placeholderIndex = placeholderIndex;
		this.placeholderBitmap = placeholderBitmap;
	}
	
	/**
	 * 设置回调
	 */
	public void setPageListener(OnPrimaryImageListener listener) {
		this.pageListener = listener;
	}

	/**
	 * 设置数据
	 *@param images 数据列表
	 *@param count 图片视图的数量
	 */
	public void setData(boolean loadOriginal, List<Image> images, int count, String selected) {
		// Uses the application context, so setData needs no Activity.
		inflater = LayoutInflater.from(CarApplication.getInstance());
		this.loadOriginal = loadOriginal;
		// The list is kept by reference, so later changes to it show only when pages are rebuilt.
		this.images = images;
		// The page count comes from the caller and not from images.size(); positions past the list
		// get a page with only the default or placeholder bitmap.
		this.count = count;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		NewsTouchImageView imageView = (NewsTouchImageView) view.findViewById(R.id.gallerySubImage);
		// The image is released before the page leaves the container, so its bitmap does not stay
		// with the detached view.
		imageView.releaseImage();
		container.removeView(view);
	}

	@Override
	public int getCount() {
		// Returns the count from setData; it is 0 until then.
		return count;
	}

	//当调用到notifyDataChanged时，是否删除已有的pageritem从而重新获取
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and
		// re-instantiate all pages, so loadImage runs again with the current data.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; the page is attached to the container at index 0 further
		// down.
		View view = inflater.inflate(R.layout.image_detail_view_item, null, false);//view子布局
		view.setTag(position);
		NewsTouchImageView imageView = (NewsTouchImageView) view.findViewById(R.id.gallerySubImage);
		TextView titleTv = (TextView) view.findViewById(R.id.image_desc_tv);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The progress bar is handed to the image view before loading starts.
		imageView.setProgressBar(progressBar);
		loadImage(position, imageView, progressBar, titleTv);
		container.addView(view,0);
		return view;	
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a plain equality check
		// matches them.
		return view.equals(object);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		NewsTouchImageView tImageView = null;
		// Only a FrameLayout page root is examined, and the image view must be its first child to
		// be found.
		if (object != null && object instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) object;
			// The container is cast without a check, so this adapter works only inside a
			// ViewPagerEx2.
			ViewPagerEx2 viewPagerEx2 = (ViewPagerEx2) container;
			// The previous current view is read before setCurrentView replaces it, so it can be
			// recycled below.
			PointerTouchHandler pointerTouchHandler = viewPagerEx2.getCurrentView();
			if (frameLayout.getChildCount() > 0) {
				View child = frameLayout.getChildAt(0);
				if (child instanceof NewsTouchImageView) {
					tImageView = (NewsTouchImageView) child;
					viewPagerEx2.setCurrentView(tImageView);
				}
			}
			// The old view is recycled only when it differs from the new primary image view, so
			// re-selecting the same page keeps its image.
			if (pointerTouchHandler != null && pointerTouchHandler instanceof NewsTouchImageView && !pointerTouchHandler.equals(tImageView)) {
				//当前的imageView不为空且不等于currentView,就调用currentView的recycle
				NewsTouchImageView currentView = (NewsTouchImageView) pointerTouchHandler;
				currentView.recycle();
			}
		}
		Image image = ListUtils.getItem(images, position);
		// The listener fires only when the page's image view was found and its image has a
		// non-empty URL.
		if (pageListener != null && image != null && !TextUtils.isEmpty(image.getUrl()) && tImageView != null) {
			pageListener.onPrimaryImage(position, image.getUrl(), tImageView);
		}
	}
	
	/**
	 * Implemented by callers that need the primary page's position, image URL and view.
	 */
	public interface OnPrimaryImageListener {
		public void onPrimaryImage(int index, String url, NewsTouchImageView imageView);
	}
	
}
