/*
 * Checks a server for a newer app version, asks the user to update, downloads the package on a
 * worker thread and passes it to the system installer. The constructor runs init, which reads the
 * installed version, prepares and empties the download folder and then calls checkVersion at once.
 * getSingleApp parses the reply into newVerName, newVerCode and _apkUrl. isUpdate must run before
 * downFile, because it also picks the file name in update_serverapk that the download, the
 * signature check and both install paths read. The worker reports progress and errors through
 * infoHandler, and reports a verified file through handler.
 */
package com.pribevo.app.vdns.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.VersionBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;
import com.pribevo.app.vdns.view.CustomDialog;
import com.pribevo.app.vdns.view.UpdateWindow;
import com.pribevo.app.vdns.view.ZNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("HandlerLeak")
public class ZUpdateApk{
	private static final String CHARSET = "UTF-8";
	private static final int REQUEST_TIMEOUT = 20 * 1000; // 设置请求超时20秒钟
	private static final int READ_TIME_OUT = 30 * 1000; // 读数据超时
	/**
	 * Milliseconds to wait for a pooled connection; the two timeouts above set the connect and
	 * read limits in getHttpClient.
	 */
	private static final int CONNECTION_POOL_TIME_OUT = 1000;
	private Activity _activity = null;
	private int _verCode = -1;// 当前版本号
	private String _verName = "";// 当前版本名字
	private int newVerCode = -1;// 获取的新的版本号


	/*获取的最新的版本名*/
	private String newVerName = "";
	private String _apkUrl;

	/**
	 * Package length and bytes written so far; the download thread sets them and infoHandler reads
	 * them to draw progress.
	 */
	private int totalBytes;
	private int downloadedBytes;
	String versionContent;

	// 安装apk的文件名
	private String update_serverapk = "";

	// 是否强制更新
	private boolean isCompel = false;
	// 是否打开更新用户界面
	private boolean isOpenWindow = true;
	// 是否继续运行下载线程
	private boolean isRunThread = true;
	// 是否自动安装
	private boolean isAutoInstall = true;
	// 提示更新window
	private UpdateWindow updateWindow;


	private ZNotification zNotification;

	private String appName = "";// app名字
	private String apkPath = "";// 保存app路径

	// 数据存放地址
	private static final String DATASAVEPATH = "MOBILE_O2O/apk";

	/**
	 * Message codes for infoHandler: download failure, non-OK HTTP status and progress refresh.
	 */
	private static final int ERRRORHANDLER = 1;
	private static final int ERRORURLHANDLER = 2;
	private static final int REFDATAHANDLER = 3;

	private Thread thread;

