package com.zalrara.la.activity.me;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.util.Logger;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.view.widgets.RoundCornerImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.List;

/**
 * 他人详情
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 1007;
    private static final String TAG = "LaOhersHomePageActivity";
    private EditSessionInfo userInfo; // 存放该用户信息

    private Button onlineBtn;
    private Button chatBtn;
    private Button callHimBtn;

    private String hiContent;// 来自hi的内容，发送过hi内容是空串
    private RelativeLayout appointContainer;
    private RelativeLayout base_Info;
    private ImageLoadListener photoListener;
    private ImageLoadListener avatarListener;
    public String nickName;
    public String avatarUrl;
    public String sex;
    public String avatarUrl2;
    private DisplayImageOptions maleAvatarOptions;
    private DisplayImageOptions femaleAvatarOptions;
    private String dialogWidth;

    SocializeListeners.SnsPostListener shareListener;
    SocializeListeners.SnsPostListener shareListener2;

    /**
     * Handles the avatar-review, avatar-upload and clear-hi broadcasts for this page.
     */
    public class HeadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is used without a null check, so every broadcast handled here must carry
            // an action.
            if (intent.getAction().equals("com.ralnetia.action_la_head_icon_to_examine")) {// 头像上传后加载数据
                loadHeadPicInfo();
            } else if (intent.getAction().equals("com.ralnetia.action_la_upload_head_succ")) {
            	nickName="0";	
            } else if (intent.getAction().equals("com.ralnetia.la_action_clear_hicontent")) {// hi后界面需要清空
            	String uid =  intent.getStringExtra("uid");
            	// Broadcasts meant for another user are ignored, and a missing uid never matches,
            	// so it is ignored too.
            	if (!userInfo.getCode().equals(uid)) {
					return;
				}
            	Logger.info("LaUtil", "hi信发送过，清空");
                // An empty hiContent marks that a hi has already been sent to this user.
                hiContent = "";
            }
        }
    }

    /**
     * 定義一個簡單的adapter來顯示圖片
     */
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Each entry is one String[] whose index 2 is passed to the image loader.
         */
        private List<String[]> photos;
        private Context context;
        private LayoutInflater inflater;

        public GalleryAdapter(List<String[]> photos, Context context) {
            this.photos = photos;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= getCount() || photos == null) {
                return null;
            }

            return photos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            GalleryHolder holder = null;
            // The first use of a view inflates it and stores its holder; later uses read the
            // holder back from the tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.la_item_photos_gallery, parent, false);
                holder = new GalleryHolder();
                holder.image = (ImageView) view.findViewById(R.id.la_photos_gallery_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GalleryHolder) view.getTag();
            }

            // Any exception, such as an entry with fewer than three fields, is swallowed and the
            // view is returned as it is.
            try {
                String photoInfo[] = photos.get(position);
                // Unlike the grid, only orders 1 and 2 start a load here; any other value displays
                // nothing new.
                if (userInfo.getOrder() == 1) {
                    imageLoader.displayImage(photoInfo[2], holder.image,
                        maleAvatarOptions);
                } else if (userInfo.getOrder() == 2) {
                    imageLoader.displayImage(photoInfo[2], holder.image,
                            femaleAvatarOptions);
                }
            } catch (Exception e) {
            }

            return view;
        }

        public List<String[]> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String[]> photos) {
            this.photos = photos;
        }
    }

    /**
     * Kept in the view tag so recycled views skip findViewById.
     */
    static class GalleryHolder {
        public ImageView image;
    }

    /**
     * photo gridview adapter
     */
    class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<String[]> photoRows;
        /**
         * Width of one cell is the screen width minus 25 dp of margins, split four ways with
         * integer division. At 1080 px and density 3 this is (1080 - 75) / 4 = 251 px.
         */
        int itemSize = (AppConstants2.screenWidth - (int) (25.0F * AppConstants2.density)) / 4;
        /**
         * One LayoutParams object is shared by every slot of every row. Each cell is 5 dp wider
         * than it is tall, so at density 3 it is 251 + 15 = 266 px by 251 px.
         */
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                itemSize + (int) (5.0F * AppConstants2.density.floatValue()), itemSize);
        
        public PhotoGridAdapter() {

        }

        public PhotoGridAdapter(Context context, List<String[]> photoRows) {
            this.context = context;
            this.photoRows = photoRows;
        }

        @Override
        public int getCount() {
            // One grid row holds four photos, so the row count is the photo count divided by four,
            // rounded up: 8 photos give 2 rows, 9 give 3, and an empty or null list gives 0.
            if (photoRows == null) {
                return 0;
            } else if (photoRows.size() % 4 == 0) {
                return photoRows.size() / 4;
            } else {
                return photoRows.size() / 4 + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return getRow(position);
        }

        public String[] getRow(int position) {
            // Positions outside 0 to getCount() - 1 return null; getCount() counts rows of four,
            // not photos.
            if (photoRows == null || position < 0 || position >= getCount()) {
                return null;
            }
            return photoRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder photoHolder;
            // Views are inflated once and their twelve child views are cached in the tag, so a
            // recycled view reuses them.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_photo_list_profile, parent, false);
                photoHolder = new PhotoHolder();
                photoHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo1);
                photoHolder.image1 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo1);
                photoHolder.badge1 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top1);
                photoHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo2);
                photoHolder.image2 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo2);
                photoHolder.badge2 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top2);
                photoHolder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo3);
                photoHolder.image3 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo3);
                photoHolder.badge3 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top3);
                photoHolder.layout4 = (RelativeLayout) convertView.findViewById(R.id.rl_photo4);
                photoHolder.image4 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo4);
                photoHolder.badge4 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top4);
                convertView.setTag(photoHolder);
                
            } else {
                photoHolder = (PhotoHolder) convertView.getTag();
            }

            // Slot k of row n shows photo n*4 + k, so row 2 covers photos 8 to 11.
            int positionOffset = position * 4;
            // An exception here stops the remaining slots of this row from being updated, and the
            // view is still returned.
            try {
                // ---------- 第一张照片 ----------
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4);
                    if (photoInfo != null) {
                        photoHolder.layout1.setVisibility(View.VISIBLE);
                        photoHolder.layout1.setLayoutParams(itemLayoutParams);
                        // This adds 2.5 dp on each side, truncated to an int, which is 7 px at
                        // density 3.
                        photoHolder.layout1.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image1.setScaleType(ImageView.ScaleType.CENTER);
                        // Alpha is reset to 0 first because a recycled view may still have the 80
                        // set for a flagged photo.
                        photoHolder.image1.setBackgroundAlpha(0);

                        // Index 3 is a flag. "0" shows the photo without the badge and makes only
                        // the image clickable. "1" shows the badge, sets the background alpha to
                        // 80 and makes the image, the badge and the whole cell clickable. Index 2
                        // is what the image loader displays.
                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge1.setVisibility(View.GONE);
                            // Order 2 picks the female display options; every other value falls
                            // back to the male ones.
                            if (userInfo.getOrder() == 2) {
                            	 imageLoader.displayImage(photoInfo[2], photoHolder.image1, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image1, maleAvatarOptions,photoListener);
							}
                            photoHolder.image1.setOnClickListener(new PhotoClickListener(position * 4));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.badge1.setVisibility(View.VISIBLE);
                            photoHolder.image1.setBackgroundAlpha(80);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image1, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image1, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4);
                            photoHolder.image1.setOnClickListener(photoClickListener);
                            photoHolder.badge1.setOnClickListener(photoClickListener);
                            photoHolder.layout1.setOnClickListener(photoClickListener);
                        }
                    } else {
                        // A null entry is handled like a slot past the end of the list.
                        photoHolder.layout1.setVisibility(View.INVISIBLE);
                        photoHolder.image1.setOnClickListener(null);
                        photoHolder.badge1.setOnClickListener(null);
                        photoHolder.layout1.setOnClickListener(null);
                    }
                } else {
                    // A slot past the end of the list stays INVISIBLE rather than GONE, so the
                    // cells before it keep their width. Its listeners are cleared because a
                    // recycled view may still carry the previous row's ones.
                    photoHolder.layout1.setVisibility(View.INVISIBLE);
                    photoHolder.image1.setOnClickListener(null);
                    photoHolder.badge1.setOnClickListener(null);
                    photoHolder.layout1.setOnClickListener(null);
                }
                // ---------- 第二张照片 ----------
                positionOffset = position * 4 + 1;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 1);
                    if (photoInfo != null) {
                        photoHolder.layout2.setVisibility(View.VISIBLE);
                        photoHolder.layout2.setLayoutParams(itemLayoutParams);
                        photoHolder.layout2.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image2.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image2.setBackgroundAlpha(0);

                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge2.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image2, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image2, maleAvatarOptions,photoListener);
							}
                            photoHolder.image2.setOnClickListener(new PhotoClickListener(position * 4 + 1));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image2.setBackgroundAlpha(80);
                            photoHolder.badge2.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image2, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image2, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 1);
                            photoHolder.image2.setOnClickListener(photoClickListener);
                            photoHolder.badge2.setOnClickListener(photoClickListener);
                            photoHolder.layout2.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout2.setVisibility(View.INVISIBLE);
                        photoHolder.image2.setOnClickListener(null);
                        photoHolder.badge2.setOnClickListener(null);
                        photoHolder.layout2.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout2.setVisibility(View.INVISIBLE);
                    photoHolder.image2.setOnClickListener(null);
                    photoHolder.badge2.setOnClickListener(null);
                    photoHolder.layout2.setOnClickListener(null);
                }

                // ---------- 第三张照片 ----------
                positionOffset = position * 4 + 2;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 2);
                    if (photoInfo != null) {
                        photoHolder.layout3.setVisibility(View.VISIBLE);
                        photoHolder.layout3.setLayoutParams(itemLayoutParams);
                        photoHolder.layout3.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image3.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image3.setBackgroundAlpha(0);

                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge3.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image3, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image3, maleAvatarOptions,photoListener);
							}
                            photoHolder.image3.setOnClickListener(new PhotoClickListener(position * 4 + 2));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image3.setBackgroundAlpha(80);
                            photoHolder.badge3.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image3, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image3, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 2);
                            photoHolder.image3.setOnClickListener(photoClickListener);
                            photoHolder.badge3.setOnClickListener(photoClickListener);
                            photoHolder.layout3.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout3.setVisibility(View.INVISIBLE);
                        photoHolder.image3.setOnClickListener(null);
                        photoHolder.badge3.setOnClickListener(null);
                        photoHolder.layout3.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout3.setVisibility(View.INVISIBLE);
                    photoHolder.image3.setOnClickListener(null);
                    photoHolder.badge3.setOnClickListener(null);
                    photoHolder.layout3.setOnClickListener(null);
                }

                // ---------- 第四张照片 ----------
                positionOffset = position * 4 + 3;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 3);
                    if (photoInfo != null) {
                        photoHolder.layout4.setVisibility(View.VISIBLE);
                        photoHolder.layout4.setLayoutParams(itemLayoutParams);
                        photoHolder.layout4.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image4.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image4.setBackgroundAlpha(0);
                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge4.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                              	 imageLoader.displayImage(photoInfo[2], photoHolder.image4, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image4, maleAvatarOptions,photoListener);
							}
                            photoHolder.image4.setOnClickListener(new PhotoClickListener(position * 4 + 3));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image4.setBackgroundAlpha(80);
                            photoHolder.badge4.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image4, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image4, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 3);
                            photoHolder.image4.setOnClickListener(photoClickListener);
                            photoHolder.badge4.setOnClickListener(photoClickListener);
                            photoHolder.layout4.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout4.setVisibility(View.INVISIBLE);
                        photoHolder.image4.setOnClickListener(null);
                        photoHolder.badge4.setOnClickListener(null);
                        photoHolder.layout4.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout4.setVisibility(View.INVISIBLE);
                    photoHolder.image4.setOnClickListener(null);
                    photoHolder.badge4.setOnClickListener(null);
                    photoHolder.layout4.setOnClickListener(null);
                }
            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Inserts the given entries and refreshes the grid.
         */
        public void addPhotos(int location, List<String[]> data) {
           
            // Any positive location appends at the end, whatever its value, while zero inserts at
            // the front. A negative location makes addAll throw, and so does a null photoRows or
            // data.
            if (location > 0) {
                photoRows.addAll(photoRows.size(), data);
            } else {
                photoRows.addAll(location, data);
            }
            notifyDataSetChanged();
        }

        public List<String[]> getPhotos() {
            return photoRows;
        }

        public void setPhotos(List<String[]> photos) {
            this.photoRows = photos;
        }

        private class PhotoHolder {
            RelativeLayout layout1;
            RoundCornerImageView image1;
            ImageView badge1;
            RelativeLayout layout2;
            RoundCornerImageView image2;
            ImageView badge2;
            RelativeLayout layout3;
            RoundCornerImageView image3;
            ImageView badge3;
            RelativeLayout layout4;
            RoundCornerImageView image4;
            ImageView badge4;
        }
    }
}
