package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.socialize.controller.listener.SocializeListeners;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 他人主页
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements
        View.OnClickListener {

    /**
     * This is replaced by the profile from the info reply once it succeeds. Every access request
     * and log entry reads its code.
     */
    private EditSessionInfo userInfo;// 传递过来的用户信息
    /**
     * This is appended to most action names so that only replies for this page's requests match.
     */
    private String actionSuffix;// action 后缀
    private TextView ageView;
    private TextView sexOpinionText;
    private TextView loveOpinionText;
    private TextView sexOpinionEmpty;
    private TextView loveOpinionEmpty;
    private TextView nativePlaceText;
    private String hiContent;
    private Button backButton;
    private ImageView giftIcon3;
    private TextView giftName1;
    private TextView giftName3;
    private Button shareButton;
    private LinearLayout likesLayout;
    private Button actionButton;
    private String heartState;
    public String mid;
    private RelativeLayout bottomLayout;
    public String avatarUrl;
    public String sex;
    private RelativeLayout callHimLayout;
    private RelativeLayout basicLayoutD;
    private RelativeLayout appointContainer;
    private RelativeLayout giftLayout2;
    private LinearLayout charmLayout2;
    private RelativeLayout qqLayout;

    /**
     * This is cleared whenever a dating list reply arrives.
     */
    private boolean invitedDating;
    /**
     * This is true once the QQ/WeChat contact has been fetched. It stops the rose-access path from
     * requesting it again.
     */
    private boolean hasLoaded;

    /**
     * These arrays are static, so all instances share them. They are indexed by the converted sex
     * opinion and love opinion values.
     */
    private static CheckedOption[] profileOptionsT = null;
    private static CheckedOption[] loveOpinionItems = null;

    /**
     * These flags follow the last access reply for each section.
     */
    private boolean hasSexAccess;
    private boolean hasLoveAccess;
    private boolean hasPhotoAccess;

    SocializeListeners.SnsPostListener snsPostListener;


    /**
     * Turns each server reply broadcast into a handler message. The branch is picked by action
     * name, and the reply's "result" string is mapped to a message code; "0" means success on
     * every action. Some branches also update views or open dialogs here, so this must run on the
     * UI thread. After any branch, the bundle and message are always sent once at the end.
     */
    class OtherPageActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");

            Bundle bundle = new Bundle();
            Message message = handler.obtainMessage();
            try {
                JsonObject jsonObject = new JsonObject(msg);
                String retStr = JsonUtils.getString(jsonObject, "result");
                String actionName = intent.getAction();
                // Actions built with actionSuffix only match replies tagged with this page's
                // suffix. Greet, assistant, call, heart, face compare and short-link actions carry
                // no suffix, so they match whichever page sent the request.
                if (("com.ralnetia.action_la_get_access_wq" + actionSuffix)
                        .equals(actionName)) {// 获取QQ/微信
                    if ("0".equals(retStr)) {
                        // This marks the contact as loaded. The rose-access branches read it to
                        // skip a second access request, and every failure code here resets it to
                        // false.
                        hasLoaded = true;
                        JsonObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        // qq and weixin go into the bundle only when "data" is present. Code 17
                        // can therefore arrive without those keys.
                        if (data != null) {
                            String qq = JsonUtils.getString(data, "qq");
                            String weixin = JsonUtils.getString(data, "weixin");
                            bundle.putString("qq", qq);
                            bundle.putString("weixin", weixin);
                        }
                        // The log entry is "type,code,flag", where the flag is 1 for granted and 0
                        // for refused. Every access branch logs once per reply, whichever result
                        // code came back.
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",1");
                        message.what = 17;
                    } else if ("13".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        AppUtils.createDialog(
                                "",
                                activity.getResources().getString(
                                        R.string.la_beans_not_enough_wq),
                                resources.getString(
                                        R.string.la_buy_beans_now), "",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent yure = new Intent(activity,
                                                LaCoinsExchangeActivity.class);
                                        yure.putExtra("topage", "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context,
                                R.layout.la_custom_dialog_with_closebtn, null).show();
                    } else if ("6".equals(retStr)) {
                        hasLoaded = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_contact)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        message.what = 18;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_homepage_get_access_video" + actionSuffix).equals(actionName)) {
                    if ("0".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",1");
                        message.what = 41;
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",0");
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_video)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        message.what = 42;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_photo" + actionSuffix)
                        .equals(actionName)) {// 获取查看照片的权限
                    if ("0".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",1");
                        // hasPhotoAccess follows the last photo reply: true only for "0", false
                        // for every failure code.
                        hasPhotoAccess = true;
                        message.what = 19;
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",0");
                        hasPhotoAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_photos)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",0");
                        hasPhotoAccess = false;
                        message.what = 20;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_greet".equals(actionName)) {// 打招呼
                    if ("0".equals(retStr)) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_assistant_other"
                        .equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 3;
                    } else {
                        message.what = 4;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_call".equals(actionName)) {// 打电话
                    if ("0".equals(retStr)) {
                        message.what = 5;
                    } else if ("24".equals(retStr)) {
                        message.what = 8;
                    } else if ("25".equals(retStr)) {
                        message.what = 7;
                    } else {
                        message.what = 6;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_other_others_info" + actionSuffix).equals(actionName)) {// 获取其他用户的信息
                    if ("0".equals(retStr)) {
                        Logger.info("TrendView", "获取用户信息成功");
                        message.what = 9;
                        // On success the profile from the intent replaces userInfo for the whole
                        // page. Every later log line, access request and CallRecord reads this
                        // object.
                        userInfo = (EditSessionInfo) intent
                                .getSerializableExtra("lauserinfo");
                        heartState = intent.getStringExtra("isheart");
                        hiContent = userInfo.getHint();
                        Logger.info("LaOther", "hi信内容-->" + hiContent);
                        // A null hint is turned into "" so later code can use hiContent without a
                        // null check.
                        if (hiContent == null) {
                            hiContent = "";
                        }
                        try {
                            Logger.info("textlog", "是否心动===" + heartState);
                        } catch (Exception ex) {

                        }
                        // The like icon is only set to the pressed state here. A heartState other
                        // than "1" leaves whatever icon the layout already shows.
                        if ("1".equals(heartState)) {// 已点过赞
                            findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_pressed);
                        }
                    } else if ("6".equals(retStr)) {
                        message.what = 13;
                    } else {
                        message.what = 10;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix).equals(actionName)) {// 开通聊天
                    if ("0".equals(retStr)) {
                        // Codes 11 and 12 both carry the server reason, so the handler can show it
                        // on success as well as failure.
                        message.what = 11;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        message.what = 12;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite" + actionSuffix).equals(actionName)) {
                    // The "mid" value is put in the bundle before the result check, so codes 14,
                    // 15 and 16 all carry it. The contact variant below sends the same codes
                    // without "mid".
                    bundle.putString("mid",
                            JsonUtils.getString(jsonObject, "mid"));
                    if ("0".equals(retStr)) {
                        message.what = 14;
                    } else if ("39".equals(retStr)) {
                        message.what = 16;
                    } else {
                        message.what = 15;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite_contact" + actionSuffix)
                        .equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 14;
                    } else if ("39".equals(retStr)) {
                        message.what = 16;
                    } else {
                        message.what = 15;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite_authority_id" + actionSuffix).equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 22;
                    } else if ("39".equals(retStr)) {
                        message.what = 23;
                    } else {
                        message.what = 24;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.equals("com.ralnetia.action_la_heart_homepage")) {// 点赞
                    if (retStr.equals("0")) {
                        // A successful like updates heartState and the icon right away, so the
                        // page shows the liked state without reloading.
                        heartState = "1";
                        activityHelper.showToast("心动成功");
                        findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_pressed);
                    } else if (retStr.equals("8")) {
                        activityHelper.showToast("不能对自己心动哦");
                    } else {
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.equals("com.ralnetia.action_la_face_compare_homepage"))
                {
                    if (retStr.equals("0")) {
                        // Success forwards the whole raw reply, not just one field.
                        message.what = 121;
                        bundle.putString("msg", msg);
                    } else {
                        message.what = 122;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_get_short_addr_other1"
                        .equals(intent.getAction()))// 获取短链接
                {
                    if ("0".equals(retStr)) {
                        String shortUrl = JsonUtils.getString(jsonObject,
                                "shorturl");
                        String sharetype = intent.getStringExtra("sharetype");
                        Logger.info("LaOther", "短链接地址-->" + shortUrl);
                        message.what = 118;
                        // An empty short link or share type is sent as "", so the handler never
                        // reads null for these keys.
                        bundle.putString("msg",
                                TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
                        bundle.putString("sharetype",
                                TextUtils.isEmpty(sharetype) ? "" : sharetype);
                    } else {
                        message.what = 119;
                        // This uses jsonObject.getString, not JsonUtils. Anything it throws ends
                        // in the outer catch, not in code 119.
                        bundle.putString("msg", jsonObject.getString("reason"));
                    }
                } else if ("com.ralnetia.action_la_get_short_addr_other2"
                        .equals(intent.getAction()))// 获取短链接
                {
                    if ("0".equals(retStr)) {
                        String shortUrl = JsonUtils.getString(jsonObject,
                                "shorturl");
                        String sharetype = intent.getStringExtra("sharetype");

                        // This is the same handling as other1, but it uses codes 123 and 124 so
                        // the handler can tell the two share entry points apart.
                        message.what = 123;
                        bundle.putString("msg",
                                TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
                        bundle.putString("sharetype",
                                TextUtils.isEmpty(sharetype) ? "" : sharetype);
                    } else {
                        message.what = 124;
                        bundle.putString("msg", jsonObject.getString("reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_love_opinion" + actionSuffix).equals(actionName)) {// 获取查看爱情宣言的权限
                    if ("0".equals(retStr)) {
                        hasLoveAccess = true;
                        // The love opinion index comes from userInfo.getWeight(). This field is
                        // not a body measure here.
                        int index = AppUtils.toLoveOpinionIndex(userInfo.getWeight());
                        // The index is usable only in the range 0 to length-1. Anything else,
                        // including -1 for an unknown value, shows the empty placeholder instead
                        // of the text. loveOpinionItems must be filled before this reply arrives,
                        // because reading its length would otherwise throw into the outer catch.
                        if (index <= -1 || index >= loveOpinionItems.length) {
                            loveOpinionEmpty.setVisibility(View.VISIBLE);
                            loveOpinionText.setVisibility(View.GONE);
                        } else {
                            loveOpinionEmpty.setVisibility(View.GONE);
                            loveOpinionText.setVisibility(View.VISIBLE);
                            loveOpinionText
                                    .setText(loveOpinionItems[index].getText());
                        }
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",1");
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoveAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_love)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent yure = new Intent(
                                                activity,
                                                LaOpenVipByCoinActivity.class);
                                        yure.putExtra("topage",
                                                "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                null).show();
                    } else {
                        hasLoveAccess = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",0");
                        // Failure codes other than "6" show the server reason as a toast. Nothing
                        // is sent to the handler.
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_sex_opinion" + actionSuffix).equals(actionName)) {// 获取查看性观点的权限
                    if ("0".equals(retStr)) {
                        hasSexAccess = true;
                        // The sex opinion index comes from userInfo.getPriority(). It is checked
                        // against profileOptionsT in the same way as the love opinion.
                        int r = AppUtils.toSexOpinionIndex(userInfo.getPriority());
                        // An index of -1 or below, or past the end of profileOptionsT, shows the
                        // empty placeholder. profileOptionsT must already be filled.
                        if (r <= -1 || r >= profileOptionsT.length) {
                            sexOpinionText.setVisibility(View.GONE);
                            sexOpinionEmpty.setVisibility(View.VISIBLE);
                        } else {
                            sexOpinionEmpty.setVisibility(View.GONE);
                            sexOpinionText.setVisibility(View.VISIBLE);
                            sexOpinionText.setText(profileOptionsT[r].getText());
                        }
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",1");
                    } else if ("6".equals(retStr)) {// 权限不足
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",0");
                        hasSexAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_sex)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent yure = new Intent(
                                                activity,
                                                LaOpenVipByCoinActivity.class);
                                        yure.putExtra("topage",
                                                "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                null).show();
                    } else {
                        hasSexAccess = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",0");
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.contains("com.ralnetia.action_la_homepage_get_rose_access")) {
                    // Exceptions in this branch are swallowed silently. Nothing is sent with a
                    // code, so the handler gets what 0.
                    try {
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        if (retStr.equals("0")) {
                            // hasLoaded is true only after a successful QQ/WeChat reply. This
                            // check stops a rose-access success from asking for the contact again
                            // once it has been shown.
                            if (!hasLoaded) {
                                BizUtil.getInstance().getAccess(userInfo.getCode(),
                                        "1", activity,
                                        "com.ralnetia.action_la_get_access_wq"
                                                + actionSuffix, "", "");
                            }
                        } else if (retStr.equals("6")) {
                            // The default text is used only when the server sends no reason. For
                            // codes 108 and 109 below, no dialog opens at all when the reason is
                            // empty.
                            String r = "";
                            if (TextUtils.isEmpty(reason)) {
                                r = "解锁需要1朵玫瑰花\n您暂时没有玫瑰花\n（开通会员每天最多赠送20朵）";
                            } else {
                                r = reason;
                            }
                            // Real line breaks in the dialog text become the two characters
                            // backslash and n before they reach createDialog. The fallback text
                            // above is written with real breaks for that reason.
                            AppUtils
                                    .createDialog(resources
                                                    .getString(R.string.mo_home_succ_title),
                                            r.replace("\n", "\\n"),
                                            resources
                                                    .getString(R.string.la_unlock_now),
                                            resources
                                                    .getString(R.string.la_let_me_think),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent in = new Intent(
                                                            activity,
                                                            LaOpenVipByCoinActivity.class);
                                                    in.putExtra("topage",
                                                            "12004");
                                                    startActivity(in);
                                                    // After sending the user to the VIP page, this page
                                                    // closes. The 108, call "6", 113 and 114 dialogs do
                                                    // the same. Dialogs that go to the coin or VIP page
                                                    // from the access branches leave the page open.
                                                    finish();
                                                }
                                            }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                    null).show();
                        } else if (retStr.equals("108")) {
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_unlock_tomorrow),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if (retStr.equals("109")) {
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_view_now),
                                                resources
                                                        .getString(R.string.la_let_me_think),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // The check runs again at click time, because a
                                                        // QQ/WeChat reply may have arrived while the dialog
                                                        // was open.
                                                        if (!hasLoaded) {
                                                            BizUtil.getInstance()
                                                                    .getAccess(
                                                                            userInfo.getCode(),
                                                                            "1", activity,
                                                                            "com.ralnetia.action_la_get_access_wq"
                                                                                    + actionSuffix,
                                                                            "", "");
                                                        }
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else {
                            activityHelper.showToast(reason);
                        }
                    } catch (Exception ex) {

                    }
                } else if (("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_HOMEPAGE" + actionSuffix).equals(actionName)) {
                    // Exceptions here are swallowed so that a failed dialog does not reach the
                    // outer catch and its error toast. Whatever code was already set is still
                    // sent.
                    try {
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        if (retStr.equals("0")) {
                            // message.what is set before any dialog is built. So if the inner
                            // catch swallows an exception, the handler still gets the code for the
                            // result.
                            message.what = 34;
                            // The chat request is sent only when AppUtils.isBusy is false. Its
                            // reply comes back on the invite_open_chat_homepage action handled
                            // above as codes 11 and 12. Code 34 is sent whether or not the request
                            // went out.
                            if (!AppUtils.isBusy(activity)) {

                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                // The CallRecord takes its timestamp from the device clock in
                                // "yyyy-MM-dd HH:mm:ss" form. Width, height and code are turned
                                // into strings by appending "". The remaining arguments must keep
                                // the order the constructor expects.
                                AppUtils.requestOpenChat(new CallRecord(
                                                userInfo.getThumbUrl(), userInfo.getIconUrl(),
                                                sdf.format(new Date()), userInfo.getWidth() + "",
                                                userInfo.getTag(), userInfo.getHeight() + "", false, 2,
                                                userInfo.getOrder(), userInfo.getCode() + "", avatarUrl,
                                                userInfo.getSortKey(), userInfo.getRevision(), 1),
                                        activity,
                                        "com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix, "12004");
                            }
                        } else if ("115".equals(retStr)) {
                            // Each call-access code also opens its own dialog, but only when the
                            // server sent a reason. With an empty reason, only the handler code is
                            // sent.
                            message.what = 39;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_call_now),
                                                resources
                                                        .getString(R.string.la_let_me_think),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        if (!AppUtils.isBusy(activity)) {
                                                            SimpleDateFormat sdf = new SimpleDateFormat(
                                                                    "yyyy-MM-dd HH:mm:ss");
                                                            AppUtils.requestOpenChat(new CallRecord(
                                                                            userInfo.getThumbUrl(), userInfo.getIconUrl(),
                                                                            sdf.format(new Date()), userInfo.getWidth() + "",
                                                                            userInfo.getTag(), userInfo.getHeight() + "", false, 2,
                                                                            userInfo.getOrder(), userInfo.getCode() + "", avatarUrl,
                                                                            userInfo.getSortKey(), userInfo.getRevision(), 1),
                                                                    activity,
                                                                    "com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix, "12004");
                                                        }
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("6".equals(retStr)) {// 您还不是vip用户
                            message.what = 35;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_me_open_vip4),
                                                resources
                                                        .getString(R.string.la_giveup_fate),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent yure = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        yure.putExtra("topage",
                                                                "12004");
                                                        startActivity(yure);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("113".equals(retStr)) {
                            message.what = 37;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_call_tomorrow),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("114".equals(retStr)) {
                            message.what = 36;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_giveup_fate),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if (retStr.equals("116")) {
                            // "116" offers a single button with no click action. The dialog simply
                            // closes.
                            message.what = 40;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_call_tomorrow),
                                                "", null, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else {
                            // Unknown call-access codes show the reason as a toast and send code
                            // 38.
                            message.what = 38;
                            activityHelper.showToast(reason);
                        }
                    } catch (Exception ex) {

                    }
                } else if (("com.ralnetia.action_la_dating_list_mine" + actionSuffix).equals(actionName)) {
                    // The progress dialog is closed and invitedDating is reset before the result
                    // is read. This happens on success, failure and parse errors alike, so another
                    // dating request is possible afterwards.
                    dismissProgressDialog();
                    invitedDating = false;
                    try {
                        String retStr1 = JsonUtils.getString(jsonObject,
                                "result");

                        Logger.info("ttt", "retStr ====" + retStr1
                                + "  返回内容===" + jsonObject.toString());

                        // Success passes the raw reply string, not just the reason, so the handler
                        // can parse the dating list itself. Only "-99" carries a reason; other
                        // failures send code 126 with no msg.
                        if (retStr1.equals("0")) {
                            message.what = 127;
                            bundle.putString("msg", msg);
                        } else if (retStr1.equals("-99")) {
                            bundle.putString("msg",
                                    JsonUtils.getString(jsonObject, "reason"));
                            message.what = 126;
                        } else {
                            message.what = 126;
                        }
                    } catch (Exception e) {
                        message.what = 126;
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
                activityHelper.showTimedToast("对不起，出错了", 0);
            }

            // This runs on every path, even when the outer catch has fired. Branches that never
            // set message.what (heart, love/sex opinion, rose access) still send a message with
            // what 0, so the handler must ignore code 0.
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }
}
