package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.zalrara.la.base.application.LaApplication;

/**
 * 进程与应用信息，以及本地日志文件。
 */
public class NetUtil {

	/** 本地日志文件名，位于应用的files目录。 */
	private static final String LOG_FILE = "la_log.txt";

	/**
	 * 当前进程名。先按pid在正在运行的进程中查找，找不到时用应用的processName，再退回包名。
	 */
	public static String getProcessName(Context context) {
		int pid = Process.myPid();
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
						return info.processName;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (context.getApplicationInfo() != null && !TextUtils.isEmpty(context.getApplicationInfo().processName)) {
			return context.getApplicationInfo().processName;
		}
		return context.getPackageName();
	}

	/** 应用的版本名（versionName），取不到时为""。 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 在本地日志文件末尾追加一段带时间的文字。 */
	public static synchronized void writeLog(String text) {
		Context context = LaApplication.getAppContext();
		if (context == null || text == null) {
			return;
		}
		Writer writer = null;
		try {
			File file = new File(context.getFilesDir(), LOG_FILE);
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			writer.write("\n");
			writer.write(text);
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
