/*
 * Lets the user replace a profile head picture by taking a photo or picking one from the gallery,
 * cropping it, previewing it, and uploading it. The starting intent supplies "picurl", "sex" (the
 * screen closes when it is missing) and "frompage", and "flag" opens the chooser dialog at once.
 * Images move through onActivityResult across three requests. A camera shot or a gallery pick
 * (after path, size and extension checks) goes to startCrop, and the crop result is decoded, saved
 * under headDir, shown, and stored in selectedUri. The ensure button uploads selectedUri through
 * BizUtil.addHead. UploadResultReceiver turns the reply broadcast into a handler message that
 * handleDelayedMessage acts on. The fields cameraUri, cropUri and selectedUri carry state between
 * these steps, so crop must finish before an upload can start.
 */
package com.zalrara.la.activity.me;

import json.JsonObject;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net2.HttpTools;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.crop.ImageCropper;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Is the click listener for both the head image (which reopens the chooser) and the ensure button
 * (which uploads).
 */
public class LaHeadEditActivity extends LaBaseActivity implements View.OnClickListener{
    private static final String LOG_TAG = "LaHeadSelectActivity";
    /**
     * REQUEST_PICK_PHOTO, REQUEST_TAKE_PHOTO and REQUEST_CROP_PHOTO are activity request codes for gallery, camera and crop.
     * The MSG_ values are handler message codes. MSG_UPLOAD_SUCCEEDED and MSG_UPLOAD_FAILED share the numbers 1
     * and 2 with REQUEST_PICK_PHOTO and REQUEST_TAKE_PHOTO but travel on a different channel.
     */
    private static final char REQUEST_PICK_PHOTO = 0x01;
    private static final char REQUEST_TAKE_PHOTO = 0x02;
    private static final char REQUEST_CROP_PHOTO = 0x03;
    private static final char MSG_UPLOAD_SUCCEEDED = 1;
    private static final char MSG_UPLOAD_FAILED = 2;
    
    private LinearLayout selectHeadLayout;
  //图片裁剪助手
    private ImageCropper cropHelper = new ImageCropper(AppConstants2.CROP_CONFIG);
    /**
     * 选择上传的头像
     */
    private Bitmap selectedBitmap;
    /**
     * Changed only by UploadResultReceiver: true after a result of "0", false after any other
     * result; onClick starts an upload only while it is false.
     */
    private boolean uploading = false;
    private UploadResultReceiver resultReceiver = new UploadResultReceiver();
    private DisplayImageOptions maleOptions;
    private DisplayImageOptions femaleOptions;
    
