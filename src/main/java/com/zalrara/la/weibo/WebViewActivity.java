/*
 * Hosts the Sina Weibo OAuth2 login page in a WebView and turns its redirect into stored
 * credentials. loadAuthPage loads the authorization URL from the shared WeiboManager.
 * WebAuthClient watches each page start, and when a URL begins with the manager's redirect URI, it
 * parses that URL and calls onAuthComplete, onAuthCancel or onAuthError on this activity. On
 * success the token fields are saved under "sina", the token is set on the manager and a bind
 * broadcast goes out. The user's screen name is fetched on a pool thread, a status may be posted,
 * and the activity finishes with RESULT_OK.
 */
package com.zalrara.la.weibo;

import weibosdk.AuthCallback;
import weibosdk.Oauth2AccessToken;
import weibosdk.UrlParser;
import weibosdk.WeiboException;
import weibosdk.WeiboRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Task;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;

import json.JsonException;
import json.JsonObject;

/**
 * 新浪微博授权页面
 */
public class WebViewActivity extends LaBaseActivity implements WeiboRequest.RequestListener, AuthCallback {

	private WebView webView;
	private WeiboManager weiboOAuth;
	private WebAuthClient authClient;
	private View progressBar;
	/**
	 * Holds the activity itself so the background thread in sendBindRequest and the cleanup in
	 * onDestroy can read preferences and delete databases.
	 */
	private Context context = this;
	TextView bindTitleText;
	
