package app.net;

import android.content.Context;
import android.content.Intent;

import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.net2.HttpTools;
import app.net2.HttpTools.RequestMethod;
import app.util.DefaultConfigLoader;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

/**
 * 按调用方给出的接口路径发请求。
 * fetchConfig(Context, String, Hashtable, String)在调用线程上同步拉取应用配置并存入配置项；
 * 其余方法在后台线程上POST，再以action广播回复：Intent(action)带"msg"=回复的JSON文本。
 * 路径(服务端在 /<VERSION_NAME>/la 之下)：/config/app、/user/register、/user/bind_phone、
 * /user/query_user、/statistic/feedback，及BizUtil.rebindAccount传入的/user/bind_req。
 */
public class ActionDispatcher {
	private static final String TAG = "ActionDispatcher";
	private static final int RETRY_COUNT = 2;
	private static ActionDispatcher instance;

	/** /config/app 回复的 data 中，按字符串(对象值存为JSON文本)保存的配置项 */
	private static final String[] CONFIG_STRING_KEYS = {
			"la_base_photo_max_size", "la_beans_config", "la_coins_pay_config", "la_base_image_config",
			"la_base_num_config", "la_share_award_beans_config", "la_share_url_beans_config",
			"la_withdraw_config", "JKEY_SENDNOTESERVICESPHONE", "JKey_UpgradeUrl", "JKey_UpgradeInfo",
			"JKey_UpgradeMandatory", "jkey_upgradetipsnumber", "la_authority_num_swich", "la_company",
			"la_service_phone", "la_dating_apply_hint", "la_dating_rule", "la_dating_rule_title",
			"la_sendgift_confirm_hint", "la_force_fillin", "la_show_dating_type", "la_view_dating_male",
			"la_view_dating_male_model" };
	/** 按布尔值保存的配置项("true"或"1"为真) */
	private static final String[] CONFIG_BOOLEAN_KEYS = { "call_answer_switch", "la_reg_switch" };
	/** 按整数保存的配置项 */
	private static final String[] CONFIG_INT_KEYS = { "la_dating_sendgift_confirm_hint_price" };

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "action-dispatcher");
			thread.setDaemon(true);
			return thread;
		}
	});

	private ActionDispatcher() {
	}

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/**
	 * 同步拉取配置。回复result为0时保存配置项和新的配置标记，并置DefaultConfigLoader.fetchSucceeded为true。
	 */
	public void fetchConfig(Context context, String path, Hashtable<String, String> params, String authType) {
		JsonObject reply = request(context, path, params, authType);
		if ("0".equals(JsonUtils.getString(reply, "result"))) {
			storeConfig(context, reply);
			DefaultConfigLoader.fetchSucceeded = true;
		} else {
			Logger.error(TAG, path + " 拉取失败:" + reply);
		}
	}

	/**
	 * 后台请求path，回复以action广播。
	 */
	public void fetchConfig(Context context, String path, String authType, Hashtable<String, String> params, String action) {
		dispatch(context, path, authType, params, action);
	}

	/**
	 * 后台请求path，回复以action广播。
	 */
	public void startRequestThreadNoObject(Context context, String path, String authType, Hashtable<String, String> params,
			String action) {
		dispatch(context, path, authType, params, action);
	}

	private void dispatch(Context context, final String path, final String authType, final Hashtable<String, String> params,
			final String action) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = request(app, path, params, authType);
				if (action != null && action.length() > 0) {
					Intent intent = new Intent(action);
					intent.putExtra("msg", reply.toString());
					app.sendBroadcast(intent);
				}
			}
		});
	}

	private JsonObject request(Context context, String path, Hashtable<String, String> params, String authType) {
		Context app = appContext(context);
		JsonObject reply = null;
		try {
			reply = HttpTools.getInstance(app).request(RequestMethod.POST, path, app,
					params == null || params.isEmpty() ? null : params, null, authType, RETRY_COUNT);
		} catch (Throwable t) {
			// 签名库缺失等Error也在这里收住，调用方总能收到一个回复
			Logger.error(TAG, path + " 请求异常:" + t);
		}
		if (reply == null) {
			reply = new JsonObject();
			reply.put("result", -900);
			reply.put("reason", "请求处理异常,请重试!");
		}
		return reply;
	}

	/**
	 * 保存 /config/app 的回复：data 中出现的配置项逐个写入，data 整体存入APPSERVER_DEFAULT_CONFIG，
	 * flag 存入LA_APPSERVER_DEFAULT_CONFIG(下次请求带上，服务端据此判断配置是否有变化)。
	 */
	private void storeConfig(Context context, JsonObject reply) {
		JsonObject data = reply.has("data") ? JsonUtils.getJsonObject(reply, "data") : null;
		if (data != null) {
			for (String key : CONFIG_STRING_KEYS) {
				if (data.has(key)) {
					PrefsDataProvider.setPrefString(context, key, JsonUtils.getString(data, key));
				}
			}
			for (String key : CONFIG_BOOLEAN_KEYS) {
				if (data.has(key)) {
					String value = JsonUtils.getString(data, key);
					PrefsDataProvider.setPrefBoolean(context, key, "true".equalsIgnoreCase(value) || "1".equals(value));
				}
			}
			for (String key : CONFIG_INT_KEYS) {
				if (data.has(key)) {
					int value = JsonUtils.getInt(data, key);
					if (value != -1000) {
						PrefsDataProvider.setPrefInt(context, key, value);
					}
				}
			}
			PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_APPSERVER_DEFAULT_CONFIG_KEY, data.toString());
		}
		if (reply.has("flag")) {
			PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_LA_APPSERVER_DEFAULT_CONFIG_KEY,
					JsonUtils.getString(reply, "flag"));
		}
	}

	private static Context appContext(Context context) {
		Context app = context.getApplicationContext();
		return app == null ? context : app;
	}
}
