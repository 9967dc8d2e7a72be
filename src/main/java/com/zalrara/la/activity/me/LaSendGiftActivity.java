/*
 * Runs the screen where the user picks a gift from a grid, adds an optional short message and
 * sends it to the user named by the "touid" extra. onCreate reads the bean amounts shown in the
 * help dialog, then initViews loads the gifts for the user's stored gender, sorts them and hands
 * them to GiftAdapter. A grid tap stores selectedIndex, which GiftAdapter reads to draw the
 * selection mark and the send handler reads to choose the gift. sendGift registers a receiver for
 * one broadcast action and asks AppServerManager to send under that action; handleSendResult
 * checks for the same action, reports statInfo with a success or failure suffix, and then either
 * returns the gift to the caller, opens the beans-not-enough screen or shows the server's reason.
 */
package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gl.la.LogUtil;
import com.gl.la.AppServerManager;
import com.gl.la.JsonParser;
import com.gl.la.AppUtil;
import com.gl.la.Constants;
import com.gl.la.PrefsManager;
import com.gl.la.GiftItem2;
import com.gl.la.JsonObjectWrapper;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LaSendGiftActivity extends LaBaseActivity implements OnClickListener {

    private static final String LOG_TAG = LaSendGiftActivity.class.getSimpleName();

    private GridView giftGrid;
    private EditText messageInput;
    private Button sendButton;
    private GiftAdapter adapter;
    /**
     * Position of the chosen gift in the adapter's list; -1 means nothing is chosen yet, and the
     * send button refuses to send while it is negative.
     */
    private int selectedIndex = -1;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private List<GiftItem2> gifts = null;

    private String fromPage = null;
    private String toUid = "";
    /**
     * The four bean amounts appear only in the help dialog opened from the hint link; 5 is the
     * fallback when the config is missing or unreadable.
     */
    private int maleSendBeans = 5;
    private int maleRecBeans = 5;
    private int femaleSendBeans = 5;
    private int femaleRecBeans = 5;

    //服务器统计
    private String statInfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_select_gift);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default)
                .showImageOnFail(R.drawable.la_pic_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    
        // Both extras come from the launching screen; fromPage may be null and is later joined
        // into stat strings as is.
        fromPage = getIntent().getStringExtra("frompage");
        toUid = getIntent().getStringExtra("touid");
        //打点
        AppServerManager.getInstance().reportStat(mContext, Constants.STAT_SELECT_GIFT + "," + (null == fromPage ? "" : fromPage) + "," + "16015");
        if (TextUtils.isEmpty(toUid)) {
            mToast.show("对不起，出错了");
            finish();
        }
        try {
            LogUtil.log("LaUtil", "分享奖励-->" + PrefsManager.getConfigString(mContext, "la_share_award_beans_config"));
            // The config is a JSON object whose "malesend", "malerec", "femalesend" and
            // "femalerec" keys fill the four bean fields.
            JsonObjectWrapper job = new JsonObjectWrapper(PrefsManager.getConfigString(mContext, "la_share_award_beans_config"));
            maleSendBeans = JsonParser.getInt(job, "malesend");
            maleRecBeans = JsonParser.getInt(job, "malerec");
            femaleSendBeans = JsonParser.getInt(job, "femalesend");
            femaleRecBeans = JsonParser.getInt(job, "femalerec");
            // If any one of the four keys reads back as -1000, all four go back to 5 together, so
            // the dialog never mixes configured and fallback values.
            if (maleSendBeans == -1000 || maleRecBeans == -1000 || femaleSendBeans == -1000 || femaleRecBeans == -1000) {
                maleSendBeans = 5;
                maleRecBeans = 5;
                femaleSendBeans = 5;
                femaleRecBeans = 5;
            }
        } catch (Exception e) {
            maleSendBeans = 5;
            maleRecBeans = 5;
            femaleSendBeans = 5;
            femaleRecBeans = 5;
            e.printStackTrace();
        }

        initViews();
        inflater = LayoutInflater.from(mContext);

    }

    private TextView hintView;

    private void initViews() {
        giftGrid = (GridView) findViewById(R.id.la_gv_gifts);
        messageInput = (EditText) findViewById(R.id.la_gift_message);
        sendButton = (Button) findViewById(R.id.la_btn_send_gift);
        hintView = (TextView) findViewById(R.id.la_gifts_hint);

        findViewById(R.id.iv_gift_close).setOnClickListener(this);

        // The stored sex must parse to 1 or 2; anything else, an empty value or a parse error
        // shows an error and closes the screen.
        String sex = PrefsManager.getUserString(mContext, "sex");

        hintView.setText(Html.fromHtml("<u>" + des.getString(R.string.la_send_gift_hint) + "</u>"));

        sendButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);
        hintView.setOnClickListener(this);

        // Stays -1 when the stored sex is missing, and that value is what reaches getGiftVersion
        // and getGiftsBySex below.
        int gender = -1;
        if (!TextUtils.isEmpty(sex)) {
            try {
                gender = Integer.parseInt(sex);
                if (gender != 2 && gender != 1) {
                    mToast.show("对不起，出错了");
                    finish();
                }
            } catch (Exception e) {
                mToast.show("对不起，出错了");
                finish();
            }
        } else {
            mToast.show("对不起，出错了");
            finish();
        }

        // A version of zero or less means no usable gift data is stored for this gender, so the
        // stored default config is cleared, a fresh copy is requested from the server and the
        // screen closes.
        int giftVersion = AppUtil.getGiftVersion(mContext, gender);
        if (giftVersion <= 0) {
            //1、请求服务器数据，初始 系统数据
            PrefsManager.putString(mContext, "LA_APPSERVER_DEFAULT_CONFIG", "");
            AppServerManager.getInstance().requestDefaultConfig(mContext);
            mToast.show("对不起，网络连接失败");
            finish();
        }

        // Copying into a new ArrayList lets the sort below reorder this screen's list only; the
        // order comes from GiftItem2's own compareTo.
        gifts = new ArrayList<GiftItem2>(PrefsManager.getInstance().getGiftsBySex(gender));
        Collections.sort(gifts);
        // An empty gift list takes the same recovery path as a bad gift version: clear the stored
        // config, request it again and close.
        if (gifts.size() == 0) {
            //1、请求服务器数据，初始 系统数据
            PrefsManager.putString(mContext, "LA_APPSERVER_DEFAULT_CONFIG", "");
            AppServerManager.getInstance().requestDefaultConfig(mContext);
            mToast.show("对不起，网络连接失败");
            finish();
        }

        adapter = new GiftAdapter(this, gifts);
        giftGrid.setAdapter(adapter);
        giftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 选中后背景色
        // A tap only records the position; notifyDataSetChanged makes getView redraw every visible
        // cell, so the selected mark moves to the new gift.
        giftGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(LaSendGiftActivity.this, position);
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * 按back键关闭窗口
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key closes the screen, and it reports
        // RESULT_CANCELED to the caller.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen passes through this shared double-tap guard first, so a quick
        // second tap on send does not start a second request.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.iv_gift_close: {
            setResult(RESULT_CANCELED);
            finish();
            break;
        }

        case R.id.la_gift_message: {
            // The toast appears only while the message box is focusable in neither mode; this
            // handler itself never changes its focusability.
            if (!messageInput.isFocusable() && !messageInput.isFocusableInTouchMode()) {
                mToast.show("免费礼物不能自定义留言哦");
            }
            break;
        }
        case R.id.la_btn_send_gift: {
            if (TextUtils.isEmpty(toUid)) {
                mToast.show("对不起，出错了");
                finish();
            }

            if (selectedIndex < 0) {
                mToast.show("请选择你要送的礼物哦");
                return;
            }

            // Messages longer than 20 characters are rejected, so 21 characters shows the toast
            // and nothing is sent.
            if (!TextUtils.isEmpty(messageInput.getText().toString()) && messageInput.getText().toString().length() > 20) {
                mToast.show("留言不能超过20个字哦");
                return;
            }
            if (AppUtil.containsExpression(messageInput.getText().toString())) {
                mToast.show(getString(R.string.la_gift_msg_expression), 0);
                return;
            }
            // Only gifts with a positive id can be sent; any other id is treated the same as no
            // selection.
            if (adapter.getGifts().get(selectedIndex).getId() > 0) {
                String messageContent = messageInput.getText().toString();
                // A free gift (price 0) always carries this fixed text instead of what was typed;
                // handleSendResult applies the same rule when it builds the result for the caller.
                if (adapter.getGifts().get(selectedIndex).getPrice() == 0) {
                    messageContent = "聊表诚意，希望你喜欢";
                }
                try {
                    // Builds the stat line that handleSendResult later reports with ",1" on
                    // success or ",0" on failure; for example target "88", gift id 7 and a null
                    // fromPage give "<STAT_SEND_GIFT>,88,7,1,null".
                    statInfo = Constants.STAT_SEND_GIFT + "," + (null == toUid ? "" : toUid) + ","
                            + adapter.getGifts().get(selectedIndex).getId() + ",1," + fromPage;
                } catch (Exception e) {
                }
                sendGift(adapter.getGifts().get(selectedIndex).getId(), toUid, messageContent);
            } else {
                mToast.show("请选择你要送的礼物哦");
            }
            break;
        }
        case R.id.la_gifts_hint: {
            showAppointDialog(mContext);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Serves the gift list to the grid; item ids are simply positions, and the selection mark
     * depends on the activity's selectedIndex, not on the list.
     */
    public class GiftAdapter extends BaseAdapter {

        private List<GiftItem2> items;

        private Context context;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftAdapter() {
        }

        public GiftAdapter(Context context, List<GiftItem2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public GiftItem2 getGift(int pos) {
            // Out-of-range positions and a missing list return null instead of throwing.
            if (items == null || pos < 0 || pos >= getCount()) {
                return null;
            }
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates through the enclosing activity's getLayoutInflater, so the context
                // field is not used to create cells.
                convertView = getLayoutInflater().inflate(R.layout.la_item_grid_gift, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.la_gift_img);
                holder.desc = (TextView) convertView.findViewById(R.id.la_gift_desc);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.la_gift_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                GiftItem2 gift = items.get(pos);
                mImageLoader.displayImage(gift.getImageUrl(), holder.image, imageOptions, null);
                // The label is the gift name over its price line, for example name "Rose" with
                // price 10 gives "Rose" then "豆10个"; price 0 or below shows "免费".
                if (gift.getPrice() > 0) {
                    holder.desc.setText(gift.getName() + "\n" + "豆" + gift.getPrice() + "个");
                } else {
                    holder.desc.setText(gift.getName() + "\n" + "免费");
                }
                // Recycled cells get their mark reset on every call, so an old cell never keeps a
                // stale selected state.
                if (pos == selectedIndex) {
                    holder.selectIcon.setBackgroundResource(R.drawable.la_gift_selected);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.la_gift_unselected);
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image, selectIcon;
            TextView desc;
        }

        public List<GiftItem2> getGifts() {
            return items;
        }

        public void setGifts(List<GiftItem2> items) {
            this.items = items;
        }

    }

    /**
     * The action string registered here is the same one passed to the server call, which lets
     * handleSendResult tell this reply apart from other broadcasts.
     */
    private void sendGift(int giftid, String touid, String message) {
        showLoadingDialog("礼物赠送中，请稍候……", false);
        beforeRequest();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnetia.action_la_send_gift");
        mReceiver = new KcBroadcastReceiver();
        registerReceiver(mReceiver, intentFilter);
        AppServerManager.getInstance().sendGift(mContext, touid, "" + giftid, message, "com.ralnetia.action_la_send_gift");
    }

    @Override
    protected void handleSendResult(Context context, Intent intent) {
        super.handleSendResult(context, intent);
        String msg = intent.getStringExtra("msg");
        try {
            JsonObjectWrapper job = new JsonObjectWrapper(msg);
            String result = JsonParser.getString(job, "result");
            // Broadcasts with any other action are ignored here and leave the loading dialog
            // showing.
            if ("com.ralnetia.action_la_send_gift".equals(intent.getAction())) {
                dismissLoadingDialog();
                // Result "0" is success: the caller receives RESULT_OK with the sent message and
                // the GiftItem2 itself, cast to Serializable, under "message" and "giftinfo".
                if ("0".equals(result)) {
                    if (!TextUtils.isEmpty(statInfo)) {
                        AppServerManager.getInstance().reportStat(mContext, statInfo + ",1");
                    }
                    mToast.show("礼物赠送成功", Toast.LENGTH_SHORT);
                    Intent data = new Intent();
                    data.putExtra("message", adapter.getGifts().get(selectedIndex).getPrice() == 0 ? "聊表诚意，希望你喜欢" : messageInput.getText().toString());
                    data.putExtra("giftinfo", (Serializable) adapter.getGifts().get(selectedIndex));
                    setResult(RESULT_OK, data);
                    finish();
                } else if ("13".equals(result)) {
                    if (!TextUtils.isEmpty(statInfo)) {
                        AppServerManager.getInstance().reportStat(mContext, statInfo + ",0");
                    }
                    int beans = JsonParser.getInt(JsonParser.getJsonObject(job, "data"), "balance");
                    Intent intent2 = (new Intent(mContext, LaBeansNotEnoughActivity.class));
                    // Appending "" turns a null fromPage into the text "null" instead of a null
                    // extra.
                    intent2.putExtra("frompage", fromPage + "");
                    intent2.putExtra("beans", (beans));
                    intent2.putExtra("price", adapter.getGifts().get(selectedIndex).getPrice());
                    intent2.putExtra("business", "sendgift");
                    startActivity(intent2);
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // Any other result keeps the screen open with the server's "reason" shown, and
                    // since the loading dialog is already dismissed the user can try again.
                    if (!TextUtils.isEmpty(statInfo)) {
                        AppServerManager.getInstance().reportStat(mContext, statInfo + ",0");
                    }
                    String reason = JsonParser.getString(job, "reason");
                    mToast.show(reason, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // A message that is not valid JSON, or any other failure while handling it, ends here
            // with the loading dialog dismissed and a generic error toast.
            e.printStackTrace();
            dismissLoadingDialog();
            mToast.show("对不起，出错了", Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected void onCancelled() {
        // Cancelling the pending request closes the screen with RESULT_CANCELED, the same result
        // as the close button and back key.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows the help dialog for the underlined hint: the four bean amounts read in onCreate are
     * formatted into four text lines, both title lines and a cancel just dismiss it, and the
     * confirm button opens LaMyTalkFriendsActivity with frompage "1".
     */
    public void showAppointDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);

        View view = View.inflate(context, R.layout.la_gift_appoint_dialog, null);
        TextView hint5 = (TextView) view.findViewById(R.id.la_appoint_hint5);
        TextView hint6 = (TextView) view.findViewById(R.id.la_appoint_hint6);
        TextView hint7 = (TextView) view.findViewById(R.id.la_appoint_hint7);
        TextView hint8 = (TextView) view.findViewById(R.id.la_appoint_hint8);

        Button ensure = (Button) view.findViewById(R.id.la_appoint_ensure);
        ImageView titleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);
        ImageView titleLineRight = (ImageView) view.findViewById(R.id.title_line_right);

        hint5.setText(String.format(des.getString(R.string.appoint_hint5), maleSendBeans));
        hint6.setText(String.format(des.getString(R.string.appoint_hint6), maleRecBeans));
        hint7.setText(String.format(des.getString(R.string.appoint_hint7), femaleSendBeans));
        hint8.setText(String.format(des.getString(R.string.appoint_hint8), femaleRecBeans));

        titleLineLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        titleLineRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ensure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intentInviteFriends = (new Intent(mContext, LaMyTalkFriendsActivity.class));
                intentInviteFriends.putExtra("frompage", "1");
                startActivity(intentInviteFriends);
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The dialog window is pinned to the top edge and sized to the full screen dimensions held
        // in Constants.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = Constants.SCREEN_WIDTH; // 宽度
        lp.height = Constants.SCREEN_HEIGHT; // 高度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
        // The content slides from SCREEN_HEIGHT pixels below its place up to 0 over 500 ms, so it
        // rises from the bottom edge.
        TranslateAnimation animation = new TranslateAnimation(0, 0, Constants.SCREEN_HEIGHT, 0);
        animation.setDuration(500);
        view.startAnimation(animation);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * 礼物索引
     */
    public static int setSelectedIndex(LaSendGiftActivity lsgi, int ind) {
        // The grid click listener sets the selection through this method, and it returns the index
        // it stored.
        lsgi.selectedIndex = ind;
        return ind;
    }
    
    /**
     * These static helpers read or write the given instance's fields directly and check nothing,
     * so a caller can store an index outside the gift list or replace statInfo before a send.
     */
    public static GiftAdapter getAdapter(LaSendGiftActivity lsgi) {
        return lsgi.adapter;
    }
    
    public static String setStatInfo(LaSendGiftActivity lsgi, String str) {
        lsgi.statInfo = str;
        return str;
    }
    
    public static int getSelectedIndex(LaSendGiftActivity lsgi) {
        return lsgi.selectedIndex;
    }
    
    public static EditText getMessageInput(LaSendGiftActivity lsgi) {
        return lsgi.messageInput;
    }
}
