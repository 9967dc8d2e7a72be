package com.zalrara.la.base.dataprovider;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.ralnetia.R;
import com.zalrara.la.base.util.crop.ImageCropper;

/**
 * 全局常量与运行状态：服务器地址、统计日志的事件码、屏幕尺寸、约会主题图标等。
 */
public class AppConstants2 {

	// ------------------------------------------------------------ 服务器地址
	// 地址来自系统属性la.server.host、la.server.port，默认为本机回环地址。
	// serverAddress、accessHost是不带协议的"主机:端口"，resourceUrl是完整地址。

	private static final String SERVER_HOST = System.getProperty("la.server.host", "127.0.0.1");
	private static final String SERVER_PORT = System.getProperty("la.server.port", "18080");

	/** 首选的接口服务器 */
	public static String serverAddress = SERVER_HOST + ":" + SERVER_PORT;

	/** 备用的接入服务器 */
	public static String accessHost = SERVER_HOST + ":" + SERVER_PORT;

	/** 可用服务器列表（逗号分隔的"主机:端口"）的下载地址 */
	public static String resourceUrl = "http://" + serverAddress + "/" + AppConstants.VERSION_NAME + "/la/config/hosts";

	/** 分享时默认带上的链接 */
	public static String defaultShareUrl = "http://" + serverAddress + "/" + AppConstants.VERSION_NAME + "/la/share";

	// ------------------------------------------------------------ 客户端信息

	public static String appVersion = "";
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static String deviceModel = Build.MODEL;
	/** 网络类型代码，见NetworkUtil */
	public static int networkType = 0;

	// ------------------------------------------------------------ 统计日志的事件码（日志行的第一段）

	public static final String REG_LOG_PREFIX = "reg";
	public static final String REG_LOG_CODE = "reg";
	public static final String REG_LOG_CODES = "reg";
	public static String regLogPrefix = "reg";
	public static String regLogBase = "reg";
	public static String realtimeLogPrefix = "reg";
	public static String registerLog = "reg";
	public static String uploadLogPrefix = "upload_head";
	public static String installLogCode = "install";
	public static String firstLoginLogCode = "first_login";
	public static final String LOGIN_LOG_CODE = "login";
	public static String loginLogCode = "login";
	public static String loginUserId = "identity_auth";
	public static String appType = "car_auth";
	public static final String VIDEO_AUTH_FIELD = "video_auth";
	public static String changeHeadLog = "change_head";
	public static final String HEAD_EDIT_PAGE = "head_edit";
	public static String privatePhotoStatCode = "private_photo";
	public static String privatePicType = "private_photo";
	public static String statLogPrefix = "gallery";
	public static String statPrefix = "my_details";

	public static final String ACCESS_WQ_TYPE = "access_contact";
	public static final String LOG_ACCESS_CONTACT = "access_contact";
	public static final String ACCESS_QQ_STAT_ID = "access_contact";
	public static final String ACCESS_PHOTO_TYPE = "access_photo";
	public static final String LOG_ACCESS_PHOTO = "access_photo";
	public static final String ACCESS_PHOTO_STAT_ID = "access_photo";
	public static final String ACCESS_VIDEO_TYPE = "access_video";
	public static final String ACCESS_LOVE_TYPE = "access_love_opinion";
	public static final String ACCESS_SEX_TYPE = "access_sex_opinion";

	public static final String APPLY_DATING_LOG = "dating_apply";
	public static final String APPLY_LOG_CODE = "dating_apply";
	public static final String LOG_DATING_APPLY_FAIL = "dating_apply";
	public static final String LOG_DATING_GIFT_SELECT = "dating_gift";
	public static final String DATING_VIEW_LOG_CODE = "dating_view";
	public static final String VIEW_DATING_LOG = "dating_view";
	public static String datingLogPrefix = "dating_view";
	public static String datingLogCode = "dating_msg";
	public static final String LOG_DATING_REPORT = "dating_report";
	public static final String LOG_DATING_SHARE = "dating_share";
	public static final String SHARE_DATING_LOG = "dating_share";
	public static final String SHARE_LOG_CODE = "dating_share";
	public static final String SHARE_STAT_ID = "dating_share";
	public static String logPrefix = "screening";
	public static String reportPrefix = "report";
	public static String uid = "report";

	public static final String CALL_LOG_CODE = "call";
	public static String callLogCode = "call";
	public static final String HI_LOG_CODE = "msg_hi";
	public static final String SEND_LOG_CODE = "msg_send";
	public static final String SYS_LOG_CODE = "msg_sys";
	public static final String MATCH_LOG_CODE = "msg_match";
	public static final String LOG_MSG_CLICK = "msg_click";
	public static final String LOG_TREND_LAUD = "trend_laud";
	public static final String INVITE_CONTACT_LOG = "invite_contact";
	public static final String INVITE_PHOTO_LOG = "invite_photo";

	public static final String LOG_ENTER_PAGE = "page_enter";
	public static String pageVisitLogCode = "page_enter";
	public static String pageId = "recharge";
	public static final String LOG_KEY_RECHARGE = "recharge";
	public static String openVipLogCode = "open_vip";
	public static final String VIP_BUY_EVENT = "vip_buy";
	public static final String LOG_SEND_GIFT = "gift_send";
	public static final String LOG_KEY_GEEK_CLICK = "geek_click";

	public static final String SHARE_ACTION_PREFIX = "share";
	public static String currentUid = "share";
	public static String shareClickLog = "share";
	public static String shareResultLog = "share";

