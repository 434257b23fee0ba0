/*
 * ViewPager adapter for a full-screen image gallery. setData supplies the URL list and page count,
 * and setOriginalImage a bitmap shown at once for one page. instantiateItem inflates a page whose
 * touch image view shows that bitmap or the default gallery image, then makeRequestTask starts an
 * ImageLoader request for a rewritten URL. setPrimaryItem tells the ViewPagerEx2 container which
 * image is current, resets zoom on the one it replaces and reports the shown image to the
 * DisplayListener. POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
 */
package com.tencent.qqcar.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.qqcar.R;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.PointerTouchHandler;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.DefaulImageUtil;

import java.util.List;

public class ImageDetailViewPagerAdapter extends PagerAdapter {
    
    private List<String> mImageList;//图片列表
    private String mGroupTag;
    /**
     * Defaults to 0, so until setOriginalImage is called page 0 is the one checked for the
     * preloaded bitmap.
     */
    private int mOriginal;//大图位置，用于页面跳转处理
    private int mLength;//图片总数
    private Bitmap originalImage;//大图，用于页面跳转显示
    private DisplayListener mDisplayListener = null;
    
    public void setData(List<String> imageList, int length, String groupTag) {
        mGroupTag = groupTag;
        mImageList = imageList;
        mLength = length;
    }
    
    public void setDisplayListener(DisplayListener l) {
        mDisplayListener = l;
    }
    
    public interface DisplayListener {
        public void onShowImage(int position,String url, NewsTouchImageView view);
    }
    
    @Override
    public int getCount() {
        // The page count comes from mLength, not the list size; pages past the end of the list
        // keep the default image because makeRequestTask returns early.
        return mLength;
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its root view, as returned by instantiateItem.
        return arg0.equals(arg1);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on notifyDataSetChanged, so new data or a new original
        // bitmap rebuilds all live pages.
        return POSITION_NONE;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        
        // Inflated with the application context and no parent; the position tag on the root lets
        // pages be told apart.
        View sub = LayoutInflater.from(CarApplication.getInstance()).inflate(
                R.layout.image_detail_view_item, null,false);
        sub.setTag(position);
        final NewsTouchImageView imageView = (NewsTouchImageView) sub.findViewById(R.id.gallerySubImage);

        final ProgressBar progressBar = (ProgressBar) sub.findViewById(R.id.progressBar); 
        imageView.setProgressBar(progressBar);
        
        // This placeholder is the only image a page gets when its position is outside the URL
        // list.
        if (position == mOriginal && originalImage != null) {
            imageView.setImageBitmap(originalImage);
        } else {
            imageView.setImageBitmap(DefaulImageUtil.getDefaultGalleryImage());
        }
        
        makeRequestTask(position, imageView, progressBar);
        // The page is added at child index 0 of the container.
        container.addView(sub, 0);
        return sub;
    }
    
    
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        
        NewsTouchImageView currentImage = null;
     
        // Requires the page root to be a FrameLayout whose first child is the NewsTouchImageView,
        // and the container to be a ViewPagerEx2, since it is cast without a check.
        if (object instanceof FrameLayout) {
            FrameLayout frameParent = (FrameLayout) object;
            // Read before setCurrentView below, so it still refers to the page that was current
            // before this call.
            PointerTouchHandler currentView = ((ViewPagerEx2) container).getCurrentView();
            
            if (frameParent != null && frameParent.getChildCount() > 0 && frameParent.getChildAt(0) instanceof NewsTouchImageView) {
                currentImage = ((NewsTouchImageView)frameParent.getChildAt(0));
                ((ViewPagerEx2) container).setCurrentView(currentImage); 
            }
            
            // setPrimaryItem runs repeatedly for the same page; the equals check resets zoom only
            // when a different image has become current.
            if (currentView != null && currentView instanceof NewsTouchImageView && !currentView.equals(currentImage)) {
                ((NewsTouchImageView)currentView).resetZoom();
            }
        }
        
        // The listener fires only for positions inside the URL list and only when the page's image
        // view was found.
        if (mDisplayListener != null && mImageList != null) {
            if (position >= 0 && position < mImageList.size() ) {            
                if (currentImage != null ) {
                    mDisplayListener.onShowImage(position, mImageList.get(position), currentImage);
                }
            }
        }
    }
    
    private void makeRequestTask(int index, NewsTouchImageView imageView, final ProgressBar progressBar) {
        if (mImageList == null || index < 0 || index >= mImageList.size()) {
            return;
        }
        imageView.setTag(index);
        imageView.setSuccess(false);
        String url = mImageList.get(index);
        // For example "p/a.jpg" is requested as "p/a4.jpg"; every ".jpg" occurrence is rewritten.
        url = url.replace(".jpg", "4.jpg");
        // Until the image arrives the page shows the original bitmap (progress hidden) or the
        // default image (progress left visible). NewsTouchImageView shows the loaded bitmap and
        // hides the progress bar itself.
        if (index == mOriginal && originalImage != null) {
            imageView.setImageBitmap(originalImage);
            progressBar.setVisibility(View.GONE);
        } else {
            imageView.setImageBitmap(DefaulImageUtil.getDefaultGalleryImage());
        }
        ImageLoader.getInstance().loadImage(CarApplication.getInstance(), url, true, imageView);

    }
    
    /**
     * Read only when a page is instantiated; pages already built keep their bitmap until the next
     * notifyDataSetChanged rebuilds them.
     */
    public void setOriginalImage(int original, Bitmap image) {
        mOriginal = original;
        originalImage = image;
    }
}
