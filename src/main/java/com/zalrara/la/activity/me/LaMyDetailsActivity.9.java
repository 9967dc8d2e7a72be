package com.zalrara.la.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * @Description: 我的资料
 * 
 */
public class LaMyDetailsActivity extends LaBaseActivity implements OnClickListener {

    public static final int REQUEST_CODE_CROP = 1011;
    public AppHelper appHelper = AppHelper.getInstance();
    EditSessionInfo userInfo;

    private static final char dialogOffset = 1;

    private static final String TAG = "LaMyDetailsActivity";

    int[] centerLocation = new int[2];
    int[] appointmentY = new int[2];

    private ImageView avatarImage;
    private String headDirPath = "/sdcard/lanewhead/";
    private String headFilePath = null;

    private boolean paused = false;

    private Button actionButton;
    private RelativeLayout gift1Layout;
    private RelativeLayout gift2Layout;
    private ImageView gift2Image;
    private TextView headHintText;

    Uri photoUri = null;
    private String cropOutputPath = "";
    private String selectedImagePath;
    private Uri pendingUri = null;
    private Cursor mediaCursor = null;

    private Uri cropUri;

    private Uri photoUri2;

    class DatingItemClickListener implements View.OnClickListener {

        private String datingType;
        private int datingId;

        /**
         * datingType "1" opens the competition detail and "0" the normal one; any other type does
         * nothing. The id is sent as a string extra.
         */
        public DatingItemClickListener(int datingId, String datingType) {
            this.datingId = datingId;
            this.datingType = datingType;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored during a fast double click or while the network is unavailable.
            if (!AppUtils.isFastDoubleClick() && !AppUtils.isNetworkUnavailable(activity)) {
                if ("1".equals(datingType)) {
                    Intent mIntent = new Intent(activity, LaMyDatingDetailCompetitionActivity.class);
                    mIntent.putExtra("datingid", datingId + "");
                    activity.startActivity(mIntent);
                } else if ("0".equals(datingType)) {
                    Intent mIntent = new Intent(activity, LaMyDatingDetailNormalActivity.class);
                    mIntent.putExtra("datingid", datingId + "");
                    activity.startActivity(mIntent);
                }
            }

        }
    }

