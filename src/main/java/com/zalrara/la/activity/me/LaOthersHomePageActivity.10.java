package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.dating.LaMyDatingViewPagerActivity;
import com.zalrara.la.activity.gift.LaSendGiftActivityNew;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.NetworkUtil;

/**
 * 他人主页:
 */

public class LaOthersHomePageActivity extends LaBaseActivity implements OnClickListener {
    private RelativeLayout femaleInviteDatingLayout;
    private Button backButton;
    private RelativeLayout appointContainer;
    private Button appointButton;
    public String avatarUrl;
    public String myUid;
    public String sex;
    private TextView heightText;
    private EditSessionInfo userInfo;
    private String dialogWidth, animOffset;
    private List<CheckedOption> cityList;
    private UserInfo myInfo;
    private String targetUid;
    private String requestId;
    private RelativeLayout callHimLayout;
    private int inviteTotal;
    private int inviteMeCount;
    private int coinCount;
    private int appointCount5;
    private int appointCount6;
    private int appointCount7;
    private int appointCount8;
    private String actionSuffix;
    private Button sendButton;
    private TextView giftName3;
    private boolean hasLoaded;
    private UMImage shareImage;
    private String shareTitle;

    //分享的回调接口
    SocializeListeners.SnsPostListener shareListener;

    SocializeListeners.SnsPostListener shareListener2;

    /**
     * 显示分享对话框
     */
    public void showShareDialog(final Context context, String titleStr, final UMImage shareImage, String messageStr, final String url, final String shareThumb, final String shareFrom) {
        // Builds the invite/share sheet. The three counters come from the inviteTotal,
        // inviteMeCount and coinCount fields as they are when the sheet opens. titleStr,
        // shareImage, messageStr and shareThumb are not read here.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_invite_dlog, null);
        TextView messageText = (TextView) view.findViewById(R.id.tv_message);
        TextView qqText = (TextView) view.findViewById(R.id.tv_qq);
        TextView weixinText = (TextView) view.findViewById(R.id.tv_weixin);
        TextView friendsText = (TextView) view.findViewById(R.id.tv_friends);
        ImageView messageImg = (ImageView) view.findViewById(R.id.la_share_message);
        ImageView qqImg = (ImageView) view.findViewById(R.id.la_share_qq);
        ImageView weixinImg = (ImageView) view.findViewById(R.id.la_share_weixin);
        ImageView friendsImg = (ImageView) view.findViewById(R.id.la_share_friends);
        ImageView mTitleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);
        ImageView mTitleLineRight = (ImageView) view.findViewById(R.id.title_line_right);

