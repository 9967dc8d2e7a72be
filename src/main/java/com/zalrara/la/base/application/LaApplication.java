/*
 * Application subclass that stores itself and its context in statics, so other classes can reach
 * them, such as CrashHandler.sendReport through getAppContext. onCreate runs once in each process
 * and picks its work by process name. RongIMClient starts in both the main and push processes.
 * Only the main process registers the push listener, sets up the image loader and analytics, and
 * configures the video recording service. The object also keeps a list of activities that
 * finishAllActivities closes together, resetting shared running flags in AppConstants2.
 */
package com.zalrara.la.base.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.belretix.im.MyRongPushReceiveListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.util.LinkedList;

import app.util.Logger;
import util.NetUtil;

public class LaApplication extends MultiDexApplication {

	/**
	 * Set in onCreate, so it normally holds the Application the system created. getInstance
	 * constructs a new object only if it is asked before onCreate.
	 */
	private static volatile LaApplication instance = null;
	/**
	 * Null until onCreate runs. getAppContext returns it.
	 */
	public static Context applicationContext;
	/**
	 * Becomes null after finishAllActivities. addActivity recreates it.
	 */
	private LinkedList<Activity> activities = new LinkedList<Activity>();
	public boolean isReady = false;// application是否启动完毕

	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics must be set before initImageLoader below, which reads getInstance() and
		// applicationContext.
		instance = this;
		applicationContext = this.getApplicationContext();
		// RongIMClient is set up in both the main process "com.ralnetia" and the push process
		// "io.rong.push". Any other process skips it.
		if ("com.ralnetia".equals(NetUtil.getProcessName(applicationContext)) || "io.rong.push".equals(NetUtil.getProcessName(applicationContext))) {
			RongIMClient.init(this);
		}
		if ("com.ralnetia".equals(NetUtil.getProcessName(applicationContext))) {// 融云消息监听
			RongIMClient.setOnReceivePushMessageListener(new MyRongPushReceiveListener());
		}
		// 以下初始化只在主进程执行
		if ("com.ralnetia".equals(NetUtil.getProcessName(applicationContext))) {
			initImageLoader(applicationContext);//imageloader缓存图片
			MobclickAgent.openActivityDurationTrack(false);//关闭自动页面统计
			AnalyticsConfig.enableEncrypt(true);//统计数据加密
			MobclickAgent.setDebugMode(false);//友盟统计debug
			// run() is called directly, not on a new thread, so initQupai executes synchronously
			// here. Its real work is still asynchronous through AlibabaSDK.asyncInit.
			new Runnable() {
				@Override
				public void run() {
					initQupai();
				}
			}.run();
		}
		// Runs in every process. In the main process, initImageLoader has already called
		// Logger.setEnabled(false) before this line.
		Logger.info("LaLaApp", "Application启动--");
	}

    /**
     * Starts the SDK asynchronously. On success it configures the recording session from the
     * AppConstants2 values and registers fifteen bundled music tracks, indexed 0 to 14. On failure
     * it only logs.
     */
    private void initQupai() {
        AlibabaSDK.turnOnDebug();

        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Logger.info("qupaiinit", "趣拍初始化成功");
                QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                // Without the service nothing is configured, and no music is registered.
                if (qupaiService == null) {
                    return;
                }
                // Fixed startup setup: front camera, skin smoothing on at level 80 of 0–100,
                // watermark at position 1, album import off and editor page on.
                qupaiService.initRecord(new VideoSessionCreateInfo.Builder()
                        .setOutputDurationLimit(AppConstants2.videoDurationLimit)       // 设置拍摄最大时长
                        .setOutputVideoBitrate(AppConstants2.videoBitrate)    // 设置输出视频码率
                        .setHasImporter(false)                         // 关闭相册导入功能
                        .setWaterMarkPath(AppConstants2.WATERMARK_ASSET_URL)       // 设置水印路径
                        .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) // 默认打开相机朝向，前置或后置
                        .setBeautySkinOn(true)                        // 默认是否开启美女秀开关
                        .setBeautyProgress(80)                        // 默认美女秀级别[0-100]
                        .setWaterMarkPosition(1)  // 水印位置
                        .setHasEditorPage(true)                       // 开启剪辑页面
                        .build()
                );

                //音乐导入             *** 导入默认音乐 ***
                qupaiService.hasMroeMusic(null);
                if (qupaiService != null ) {
                    qupaiService.addMusic(0, "Box Clever", "assets://Qupai/music/Box Clever");
                    qupaiService.addMusic(1, "chuangfeng", "assets://Qupai/music/chuangfeng");
                    qupaiService.addMusic(2, "Early days", "assets://Qupai/music/Early days");
                    qupaiService.addMusic(3, "Faraway", "assets://Qupai/music/Faraway");
                    qupaiService.addMusic(4, "Fly love", "assets://Qupai/music/Fly love"   );
                    qupaiService.addMusic(5, "High high", "assets://Qupai/music/High high");
                    qupaiService.addMusic(6, "Mine", "assets://Qupai/music/Mine");
                    qupaiService.addMusic(7, "Missing You", "assets://Qupai/music/Missing You");
                    qupaiService.addMusic(8, "Morning", "assets://Qupai/music/Morning");
                    qupaiService.addMusic(9, "motianlun", "assets://Qupai/music/motianlun");
                    qupaiService.addMusic(10, "Queen", "assets://Qupai/music/Queen");
                    qupaiService.addMusic(11, "Rabbit", "assets://Qupai/music/Rabbit");
                    qupaiService.addMusic(12, "String", "assets://Qupai/music/String");
                    qupaiService.addMusic(13, "Teenage dream", "assets://Qupai/music/Teenage dream");
                    qupaiService.addMusic(14, "Theory", "assets://Qupai/music/Theory");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.info("qupaiinit", "趣拍初始化失败");
            }
        });
    }

	/**
	 * Normally returns the object stored by onCreate. The synchronized double check matters only
	 * before onCreate, and volatile makes a constructed value visible to other threads.
	 */
	public static LaApplication getInstance() {
		if (instance == null) {
			synchronized (LaApplication.class) {
				if (instance == null) {
					instance = new LaApplication();
				}
			}
		}
		return instance;
	}

	/**
	 * @description 获取全局Context上下文
	 *
	 */
	public static Context getAppContext() {
		return applicationContext;
	}

	/**
	 * @description 将新发起的activity添加入链表尾
	 */
	public void addActivity(Activity activity) {
		// The list is null after finishAllActivities, so a new list is started here.
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		activities.add(activity);
	}

	/**
	 * @return 链表中activity个数
	 */
	public int getActivityCount() {
		// Reports 0 while the list is null.
		return activities == null ? 0 : activities.size();
	}

	/**
	 * @description 关闭所有activity
	 */
	public void finishAllActivities() {
		// The shared running flags are reset before any activity is finished.
		AppConstants2.runningFlag =false;
		AppConstants2.runningState =0;
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			// Clearing and nulling the list drops the references to the finished activities. The
			// next addActivity then starts a fresh list.
			activities.clear();
			activities = null;
		}
	}

	//初始化图片框架
	public static void initImageLoader(Context context) {
		Logger.info("iscity", "初始化ImageLoder--");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		AppConstants2.screenDensity = dm.density;
		AppConstants2.screenWidth = widthPixels;
		AppConstants2.screenHeight = heightPixels;
		try {
			// Takes the "UMENG_CHANNEL" meta-data and strips the "channel_" prefix, so
			// "channel_25" becomes "25". A missing or empty value gives "1209". If the manifest
			// has no meta-data at all, the exception is caught and SOURCE_ID keeps its old value.
			ApplicationInfo appInfo = LaApplication.getInstance().getPackageManager().getApplicationInfo(LaApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			String source_id = appInfo.metaData.getString("UMENG_CHANNEL");
			AppConstants.SOURCE_ID = TextUtils.isEmpty(source_id) ? "1209" : source_id.replace("channel_", "");//友盟渠道号
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.setEnabled(false); // 关闭调试日志
		AppConstants2.appVersion = NetUtil.getAppVersion(applicationContext);
		// Memory cache entries are capped at the screen size, and loader threads run at
		// NORM_PRIORITY − 2 = 3. Only one size per image is kept in memory, and disk files are
		// named by MD5. The disk cache is 40 × 1024 × 1024 = 41,943,040 bytes, and LIFO means the
		// newest requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(widthPixels, heightPixels)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(40 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}


}