    /**
     * Bottom sheet offering camera or gallery. The context must be an Activity, because it is cast
     * to read the window manager below.
     */
    public void showHeadSelectDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
        Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button btnPhoto = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AppUtils.isFastClick()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The shot is written to lanewhead.jpg at the external storage root and
                    // reported under request 2. Gallery picks come back under request 1.
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lanewhead.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 2);
                    dialog.dismiss();
                }
            }
        });

        // 从手机图库获取
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 1);
                    } else {
                        activityHelper.showToast("您的系统没有相册哦，请安装！");
                    }
                    dialog.dismiss();
                }
            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick())
                    dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window win = dialog.getWindow();

        WindowManager.LayoutParams p = win.getAttributes();

        win.setGravity(Gravity.TOP);
        p.x = 0;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Gravity is TOP, so y counts from the top edge. Subtracting the measured height puts the
        // sheet flush with the bottom, for example 1920 - 600 = 1320. The UNSPECIFIED measure
        // above gives the view's natural height before it is laid out.
        p.y = AppConstants2.screenHeight - view.getMeasuredHeight();
        p.width = AppConstants2.screenWidth;
        p.height = view.getMeasuredHeight();
        p.alpha = 1.0f;

        win.setAttributes(p);

        // Slides the content up from one full screen height below its place, over 500 ms.
        Animation am = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0.0f);
        am.setDuration(500);
        view.startAnimation(am);

        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void cropHeadImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 21);
        intent.putExtra("aspectY", 26);
        // outputX outputY 是裁剪图片宽高
        int outputX = AppConstants2.screenWidth;
        // Multiplying before dividing keeps the integer division to one step. A 1080-pixel-wide
        // screen gives 1080 * 26 / 21 = 1337, matching the 21:26 aspect above.
        int outputY = (AppConstants2.screenWidth) * 26 / 21;
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        // Each crop gets a new file name from the current time in milliseconds. With return-data
        // false, the cropped image is read back through photoUri, not from the result Intent.
        cropOutputPath = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";
        photoUri = Uri.parse(cropOutputPath);// 保存Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 根据Uri解析出Bitmap资源
     * 
     * @param photoUri
     * @return
     */
    private Bitmap decodeBitmapFromUri(Uri photoUri) {
        // Returns null when the Uri cannot be opened or its content cannot be decoded.
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(photoUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 剪切框之后的bitmap，保存在本地，并替换
     * 
     * @param bmp
     */
    private void saveHeadBitmap(Bitmap bmp) {
        // Nothing is written unless external storage is mounted. The file is always lanewhead.jpg
        // under headDirPath, replacing the previous one at full JPEG quality.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(headDirPath);
            dir.mkdirs();

            // 在指定的路径下创建文件并保存为.jpg
            headFilePath = headDirPath + "lanewhead.jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(headFilePath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 利用流关闭资源
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            activityHelper.showToast("请插入SD卡!");
        }
    }

    private DisplayImageOptions avatarDisplayOptions;

    private void refreshHeadView() {
        // Each endPage value (0, 1, -1, 2) sets the button, image and bottom bar differently. Any
        // other value leaves them as they were.
        if (userInfo.getEndPage() == 0) {
            String headPath = null;

            // A URL stored under PREFS_PICURL_OF_LA takes precedence; getSign() is only the
            // fallback when it is empty.
            if (TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", ""))) {
                headPath = userInfo.getSign();
            } else {
                headPath = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
            }
            Logger.info("uuuj", "我页头像的地址-->" + headPath);
            // A path containing the text 审核 is handled like having no photo: the upload button
            // shows instead of the image.
            if (TextUtils.isEmpty(headPath) || headPath.contains("审核")) {
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
                imageLoader.displayImage(AppUtils.toImageUrl(headPath), avatarImage, avatarDisplayOptions);
                headHintText.setTextColor(resources.getColor(R.color.la_white));
                headHintText.setText(getString(R.string.la_me_text10));
                findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
            }

        } else if (userInfo.getEndPage() == 1) {
            actionButton.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
            // Here too the stored preference URL wins, and getIconUrl() is used only when it is
            // empty.
            if (TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", ""))) {
                imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), avatarImage, avatarDisplayOptions);
            } else {
                imageLoader.displayImage(AppUtils.toImageUrl(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "")), avatarImage,
                        avatarDisplayOptions);
            }
        } else if (userInfo.getEndPage() == -1) {
            findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
        } else if (userInfo.getEndPage() == 2) {
            if (!AppUtils.isEmpty(userInfo.getIconUrl())) {
                actionButton.setVisibility(View.GONE);
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), avatarImage, avatarDisplayOptions);
            } else {
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示图片选择对话框
     * 
     * @param context
     */
    public void showPhotoPickerDialog(Context context, final String privateTag) {
        // Same bottom sheet as showHeadSelectDialog, but the buttons route through privateTag.
        // Only "public" and "private" start anything; any other tag still dismisses the dialog
        // with no action taken.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
        Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button btnPhoto = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick()) {
                    takePhotoTo(privateTag);

                    dialog.dismiss();
                }

            }
        });
        btnPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick()) {
                    pickPhotoFrom(privateTag);

                    dialog.dismiss();
                }

            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick())
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        LayoutParams p = win.getAttributes();
        win.setGravity(Gravity.TOP);
        p.x = 0;
        this.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        p.y = AppConstants2.screenHeight - view.getMeasuredHeight();
        p.width = AppConstants2.screenWidth;
        p.height = view.getMeasuredHeight();
        p.alpha = 1.0f;
        win.setAttributes(p);
        Animation am = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0.0f);
        am.setDuration(500);
        view.startAnimation(am);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * 拍照
     * 
     * @param privateTag
     */
    private void takePhotoTo(String privateTag) {
        String status = Environment.getExternalStorageState();
        try {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Request 100 is the public camera shot and 105 the private one. Any other tag
                // inserts nothing and starts nothing.
                if ("public".equals(privateTag)) {
                    // The camera is given an empty MediaStore row as its output target. With
                    // EXTRA_OUTPUT set, the result Intent need not carry the image, so the Uri is
                    // kept in a field for handlePickResult.
                    photoUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri2);
                    startActivityForResult(intent, 100);
                } else if ("private".equals(privateTag)) {
                    cropUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    startActivityForResult(intent, 105);
                }
            } else {
                Toast.makeText(LaMyDetailsActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(LaMyDetailsActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 从相册选择
     * 
     * @param privateTag
     */
    private void pickPhotoFrom(String privateTag) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Checking for a handler first avoids starting an Intent no app can take. Request 101 is
        // the public pick, 106 the private one.
        if (intent.resolveActivity(getPackageManager()) != null) {
            if ("public".equals(privateTag)) {
                startActivityForResult(intent, 101);
            } else if ("private".equals(privateTag)) {
                startActivityForResult(intent, 106);
            }
        } else {
            activityHelper.showToast("您的系统没有相册哦，请安装！");
        }
    }

    /**
     * 解析相册选择结果
     * 
     * @param requestCode
     * @param data
     * @param privateTag
     */
    private void handlePickResult(int requestCode, Intent data, String privateTag) {
        try {
            if (requestCode == 101 || requestCode == 106) {
                // Gallery results must carry a data Uri; without one the upload stops with a
                // toast.
                if (data == null) {
                    activityHelper.showToast("选择图片文件出错", 1);
                    return;
                }
                if ("public".equals(privateTag)) {
                    photoUri2 = data.getData();
                    if (photoUri2 == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                } else if ("private".equals(privateTag)) {
                    cropUri = data.getData();
                    if (cropUri == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                }

            }

            // Camera results (100, 105) skip the block above and query the content Uri that
            // takePhotoTo stored in photoUri2 or cropUri, so those fields must still hold it when
            // the result arrives.
            try {
                String[] PROJECTION = { MediaStore.Images.Media.DATA };

                if ("public".equals(privateTag)) {
                    mediaCursor = managedQuery(photoUri2, PROJECTION, null, null, null);
                } else if ("private".equals(privateTag)) {
                    mediaCursor = managedQuery(cropUri, PROJECTION, null, null, null);
                }

                if (mediaCursor != null) {
                    int column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // On an empty cursor, getString below throws, and the catch turns that into a
                    // toast.
                    mediaCursor.moveToFirst();
                    selectedImagePath = mediaCursor.getString(column_index);
                }
            } catch (Exception e) {
                Logger.info("LaMyDetailsActivity", "对不起，出错了，请重试111！" + e.toString());
                activityHelper.showToast("对不起，出错了，请重试！", 1);
                e.printStackTrace();
                return;
            }
            // Paths of four characters or fewer are rejected outright. The type is whatever
            // follows the last dot of the whole path, so "/sdcard/my.dir/photo" yields "dir/photo"
            // and is refused.
            if (selectedImagePath != null && selectedImagePath.length() > 4) {
                int index = selectedImagePath.lastIndexOf("/");
                String filename = selectedImagePath.substring(index + 1);
                index = selectedImagePath.lastIndexOf(".");
                if (index > 0) {
                    Logger.info("LaMyDetailsActivity", "index = " + index);
                    String type = selectedImagePath.substring(index
                            + 1);
                    // Extensions are matched ignoring case but passed on as written, so "a.JPG"
                    // uploads with MIME type "image/JPG".
                    if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
                        if ("public".equals(privateTag)) {
                            // Public photos go up as type 0 with the public action name, private
                            // ones as type 1 with the private action name. Only the private path
                            // also logs the upload.
                            uploadHeadPhoto(selectedImagePath, "image/" + type, filename, 0, "com.ralnetia.action_la_up_pics_profile_public");

                        } else if ("private".equals(privateTag)) {
                            uploadHeadPhoto(selectedImagePath, "image/" + type, filename, 1, "com.ralnetia.action_la_up_pics_profile_private");

                            BizUtil.getInstance().uploadLog(activity, AppConstants2.privatePicType + "");

                        }
                    } else {
                        activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                    }
                } else {
                    activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                }
            } else {
                activityHelper.showToast("对不起，您选择的图片文件不正确", 1);
            }
        } catch (Exception e) {
            Logger.info("LaMyDetailsActivity", "对不起，出错了，请重试222！" + e.toString());
            activityHelper.showToast("对不起，出错了，请重试！", 1);
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     * 
     * @param path
     * @param mimeType
     * @param displayName
     * @param type
     * @param actionFilterName
     */
    private void uploadHeadPhoto(String path, String mimeType, String displayName, int type, String actionFilterName) {
        // With no network, nothing is uploaded and no progress dialog is shown.
        if (!AppUtils.isNetworkUnavailable(activity)) {
            showProgressDialog("照片上传中，请稍候……");
            BizUtil.getInstance().uploadPics(activity, "我的生活照", "我的生活照", path, displayName, mimeType, type, actionFilterName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is false only between onResume and onPause.
        paused = false;
        // onPageStart here and onPageEnd in onPause use the same page name and must stay paired.
        MobclickAgent.onPageStart("我的资料");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        MobclickAgent.onPageEnd("我的资料");
        MobclickAgent.onPause(this);
    }

}
