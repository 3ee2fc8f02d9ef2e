/*
 * Loads remote images into ImageView instances through Universal Image Loader, and converts
 * between dp and px. Each loader call first starts the loader through AppApplication if it is not
 * yet initialized. It then either builds a sized file name from an image id with getAssignImageUrl
 * or takes a full URL as given. Display options come from initOptions, which caches one default
 * set with the launcher icon as placeholder and builds others from the static builder that every
 * options path shares. The conversions use the application's display density.
 */
package com.braredex.parntermanager.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.R;

/**
 * 加载远程图片
 * 
 * 
 */
public class UtilImage {
	final static int MAX_START_COUNT = 5;// 五星

	/**
	 * Built on the first initOptions call and then reused for every request whose placeholder is
	 * the launcher icon, with memory and disk caching on.
	 */
	static DisplayImageOptions defaultOptions;
	/**
	 * A single Builder shared by getDefaultBuilder, the default options and every custom
	 * placeholder; its setters change this one object, so the last placeholder set on it stays for
	 * any later build from it.
	 */
	static DisplayImageOptions.Builder builder = null;

	/** 根据资源ID 初始化 图片Options **/
	private static DisplayImageOptions initOptions(int resId) {
		if (defaultOptions == null) {
			defaultOptions = getDefaultBuilder().cacheOnDisc(true).cacheInMemory(true)
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.build();
		}
		DisplayImageOptions options = defaultOptions;
		// For any other id, getResourceName is called only to check that the id resolves; if it
		// throws NotFoundException, the launcher icon is used instead.
		if (resId != R.drawable.ic_launcher) { // 不是默认的，但是得判断是否有效
			try {
				AppApplication.getInstance().getResources()
						.getResourceName(resId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				resId = R.drawable.ic_launcher;
			}
			// builder cannot be null here, because defaultOptions was built through
			// getDefaultBuilder above; the loading, empty-URI and failure images are all set to
			// resId.
			options = builder.showImageOnLoading(resId)
					.showImageForEmptyUri(resId).showImageOnFail(resId).build();
		}
		return options;
	}

	private static DisplayImageOptions.Builder getDefaultBuilder() {
		if (builder == null) {
			builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true);
		}
		return builder;
	}

	/** 获取对应的 url */
	public static String getAssignImageUrl(int width, int height,
			boolean isTailorByHeight, String netImageId) {
		// Stays null for a null or empty id. Width is capped at 999 and height is not: width 1200,
		// height 300, id "abc" gives "abc_999x300x1.png" when tailored by height and
		// "abc_999x300.png" otherwise.
		String url = null;
		if (!TextUtils.isEmpty(netImageId)) {
			int allWidth = Math.min(width, 999);
			if (isTailorByHeight) {
				url = netImageId + "_" + allWidth + "x" + height + "x1" + ".png";
			} else {
				url = netImageId + "_" + allWidth + "x" + height + ".png";
			}

		}
		return url;
	}

	public static void loadImage(int width, int height, String netImageId,
			int defaulResId, ImageView view) {
		// ImageLoader must be initialized before displayImage, so every overload checks this
		// first.
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		// These id-based overloads without the flag always request the height-tailored name; a
		// null or empty id reaches displayImage as a null URL.
		String url = getAssignImageUrl(width, height, true, netImageId);
		ImageLoader.getInstance().displayImage(url, view,
				initOptions(defaulResId));
	}

	public static void loadImage(int width, int height, String netImageId,
			ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		String url = getAssignImageUrl(width, height, true, netImageId);
		ImageLoader.getInstance().displayImage(url, view,
				initOptions(R.drawable.ic_launcher));
	}

	public static void loadImage(int width, int height, boolean isTailorByHeight, 
			String netImageId, ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		String url = getAssignImageUrl(width, height, isTailorByHeight, netImageId);
		ImageLoader.getInstance().displayImage(url, view,
				initOptions(R.drawable.ic_launcher));
	}
	
	
	public static void loadImage(int width, int height, boolean isTailorByHeight,
			String netImageId, ImageView view, ImageLoadingListener imageLoadingListener) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		String url = getAssignImageUrl(width, height, isTailorByHeight, netImageId);
		ImageLoader.getInstance().displayImage(url, view,
				initOptions(R.drawable.ic_launcher), imageLoadingListener);
	}

	public static void loadImage(int width, int height, boolean isTailorByHeight,
			String netImageId, int defaultResId, ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		String url = getAssignImageUrl(width, height, isTailorByHeight, netImageId);
		ImageLoader.getInstance().displayImage(url, view,
				initOptions(defaultResId));
	}

	public static void loadImage(String url, ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		// Builds from the shared builder: if initOptions has not run yet it carries no
		// placeholders, otherwise it carries whichever placeholder was set on it last.
		ImageLoader.getInstance().displayImage(
				url,
				view,
				getDefaultBuilder().cacheInMemory(true)
						.cacheOnDisc(true).build());
	}

	public static void loadImage(String url, ImageView view, ImageLoadingListener imageLoadingListener) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		ImageLoader.getInstance().displayImage(
				url,
				view,
				getDefaultBuilder().cacheInMemory(true)
						.cacheOnDisc(true).build(), imageLoadingListener);
	}
	
	public static void loadImage(String url, int defaulResId, ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		ImageLoader.getInstance().displayImage(url, view,
				initOptions(defaulResId));
	}
	
	
	public static void loadBigImage(String url, int defaulResId, ImageView view,ImageLoadingListener imageLoadingListener) {
		if (!ImageLoader.getInstance().isInited()) {
			AppApplication.initImageLoader();
		}

		ImageLoader.getInstance().displayImage(url, view,
				initOptions(defaulResId),imageLoadingListener);
	}

	/**
	 * dp转换px
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3dp at
		// density 2.0 gives 21.1, so 21px.
		final float scale = AppApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转 dp
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		final float scale = AppApplication.getInstance().getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse: 45px at density 2.0 gives 22.5 + 0.5 = 23.0, so 23dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
