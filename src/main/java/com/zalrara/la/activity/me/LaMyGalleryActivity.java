/*
 * Lets the signed-in user manage an avatar and two photo grids, a public one capped at 20 tiles
 * and a private one capped at 10. onCreate restores an EditSessionInfo, registers
 * PhotoUploadReceiver for six broadcast actions and builds both grids, each ending in an "add"
 * placeholder tile while below its cap. Camera or picker results pass through onActivityResult and
 * handlePickResult to a BizUtil upload. Its outcome comes back as a broadcast, which the receiver
 * turns into a Message for handleDelayedMessage, and that handler edits the adapter lists and
 * userInfo. Avatars are cropped first, then uploaded. Leaving by back key or left button strips
 * the placeholders and returns the edited userInfo as the result.
 */
package com.zalrara.la.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.loading.LaMyPhotoViewPagerActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.fragment.LaMeFragment;
import com.zalrara.la.view.widgets.RoundCornerImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import json.JsonObject;
import app.net2.HttpTools;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaMyGalleryActivity extends LaBaseActivity implements OnClickListener {
    /**
     * 照片操作
     */
    private static final int REQUEST_CAMERA_PUBLIC = 0;
    /**
     * Request codes for onActivityResult. Together with 2, 4, 11, 12, 13 and 1003 below they are
     * all distinct, which the single switch in onActivityResult depends on to route each result.
     */
    private static final int REQUEST_PICK_PUBLIC = 1;
    private static final int REQUEST_CAMERA_PRIVATE = 5;
    private static final int REQUEST_PICK_PRIVATE = 6;

    public static final String PHOTO_PATH = "photo_path";
    /**
     * Bundle key under which onSaveInstanceState stores userInfo and from which onCreate restores
     * it.
     */
    private static final String USER_INFO_STATE_KEY = "STATE_USERINFO";

    private static final String TAG = "LaMyGalleryActivity";
    /**
     * Each entry is a String[3]. Index 0 is matched against the id returned on delete, and index 2
     * is the URL given to ImageLoader. A {"add","add","add"} entry is the placeholder tile. After
     * the message handlers run, this field and publicAdapter share one list object.
     */
    private List<String[]> publicPhotos = null;
    private List<String[]> privatePhotos = null;

    /**
     * 单张图片加载回调
     */
    private ImageLoadingListener defaultListener = new ShownImageListener();

    /**
     * Built in onCreate with the base class handler, so a failed avatar load can schedule delayed
     * refreshes through that handler.
     */
    private ImageLoadingListener headLoadingListener = null;
    /**
     * File path read from the MediaStore DATA column in handlePickResult. It is reset to null
     * before each lookup, so a failed query leaves it null and leads to the "wrong file" toast.
     */
    private String localPhotoPath;

    /**
     * Holds the most recent cursor from managedQuery, whether for a grid photo or an avatar.
     * onDestroy closes only this last one.
     */
    private Cursor cursor = null;
    /**
     * Set to a new MediaStore row before the camera runs, or to the picked URI on a pick result.
     * handlePickResult queries it for the file path.
     */
    private Uri publicCameraUri;
    private Uri privateCameraUri;
    /**
     * MediaStore row that the avatar camera writes into. REQUEST_CAMERA_HEAD reads it back and
     * passes it to startCrop.
     */
    private Uri headCameraUri;
    private ImageView headEditIcon;
    private RoundCornerImageView headImage;
    private TextView auditText;
    private TextView statusText;
    private DisplayImageOptions publicOptions;
    private DisplayImageOptions privateOptions;
    private GridView publicGrid;
    private GridView privateGrid;
    private PhotoGridAdapter publicAdapter;
    private PhotoGridAdapter privateAdapter;

    private Intent launchIntent;
    private int userSex;
    private EditSessionInfo userInfo = null;
    /**
     * Set by refreshHeadView for statuses 1, 2 and -1. At the end of that method it decides
     * whether the edit icon is visible.
     */
    private boolean headAuditing = false;
    private String headUrl = "";
    /**
     * Shared by both adapters. getView fetches the grid's current layout params into it and
     * overwrites their height.
     */
    RelativeLayout.LayoutParams gridParams = null;
    /**
     * The default of 20 is replaced in onCreate with density * 10, after initViews has attached
     * the adapters. getView reads this field when it sizes the grids.
     */
    private int gridSpacing = 20;
    private RelativeLayout.LayoutParams statusParams = null;
    /**
     * URI of the cropped avatar once its upload starts. Both exit paths return it as the
     * "localheadurl" extra, or "" while it is null.
     */
    private Uri localHeadUri = null;
    /**
     * Directory where saveHeadBitmap writes its JPEG copy of the cropped avatar.
     */
    private String photoDir = "/sdcard/lanewhead/";
    private String headFilePath = null;
    private Bitmap headBitmap;
    private String cropOutputUrl = "";
    private DisplayImageOptions roundedHeadOptions;
    private DisplayImageOptions headOptions;

    /**
     * Message.what codes posted by PhotoUploadReceiver and handled in handleDelayedMessage. Values
     * 1 to 9 are grid upload and delete outcomes. The letters 's' to 'v' are avatar events,
     * widened to int when they are used as what.
     */
    private static final char MSG_PUBLIC_UPLOAD_SUCCEEDED = 1;
    private static final char MSG_PUBLIC_UPLOAD_FAILED = 2;
    private static final char MSG_PUBLIC_DELETE_SUCCEEDED = 3;
    private static final char MSG_PUBLIC_DELETE_FAILED = 4;
    private static final char CONTROL_CHAR_5 = 5;
    private static final char MSG_PRIVATE_UPLOAD_SUCCEEDED = 6;
    private static final char MSG_PRIVATE_UPLOAD_FAILED = 7;
    private static final char MSG_PRIVATE_DELETE_SUCCEEDED = 8;
    private static final char MSG_PRIVATE_DELETE_FAILED = 9;
    private static final char MSG_HEAD_UPLOAD_SUCCEEDED = 's';
    private static final char MSG_HEAD_UPLOAD_FAILED = 't';
    private static final char MSG_REFRESH_HEAD = 'u';
    private static final char MSG_REFRESH_HEAD_LATER = 'v';
    /**
     * Avatar request codes are chars, so they widen to 11, 12 and 13 when passed to
     * startActivityForResult and when matched in the int switch.
     */
    private static final char REQUEST_PICK_HEAD = 11;
    private static final char REQUEST_CAMERA_HEAD = 12;
    private static final char REQUEST_CROP_HEAD = 13;
    /**
     * Results of LaMyPhotoViewPagerActivity. That activity returns the possibly edited list under
     * the "photos" extra.
     */
    public static final int REQUEST_VIEW_PUBLIC = 2;
    public static final int REQUEST_VIEW_PRIVATE = 4;
    /**
     * Handled in onActivityResult. It forces head status 0 and reloads the avatar from the stored
     * picture URL preference.
     */
    public static final int REQUEST_REFRESH_HEAD = 1003;

    /**
     * Registered in onCreate only when userInfo exists. Unregistered in onDestroy.
     */
    private PhotoUploadReceiver uploadReceiver = new PhotoUploadReceiver();
    private String pendingText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call must come first, because the handler, resources, imageLoader and title
        // views used below are reached through LaBaseActivity state.
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "LaMyGalleryActivity onCreate--");
        setContentView(R.layout.la_my_gallery);
        findTitleViews();
        titleText.setText(R.string.la_my_gallery);
        setLeftButtonIcon(R.drawable.la_back_new);
        launchIntent = getIntent();
        // Must be created after super.onCreate so that the handler it captures already exists.
        headLoadingListener = new GalleryImageListener(handler);
        userInfo = (EditSessionInfo) getIntent().getSerializableExtra("lauserinfo");
        // A saved state takes precedence over the intent extra, so photo-list edits survive the
        // activity being recreated.
        if (savedInstanceState != null) {
            userInfo = (EditSessionInfo) savedInstanceState.getSerializable(USER_INFO_STATE_KEY);
        }
        // Without user info, the activity shows a toast and finishes without registering the
        // receiver or building any views.
        if (userInfo != null) {
            publicPhotos = userInfo.getPublicPhotos();
            privatePhotos = userInfo.getPrivatePhotos();
            userSex = userInfo.getSex();
            // Four actions carry grid upload and delete results, one signals that a new avatar was
            // queued for audit, and one carries the avatar upload result.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralnetia.action_la_up_pics_gallery_public");
            filter.addAction("com.ralnetia.action_la_del_pics_public");
            filter.addAction("com.ralnetia.action_la_up_pics_gallery_private");
            filter.addAction("com.ralnetia.action_la_del_pics_private");
            filter.addAction("com.ralnetia.action_la_head_icon_to_examine");
            filter.addAction("com.ralnetia.action_la_update_head_gallery");
            AppUtils.registerAppReceiver(this, uploadReceiver, filter);
            initViews();
            ((ScrollView) findViewById(R.id.la_sv_gallery)).smoothScrollTo(0, 0); // 滚动到顶部
            // Runs after initViews, so only getView, which sizes the grids, sees the
            // density-scaled spacing.
            gridSpacing = (int) (AppConstants2.density * 10);
        } else {
            activityHelper.showToast("您的用户信息不存在");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, "LaMyGalleryActivity onSaveInstanceState--");
        outState.putSerializable(USER_INFO_STATE_KEY, userInfo);
    }

    private void initViews() {
        publicGrid = (GridView) findViewById(R.id.la_gv_photos);
        privateGrid = (GridView) findViewById(R.id.la_gv_photos_private);
        headImage = (RoundCornerImageView) findViewById(R.id.la_my_head);
        auditText = (TextView) findViewById(R.id.tv_shenhe);
        statusText = (TextView) findViewById(R.id.tv_status);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.la_gallery_width),
                resources.getDimensionPixelSize(R.dimen.la_gallery_width));
        // Splits the width left over after four tiles into eight equal parts, so the margin is
        // half of one gap. For example, on a 1080 px screen with 240 px tiles, (1080 - 960) / 8 =
        // 15 px.
        int margin = (AppConstants2.screenWidth - resources.getDimensionPixelSize(R.dimen.la_gallery_width) * 4) / 8;
        Logger.info("uuuj", "marginLeft-->" + margin);
        headParams.setMargins(margin, 0, 0, 0);
        headImage.setLayoutParams(headParams);
        headImage.setRadious(20);
        RelativeLayout.LayoutParams auditParams = (RelativeLayout.LayoutParams) auditText.getLayoutParams();
        auditParams.width = resources.getDimensionPixelSize(R.dimen.la_gallery_width);
        auditParams.setMargins(margin, 0, 0, 0);
        auditText.setLayoutParams(auditParams);
        statusParams = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
        statusParams.setMargins(margin, (int) (AppConstants2.density * 5), 0, 0);
        statusText.setLayoutParams(statusParams);

        headEditIcon = (ImageView) findViewById(R.id.la_my_head_edit);
        // Sex 2 selects the female placeholder and sex 1 the male one. Any other value leaves
        // headOptions and roundedHeadOptions null.
        if (userInfo.getSex() == 2) {
            headOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_female_round)
                    .showImageForEmptyUri(R.drawable.la_photo_female_round)
                    .showImageOnFail(R.drawable.la_photo_female_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            roundedHeadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_female_round)
                    .showImageForEmptyUri(R.drawable.la_photo_female_round)
                    .showImageOnFail(R.drawable.la_photo_female_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(40))
                    .build();
        } else if (userInfo.getSex() == 1) {
            headOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_male_round)
                    .showImageForEmptyUri(R.drawable.la_photo_male_round)
                    .showImageOnFail(R.drawable.la_photo_male_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            roundedHeadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_male_round)
                    .showImageForEmptyUri(R.drawable.la_photo_male_round)
                    .showImageOnFail(R.drawable.la_photo_male_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(40))
                    .build();
        }
        Logger.info("uuuj", "相册头像审核状态-->" + userInfo.getHeadStatus());
        // Must run after headOptions is built, because refreshHeadView passes headOptions to every
        // displayImage call.
        refreshHeadView();

        // Adds the placeholder only while the list holds fewer than 20 entries and its last
        // entry's field 0 is not "add". With 3 photos the list becomes 4 entries. With 20 there is
        // no add tile. A null or empty list becomes just the add tile.
        if (publicPhotos != null && publicPhotos.size() > 0) {
            if (publicPhotos.size() < 20 && !"add".equals(publicPhotos.get(publicPhotos.size() - 1)[0])) {
                publicPhotos.add(new String[]{"add", "add", "add"});
            }
        } else {
            publicPhotos = new ArrayList<String[]>();
            publicPhotos.add(new String[]{"add", "add", "add"});
        }

        // Same rule as the public grid, with a cap of 10.
        if (privatePhotos != null && privatePhotos.size() > 0) {
            if (privatePhotos.size() < 10 && !"add".equals(privatePhotos.get(privatePhotos.size() - 1)[0])) {
                privatePhotos.add(new String[]{"add", "add", "add"});
            }
        } else {
            privatePhotos = new ArrayList<String[]>();
            privatePhotos.add(new String[]{"add", "add", "add"});
        }

        // Each adapter keeps a reference to the same list object as the matching field. Edits made
        // through either are seen by both, until setPhotos swaps in another list.
        publicAdapter = new PhotoGridAdapter(this, publicPhotos, imageLoader, publicGrid);
        privateAdapter = new PhotoGridAdapter(this, privatePhotos, imageLoader, privateGrid);

        publicGrid.setAdapter(publicAdapter);

        publicGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Field 2 equal to "add" marks the placeholder, which opens the source dialog. Any other
        // tile opens the viewer at that index with the whole list, add tile included. Type 0 marks
        // the public grid, and the edited list comes back under REQUEST_VIEW_PUBLIC.
        publicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {       //公屏相册项点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("add".equals(publicPhotos.get(position)[2])) {
                    showPhotoSourceDialog(activity, "public");
                } else {
                    Intent intent = new Intent(activity, LaMyPhotoViewPagerActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("sex", userSex);
                    intent.putExtra("photos", (Serializable)publicPhotos);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, REQUEST_VIEW_PUBLIC);
                }
            }
        });

        privateGrid.setAdapter(privateAdapter);
        privateGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Mirrors the public listener, but sends type 1 and requests REQUEST_VIEW_PRIVATE.
        privateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {      //私屏相册项点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("add".equals(privatePhotos.get(position)[2])) {
                    showPhotoSourceDialog(activity, "private");
                } else {
                    Intent intent = new Intent(activity, LaMyPhotoViewPagerActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("sex", userSex);
                    intent.putExtra("photos", (Serializable)privatePhotos);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUEST_VIEW_PRIVATE);
                }
            }
        });

        // Both the avatar and its edit icon lead to showAvatarOptions through onClick.
        headEditIcon.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //按下手机返回键监听
        // The back key does not just finish. It first builds the same result as onLeftButtonClick
        // and returns true so the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            try {
                // Drops a trailing placeholder, detected on field 2, so the caller receives only
                // real photos. Only the public count is updated here.
                if (publicAdapter.getPhotos().size() > 0
                        && "add".equals(publicAdapter.getPhotos().get(publicAdapter.getPhotos().size() - 1)[2])) {
                    publicAdapter.getPhotos().remove(publicAdapter.getPhotos().size() - 1);
                }
                if (privateAdapter.getPhotos().size() > 0
                        && "add".equals(privateAdapter.getPhotos().get(privateAdapter.getPhotos().size() - 1)[2])) {
                    privateAdapter.getPhotos().remove(privateAdapter.getPhotos().size() - 1);
                }
                userInfo.setPublicPhotos(publicAdapter.getPhotos());
                userInfo.setPrivatePhotos(privateAdapter.getPhotos());
                userInfo.setPublicPhotoCount(publicAdapter.getPhotos().size());
                Intent intent = new Intent();
                intent.putExtra("lauserinfo", userInfo);
                // The caller gets an empty string when no cropped avatar was uploaded in this
                // session.
                intent.putExtra("localheadurl", localHeadUri == null ? "" : localHeadUri.toString());
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored through AppUtils.isFastDoubleClick, so the avatar menu
        // cannot be stacked.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.la_my_head:
            case R.id.la_my_head_edit:
                showAvatarOptions();

                break;
        }
    }

    /**
     * 显示头像操作
     */
    public void showAvatarOptions() {
        // With no head URL and a status other than 0 or 1, for example -1 or 2, the user goes
        // straight to the camera/gallery choice. Otherwise a menu is shown whose labels depend on
        // whether the resolved head URL is valid.
        if (TextUtils.isEmpty(userInfo.getHeadUrl()) && (userInfo.getHeadStatus() != 0 && userInfo.getHeadStatus() != 1)) {
            showAvatarDialog(activity);
        } else {
            headUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);
            final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
            View view = View.inflate(activity, R.layout.la_dialog_pop_selecthead, null);
            Button open_camera = (Button) view.findViewById(R.id.la_pop_btn_camera);
            Button open_gallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
            Button cancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
            // A valid URL shows "change" plus a "view large" button. Without one, status 0 still
            // reads "change", any other status reads "upload", and the second button is hidden.
            if (AppUtils.isValidPicUrl(headUrl)) {
                open_camera.setText("更换头像");
                open_gallery.setVisibility(View.VISIBLE);
                open_gallery.setText("查看大头像");
            } else {
                if (userInfo.getHeadStatus() == 0) {
                    open_camera.setText("更换头像");
                } else {
                    open_camera.setText("上传头像");
                }
                open_gallery.setVisibility(View.GONE);
            }
            open_camera.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The URL is resolved again at tap time, because userInfo may have been
                    // replaced by the receiver since the menu opened.
                    headUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);
                    showAvatarDialog(activity);
                    dialog.dismiss();
                    BizUtil.getInstance().uploadLog(activity, (AppConstants2.statLogPrefix + ",16002"));
                }
            });

            // 查看大头像
            open_gallery.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    headUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);

                    if (AppUtils.isValidPicUrl(headUrl)) {
                        Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                        List<String[]> photoList = new ArrayList<String[]>();
                        // The viewer gets a one-entry list with the URL in field 2, the same slot
                        // the grid entries use. The "hidepage" flag is passed as true.
                        photoList.add(new String[]{"", "", headUrl});
                        intent.putExtra("photos", (Serializable)photoList);
                        intent.putExtra("sex", userInfo.getSex());
                        intent.putExtra("hidepage", true);
                        startActivity(intent);
                    } else {
                        activityHelper.showToast(getString(R.string.la_me_text13));
                    }

                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Gravity TOP with y set to screen height minus content height pins the dialog to the
            // bottom edge as a full-width sheet. For example, a 1920 px screen and 540 px of
            // content give y = 1380.
            Window dlgwin = dialog.getWindow();
            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            dlgwin.setGravity(Gravity.TOP);
            lp.x = 0; // 新位置X坐标
            DisplayMetrics d = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(d);

            // Measuring with UNSPECIFIED specs gives the content's natural height before the
            // dialog is shown, which the y and height values above and below rely on.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();

            lp.width = AppConstants2.screenWidth; // 宽度
            lp.height = view.getMeasuredHeight();// 高度
            lp.alpha = 1.0f; // 透明度
            dlgwin.setAttributes(lp);
            // Slides the content up from a full screen height below its resting place over 500 ms.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, AppConstants2.screenHeight, 0.0F);
            animation.setDuration(500L);
            view.startAnimation(animation);
            dialog.show();
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog2) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
        }

    }

    /**
     * 显示照片操作
     */
    public void showPhotoSourceDialog(Context context, final String source) {
        // Reuses the avatar menu layout with its default labels. The source string is passed on
        // unchanged, and takePhoto and pickPhoto map it to the public or private request codes.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);

        Button open_camera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button open_gallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button cancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);

        open_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                takePhoto(source);
                dialog.dismiss();
            }
        });

        /**
         * 从相册获取照片
         */
        open_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                pickPhoto(source);
                dialog.dismiss();
            }
        });
        /**
         * 取消对话框
         */
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dlgwin = dialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();

        lp.width = AppConstants2.screenWidth; // 宽度
        lp.height = view.getMeasuredHeight();// 高度
        lp.alpha = 1.0f; // 透明度
        dlgwin.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, AppConstants2.screenHeight, 0.0F);
        animation.setDuration(500L);
        view.startAnimation(animation);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * 系统拍照
     */
    private void takePhoto(String type) {
        // Only a mounted external storage proceeds. Any exception, such as a failed MediaStore
        // insert, shows the same insert-SD-card toast.
        String sdStatus = Environment.getExternalStorageState();
        try {
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // An empty row is inserted into MediaStore so the camera writes the full-size
                // image there. Its URI is kept in a field because the camera result does not
                // return it.
                ContentValues values = new ContentValues();
                if ("public".equals(type)) {
                    publicCameraUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, publicCameraUri);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA_PUBLIC); // 照相
                } else if ("private".equals(type)) {
                    privateCameraUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, privateCameraUri);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA_PRIVATE); // 照相
                }
            } else {
                Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 打开系统相册
     */
    private void pickPhoto(String type) {
        // resolveActivity checks that some app can handle the pick. Without one, a toast is shown
        // and no request is started. A type other than "public" or "private" starts nothing.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
        pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (pickPhotoIntent.resolveActivity(getPackageManager()) != null){
            if ("public".equals(type)) {
                startActivityForResult(pickPhotoIntent, REQUEST_PICK_PUBLIC); // 开启图片选择器
            } else if ("private".equals(type)) {
                startActivityForResult(pickPhotoIntent, REQUEST_PICK_PRIVATE); // 开启图片选择器
            }
        } else {
            activityHelper.showToast("您的系统没有相册哦，请安装！");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling but are still forwarded to super at the
        // end.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_CAMERA_PRIVATE:
                    case REQUEST_CAMERA_PUBLIC:
                    case REQUEST_PICK_PUBLIC:
                    case REQUEST_PICK_PRIVATE: {
                        // All four photo codes share one handler. Codes 0 and 1 map to "public",
                        // and codes 5 and 6 map to "private".
                        handlePickResult(requestCode, data, requestCode == REQUEST_PICK_PUBLIC
                                || requestCode == REQUEST_CAMERA_PUBLIC ? "public" : "private");
                    }
                    break;
                    case REQUEST_VIEW_PUBLIC: {
                        // The viewer may have removed photos, so the placeholder is re-added using
                        // the same 20-entry rule as initViews. An empty list becomes just the add
                        // tile.
                        List<String[]> tempList = (List<String[]>) data.getSerializableExtra("photos");
                        if (tempList.size() > 0) {
                            if (tempList.size() < 20 && !"add".equals(tempList.get(tempList.size() - 1)[0])) {
                                tempList.add(new String[]{"add", "add", "add"});
                            }
                        } else {
                            tempList.add(new String[]{"add", "add", "add"});
                        }
                        // Replaces the adapter's list. Later handlers read it back with getPhotos
                        // before editing it.
                        publicAdapter.setPhotos(tempList);
                        publicAdapter.notifyDataSetChanged();
                    }
                    break;
                    // Same as the public case, with the 10-entry cap.
                    case REQUEST_VIEW_PRIVATE: {
                        List<String[]> tempList = (List<String[]>) data.getSerializableExtra("photos");
                        if (tempList.size() > 0) {
                            if (tempList.size() < 10 && !"add".equals(tempList.get(tempList.size() - 1)[0])) {
                                tempList.add(new String[]{"add", "add", "add"});
                            }
                        } else {
                            tempList.add(new String[]{"add", "add", "add"});
                        }
                        privateAdapter.setPhotos(tempList);
                        privateAdapter.notifyDataSetChanged();
                    }
                    break;
                    case REQUEST_PICK_HEAD:
                        if (data == null)
                            break;
                        String filePath = null;
                        String[] proj_image = {MediaStore.Images.Media.DATA};
                        // Resolves the picked content URI to a file path through the DATA column.
                        // If no path comes back, the format toast is shown.
                        cursor = activity.managedQuery(data.getData(), proj_image, null, null, null);
                        if (cursor != null) {

                            int column_index = cursor.getColumnIndexOrThrow(proj_image[0]);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }
                        if (TextUtils.isEmpty(filePath)) {
                            activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                            break;
                        }
                        // Images that HttpTools.isImageSizeValid rejects stop here with a
                        // too-small toast. This uses return rather than break, so
                        // super.onActivityResult is not called for this case.
                        boolean imageSizeValid = HttpTools.isImageSizeValid(filePath);
                        if (!imageSizeValid) {
                            activityHelper.showToast("您选择的图片太小，请选择清晰大图哦", 1);
                            return;
                        }

                        String fileType = "";
                        // Takes the text after the last dot. For example, "/x/IMG_1.JPG" gives
                        // "JPG", which the case-insensitive comparison accepts. A path with no dot
                        // past index 0 is rejected.
                        int index = filePath.lastIndexOf(".");
                        if (index > 0) {
                            Logger.info("LaMyGalleryActivity", "index = " + index);
                            fileType = filePath.substring(++index);
                            if (!fileType.equalsIgnoreCase("png") && !fileType.equalsIgnoreCase("jpg")
                                    && !fileType.equalsIgnoreCase("jpeg")) {
                                activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                                break;
                            }
                        } else {
                            activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                            break;
                        }
                        // Crops from the original content URI, not the resolved file path.
                        startCrop(data.getData());
                        break;
                    case REQUEST_CAMERA_HEAD:
                        // Camera results need mounted external storage. Otherwise a toast is shown
                        // and the method returns without calling super.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            activityHelper.showToast("请插入SD卡!");
                            return;
                        }
                        // The camera was told to write into headCameraUri in showAvatarDialog. It
                        // is null when the MediaStore insert returned no row.
                        Uri cameraUri = headCameraUri;
                        if (cameraUri != null) {
                            startCrop(cameraUri);
                        }
                        break;
                    // Decodes the crop output, writes a JPEG copy to photoDir, and then uploads
                    // the crop URI as "image/png" on the gallery-update action. The outcome
                    // arrives through PhotoUploadReceiver as MSG_HEAD_UPLOAD_SUCCEEDED or
                    // MSG_HEAD_UPLOAD_FAILED.
                    case REQUEST_CROP_HEAD:
                        if (cropUri != null) {
                            Logger.info("fill", "imageUri-->" + cropUri.toString());
                            headBitmap = decodeUri(cropUri);
                            saveHeadBitmap(headBitmap);
                            localHeadUri = cropUri;
                            if (localHeadUri == null) {
                                activityHelper.showToast("请选择要上传的头像");
                                break;
                            }
                            // Dismissed by the receiver when the gallery-update broadcast arrives,
                            // whatever its result.
                            showProgressDialog("正在上传头像……");
                            BizUtil.getInstance().addHead(
                                    activity,
                                    PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"),
                                    "" + localHeadUri, "image/png",
                                    "com.ralnetia.action_la_update_head_gallery");
                        }
                        break;
                    // Treats the avatar as approved (status 0) and hides the edit icon. It reloads
                    // the image from the stored picture URL unless that URL is empty or contains
                    // the audit marker text.
                    case REQUEST_REFRESH_HEAD:
                        userInfo.setHeadStatus(0);
                        auditText.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.la_me_text20));
                        headEditIcon.setVisibility(View.GONE);
                        String picUrl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
                        Logger.info("uuuj", "相册页修改后头像的地址-->" + picUrl);
                        if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {

                            imageLoader.displayImage(picUrl, headImage, headOptions, headLoadingListener);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                activityHelper.showToast("对不起，出错了，请重试！", 1);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePickResult(int requestCode, Intent data, String type) {

        try {
            // For picks, the URI comes from the result intent. For camera shots, data is not used
            // and the URI inserted by takePhoto is queried instead.
            if (requestCode == REQUEST_PICK_PUBLIC || requestCode == REQUEST_PICK_PRIVATE) {
                if (data == null) {
                    activityHelper.showToast("选择图片文件出错", 1);
                    return;
                }
                if ("public".equals(type)) {
                    publicCameraUri = data.getData();
                    if (publicCameraUri == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                } else if ("private".equals(type)) {
                    privateCameraUri = data.getData();
                    if (privateCameraUri == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                }

            }
            try {
                localPhotoPath = null;
                // managedQuery ties the returned cursor to this activity's lifecycle. It is also
                // kept in the cursor field, which onDestroy closes.
                String[] proj = {MediaStore.Images.Media.DATA};
                if ("public".equals(type)) {
                    cursor = managedQuery(publicCameraUri, proj, null, null, null);
                } else if ("private".equals(type)) {
                    cursor = managedQuery(privateCameraUri, proj, null, null, null);
                }
                if (cursor != null) {

                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    localPhotoPath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                Logger.info(TAG, "对不起，出错了，请重试111！" + e.toString());
                activityHelper.showToast("对不起，出错了，请重试！", 1);
                e.printStackTrace();
                return;
            }
            // The path must be longer than four characters. sName is the part after the last slash
            // and fileType the part after the last dot. For example, "/sdcard/DCIM/a.jpeg" gives
            // "a.jpeg", "jpeg" and MIME type "image/jpeg".
            if (localPhotoPath != null && localPhotoPath.length() > 4) {
                int nPos = localPhotoPath.lastIndexOf("/");
                String sName = localPhotoPath.substring(nPos + 1);
                String fileType = "";
                int index = localPhotoPath.lastIndexOf(".");
                if (index > 0) {
                    Logger.info(TAG, "index = " + index);
                    fileType = localPhotoPath.substring(++index);
                    if (!fileType.equalsIgnoreCase("png") && !fileType.equalsIgnoreCase("jpg")
                            && !fileType.equalsIgnoreCase("jpeg")) {
                        activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                    } else {
                        if ("public".equals(type)) {
                            // The int argument is 0 for public and 1 for private. The action
                            // string is the broadcast that PhotoUploadReceiver listens for to
                            // learn the result.
                            uploadPhoto(localPhotoPath, "image/" + fileType, sName, 0,
                                    "com.ralnetia.action_la_up_pics_gallery_public");
                        } else if ("private".equals(type)) {
                            uploadPhoto(localPhotoPath, "image/" + fileType, sName, 1,
                                    "com.ralnetia.action_la_up_pics_gallery_private");
                            // Only private uploads also send a statistics log, using the
                            // privatePhotoStatCode constant.
                            BizUtil.getInstance().uploadLog(activity, (AppConstants2.privatePhotoStatCode + ""));
                        }

                    }

                } else {
                    activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                }
            } else {
                activityHelper.showToast("对不起，您选择的图片文件不正确", 1);
            }
        } catch (Exception e) {
            Logger.info(TAG, "对不起，出错了，请重试222！" + e.toString());
            activityHelper.showToast("对不起，出错了，请重试！", 1);
            e.printStackTrace();
        }

    }

    /**
     * 上传照片
     */
    private void uploadPhoto(String filePath, String fileType, String fileName, int rowid, String action) {

        // When AppUtils.isNetworkUnavailable returns true, nothing happens and no progress dialog
        // is shown. Otherwise the progress dialog stays up until a result message dismisses it.
        if (!AppUtils.isNetworkUnavailable(activity)) {
            showProgressDialog("照片上传中，请稍候……");
            BizUtil.getInstance().uploadPics(activity, "我的生活照", "我的生活照", filePath, fileName, fileType, rowid, action);
        }

    }

    /**
     * 删除照片
     */
    private void deletePhoto(String rowid, int type) {
        // Same network gate as uploadPhoto. The reason field of the result broadcast carries the
        // id that the delete-success handler matches against field 0.
        if (!AppUtils.isNetworkUnavailable(activity)) {
            showProgressDialog("照片删除中，请稍候……");
            BizUtil.getInstance().deletePics(activity, rowid, type);
        }

    }

    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);

        try {
            switch (msg.what) {

                case MSG_PUBLIC_UPLOAD_SUCCEEDED:
                    dismissProgressDialog();
                    // The success reason is expected as three pipe-separated fields, which become
                    // the new entry directly. Any other field count adds nothing, although the
                    // progress dialog was already dismissed.
                    String str = msg.getData().getString("msg");
                    String[] string1 = str.split("\\|");
                    try {
                        if (string1.length == 3) {
                            // At exactly 20 entries, the last entry, normally the add tile, is
                            // replaced, so the grid shows 20 photos and no add tile. Otherwise the
                            // photo goes just before the tail. For example, with 4 photos plus the
                            // add tile, the new one lands at index 4 and the add tile moves to 5.
                            int len = 20;
                            publicPhotos = publicAdapter.getPhotos();
                            if (publicAdapter.getPhotos().size() == len) {
                                publicPhotos.remove(publicPhotos.size() - 1);
                                publicPhotos.add(string1);
                            } else {
                                publicPhotos.add(publicPhotos.size() - 1, string1);
                            }
                            for (String[] st : publicPhotos) {
                                Logger.error(TAG, "string-->" + st[0] + ";" + st[1] + ";" + st[2]);
                            }
                            publicAdapter.setPhotos(publicPhotos);
                            publicAdapter.notifyDataSetChanged();
                            activityHelper.showToast("上传成功");
                            // The stored count is the list size, which includes the trailing add
                            // tile when one is present.
                            userInfo.setPublicPhotos(publicAdapter.getPhotos());
                            userInfo.setPublicPhotoCount(userInfo.getPublicPhotos().size());
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MSG_PUBLIC_UPLOAD_FAILED:
                    // On failure, userInfo is resynced from the adapter so the returned result
                    // matches what the grid shows.
                    userInfo.setPublicPhotos(publicAdapter.getPhotos());
                    userInfo.setPublicPhotoCount(userInfo.getPublicPhotos().size());
                    dismissProgressDialog();
                    activityHelper.showToast(msg.getData().getString("msg"));
                    break;
                case MSG_PUBLIC_DELETE_SUCCEEDED:
                    dismissProgressDialog();
                    // The reason field carries the deleted photo's id, which is compared with
                    // field 0 of each entry. Only the first match is removed.
                    String id = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(id)) {
                        publicPhotos = publicAdapter.getPhotos();
                        int len = publicPhotos.size();
                        // A full grid of 20 has no add tile, so one is appended before removing
                        // the match, and the grid regains its add slot. The loop bound was taken
                        // before the append, so the new tile is never compared. For example,
                        // deleting one of 20 photos gives 21, then 20 entries ending in "add".
                        if (publicAdapter.getPhotos().size() == 20) {
                            if (!"add".equals(publicPhotos.get(len - 1)[2])) {
                                publicPhotos.add(new String[]{"add", "add", "add"});
                            }
                            for (int i = 0; i < len; i++) {
                                if (publicPhotos.get(i)[0].equals(id)) {
                                    publicPhotos.remove(i);
                                    break;
                                }
                            }
                            publicAdapter.notifyDataSetChanged();
                        } else {
                            Logger.info(TAG, "size--->" + len);
                            for (int i = 0; i < len; i++) {
                                if (publicPhotos.get(i)[0].equals(id)) {
                                    publicPhotos.remove(i);
                                    break;
                                }
                            }
                            publicAdapter.notifyDataSetChanged();
                        }
                        publicAdapter.setPhotos(publicPhotos);
                        publicAdapter.notifyDataSetChanged();
                        activityHelper.showToast("删除成功");
                    }
                    break;
                case MSG_PUBLIC_DELETE_FAILED:
                    dismissProgressDialog();
                    activityHelper.showToast(msg.getData().getString("msg"));
                    break;
                case MSG_PRIVATE_UPLOAD_SUCCEEDED:
                    dismissProgressDialog();
                    String tStr = msg.getData().getString("msg");
                    String[] string2 = tStr.split("\\|");
                    try {
                        // Same placement rule as the public upload, with a cap of 10. The private
                        // photo count in userInfo is never updated.
                        if (string2.length == 3) {
                            int len = 10;
                            privatePhotos = privateAdapter.getPhotos();
                            if (privateAdapter.getPhotos().size() == len) {
                                privatePhotos.remove(privatePhotos.size() - 1);
                                privatePhotos.add(string2);
                            } else {
                                privatePhotos.add(privatePhotos.size() - 1, string2);
                            }
                            for (String[] st : privatePhotos) {
                                Logger.error(TAG, "string-->" + st[0] + ";" + st[1] + ";" + st[2]);
                            }
                            privateAdapter.setPhotos(privatePhotos);
                            privateAdapter.notifyDataSetChanged();
                            activityHelper.showToast("上传成功");
                            userInfo.setPrivatePhotos(privateAdapter.getPhotos());
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MSG_PRIVATE_UPLOAD_FAILED:
                    userInfo.setPrivatePhotos(privateAdapter.getPhotos());
                    dismissProgressDialog();
                    activityHelper.showToast(msg.getData().getString("msg"));
                    break;
                case MSG_PRIVATE_DELETE_SUCCEEDED:
                    dismissProgressDialog();
                    String rid = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(rid)) {
                        privatePhotos = privateAdapter.getPhotos();
                        int len = privatePhotos.size();
                        // Same delete logic as the public grid, with a full size of 10.
                        if (privateAdapter.getPhotos().size() == 10) {
                            if (!"add".equals(privatePhotos.get(len - 1)[2])) {
                                privatePhotos.add(new String[]{"add", "add", "add"});
                            }
                            for (int i = 0; i < len; i++) {
                                if (privatePhotos.get(i)[0].equals(rid)) {
                                    privatePhotos.remove(i);
                                    break;
                                }
                            }
                            privateAdapter.notifyDataSetChanged();
                        } else {
                            Logger.info(TAG, "size--->" + len);
                            for (int i = 0; i < len; i++) {
                                if (privatePhotos.get(i)[0].equals(rid)) {
                                    privatePhotos.remove(i);
                                    break;
                                }
                            }
                            privateAdapter.notifyDataSetChanged();
                        }
                        // Both calls use the same list object, so userInfo and the adapter stay in
                        // step whatever their order.
                        userInfo.setPrivatePhotos(privateAdapter.getPhotos());
                        privateAdapter.setPhotos(privatePhotos);
                        privateAdapter.notifyDataSetChanged();
                        activityHelper.showToast("删除成功");
                    }
                    break;
                case MSG_PRIVATE_DELETE_FAILED:
                    dismissProgressDialog();
                    activityHelper.showToast(msg.getData().getString("msg"));
                    break;
                case MSG_HEAD_UPLOAD_SUCCEEDED:
                    Logger.info("uuuj", "修改后头像的地址-->" + msg.getData().getString("msg"));
                    // Stores the server's new picture URL and clears the stored status string.
                    // Later calls to refreshHeadView read this URL.
                    PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_OF_LA", msg.getData().getString("msg"));
                    PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_OF_LA", "");
                    activityHelper.showToast(getString(R.string.la_head_upload_succ), 0);
                    userInfo.setHeadStatus(0);
                    auditText.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.la_me_text20));
                    headEditIcon.setVisibility(View.GONE);
                    String picUrl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
                    Logger.info("uuuj", "相册页修改后头像的地址-->" + picUrl);

                    // Shows the local crop output rather than the server URL, but only when the
                    // stored URL is non-empty and lacks the audit marker. cropUri is cleared so a
                    // stale crop is not reused.
                    String imageUrl = cropUri.toString();
                    cropUri = null;
                    if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {

                        imageLoader.displayImage(imageUrl, headImage, headOptions, headLoadingListener);
                    }
                    break;
                case MSG_HEAD_UPLOAD_FAILED:
                    // Clears the crop so the next avatar attempt starts from a fresh startCrop.
                    cropUri = null;
                    activityHelper.showToast(getString(R.string.la_head_upload_fail), 0);
                    break;
                case MSG_REFRESH_HEAD:
                    refreshHeadView();
                    break;

                case MSG_REFRESH_HEAD_LATER:
                    // Waits 1.5 s before redrawing the avatar. The same message is used by the
                    // audit broadcast and by each GalleryImageListener retry, so every retry lands
                    // about 3 s after its failure.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_HEAD, 1500);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes only the last cursor held in the field. Exceptions from these steps are
            // swallowed.
            if (cursor != null)
                cursor.close();
            if (uploadReceiver != null)
                unregisterReceiver(uploadReceiver);
            // shownUrls is static, so clearing it lets the next instance fade in thumbnails again.
            ShownImageListener.shownUrls.clear();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLeftButtonClick() {
        try {
            // Same placeholder stripping and result building as onKeyDown, but finishing is left
            // to the base class's left-button handling.
            if (publicAdapter.getPhotos().size() > 0
                    && "add".equals(publicAdapter.getPhotos().get(publicAdapter.getPhotos().size() - 1)[2])) {
                publicAdapter.getPhotos().remove(publicAdapter.getPhotos().size() - 1);
            }
            if (privateAdapter.getPhotos().size() > 0
                    && "add".equals(privateAdapter.getPhotos().get(privateAdapter.getPhotos().size() - 1)[2])) {
                privateAdapter.getPhotos().remove(privateAdapter.getPhotos().size() - 1);
            }
            userInfo.setPublicPhotos(publicAdapter.getPhotos());
            userInfo.setPrivatePhotos(privateAdapter.getPhotos());
            userInfo.setPublicPhotoCount(userInfo.getPublicPhotos().size());
            Intent intent = new Intent();
            intent.putExtra("lauserinfo", userInfo);
            intent.putExtra("localheadurl", localHeadUri == null ? "" : localHeadUri.toString());
            setResult(RESULT_OK, intent);
        } catch (Exception e) {

        }
        super.onLeftButtonClick();
    }

    class PhotoUploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is taken from the activity handler, so handleDelayedMessage processes it
            // on that handler's looper.
            Bundle b = new Bundle();
            Message msg = handler.obtainMessage();
            try {
                String action = intent.getAction();
                String result = null;
                if ("com.ralnetia.action_la_up_pics_gallery_public".equals(action)) {
                    result = intent.getStringExtra("msg");
                    // Each photo broadcast carries a JSON string in its "msg" extra. A "result" of
                    // "0" means success, and "reason" is forwarded in both cases.
                    JsonObject jsonObject = new JsonObject(result);
                    String str = JsonUtils.getString(jsonObject, "result");
                    if ("0".equals(str)){
                        msg.what = MSG_PUBLIC_UPLOAD_SUCCEEDED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        msg.what = MSG_PUBLIC_UPLOAD_FAILED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_del_pics_public".equals(action)) {
                    result = intent.getStringExtra("msg");
                    JsonObject jsonObject = new JsonObject(result);
                    if ("0".equals(JsonUtils.getString(jsonObject, "result"))) {
                        msg.what = MSG_PUBLIC_DELETE_SUCCEEDED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        msg.what = MSG_PUBLIC_DELETE_FAILED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_up_pics_gallery_private".equals(action)) {
                    result = intent.getStringExtra("msg");
                    JsonObject jsonObject = new JsonObject(result);
                    String str = JsonUtils.getString(jsonObject, "result");
                    if ("0".equals(str)) {
                        msg.what = MSG_PRIVATE_UPLOAD_SUCCEEDED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        msg.what = MSG_PRIVATE_UPLOAD_FAILED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_del_pics_private".equals(action)) {
                    result = intent.getStringExtra("msg");
                    JsonObject jsonObject = new JsonObject(result);
                    if ("0".equals(JsonUtils.getString(jsonObject, "result"))) {
                        msg.what = MSG_PRIVATE_DELETE_SUCCEEDED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        msg.what = MSG_PRIVATE_DELETE_FAILED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (action.equals("com.ralnetia.action_la_head_icon_to_examine")) {
                    // Replaces userInfo with a fresh copy from the preferences provider, then
                    // schedules a delayed avatar redraw. If the copy is null, what stays 0 and the
                    // message is a no-op.
                    userInfo = PrefsDataProvider.getUserInfo(activity, true);
                    if (userInfo != null) {
                        msg.what = MSG_REFRESH_HEAD_LATER;
                    }

                } else if ("com.ralnetia.action_la_update_head_gallery".equals(action)) {
                    // The progress dialog from the avatar upload is dismissed before parsing, so
                    // it closes on success, failure and parse errors alike.
                    dismissProgressDialog();
                    result = intent.getStringExtra("msg");
                    JsonObject jsonObject = new JsonObject(result);
                    String resultStr = JsonUtils.getString(jsonObject, "result");
                    if ("0".equals(resultStr)) {
                        msg.what = MSG_HEAD_UPLOAD_SUCCEEDED;
                        // On success the picture URL, or "" when it is absent, is forwarded. The
                        // Me tab's refresh flag is cleared and a fresh profile is requested on the
                        // metab info action.
                        b.putString("msg", TextUtils.isEmpty(JsonUtils.getString(jsonObject, "picurl")) ? "" : JsonUtils.getString(jsonObject, "picurl"));
                        LaMeFragment.setNeedRefresh(false);
                        BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
                    } else {
                        msg.what = MSG_HEAD_UPLOAD_FAILED;
                        b.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                    }
                }
                // Sent even when no branch set what, in which case 0 falls to the default case and
                // does nothing.
                msg.setData(b);
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON parse error sends no message. It closes the progress dialog and shows the
                // exception text as a toast.
                dismissProgressDialog();
                activityHelper.showToast(e.toString(), 0);
            }
        }
    }

    /**
     * 相册适配器
     */
    class PhotoGridAdapter extends BaseAdapter {
        /**
         * Kept only to obtain the LayoutInflater in the constructor.
         */
        private Context context;

        private List<String[]> photos;

        private ImageLoader imageLoader;

        private LayoutInflater inflater;

        private GridView gridView;

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        public PhotoGridAdapter() {
            super();
        }

        public PhotoGridAdapter(Context context2, List<String[]> photos, ImageLoader imageLoader,
                                GridView gridView) {
            this.context = context2;
            this.photos = photos;
            this.imageLoader = imageLoader;
            this.gridView = gridView;
            inflater = LayoutInflater.from(context);

            // Each constructor call rebuilds the activity's two option sets, so the second adapter
            // overwrites the first adapter's identical values. publicOptions uses male
            // placeholders and privateOptions female ones.
            publicOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_male_round)
                    .showImageForEmptyUri(R.drawable.la_photo_male_round)
                    .showImageOnFail(R.drawable.la_photo_male_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            privateOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_photo_female_round)
                    .showImageForEmptyUri(R.drawable.la_photo_female_round)
                    .showImageOnFail(R.drawable.la_photo_female_round)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {
            // A null list reports zero cells.
            return photos == null ? 0 : photos.size();
        }

        public String[] getPhoto(int position) {
            // Out-of-range positions return null. getView's catch then absorbs the resulting
            // exception.
            return position >= 0 && position < getCount() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Rows are the entry count divided by four, rounded up. Height is rows times tile size
            // plus spacing. For example, 6 entries with 240 px tiles and 30 px spacing give 2 rows
            // and 540 px. This is reapplied on every getView call so the grid never scrolls inside
            // the ScrollView.
            int size = photos.size();
            int line = 0;
            if (size % 4 == 0) {
                line = size / 4;
            } else {
                line = size / 4 + 1;
            }
            gridParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            gridParams.height = line * resources.getDimensionPixelSize(R.dimen.la_gallery_width) + line * (gridSpacing);
            Logger.info("LaUtil", "行数-->" + line);
            Logger.info("LaUtil", "gridview高度-->" + gridParams.height);
            gridView.setLayoutParams(gridParams);

            GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.la_item_grid_photo, viewGroup, false);
                holder = new GridItemHolder();
                holder.photoView = (ImageView) convertView.findViewById(R.id.la_photo);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            try {
                String[] photo = getPhoto(position);

                // An image is bound only when the parent currently holds exactly as many children
                // as the position. Any other call returns the recycled view unchanged.
                if (viewGroup.getChildCount() == position) {
                    // The placeholder is detected on field 2. Real photos choose their options by
                    // the user's sex, not by grid: sex 2 uses privateOptions and all other values
                    // use publicOptions.
                    if ("add".equals(photo[2])) {
                        holder.photoView.setImageResource(R.drawable.la_icon_photo_add);

                    } else {
                        Logger.error(TAG, "生活照-->" + position + ";" + photo[0] + ";" + photo[1] + ";" + photo[2]);
                        if (userSex == 2) {
                            imageLoader.displayImage(photo[2], holder.photoView, privateOptions, defaultListener);
                        } else {
                            imageLoader.displayImage(photo[2], holder.photoView, publicOptions, defaultListener);
                        }
                    }
                }
            } catch (Exception e) {

            }
            return convertView;
        }

        public List<String[]> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String[]> photos) {
            this.photos = photos;
        }

        private class GridItemHolder {
            ImageView photoView;

        }
    }

    /**
     * 单张图片加载回调对象，用来判断图片是否已显示过
     *
     */
    private static class ShownImageListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every grid thumbnail across instances until onDestroy clears
         * it. Each URI fades in over 100 ms the first time it loads. contains() scans the linked
         * list linearly.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstTime = !shownUrls.contains(imageUri);
                if (firstTime) {
                    FadeInBitmapDisplayer.animate(imageView, 100);// 显示图片，设置动画显示时长
                    shownUrls.add(imageUri); // 保存记录
                }
            }
        }
    }

    /**
     * 单张图片加载回调对象，用来判断图片是否已显示过
     *
     */
    public static class GalleryImageListener extends SimpleImageLoadingListener {
        /**
         * Per-instance record of avatar URLs already faded in (500 ms). retryCount limits failed
         * loads to three retries, and any successful load resets it to zero.
         */
        private List<String> pendingUrls = Collections.synchronizedList(new LinkedList<String>());
        private int retryCount = 0;
        private Handler retryHandler = null;

        public GalleryImageListener(Handler handler) {
            this.retryHandler = handler;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Logger.info("uuujjj", "count gallery计数-加载完成->" + retryCount);
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstTime = !pendingUrls.contains(imageUri);
                if (firstTime) {
                    FadeInBitmapDisplayer.animate(imageView, 500);// 显示图片，设置动画显示时长
                    pendingUrls.add(imageUri);
                }
                retryCount = 0;
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logger.info("uuujjj", "count gallery计数-加载失败->" + retryCount);
            // Each failure under three schedules MSG_REFRESH_HEAD_LATER on the activity handler.
            // That redraws the avatar through refreshHeadView, which reloads it with this same
            // listener.
            if (retryCount < 3) {
                retryHandler.sendEmptyMessageDelayed(MSG_REFRESH_HEAD_LATER, 1500);
                retryCount++;
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

    }

    /**
     * 显示头像事件
     */
    public void showAvatarDialog(final Context context) {
        // Opened either from showAvatarOptions or directly when no avatar exists. The camera path
        // leads to REQUEST_CAMERA_HEAD and the gallery path to REQUEST_PICK_HEAD, and both end in
        // startCrop.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);

        Button open_camera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button open_gallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button cancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);

        open_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // 调用系统拍照
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Result 12 reads the photo back from headCameraUri.
                headCameraUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, headCameraUri);
                startActivityForResult(cameraIntent, REQUEST_CAMERA_HEAD);
                BizUtil.getInstance().uploadLog(context, (AppConstants2.statLogPrefix + ",16002"));
                dialog.dismiss();
            }
        });

        /**
         * 从相册获取照片
         */
        open_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // 打开系统相册
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
                pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (pickPhotoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(pickPhotoIntent, REQUEST_PICK_HEAD); // 开启图片选择器
                    BizUtil.getInstance().uploadLog(context, (AppConstants2.statLogPrefix + ",16002"));
                } else {
                    activityHelper.showToast("您的系统没有相册哦，请安装！");
                }
                // The dialog closes even when no gallery app exists and only the toast was shown.
                dialog.dismiss();
            }
        });
        /**
         * 取消对话框
         */
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dlgwin = dialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();

        lp.width = AppConstants2.screenWidth; // 宽度
        lp.height = view.getMeasuredHeight();// 高度
        lp.alpha = 1.0f; // 透明度
        dlgwin.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

    }

    /**
     * Set by startCrop and read by the crop result and the avatar-upload success message. Both
     * avatar upload messages reset it to null.
     */
    Uri cropUri = null;

    /**
     * 根据URI解码图片
     */
    private Bitmap decodeUri(Uri selectedImage) {
        // Decodes at full resolution with no sampling. A missing file returns null, and the stream
        // is closed either way.
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    /**
     * 缩放裁剪图片
     */
    public void startCrop(Uri uri) {
        // Sends the implicit crop action with a 21:26 aspect ratio. Output width is the screen
        // width and height is width * 26 / 21 in integer math, so a 1080 px screen gives 28080 /
        // 21 = 1337 px.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 21);
        intent.putExtra("aspectY", 26);

        int width = AppConstants2.screenWidth;
        int height = AppConstants2.screenWidth * 26 / 21;
        intent.putExtra("outputX", width); // 输出图片大小
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the crop app writes to the EXTRA_OUTPUT file rather than
        // returning a bitmap in the result intent.
        intent.putExtra("return-data", false);
        // The millisecond timestamp gives each crop its own file name, so an earlier crop is not
        // overwritten.
        cropOutputUrl = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";
        cropUri = Uri.parse(cropOutputUrl);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CROP_HEAD);
    }

    /**
     * 保存头像剪切后的图片
     */
    private void saveHeadBitmap(Bitmap bit) {
        // Overwrites the same lanewhead.jpg at JPEG quality 100 on each crop. A null bitmap from
        // decodeUri ends in the catch, and nothing is written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream b = null;
            File file = new File(photoDir);
            file.mkdirs();
            headFilePath = photoDir + "lanewhead.jpg";
            try {
                b = new FileOutputStream(headFilePath);
                bit.compress(Bitmap.CompressFormat.JPEG, 100, b);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            activityHelper.showToast("请插入SD卡!");
        }
    }

    private void refreshHeadView() {
        // Status 0 prefers the stored picture URL and falls back to the current head URL. A URL
        // that is empty or contains the audit marker text shows the sex placeholder instead. This
        // branch leaves headAuditing unchanged.
        if (userInfo.getHeadStatus() == 0) {
            String url = TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "")) ? userInfo
                    .getCurrentHeadUrl()
                    : PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
            if (!TextUtils.isEmpty(url) && !url.contains("审核")) {

                imageLoader.displayImage(url, headImage, headOptions, headLoadingListener);
            } else {
                if (userInfo.getSex() == 2) {
                    headImage.setImageResource(R.drawable.la_photo_female_round);
                } else if (userInfo.getSex() == 1) {
                    headImage.setImageResource(R.drawable.la_photo_male_round);
                }
            }
            auditText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.la_me_text20));
        } else if (userInfo.getHeadStatus() == 2) {
            auditText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(userInfo.getHeadUrl())) {
                headAuditing = true;
                statusText.setText(getString(R.string.la_me_text19));

                imageLoader.displayImage(userInfo.getHeadUrl(), headImage, headOptions, headLoadingListener);
            } else {
                headAuditing = false;
                statusText.setText(getString(R.string.la_me_text18));
                headImage.setImageResource(R.drawable.la_me_up_head);
            }
        } else if (userInfo.getHeadStatus() == 1) {
            auditText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            headAuditing = true;

            imageLoader.displayImage(
                    TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "")) ? userInfo
                            .getHeadUrl() : PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", ""),
                    headImage, headOptions, headLoadingListener);
        } else if (userInfo.getHeadStatus() == -1) {
            auditText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            headAuditing = false;
            headImage.setImageResource(R.drawable.la_me_up_head);
        }
        // Any status other than 0, 1, 2 or -1 leaves the views as they were and only reapplies the
        // edit-icon visibility.
        if (headAuditing) {
            headEditIcon.setVisibility(View.VISIBLE);
        } else {
            headEditIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause so MobclickAgent can time
        // the gallery page.
        MobclickAgent.onPageStart("我的相册");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的相册");
        MobclickAgent.onPause(this);
    }
}
