/*
 * Shows a push notice as a full activity built on the la_myself_dialog layout, with its title,
 * body and button labels taken from intent extras. The positive button routes by messageLinkType:
 * "in" sends a signed-out user to login and otherwise resolves an in-app page, which is started
 * directly or, when no activity is counted, through the splash screen; "web" and "wap" go to the
 * AppUtils page openers. Both buttons send a realtime stat record and then finish. onNewIntent
 * swaps in a second message only when its push_id differs, storing it in the new* fields and
 * rebinding both listeners to read them.
 */
package com.zalrara.la.base.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

public class CustomNoticeDialogActivity extends Activity {

    private Button negativeButton;
    private Button positiveButton;

    /**
     * Extras of the message shown by onCreate. The onCreate listeners call equals on these
     * directly, with no null checks of their own.
     */
    private String messageTitle;
    private String messageBody;
    private TextView messageView;
    private TextView titleView;
    private String messageButtonText;
    private String negativeButtonText;
    private String messageLink;
    private String messageLinkType;
    private String srcSystem;
    private String showPosition;
    private String datingId, dataType,uid;
    private String datingType;
    /**
     * Id of the message on screen. onNewIntent compares each incoming push_id with it and
     * overwrites it on a mismatch, so a repeat delivery of the same id leaves the screen as it is.
     */
    private String pushId;
    /**
     * Extras of a message delivered through onNewIntent. The listeners bound there read only these
     * fields, not the originals above.
     */
    private String newMessageTitle;
    private String newMessageBody;
    private String newMessageButtonText;
    private String newNegativeButtonText;
    private String newMessageLink;
    private String newMessageLinkType;
    private String newSrcSystem;
    private String newShowPosition;
    private String newDatingId, newDataType,newUid;
    private String newDatingType;
    private String newPushId;
    /**
     * Tag for the onNewIntent log lines; the navigation logs use "topage" instead.
     */
    private final String logTag = "ConnectionService";
    /**
     * This activity, used inside the anonymous listeners as the context for preferences, intents
     * and page openers.
     */
    private Activity hostActivity = this;
    /**
     * Set from the "cancelButton" extra; true hides the negative button for that message.
     */
    private boolean hideNegativeButton = false;
    private boolean hideNewNegativeButton = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same view ids as CustomDialog.Builder.create (dialog_title, message,
        // positiveButton, negativeButton), so this screen looks like that dialog.
        setContentView(R.layout.la_myself_dialog);
        final Intent intent = getIntent();

        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        titleView = (TextView) findViewById(R.id.dialog_title);
        positiveButton = (Button) findViewById(R.id.positiveButton);


        // A missing extra gives false, so the negative button stays as the layout declares unless
        // the sender asks to hide it.
        hideNegativeButton = intent.getBooleanExtra("cancelButton", false);
        messageBody = AppUtils.nullToEmpty(intent.getStringExtra("messagebody"));
        messageTitle = AppUtils.nullToEmpty(intent.getStringExtra("messagetitle"));
        messageLink = AppUtils.nullToEmpty(intent.getStringExtra("messagelink"));
        messageButtonText = AppUtils.nullToEmpty((intent.getStringExtra("messagebuttontext")));
        negativeButtonText = AppUtils.nullToEmpty((intent.getStringExtra("negativeButtontext")));
        messageLinkType = AppUtils.nullToEmpty(intent.getStringExtra("messagelinktype"));
        srcSystem = AppUtils.nullToEmpty(intent.getStringExtra("srcsystem"));
        showPosition = AppUtils.nullToEmpty((intent.getStringExtra("showposition")));
        datingId = AppUtils.nullToEmpty(intent.getStringExtra("datingid"));
        uid = AppUtils.nullToEmpty(intent.getStringExtra("uid"));
        dataType = AppUtils.nullToEmpty(intent.getStringExtra("datatype"));
        datingType= AppUtils.nullToEmpty(intent.getStringExtra("datingtype"));
        // Only GONE is set here; the visible case is left to the layout.
        if (hideNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        }
        pushId = AppUtils.nullToEmpty(intent.getStringExtra("push_id"));
        titleView.setText(messageTitle);
        messageView.setText(messageBody);
        // A non-empty button text from the sender replaces the positive label, otherwise la_ensure
        // is used; the negative label is la_cancel in both cases.
        if (messageButtonText != null && messageButtonText.length() > 0) {
            positiveButton.setText(messageButtonText);
            negativeButton.setText(getResources().getString(R.string.la_cancel));
        } else {
            positiveButton.setText(getResources().getString(R.string.la_ensure));
            negativeButton.setText(getResources().getString(R.string.la_cancel));
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                // When AppUtils.isFastDoubleClick() reports true, the click is dropped whole: no
                // navigation, no log, and the screen stays open.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                } else {
                    // Any link type other than "in", "web" or "wap" opens nothing, but the stat
                    // record is still sent and the screen still finishes.
                    if (messageLinkType.equals("in")) {
                        // With no stored uid the user goes to login with FLAG_ACTIVITY_NEW_TASK,
                        // and no target extras are passed to that screen.
                        String currentUid = PrefsDataProvider.getUserInfoValue(hostActivity, "uid");
                        if (TextUtils.isEmpty(currentUid)) {
                            Intent intent = new Intent(hostActivity, LaLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            hostActivity.startActivity(intent);
                        } else {
                            Intent intent = null;
                            // Links 19002 and 19003 are resolved here rather than by
                            // getLinkIntent. They need uid, datingType and datingId all non-empty;
                            // otherwise intent stays null and nothing opens.
                            if (!TextUtils.isEmpty(messageLink) && (messageLink.equals("19002") || messageLink.equals("19003"))) {
                                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(datingType) && !TextUtils.isEmpty(datingId)) {
                                    // A sender uid equal to the signed-in uid picks the LaMy*
                                    // detail screens. datingType "0" picks the normal screen, "1"
                                    // the competition screen, and any other value leaves intent
                                    // null. Example: currentUid "7", uid "7", datingType "1" opens
                                    // LaMyDatingDetailCompetitionActivity with the datingid extra.
                                    if (currentUid.equals(uid)) {
                                        if (datingType.equals("0")) {
                                            intent = new Intent(hostActivity, LaMyDatingDetailNormalActivity.class);
                                            intent.putExtra("datingid", datingId);
                                        } else if (datingType.equals("1")) {
                                            intent = new Intent(hostActivity, LaMyDatingDetailCompetitionActivity.class);
                                            intent.putExtra("datingid", datingId);
                                        }
                                    } else {
                                        if (datingType.equals("0")) {
                                            intent = new Intent(hostActivity, LaDatingDetailNormalActivity.class);
                                            intent.putExtra("datingid", datingId);
                                        } else if (datingType.equals("1")) {
                                            intent = new Intent(hostActivity, LaDatingDetailCompetitionActivity.class);
                                            intent.putExtra("datingid", datingId);
                                        }
                                    }
                                }
                            } else {
                                // Any other link code goes through AppUtils.getLinkIntent; a null
                                // result means no navigation.
                                intent = AppUtils.getLinkIntent(messageLink, hostActivity);
                            }
                            if (intent != null) {
                                // When the count is 0 the target is not started. The splash screen
                                // is started instead, with the link in "linkpage" and, for 19002
                                // or 19003, the datinguid, datingtype and datingid extras.
                                int pageCount = LaApplication.getInstance().getActivityCount();
                                Logger.info("topage", "页面数量-->" + pageCount);
                                if (pageCount > 0) {
                                    hostActivity.startActivity(intent);
                                    Logger.info("topage", "页面跳转");
                                } else {
                                    Intent splashIntent = new Intent(hostActivity, LaSplashActivity.class);
                                    splashIntent.putExtra("linkpage", messageLink);
                                    if (!TextUtils.isEmpty(messageLink) && (messageLink.equals("19002") || messageLink.equals("19003"))) {
                                        splashIntent.putExtra("datinguid", uid);
                                        splashIntent.putExtra("datingtype", datingType);
                                        splashIntent.putExtra("datingid", datingId);
                                    }
                                    hostActivity.startActivity(splashIntent);
                                    Logger.info("topage", "跳闪屏页");
                                }
                            }
                        }

                    } else if (messageLinkType.equals("web")) {
                        AppUtils.openWebPage(messageLink, hostActivity, true);
                    } else if (messageLinkType.equals("wap")) {
                        AppUtils.openWapPage(messageLink,"", hostActivity,2 ,true);
                    }
                    // report the positive click of this push message
                    BizUtil.getInstance().sendRealtimeLog(CustomNoticeDialogActivity.this,AppConstants2.STAT_PREFIX+","+srcSystem+","+pushId+","+showPosition+",4,0,2");
                    // Reached after every branch, including the login redirect and link types that
                    // open nothing, so the notice never stays open after a click.
                    finish();
                }
            }
        });
        // No navigation here, only the stat record and finish. The record differs from the
        // positive one only in the value after the 4. Example: srcSystem "a", pushId "p1",
        // showPosition "s" gives STAT_PREFIX + ",a,p1,s,4,1,2", against ",4,0,2" for the positive
        // button.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                } else {
                    // report the negative click of this push message
                    BizUtil.getInstance().sendRealtimeLog(CustomNoticeDialogActivity.this,AppConstants2.STAT_PREFIX+","+srcSystem+","+pushId+","+showPosition+",4,1,2");
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the screen only when the incoming push_id differs from the one shown. An equal
     * push_id, including both empty, changes nothing apart from the log line. setIntent is never
     * called, so getIntent still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info(logTag, "新intent--");
        newPushId = AppUtils.nullToEmpty(intent.getStringExtra("push_id"));
        if (!newPushId.equals(pushId)) {
            // pushId is updated before anything else, so a third delivery is compared with this
            // message, not the first.
            pushId = newPushId;
            Logger.info(logTag, "新消息--");
            // Each extra goes into a new* field. The original fields other than pushId keep the
            // first message's values.
            hideNewNegativeButton = intent.getBooleanExtra("cancelButton", false);
            newMessageBody = AppUtils.nullToEmpty(intent.getStringExtra("messagebody"));
            newMessageTitle = AppUtils.nullToEmpty(intent.getStringExtra("messagetitle"));
            newMessageLink = AppUtils.nullToEmpty(intent.getStringExtra("messagelink"));
            newMessageButtonText = AppUtils.nullToEmpty((intent.getStringExtra("messagebuttontext")));
            newNegativeButtonText = AppUtils.nullToEmpty((intent.getStringExtra("negativeButtontext")));
            newMessageLinkType = AppUtils.nullToEmpty(intent.getStringExtra("messagelinktype"));
            newSrcSystem = AppUtils.nullToEmpty(intent.getStringExtra("srcsystem"));
            newShowPosition = AppUtils.nullToEmpty((intent.getStringExtra("showposition")));
            newDatingId = AppUtils.nullToEmpty(intent.getStringExtra("datingid"));
            newUid = AppUtils.nullToEmpty(intent.getStringExtra("uid"));
            newDataType = AppUtils.nullToEmpty(intent.getStringExtra("datatype"));
            newDatingType=AppUtils.nullToEmpty(intent.getStringExtra("datingtype"));
            // Hidden when this message asks for it, otherwise shown again for this message.
            if (hideNewNegativeButton) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(newMessageTitle);
            messageView.setText(newMessageBody);
            if (newMessageButtonText != null && newMessageButtonText.length() > 0) {
                positiveButton.setText(newMessageButtonText);
                negativeButton.setText(getResources().getString(R.string.la_cancel));
            } else {
                positiveButton.setText(getResources().getString(R.string.la_ensure));
                negativeButton.setText(getResources().getString(R.string.la_cancel));
            }
            // Both listeners are replaced, not added to. Once a second message arrives, the first
            // message's target and stat values are no longer used by either button.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    } else {
                        if (newMessageLinkType.equals("in")) {
                            // This local uid holds the signed-in uid and hides the uid field. The
                            // sender's uid for this message is newUid.
                            String uid = PrefsDataProvider.getUserInfoValue(hostActivity, "uid");
                            if (TextUtils.isEmpty(uid)) {
                                Intent intent = new Intent(hostActivity, LaLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                hostActivity.startActivity(intent);
                            } else {
                                Intent intent = null ;
                                if (!TextUtils.isEmpty(newMessageLink) && (newMessageLink.equals("19002") || newMessageLink.equals("19003"))) {
                                    if (!TextUtils.isEmpty(newUid) && !TextUtils.isEmpty(newDatingType) && !TextUtils.isEmpty(newDatingId)) {
                                        // Same choice as in onCreate: a match picks the LaMy*
                                        // screens, "0" or "1" picks normal or competition, and
                                        // anything else leaves intent null.
                                        if (uid.equals(newUid)) {
                                            if (newDatingType.equals("0")) {
                                                intent = new Intent(hostActivity, LaMyDatingDetailNormalActivity.class);
                                                intent.putExtra("datingid", newDatingId);
                                            } else if (newDatingType.equals("1")) {
                                                intent = new Intent(hostActivity, LaMyDatingDetailCompetitionActivity.class);
                                                intent.putExtra("datingid", newDatingId);
                                            }
                                        } else {
                                            if (newDatingType.equals("0")) {
                                                intent = new Intent(hostActivity, LaDatingDetailNormalActivity.class);
                                                intent.putExtra("datingid", newDatingId);
                                            } else if (newDatingType.equals("1")) {
                                                intent = new Intent(hostActivity, LaDatingDetailCompetitionActivity.class);
                                                intent.putExtra("datingid", newDatingId);
                                            }
                                        }
                                    }

                                } else {
                                    intent = AppUtils.getLinkIntent(newMessageLink,hostActivity);
                                }
                                if (intent !=null) {
                                    // Same splash fallback as in onCreate, but carrying this
                                    // message's link and dating extras.
                                    int pageCount = LaApplication.getInstance().getActivityCount();
                                    Logger.info("topage", "页面数量-->" + pageCount);
                                    if (pageCount > 0) {
                                        hostActivity.startActivity(intent);
                                        Logger.info("topage", "页面跳转");
                                    } else {
                                        Intent splashIntent = new Intent(hostActivity, LaSplashActivity.class);
                                        splashIntent.putExtra("linkpage", newMessageLink);
                                        if (!TextUtils.isEmpty(newMessageLink) && (newMessageLink.equals("19002") || newMessageLink.equals("19003"))) {
                                            splashIntent.putExtra("datinguid", newUid);
                                            splashIntent.putExtra("datingtype", newDatingType);
                                            splashIntent.putExtra("datingid", newDatingId);
                                        }
                                        hostActivity.startActivity(splashIntent);
                                        Logger.info("topage", "跳闪屏页");
                                    }
                                }
                            }

                        } else if (newMessageLinkType.equals("web")) {
                            AppUtils.openWebPage(newMessageLink,hostActivity,true);
                        } else if (newMessageLinkType.equals("wap")) {
                            AppUtils.openWapPage(newMessageLink,"",hostActivity,2,true);
                        }
                        // report the positive click of this push message
                        BizUtil.getInstance().sendRealtimeLog(CustomNoticeDialogActivity.this,AppConstants2.STAT_PREFIX+","+newSrcSystem+","+newPushId+","+newShowPosition+",4,0,2");
                        finish();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    } else {
                        // report the negative click of this push message
                        BizUtil.getInstance().sendRealtimeLog(CustomNoticeDialogActivity.this,AppConstants2.STAT_PREFIX+","+newSrcSystem+","+newPushId+","+newShowPosition+",4,1,2");
                        finish();
                    }
                }
            });
        }
        // Runs whether or not the message changed, after any new listeners are bound.
        super.onNewIntent(intent);
    }

}
