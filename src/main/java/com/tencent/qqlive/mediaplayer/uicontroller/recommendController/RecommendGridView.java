/*
 * Builds a FrameLayout holding a grid of recommendation cells, each a cover image beside a title,
 * for one page of a RecommendInfo list. Each cell's view id is its absolute item index, and each
 * cell gets an ItemTouchListener that reports through eventHandler. Cover images load in a
 * CoverImageTask that tries the BitmapCache first, then a file in the recommend cache directory,
 * downloading that file on a miss, and finally the bundled default asset. The default asset is
 * shown in every cell as soon as the grid is built.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.util.FileUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 列表表格组件，用于显示推荐列表的图和文字 */
public class RecommendGridView extends FrameLayout {
	/* 点击的处理函数 */
	View.OnClickListener clickListener = new ItemClickListener(this);
	/* 触摸的处理函数 */
	View.OnTouchListener touchListener = new ItemTouchListener(this);

	/**
	 * Set by buildGrid and read by the item listeners, which map a cell id to its cover item.
	 */
	RecommendInfo recommendInfo;
	/**
	 * Receives the item listeners' messages; it may be null, a case the touch listener checks.
	 */
	Handler eventHandler;
	/**
	 * When true, a page holds six cells in three rows instead of four in two.
	 */
	private boolean wideLayout = false;
	private Context context;

