/*
 * Sends the app's signed API requests and uploads photos, and holds stream, image and preference
 * helpers used around them. request() checks connectivity, builds the URL from UrlCollector's
 * current host, builds and signs the sorted parameter string, sends it by GET, POST or a multipart
 * upload, then asks shouldRetry whether to loop. On a 403 reply the reply's tk/an/kn values are
 * stored in preferences, and the next buildParams call signs with them. The upload paths shrink
 * the image before writing it, through compressImageBytes and, for life photos,
 * decodeSampledBitmap.
 */
package app.net2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zalrara.base.common.KeyEncrypt;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.http.ParseException;
import org.apache.http.conn.ConnectTimeoutException;

import app.error.UrlUnreachableException;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.NetworkUtil;
import app.util.AppUtils;
import app.util.Rc4Cipher;
import json.JsonException;
import json.JsonObject;

public class HttpTools  {
	private static String TAG = "HttpTools";
	/**
	 * Singleton kept for the process; it keeps the Context passed on the first getInstance call,
	 * and later calls return it without using their own context.
	 */
	private static HttpTools instance = null;
	/**
	 * 发送请求方式
	 */
	public static enum RequestMethod {
		GET, POST,UPLOAD_HEAD_PIC,UPLOAD_LIFE_PIC
	}
	/**
	 * Encoding used by URLEncoder in both encodeHashtable and encodeTreeMap.
	 */
	private static String charset = "UTF-8";

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	
	private Context context;

	private HttpTools(Context context){ 
		this.context = context;
	}
	
	@SuppressWarnings("static-access")
	public static synchronized HttpTools getInstance(Context context){
		if(instance == null){
			instance = new HttpTools(context);
		}
		return instance;
	}
	

	
	
	/**
	 * 普通的HTTP请求。由retryCount控制当请求失败时重试次数。
	 * @param aMethod 请求方式
	 * @param action 接口路径
	 * @param context
	 * @param params
	 * @param paramsFile 上传参数
	 * @param authType 认证方式
	 * @param retryCount 重试次数
	 * @return
	 */
	public JsonObject request(RequestMethod aMethod, String action, Context context, Hashtable<String, String> params,Hashtable<String, String> paramsFile,String authType, int retryCount) {
		// Each pass rebuilds the URL and parameters, so every retry gets a new ts, nonce and sign,
		// and picks up any sign_tk/sign_an/sign_kn saved after a 403.
		int count = 0;
		boolean retry = false;
		Exception error = null;
		JsonObject content = null;
		do {
			count++;
			content = null;
			error = null;
			try {
				boolean isconnect = NetworkUtil.isNetworkAvailable(context);
				// With no network the -99 reply is returned at once and no retry is tried.
				if(!isconnect)
				{
					return new JsonObject("{\"result\":-99,\"reason\":\"网络连接失败，请检查你的网络!\"}");
				}
				// Placeholder reply that is returned if the URL is empty or a later step throws,
				// unless a retry replaces it.
				content = new JsonObject(
						"{\"result\":-900,\"reason\":\"请求处理异常,请重试!\"}");
				String url = buildUrl(action);
				if (TextUtils.isEmpty(url)) {
					return content;
				}
				
				// The same parameter string is sent as the query for GET and both uploads, and as
				// the request body for POST.
				String strParams = buildParams(context, params,authType);

				switch (aMethod) {
				case GET:
					strParams = url + "?" + strParams;
					Logger.info(TAG,buildLogPrefix(action)+"get求请求地址" +strParams);
					content = doGet(strParams);
					break;
				case POST:
					Logger.info(TAG,buildLogPrefix(action)+"post求请求地址" +url);
					content = doPost(url,context, strParams);
					break;
				case UPLOAD_HEAD_PIC:
					url = url+"?"+ strParams;
					content = uploadHeadPic(url, context, paramsFile);
					break;
				case UPLOAD_LIFE_PIC:
					url = url+"?"+ strParams;
					content = uploadLifePic(url, context, paramsFile);
					break;
				}
			} catch (Exception ex) {
				error = ex;
				Logger.error(TAG,buildLogPrefix(action)+"异常," + error.toString());
			}
			// Uses the singleton's stored context rather than the argument, so refreshed sign
			// values go to that context's preferences.
			retry = shouldRetry(action,count, this.context, content, error, retryCount);
		} while (retry);

		return content;
	}
	
