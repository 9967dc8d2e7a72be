package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.CallLogDao;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.FeedItem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.net2.HttpTools;
import app.net2.HttpTools.RequestMethod;
import json.JsonArray;
import json.JsonObject;

/**
 * 界面访问服务器的入口。每个方法组好参数，在后台线程上调用HttpTools.request，
 * 再以应用上下文广播 new Intent(action).putExtra("msg", 回复JSON文本)(及该方法的附加extra)。
 * 请求地址为 http://<UrlCollector主机>/<AppConstants.VERSION_NAME>/la<路径>，
 * 参数(下表"参数")放在请求的data字段里；认证方式auto：已登录为uid，否则为key。
 *
 * 路径                     方法                                   参数 / BizUtil自己读的回复字段
 * /user/login              loginNoBind (key)                      account password
 * /user/sms_service        requestPhoneNumber                     - / phone → JKEY_SENDNOTESERVICESPHONE
 * /user/bind_req           rebindAccount (路径由调用方传入)        phone
 * /user/reset_pwd_apply    resetPwdApply (key)                    phone
 * /user/reset_pwd          ResetPwd (key)                         code phone password
 * /user/add_info           addUserInfo                            sex nickname height education income province city birthday labels callflag
 * /user/locate_ip          locateIp                               touid
 * /user/info               getMyInfo                              -
 * /user/others_info        getOthersInfo(ctx,S,S,S,S)             touid frompage [mode] / data(同getMyInfo的data) data.isheart
 * /user/head               addHead                                上传头像 UPLOAD_HEAD_PIC: sex mime
 * /user/update             updateUser                             调用方给出的字段
 * /user/pics/upload        uploadPics                             上传生活照 UPLOAD_LIFE_PIC: title desc filename mime type(0公开 1私密)
 * /user/pics/delete        deletePics                             picid type
 * /user/auth/idcard        uploadIdCard                           frontpic backpic
 * /user/auth/car           uploadCar                              drivingpic carpic carbrand
 * /user/auth/video         addVideo                               videourl posterurl duration
 * /user/report             reportAbuse                            touid reasontype reason datingid
 * /user/select             selectUser                             调用方给出的筛选字段
 * /user/by_fid             getUsersByFid                          fid limit offset
 * /user/location           reportLocation                         type longitude latitude
 * /user/main_list          getMainList                            type page
 * /visitor/add             addVisitor                             touid
 * /visitor/to_me           getVisitorList                         page pagesize
 * /visitor/mine            getMyVisitList                         page pagesize
 * /heart/send              sendHeart                              touid source
 * /heart/to_me             requestHeart2MeList                    page pagesize heartid dir
 * /heart/mine              requestMyHeartList, getOtherHeartList  page pagesize
 * /heart/read              markHeartRead                          touid heartid
 * /heart/rose_access       getRoseAccess                         touid type frompage
 * /heart/assistant         assistant                              touid
 * /access/get              getAccess, getAccessWithCallback   touid type trendid photoindex
 * /face/compare            requestFaceCompare                     fromuid fromsex frompic touid tosex topic
 * /dating/list             getDatingList                          page pagesize cursor dir sorttype themeid sex province city authority requesttime type longitude latitude gpsagain
 * /dating/my_statics       getMyDatingStatics                     -
 * /dating/mine             getMyDatingList
 *                          (action含_dating_list_others时改走 /dating/attended)   page pagesize cursor dir [type] [status]
 * /dating/attended         同上，我报名的约会
 * /dating/detail           getDatingDetail                        datingid
 * /dating/my_detail        getMyDatingDetail                      datingid
 * /dating/create           createDating                           见createDating
 * /dating/apply            applyDatingWithGift                    datingid giftid amount extra remark
 * /dating/agree            agreeDatingApply                       datingid touid act
 * /dating/invite           inviteMaleCompete                      datingid touid content msgid
 * /dating/msg              sendDatingMsg                          datingid touid content msgid
 * /share/short_url         addShortUrl                            url sharetype
 * /gift/sent               getGiftList                            page pagesize group
 * /gift/received           getReceivedGiftList                    page pagesize group touid
 * /gift/cabinet            getMyGiftCabinet                       -
 * /gift/send               sendGift                               touid giftid ticket sendtype
 * /goods/config            getGoodsConfig                         type flag / beans[] → LA_ExchangeBeansInfo, vip[] → LA_VipGoodsInfo, flag
 * /account/query           queryAccount                           fields / coins → la_coins_num, viplevel → la_vip_level, viprenew → la_vip_renew, vipuntil → la_vip_until
 * /vip/open                openVip                                level duration orderbid
 * /msg/send                sendMsg                                touid content msgid
 * /msg/send_type           sendTypeMsg                            touid content msgid type extra1 extra2
 * /msg/attach              sendImMessage                          上传附件(图片UPLOAD_LIFE_PIC，视频同样的multipart "image"段): fromuid type touid media filename msgid content maxsize
 * /msg/sys_newest          getNewestSysMsg                        lastid
 * /im/token                getRongToken                           -
 * /talent/info             getTalentMyInfo                        -
 * /talent/rank             getTalentRankList                      page pagesize stunt
 * /talent/apply            applyTalent                            stunt content audio audiotime keywords
 * /talent/account          addTalentAccount                       accounttype bank name account
 * /talent/withdraw         applyTalentCash                        amount
 * /feed/list               getFeedList                            page pagesize time dir
 * /feed/publish            pubFeed                                pics audio audiotime video videothumb content location longitude latitude
 * /feed/laud               laudFeed                               feedid
 * /feed/unlaud             unlaudFeed                             feedid
 * /call/start              call                                   touid
 * /call/invite_open        inviteOpenCall                         touid
 * /call/list               getCallList                           since / data[] → CallRecord(存入CallLogDao), synctime
 * /call/count              loadCallInfo                           -
 * /push/client             uploadPushInfo(ctx,S,S)                clientid extra
 * /push/open               uploadPushInfo(ctx,S)                  info
 * /statistic/install       recordInstall (uid或key)               package_name model
 * /statistic/log           postLog(uploadLog攒下的日志)           log count
 * /statistic/realtime      postRealtimeLog                        log
 * /statistic/push_log      sendRealtimeLog                        log
 * /statistic/event         logEvent                               log
 * /statistic/stat          reportEvent                            log
 * /statistic/share         sendShareResult                        log
 * /statistic/register      uploadRegisterLog                      log
 * /statistic/crash         submitErrorReport                      content type
 * /config/app              syncServerConfig (经DefaultConfigLoader → ActionDispatcher.fetchConfig)   flag package_name netmode
 * 另有ActionDispatcher直接发的 /user/register、/user/bind_phone、/user/query_user、/statistic/feedback。
 */