	/** Handler通知主线程 **/
	private Handler handler = new Handler() {
		// Runs after down() reports a file that passed hasSameSignature. It either starts the
		// installer directly, or expands the status bar and shows a notification whose tap opens
		// the same file.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateWindow.close();
			if (isRunThread) {
				if (isAutoInstall) {
					autoInstall();
				} else {
					OpenNotify();
					// The view listener is attached only the first time; it reads the version
					// names and file path when called, so later downloads show current values.
					if (zNotification.isCreateOnViewListener() == false) {
						zNotification
								.setOnViewListener(new ZNotification.OnViewListener() {

									public RemoteViews getView() {
										// 创建一个RemoteViews
										RemoteViews remoteViews = new RemoteViews(
												_activity.getPackageName(),
												R.layout.znotify_download);
										remoteViews.setTextViewText(
												R.id.nowVer, "当前版本:"
														+ _verName);
										remoteViews.setTextViewText(
												R.id.newVer, "更新版本:"
														+ newVerName);
										return remoteViews;
									}

									public PendingIntent getActivity() {
										// 点击后打开安装窗体
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(apkPath,
														update_serverapk)),
												"application/vnd.android.package-archive");
										PendingIntent pendingIntent = PendingIntent
												.getActivity(_activity, 0,
														intent, 0);
										return pendingIntent;
									}
								});
					}
					zNotification.openNotify();
				}
			}
		}
	};
	/** Handler通知主线程UI **/
	private Handler infoHandler = new Handler() {
		// In both error cases the progress window closes and a toast appears, then isUpdate runs
		// again, which picks a fresh file name and shows the update dialog again so the user can
		// retry.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ERRRORHANDLER:
					if (updateWindow.isShow()) {
						updateWindow.close();
					}

					Toast.makeText(_activity, "下载失败", Toast.LENGTH_SHORT).show();
					if (isUpdate()) {
						doNewVersionUpdate();
					} else {
						if (isOpenWindow){
							notNewVersionUpdate();
						}
					}
					break;
				case ERRORURLHANDLER:
					if (updateWindow.isShow()) {
						updateWindow.close();
					}
					Toast.makeText(_activity, "下载地址出错", Toast.LENGTH_SHORT).show();
					if (isUpdate()) {
						doNewVersionUpdate();
					} else {
						if (isOpenWindow)
							notNewVersionUpdate();
					}
					break;
				// The long cast keeps the product from overflowing an int once downloads pass
				// about 21 MB; for example, 512000 of 2048000 bytes gives 51200000 / 2048000 =
				// 25%.
				case REFDATAHANDLER:
					// 设置当前进度
					updateWindow.getProgressBar().setCurrentCount(downloadedBytes);
					// 设置进度百分比
					updateWindow.getProgressValue().setText(
							"" + ((long) downloadedBytes * 100 / totalBytes) + "%");
					break;
				// Code 0 shows the already-latest dialog only when the window option is on.
				case 0:
					if (isOpenWindow) {
						notNewVersionUpdate();
					}
					break;
				default:
					break;
			}
		}
	};

	/** 构造函数 **/
	public ZUpdateApk(Activity activity, boolean isOpenWindow) {
		init(activity, isOpenWindow);
	}

	/**
	 * isAutoInstall defaults to true, so the two-argument constructor starts the installer right
	 * after the download; false shows a notification instead.
	 */
	public ZUpdateApk(Activity activity, boolean isOpenWindow,
					  boolean isAutoInstall) {
		this.isAutoInstall = isAutoInstall;
		init(activity, isOpenWindow);
	}

	/** 初始化系统资料 **/
	private void init(Activity activity, boolean isOpenWindow) {
		// Only NameNotFoundException is caught; when it occurs, the rest of the setup, including
		// the version check, is skipped.
		try {
			this._activity = activity;
			// 获取当前版本号
			_verName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
			// Version codes count three digits per dot-separated part, see versionCode.
			_verCode = versionCode(_verName);

			this.isOpenWindow = isOpenWindow;
			appName = activity.getResources().getString(R.string.app_name);
			zNotification = new ZNotification(activity,
					(NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE),
					R.mipmap.ic_launcher, appName + "完成下载");
			// The window is anchored to the screen's own view, which has a window token once shown.
			updateWindow = new UpdateWindow(activity, activity.getWindow().getDecorView());
			// 设置软件保存SDCard位置
			apkPath = getSDPath() + "/" + DATASAVEPATH;
			// 创建基本的目录
			createFolder();
			// clearApk deletes files but keeps directories, so the folder just created stays and
			// only old packages are removed.
			clearApk(new File(apkPath));// 清空原来的数据
			checkVersion();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the window option on, an offline device gets only a toast; a silent check sends the
	 * request without testing the network.
	 */
	public void checkVersion() {
		boolean isAvailable = Utils.isNetWorking(_activity);// 是否联网
		if (isOpenWindow) { // 如果是打开更新窗口
			if (isAvailable) {// 联网并向服务器请求
				getSingleApp();
			} else {// 没有网络，弹出提示窗口
				Utils.showtoast(_activity, R.string.check_network);
			}
		} else {
			getSingleApp();
		}

	}

	// 服务器版本查询
	public void getSingleApp() {
		RequestParams params = new RequestParams(Constant.getAppVersion);
		params.addBodyParameter("encryptedKey", Constant.timeStr);
		params.addBodyParameter("memberId", MyApplication.userId);
		Log.i("", "【日志】【版本更新】【请求参数】" + params);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingUtils.getInstance().hide();
				Log.e("", "【日志】【版本更新】【返回结果】" + result);
				try {
					// A parse error, or a missing "success" field, is told only on an asked check.
					JSONObject jsonObject = JSON.parseObject(result);
					boolean isSuccess = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					String errorCode = jsonObject.getString("errorCode");
					String resultObject = jsonObject.getString("resultObject");
					// When success is false, nothing is shown, whatever the window option.
					if(isSuccess){
						VersionBean versionBean=JSON.parseObject(resultObject,VersionBean.class);
						newVerName = versionBean.getVersionNo();
						versionContent=versionBean.getContent();
						// A missing or unparsable version name gives -1, which isUpdate always
						// treats as not newer.
						try {
							newVerCode = versionCode(newVerName);
						} catch (Exception ex) {
							newVerCode = -1;
						}
						// 设置apk的下载地址
						_apkUrl = versionBean.getDownloadUrl();
						// A URL with no "http" anywhere gets the scheme put in front; one starting
						// with https already contains it and is left unchanged.
						if(_apkUrl != null && !_apkUrl.contains("http")){
							_apkUrl="http://"+_apkUrl;
						}
						// 是否更新
						if (isUpdate()) {
							doNewVersionUpdate(); // 更新新版本
						} else {
							if (isOpenWindow)
								notNewVersionUpdate(); // 提示当前为最新版本
						}
					}
				} catch (Exception e) {
					if (isOpenWindow) {
						Utils.showtoast(_activity, R.string.qingqiushibai);
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Network errors are only logged, so a check the user asked for ends with nothing
				// but the hidden loading indicator.
				LoadingUtils.getInstance().hide();
				Log.e("", "【日志】联网的错误是=======" + throwable.toString());

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				LoadingUtils.getInstance().hide();
			}

			@Override
			public void onFinished() {
				LoadingUtils.getInstance().hide();
			}
		});
	}




	/** 是否更新 **/
	private boolean isUpdate() {
		Log.i("", "newVerCode：" + newVerCode + " , _verCode：" + _verCode);
		// Equal or lower codes mean no update; for example, server 1.2.3 (1002003) against
		// installed 1.2.3 returns false.
		if (newVerCode <= _verCode) {
			return false;
		}
		// The file name is chosen only here, on a real update; downFile, hasSameSignature and both
		// install paths all read it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyddMMhhmmss");
		update_serverapk = dateFormat.format(new Date()) + ".apk";
		return true;
	}

	/** 已经是最新版本 **/
	private void notNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(_verName);
		sb.append("  已是最新版本，无需更新");
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(_activity);
		customBuilder
				.setTitle("版本更新")
				.setMessage(sb.toString())
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		CustomDialog noticeDialog = customBuilder.create();
		noticeDialog.show();
	}

	/** 更新新版本提示 **/
	private void doNewVersionUpdate() {
		// The message joins the app name, the new version name and the server's change text; if
		// the content is null, the word null appears.
		StringBuffer sb = new StringBuffer();
		sb.append(_activity.getResources().getText(R.string.app_name))
				.append("发现新版本" + newVerName + ",更新内容如下：\n" + versionContent + "\n");

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(_activity);
		isCompel=true;
		/** 是否强制更新 **/
		if (!isCompel) {
			customBuilder
					.setTitle("版本更新")
					.setMessage(sb.toString())
					// 当点确定按钮时从服务器上下载 新的apk 然后安装
					.setNegativeButton("下次再说",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("立即更新",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == DialogInterface.BUTTON_POSITIVE) {
										downFile(_apkUrl);
									}
								}
							});
		} else {
			// This dialog ignores the back key and taps outside it, so the only way out is the
			// update button, which starts downFile.
			customBuilder
					.setTitle("版本更新")
					.setMessage(sb.toString())
					.setCanceledOnClickBack(false)
					.setCanceledOnTouchOutside(false)
					// 当点确定按钮时从服务器上下载 新的apk 然后安装
					.setPositiveButton("立即更新",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == DialogInterface.BUTTON_POSITIVE) {
										downFile(_apkUrl);
									}
								}
							});
		}
		CustomDialog noticeDialog = customBuilder.create();
		noticeDialog.show();
	}

	/** 下载文件 **/
	private void downFile(final String url) {
		// 显示进度条
		updateWindow.show();
		// The thread reads downloadedBytes and isRunThread without synchronisation.
		downloadedBytes = 0;
		// Errors and progress go as messages to infoHandler; a verified file goes through down()
		// to handler.
		thread = new Thread() {
			public void run() {
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = getHttpClient().execute(get);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						// 取得文件总大小
						totalBytes = (int) entity.getContentLength();
						updateWindow.getProgressBar().setMaxCount(totalBytes);

						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(apkPath, update_serverapk);
							file.createNewFile();
							fileOutputStream = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = -1;
							// The stream is read to its end even when isRunThread is false; only
							// the writes and the progress messages stop.
							while ((len = is.read(buffer)) != -1) {
								if (isRunThread) {
									fileOutputStream.write(buffer, 0, len);
									downloadedBytes = downloadedBytes + len;
									// One progress message is sent for each read of up to 1024
									// bytes.
									sendMessageToHandler(infoHandler, REFDATAHANDLER);
								}
							}
							is.close();
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						File apkFile = new File(apkPath, update_serverapk);
						// A file whose package name or signature differs from the installed app is
						// deleted and reported as a download failure.
						if (hasSameSignature(apkFile)) {
							down();// 文件下载完成
						} else {
							apkFile.delete();
							sendMessageToHandler(infoHandler,
									ERRRORHANDLER);
						}
					} else {
						sendMessageToHandler(infoHandler,
								ERRORURLHANDLER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMessageToHandler(infoHandler,
							ERRRORHANDLER);
				}
			};
		};
		thread.start();
	}

	/**
	 * "v1.2.3" gives 1002003: three digits for each of the first three parts, each read up to its
	 * first non-digit, so "1.10" is above "1.9" and "2.0-beta" reads as 2.0.
	 */
	private static int versionCode(String name) {
		// Uppercasing first lets both v and V be removed; every V in the string is dropped, not
		// only a leading one.
		String[] parts = name.toUpperCase().replace("V", "").split("\\.");
		int code = 0;
		for (int i = 0; i < 3; i++) {
			// A missing part counts as 0, so "2" and "2.0.0" both give 2000000; everything from a
			// part's first non-digit onward is dropped.
			String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
			// A part above 999 spills into the next place: "1.1000" gives 2000000, the same as
			// "2.0"; a digit run too long for an int makes parseInt throw NumberFormatException.
			code = code * 1000 + (digits.isEmpty() ? 0 : Integer.parseInt(digits));
		}
		return code;
	}

	private float getFloat(int i) {
		return Float.parseFloat("" + i);
	}

	/** 校验安装包与当前应用的包名和签名是否一致 **/
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = _activity.getPackageManager();
			// getPackageArchiveInfo returns null for a file that is not a readable package; that
			// case is rejected along with an empty signature list or a different package name.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !_activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					_activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature lists element by element in order, so both the
			// count and each signature must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 下载完成通知 **/
	private void down() {
		// Posts an empty message with what 0 to handler, which ignores the code and treats any
		// message as a finished download.
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			};
		}.start();
	}

	/** 打开通知 **/
	private void OpenNotify() {
		// Expands the notification panel through StatusBarManager by reflection, using expand on
		// API 16 and below and expandNotificationsPanel later; any failure is ignored, so the
		// notification still opens.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		try {
			Object statusBarManager = _activity
					.getSystemService("statusbar");
			Method method = null;
			Class<?> statusBarManagerClass = Class
					.forName("android.app.StatusBarManager");
			if (statusBarManager != null) {
				if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
					method = statusBarManagerClass.getMethod("expand");
				} else {
					method = statusBarManagerClass.getMethod("expandNotificationsPanel");
				}
				method.setAccessible(true);
				method.invoke(statusBarManager);
			}
		} catch (Exception e) {
		}
	}

	/** 打开安装包 **/
	private void autoInstall() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start as its own task; the chooser lets the user pick the
		// app that handles the package type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(new File(apkPath + "/"
				+ update_serverapk)), type);
		_activity.startActivity(Intent.createChooser(intent, "标题"));
	}

	private void sendMessageToHandler(Handler handler, int what) {
		// The message runs on the handler's thread, which is the thread that constructed this
		// object.
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/** 建立软件存放的目录 **/
	private void createFolder() {
		File dirFile = new File(apkPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
			Log.e("tag", "创建基本目录:" + apkPath);
		}
	}

	/** 获取外部SD卡的地址 **/
	private String getSDPath() {
		// Falls back to the internal path from Dev_MountInfo when external storage is not mounted.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		if (sdDir != null)
			return sdDir.toString();
		else {
			// 内置存储和外置存储
			Dev_MountInfo dev = Dev_MountInfo.getInstance();
			Dev_MountInfo.DevInfo info = dev.getInternalInfo();
			return info.getPath();
		}
	}

	/**
	 * Recursive, but it deletes only files, so every directory in the tree, apkPath included,
	 * stays in place.
	 */
	private void clearApk(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						clearApk(files[i]);
					}
				}
			}
		}
	}

	/** 此方法设定网络参数 **/
	public synchronized HttpClient getHttpClient() {
		// Builds a new client with its own connection manager on each call, so no connections are
		// shared between downloads.
		BasicHttpParams httpParams = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, CHARSET);
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(httpParams, CONNECTION_POOL_TIME_OUT);
		// 连接时间
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT)
		// 请求获取数据的超时时间
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Plain http uses port 80 and https uses port 443 with the default SSL socket factory.
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);
		return new DefaultHttpClient(conMgr, httpParams);
	}

}