    private String picUrl = null;
    private int sex ;
    private String fromPage;
    /**
     * Stays null until a crop succeeds; while null, the ensure button just closes the screen.
     */
    private Uri selectedUri = null;
    private TextView uploadHintTv;
    private TextView selectHeadHintTv;
    private Button ensureBtn;
    private ImageView headImage;
    /**
     * Directory where saveBitmap writes its copy of the cropped image, always under the same file
     * name.
     */
    private String headDir = Environment.getExternalStorageDirectory() + "/lanewhead/";
    private String headFilePath = null;
    private String cropOutputPath = "";
    Uri cropUri = null;
    private Uri cameraUri = null;
    /**
     * Held as a field so that onDestroy can close the gallery query cursor.
     */
    private Cursor cursor = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_edit_head);
        findTitleViews();
        titleText.setText(R.string.la);
        setLeftButtonIcon(R.drawable.la_back_new);
        boolean fromCourse = getIntent().getBooleanExtra("flag", false);
        if (fromCourse) {
            // Opens the chooser before the extras are read; the dialog's handlers use fromPage
            // only when clicked, by which time it has been set below.
            showSelectHeadDialog(activity);
        }
        picUrl = getIntent().getStringExtra("picurl");
        sex = getIntent().getIntExtra("sex", -1);
        fromPage = getIntent().getStringExtra("frompage");
        // A sex of -1 means the extra was absent. finish() only schedules the close, so the rest
        // of onCreate still runs.
        if(sex == -1){
            activityHelper.showToast("用户信息不存在！");
            finish();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnetia.action_la_update_head_me");
        // Registered here and unregistered in onDestroy, so upload replies are received for the
        // activity's whole lifetime.
        AppUtils.registerAppReceiver(this, resultReceiver, intentFilter);
        // The same placeholder serves while loading, for an empty URL and on failure; RGB_565 uses
        // 2 bytes per pixel instead of 4 for ARGB_8888.
        maleOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.la_man_yuan)
        .showImageForEmptyUri(R.drawable.la_man_yuan)
        .showImageOnFail(R.drawable.la_man_yuan)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
        
        femaleOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.la_women_yuan)
        .showImageForEmptyUri(R.drawable.la_women_yuan)
        .showImageOnFail(R.drawable.la_women_yuan)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
        initViews();
        
    }
    
    private void initViews(){
        uploadHintTv = (TextView) findViewById(R.id.la_want_upload);
        selectHeadHintTv = (TextView) findViewById(R.id.la_select_head_hint);
        ensureBtn = (Button) findViewById(R.id.la_select_head_ensure);
        headImage = (ImageView) findViewById(R.id.la_selected_head);
        selectHeadLayout = (LinearLayout) findViewById(R.id.la_selecthead_ll);
        selectHeadHintTv.setText(Html.fromHtml("请上传本人真实的正面<font color='#E84B66'>正能量</font>照片<br/>更快通过审核和获得推荐展示机会<br/>让魅力值爆棚，获得更多异性关注<br/>非真实照片和模糊照片将不会通过审核"));
        // Sex 1 uses the male placeholder and 2 the female one. Any other value loads no picture,
        // but the upload hint is still hidden when a URL exists.
        if (!TextUtils.isEmpty(picUrl)) {
            if (sex == 1) {
                imageLoader.displayImage(picUrl, headImage, maleOptions);
            }else if(sex == 2){
                imageLoader.displayImage(picUrl, headImage, femaleOptions);
            }
            uploadHintTv.setVisibility(View.INVISIBLE);
        }
        headImage.setOnClickListener(this);
        ensureBtn.setOnClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Back closes the screen directly and returns true to consume the key; all other keys go
        // to the default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            isBack = true;
            return isBack;
        }
        isBack = super.onKeyDown(keyCode, event);
        return isBack;
    }
    
    @Override
    protected void onLeftButtonClick() {
        this.finish();
    }
    
    
    @Override
    public void onClick(View v) {
        if(AppUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.la_select_head_ensure:
                if (selectedUri == null) {
                    finish();
                    return;
                }
                // selectedUri+"" passes the crop file URI as a string, with the action that
                // UploadResultReceiver listens for.
                if (!uploading) {
                    showProgressDialog("正在上传头像……");
                    BizUtil.getInstance().addHead(activity,sex,selectedUri+"","image/png","com.ralnetia.action_la_update_head_me");
                }
                
                break;
            case R.id.la_selected_head:
                showSelectHeadDialog(activity);
                break;
        }
    }
    
    
    public void showSelectHeadDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View convertView = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
        Button takePhoto = (Button) convertView.findViewById(R.id.la_pop_btn_camera);
        Button selectFromGallery = (Button) convertView.findViewById(R.id.la_pop_btn_gallery);
        Button cancel = (Button) convertView.findViewById(R.id.la_pop_btn_cancel);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    // 跳转到相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The REQUEST_TAKE_PHOTO branch of onActivityResult reads the photo back from cameraUri.
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    // Camera apps write the full-size photo to this URI instead of returning a
                    // thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                    dialog.dismiss();
                    // The log entry is the page constant, a comma, and fromPage, or an empty
                    // string after the comma when fromPage is empty.
                    BizUtil.getInstance().uploadLog(context, AppConstants2.HEAD_EDIT_PAGE+","+(TextUtils.isEmpty(fromPage) ? "": fromPage));
                }
            }
        });
        selectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Without this check, startActivityForResult would throw
                    // ActivityNotFoundException on devices with no app that handles ACTION_PICK
                    // for images.
                    if(intent.resolveActivity(getPackageManager())!=null) {
                        startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        BizUtil.getInstance().uploadLog(context, AppConstants2.HEAD_EDIT_PAGE+","+(TextUtils.isEmpty(fromPage) ? "": fromPage));
                    }else{
                        activityHelper.showToast("您的系统没有相册哦，请安装！");
                    }
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With TOP gravity, y is measured from the top of the screen, so y = SCREEN_HEIGHT minus
        // the view's natural height puts the dialog against the bottom edge; for example, 1920 -
        // 600 = 1320.
        window.setGravity(Gravity.TOP);
        wl.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // UNSPECIFIED specs let the inflated view report its natural height before it is attached,
        // which is then used for both y and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        convertView.measure(w, h);
        wl.y = AppConstants2.SCREEN_HEIGHT- convertView.getMeasuredHeight();
        wl.width = AppConstants2.IMAGE_WIDTH;
        wl.height = convertView.getMeasuredHeight();
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        // Slides the content up from a full screen height below to its resting position over 500
        // ms.
        TranslateAnimation ani = new TranslateAnimation(0, 0, AppConstants2.SCREEN_HEIGHT, 0);
        long time = 500;
        ani.setDuration(time);
        convertView.startAnimation(ani);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }
    
    
    @Override
    protected void handleDelayedMessage(Message msg) {
        // Messages come from UploadResultReceiver; their what values reuse 1 and 2, which are
        // handled here only.
        super.handleDelayedMessage(msg);
        Bundle bundle = msg.getData();
        try {
            switch (msg.what) {
                case MSG_UPLOAD_SUCCEEDED:
                    // The bundle holds the new picture URL, stored with null turned into "" and
                    // with the status preference reset to an empty value.
                    String uploadedPicUrl = bundle.getString("msg");
                    PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_OF_LA",uploadedPicUrl == null ? "" : uploadedPicUrl);
                    PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_OF_LA", "");
                    activityHelper.showToast(getString(R.string.la_head_upload_succ), 0);
                    // RESULT_OK tells the calling screen that the head picture changed before this
                    // one closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The failure path shows a fixed string and leaves the screen open so the user can
                // try again.
                case MSG_UPLOAD_FAILED:
                    activityHelper.showToast(getString(R.string.la_head_upload_fail), 0);
                    break;
            }
        } catch (Exception e) {
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering the receiver or closing the cursor is swallowed so
            // that destruction completes.
            if (null != resultReceiver) {
                unregisterReceiver(resultReceiver);
            }
            if (cursor !=null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      //图片路径
        String picturePath = null;
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:// 从相册选择
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        // 选择图片回调
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // 获得图片在相册里的位置:实际位置
                        cursor = managedQuery(data.getData(), filePathColumn, null, null, null);
                        if (null != cursor) {
                            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                            cursor.moveToFirst();
                            picturePath = cursor.getString(columnIndex);
                        }
                        //文件是否存在
                        if(TextUtils.isEmpty(picturePath)){
                            activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                            break;
                        }
                      //文件大小是否符合
                        if(!HttpTools.isImageSizeValid(picturePath)){
                            activityHelper.showToast("您选择的图片太小，请选择清晰大图哦",1);
                            return;
                        }
                       
                        //格式是否符合
                        int index = picturePath.lastIndexOf(".");
                        if(index > 0){
                            Logger.info(LOG_TAG, "index = "+index);
                            String suffix = picturePath.substring(index+1);
                            if(!(suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg") ||suffix.equalsIgnoreCase("jpeg"))){
                                activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                                break;
                            }
                            
                        }else{
                            activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                            break;
                        }
                        // The crop starts from the original content URI, not from the checked file
                        // path.
                        startCrop(data.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                }
                
                break;
            case REQUEST_TAKE_PHOTO:// 拍摄照片
                try {
                    if (resultCode == RESULT_OK) {
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            Uri imageUri = cameraUri;
                            if (imageUri != null) {
                                // cameraUri is the MediaStore entry created when the camera was
                                // launched; when it is null, the result is ignored.
                                startCrop(imageUri);
                            }
                        } else {
                            activityHelper.showToast("请插入SD卡!");
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                
                break;
            case REQUEST_CROP_PHOTO:// 裁切之后
                try {
                    // 裁切结果不为空时，保存并显示裁切后的头像
                    if (resultCode == RESULT_OK && cropUri != null) {
                        Logger.info("fill", "imageUri-->" + cropUri.toString());
                        selectedBitmap = decodeUri(cropUri);
                        // The bitmap is decoded once and reused: it is copied to headDir, shown in
                        // the preview, and its URI is kept for upload.
                        saveBitmap(selectedBitmap);
                        headImage.setImageBitmap(selectedBitmap);
                        selectedUri = cropUri; 
                        uploadHintTv.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
                
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Returns null when the stream cannot be opened or BitmapFactory cannot decode it; the stream
     * is closed in every case.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap b = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(selectedImage);
            b = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(is);
        }
        return b;
    }
    
    
    
    /**
     * 父界面 进入 裁切
     *
     * @param uri  源图片uri
     */
    
    public void startCrop(Uri uri) {
        // This is the system crop action; the extras below are the keys that this crop intent
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例,现比例为21：26
        intent.putExtra("aspectX", 21);
        intent.putExtra("aspectY", 26);
        // outputX outputY 是裁剪图片宽高
        
        int width = AppConstants2.IMAGE_WIDTH;
        // Integer division keeps the 21:26 ratio approximately: a width of 420 gives 520, and 720
        // gives 891 (18720 / 21 = 891.4).
        int height = width *26 / 21;
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回
        // A new timestamped file per crop means a later crop never reads an earlier crop's output.
        cropOutputPath = "file://" + Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() +".jpg";
        cropUri = Uri.parse(cropOutputPath);
        // 定义截取图片的位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
    /**
     * 裁剪后保存文件
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        // Does nothing but show a toast when external storage is not mounted. Otherwise it
        // overwrites "lanewhead.jpg" in headDir with a JPEG at quality 100.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream b = null;
            File file = new File(headDir);
            // mkdirs creates any missing parent folders and simply returns false when the folder
            // already exists.
            file.mkdirs();// 创建文件夹
            headFilePath = headDir+ "lanewhead.jpg";// 保存路径
            try {
                b = new FileOutputStream(headFilePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // 关闭流
                    if (b != null) {
                        // The stream is flushed and closed even if compress threw; a failure here
                        // is only printed.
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
    
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the page to be
        // tracked as one visit.
        MobclickAgent.onPageStart("头像修改");
        MobclickAgent.onResume(this);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("头像修改");
        MobclickAgent.onPause(this);
    }
    
    /**
     * 上传头像结果广播接收器。
     * 该广播接收器用来接收上传头像的结果，并交给handler处理
     */
    
    class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is closed first, so it goes away even when parsing fails below.
            dismissProgressDialog();
            // 获取从服务器返回的头像
            String responseinfo = intent.getStringExtra("msg");
            Bundle bundle = new Bundle();
            Message msg = handler.obtainMessage();
            try {
                JsonObject json = new JsonObject(responseinfo);
                // A result of "0" means success. On success the bundle carries "picurl", or ""
                // when it is empty; on failure it carries "reason".
                String result = JsonUtils.getString(json, "result");
                if ("com.ralnetia.action_la_update_head_me".equals(intent.getAction())) {
                    if ("0".equals(result)) {
                        uploading = true;
                        msg.what = MSG_UPLOAD_SUCCEEDED;
                        bundle.putString("msg", TextUtils.isEmpty(JsonUtils.getString(json, "picurl"))  ? "" : JsonUtils.getString(json, "picurl"));
                    } else {
                        uploading = false;
                        msg.what = MSG_UPLOAD_FAILED;
                        bundle.putString("msg", JsonUtils.getString(json, "reason"));
                    }
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                activityHelper.showToast(e.toString(), 0);
            }
        }
    }
}