public class BizUtil {
	private static final String TAG = "BizUtil";
	private static final String ACTION_PREFIX = "com.ralnetia.";
	/** HttpTools.request的重试参数是总的尝试次数；新装的首个请求必得403取签名，3次还可再过一次签名过期或断网 */
	private static final int ATTEMPTS = 3;
	/** 上传和日志只试一次，免得重复提交 */
	private static final int ONE_ATTEMPT = 1;
	/** uploadLog攒下的待上报日志，一行一条 */
	private static final String PREF_PENDING_LOG = "la_pending_log";
	/** getCallList上次同步到的服务端时间标记 */
	private static final String PREF_CALLLOG_SYNC = "la_calllog_sync_time";
	/** 解析他人资料时用的独立配置文件，不碰自己的资料 */
	private static final String VIEWED_USER_PREFS = "PREFS_La2014_viewed_user";
	/** 攒够这么多行就上报一次 */
	private static final int LOG_BATCH_LINES = 20;
	/** postLog(ctx,false)两次上报的最短间隔 */
	private static final long LOG_MIN_INTERVAL_MS = 30 * 1000L;

	private static BizUtil instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "biz-request-" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Object logLock = new Object();
	private final Object viewedUserLock = new Object();
	private long lastLogPostTime = 0L;

	/** 回复到达后、广播之前调用，可以存配置项或往Intent里加extra */
	private interface ReplyHandler {
		void onReply(Context context, JsonObject reply, Intent intent);
	}

	private BizUtil() {
	}

	public static synchronized BizUtil getInstance() {
		if (instance == null) {
			instance = new BizUtil();
		}
		return instance;
	}

	// ---------------------------------------------------------------- 登录与帐号