	public static final String STAT_PREFIX = "push_dialog";
	public static final String LOG_PREFIX = "push_lock";
	public static final String PUSH_ARRIVE_LOG_TYPE = "push_arrive";
	public static final String PUSH_CLICK_LOG_TYPE = "push_click";
	public static String pushChannel = "getui";

	public static final String STAT_HEART = "heart";
	public static final String STAT_CALL = "call";
	public static final String STAT_LOVERS_MATCH = "lovers_match";
	public static final String STAT_RECOMMEND = "recommend";

	// ------------------------------------------------------------ 屏幕尺寸
	// 由系统显示参数算出；LaApplication启动时再写入screenWidth、screenHeight、screenDensity。

	private static final DisplayMetrics DISPLAY = displayMetrics();

	public static int screenWidth = DISPLAY.widthPixels;
	public static int screenHeight = DISPLAY.heightPixels;
	public static float screenDensity = DISPLAY.density;
	public static Float density = DISPLAY.density;
	public static final float DENSITY = DISPLAY.density;
	public static float dn = DISPLAY.density;
	/** 女性资料标签的缩放系数（dp换算系数） */
	public static Float femaleDisplayOptions = DISPLAY.density;

	public static final int SCREEN_WIDTH = DISPLAY.widthPixels;
	public static final int SCREEN_HEIGHT = DISPLAY.heightPixels;
	/** 地图区域的高度 */
	public static int screenSize = DISPLAY.heightPixels;

	/** 全屏分享框的宽、高 */
	public static final int DIALOG_WIDTH = DISPLAY.widthPixels;
	public static final int DIALOG_HEIGHT = DISPLAY.heightPixels;
	/** 底部弹框：宽为屏宽，高为dialogScale * 257，底边贴在slideOffset处 */
	public static int dialogWidth = DISPLAY.widthPixels;
	public static float dialogScale = DISPLAY.density;
	public static float slideOffset = DISPLAY.heightPixels;

	/** 头像编辑框的宽度和头像裁剪的输出尺寸 */
	public static final int IMAGE_WIDTH = Math.min(DISPLAY.widthPixels, 640);
	/** 上传图片前缩小解码的目标尺寸 */
	public static int decodeWidth = DISPLAY.widthPixels;
	public static int decodeHeight = DISPLAY.heightPixels;
	/** 视频区域为正方形，高度等于屏宽 */
	public static int previewHeight = DISPLAY.widthPixels;
	public static int videoHeight = DISPLAY.widthPixels;
	public static int videoSize = DISPLAY.widthPixels;

	private static DisplayMetrics displayMetrics() {
		DisplayMetrics metrics = null;
		try {
			metrics = Resources.getSystem().getDisplayMetrics();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (metrics == null || metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
			metrics = new DisplayMetrics();
			metrics.widthPixels = 720;
			metrics.heightPixels = 1280;
			metrics.density = 2.0f;
		}
		return metrics;
	}

	// ------------------------------------------------------------ 头像裁剪：1:1，输出640像素

	public static final ImageCropper.CropParams CROP_CONFIG = new ImageCropper.CropParams(1, 1, 640, 640);
	public static ImageCropper.CropParams cropParam = CROP_CONFIG;
	/** 裁剪后的头像地址 */
	public static Uri headImageUri = null;

	// ------------------------------------------------------------ 约会主题图标
	// 下标为约会类型：1吃饭 2看电影 3旅行 4运动 5约会 6相亲；0及其他类型用"其他"图标。

	public static final int[] DATING_ICONS = { R.drawable.la_invitation_other, R.drawable.la_theme_yuan_eat,
			R.drawable.la_theme_yuan_film, R.drawable.la_theme_yuan_travel, R.drawable.la_theme_yuan_sport,
			R.drawable.la_theme_yuan_dating, R.drawable.la_theme_yuan_marriage };
	public static final int[] DATING_TYPE_ICONS = DATING_ICONS;
	public static final int[] datingThemeIcons = DATING_ICONS;
	/** 竞争约会详情的类型图标 */
	public static final int[] DATING_ICONS_NEW = { R.drawable.la_invitation_other_focused,
			R.drawable.la_invitation_eat_focused, R.drawable.la_invitation_movie_focused,
			R.drawable.la_invitation_travel_focused, R.drawable.la_invitation_sport_focused,
			R.drawable.la_invitation_dating_focused, R.drawable.la_invitation_marriage_focused };
	public static final int[] DATING_ICONS_GRAY = { R.drawable.la_invitation_other, R.drawable.la_invitation_eat,
			R.drawable.la_invitation_movie, R.drawable.la_invitation_travel, R.drawable.la_invitation_sport,
			R.drawable.la_invitation_dating, R.drawable.la_invitation_marriage };

	// ------------------------------------------------------------ 视频录制
	/** 录制最长时长（秒） */
	public static float videoDurationLimit = 8f;
	/** 输出视频码率 */
	public static int videoBitrate = 2000000;
	/** 视频水印图片 */
	public static final String WATERMARK_ASSET_URL = "assets://la/watermark.png";

	// ------------------------------------------------------------ 运行状态

	/** 后台任务线程池（守护线程） */
	public static final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "la-pool");
			thread.setDaemon(true);
			return thread;
		}
	});
	public static boolean runningFlag = false;
	public static int runningState = 0;
	public static int statusFlag = 0;
	public static int resumeCounter = 0;
	/** 主界面当前的标签页下标 */
	public static int currentIndicator = 0;
	public static boolean mainLoaded = false;
	public static boolean mainPageFlag = false;
	public static boolean mainStartFlag = false;
	public static boolean mainTabsVisible = true;
	public static boolean callScreenOpened = false;
	/** 本次运行是否已上报过位置 */
	public static boolean locationReported = false;
}