	/**
	 * The stream is closed even when decoding throws; the result may be null if the asset can't be
	 * decoded.
	 */
	private Bitmap decodeAsset(String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Loads one cover image in the background and sets it on its ImageView once loading finishes;
	 * each task is created for one cell and executed once.
	 */
	class CoverImageTask extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;
		private ImageView imageView;
		public CoverImageTask(ImageView pImageView) {
			imageView = pImageView;
		}

		/**
		 * The cache file is keyed only by the text after the URL's last slash, so a URL ending in
		 * /p/c1.jpg uses the file c1.jpg.
		 */
		private Bitmap loadBitmap(String url) {
			File cacheFile = StorageFileHelper.getCacheFile(context, "recommend",
					url.substring(url.lastIndexOf ("/") + 1));
			// An existing cache file is decoded without any network access.
			boolean result = cacheFile.exists();
			if (result == false) {
				HttpURLConnection huc = null;
				BufferedInputStream bis = null;
				BufferedOutputStream fos = null;
				try {
					String fileName = url.substring(url.lastIndexOf ("/") + 1);
					File dest = StorageFileHelper.getCacheFile(context, "recommend", fileName);
					// Nothing is fetched unless FileUtils.prepareFile returns true for the
					// destination; otherwise the decode below finds no file and falls back.
					boolean isDirExisted = FileUtils.prepareFile(dest);
					if (isDirExisted == true) {
						URL smallUrl = new URL(url);
						huc = (HttpURLConnection) smallUrl.openConnection();
						// 设置连接超时为5秒
						huc.setConnectTimeout(5000);
						huc.setReadTimeout(15000);// 设置读取超时为15秒
						bis = new BufferedInputStream(huc.getInputStream());
						fos = new BufferedOutputStream(new FileOutputStream(dest));
						// Copies in 1 KB chunks, flushing after each one, until read returns -1 at
						// the end of the stream.
						byte[] data = new byte[1024];
						// 读取到的数据长度
						int len;
						// 开始读取
						while ((len = bis.read(data)) != -1) {
							fos.write(data, 0, len);
							fos.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The partial file is deleted so that a later load doesn't decode it as a
					// cached image.
					cacheFile.delete();
				} finally {
					try {
						if (bis != null) {
							bis.close();
						}
						if (fos != null) {
							fos.close();
						}
						if (huc != null) {
							huc.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (url != null) {
				// A missing or broken file decodes to null and falls through to the default asset;
				// only real covers are put into BitmapCache under their URL.
				Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				if (bitmap != null) {
					BitmapCache.getInstance().putBitmap(url, bitmap);
					return bitmap;
				}
			}
			try {
				// Returns null only if the default asset itself can't be read.
				return decodeAsset("Recommend/" + "default.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Only the first parameter is used.
			imageUrl = params[0];
			// A memory hit skips both disk and network.
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(imageUrl);
			if (bitmap == null) {
				bitmap = loadBitmap(imageUrl);
			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread after doInBackground returns.
		 */
		protected void onPostExecute(Bitmap bitmap) {
			applyBitmap(bitmap);
		}
		
		protected void applyBitmap(Bitmap bitmap) {
			// A null result leaves the default image from buildGrid in place.
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * The context and handler are stored before buildGrid, because buildGrid uses the context for
	 * every view it creates and the listeners read the handler.
	 */
	public RecommendGridView(Context context, RecommendInfo recommendInfo, int listId, UIControllerListener lis,
			Handler eventHandler, boolean wideLayout) {
		super(context);
		this.context = context;
		this.eventHandler = eventHandler;
		this.wideLayout = wideLayout;
		buildGrid(recommendInfo, listId);
	}

	/**
	 * 构建表格
	 * 
	 * @param recommendInfo
	 *            用于构建表格的数据
	 * @param listId
	 *            当前表格的数据是第几页的数据，用于计算点击的子目录时，子目录所在的位置
	 * */
	private void buildGrid(RecommendInfo recommendInfo, int listId) {
		this.recommendInfo = recommendInfo;
		/* 表格布局 */
		LinearLayout gridLayout = new LinearLayout(context);
		gridLayout.setOrientation(LinearLayout.VERTICAL);

		/* 动态生成表格 */
		/* 每页的格子数 */
		int count = 4;
		// Cells per page are 4, or 6 in the wide layout; the page has count / 2 rows, so 2 or 3.
		if (this.wideLayout) {
			count = 6;
		}
		/* 每行的列数 */
		int line = 2;
		// Both dimensions are FILL_PARENT (-1), so the layout weights below decide the actual
		// sizes.
		int wi = LinearLayout.LayoutParams.FILL_PARENT;// -1
		int he = LinearLayout.LayoutParams.FILL_PARENT;// -1
		// In portrait each row holds one cell, so a page shows count / 2 items instead of count.
		if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			line = 1;
		}
		for (int i = 0; i < count / 2; i++) {
			/* 表格一行的布局 */
			LinearLayout rowLayout = new LinearLayout(context);
			/* 顶部对齐 */
			rowLayout.setGravity(Gravity.TOP);
			/* 行布局采用线型布局 */
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < line; j++) {
				/* 一行中的格子布局 */
				LinearLayout grid = new LinearLayout(context);
				grid.setGravity(Gravity.CENTER);
				grid.setOrientation(LinearLayout.HORIZONTAL);
				/* 设置组件的id号，用于处理点击事件时判断点击的子目录是哪一个格子 */
				int index = listId * (count / 2 * line) + i * line + j;
				grid.setId(index);
				/* 设置格子的事件处理函数 */
				grid.setOnTouchListener(touchListener);

				/* 生成图片组件 */
				ImageView coverImage = new ImageView(context);
				coverImage.setAdjustViewBounds(true);
				coverImage.setMaxHeight(100);
				coverImage.setMaxWidth(100);
				coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each cell gets its own task bound to its own ImageView.
				CoverImageTask task = new CoverImageTask(coverImage);
				/* 绑定图片，使用当前格子的id */
				try {
					// An index past the end of the list throws here; the exception is printed and
					// the cell keeps the default image.
					task.execute(recommendInfo.getCoverItemsList().get(index).getPicUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String imagePath = "Recommend/" + "default.png";
					// The default cover is decoded from assets separately for each cell and stays
					// shown until the task replaces it.
					coverImage.setImageBitmap(decodeAsset(imagePath));
				} catch (IOException e) {
					e.printStackTrace();
				}

				/* 生成文字组件 */
				TextView coverText = new TextView(context);
				coverText.setGravity(Gravity.CENTER_VERTICAL);
				coverText.setTextColor(Color.rgb(255, 255, 255));
				// Single-column cells get 2 title lines and two-column cells get 3, with an
				// ellipsis at the end when the title is cut.
				if (line == 1) {// 表格只有一列时
					coverText.setLines(2);
				} else {
					coverText.setLines(3);
				}
				coverText.setEllipsize(TextUtils.TruncateAt.END);
				if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
					coverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					coverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				}
				/* 绑定文字 */
				try {
					coverText.setText(recommendInfo.getCoverItemsList().get(index).getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}

				/* 添加格子中的组件 */
				LinearLayout.LayoutParams coverImageLp = null;
				if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
					// Portrait splits a cell by weight 0.65 for the image and 0.35 for the title,
					// while landscape splits it 0.5 to 0.5. The alignBottom setting moves the 5 dp
					// gap from the top to the bottom.
					coverImageLp = new LinearLayout.LayoutParams(wi, he, 0.65f);
					// The dp values are multiplied by the density and truncated, so 15 at density
					// 1.5 gives 22 px.
					coverImageLp.leftMargin = (int) (15 * Utils.density);
					if (UIconfig.settings.alignBottom) {
						coverImageLp.bottomMargin = (int) (5 * Utils.density);
					} else {
						coverImageLp.topMargin = (int) (5 * Utils.density);
					}
				} else {
					coverImageLp = new LinearLayout.LayoutParams(wi, he, 0.5f);
					// The second column (j = 1) gets a 5 dp left margin and the first column gets
					// 20 dp.
					coverImageLp.leftMargin = (int) (j % 2 == 1 ? 5 * Utils.density : 20 * Utils.density);
					coverImageLp.topMargin = (int) (8 * Utils.density);
				}
				grid.addView(coverImage, coverImageLp);
				LinearLayout.LayoutParams coverTxtLp = null;
				if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
					coverTxtLp = new LinearLayout.LayoutParams(wi, he, 0.35f);
					coverTxtLp.leftMargin = (int) (10 * Utils.density);
					coverTxtLp.rightMargin = (int) (15 * Utils.density);
					if (UIconfig.settings.alignBottom) {
						coverTxtLp.bottomMargin = (int) (5 * Utils.density);
					} else {
						coverTxtLp.topMargin = (int) (5 * Utils.density);
					}
				} else {
					coverTxtLp = new LinearLayout.LayoutParams(wi, he, 0.5f);
					coverTxtLp.leftMargin = (int) (20 * Utils.density);
					coverTxtLp.rightMargin = (int) (20 * Utils.density);
					coverTxtLp.topMargin = (int) (8 * Utils.density);
				}
				grid.addView(coverText, coverTxtLp);

				/* 添加这个格子 */
				rowLayout.addView(grid, new LinearLayout.LayoutParams(wi, he, 1f));
			}
			/* 添加这行 */
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(wi, he, 0.5f);
			// Every row has weight 0.5, so the rows share the grid height evenly whether there are
			// two or three.
			rowLp.gravity = Gravity.CENTER;
			gridLayout.addView(rowLayout, rowLp);
		}
		/* 添加表格 */
		FrameLayout.LayoutParams gridLp = new FrameLayout.LayoutParams(wi, he);
		gridLp.gravity = Gravity.TOP;
		addView(gridLayout, gridLp);
	}
}