        final TextView shareUrl = (TextView) view.findViewById(R.id.la_invite_hint5);
        TextView shareTotalText = (TextView) view.findViewById(R.id.la_invite_total_hint);
        TextView shareMe = (TextView) view.findViewById(R.id.la_invite_me_hint);
        TextView otherCount = (TextView) view.findViewById(R.id.la_invite_other_hint);
        shareTotalText.setText(String.format(ResourceText.getString(R.string.invite_total_hint), inviteTotal));
        shareMe.setText(String.format(ResourceText.getString(R.string.invite_me_hint), inviteMeCount));
        otherCount.setText(String.format(ResourceText.getString(R.string.invite_other_hint), coinCount));
        // The link is shown underlined through HTML. The copy handler below reads
        // shareUrl.getText().toString(), which returns the plain url without the markup.
        shareUrl.setText(Html.fromHtml("<u>" + url + "</u>"));
        shareUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(url, getApplicationContext(), true);
            }
        });

        view.findViewById(R.id.la_invite_hint4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl.getText().toString());
                activityHelper.a("链接已复制到剪贴板");
            }
        });

        mTitleLineLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        mTitleLineRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        messageImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every channel button goes through requestShortUrl. The channel code it passes
                // ("sm", "tx_qq", "wx_friend", "wx_quan") becomes the _invitedway value.
                requestShortUrl(shareFrom, "sm", url);
            }
        });

        qqImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ is only offered when installed. Otherwise an upload log is sent whose second
                // numeric field is 1 for "recommend" and 2 for "introduce", and a toast is shown.
                if (AppUtils.isQQInstalled()) {
                    requestShortUrl(shareFrom, "tx_qq", url);
                } else {
                    if ("recommend".equals(shareFrom)) {
                        BizUtil.getInstance().uploadLog(context, AppConstants2.SHARE_ACTION_PREFIX + "," + userInfo.getCode() + ",1,3,0");
                    } else if ("introduce".equals(shareFrom)) {
                        BizUtil.getInstance().uploadLog(context, AppConstants2.SHARE_ACTION_PREFIX + "," + userInfo.getCode() + ",2,3,0");
                    }
                    activityHelper.a("你还没有安装QQ");
                }
            }
        });

        weixinImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShortUrl(shareFrom, "wx_friend", url);
            }
        });

        friendsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShortUrl(shareFrom, "wx_quan", url);
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = AppConstants2.DIALOG_WIDTH;
        lp.height = AppConstants2.DIALOG_HEIGHT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // Slides the content up from DIALOG_HEIGHT below its final place to 0 over 500 ms.
        TranslateAnimation myAnimation_Translate_in = new TranslateAnimation(0.0f, 0.0f, AppConstants2.DIALOG_HEIGHT, 0.0f);
        myAnimation_Translate_in.setDuration(500);
        view.startAnimation(myAnimation_Translate_in);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * 请求短地址
     */
    private void requestShortUrl(final String shareFrom, final String shareChannel, final String url) {
        // Only "recommend" and "introduce" request a short url; any other shareFrom does nothing.
        // The two differ only in the broadcast action that carries the result back. The channel is
        // appended with "&", so url must already hold a query string, as the one built in
        // shareUserPage does.
        if ("recommend".equals(shareFrom)) {
            BizUtil.getInstance().addShortUrl(activity, url + "&_invitedway=" + shareChannel, "com.ralnetia.action_la_get_short_addr_other1", shareChannel);
        } else if ("introduce".equals(shareFrom)) {
            BizUtil.getInstance().addShortUrl(activity, url + "&_invitedway=" + shareChannel, "com.ralnetia.action_la_get_short_addr_other2", shareChannel);
        }
    }

    /**
     * 点击分享推荐页面
     *
     * @param shareType
     */
    private void shareUserPage(String shareType) {
        // Picks the share picture. It uses the avatar from the image loader's disc cache only when
        // a cached file is found and is a regular file. In every other case, including any
        // exception, it falls back to a default drawable: sex "2" gets the women drawable and any
        // other value, null included, gets the man drawable.
        shareImage = null;
        if (TextUtils.isEmpty(userInfo.getIconUrl())) {
            if ("2".equals(sex)) {
                shareImage = new UMImage(activity, R.drawable.la_women_empty);
            } else {
                shareImage = new UMImage(activity, R.drawable.la_man_empty);
            }
        } else {
            try {
                File file = imageLoader.getDiscCache().get(userInfo.getIconUrl());
                if (file == null || file.isFile()) {
                    if (file == null) {
                        if ("2".equals(sex)) {
                            shareImage = new UMImage(activity, R.drawable.la_women_empty);
                        } else {
                            shareImage = new UMImage(activity, R.drawable.la_man_empty);
                        }
                    } else {
                        shareImage = new UMImage(activity, BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                } else {
                    if ("2".equals(sex)) {
                        shareImage = new UMImage(activity, R.drawable.la_women_empty);
                    } else {
                        shareImage = new UMImage(activity, R.drawable.la_man_empty);
                    }
                }
            } catch (Exception e) {
                if ("2".equals(sex)) {
                    shareImage = new UMImage(activity, R.drawable.la_women_empty);
                } else {
                    shareImage = new UMImage(activity, R.drawable.la_man_empty);
                }
            }
        }

        String shareUrl;
        String sharePageName;
        try {
            Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
            JsonObject jsonObject = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
            shareUrl = JsonUtils.getString(jsonObject, "usershare");
            // sharePageName reads the same "usershare" key as shareUrl and is passed on as the
            // shareThumb argument.
            sharePageName = JsonUtils.getString(jsonObject, "usershare");
            // With no "usershare" entry, or a config string that fails to parse, the method
            // returns without showing any dialog.
            if (TextUtils.isEmpty(shareUrl)) {
                return;
            }
            // For example, a base of "X" becomes "X?_bid=la&_suid=<target code>&_uid=<myUid>". The
            // base therefore must not already contain "?".
            shareUrl += "?_bid=la" + "&_suid=" + userInfo.getCode() + "&_uid=" + myUid;
            Logger.info("LaUtil", "分享地址->" + shareUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        shareTitle = "猎爱-男神女神聚集地";
        // The message starts with getThumbUrl, getWidth and getHeight, each followed by a comma.
        animOffset = userInfo.getThumbUrl() + "," + userInfo.getWidth() + "岁," + userInfo.getHeight() + "cm,";
        int size = cityList.size();
        /**
         * 获取我的标签属性数组：link
         */
        String[] strings = userInfo.getLink().split(",");
        Logger.info("iscity", "我的标签-->" + strings);
        Logger.info("iscity", "我的标签个数-->" + strings.length);
        Logger.info("iscity", "size-->" + size);
        int num = 0;
        List<String> strList = new ArrayList<>();
        // Keeps, in link order, the tag ids that appear in cityList. A non-numeric entry throws
        // and ends the scan, but the ids matched before it are kept.
        try {
            for (String string : strings) {
                int key = Integer.parseInt(string);
                boolean isStr = AppUtils.indexOfKey(cityList, key) != -1;
                if (isStr) {
                    strList.add(string);
                    num++;
                }
            }
        } catch (Exception e) {
        }
        String[] mStrings = new String[num];
        strList.toArray(mStrings);
        StringBuffer str = new StringBuffer("");
        for (int i = 0; i < num; i++) {
            String cityid = mStrings[i];
            // Looks up the display name for each kept id. Ids were filtered above, so each one
            // finds a match.
            for (int cityidInt = 0; cityidInt < size; cityidInt++) {
                Logger.info("iscity", "strings->" + cityid);
                int cityname = Integer.parseInt(cityid);
                if (cityname == cityList.get(cityidInt).getKey()) {
                    str.append(cityList.get(cityidInt).getValue()).append(",");
                    break;
                }
            }
            // 只显示3个标签
            if (i == 2) {
                break;
            }
        }
        if (str.length() > 0) {
            animOffset += "\n" + str.toString();
        }
        // Drops the last character, which is always the trailing comma. For example,
        // "t,25岁,170cm," plus "\n北京,上海," ends as "t,25岁,170cm,\n北京,上海".
        animOffset = animOffset.substring(0, animOffset.length() - 1);
        // shareType arrives as shareFrom in the dialog and decides which short-url action is used.
        showShareDialog(activity, shareTitle, shareImage, animOffset, shareUrl, sharePageName, shareType);
    }

    /**
     * 显示约会提示对话框
     */
    public void showAppointDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_gift_appoint_dialog, null);
        TextView hint5 = (TextView) view.findViewById(R.id.la_appoint_hint5);
        TextView hint6 = (TextView) view.findViewById(R.id.la_appoint_hint6);
        TextView hint7 = (TextView) view.findViewById(R.id.la_appoint_hint7);
        TextView hint8 = (TextView) view.findViewById(R.id.la_appoint_hint8);
        // hint8 is only forced visible when the stored sex is "2"; otherwise it keeps the layout's
        // visibility.
        if ("2".equals(PrefsDataProvider.getDecryptedUserInfo(context, "sex"))) {
            view.findViewById(R.id.la_appoint_hint8).setVisibility(View.VISIBLE);
        }
        Button appointButton = (Button) view.findViewById(R.id.la_appoint_ensure);
        ImageView mTitleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);

        ImageView mTitleLineRight = (ImageView) view.findViewById(R.id.title_line_right);

        hint5.setText(String.format(ResourceText.getString(R.string.appoint_hint5), appointCount5));
        hint6.setText(String.format(ResourceText.getString(R.string.appoint_hint6), appointCount6));
        hint7.setText(String.format(ResourceText.getString(R.string.appoint_hint7), appointCount7));
        hint8.setText(String.format(ResourceText.getString(R.string.appoint_hint8), appointCount8));
        mTitleLineLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        mTitleLineRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        appointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the LA_JKEY_SHOW_APPOINT_GUIDE preference before opening the
                // gift screen for this user. Request code 1007 tags the result that comes back.
                PrefsDataProvider.setPrefBoolean(context, "LA_JKEY_SHOW_APPOINT_GUIDE", false);
                dialog.dismiss();
                dialog.cancel();
                Intent intent = new Intent(context, LaSendGiftActivityNew.class);
                intent.putExtra("frompage", "12004");
                intent.putExtra("touid", userInfo.getCode());
                startActivityForResult(intent, 1007);
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = AppConstants2.DIALOG_WIDTH;
        lp.height = AppConstants2.DIALOG_HEIGHT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation myAnimation_Translate_in = new TranslateAnimation(0.0f, 0.0f, AppConstants2.DIALOG_HEIGHT, 0.0f);
        myAnimation_Translate_in.setDuration(500);
        view.startAnimation(myAnimation_Translate_in);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();

            }
        });
    }

    /**
     * 发起聊天邀请
     */
    private void sendInvite() {
        // A fresh millisecond timestamp is used as the request id on every call, even when there
        // is no network.
        requestId = System.currentTimeMillis() + "";
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // With no network, the dialog offers the system settings screen or cancel, and no
            // invite is sent.
            Dialog notNetworkWorkDialog = AppUtils.createDialog("提示", "网络连接异常，请检查您的网络是否连接！", "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }, null, true, activity, R.layout.la_myself_dialog_yes);
            notNetworkWorkDialog.show();
        } else {
            //邀请聊天
            if (targetUid.equals(myUid)) {
                activityHelper.a("不要给自己发送邀请哦");
            } else {
                // The result broadcast action is the fixed prefix plus actionSuffix.
                BizUtil.getInstance().sendTypeMsg(activity, targetUid, "", requestId, "6", "com.ralnetia.action_la_sendmsg_invite_authority_id" + actionSuffix, "", "");
            }

        }
    }

    /**
     * 处理我的发起的约会列表
     *
     * @param jsonObject
     * @throws JsonException
     */
    private void handleDatingList(JsonObject jsonObject) throws JsonException {
        List<Topic> list = new ArrayList<Topic>();
        try {
            Logger.info("dating", "我发起的约会===" + jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        JsonArray data = JsonUtils.getJsonArray(jsonObject, "data");
        // A missing "data" array posts 126. An array that yields no parsable topics, an empty one
        // included, posts 128. Otherwise the dating pager opens.
        if (null == data) {
            handler.sendEmptyMessage(126);
        } else {
            Logger.info("dating", "我发起的约会==data.length()=" + data.length());
            for (int i = 0; i < data.length(); i++) {
                JsonObject jsonObject2 = data.getJsonObject(i);
                // Entries for which parseDating returns null are skipped, not counted.
                Topic toBean = AppUtils.parseDating(myInfo, jsonObject2);
                if (null != toBean) {
                    list.add(toBean);
                }
            }
            if (list.size() <= 0) {
                handler.sendEmptyMessage(128);
            } else {
                // 成功跳转页面
                try {
                    Intent intent = new Intent(activity, LaMyDatingViewPagerActivity.class);
                    // ArrayList is Serializable, so the cast holds for the list built here.
                    intent.putExtra("datinglist", (Serializable) list);
                    intent.putExtra("touid", userInfo.getCode());
                    intent.putExtra("myinfo", myInfo);
                    intent.putExtra("userinfo", userInfo);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("个人详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人详情");
        MobclickAgent.onPause(this);
    }
}
