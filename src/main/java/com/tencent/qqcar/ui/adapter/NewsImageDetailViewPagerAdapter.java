/*
 * Supplies ViewPager pages that each show one zoomable image, loaded from a URL derived from the
 * image list. setData sets the page count separately from the URL list, so a page past the end of
 * the list keeps the default image and triggers no listener call. When a page becomes primary,
 * setPrimaryItem records its image view on the ViewPagerEx2 container, resets the zoom of the page
 * shown before it, and reports the position, URL and view to the DisplayListener.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.PointerTouchHandler;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.DefaulImageUtil;

import java.util.List;

/**
 * 图片大图详情Viewpager适配器
 *
 */
public class NewsImageDetailViewPagerAdapter extends PagerAdapter{
	
	public interface DisplayListener {
		public void onShowImage(int position, String url, NewsTouchImageView view);
	}
	
	/**
	 * Returned by getCount as is; it is not checked against the size of mImageList.
	 */
	private int mLength; // viewpager可视界面数
	private List<String> mImageList; // 图片url链接数据
	private String mGroupTag; // 图片tag，用于分类图片
	private DisplayListener mDisplayListener = null;
	
	/** 
	 * 为Adapter设置所需要的参数
	 * 
	 * @param imageList 图片大图url数据
	 * @param length 图片界面的长度
	 * @param groupTag 图片数据的tag，用于分类图片
	 */
	public void setData(List<String> imageList, int length, String groupTag) {
		mGroupTag = groupTag;
		mImageList = imageList;
		mLength = length;
	}
	
	public void setDisplayListener(DisplayListener listener) {
		mDisplayListener = listener;
	}	
	
	@Override
	public int getCount() {
		return mLength;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}
	
	@Override
    public int getItemPosition(Object object) {
         // POSITION_NONE makes the pager rebuild every page when the data set changes, rather than
         // keeping old pages.
         return PagerAdapter.POSITION_NONE;
    }

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		
		NewsTouchImageView smallImageView = null;
		if (object instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) object;
			
			// 记下上一个显示界面
			ViewPagerEx2 viewPager = (ViewPagerEx2) container;
			// Read before setCurrentView replaces it, so the previous page can still be reset
			// below.
			PointerTouchHandler pastView = viewPager.getCurrentView();
			
			// 获取当前界面
			if (null != frameLayout 
					&& frameLayout.getChildCount() > 0 
					&& frameLayout.getChildAt(0) instanceof NewsTouchImageView) {
				smallImageView = (NewsTouchImageView) frameLayout.getChildAt(0);
				// Only set when the page's first child is a NewsTouchImageView; otherwise the old
				// current view stays in place.
				viewPager.setCurrentView(smallImageView);
			}
			
			// 重置上一个显示界面，如果和当前界面相同，则不重置
			if (null != pastView 
					&& pastView instanceof NewsTouchImageView
					&& !pastView.equals(smallImageView)) {
				// Leaving the old page means its zoom goes back to normal, so it opens unzoomed
				// when the user swipes back.
				NewsTouchImageView lastImageView = (NewsTouchImageView) pastView;
				lastImageView.resetZoom();
			}	
		}
		
		// The listener runs only for positions inside the URL list and only when the page has a
		// found image view.
		if (null != mDisplayListener
				&& null != mImageList 
				&& position >= 0 && position < mImageList.size()
				&& null != smallImageView) {
			mDisplayListener.onShowImage(position, mImageList.get(position), smallImageView);
		}
	}
	
	/**
	 * ViewPager item初始化，处理大图
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		// Inflated with the application context and no parent, then added to the container by hand
		// below.
		View baseLayout = LayoutInflater.from(CarApplication.getInstance()).inflate(R.layout.image_detail_view_item, null, false);
		
		//设置position为tag
		baseLayout.setTag(Integer.valueOf(position));
		NewsTouchImageView smallImage = (NewsTouchImageView)baseLayout.findViewById(R.id.gallerySubImage);
		smallImage.setImageBitmap(DefaulImageUtil.getDefaultGalleryImage());			//默认图片处理
		makeRequestTask(position, smallImage);										//Viewpager切换后网络请求任务 
		// Index 0 puts the new page first among the container's children.
		container.addView(baseLayout, 0);
		return baseLayout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * 详情页：根据position多图加载网络任务
	 * @param position
	 * @param smallImage
	 */
	private void makeRequestTask(int position, NewsTouchImageView smallImage) {
		
		// Out-of-range positions, or no list at all, leave the default image in place and start no
		// load.
		if (null == mImageList || position < 0 || position >= mImageList.size()) return;
		
		smallImage.setTag(Integer.valueOf(position));
		// Every ".jpg" in the URL becomes "4.jpg"; for example, "a.jpg" is requested as "a4.jpg".
		String url = mImageList.get(position).replace(".jpg", "4.jpg");
		
		// The default gallery image shows until NewsTouchImageView receives the loaded bitmap.
		smallImage.setImageBitmap(DefaulImageUtil.getDefaultGalleryImage());
		//多大图加载
		ImageLoader.getInstance().loadImage(CarApplication.getInstance(), url, true, smallImage);
	} 
}
