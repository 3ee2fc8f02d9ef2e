/*
 * Downloads an app update package over HTTP and hands it to the system installer, showing progress
 * in a notification. The constructor builds the notification and the file name. doUpdate reuses a
 * file already in the download folder only if its versionCode equals the expected one and its
 * package name and signing certificates match the installed app; otherwise it deletes that file
 * and starts MyAsyncTask. The task streams the response into the shared file field and publishes
 * percentages to the notification. When the download ends, it checks the signatures again, then
 * launches the installer or deletes the file.
 */
package com.braredex.parntermanager.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.braredex.parntermanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdate {
	Activity activity;
	String url;
	String downLoadName;
	int version;

	public AppUpdate(Activity activity, int versionCode, String versionName, String updateUrl) {
		this.activity = activity;
		this.version=versionCode;
		this.url = updateUrl;
		// For versionName 2.1 the name becomes <package>.v2.1.apk, so each version name gets its
		// own file.
		this.downLoadName = activity.getPackageName() + ".v" + versionName + ".apk";
		initNotifi();
	}

	void initNotifi() {
		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.ic_launcher, "正在下载...", System.currentTimeMillis());
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.view_app_update_notification);
		notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.text, "已下载(0%)");
		// Tapping the notification starts the calling activity's class again.
		notification.contentIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()), 0);
	}

	static final int NOTIFIY_ID = 1111;
	/**
	 * count is the bytes written so far and length is the size the server reports; both stay -1
	 * until a download starts.
	 */
	int count = -1;
	int length = -1;
	/**
	 * Set by doUpdate before the task runs; the task writes to this file and installs from it.
	 */
	File file = null;
	Notification notification;
	NotificationManager notificationManager;

	File getDownloadFile(String fileName) throws Exception {
		File root = new File(Constant.APP_FILE_PATH);
		if (!root.exists()) {
			root.mkdirs();
		}
		return new File(root, fileName);
	}

	private boolean matchesInstalledPackage(PackageInfo archive) {
		// Rejects a missing archive, one without signature data, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null || !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Compares the two sets of signatures, so order and duplicates do not matter; a failed
			// lookup counts as no match.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void doUpdate() {// 下载最新升级包准备更新
		try {
			file = getDownloadFile(downLoadName);
			if (file.exists() ) {
				PackageManager pm = activity.getPackageManager();
				PackageInfo piNew = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
				if(piNew!=null){//新的安装包读取成功
					// A version or signature mismatch deletes the cached file, so it is downloaded
					// again below.
					if (piNew.versionCode == version && matchesInstalledPackage(piNew)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// 执行动作
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// 执行的数据类型
						activity.startActivity(intent);
						return;
					} else {
						file.delete();//删除旧的安装包
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when no usable file exists or a step threw; the download overwrites the file.
		new MyAsyncTask().execute();
	}

	class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				URL url = new URL(AppUpdate.this.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();

				fos = new FileOutputStream(file);
				is = conn.getInputStream();
				// getContentLength gives -1 when the size is unknown, which turns off the
				// in-between progress updates below.
				length = conn.getContentLength();

				byte[] buf = new byte[1024];
				int lg;
				count = 0;
				int count1 = 0;
				publishProgress(0);
				while ((lg = is.read(buf)) > 0) {
					fos.write(buf, 0, lg);

					count += lg;
					// Publishes on every 100th read only; e.g. 512000 of 1024000 bytes gives 100 *
					// 0.5 = 50 percent.
					if (++count1 % 100 == 0 && length > 0) {
						publishProgress((int) (100d * (count * 1d / length)));
					}
				}
				publishProgress(100);
				fos.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread even after a failed download; the progress notification is
		 * removed first, then an unreadable or foreign archive is deleted instead of installed.
		 */
		protected void onPostExecute(Void result) {
			notificationManager.cancel(NOTIFIY_ID);
			PackageInfo downloaded = activity.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			if (!matchesInstalledPackage(downloaded)) {
				file.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			AppUpdate.this.activity.startActivity(intent);
		}

		public void onProgressUpdate(Integer... params) {
			// A call with no values leaves the notification unchanged.
			if (params.length > 0) {
				notification.contentView.setProgressBar(R.id.progressBar, 100, params[0], false);
				notification.contentView.setTextViewText(R.id.text, "已下载(" + params[0] + "%)");
				notificationManager.notify(NOTIFIY_ID, notification);
			}
		}

	};

}
