/*
 * Wraps the WeiboSdk singleton in an app-wide instance, created on first use, that configures the
 * SDK once, builds the authorization URL and sends REST calls to the SDK's API base URL. create
 * must run before getInstance returns anything but null. Later create calls return the first
 * instance and ignore their arguments. Calls carry the token given to setAccessToken, and
 * getUserInfo reads the uid that WeiboPrefs stored for sina.
 */
package com.zalrara.la.weibo;

import weibosdk.CancelDialogListener;
import weibosdk.ImageLoadListener;
import weibosdk.Md5Util;
import weibosdk.NetworkUtils;
import weibosdk.Oauth2AccessToken;
import weibosdk.RequestDispatcher;
import weibosdk.UrlSelector;
import weibosdk.WeiboSdk;

import android.content.Context;

import com.zalrara.la.base.application.LaApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public class WeiboManager {
	private Context  context;
	private static WeiboManager    instance;
	private WeiboSdk weiboSdk;
	private String									appKey;
	private String									redirectUri;
	
	public static WeiboManager create(String key, String secret, String uri) {
		if (instance == null) {
			instance = new WeiboManager(key, secret, uri);
		}

		return instance;
	}

	public static WeiboManager getInstance() {
		return instance;
	}

	/**
	 * Initialises the SDK with key and secret before setting the redirect URI, and registers a
	 * UrlSelector with the shared RequestDispatcher.
	 */
	private WeiboManager(String key, String secret, String uri) {
		context = LaApplication.getAppContext();
		weiboSdk = WeiboSdk.getInstance();
		weiboSdk.init(key, secret);
		weiboSdk.setRedirectUri(uri);
		RequestDispatcher.getInstance().addUrlSelector(new UrlSelector());
		appKey = key;
		redirectUri = uri;
		RequestDispatcher.getInstance().addUrlSelector(new UrlSelector());
		
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isAuthorized() {
		return weiboSdk.isAuthorized();
	}

	/**
	 * The parameters are encoded by RequestDispatcher and appended after "?" to AUTH_URL.
	 * response_type token asks for the token itself on redirect, and a token already held is sent
	 * along as access_token.
	 */
	public String getAuthUrl() {
		NetworkUtils params = new NetworkUtils();
		params.add("client_id", weiboSdk.getAppKey());
		params.add("response_type", "token");
		params.add("redirect_uri", weiboSdk.getRedirectUri());
		params.add("display", "mobile");

		params.add("scope", "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");

		if (weiboSdk.isAuthorized()) {
			params.add("access_token", weiboSdk.getToken().getAccessToken());
		}

		RequestDispatcher rs = RequestDispatcher.getInstance();
		return WeiboSdk.AUTH_URL + "?" + rs.encode(params);
	}
	/**
	 * 保存授权得到的令牌，之后的请求都带上它
	 */
	public void setAccessToken(Oauth2AccessToken token) {
		weiboSdk.setAccessToken(token);
	}
	public void setRequestListener(ImageLoadListener requestListener) {
		weiboSdk.setListener(requestListener);
	}
	/**
	 * 发送微博信息到微博平台
	 * @param msg 微博内容
	 * @return 空字符串
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Md5Util
	 */
	public String updateStatus(String msg,CancelDialogListener.RequestCallback requestCallback) throws MalformedURLException, IOException, Md5Util {
		// The request and callback go to CancelDialogListener.execute, so the outcome reaches
		// requestCallback and the empty string returned here carries nothing.
		NetworkUtils params = new NetworkUtils();
		params.add("source", getAppKey());
		params.add("status", msg);
		String url = WeiboSdk.API_BASE_URL + "statuses/update.json";
		CancelDialogListener request = new CancelDialogListener(weiboSdk);
		request.execute(context, url,params, RequestDispatcher.getInstance().HTTPMETHOD_POST,requestCallback);

        return "";
	}
	/**
	 * 关注个人
	 */
	public String createFriendship(){
		NetworkUtils params = new NetworkUtils();
		params.add("source", getAppKey());
		String url = WeiboSdk.API_BASE_URL + "friendships/create.json";
		// Stays null if the SDK throws Md5Util, so callers get null on that failure and the
		// response text otherwise.
		String resultString  = null;
		try {
			resultString = this.weiboSdk.request(context, url,params,RequestDispatcher.getInstance().HTTPMETHOD_POST,this.weiboSdk.getToken());
		} catch (Md5Util e) {
			e.printStackTrace();
		}
		return resultString;
	}
	/**
	 * 获取用户信息
	 */
	public String getUserInfo(){
		NetworkUtils params = new NetworkUtils();
		params.add("source", getAppKey());
		// uid is read from WeiboPrefs for sina and the current La id, and is the empty string if
		// none was stored.
		String uid = WeiboPrefs.getInstance().getUid("sina");
		params.add("uid",uid);
		String url = WeiboSdk.API_BASE_URL + "users/show.json";
		String resultString  = null;
		try {
			resultString = this.weiboSdk.request(context, url,params,RequestDispatcher.getInstance().HTTPMETHOD_GET,this.weiboSdk.getToken());
		} catch (Md5Util e) {
			e.printStackTrace();
		}
		return resultString;
	}
	

}