	private synchronized String buildLogPrefix(String action){
		// Gives the formatted time with milliseconds plus "action,"; a null action gives only the
		// time and a comma.
		return dateFormat.format(new Date())+","+(action == null? "" : action+",");
	}

	/**
	 * 通过一个策略，判断是否发起重试
	 * @param context
	 * @param content
	 * @param error
	 * @param retryCount
	 * @return TRUE表示发起重试，否则无需处理，使用当前请求的结果。
	 */
	private boolean shouldRetry(String action,int count, Context context,JsonObject content,Exception error,int retryCount) {
		// count starts at 1, so retryCount 3 allows at most three attempts, and 0 or 1 allows
		// exactly one.
		if(count >= retryCount){
			Logger.error(TAG,buildLogPrefix(action)+"重试次数超过，不再请求");
			return false;
		}
		// 403 is treated as a sign failure: the reply's tk/an/kn are saved before retrying so the
		// next attempt signs with them.
		if (JsonUtils.getString(content, "result").equals("403")) {
			saveSignParams(context, content);
			Logger.error(TAG,buildLogPrefix(action)+"sign错误");
			return true;
		}
		if (JsonUtils.getString(content, "result").equals("405")) {
			Logger.error(TAG,buildLogPrefix(action)+"请求重复");
			return true;
		}
		
		// SocketTimeoutException is an IOException too, so any I/O failure, or an unreachable URL,
		// forces UrlCollector to pick a host again before the retry.
		if (error instanceof UrlUnreachableException || error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException || error instanceof IOException) {
			//重新检测可用url。	
			try {
				UrlCollector.getUrl(true);
			} catch (UrlUnreachableException e) {
				Logger.error(TAG,buildLogPrefix(action)+"检测无可用URL。");
			}
			Logger.error(TAG,buildLogPrefix(action)+"重新选取最佳网络,结果:" + UrlCollector.url);
			return true;
		}
		return false;
	}

	

	/**
	 * Despite its name, HttpPostRequest is used here through its get() method; the full URL
	 * including the query string is passed in.
	 */
	public JsonObject doGet(String url) throws ParseException, IOException, JsonException {
		JsonObject jsonObject = null;
		// 获得默认代理
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		HttpPostRequest httpGet = new HttpPostRequest(url);
		// 设置代理
		httpGet.setProxyHost(host);
		httpGet.setProxyPort(port);
		// When AppUtils says to bypass, the system proxy is cleared: null host and port -1.
		if (AppUtils.shouldBypassProxy(context)) {
			httpGet.setProxyHost(null);
			httpGet.setProxyPort(-1);
		}
		String response = httpGet.get();
		if (response != null && response.length() > 0) {
			// A reply with no "{" is wrapped as a JSON object, so the plain text T becomes
			// {"ipaddr": "T"}. A null or empty reply gives null.
			if (response.indexOf("{") > -1) {
				jsonObject = new JsonObject(response);
			} else {
				jsonObject = new JsonObject("{\"ipaddr\": \"" + response + "\"}");
			}
		}
		return jsonObject;
	}
	
	
	public JsonObject doPost(String url,Context context, String strParams) throws ParseException, IOException, JsonException {
		JsonObject jsonObject = null;
		// The encoded parameter string is sent as the UTF-8 request body; a null reply gives a
		// null result.
		byte[] params = strParams.getBytes("utf-8");
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		HttpPostRequest httpPost = new HttpPostRequest(url);
		httpPost.setProxyHost(host);
		httpPost.setProxyPort(port);
		if (AppUtils.shouldBypassProxy(this.context)) {
			httpPost.setProxyHost(null);
			httpPost.setProxyPort(-1);
		}
		String response = httpPost.post(params);
		if (response != null) {
			jsonObject = new JsonObject(response);
		}
		return jsonObject;
	}
	
	
	public String buildUrl(final String action) throws UrlUnreachableException {
		String url = "";
		try {
			url = "http://" + UrlCollector.getUrl(false) + "/" + AppConstants.VERSION_NAME + "/la" + action;
		} catch (java.lang.NoClassDefFoundError e) {
		} 
		return url;
		
	}