	public void loginNoBind(Context context, String account, String password) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "account", account);
		put(params, "password", password);
		post(context, "/user/login", params, "key", action("action_la_login"), null);
	}

	/**
	 * 取短信绑定用的服务号码，存入JKEY_SENDNOTESERVICESPHONE。
	 */
	public void requestPhoneNumber(Context context) {
		post(context, "/user/sms_service", new Hashtable<String, String>(), "auto", null, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (isOk(reply)) {
					String phone = reply.has("phone") ? JsonUtils.getString(reply, "phone") : "";
					if (phone.length() > 0) {
						PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_SEND_NOTE_SERVICES_PHONE_KEY, phone);
					}
				}
			}
		});
	}

	public void rebindAccount(Context context, String path, String phone, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "phone", phone);
		post(context, path, params, "auto", action, null);
	}

	public void resetPwdApply(Context context, String phone) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "phone", phone);
		post(context, "/user/reset_pwd_apply", params, "key", "com.ralnetia.com.ralnetia.logic.reset_pwd_apply", null);
	}

	public void ResetPwd(Context context, String code, String phone, String password) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "code", code);
		put(params, "phone", phone);
		put(params, "password", password);
		post(context, "/user/reset_pwd", params, "key", "com.ralnetia.com.ralnetia.logic.reset_pwd", null);
	}

	/**
	 * 注册后补全资料。unused为调用方恒传的空串；acceptChat对应callflag("0"接听，"1"不接)。
	 */
	public void addUserInfo(Context context, String sex, String nickname, String height, String education, String income,
			String province, String city, String unused, String birthday, String labels, boolean acceptChat) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "sex", sex);
		put(params, "nickname", nickname);
		put(params, "height", height);
		put(params, "education", education);
		put(params, "income", income);
		put(params, "province", province);
		put(params, "city", city);
		put(params, "birthday", birthday);
		put(params, "labels", labels);
		put(params, "callflag", acceptChat ? "0" : "1");
		post(context, "/user/add_info", params, "auto", action("action_la_add_userinfo"), null);
	}

	public void locateIp(Context context, String uid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", uid);
		post(context, "/user/locate_ip", params, "auto", action("action_la_ip_locate"), null);
	}

	/**
	 * 记录一次安装。authType为"uid"(已登录)或"key"；成功后对应的recordinstall_*配置置为false，不再重复记录。
	 */
	public void recordInstall(Context context, final String authType) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "package_name", context.getPackageName());
		put(params, "model", Build.MODEL);
		post(context, "/statistic/install", params, authType, ONE_ATTEMPT, null, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (isOk(reply)) {
					PrefsDataProvider.setPrefBoolean(context, "uid".equals(authType) ? PrefsDataProvider.PREF_RECORD_INSTALL_WITH_UID_KEY
							: PrefsDataProvider.PREF_RECORD_INSTALL_NO_UID_KEY, false);
				}
			}
		});
	}

	/** 推送服务给出client id后上报 */
	public void uploadPushInfo(Context context, String clientId, String extra) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "clientid", clientId);
		put(params, "extra", extra);
		post(context, "/push/client", params, "auto", ONE_ATTEMPT, null, null);
	}

	/** 从推送打开页面时上报，info为"推送渠道,目标uid" */
	public void uploadPushInfo(Context context, String info) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "info", info);
		post(context, "/push/open", params, "auto", ONE_ATTEMPT, null, null);
	}

	// ---------------------------------------------------------------- 个人资料

	public void getMyInfo(Context context, String action) {
		post(context, "/user/info", new Hashtable<String, String>(), "auto", action, null);
	}

	/**
	 * 取他人资料。成功时附加extra "lauserinfo"(按自己资料同样的规则解析出的EditSessionInfo)和"isheart"。
	 */
	public void getOthersInfo(Context context, String mode, String targetUid, String fromPage, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "mode", mode);
		put(params, "touid", targetUid);
		put(params, "frompage", fromPage);
		post(context, "/user/others_info", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (!isOk(reply)) {
					return;
				}
				JsonObject data = reply.has("data") ? JsonUtils.getJsonObject(reply, "data") : reply;
				if (data == null) {
					return;
				}
				EditSessionInfo info = parseUserInfo(context, data);
				if (info != null) {
					intent.putExtra("lauserinfo", info);
				}
				String isHeart = data.has("isheart") ? strOf(data, "isheart") : strOf(reply, "isheart");
				intent.putExtra("isheart", isHeart);
			}
		});
	}

	/** 上传头像 */
	public void addHead(Context context, final int sex, final String imageUri, final String mimeType, final String action) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> params = new Hashtable<String, String>();
				put(params, "sex", String.valueOf(sex));
				put(params, "mime", mimeType);
				Hashtable<String, String> files = new Hashtable<String, String>();
				String path = localPath(app, imageUri);
				put(files, "filepath", path);
				put(files, "sex", String.valueOf(sex));
				JsonObject reply = request(app, RequestMethod.UPLOAD_HEAD_PIC, "/user/head", params, files, "auto", ONE_ATTEMPT);
				deleteCopy(imageUri, path);
				broadcast(app, action, reply, new Intent(action == null ? "" : action));
			}
		});
	}

	public void updateUser(Context context, Hashtable<String, String> fields, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (fields != null) {
			params.putAll(fields);
		}
		post(context, "/user/update", params, "auto", action, null);
	}

	/**
	 * 上传生活照。picType 0公开，1私密。
	 */
	public void uploadPics(Context context, final String title, final String desc, final String filePath, final String fileName,
			final String mimeType, final int picType, final String action) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> params = new Hashtable<String, String>();
				put(params, "title", title);
				put(params, "desc", desc);
				put(params, "filename", fileName);
				put(params, "mime", mimeType);
				put(params, "type", String.valueOf(picType));
				Hashtable<String, String> files = new Hashtable<String, String>();
				put(files, "title", title);
				put(files, "desc", desc);
				String path = localPath(app, filePath);
				put(files, "filepath", path);
				put(files, "filename", fileName);
				put(files, "pictype", mimeType);
				put(files, "type", String.valueOf(picType));
				JsonObject reply = request(app, RequestMethod.UPLOAD_LIFE_PIC, "/user/pics/upload", params, files, "auto", ONE_ATTEMPT);
				deleteCopy(filePath, path);
				broadcast(app, action, reply, new Intent(action == null ? "" : action));
			}
		});
	}

	/** type 0公开照片，1私密照片；回复按类型在固定的action上广播 */
	public void deletePics(Context context, String picId, int type) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "picid", picId);
		put(params, "type", String.valueOf(type));
		post(context, "/user/pics/delete", params, "auto", action(type == 1 ? "action_la_del_pics_private" : "action_la_del_pics_public"),
				null);
	}

	public void uploadIdCard(Context context, String frontUri, String backUri, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "frontpic", frontUri);
		put(params, "backpic", backUri);
		post(context, "/user/auth/idcard", params, "auto", action, null);
	}

	public void uploadCar(Context context, String licenceUri, String carUri, String brand, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "drivingpic", licenceUri);
		put(params, "carpic", carUri);
		put(params, "carbrand", brand);
		post(context, "/user/auth/car", params, "auto", action, null);
	}

	public void addVideo(Context context, String videoUrl, String posterUrl, String duration, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "videourl", videoUrl);
		put(params, "posterurl", posterUrl);
		put(params, "duration", duration);
		post(context, "/user/auth/video", params, "auto", action, null);
	}

	public void addVisitor(Context context, String uid, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", uid);
		post(context, "/visitor/add", params, "auto", action, null);
	}

	/** 谁看过我 */
	public void getVisitorList(Context context, int page, int pageSize, String action) {
		post(context, "/visitor/to_me", pageParams(page, pageSize), "auto", action, null);
	}

	/** 我看过谁 */
	public void getMyVisitList(Context context, int page, int pageSize, String action) {
		post(context, "/visitor/mine", pageParams(page, pageSize), "auto", action, null);
	}

	public void reportAbuse(Context context, String toUid, String reasonType, String reason, String datingId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "reasontype", reasonType);
		put(params, "reason", reason);
		put(params, "datingid", datingId);
		post(context, "/user/report", params, "auto", action, null);
	}

	public void selectUser(Context context, Hashtable<String, String> conditions) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (conditions != null) {
			params.putAll(conditions);
		}
		post(context, "/user/select", params, "auto", action("action_la_select_user"), null);
	}

	public void getUsersByFid(Context context, String fid, String pageSize, String offset) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "fid", fid);
		put(params, "limit", pageSize);
		put(params, "offset", offset);
		post(context, "/user/by_fid", params, "auto", action("action_la_users_byfid"), null);
	}

	public void reportLocation(Context context, String type, String longitude, String latitude, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "type", type);
		put(params, "longitude", longitude);
		put(params, "latitude", latitude);
		post(context, "/user/location", params, "auto", action, null);
	}

	/** 首页用户列表，回复在action_la_mainlist上广播 */
	public void getMainList(Context context, String type, int page) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "type", type);
		put(params, "page", String.valueOf(page));
		post(context, "/user/main_list", params, "auto", action("action_la_mainlist"), null);
	}

	// ---------------------------------------------------------------- 心动与查看权限

	/** source 1来自个人主页(回复在action_la_heart_homepage上)，其他在action_la_heart上 */
	public void sendHeart(Context context, String toUid, int source) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "source", String.valueOf(source));
		post(context, "/heart/send", params, "auto", action(source == 1 ? "action_la_heart_homepage" : "action_la_heart"), null);
	}

	/** 心动我的人。dir 1取更新的，2取更早的；heartId为游标 */
	public void requestHeart2MeList(Context context, int page, int pageSize, String heartId, int dir, String action) {
		Hashtable<String, String> params = pageParams(page, pageSize);
		put(params, "heartid", heartId);
		put(params, "dir", String.valueOf(dir));
		post(context, "/heart/to_me", params, "auto", action, null);
	}

	/** 我心动的人 */
	public void requestMyHeartList(Context context, int page, int pageSize, String action) {
		post(context, "/heart/mine", pageParams(page, pageSize), "auto", action, null);
	}

	/** 我心动的人(我的页面的头像条) */
	public void getOtherHeartList(Context context, int page, int pageSize, String action) {
		post(context, "/heart/mine", pageParams(page, pageSize), "auto", action, null);
	}

	public void markHeartRead(Context context, String uid, String heartId) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", uid);
		put(params, "heartid", heartId);
		post(context, "/heart/read", params, "auto", null, null);
	}

	/** 送玫瑰前的权限检查，回复附加extra "touid" */
	public void getRoseAccess(final String toUid, String type, Context context, String action, String fromPage) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "type", type);
		put(params, "frompage", fromPage);
		post(context, "/heart/rose_access", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				intent.putExtra("touid", toUid);
			}
		});
	}

	public void assistant(Context context, String uid, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", uid);
		post(context, "/heart/assistant", params, "auto", action, null);
	}

	/**
	 * 查看权限。type "1"联系方式 "2"照片 "3"恋爱观 "4"性爱观 "5"通话 "6"视频。
	 * 回复附加extra "touid" "trendid" "photoindex"。
	 */
	public void getAccess(String toUid, String type, Context context, String action, String trendId, String photoIndex) {
		access(toUid, type, context, action, trendId, photoIndex, null);
	}

	/** 通话权限，回复另附extra "calllog"(传入的通话记录) */
	public void getAccessWithCallback(String toUid, String type, Context context, String action, String trendId,
			String photoIndex, CallRecord callRecord) {
		access(toUid, type, context, action, trendId, photoIndex, callRecord);
	}

	private void access(final String toUid, String type, Context context, String action, final String trendId,
			final String photoIndex, final CallRecord callRecord) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "type", type);
		put(params, "trendid", trendId);
		put(params, "photoindex", photoIndex);
		post(context, "/access/get", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				intent.putExtra("touid", toUid);
				intent.putExtra("trendid", trendId);
				intent.putExtra("photoindex", photoIndex);
				if (callRecord != null) {
					intent.putExtra("calllog", callRecord);
				}
			}
		});
	}

	public void requestFaceCompare(Context context, String fromUid, String fromSex, String fromPicUrl, String toUid, String toSex,
			String toPicUrl, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "fromuid", fromUid);
		put(params, "fromsex", fromSex);
		put(params, "frompic", fromPicUrl);
		put(params, "touid", toUid);
		put(params, "tosex", toSex);
		put(params, "topic", toPicUrl);
		post(context, "/face/compare", params, "auto", action, null);
	}

	// ---------------------------------------------------------------- 约会

	/**
	 * 约会大厅列表。游标为空(从头取)时回复附加extra "isfirst"="1"。
	 */
	public void getDatingList(Context context, int page, int pageSize, String cursor, int dir, String sortType, String themeId,
			String sex, String province, String city, boolean authority, String action, String requestTime, String type,
			String longitude, String latitude, boolean gpsAgain) {
		Hashtable<String, String> params = pageParams(page, pageSize);
		put(params, "cursor", cursor);
		put(params, "dir", String.valueOf(dir));
		put(params, "sorttype", sortType);
		put(params, "themeid", themeId);
		put(params, "sex", sex);
		put(params, "province", province);
		put(params, "city", city);
		put(params, "authority", authority ? "1" : "0");
		put(params, "requesttime", requestTime);
		put(params, "type", type);
		put(params, "longitude", longitude);
		put(params, "latitude", latitude);
		put(params, "gpsagain", gpsAgain ? "1" : "0");
		final boolean first = cursor == null || cursor.length() == 0;
		post(context, "/dating/list", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				intent.putExtra("isfirst", first ? "1" : "0");
			}
		});
	}

	public void getMyDatingStatics(Context context, String action) {
		post(context, "/dating/my_statics", new Hashtable<String, String>(), "auto", action, null);
	}

	/**
	 * 我的约会列表。列表种类随action而定(各界面的接收器按action解析)：
	 * action含"_dating_list_others"时取我报名的约会，否则取我发起的约会。dir 1刷新，2加载更多。
	 */
	public void getMyDatingList(Context context, int page, int pageSize, String cursor, int dir, String type, String status,
			String action) {
		Hashtable<String, String> params = pageParams(page, pageSize);
		put(params, "cursor", cursor);
		put(params, "dir", String.valueOf(dir));
		put(params, "type", type);
		put(params, "status", status);
		boolean attended = action != null && action.indexOf("_dating_list_others") >= 0;
		post(context, attended ? "/dating/attended" : "/dating/mine", params, "auto", action, null);
	}

	public void getDatingDetail(Context context, String datingId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		post(context, "/dating/detail", params, "auto", action, null);
	}

	public void getMyDatingDetail(Context context, String datingId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		post(context, "/dating/my_detail", params, "auto", action, null);
	}

	/**
	 * 发布约会。pics为图片的附件地址(FeedItem.pics每项下标2，"add"占位除外)，逗号分隔。
	 */
	public void createDating(Context context, FeedItem dating, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (dating != null) {
			put(params, "uid", dating.getUid());
			put(params, "sex", String.valueOf(dating.getSex()));
			put(params, "type", dating.getType());
			put(params, "themeid", dating.getSubtitle());
			put(params, "themename", dating.getKeywords());
			put(params, "sport", dating.getStunt());
			put(params, "title", dating.getTitle());
			put(params, "content", dating.getContent());
			put(params, "topic", dating.getLocation());
			put(params, "location", dating.getReserved3());
			put(params, "longitude", dating.getReserved4());
			put(params, "latitude", dating.getReserved5());
			put(params, "province", dating.getReserved6());
			put(params, "city", dating.getReserved7());
			put(params, "audiencekind", String.valueOf(dating.getReserved8()));
			put(params, "sexkind", String.valueOf(dating.getReserved9()));
			put(params, "reserved10", String.valueOf(dating.getReserved10()));
			put(params, "gifttype", dating.getReserved11());
			put(params, "giftid", dating.getReserved12());
			put(params, "reserved13", dating.getReserved13());
			put(params, "mappicked", String.valueOf(dating.getReserved14()));
			StringBuilder pics = new StringBuilder();
			List<String[]> photos = dating.getPics();
			if (photos != null) {
				for (String[] photo : photos) {
					if (photo != null && photo.length > 2 && photo[2] != null && photo[2].length() > 0
							&& !"add".equals(photo[2])) {
						if (pics.length() > 0) {
							pics.append(",");
						}
						pics.append(photo[2]);
					}
				}
			}
			put(params, "pics", pics.toString());
		}
		post(context, "/dating/create", params, "auto", action, null);
	}

	/** 报名约会(可附礼物)。amount/extra/remark各界面含义不同，原样转给服务端 */
	public void applyDatingWithGift(Context context, String datingId, String giftId, String amount, String extra, String remark,
			String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		put(params, "giftid", giftId);
		put(params, "amount", amount);
		put(params, "extra", extra);
		put(params, "remark", remark);
		post(context, "/dating/apply", params, "auto", action, null);
	}

	public void agreeDatingApply(Context context, String datingId, String toUid, String act, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		put(params, "touid", toUid);
		put(params, "act", act);
		post(context, "/dating/agree", params, "auto", action, null);
	}

	/** 邀请男士参加竞约，回复附加extra "datingid" */
	public void inviteMaleCompete(Context context, final String datingId, String toUid, String content, String msgId,
			String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		put(params, "touid", toUid);
		put(params, "content", content);
		put(params, "msgid", msgId);
		post(context, "/dating/invite", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				intent.putExtra("datingid", datingId);
			}
		});
	}

	public void sendDatingMsg(Context context, String datingId, String toUid, String content, int msgId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "datingid", datingId);
		put(params, "touid", toUid);
		put(params, "content", content);
		put(params, "msgid", String.valueOf(msgId));
		post(context, "/dating/msg", params, "auto", action, null);
	}

	/** 长链接换短链接，回复附加extra "sharetype" */
	public void addShortUrl(Context context, String url, String action, final String shareType) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "url", url);
		put(params, "sharetype", shareType);
		post(context, "/share/short_url", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				intent.putExtra("sharetype", shareType);
			}
		});
	}

	// ---------------------------------------------------------------- 礼物、欧币与VIP

	/** 我送出的礼物。group "1"按礼物分组，"0"或""逐条 */
	public void getGiftList(Context context, String page, String pageSize, String action, String group) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "page", page);
		put(params, "pagesize", pageSize);
		put(params, "group", group);
		post(context, "/gift/sent", params, "auto", action, null);
	}

	/** 收到的礼物。uid为空时是我自己 */
	public void getReceivedGiftList(Context context, String page, String pageSize, String action, String group, String uid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "page", page);
		put(params, "pagesize", pageSize);
		put(params, "group", group);
		put(params, "touid", uid);
		post(context, "/gift/received", params, "auto", action, null);
	}

	public void getMyGiftCabinet(Context context, String action) {
		post(context, "/gift/cabinet", new Hashtable<String, String>(), "auto", action, null);
	}

	public void sendGift(Context context, String toUid, String giftId, String ticket, String sendType, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "giftid", giftId);
		put(params, "ticket", ticket);
		put(params, "sendtype", sendType);
		post(context, "/gift/send", params, "auto", action, null);
	}

	/**
	 * 取商品配置，存入LA_ExchangeBeansInfo(回复beans[])和LA_VipGoodsInfo(回复vip[])，
	 * 成功后置AppConstants.initialized。
	 */
	public void getGoodsConfig(Context context, String type) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "type", type);
		put(params, "flag", PrefsDataProvider.getPrefString(context, PrefsDataProvider.PREF_LA_APPSERVER_GOODS_CONFIG_FLAG_KEY));
		post(context, "/goods/config", params, "auto", null, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (!isOk(reply)) {
					return;
				}
				if (reply.has("beans")) {
					PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_EXCHANGE_BEANS_INFO_KEY,
							JsonUtils.getString(reply, "beans"));
				}
				if (reply.has("vip")) {
					PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_VIP_GOODS_INFO_KEY, JsonUtils.getString(reply, "vip"));
				}
				if (reply.has("flag")) {
					PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_LA_APPSERVER_GOODS_CONFIG_FLAG_KEY,
							JsonUtils.getString(reply, "flag"));
				}
				AppConstants.initialized = true;
			}
		});
	}

	/**
	 * 查询欧币与VIP，存入la_coins_num、la_vip_level、la_vip_renew、la_vip_until，再在action_la_query_account上广播。
	 */
	public void queryAccount(Context context, String fields) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "fields", fields);
		post(context, "/account/query", params, "auto", action("action_la_query_account"), new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (!isOk(reply)) {
					return;
				}
				if (reply.has("coins")) {
					PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_COINS_NUM_KEY, JsonUtils.getString(reply, "coins"));
				}
				if (reply.has("viplevel")) {
					PrefsDataProvider.setPrefInt(context, PrefsDataProvider.PREF_VIP_LEVEL_KEY, intOf(reply, "viplevel", 0));
				}
				if (reply.has("viprenew")) {
					PrefsDataProvider.setPrefInt(context, PrefsDataProvider.PREF_VIP_RENEW_KEY, intOf(reply, "viprenew", 0));
				}
				if (reply.has("vipuntil")) {
					PrefsDataProvider.setPrefString(context, PrefsDataProvider.PREF_VIP_UNTIL_KEY, JsonUtils.getString(reply, "vipuntil"));
				}
			}
		});
	}

	/** 用欧币开通VIP；欧币不足时服务端回13 */
	public void openVip(Context context, String level, String duration, String action, String orderBid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "level", level);
		put(params, "duration", duration);
		put(params, "orderbid", orderBid);
		post(context, "/vip/open", params, "auto", action, null);
	}

	// ---------------------------------------------------------------- 消息

	public void sendMsg(Context context, String toUid, String content, int msgId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "content", content);
		put(params, "msgid", String.valueOf(msgId));
		post(context, "/msg/send", params, "auto", action, null);
	}

	/**
	 * 带类型的消息：type "1"邀请上传照片 "2"打招呼 "3"配对结果(extra1文件地址，extra2尺寸信息)
	 * "4"系统消息 "5"邀请留联系方式 "6"邀请身份认证。
	 */
	public void sendTypeMsg(Context context, String toUid, String content, String msgId, String type, String action,
			String extra1, String extra2) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		put(params, "content", content);
		put(params, "msgid", msgId);
		put(params, "type", type);
		put(params, "extra1", extra1);
		put(params, "extra2", extra2);
		post(context, "/msg/send_type", params, "auto", action, null);
	}

	/**
	 * 上传附件(media "1"图片，"3"视频)。回复里另写入请求时的filepath、msgid(本地消息id)、message(文本)，
	 * 图片缺少urlinfo时补上本地尺寸信息。
	 */
	public void sendImMessage(Context context, final String fromUid, final String type, final String toUid, final String filePath,
			final String media, final String fileName, final String action, final int msgId, final String text,
			final int maxSizeKB) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String path = localPath(app, filePath);
				Hashtable<String, String> params = new Hashtable<String, String>();
				put(params, "fromuid", fromUid);
				put(params, "type", type);
				put(params, "touid", toUid);
				put(params, "media", media);
				put(params, "filename", fileName);
				put(params, "msgid", String.valueOf(msgId));
				put(params, "content", text);
				put(params, "maxsize", String.valueOf(maxSizeKB));
				JsonObject reply;
				if ("3".equals(media)) {
					reply = uploadRaw(app, "/msg/attach", params, path, mimeOf(fileName, "video/mp4"));
				} else {
					Hashtable<String, String> files = new Hashtable<String, String>();
					put(files, "filepath", path);
					put(files, "pictype", mimeOf(fileName, "image/jpeg"));
					put(files, "filename", fileName);
					put(files, "touid", toUid);
					put(files, "type", type);
					put(files, "media", media);
					reply = request(app, RequestMethod.UPLOAD_LIFE_PIC, "/msg/attach", params, files, "auto", ONE_ATTEMPT);
					if (isOk(reply) && (!reply.has("urlinfo") || JsonUtils.getString(reply, "urlinfo").length() == 0)) {
						try {
							reply.put("urlinfo", HttpTools.getImageSizeTag(path));
						} catch (Throwable t) {
							Logger.error(TAG, "读取图片尺寸失败:" + t);
						}
					}
				}
				deleteCopy(filePath, path);
				reply.put("filepath", filePath == null ? "" : filePath);
				reply.put("msgid", String.valueOf(msgId));
				reply.put("message", text == null ? "" : text);
				broadcast(app, action, reply, new Intent(action == null ? "" : action));
			}
		});
	}

	public void getRongToken(Context context, String action) {
		post(context, "/im/token", new Hashtable<String, String>(), "auto", action, null);
	}

	/** 最新系统消息，回复在action_sysmsg上广播 */
	public void getNewestSysMsg(Context context, String lastId) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "lastid", lastId);
		post(context, "/msg/sys_newest", params, "auto", "com.ralnetia.action_sysmsg", null);
	}

	// ---------------------------------------------------------------- 达人

	public void getTalentMyInfo(Context context, String action) {
		post(context, "/talent/info", new Hashtable<String, String>(), "auto", action, null);
	}

	public void getTalentRankList(Context context, String page, String pageSize, String action, String stunt) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "page", page);
		put(params, "pagesize", pageSize);
		put(params, "stunt", stunt);
		post(context, "/talent/rank", params, "auto", action, null);
	}

	public void applyTalent(Context context, String stunt, String content, String audio, String audioTime, String keywords,
			String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "stunt", stunt);
		put(params, "content", content);
		put(params, "audio", audio);
		put(params, "audiotime", audioTime);
		put(params, "keywords", keywords);
		post(context, "/talent/apply", params, "auto", action, null);
	}

	/** accountType "0"银行卡，"1"其他 */
	public void addTalentAccount(Context context, String accountType, String bank, String name, String account, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "accounttype", accountType);
		put(params, "bank", bank);
		put(params, "name", name);
		put(params, "account", account);
		post(context, "/talent/account", params, "auto", action, null);
	}

	public void applyTalentCash(Context context, String amount, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "amount", amount);
		post(context, "/talent/withdraw", params, "auto", action, null);
	}

	// ---------------------------------------------------------------- 动态

	/** dir 1取time之后的，2取time之前的 */
	public void getFeedList(Context context, int page, int pageSize, String time, int dir, String action) {
		Hashtable<String, String> params = pageParams(page, pageSize);
		put(params, "time", time);
		put(params, "dir", String.valueOf(dir));
		post(context, "/feed/list", params, "auto", action, null);
	}

	/** pics为图片附件地址，逗号分隔 */
	public void pubFeed(Context context, String pics, String audio, String audioTime, String video, String videoThumb,
			String content, String location, String longitude, String latitude, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "pics", pics);
		put(params, "audio", audio);
		put(params, "audiotime", audioTime);
		put(params, "video", video);
		put(params, "videothumb", videoThumb);
		put(params, "content", content);
		put(params, "location", location);
		put(params, "longitude", longitude);
		put(params, "latitude", latitude);
		post(context, "/feed/publish", params, "auto", action, null);
	}

	public void laudFeed(Context context, String feedId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "feedid", feedId);
		post(context, "/feed/laud", params, "auto", action, null);
	}

	public void unlaudFeed(Context context, String feedId, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "feedid", feedId);
		post(context, "/feed/unlaud", params, "auto", action, null);
	}

	// ---------------------------------------------------------------- 通话

	/** 发起通话，回复在action_la_call上广播 */
	public void call(Context context, String toUid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", toUid);
		post(context, "/call/start", params, "auto", action("action_la_call"), null);
	}

	public void inviteOpenCall(Context context, String uid, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "touid", uid);
		post(context, "/call/invite_open", params, "auto", action, null);
	}

	/** 同步通话记录：新记录写入CallLogDao，回复附加extra "calllog"(ArrayList<CallRecord>) */
	public void getCallList(Context context, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "since", PrefsDataProvider.getPrefString(context, PREF_CALLLOG_SYNC));
		post(context, "/call/list", params, "auto", action, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (!isOk(reply)) {
					return;
				}
				String owner = PrefsDataProvider.getPrefString(context, PrefsDataProvider.PREF_ID_OF_LA_KEY);
				ArrayList<CallRecord> records = new ArrayList<CallRecord>();
				JsonArray data = reply.has("data") ? JsonUtils.getJsonArray(reply, "data") : null;
				if (data != null) {
					for (int i = 0; i < data.length(); i++) {
						JsonObject item = data.getItem(i);
						if (item == null) {
							continue;
						}
						String province = strOf(item, "province");
						String city = strOf(item, "city");
						int callType = intOf(item, "calltype", 1);
						CallRecord record = new CallRecord(strOf(item, "nickname"), strOf(item, "picurl"),
								strOf(item, "time"), strOf(item, "age"),
								city.length() > 0 ? province + " " + city : province, strOf(item, "height"),
								false, callType, intOf(item, "sex", 0), strOf(item, "uid"), owner,
								intOf(item, "photonum", 0), intOf(item, "income", 0), intOf(item, "status", 0));
						CallLogDao.insertCallLog(record, context);
						records.add(record);
					}
				}
				if (reply.has("synctime")) {
					PrefsDataProvider.setPrefString(context, PREF_CALLLOG_SYNC, JsonUtils.getString(reply, "synctime"));
				}
				intent.putExtra("calllog", records);
			}
		});
	}

	/** 通话次数。没有调用方给的action，回复在com.ralnetia.action_la_call_count上广播 */
	public void loadCallInfo(Context context) {
		post(context, "/call/count", new Hashtable<String, String>(), "auto", action("action_la_call_count"), null);
	}

	// ---------------------------------------------------------------- 日志与配置

	/**
	 * 记一行日志，攒到LOG_BATCH_LINES行时由postLog一起上报。
	 */
	public void uploadLog(Context context, String line) {
		if (line == null || line.length() == 0) {
			return;
		}
		final Context app = appContext(context);
		int lines;
		synchronized (logLock) {
			String pending = PrefsDataProvider.getPrefString(app, PREF_PENDING_LOG);
			pending = pending.length() == 0 ? line : pending + "\n" + line;
			PrefsDataProvider.setPrefString(app, PREF_PENDING_LOG, pending);
			lines = pending.split("\n").length;
		}
		if (lines >= LOG_BATCH_LINES) {
			postLog(app, false);
		}
	}

	/** 尚未上报的日志文本，没有时为"" */
	public String getLogContent(Context context) {
		synchronized (logLock) {
			return PrefsDataProvider.getPrefString(context, PREF_PENDING_LOG);
		}
	}

	/**
	 * 在后台上报攒下的日志，成功后删去已上报的部分。force为false时距上次上报不足LOG_MIN_INTERVAL_MS则不报。
	 */
	public void postLog(Context context, final boolean force) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String content;
				synchronized (logLock) {
					long now = System.currentTimeMillis();
					if (!force && now - lastLogPostTime < LOG_MIN_INTERVAL_MS) {
						return;
					}
					content = PrefsDataProvider.getPrefString(app, PREF_PENDING_LOG);
					if (content.length() == 0) {
						return;
					}
					lastLogPostTime = now;
				}
				Hashtable<String, String> params = new Hashtable<String, String>();
				put(params, "log", content);
				put(params, "count", String.valueOf(content.split("\n").length));
				JsonObject reply = request(app, RequestMethod.POST, "/statistic/log", params, null, "auto", ONE_ATTEMPT);
				if (isOk(reply)) {
					synchronized (logLock) {
						String pending = PrefsDataProvider.getPrefString(app, PREF_PENDING_LOG);
						if (pending.startsWith(content)) {
							pending = pending.substring(content.length());
							if (pending.startsWith("\n")) {
								pending = pending.substring(1);
							}
							PrefsDataProvider.setPrefString(app, PREF_PENDING_LOG, pending);
						}
					}
				}
			}
		});
	}

	public void postRealtimeLog(Context context, String line) {
		realtimeLog(context, "/statistic/realtime", line);
	}

	/** 推送展示、点击的日志 */
	public void sendRealtimeLog(Context context, String line) {
		realtimeLog(context, "/statistic/push_log", line);
	}

	public void logEvent(Context context, String line) {
		realtimeLog(context, "/statistic/event", line);
	}

	/** 统计项(STAT_*) */
	public void reportEvent(Context context, String line) {
		realtimeLog(context, "/statistic/stat", line);
	}

	public void sendShareResult(Context context, String line) {
		realtimeLog(context, "/statistic/share", line);
	}

	public void uploadRegisterLog(Context context, String line) {
		realtimeLog(context, "/statistic/register", line);
	}

	/** 立即上报一行；没有报上去的并入待上报日志 */
	private void realtimeLog(Context context, final String path, final String line) {
		if (line == null || line.length() == 0) {
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "log", line);
		post(context, path, params, "auto", ONE_ATTEMPT, null, new ReplyHandler() {
			@Override
			public void onReply(Context context, JsonObject reply, Intent intent) {
				if (!isOk(reply)) {
					uploadLog(context, line);
				}
			}
		});
	}

	public void submitErrorReport(Context context, String report, String type) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "content", report);
		put(params, "type", type);
		post(context, "/statistic/crash", params, "auto", ONE_ATTEMPT, null, null);
	}

	/**
	 * 在后台拉取 /config/app(DefaultConfigLoader带上当前配置标记)，成功后置AppConstants.receiverRegistered。
	 */
	public void syncServerConfig(Context context) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DefaultConfigLoader.loadDefaultConfig(app);
					if (DefaultConfigLoader.fetchSucceeded) {
						AppConstants.receiverRegistered = true;
					}
				} catch (Throwable t) {
					Logger.error(TAG, "/config/app 拉取异常:" + t);
				}
			}
		});
	}

	// ---------------------------------------------------------------- 请求与广播

	private void post(Context context, String path, Hashtable<String, String> params, String authType, String action,
			ReplyHandler handler) {
		post(context, path, params, authType, ATTEMPTS, action, handler);
	}

	private void post(Context context, final String path, final Hashtable<String, String> params, final String authType,
			final int retries, final String action, final ReplyHandler handler) {
		final Context app = appContext(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = request(app, RequestMethod.POST, path, params, null, authType, retries);
				Intent intent = new Intent(action == null ? "" : action);
				if (handler != null) {
					try {
						handler.onReply(app, reply, intent);
					} catch (Throwable t) {
						Logger.error(TAG, path + " 处理回复异常:" + t);
					}
				}
				broadcast(app, action, reply, intent);
			}
		});
	}

	private JsonObject request(Context context, RequestMethod method, String path, Hashtable<String, String> params,
			Hashtable<String, String> files, String authType, int retries) {
		JsonObject reply = null;
		try {
			// HttpTools takes null for "no data"
			Hashtable<String, String> data = params == null || params.isEmpty() ? null : params;
			reply = HttpTools.getInstance(context).request(method, path, context, data, files, authType, retries);
		} catch (Throwable t) {
			// 签名库缺失等Error也在这里收住，界面总能收到一个回复
			Logger.error(TAG, path + " 请求异常:" + t);
		}
		return reply == null ? failure(-900, "请求处理异常,请重试!") : reply;
	}

	private void broadcast(Context context, String action, JsonObject reply, Intent intent) {
		if (action == null || action.length() == 0) {
			return;
		}
		intent.putExtra("msg", reply.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * 不经图片压缩直接上传文件(视频)，multipart格式与HttpTools的上传相同(一个"image"段)。
	 */
	private JsonObject uploadRaw(Context context, String path, Hashtable<String, String> params, String filePath, String mimeType) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return failure(-99, "网络连接失败，请检查你的网络!");
		}
		File file = new File(filePath == null ? "" : filePath);
		if (!file.isFile()) {
			return failure(-1, "参数非法");
		}
		HttpURLConnection conn = null;
		try {
			HttpTools tools = HttpTools.getInstance(context);
			String url = tools.buildUrl(path);
			if (url.length() == 0) {
				return failure(-900, "请求处理异常,请重试!");
			}
			url = url + "?" + tools.buildParams(context, params.isEmpty() ? null : params, "auto");
			byte[] bytes = HttpTools.readVideoFileBytes(file.getPath());
			if (bytes == null) {
				return failure(-1, "参数非法");
			}
			String boundary = UUID.randomUUID().toString();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(35 * 1000);
			conn.setConnectTimeout(35 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			String head = "--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName()
					+ "\";imageContentType=\"" + mimeType + "\"\r\n" + "Content-Type: application/octet-stream; charset=utf-8\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			out.write(bytes);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != 200) {
				return failure(-5, "上传文件出错，请重试");
			}
			InputStream in = conn.getInputStream();
			byte[] body = HttpTools.readAllBytes(in);
			return new JsonObject(new String(body, "UTF-8"));
		} catch (java.net.SocketTimeoutException e) {
			return failure(-6, "上传文件超时，请重试");
		} catch (Throwable t) {
			Logger.error(TAG, path + " 上传异常:" + t);
			return failure(-3, "上传文件出错，请重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 用PrefsDataProvider.getUserInfo同样的规则把他人资料解析成EditSessionInfo。
	 * 解析器从配置读资料，所以先写进一个独立的配置文件(VIEWED_USER_PREFS)，自己的资料不受影响。
	 */
	private EditSessionInfo parseUserInfo(Context context, JsonObject data) {
		final Context base = appContext(context);
		Context scratch = new ContextWrapper(base) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				return base.getSharedPreferences(VIEWED_USER_PREFS, Context.MODE_PRIVATE);
			}
		};
		synchronized (viewedUserLock) {
			PrefsDataProvider.setPrefString(scratch, PrefsDataProvider.PREF_USER_INFO_KEY, data.toString());
			return PrefsDataProvider.getUserInfo(scratch, false);
		}
	}

	/**
	 * 把"file://"或"content://"地址变成本地文件路径；content地址先复制到缓存目录。
	 */
	private static String localPath(Context context, String uriOrPath) {
		if (uriOrPath == null) {
			return "";
		}
		if (uriOrPath.startsWith("file://")) {
			String path = Uri.parse(uriOrPath).getPath();
			return path == null ? uriOrPath.substring("file://".length()) : path;
		}
		if (uriOrPath.startsWith("content://")) {
			InputStream in = null;
			OutputStream out = null;
			try {
				ContentResolver resolver = context.getContentResolver();
				in = resolver.openInputStream(Uri.parse(uriOrPath));
				if (in == null) {
					return uriOrPath;
				}
				File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
				out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return copy.getPath();
			} catch (IOException e) {
				Logger.error(TAG, "读取" + uriOrPath + "失败:" + e);
				return uriOrPath;
			} finally {
				AppUtils.closeQuietly(in);
				AppUtils.closeQuietly(out);
			}
		}
		return uriOrPath;
	}

	/** 删去localPath为content地址复制出的缓存文件 */
	private static void deleteCopy(String original, String path) {
		if (original != null && original.startsWith("content://") && path != null && !original.equals(path)) {
			new File(path).delete();
		}
	}

	private static String mimeOf(String fileName, String fallback) {
		String name = fileName == null ? "" : fileName.toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		} else if (name.endsWith(".3gp")) {
			return "video/3gpp";
		}
		return fallback;
	}

	private static Hashtable<String, String> pageParams(int page, int pageSize) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "page", String.valueOf(page));
		put(params, "pagesize", String.valueOf(pageSize));
		return params;
	}

	/** Hashtable不收null，null记为"" */
	private static void put(Hashtable<String, String> params, String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	private static String strOf(JsonObject item, String key) {
		return item.has(key) ? JsonUtils.getString(item, key) : "";
	}

	private static int intOf(JsonObject item, String key, int fallback) {
		if (!item.has(key)) {
			return fallback;
		}
		int value = JsonUtils.getInt(item, key);
		return value == -1000 ? fallback : value;
	}

	private static boolean isOk(JsonObject reply) {
		return "0".equals(JsonUtils.getString(reply, "result"));
	}

	private static JsonObject failure(int code, String reason) {
		JsonObject reply = new JsonObject();
		reply.put("result", code);
		reply.put("reason", reason);
		return reply;
	}

	private static String action(String name) {
		return ACTION_PREFIX + name;
	}

	private static Context appContext(Context context) {
		Context app = context.getApplicationContext();
		return app == null ? context : app;
	}
}
