/*
 * Pages through an array of image URLs, one zoomable image per page. Each page is inflated on
 * demand and handed to the shared image loader with a listener that toggles that page's progress
 * bar. The inflated layout is also the page key, so destroyItem and isViewFromObject work on that
 * same view. No adapter state is saved or restored.
 */
package com.zalrara.la.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.widget.ZoomImageView;

/**
 * 图片浏览器
 */
public class LaImageViewPagerAdapter extends PagerAdapter {
	
	/**
	 * May be null, in which case the pager shows zero pages.
	 */
	private String[] imageUrls;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * @param imageUrls 照片Uri列表
	 * @param activity 
	 * @param imageLoader Universal-Image-Loader图片加载器实例
	 * @param options Universal-Image-Loader图片加载器Options
	 */
	public LaImageViewPagerAdapter(String[] imageUrls, Activity activity, ImageLoader imageLoader, DisplayImageOptions options) {
		this.imageUrls = imageUrls;
		this.activity = activity;
		// Taken from the activity once and reused for every page.
		inflater = activity.getLayoutInflater();
		this.imageLoader = imageLoader;
		this.displayOptions = options;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// The key returned by instantiateItem is the page view itself, so it can be cast and
		// removed directly.
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		// 照片数量
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Inflated with attachToRoot false and added by hand below, so the same view is both
		// attached and returned as the key.
		View imageLayout = inflater.inflate(R.layout.la_item_photo_viewer, view, false);
        assert imageLayout != null;
        ZoomImageView imageView = (ZoomImageView) imageLayout.findViewById(R.id.la_photo_viewer_image);
        final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.la_photo_viewer_loading);
        
        // The spinner is shown when loading starts and hidden on both failure and success, so it
        // does not stay up once the loader reports an outcome.
        imageLoader.displayImage(imageUrls[position], imageView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            	loadingBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 图片加载失败
                loadingBar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	// 加载成功就不显示加载进度条了
            	loadingBar.setVisibility(View.GONE);
            }
        });
        
        view.addView(imageLayout);
        return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null keeps no adapter state, and restoreState ignores what it is given.
		return null;
	}
}