	/**
	 * 构建参数列表。
	 * @param context
	 * @param params
	 * @param authType 认证方式，"auto"时根据是否有登录信息选择"uid"或"key"
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String buildParams(Context context, Hashtable<String, String> params, String authType) throws UnsupportedEncodingException {
		//uid,ts,nonce,pv,v,invitedby,invitedway都是系统默认有的

		//SharePreferences读取用户信息
		String uid = PrefsDataProvider.getPrefString(context, "PREFS_ID_OF_LA");
		String password = PrefsDataProvider.getPrefString(context, "PREFS_PASSWORD_OF_LA");
		// The stored password is RC4-decrypted from hex and then MD5-hashed; the hash is used only
		// as the signing suffix and is never sent as a parameter.
		password = Md5Utils.md5(Rc4Cipher.decryptHex(password,"YOUR_PASSWORD_KEY"));
		// "auto" becomes "uid" only when both a stored uid and a password hash exist; otherwise it
		// becomes "key". Any other authType is kept as given.
		if (authType.equals("auto") && uid.length() > 0 && password.length() > 0) {
			authType = "uid";
		} else if (authType.equals("auto")) {
			authType = "key";
		}

		// Timestamp in whole seconds.
		Long ts = System.currentTimeMillis() / 1000;
		// TreeMap keeps keys in alphabetical order (auth_type, data, invitedby, invitedway, nonce,
		// pv, sign, ts, uid, v), so the signed string and the sent string list fields in the same
		// fixed order.
		TreeMap<String, String> common = new TreeMap<String, String>();
		common.put("uid", uid);
		common.put("pv", "android");
		//v是版本号
		common.put("v", AppConstants2.appVersion);
		common.put("ts", ts.toString());
		//invitedby邀请人,invitedway邀请途径
		common.put("invitedby", PrefsDataProvider.getPrefStringOrDefault(context, "invited", AppConstants.SOURCE_ID));
		common.put("invitedway", PrefsDataProvider.getPrefStringOrDefault(context, "invitedway", "ad"));
		common.put("auth_type", authType);
		// Nonce made of characters 8 to 23 of the MD5 of a random UUID.
		common.put("nonce", Md5Utils.md5(UUID.randomUUID().toString()).substring(8, 24));
		if (params != null) {
			// Caller parameters are URL-encoded and joined into one "data" value, which
			// encodeTreeMap then URL-encodes a second time.
			common.put("data", encodeHashtable(params));
		}
		// sign is computed before it is added, so it is not part of its own input; "key" auth
		// signs with an empty suffix.
		if (authType.equals("uid")) {
			common.put("sign", signParams(common, password, context));
		} else {
			common.put("sign", signParams(common, "", context));
		}
		return encodeTreeMap(common);
	}

	/**
	 * 编码并连接Hashtable到字符串。会用于HTTP网络请求参数列表的构造。
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String encodeHashtable(Hashtable<String, String> params) throws UnsupportedEncodingException {
		StringBuffer buffer = null;
		// Hashtable enumeration order is not defined, so pairs can come out in any order; only
		// values are URL-encoded, keys are not.
		Enumeration<String> iter = params.keys();
		while (iter.hasMoreElements()) {
			String key = iter.nextElement();
			if (buffer == null) {
				buffer = new StringBuffer();
				buffer.append(key).append("=").append(URLEncoder.encode(params.get(key),charset));
			} else {
				buffer.append("&").append(key).append("=").append(URLEncoder.encode(params.get(key),charset));
			}
		}
		// An empty table gives "".
		return buffer == null ? "" : buffer.toString();
	}
	
	/**
	 * 编码并连接TreeMap到字符串。会用于HTTP网络请求参数列表的构造。
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String encodeTreeMap(TreeMap<String, String> params) throws UnsupportedEncodingException {
		StringBuffer buffer = null;
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> mapEntry = iterator.next();
			Object key = mapEntry.getKey();
			Object value = mapEntry.getValue();
			// Entries with empty values are left out, such as uid when no one is logged in;
			// signParams skips the same entries, so the signed and sent fields match.
			if (value.toString().length() > 0) {
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append(key).append("=").append(URLEncoder.encode(value.toString(),charset));
				} else {
					buffer.append("&").append(key).append("=").append(URLEncoder.encode(value.toString(),charset));
				}
			}

		}
		return buffer.toString();
	}
	
	
	/**
	 * 构造参数时通过本方法取得签名
	 * @param params
	 * @param password
	 * @param context
	 * @return
	 */
	private synchronized String signParams(TreeMap<String, String> params, String password, Context context) {
		// Pairs are joined with no separator and the suffix goes at the end, so {pv=android,
		// ts=100} with suffix "p" gives "pv=androidts=100p".
		StringBuffer buffer = new StringBuffer();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			Object key = mapEntry.getKey();
			Object value = mapEntry.getValue();
			if (value.toString().length() > 0) {
				buffer.append(key).append("=").append(value);
			}
		}
		buffer.append(password);
		try {
			// The joined string and its length, the stored sign_tk and its length, and sign_an and
			// sign_kn (both default 1) are passed to KeyEncrypt, whose return value becomes the
			// sign.
			return KeyEncrypt.getInstance().put_KcDecode(buffer.toString(), PrefsDataProvider.getPrefString(context, "sign_tk"), buffer.length(),
					PrefsDataProvider.getPrefIntOrDefault(context, "sign_an", 1), PrefsDataProvider.getPrefIntOrDefault(context, "sign_kn", 1),
					PrefsDataProvider.getPrefString(context, "sign_tk").length());
		} catch (java.lang.NoClassDefFoundError e) {
			e.printStackTrace();
		}
		// Reached only when KeyEncrypt cannot be loaded; the sign is then null.
		return null;
	}

	/**
	 * 从输入流读取byte[].<br>
	 * <b>说明</b><br>
	 * readAllBytes函数将输入流里面的内容当成byte[]读取到内存中。<br>
	 * @param inputstream 输入流对像
	 * @return 返回byte[]
	 * @throws Exception
	 */
	public static byte[] readAllBytes(InputStream inputstream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		while ((len = inputstream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		// Closes the caller's stream once it is fully read.
		inputstream.close();
		outstream.close();
		return outstream.toByteArray();
	}

	/**
	 * 获取远程文本设置<br>
	 * <b>说明</b><br>
	 * fetchText函数使用 HttpURLConnection GET方式请求指定的 url 采用readAllBytes返回HTTP响应内容。<br>
	 * @param requestAddr 请求的地址
	 * @return 返回请求的结果
	 * @throws Exception
	 */
	public String fetchText(String requestAddr) throws Exception {
		URL url = new URL(requestAddr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inputstream = null;
		try {
			// Only the connect timeout is set; a non-200 status returns null, and the body is
			// decoded with the platform default charset.
			conn.setConnectTimeout(6000);// 设置超时时间为6秒
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputstream = conn.getInputStream();
				byte[] data = readAllBytes(inputstream);
				return new String(data);
			}
			return null;
		} finally {
			AppUtils.closeQuietly(inputstream);
			conn.disconnect();
		}
	}

	
	/**
	 * 获取数据ＪＳＯＮ里面包含的各个字段<br>
	 * <b>说明</b><br>
	 * 传入的数据解析后，里面所指定的字段都取出来重新放到map返回来。<br>
	 * @param fields 需要取出的字段
	 * @param jsonBytes JSON数据
	 * @return 包含字段的MAP
	 */
	public Map<String, String> parseFields(String[] fields, String jsonBytes) {
		// Stays null if the JSON cannot be parsed. Otherwise each requested field maps to
		// JsonUtils.getString's value; the order of the loop does not matter because HashMap has
		// no order.
		Map<String, String> fieldSet = null;
		try {
			JsonObject json = new JsonObject(jsonBytes);
			fieldSet = new HashMap<String, String>();
			for (int i = fields.length - 1; i >= 0; i--) {
				fieldSet.put(fields[i], JsonUtils.getString(json, fields[i]));
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return fieldSet;
	}

	/**
	 * 使用utf-8编码将输入流读取为字符串
	 * @param inputStream
	 * @return String
	 */
	public  static String streamToString(InputStream inputStream) {
		String getString = "";
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream(1024);
			int ch;
			// Reads one byte at a time and does not close the stream; on any failure the result is
			// "".
			while((ch = inputStream.read()) != -1){
				bytestream.write(ch);
			}
			byte[] data = bytestream.toByteArray();
			getString = new String(data,"utf-8");
			bytestream.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info(TAG,"convertStreamToString=" +getString);
		return getString;
	}

	
	
	public  static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
    
    
	public static int countContacts(Context context)
	{
		int count = 0;
		try 
		{
			// Any failure of the query, or a null cursor, is caught and gives 0.
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			count = cursor.getCount();
			cursor.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	
    public JsonObject uploadHeadPic(String url,Context context,Hashtable<String, String> params) throws JsonException, UnsupportedEncodingException, UrlUnreachableException  {
		JsonObject result = null;	
		// Needs exactly two entries; "filepath" is read below.
		if(params == null || params.size() != 2){
			result = new JsonObject("{\"result\":-1,\"reason\":\"参数非法\"}");  
			return result;
		}
		// Size limit in KB: 500 unless the stored JSON under la_base_photo_max_size has a "head"
		// value, and -1000 from JsonUtils.getInt counts as absent.
		int maxSize = 500;
		try {
			String strResult = PrefsDataProvider.getPrefString(context, "la_base_photo_max_size");
			JsonObject maxSizeJson = new JsonObject(strResult);
			int headsize = JsonUtils.getInt(maxSizeJson, "head");
			if(headsize!=-1000){
				maxSize = headsize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpURLConnection conn = null;
		DataOutputStream requestStream = null;
		InputStream input = null;
		try {
			String path = params.get("filepath");
			String sex = params.get("sex");
			final String BOUNDARY = UUID.randomUUID().toString();
			String answer = "";
			File file = new File(path.replace("file://", ""));
			URL uploadUrl = new URL(url);
			conn = (HttpURLConnection) uploadUrl.openConnection(); 
			conn.setReadTimeout(35 * 1000);
			conn.setConnectTimeout(35 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			if (file != null) {
				requestStream = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				// Multipart body: boundary line, part headers, blank line, image bytes, CRLF, then
				// the closing boundary with trailing "--".
				sb.append("--");// 每次都用的是--+边界字符串
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\";"+"imageContentType=\"image/png\""+"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
				sb.append("\r\n");
				requestStream.write(sb.toString().getBytes());	
				// needCompress true decodes the full-size bitmap, which is used only if the file
				// is larger than maxSize.
				requestStream.write(compressImageBytes(path, maxSize, true));
				requestStream.write("\r\n".getBytes());
				requestStream.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
				requestStream.flush();
				int response = conn.getResponseCode(); 	
				System.out.println("response code:" + response);
				if (response == HttpURLConnection.HTTP_OK) {
					System.out.println("request success");
					input = conn.getInputStream();
					StringBuffer responseBuffer = new StringBuffer();
					int ss;
					while ((ss = input.read()) != -1) {
						responseBuffer.append((char) ss);
					}
					// Each byte was appended as one char in the range 0 to 255, so encoding back
					// as ISO8859-1 restores the raw bytes, which are then decoded as UTF-8.
					answer =new String(responseBuffer.toString().getBytes("ISO8859-1"), "utf-8");
					result = new JsonObject(answer);
					return result;
				} else {
					result = new JsonObject("{\"result\":-4,\"reason\":\"上传头像出错，请重试\"}");
				}
 
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-2,\"reason\":\"上传头像出错，请重试\"}");
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-6,\"reason\":\"上传头像超时，请重试\"}");
		} catch (IOException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-2,\"reason\":\"上传头像出错，请重试\"}");
		}catch (Exception e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-3,\"reason\":\"上传头像出错，请重试\"}");
		} finally {
			AppUtils.closeQuietly(requestStream);
			AppUtils.closeQuietly(input);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
    
    
    
    /**
     * 上传生活照接口(使用随机边界)。
     * 
     */
    public JsonObject uploadLifePic(String url,Context context,Hashtable<String, String> params) throws JsonException, UnsupportedEncodingException, UrlUnreachableException{
		JsonObject result = null;
		Logger.info("LaUp","上传生活照参数-->"+params);
		// Needs exactly six entries; "filepath" and "pictype" are used, with pictype put into the
		// part's imageContentType.
		if(params == null || params.size() != 6){
			result = new JsonObject("{\"result\":-1,\"reason\":\"参数非法\"}");
			return result;
		}  
		int maxSize = 500;
		try {
		String strResult = PrefsDataProvider.getPrefString(context, "la_base_photo_max_size");
		JsonObject maxSizeJson = new JsonObject(strResult);
		// Same rule as the head limit, read from the "life" key.
		int lifesize = JsonUtils.getInt(maxSizeJson, "life");
		if(lifesize!=-1000){
			maxSize = lifesize;
		}
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		HttpURLConnection conn = null;
		DataOutputStream requestStream = null;
		InputStream input = null;
		try {
			String path = params.get("filepath");
			String pictype = params.get("pictype");
			final String BOUNDARY = UUID.randomUUID().toString();
			String answer = "";
			File file = new File(path.replace("file://", ""));
			URL uploadUrl = new URL(url);
			conn = (HttpURLConnection) uploadUrl.openConnection(); 
			conn.setReadTimeout(35 * 1000);
			conn.setConnectTimeout(35 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			if (file != null) {
				requestStream = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append("--");// 每次都用的是--+边界字符串
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\";"+"imageContentType=\""+pictype+"\""+"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
				sb.append("\r\n");
				requestStream.write(sb.toString().getBytes());	
				// needCompress false decodes through decodeSampledBitmap, so the image is
				// downscaled and EXIF-rotated before any JPEG re-encoding.
				requestStream.write(compressImageBytes(path, maxSize, false));
				
				requestStream.write("\r\n".getBytes());
				requestStream.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
				requestStream.flush();
				int response = conn.getResponseCode(); 	
				System.out.println("response code:" + response);
				if (response == HttpURLConnection.HTTP_OK) {
					System.out.println("request success");
					input = conn.getInputStream();
					StringBuffer responseBuffer = new StringBuffer();
					int ss;
					while ((ss = input.read()) != -1) {
						responseBuffer.append((char) ss);
					}
					answer =new String(responseBuffer.toString().getBytes("ISO8859-1"), "utf-8");
					result = new JsonObject(answer);
					return result;
				} else {
					result = new JsonObject("{\"result\":-5,\"reason\":\"上传生活照出错，请重试\"}");
					return result;
				}
 
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-2,\"reason\":\"上传生活照出错，请重试\"}");
			return result;
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-6,\"reason\":\"上传生活照超时，请重试\"}");
			return result;
		}catch (IOException e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-3,\"reason\":\"上传生活照出错，请重试\"}");
			return result;
		}catch (Exception e) {
			e.printStackTrace();
			result = new JsonObject("{\"result\":-4,\"reason\":\"上传生活照出错，请重试\"}");
			return result;
		} finally {
			AppUtils.closeQuietly(requestStream);
			AppUtils.closeQuietly(input);
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return result;
	}
    
    
    
    

    
	/**
	 * Returns null if the file is missing or a read fails.
	 */
	public static byte[] readFileBytes(String path) {
		byte[] bytes = null;
		FileInputStream fis = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				{
					baos.write(buffer, 0, len);
				}
			}
			fis.close();
			baos.close();
			bytes = baos.toByteArray();
			return bytes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
    
   
   public static byte[] readVideoFileBytes(String path) {
		
		File file = new File(path);
		// The size is only logged, in KB; the bytes come from readFileBytes.
		long s= file.length()/1024;
		Logger.info("uploadlifefile","视频大小-11->"+s);
		return readFileBytes(path);
		
	}
   
	public static byte[] compressImageBytes(String path,int maxSize,boolean needCompress){
		Bitmap bitmap=null;
		if(needCompress){
			bitmap = BitmapFactory.decodeFile(path);
		}else{
			bitmap = decodeSampledBitmap(path,AppConstants2.decodeWidth, AppConstants2.decodeHeight);
		}
		
		File file = new File(path);
		long s= file.length()/1024;
		Logger.info("uploadlifefile","图片大小-11->"+s);
		// Files within the limit are sent as their original bytes, for example up to 512000 bytes
		// for maxSize 500, and the decoded bitmap is only recycled.
		if(file.length()<=maxSize*1024){
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return readFileBytes(path);
		}else{
			int options = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
			Logger.info("uploadlifefile","图片大小-22->"+baos.toByteArray().length/1024);
			// Sizes are whole KB by integer division. Quality starts at 100, is retried at 100,
			// then steps 90, 80 down to 40; after the pass at 40, options is 30 and the loop stops
			// even if the size is still over maxSize.
			while (baos.toByteArray().length / 1024 > maxSize&&options>30) { 
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				Logger.info("yasuo","options-->"+options);
				options -= 10;
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return baos.toByteArray();
		}
	}
    
	public static Bitmap decodeSampledBitmap(String path,int width,int height){
		Bitmap bitmap=null;
		// The EXIF angle is read first so the decoded, sampled bitmap can be turned upright.
		int angle = readExifRotation(path);
		BufferedInputStream bis=null;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(path);
			bis = new BufferedInputStream(fis);
			BitmapFactory.Options op=buildDecodeOptions(path,width, height);
			if(Math.abs(angle) > 0) {//Orientation
				Bitmap bb = BitmapFactory.decodeStream(bis, null, op);
				bitmap=rotateBitmap(angle, bb);
			} else {
			 	bitmap=BitmapFactory.decodeStream(bis, null, op);			 	
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				bis.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
    
    
	/**
	 * Only the 90, 180 and 270 orientations map to angles; mirrored or missing orientations and
	 * any read failure give 0.
	 */
	public static int readExifRotation (String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			int angle = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			default:
				angle = 0;
				break;
			}
			Logger.info("imgdeegree" , "图片角度-->"+angle);
			return angle;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static Bitmap rotateBitmap(int angle,Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// Builds a new filtered bitmap with the rotation applied; the source bitmap is not
		// recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
	}
    
    public static BitmapFactory.Options buildDecodeOptions(String path,int width,int height)
	{
    	Logger.info("yasuo", "width-->"+width);
    	Logger.info("yasuo", "height-->"+height);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the bounds and allocates no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		Logger.info("yasuo", "opt.outWidth-->"+opt.outWidth);
		Logger.info("yasuo", "opt.outHeight-->"+opt.outHeight);
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inSampleSize = 1;
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0)
		{
			// Averages the two integer ratios: 4000x3000 with target 1000x750 gives (4+4)/2=4. An
			// image smaller than the target gives 0, which BitmapFactory treats as 1.
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}
		Logger.info("yasuo", "opt.inSampleSize-->"+opt.inSampleSize);
		opt.inJustDecodeBounds = false;
		return opt;
	}
	public static String getImageSizeTag(String path){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// Gives "0_" followed by the decoded width and height, e.g. 1080x1920 gives "0_1080_1920".
		return "0_"+opt.outWidth+"_"+opt.outHeight;
		
	}
	
	public static boolean isImageSizeValid(String path){
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int weight = opt.outWidth;
			int height = opt.outHeight;
			// Images need at least 336 pixels of width and 416 of height.
			if(weight < 336 || height < 416){
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}	}
	
	
	

	/**
	 * 保存签名相关参数
	 * @return 返回是否有变化
	 */
	public synchronized boolean saveSignParams(Context context, JsonObject result) {
		String savedTk = PrefsDataProvider.getPrefString(context, "sign_tk");
		int savedAn = PrefsDataProvider.getPrefInt(context, "sign_an");
		int savedKn = PrefsDataProvider.getPrefInt(context, "sign_kn");
		String tk = JsonUtils.getString(result, "tk");
		int an = JsonUtils.getInt(result, "an");
		int kn = JsonUtils.getInt(result, "kn");
		boolean changed = false;
		// All three values are rewritten when any one differs from the stored value; the return
		// value reports whether that happened.
		if (!savedTk.equals(tk) || savedAn != an || savedKn != kn) {
			PrefsDataProvider.setPrefString(context, "sign_tk", tk);
			PrefsDataProvider.setPrefInt(context, "sign_an", an);
			PrefsDataProvider.setPrefInt(context, "sign_kn", kn);
			changed = true;
		}
		return changed;
	}
}