	/**
	 * Optional "shareContent" extra, null when absent; when non-empty it replaces the stored
	 * default text in sendBindRequest.
	 */
	private String shareContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_layout_weibo_webview);
		
		
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		bindTitleText = (TextView) findViewById(R.id.sys_title_txt);
		 bindTitleText.setText(getResources().getString(R.string.weibo_bind_sinaweibo));
		shareContent = getIntent().getStringExtra("shareContent");
		initWebView();
		// Must follow initWebView, because loadAuthPage attaches the client to, and loads into,
		// the webView found there.
		loadAuthPage();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.requestFocus();
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);
		// LOAD_NO_CACHE makes every page of the login flow come from the network.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = this.findViewById(R.id.show_request_progress_bar);
	}

	public void loadAuthPage() {
		authClient = new WebAuthClient();
		webView.setWebViewClient(authClient);
		// Creates the CookieSyncManager that onAuthComplete later reaches through
		// getInstance().sync().
		CookieSyncManager.createInstance(this);

		// Reuses the process-wide manager and creates it only when none exists; its redirect URI
		// is the prefix onPageStarted matches.
		weiboOAuth = WeiboManager.getInstance();
		if (weiboOAuth == null)
			weiboOAuth = WeiboManager.create("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
					"https://api.weibo.com/oauth2/default.html");
		String url = weiboOAuth.getAuthUrl();
		webView.loadUrl(url);
	}

	private class WebAuthClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showProgress();
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
			// Prefix match, so the redirect URI followed by any query or fragment counts. Loading
			// is stopped after parsing, so the redirect page itself never renders.
			if (url.startsWith(weiboOAuth.getRedirectUri())) {
				parseAuthUrl(view, url, WebViewActivity.this);
				view.stopLoading();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			super.onPageFinished(view, url);
		}

		/**
		 * 解析新浪微博授权页面url。
		 */

		private boolean parseAuthUrl(WebView view, String url,
				AuthCallback authCallback) {
			UrlParser parser = UrlParser.getInstance();
			// The resulting Bundle is read for error and error_code here, and for the token fields
			// in onAuthComplete.
			Bundle bundle = parser.parse(url);
			String error = bundle.getString("error");
			String error_code = bundle.getString("error_code");
			// No error keys means success; an error of "access_denied" means cancel; anything else
			// builds a WeiboException with error_code parsed as an int. An exception thrown there,
			// such as from a non-numeric code, is caught, and then no callback fires.
			if (error == null && error_code == null)
				authCallback.onAuthComplete(bundle);
			else if (error.equals("access_denied"))
				authCallback.onAuthCancel();
			else {
				try {
					authCallback
							.onAuthError(new WeiboException(error, Integer
									.parseInt(error_code)));
				} catch (Exception e) {
				}
			}
			// Always false; onPageStarted ignores the result.
			return false;
		}
	}

	/**
	 * Posted through runOnUiThread so both helpers can be called from any thread.
	 */
	private void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onAuthCancel() {
		Toast.makeText(this, "Auth cancel", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthComplete(Bundle values) {
		CookieSyncManager.getInstance().sync();
		String access_token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String remind_in = values.getString("remind_in");
		String uid = values.getString("uid");
		// Values are stored as the raw strings from the redirect, under the provider key "sina".
		WeiboPrefs.getInstance().setToken("sina", access_token);
		WeiboPrefs.getInstance().setExpiresIn("sina", expires_in);
		WeiboPrefs.getInstance().setRemindIn("sina", remind_in);
		WeiboPrefs.getInstance().setUid("sina", uid);

		Oauth2AccessToken token = new Oauth2AccessToken(access_token,
				"YOUR_WEIBO_APP_SECRET");
		// Sets the access token on the shared WeiboManager, which the pool task below uses for
		// createFriendship and getUserInfo.
		weiboOAuth.setAccessToken(token);
		// 发送微博绑定广播
		WeiboPrefs.getInstance().sendBroadcastAction("android.intent.action.WEIBO_BIND");

		// 如果授权完成开启线程获取微博昵称
		Task weiboUserInfoTask = new Task() {
			@Override
			public void run() {
				// 关注la小编的微博
				weiboOAuth.createFriendship();
				// 获得微博用户基本信息
				String strJson = weiboOAuth.getUserInfo();
				// A null or empty response is skipped. When screen_name is present it is saved and
				// the bind broadcast is sent again, so listeners can show the name. Bad JSON is
				// only logged.
				if (strJson != null && strJson.length() > 0) {
					JsonObject json;
					try {
						json = new JsonObject(strJson);
						if (json.has("screen_name")) {
							String screenname = json.getString("screen_name");
							WeiboPrefs.getInstance().setScreenName("sina",
									screenname);
							WeiboPrefs.getInstance().sendBroadcastAction(
									"android.intent.action.WEIBO_BIND");
						}
					} catch (JsonException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Runs on the shared pool after this activity may already have finished; the task touches
		// no views, only weiboOAuth and WeiboPrefs.
		AppConstants2.threadPool.execute(weiboUserInfoTask);

		// 如果是第一次绑定，发送绑定微博
		if (WeiboPrefs.getInstance().isBindingHint("cursina")) {
			sendBindRequest();
		}

		WeiboPrefs.getInstance().setBindingHint("sina", false);
		WeiboPrefs.getInstance().setBindingHint("cursina", false);

		// A caller that used startActivityForResult receives RESULT_OK.
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onAuthError(WeiboException error) {
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Failures of the status post are ignored here.
	 */
	@Override
	public void onIOException(IOException e) {
	}

	@Override
	public void onComplete(String result) {
		// This is the listener for the post from sendBindRequest. Finishing is posted to the UI
		// thread because the callback can arrive on another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onError(final WeiboException error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboPrefs.getInstance().handleWeiboError(WebViewActivity.this,
						error.getErrorCode(), true);
			}
		});
	}

	// 发送绑定微博
	public void sendBindRequest() {
		// Runs the status post off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses the stored text unless shareContent is non-empty, then appends "/b" and
					// the stored id; e.g. "hello" with id "42" becomes "hello/b42".
					String toSend = WeiboPrefs.getInstance().getWeiboCon();
					
					if(shareContent != null && shareContent.length()>0)
					{
						toSend = shareContent;
					}
					
					if ("".equals(toSend)) {
					}
					toSend += "/b" + PrefsDataProvider.getPrefString(context, "PREFS_ID_OF_LA");
					weiboOAuth.updateStatus(toSend, WebViewActivity.this);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
            // Clears the WebView's data and destroys it last; destroy is the final call made on
            // it.
            if (null != webView) { 
            	webView.setVisibility(View.GONE);
            	webView.getSettings().setBuiltInZoomControls(true);    
                webView.setVisibility(View.GONE);  
                webView.freeMemory();  
                webView.clearSslPreferences();  
                webView.clearView();  
                webView.clearFormData();  
                webView.clearHistory();  
                webView.clearCache(true);  
                webView.clearMatches();  
                webView.destroy();
            }  
            
            	// Deletes the WebView databases only when sdkVersion is above 11.
            	if(AppConstants2.sdkVersion > 11){
		        	context.deleteDatabase("webview.db");    
		        	context.deleteDatabase("webviewCache.db");
              }
           
        } catch (Exception e) {  
               // The exception is logged and not rethrown; super.onDestroy has already run.
               e.printStackTrace();  
            }  
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng
		MobclickAgent.onPageStart("WebView");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng
		MobclickAgent.onPageEnd("WebView");
		MobclickAgent.onPause(this);
	}
}
