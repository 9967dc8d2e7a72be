/*
 * Shows a list of photo records in a ViewPager, one zoomable image per page. Element 2 of each
 * record is converted by AppUtils.toImageUrl and loaded through the shared image loader, with a
 * listener that drives the page's progress bar. When the adapter is built for private photos, the
 * disk cache file for an image is deleted once that image has loaded. The page view is its own key
 * for destroyItem and isViewFromObject.
 */
package com.zalrara.la.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.util.AppUtils;
import app.util.Logger;

import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.widget.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * 图片浏览器：ViewPagerAdapter
 */
public class LaMyImageViewPagerAdapter extends PagerAdapter {

	/**
	 * Each entry needs at least three elements because element 2 is read; a null list gives zero
	 * pages.
	 */
	private List<String[]> photoList;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private Handler handler;
	/**
	 * Overwritten on each instantiateItem, like itemView, so both refer only to the most recently
	 * built page.
	 */
	ZoomImageView imageView;
	View itemView;
	/**
	 * Decides whether disk cache copies are removed after a successful load.
	 */
	private boolean isPrivate;

	/**
	 * @param photoList  照片Uri列表
	 * @param activity     context
	 * @param imageLoader  Universal-Image-Loader图片加载器实例
	 * @param options      Universal-Image-Loader图片加载器Options
	 */
	public LaMyImageViewPagerAdapter(List<String[]> photoList, Activity activity, ImageLoader imageLoader, DisplayImageOptions options, Handler handler, boolean isPrivate) {
		this.photoList = photoList;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.imageLoader = imageLoader;
		this.displayOptions = options;
		this.handler = handler;
		this.isPrivate = isPrivate;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		// 照片数量
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		itemView = inflater.inflate(R.layout.la_item_photo_viewer, view, false);
		assert itemView != null;
        this.imageView = (ZoomImageView) itemView.findViewById(R.id.la_photo_viewer_image);
        final ProgressBar loadingBar = (ProgressBar) itemView.findViewById(R.id.la_photo_viewer_loading);
        
        // Every page's zoom view receives the same handler passed to the constructor.
        this.imageView.setHandler(this.handler);
        imageLoader.displayImage(AppUtils.toImageUrl(photoList.get(position)[2]), this.imageView, displayOptions, new SimpleImageLoadingListener() {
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
            	
            	Logger.info("LaUp", "图片浏览页imageUri->" + imageUri + ";是否私密：" + isPrivate);
            	
            	// 私密照片加载后删除磁盘缓存
            	if(isPrivate) {
            		Logger.info("LaUp", "图片浏览页->" + isPrivate);
            		try {
						// imageUri goes through toImageUrl again to form the cache lookup key. Any
						// exception on this path is swallowed and the file is left in place.
						String url = imageLoader.getDiscCache().get(AppUtils.toImageUrl(imageUri)).getAbsolutePath();
						Logger.info("LaUp", "图片浏览页-url->" + url);
						File file = new File(url);
						// Deletes only when the path names an existing regular file.
						if(file.isFile()) {
							Logger.info("LaUp", "删除图片-图片浏览页->" + url);
							file.delete();
						}
					} catch (Exception e) {
					}
            	}
            }
        });
        
        view.addView(itemView);
        return itemView;
	}
	
	/**
	 * @Description: 获取照片数据
	 * @return list<String[]>
	 */
	public List<String[]> getPhotoList() {
		return photoList;
	}

	/**
	 * @Description: 设置照片数据
	 * @param photoList
	 */
	public void setPhotoList(List<String[]> photoList) {
		// Only replaces the reference; the caller must notify the pager of the change.
		this.photoList = photoList;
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
		return null;
	}

}
