package app.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 下载升级安装包：交给系统DownloadManager下载，完成后打开安装界面。
 */
public class UpgradeDownloader {

	/** 下载结束的回调。 */
	public interface Callback {
		/** @param apkUri 下载好的安装包，失败时为null */
		void onFinished(Uri apkUri);
	}

	private static final String APK_MIME = "application/vnd.android.package-archive";

	private final Activity activity;
	private final Context appContext;

	public UpgradeDownloader(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
	}

	/**
	 * 开始下载。
	 *
	 * @param url 安装包地址，为空时只提示
	 * @param showNotification 是否在通知栏显示下载进度
	 * @param callback 下载结束的回调，可为null
	 */
	public void download(String url, boolean showNotification, final Callback callback) {
		if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
			Toast.makeText(appContext, "下载地址无效", Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onFinished(null);
			}
			return;
		}
		final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager == null) {
			// 没有下载服务时交给浏览器
			openInBrowser(url);
			if (callback != null) {
				callback.onFinished(null);
			}
			return;
		}
		String fileName = Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
			fileName = "upgrade.apk";
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(APK_MIME);
		request.setTitle(fileName);
		request.setNotificationVisibility(showNotification
				? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
				: DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
		final long downloadId;
		try {
			downloadId = manager.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
			openInBrowser(url);
			if (callback != null) {
				callback.onFinished(null);
			}
			return;
		}
		Toast.makeText(appContext, "开始下载新版本", Toast.LENGTH_SHORT).show();

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (id != downloadId) {
					return;
				}
				appContext.unregisterReceiver(this);
				Uri apkUri = manager.getUriForDownloadedFile(downloadId);
				if (apkUri != null) {
					install(apkUri);
				} else {
					Toast.makeText(appContext, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				if (callback != null) {
					callback.onFinished(apkUri);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}

	private void install(Uri apkUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, APK_MIME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			appContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(appContext, "无法打开安装界面", Toast.LENGTH_SHORT).show();
		}
	}

	private void openInBrowser(String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(appContext, "无法下载新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
