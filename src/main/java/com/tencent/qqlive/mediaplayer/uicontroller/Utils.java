/*
 * Static helpers for the controller UI: screen metrics, orientation, asset image loading,
 * reflective field setting, and launching another app or a video URI. loadDrawable builds a path
 * under Common/, ControllerBase/, Dlna/ or Recommend/. It reads the asset either from an external
 * package at UIControllerFactory.tag, added through the hidden addAssetPath, or from the app's own
 * assets. The chosen AssetManager is cached in a static field. initScreenMetrics fills public
 * statics once, and callers read them directly, as BatteryView does for its icon scale.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIControllerFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Utils {
	/**
	 * Chooses the asset subfolder prefix; a null value adds no prefix.
	 */
	public enum DIRECTORY {
		COMMON, CONTROLLERBASE, RECOMMOND, DLNA;
	}

	/**
	 * These sizes do not depend on orientation: the smaller and the larger of the width and
	 * height, in pixels.
	 */
	public static int shortSide;
	public static int longSide;
	public static float density;
	public static float densityDpi;
	public static float xdpi;
	public static float ydpi;

	/**
	 * Set before the metrics are read, so a process fills them only once even if the display
	 * changes later.
	 */
	private static boolean metricsInitialized = false;

	public static int getScreenOrientation(Context context) {
		int orientation = 0;

		// if width is less than height, than it is portrait
		// if width is larger than height, than it is landscape
		// if they are equal, then it is square.

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Uses the default display's current pixel size, so the result follows rotation.
		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	private static AssetManager assetManager;

	public static Drawable loadDrawable(String uri, DIRECTORY dic,
			Context context, float scale) {
		if (context == null) {
			return null;
		}

		if (TextUtils.isEmpty(uri)) {
			return null;
		}

		Bitmap bm = null;

		try {
			StringBuilder sb =new StringBuilder();
				// The external package is tried only while no manager is cached and a path is set.
				// If the file is missing or reflection fails, the context's assets are cached
				// below and the external path is not tried again.
				if (assetManager == null && !TextUtils.isEmpty(UIControllerFactory.tag)) {
					try {
						if (new File(UIControllerFactory.tag).exists()) {
							assetManager = AssetManager.class.newInstance();
							Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", new Class[] { String.class });
							addAssetPath.setAccessible(true);
							int cookie = (Integer)addAssetPath.invoke(assetManager, new Object[] {UIControllerFactory.tag});
							Logger.log("Utils.java", 100, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "load external assets success, ret: " + cookie + ", path: " + UIControllerFactory.tag);
						}
					} catch (Exception e) {
						assetManager = null;// 使原始的assest有效
						Logger.log("Utils.java", 100, Logger.LEVEL_WARN, "MediaPlayerMgr", "load external assets failed, using default assets");
						e.printStackTrace();
					}
				}
				// With no tag, the context's own assets are taken on every call. With a tag, this
				// runs only when no external manager was built.
				if (assetManager == null || TextUtils.isEmpty(UIControllerFactory.tag)) { // 如果外部包没有
					assetManager = context.getAssets();
				}
			
			if (dic != null) {
				switch (dic) {
				case COMMON:
					sb.append("Common/");
					break;
				case CONTROLLERBASE:
					sb.append("ControllerBase/");
					break;
				case DLNA:
					sb.append("Dlna/");
					break;
				case RECOMMOND:
					sb.append("Recommend/");
					break;
				default:
					break;
				}
			}
			
			sb.append(uri);
			
			// The path is the prefix plus the name, so COMMON with battery_full.png gives
			// Common/battery_full.png. The stream is closed even if decoding throws.
			InputStream is = assetManager.open(sb.toString());
			try {
				bm = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}

			if (bm != null) {
				// A name containing .9.png after its first character, whose bitmap carries a valid
				// nine-patch chunk, is returned as an unscaled NinePatchDrawable.
				if (uri.indexOf(".9.png") > 0 || uri.indexOf(".9.PNG") > 0) {
					byte[] chunk = bm.getNinePatchChunk();
					if (NinePatch.isNinePatchChunk(chunk)) {
						NinePatchDrawable patchDrawable = new NinePatchDrawable(
								context.getResources(), bm, chunk, new Rect(),
								null);
						return patchDrawable;
					}
				}
				if (scale != 1.0f && bm != null) {
					// Both sides are multiplied and truncated, so 60x30 at 1.5 becomes 90x45. The
					// source is recycled only when a new bitmap came back.
					int newHeight = (int) (bm.getHeight() * scale);
					int newWidth = (int) (bm.getWidth() * scale);
					Bitmap b = Bitmap.createScaledBitmap(bm, newWidth,
							newHeight, true);
					if (b != bm) {
						bm.recycle();
						bm = b;
					}
				}
			}
		} catch (Exception e) {
			// A failure before decoding yields null. If scaling runs out of memory, bm still holds
			// the unscaled bitmap, and that is what gets returned.
			e.printStackTrace();
		} catch (OutOfMemoryError oe) {
			oe.printStackTrace();
		}

		if (bm != null) {
			BitmapDrawable d = new BitmapDrawable(context.getResources(), bm);

			return d;
		} else {

			return null;
		}
	}


	/**
	 * Attempt to find a {@link Field field} on the supplied {@link Class} with
	 * the supplied {@code name}. Searches all superclasses up to
	 * {@link Object}.
	 * 
	 * @param clazz
	 *            the class to introspect
	 * @param name
	 *            the name of the field
	 * @return the corresponding Field object, or {@code null} if not found
	 */
	protected static Field findField(Class clazz, String name) {
		// getDeclaredField also finds private fields, and a field in a subclass wins over a
		// same-named field higher up.
		Class searchType = clazz;
		while (Object.class != searchType && searchType != null) {
			try {
				return (searchType.getDeclaredField(name));
			} catch (NoSuchFieldException e) {
				searchType = searchType.getSuperclass();
			}

		}
		return null;

	}

	/**
	 * Set the field with the supplied {@code name} on the specified
	 * {@link Object target object} to the specified {@code value}. In
	 * accordance with {@link Field#set(Object, Object)} semantics, the new
	 * value is automatically unwrapped if the underlying field has a primitive
	 * type.
	 * 
	 * @param target
	 *            the target object on which to set the field
	 * @param name
	 *            the name of the field
	 * @param value
	 *            the value to set; may be {@code null}
	 */
	public static void setFieldValue(Object target, String name, Object value) {
		Field f = findField(target.getClass(), name);
		if (f == null) {
			throw new IllegalArgumentException("Could not find field [" + name
					+ "] on target [" + target + "]");
		}
		// Access checks are turned off unless both the field and its declaring class are public.
		// An IllegalAccessException is ignored, which leaves the field unchanged.
		if (!Modifier.isPublic(f.getModifiers())
				|| !Modifier.isPublic(f.getDeclaringClass().getModifiers())) {
			f.setAccessible(true);
		}
		try {
			f.set(target, value);
		} catch (IllegalAccessException ex) {

		}
	}

	public static boolean launchApp(String packageName, Context context) {

		// When the package has no launch intent, packageName is used as an intent action instead.
		// Any start failure shows a toast and returns false.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent == null) {
			intent = new Intent(packageName);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	public static boolean openVideoScheme(String packageName, String className,
			Context context, String vid, String cid) {

		String url = null;
		// packageName and className are not read. The vid is sent as both v and video_id, and the
		// parameters follow HashMap iteration order, which is unspecified. Returns false only when
		// starting the activity throws.
		Map<String, String> params = new HashMap<String, String>();
		params.put("confid", MediaConfigHelper.getConfigId());
		params.put("cover_id", cid);
		params.put("v", vid);
		params.put("video_id", vid);

		Uri.Builder builder = Uri.parse(
				"tenvideo2://?action=7&vip=0&drm=0").buildUpon();
		for (String key : params.keySet()) {
			builder.appendQueryParameter(key, params.get(key));
		}
		url = builder.toString();
		if (url != null && url.length() > 0) {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(i);
			} catch (Exception e) {
				return false;
			}
		} else if ("com.tencent.qqlive" != null && "com.tencent.qqlive".length() > 0) {
			Utils.launchApp("com.tencent.qqlive", context);

		}
		return true;
	}

	public static void initScreenMetrics(Context context) {
		// A null context returns before the flag is set, so a later call can still fill the
		// metrics.
		if(context == null ){
			return;
		}
		if (metricsInitialized) {
			return;
		}
		metricsInitialized = true;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		shortSide = Math.min(dm.heightPixels, dm.widthPixels);
		longSide = Math.max(dm.heightPixels, dm.widthPixels);
		// Density is rounded to two decimals: 2.625 times 100 is 262.5, which rounds to 263,
		// giving 2.63.
		density = ((float) Math.round(dm.density * 100)) / 100;
		densityDpi = dm.densityDpi;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
	}
}
