/*
 * Lets the user pick a car brand, either by tapping an image in a grid or by typing a name. Either
 * way, the name is sent as the "brand" extra to LaCarAuthorityActivity and this screen finishes.
 * The brand list is PrefsDataProvider's banner list, sorted. If the configured brand count or that
 * list is empty, the stored default server config is cleared, a config sync is requested and the
 * screen closes. BrandAdapter loads each cell's image with the image loader, using options and
 * cell sizes that onCreate computes.
 */
package com.zalrara.la.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.NamedImage;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择汽车品牌
 * 
 */
public class LaSelectBrandActivity extends LaBaseActivity implements View.OnClickListener{
	
	private final static String TAG = "LaSelectBrandActivity";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_select_car_brand);
		findTitleViews();
		titleText.setText(R.string.la_select_car_brand);
		setLeftButtonIcon(R.drawable.la_back_new);
		// Shows the default picture while loading, for an empty URI and on failure; caches in
		// memory and on disk and decodes as RGB_565.
		imageOptions  = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		initViews();
		
		inflater = LayoutInflater.from(activity);
		
		gridSpacing = (int)(10*AppConstants2.density);
		// Three cells share the screen width less 88 px, at an 18:13 aspect ratio; for a 1080 px
		// screen, the width is 330 and the height is 330*13/18 = 238 in integer division.
		itemWidth = (AppConstants2.screenWidth-88)/3; 
		itemHeight = itemWidth*13/18;
		itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		// Each image gets 10 px on its left and right.
		margin = 10;
		itemParams.setMargins(margin, 0, margin, 0);
		
		Logger.info("charm", "item\u9ad8\u5ea6-->"+itemHeight);
		Logger.info("charm", "item\u5bbd\u5ea6-->"+itemWidth);
		Logger.info("charm", "margin-->"+margin);
		
		((ScrollView)findViewById(R.id.la_sv_car_brand)).smoothScrollTo(0, 0);
	}
	
	private GridView brandGrid;//车品牌grid
	private EditText brandEdit;//填写车品牌
	private LinearLayout.LayoutParams gridParams = null;
	private BrandAdapter brandAdapter;
	private List<NamedImage> brands = null;
	private String brandText = "";
	private int gridSpacing = 20;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	private Button ensureButton;
	
	//item
	private int itemHeight = 156,itemWidth=216;
	private int margin = 10;
	private RelativeLayout.LayoutParams itemParams = null;
	
	

	private void initViews() {
		brandGrid = (GridView)findViewById(R.id.la_gv_car_brand);
		brandEdit = (EditText)findViewById(R.id.la_et_car_brand);
		ensureButton = (Button)findViewById(R.id.la_btn_ensure_brand);
		ensureButton.setOnClickListener(this);
		brandEdit.setOnClickListener(this);
		// Checks the app config's brand count before reading the list.
		if(AppUtils.getCarBrandCount(activity) <= 0) {//检测app启动配置中，车品牌配置是否存在
			// Clears this stored key and asks BizUtil to sync the server config before closing.
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			finish();
		}
		brands = new ArrayList<NamedImage>(PrefsDataProvider.getInstance().getBannerList());
		// Uses NamedImage's natural ordering.
		Collections.sort(brands);//排序
		if(brands.size()==0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			finish();
		}
		brandAdapter = new BrandAdapter(this, brands);
		brandGrid.setAdapter(brandAdapter);
		brandGrid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the tapped brand's name is passed on.
				NamedImage brand = new NamedImage(brandAdapter.getBrands().get(position));
				Intent intent = new Intent(activity, LaCarAuthorityActivity.class);
				intent.putExtra("brand", brand.getName());
				startActivity(intent);
				finish();
			}
		});
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		if(AppUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.la_btn_ensure_brand:
			// Rejects only empty text; whitespace is neither trimmed nor rejected.
			if(TextUtils.isEmpty(brandEdit.getText().toString())) {
				activityHelper.showToast("\u8bf7\u586b\u5199\u60a8\u7684\u6c7d\u8f66\u54c1\u724c");
			} else {
				Intent intent = new Intent(activity, LaCarAuthorityActivity.class);
				intent.putExtra("brand", brandEdit.getText().toString());
				startActivity(intent);
				finish();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onLeftButtonClick() {
		// Closes without choosing a brand.
		finish();
	}
	
	/**
	 * 车品牌数据adapter
	 * 
	 * 
	 */
	class BrandAdapter extends BaseAdapter {
		
		private Context context;
		private List<NamedImage> brands;
		public BrandAdapter() {
		}

		public BrandAdapter(Context cxt, List<NamedImage> brands) {
			this.context = cxt;
			this.brands = brands;
		}
		@Override
		public Object getItem(int position) {
			return getBrandAt(position);
		}
		@Override
		public int getCount() {
			return null == brands ? 0 : brands.size();
		}

		public NamedImage getBrandAt(int pos) {
			if (null != brands && pos >= 0 && pos < getCount()) {
				return brands.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Resizes the grid to show all rows: rows = ceil(n/3). For example, 8 brands give 3
			// rows, and with spacing 20 and item height 238 the height is 3*238 + 3*20 = 774. The
			// 14 px side margins are reapplied on every call.
			int reasonSize = brands.size();
			int rowCount = 0;
			if(reasonSize%3==0) {
				rowCount = reasonSize/3;
			} else {
				rowCount = reasonSize/3+1;
			}
			gridParams = (LinearLayout.LayoutParams)brandGrid.getLayoutParams();
			gridParams.setMargins(14, 0, 14, 0);
			gridParams.height = itemHeight*rowCount+gridSpacing*rowCount;
			
			Logger.info("LaUtil", "\u884c\u6570-->"+rowCount);
			Logger.info("LaUtil", "gridview\u9ad8\u5ea6-->"+gridParams.height);
			brandGrid.setLayoutParams(gridParams);
			
			BrandViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_item_grid_car_brand, parent,false);
				holder = new BrandViewHolder();
				
				holder.brandImage = (ImageView)convertView.findViewById(R.id.la_brand_img);
				// Each new cell's image uses the shared itemParams sized in onCreate.
				holder.brandImage.setLayoutParams(itemParams);
				
				convertView.setTag(holder);
			} else {
				holder = (BrandViewHolder) convertView.getTag();
			}
			try {
				NamedImage brand = brands.get(position);
				Logger.info("charm", "\u56fe\u7247\u5730\u5740-->"+brand.getImageUrl());
				// Any exception while getting the entry or starting the load is swallowed, so a
				// bad entry leaves that cell's earlier content.
				imageLoader.displayImage(brand.getImageUrl(), holder.brandImage, imageOptions, null);
				
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<NamedImage> getBrands() {
			return brands;
		}

		public void setBrands(List<NamedImage> brands) {
			this.brands = brands;
		}
		
		private class BrandViewHolder {
			ImageView brandImage;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is shared by onPageStart and onPageEnd.
		MobclickAgent.onPageStart("\u9009\u6c7d\u8f66\u54c1\u724c");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u9009\u6c7d\u8f66\u54c1\u724c");
		MobclickAgent.onPause(this);
	}
}
