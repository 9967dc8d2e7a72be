package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.love.LaFaceCompareActivity;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.socialize.controller.listener.SocializeListeners;
import app.util.AppUtils;
import app.util.BizUtil;

/**
 * 其他人个人首页
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

    private ImageView defaultHeadImage;
    private Button uploadHeadButton;
    private LinearLayout ageGenderLayout;
    private ImageView bottomImage;
    private Button actionButton;
    private RelativeLayout charmRowLayout;
    private RelativeLayout loveOpinionLayout;
    private RelativeLayout sexOpinionLayout;
    private RelativeLayout charmLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout baseInfoLayoutA;
    private RelativeLayout baseInfoLayoutB;
    private RelativeLayout educationLayout;
    private RelativeLayout educationLayoutB;
    private RelativeLayout carLayout;
    private RelativeLayout educationLayoutD;
    private RelativeLayout educationLayoutE;
    private RelativeLayout ageLayout;
    private RelativeLayout basicLayoutB;
    private RelativeLayout addrLayout;
    private RelativeLayout basicLayoutD;
    private RelativeLayout basicLayoutE;
    private RelativeLayout basicLayoutF;
    private RelativeLayout featureInfoLayoutA;
    private RelativeLayout featureInfoLayoutB;
    private RelativeLayout featureInfoLayoutC;
    private RelativeLayout carLayout2;
    private RelativeLayout loadingLayout;
    private RelativeLayout authorityLayout;
    private RelativeLayout authorityDescLayout;
    private ImageView bottomMaleImage;
    private EditSessionInfo userInfo;
    private ImageView photoImage;
    private boolean invitedDating;
    private RelativeLayout datingDetailsLayout;
    private Button backButton;
    private RelativeLayout callHimLayout;
    private Button sendButton;
    private String targetUid;
    private boolean canContact;
    public String nickName;
    public String avatarUrl;
    public String sex;
    public String avatarUrl2;
    private String heartState;
    private String hiContent; //打招呼内容
    private String dialogWidth;
    private String animOffset;
    private String fromPage;
    private String actionSuffix;
    SocializeListeners.SnsPostListener postListener;
    SocializeListeners.SnsPostListener otherPostListener;

    /**
     * Puts the page into its "no such user" state. Every section is hidden and the loading text
     * becomes a tap target that leaves the screen. A section added to the layout later has to be
     * hidden here as well, or it will show on top of the error view.
     */
    private void showUserNotFound() {
        findViewById(R.id.scrollview).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_loading)).setText("\u672a\u67e5\u8be2\u5230\u7528\u6237\u4fe1\u606f\uff0c\u70b9\u6b64\u8fd4\u56de");
        findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitOnFailure();
            }
        });
        loadingLayout.setVisibility(View.GONE);

        defaultHeadImage.setVisibility(View.VISIBLE);
        uploadHeadButton.setVisibility(View.GONE);
        ageGenderLayout.setVisibility(View.GONE);
        findViewById(R.id.la_photo_list).setVisibility(View.GONE);
        findViewById(R.id.split_authority).setVisibility(View.GONE);
        authorityLayout.setVisibility(View.GONE);
        authorityDescLayout.setVisibility(View.GONE);

        findViewById(R.id.split_dating).setVisibility(View.GONE);
        findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
        findViewById(R.id.tv_dating_empty).setVisibility(View.GONE);
        findViewById(R.id.ll_dating).setVisibility(View.GONE);

        findViewById(R.id.split_gift).setVisibility(View.GONE);
        findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
        findViewById(R.id.rl_gift_info).setVisibility(View.GONE);

        findViewById(R.id.split_label).setVisibility(View.GONE);
        findViewById(R.id.la_rl_label).setVisibility(View.GONE);
        findViewById(R.id.la_labels).setVisibility(View.GONE);


        findViewById(R.id.split_dubai).setVisibility(View.GONE);
        findViewById(R.id.la_rl_dubai).setVisibility(View.GONE);
        findViewById(R.id.la_userinfo_dubai).setVisibility(View.GONE);

        findViewById(R.id.split_contact).setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        baseInfoLayoutA.setVisibility(View.GONE);
        baseInfoLayoutB.setVisibility(View.GONE);
        findViewById(R.id.split_base_info).setVisibility(View.GONE);
        findViewById(R.id.la_rl_uid).setVisibility(View.GONE);


        basicLayoutB.setVisibility(View.GONE);
        ageLayout.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        basicLayoutD.setVisibility(View.GONE);
        basicLayoutE.setVisibility(View.GONE);
        basicLayoutF.setVisibility(View.GONE);
        findViewById(R.id.split_education).setVisibility(View.GONE);
        educationLayout.setVisibility(View.GONE);
        educationLayoutB.setVisibility(View.GONE);
        carLayout.setVisibility(View.GONE);
        educationLayoutD.setVisibility(View.GONE);
        educationLayoutE.setVisibility(View.GONE);
        carLayout2.setVisibility(View.GONE);

        findViewById(R.id.split_feature).setVisibility(View.GONE);
        featureInfoLayoutA.setVisibility(View.GONE);
        featureInfoLayoutB.setVisibility(View.GONE);
        charmRowLayout.setVisibility(View.GONE);
        featureInfoLayoutC.setVisibility(View.GONE);
        loveOpinionLayout.setVisibility(View.GONE);
        sexOpinionLayout.setVisibility(View.GONE);
        charmLayout.setVisibility(View.GONE);

        photoImage.setVisibility(View.GONE);

        // The bottom bars are made INVISIBLE rather than GONE, so they keep their space and the
        // layout around them does not jump.
        bottomMaleImage.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
        findViewById(R.id.load_error).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_gap).setVisibility(View.GONE);
        findViewById(R.id.la_userinfo_bottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.la_userinfo_bottom_female).setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) leaves the screen, so holding the key does
        // not fire exitOnFailure many times. Returning true consumes the key, so the default back
        // handling does not also run. All other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitOnFailure();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadDatingList() {
        showProgressDialog("\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u2026");
        // Requests page 1 with 12 items. The reply comes back under this action name plus
        // actionSuffix, so whatever listens for it must use the same suffixed name.
        BizUtil.getInstance().requestDatingList(activity, 1, 12, "", -1, "", "", "com.ralnetia.action_la_dating_list_mine" + actionSuffix);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped for every button handled below.
        if (AppUtils.isFastDoubleClick()) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.iv_zan:
                    // A targetUid of "-1" is treated as "no user". Each action that needs a target
                    // checks it first.
                    if (!"-1".equals(targetUid)) {
                        if (userInfo == null) {
                            toastUtil.show("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(avatarUrl)) {
                            toastUtil.show("\u4e0d\u80fd\u5bf9\u81ea\u5df1\u5fc3\u52a8\u54e6");
                            return;
                        } else if ("1".equals(heartState)) {
                            toastUtil.show("\u60a8\u5df2\u5fc3\u52a8\u8fc7\u54e6");
                        } else {
                            // The flag defaults to true and is cleared right after the first hint,
                            // so the hint shows once per stored preferences.
                            if (PrefsDataProvider.getPrefBoolean(activity, "PREFS_IS_FRIST_HEART_IN_OF_LA", true)) {
                                toastUtil.showForDuration(getString(R.string.la_heart_frist), 3000);
                                PrefsDataProvider.setPrefBoolean(activity, "PREFS_IS_FRIST_HEART_IN_OF_LA", false);
                            }
                            BizUtil.getInstance().sendHeart(activity, targetUid, 1);
                            // The event string is STAT_HEART, the target uid and the page code,
                            // joined by commas. For example, a target of "1001" gives STAT_HEART +
                            // ",1001,12004".
                            BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_HEART + "," + targetUid + ",12004");
                        }
                    } else {
                        toastUtil.show("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                    break;
                case R.id.iv_lovers_match:
                    if (!"-1".equals(targetUid)) {
                        if (userInfo == null) {
                            toastUtil.show("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(avatarUrl)) {
                            toastUtil.show("\u4e0d\u80fd\u548c\u81ea\u5df1\u5339\u914d\u54e6");
                            return;
                        } else if ("0".equals(nickName)) {
                            toastUtil.show(resourceText.getString(R.string.la_wait_check_hint_lovers_match));
                            return;
                        } else if (("1".equals(nickName) && !TextUtils.isEmpty(avatarUrl2))
                                || ("2".equals(nickName) && !TextUtils.isEmpty(avatarUrl2))) {
                            // The viewer's own picture is not enough. The target also needs a
                            // picture before the comparison screen opens.
                            if (TextUtils.isEmpty(userInfo.getPicUrl())) {
                                toastUtil.show(resourceText.getString(R.string.la_no_head_hint_lovers_match1));
                            } else {

                                Intent intent = new Intent(activity, LaFaceCompareActivity.class);
                                intent.putExtra("fromUid", avatarUrl);
                                intent.putExtra("fromSex", sex);
                                intent.putExtra("fromPicUrl", avatarUrl2);
                                intent.putExtra("toUserInfo", userInfo);
                                startActivity(intent);


                                // This event puts ";" before the uid, while the other events on
                                // this screen use "," throughout.
                                BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_LOVERS_MATCH + ",12004;" + userInfo.getUid());

                            }
                        } else {
                            showNoHeadDialog(activity);
                        }

                    } else {
                        toastUtil.show("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }

                    break;
                case R.id.la_user_profile_head:
                    if ("12001".equals(fromPage)) {//来源为12001时，点击头像区域返回
                        exitOnFailure();
                    }
                    break;
                case R.id.la_userinfo_head:
                case R.id.la_userinfo_ll_back:
                case R.id.la_userinfo_back:
                    exitOnFailure();
                    break;
                case R.id.la_hiormsg_rl:
                case R.id.la_btn_hiormsg: /* --- 打招呼--- */
                case R.id.la_hiormsg_rl_female:
                case R.id.la_btn_hiormsg_female: {

                    // Messaging needs both a real target and canContact. When canContact is false,
                    // the same "does not exist" toast is shown as for a missing user.
                    if (!"-1".equals(targetUid) && canContact) {
                        if (userInfo == null) {
                            toastUtil.show("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(avatarUrl)) {
                            toastUtil.show("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u53d1\u9001\u79c1\u4fe1\u54e6");
                            return;
                        } else if (!AppUtils.isContactRestricted(activity)) {
                            Intent intent = new Intent(LaOthersHomePageActivity.this, LaMessageDetailActivity.class);
                            intent.putExtra("toUid", targetUid);
                            intent.putExtra("messageType", "1001");
                            intent.putExtra("nickname", userInfo.getNickname());
                            intent.putExtra("picurl", userInfo.getPicUrl());
                            intent.putExtra("province", userInfo.getProvince());
                            intent.putExtra("sex", userInfo.getSex());
                            intent.putExtra("frompage", "12004");
                            // Age and height are concatenated with "", so they travel as strings,
                            // not numbers.
                            intent.putExtra("age", "" + userInfo.getAge());
                            intent.putExtra("height", "" + userInfo.getHeight());
                            intent.putExtra("photos", userInfo.getPhotos());
                            intent.putExtra("hicontent", hiContent);
                            intent.putExtra("income", userInfo.getIncome());
                            // Request code 999 is how the result of the message screen is
                            // recognised.
                            startActivityForResult(intent, 999);
                        }
                    } else {
                        toastUtil.show("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                }
                break;

                case R.id.la_callhim_rl:
                case R.id.la_btn_callhim:
                case R.id.la_callhim_rl_female:
                case R.id.la_btn_callhim_female: {
                    if (!"-1".equals(targetUid) && canContact) {
                        if (userInfo == null) {
                            toastUtil.show("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (TextUtils.isEmpty(avatarUrl)) {
                            toastUtil.show("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                        } else if (targetUid.equals(avatarUrl)) {
                            toastUtil.show("\u4e0d\u80fd\u548c\u81ea\u5df1\u79c1\u804a\u54e6");
                            return;
                        } else if (!AppUtils.isContactRestricted(activity)) {
                            // A null uid is written as an empty string in the event, while
                            // requestCallAccess below receives the uid unchanged.
                            BizUtil.getInstance().reportEvent(
                                    activity,
                                    AppConstants2.STAT_CALL + "," + "12004" + ","
                                            + (userInfo.getUid() == null ? "" : userInfo.getUid()));
                            // The access result returns under this action name plus actionSuffix,
                            // so the listener must use the same suffixed name.
                            BizUtil.getInstance().requestCallAccess(userInfo.getUid(), "5", activity, "com.ralnetia.ACTION_LA_GET_ACCESS_CALL_HOMEPAGE" + actionSuffix,
                                    "", "");
                        }
                    } else {
                        toastUtil.show("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                }
                break;
                case R.id.la_recommend: {
                    if (userInfo == null) {
                        toastUtil.show("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                        return;
                    } else {

                        BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_RECOMMEND + "," + userInfo.getUid() + "," + "1");    //点击推荐设值为1
                        // Despite its name, dialogWidth here carries the share mode, "recommend",
                        // into prepareShareContent.
                        dialogWidth = "recommend";
                        prepareShareContent(dialogWidth);
                    }
                }
                break;
                case R.id.la_tv_report: {
                    // Reporting only needs targetUid, so unlike the other actions it does not
                    // require userInfo.
                    if (targetUid.equals(avatarUrl)) {
                        toastUtil.show("\u4e0d\u80fd\u4e3e\u62a5\u81ea\u5df1\u54e6");
                        return;
                    } else {
                        Intent intent = new Intent(activity, LaReportStatementActivity.class);
                        intent.putExtra("touid", targetUid);
                        startActivity(intent);

                    }
                }
                break;
                case R.id.la_invite_dating_rl_female:
                case R.id.la_btn_invite_female: //邀约约会
                    // The flag is set before loading starts, so repeated taps while the list loads
                    // do not send a second request.
                    if (!invitedDating) {
                        invitedDating = true;
                        loadDatingList();
                    }
                    break;
                case R.id.la_userinfo_invite_upload_head:
                    inviteWithPhoto();
                    break;
            }
        }
    }

    /**
     * Shows a full-screen prompt for users without a usable head picture. A touch anywhere on the
     * root view, the close icon or the upload button closes it.
     */
    public void showNoHeadDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_lovers_match_nohead, null);

        view.setOnTouchListener(new View.OnTouchListener() { // 填充整个屏幕透明背景，点击空白处关闭dialog
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dialog.dismiss();
                dialog.cancel();
                return true;
            }

        });

        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.la_ll_match_nohead);
        // An alpha of 0x26 is 38 out of 255, so the backdrop is black at about 15% opacity.
        llRoot.setBackgroundColor(Color.argb(0x26, 0, 0, 0));
        ImageView close = (ImageView) view.findViewById(R.id.la_nohead_close);
        Button button = (Button) view.findViewById(R.id.la_nohead_upload_now);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LaHeadEditActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("picurl", "");
                intent.putExtra("frompage", "12004");
                // If no sex preference is stored, 1 is sent.
                intent.putExtra("sex", PrefsDataProvider.getPrefIntOrDefault(context, "PREFS_SEX_OF_LA", 1));
                // Request code 1003 identifies the return from the head editor. The dialog is
                // closed after the editor is started.
                startActivityForResult(intent, 1003);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity with x and y at 0, together with the stored screen width and height, makes
        // the window cover the whole screen. If those sizes have not been set before this runs,
        // the window has no size.
        window.setGravity(Gravity.TOP);
        params.x = 0;
        params.y = 0;
        params.width = AppConstants2.screenWidth; // 宽度
        params.height = AppConstants2.screenHeight; // 高度
        params.alpha = 1.0f; // 透明度
        window.setAttributes(params);//窗口的属性
        // The content slides up from a full screen height below to its final place over 500 ms.
        TranslateAnimation translate = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
        translate.setDuration(500); // 整个动画持续的时间
        view.startAnimation(translate);//自定义view动画
        dialog.show();//显示对话框

        // The cancel listener is attached after show, so it only covers cancels that happen after
        // this point.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

    }

    /**
     * 打开约会的发布界面，先弹出提示
     */
    private void openDatingRelease() {
        // The hint flag defaults to false, so the hint dialog appears until that preference is set
        // to true.
        if (!PrefsDataProvider.getPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", false)) {
            final String ruleContent = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule", "");
            final String ruleTitle = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule_title", "");
            // Stored rule text and title take priority. When either is empty, the bundled string
            // is used instead.
            final String hintContent = TextUtils.isEmpty(ruleContent) ? resourceText.getString(R.string.la_dating_release_hint) : ruleContent;
            final String hintTitle = TextUtils.isEmpty(ruleTitle) ? resourceText.getString(R.string.la_dating_release_hint_title) : ruleTitle;
            AppUtils.createCheckboxDialog(hintTitle,
                    hintContent, resourceText.getString(R.string.la_i_know), "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                            startActivity(intent);
                            // The new screen enters with top_in and no exit animation (0). Both
                            // branches start it the same way and must be kept in step.
                            activity.overridePendingTransition(R.anim.top_in, 0);
                        }
                    }, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn_checkbox, resourceText.getString(R.string.la_not_remind_any_more), true, handler, 255, 254, true).show();
        } else {
            Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.top_in, 0);
        }
    }

}
