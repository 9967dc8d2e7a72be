/*
 * Shows a share editor pre-filled from the "AboutBusiness" string-array extra and sends the text
 * to Sina Weibo. Index 0 is passed on, index 1 names the channel and index 2 is the share text.
 * The text is put in the editor and the clipboard, then split at its first "http" into a prefix
 * and the static shareUrl. For the "sina" channel, the share button posts through
 * WeiboManager.updateStatus when sdkVersion is at least 8; otherwise it opens
 * LaWeiboShareWebViewActivity. When the manager is not authorized, the auth screen opens, and a
 * RESULT_OK for REQUEST_CODE_WEIBO reposts the saved text. Request callbacks and a broadcast
 * receiver dismiss the progress dialog and finish after success.
 */
package com.zalrara.la.weibo;

import weibosdk.WeiboException;
import weibosdk.WeiboRequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.Logger;
import app.util.NetworkUtil;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.widget.ToastHelper;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 微博分享页面
 */
public class WeiboShareActivity extends LaBaseActivity implements WeiboRequest.RequestListener {
	private EditText shareEditText;// 分享编辑框
	private TextView boundStatus;// 是否已经绑定显示
	private Button shareButton;// 分享按钮
	/**
	 * Starts empty, then becomes the text before the first "http", or
	 * AppConstants2.defaultShareUrl when there is none.
	 */
	private String shareTextPrefix = "";// 分享文字部分
	private ProgressDialog sharingDialog = null;
	private TextView countText; // 字数限制提示
	/**
	 * Needs at least three entries: 0 is forwarded to the web share page, 1 is compared with
	 * "sina" and 2 is the initial text.
	 */
	private String[] businessInfo;
	Context context = this;
	private WeiboManager weiboClient;
	private String contentToSend;
	/**
	 * The only request code onActivityResult acts on.
	 */
	public static final int REQUEST_CODE_WEIBO = 1;
	/**
	 * Dialog id built by onCreateDialog.
	 */
	static final int DIALOG_SHARE_POINT = 2;
	public static final int SHARE_POINT_LEVEL = 10;
	/**
	 * The counter shows MAX_WORD_COUNT minus the text length, so 150 characters show -10.
	 */
	public static final int MAX_WORD_COUNT = 140;
	ToastHelper dialogHelper;
	/**
	 * Static, so it is shared by all instances and overwritten by each onCreate.
	 */
	public static String shareUrl;
	private String shareChannel;
	private String shareContentText;
	private ClipboardManager clipboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化界面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weibo_share);
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver acts only on the two TENCENT actions; connectivity and QZONE broadcasts
		// match the filter but fall through unhandled.
		intentFilter.addAction("android.intent.action.TENCENT_SEND_SUC");
		intentFilter.addAction("android.intent.action.TENCENT_SEND_FAL");
		intentFilter.addAction("android.intent.action.QZONE_SEND_SUC");
		intentFilter.addAction("android.intent.action.QZONE_SEND_FAL");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(resultReceiver, intentFilter);

		businessInfo = getIntent().getStringArrayExtra("AboutBusiness");
		shareEditText = (EditText) findViewById(R.id.weibo_share_text);
		// 文本输入框
		shareEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				countText.setText(String.format(
						getString(R.string.input_weibo_string),
						MAX_WORD_COUNT - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// 分享按钮
		shareButton = (Button) findViewById(R.id.weibo_share_button);
		// 字数限制提示
		countText = (TextView) findViewById(R.id.weibo_input);
		// 是否绑定
		boundStatus = (TextView) findViewById(R.id.weibo_bdtext);
		// The fallback is the page's usual prefix.
		shareContentText = businessInfo[2];
		shareTextPrefix = shareContentText;
		updateBoundStatus();
		clipboard = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(shareContentText);
		shareEditText.setText(shareContentText);
		// Splitting "Deal: httpX" gives index 6, so shareUrl becomes "httpX" and the prefix "Deal:
		// ".
		int startIndex = shareTextPrefix.indexOf("http");
		if (startIndex != -1) {
			shareUrl = shareTextPrefix.substring(startIndex);
			shareTextPrefix = shareTextPrefix.substring(0, startIndex);
		} else {
			shareUrl = "https://api.weibo.com/oauth2/default.html";
			shareTextPrefix = AppConstants2.defaultShareUrl;
		}
		// Puts the cursor at the end of the pre-filled text.
		shareEditText.setSelection(shareEditText.length());
		dialogHelper = new ToastHelper(context);
		setupShareButton();
		// sendShare depends on weiboClient being set here.
		initWeiboClient();
	}

	// 显示新浪微博的绑定状态
	private void updateBoundStatus() {

		// Only the "sina" channel changes the title and bound text; other channels keep the layout
		// defaults.
		if (businessInfo[1].equals("sina")) {
			titleText.setText(getResources().getString(
					R.string.weibo_sina_share));
			String username = WeiboPrefs.getInstance().getScreenName("sina");
			// Shown only on sdkVersion 8 or above, the same threshold the button uses for posting
			// directly.
			boundStatus.setVisibility(AppConstants2.sdkVersion >= 8 ? View.VISIBLE
					: View.GONE);
			boundStatus.setText(getResources().getString(
					R.string.weibo_have_bound)
					+ username);
		}
	}

	// 设定分享按钮事件处理
	private void setupShareButton() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A quick second tap is dropped.
				if (AppUtils.isFastDoubleClick()) {
					return;
				}

				if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(WeiboShareActivity.this.context,
							AppConstants.NETWORK_UNAVAILABLE_MSG,
							Toast.LENGTH_SHORT).show();
				} else {
					if (businessInfo[1].equals("sina")) {
						shareChannel = "sina";
						// Version 8 and above post through the API; older versions go to the web
						// share page.
						if (AppConstants2.sdkVersion >= 8) {
							sendShare();
							Logger.info("SHARE", "新浪分享-1");
						} else {
							shareWithoutDialog();
						}
					}
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SHARE_POINT:
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.weibo_share_point))
					.setMessage(
							getResources().getString(R.string.weibo_point_info))
					.setPositiveButton(
							getString(R.string.la_ensure),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Same action as shareWithoutDialog: copy the edited text,
									// then open the web share page.
									clipboard.setText(shareEditText.getText()
											.toString());
									startShareWebView(
											LaWeiboShareWebViewActivity.class,
											new String[] {
													businessInfo[0],
													shareChannel,
													String.valueOf(shareTextPrefix) });
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.la_cancel), null)
					.create();
			break;
		default:
			// Other ids are left to the superclass.
			dialog = super.onCreateDialog(id);

		}
		return dialog;
	}

	/**
	 * 新浪分享
	 */
	private void shareWithoutDialog() {
		clipboard.setText(shareEditText.getText().toString());
		// The array carries businessInfo[0], the channel and the prefix; the edited text is not in
		// it and is copied to the clipboard just before.
		startShareWebView(LaWeiboShareWebViewActivity.class, new String[] {
				businessInfo[0], shareChannel,
				String.valueOf(shareTextPrefix) });
	}

	private void startShareWebView(Class clzz, String[] item) {
		Intent intent = new Intent(context, clzz);
		intent.putExtra("AboutBusiness", item);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 微博客户端
	public void initWeiboClient() {
		// Same reuse-or-create pattern as the auth screen, so both screens share one manager.
		weiboClient = WeiboManager.getInstance();
		if (weiboClient == null)
			weiboClient = WeiboManager.create("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
					"https://api.weibo.com/oauth2/default.html");
	}

	// 创建对话框
	public void showProgressDialog() {
		// The null check keeps a second dialog from stacking; the final true makes it cancelable.
		if (sharingDialog == null)
			sharingDialog = ProgressDialog.show(this, "", getResources()
					.getString(R.string.weibo_sharing), true, true);
	}

	@Override
	public void dismissProgressDialog() {
		if (sharingDialog != null) {
			sharingDialog.dismiss();
			// Reset so the next showProgressDialog builds a fresh dialog.
			sharingDialog = null;
		}
	}

	// 成功后处理
	@Override
	public void onComplete(String result) {
		// Request callbacks may come from another thread, so UI work is posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.weibo_sina_success),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				finish();

			}
		});
	}

	// io error
	@Override
	public void onIOException(IOException error) {
		// An I/O failure only closes the dialog; no message is shown.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	// 失败后处理
	@Override
	public void onError(final WeiboException error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The error code goes to WeiboPrefs with flag true, then the dialog closes.
				WeiboPrefs.getInstance().handleWeiboError(
						WeiboShareActivity.this, error.getErrorCode(), true);
				dismissProgressDialog();
			}
		});
	}

	// 微博转发
	public void sendShare() {
		// Saved in a field so handleAuthResult can repost the same text after authorization.
		contentToSend = shareEditText.getText().toString();
		if (contentToSend.length() == 0) {
			Toast.makeText(this, "content can't be empty", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// When not authorized, the stored token is blanked and the post waits for the auth result.
		if (!weiboClient.isAuthorized()) {
			WeiboPrefs.getInstance().setToken("sina", "");
			startWeiboAuth();
			return;
		}
		try {
			// The dialog appears only if updateStatus returns normally; each exception shows the
			// failure toast instead.
			weiboClient.updateStatus(contentToSend, this);
			showProgressDialog();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.weibo_fx_fa, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.weibo_fx_fa, Toast.LENGTH_SHORT).show();
		} catch (WeiboException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.weibo_fx_fa, Toast.LENGTH_SHORT).show();
		}
	}

	// 启动微博授权页面
	public void startWeiboAuth() {
		WeiboPrefs.getInstance().openAuthActivity(this);
	}

	/*
	 * 微博授权页面返回以后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		switch (requestCode) {
		case REQUEST_CODE_WEIBO:
			handleAuthResult(resultCode);
			break;
		default:
			break;
		}
	}

	// 授权成功后的处理
	private void handleAuthResult(int resultCode) {
		switch (resultCode) {

		// On RESULT_OK the bound-status line is refreshed with the saved screen name and
		// contentToSend is posted. Any other result posts nothing.
		case RESULT_OK:
			try {
				String username = WeiboPrefs.getInstance().getScreenName(
						"sina");
				boundStatus.setVisibility(View.VISIBLE);
				boundStatus.setText(context.getResources().getString(
						R.string.weibo_have_bound)
						+ username);
				weiboClient.updateStatus(contentToSend, this);
				showProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.weibo_fx_fa, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	// 广播接收器
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 // Success closes the dialog, shows a toast and finishes. Failure closes the dialog
			 // and keeps the screen open for a retry.
			 if (intent.getAction().equals("android.intent.action.TENCENT_SEND_SUC")) {
			        dismissProgressDialog();
				 Toast.makeText(context, context.getResources().getString(R.string.weibo_tengxun_success),Toast.LENGTH_SHORT).show();
					finish();
				}
			 else if (intent.getAction().equals("android.intent.action.TENCENT_SEND_FAL")) {
			        dismissProgressDialog();
				 Toast.makeText(context, context.getResources().getString(R.string.weibo_tengxun_fail),Toast.LENGTH_SHORT).show();
				}
		}

	};

	@Override
	protected void onDestroy() {

		// Unregister errors are swallowed so super.onDestroy still runs.
		try {
			if (resultReceiver != null) {

				unregisterReceiver(resultReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng
		MobclickAgent.onPageStart("微博分享页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng
		MobclickAgent.onPageEnd("微博分享页");
		MobclickAgent.onPause(this);
	}
}
