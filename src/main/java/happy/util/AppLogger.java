/*
 * Captures the device's logcat output and a device and user summary into per-session folders under
 * external storage, and uploads or deletes earlier log files. startLogThread runs runLogLoop on a
 * single-thread executor. Each pass of that loop makes a new timestamped session folder, writes an
 * info file, then streams logcat into size-capped files until the stream ends or
 * AppStatus.writeLogEnabled turns false. Every byte written is XORed with 0x7d, so reading a file
 * back needs the same XOR. cleanLogs walks the session folders and hands their files to
 * uploadLogFile when logging is on; uploadLogFile deletes a file only after the server answers
 * with code 1.
 */
package happy.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import happy.application.AppStatus;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.prefs.UserPrefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AppLogger {

	private final String TAG=AppLogger.class.getSimpleName();

	private final String BASE_LOG_PATH = "/happy88/.log/";
	private final String LOG_SUFFIX = ".log";
	private String logDirPath = null;
	/**
	 * Set afresh on each loop pass to logDirPath plus the current milliseconds and a slash, as in
	 * ".../happy88/.log/<millis>/"; both writers put their files in it.
	 */
	private String sessionDirPath = null;
	/** The logcat process could not be started; the loop stops without turning off the user's log switch. */
	private boolean logcatFailed;
	private String logFileName = null;//日志文件名称
	/**
	 * Created by startLogThread; runLogLoop shuts it down and sets it to null when it exits.
	 */
	private ExecutorService executor;

	/**
	 * Eager singleton, so the constructor, and createLogDir with it, runs when the class is first
	 * loaded.
	 */
	private static final AppLogger INSTANCE = new AppLogger();
	private static final int LOG_BUFFER_LIMIT = 125;

	private AppLogger() {
		// Stays null when external storage is not mounted; cleanLogs and runLogLoop retry
		// createLogDir before they use it.
		logDirPath = createLogDir();
	}

	public static AppLogger getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets logDirPath and makes the folder only when external storage is mounted; otherwise it
	 * returns the field unchanged, which may be null. It assigns the field itself, so callers that
	 * ignore the return value still see the result.
	 */
	private String createLogDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			logDirPath = Environment.getExternalStorageDirectory().getPath() + BASE_LOG_PATH;
			File dir = new File(logDirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return logDirPath;
	}

	public void startLogThread() {
		executor = Executors.newSingleThreadExecutor();
		executor.execute(this::runLogLoop);
	}


	/**
	 * Runs on the executor thread and first uploads or prunes old sessions. A pass returns from
	 * writeLogcat when logcat's stream ends or the switch goes off, and the next pass starts a new
	 * session folder. The loop ends when the switch is off, no log folder exists, or logcat cannot
	 * be started.
	 */
	private void runLogLoop() {
		cleanLogs(false);
		if (logDirPath == null) createLogDir();
		logcatFailed = false;
		while (AppStatus.writeLogEnabled && logDirPath != null && !logcatFailed) {
			sessionDirPath = logDirPath + System.currentTimeMillis() + "/";
			File dir = new File(sessionDirPath);
			if (!dir.exists()) {
				dir.mkdirs();//创建日志目录
			}
			Logger.info("writeMyLog directory:" + sessionDirPath);
			writeInfoLog();//写入设备信息
			writeLogcat();//写入日志信息
		}

		executor.shutdown();
		executor = null;
	}

	/**
	 * 客户端信息日志
	 */
	private void writeInfoLog() {
		// Writes the version, the saved user if one with a positive id exists, and every static
		// field of android.os.Build, XORed, into the session folder. The file is info-<idx>.log,
		// or info-time-HHmmss.log without a user, e.g. info-time-143005.log at 14:30:05.
		Logger.verbose("writeMyInfoLog");
		try {
			StringBuffer infoText = new StringBuffer();
			infoText.append("# 版本信息 #\n");
			infoText.append("versionName = " + AppStatus.androidId);
			infoText.append(", versionCode = " + AppStatus.appVersionCode);

			String savedIdx = null;
			if (UserPrefs.getIdxAsInt() > 0) {
				UserDetailBean defuser = UserPrefs.getUser();
				if (defuser != null && defuser.getUserid() > 0) {
					infoText.append("\n# 用户信息 #\n");
					infoText.append("mine = " + defuser.toLogString());
					savedIdx = UserPrefs.getIdx();
				}
			}

			if (TextUtils.isEmpty(savedIdx)) {
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
				String hms = sdf.format(new Date(System.currentTimeMillis()));
				savedIdx = "time-" + hms;
			}

			// Build's declared fields are static, so field.get(null) reads them. Properties is a
			// Hashtable, so the printed order is not the declaration order.
			Field[] fields = Build.class.getDeclaredFields();
			infoText.append("\n# 手机信息 #\n");
			Properties props = new Properties();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					props.put(field.getName(), field.get(null) + "");
				} catch (Exception e) {
					Logger.error("Error while collect device info---" + e);
				}
			}
			infoText.append("phone = " + props.toString());

			if (sessionDirPath != null) {
				try {
					String logfilename = sessionDirPath + "info-" + savedIdx + ".log";
					File logFile = new File(logfilename);
					if (!logFile.exists()) {
						logFile.createNewFile();
					}
					if (logFile.exists() && !TextUtils.isEmpty(infoText)) {
						InputStream is = new ByteArrayInputStream(infoText.toString().getBytes());
						FileOutputStream fos = new FileOutputStream(logFile);
						int oneByte;
						while ((oneByte = is.read()) != -1) {
							fos.write(oneByte ^ 0x7d);
						}
						is.close();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.error("Error while collect error info---" + e);
		}
	}

	/**
	 * 日志信息
	 */
	private void writeLogcat() {
		Logger.debug("writeLogcat");
		try {
			// With "-v time", each line gets a timestamp prefix. The process keeps streaming, so
			// this call blocks the executor thread until the stream ends.
			Process proc = Runtime.getRuntime().exec("logcat -v time");
			InputStream is = proc.getInputStream();
			writeLogcatStream(is);
			is.close();
		} catch (IOException e) {
			Logger.verbose(e);
			// Without this flag, each loop pass would make another session folder and fail again
			// at once.
			logcatFailed = true;
		}
	}

	/**
	 * Copies the stream one byte at a time into log-<idx>-<yyyyMMdd-HHmmss>.log. Once the file
	 * passes 5242880 bytes, it closes that file and calls itself on the same stream, so logging
	 * rolls over into a new file. It returns when the stream ends or the switch goes off, and it
	 * also turns the switch off when a write fails.
	 */
	private void writeLogcatStream(InputStream is) throws IOException {
		Logger.info("logcat fileName:" + logFileName);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
		String time = sdf.format(new Date());
		if (!TextUtils.isEmpty(time)) {
			logFileName = "log-" + UserPrefs.getIdx() + "-" + time + LOG_SUFFIX;
		}
		File logFile = new File(sessionDirPath + logFileName);
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		boolean isFileTooLarge = false;
		FileOutputStream fos = new FileOutputStream(logFile);
		try {
			while (true) {
				try {
					// Checked on every turn, so turning the switch off takes effect on the next
					// turn, which may first wait on a blocking read.
					if (!AppStatus.writeLogEnabled) {
						break;
					}
					int oneByte = is.read();
					if (oneByte == -1) {
						break;
					}
					fos.write(oneByte ^ 0x7d);
					// FileOutputStream is unbuffered, so length() already counts the byte just
					// written.
					long logSize = logFile.length();
					if (logSize > 5242880) {
						isFileTooLarge = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Turning the switch off here also ends runLogLoop's outer loop.
					AppStatus.writeLogEnabled = false;
					break;
				}
			}
		} finally {
			fos.close();
		}

		Logger.verbose("LogCat", "LOGCAT = ok");
		// Rollover continues only while logging is on; writeLogcat closes the stream after the
		// whole chain returns.
		if (AppStatus.writeLogEnabled && isFileTooLarge) {
			writeLogcatStream(is);
		}
	}


	/**
	 * Walks each entry of the log folder. With logging on and cleanAll false, each file goes to
	 * uploadLogFile and the folder is kept; with cleanAll true, the files and then the folder are
	 * deleted. With logging off and cleanAll false, the files stay. Entries with no files are
	 * deleted in every case, and so are plain files, for which listFiles returns null.
	 */
	public void cleanLogs(boolean cleanAll) {
		if (logDirPath == null) {
			createLogDir();
		}
		if (logDirPath == null) {
			return;
		}
		File logDir = new File(logDirPath);
		if (logDir.exists() && logDir.isDirectory()) {
			File[] dirFiles = logDir.listFiles();
			if (dirFiles != null && dirFiles.length > 0) {
				try {
					for (int i = 0; i < dirFiles.length; i++) {
						File sessionDir = dirFiles[i];
						Logger.debug(TAG, "日志目录 dir=>" + sessionDir.getName());
						File[] sessionFiles = sessionDir.listFiles();
						if (sessionFiles != null && sessionFiles.length > 0) {
							Logger.debug(TAG, "日志目录 subFiles.length=>" + sessionFiles.length);
							for (File sessionFile : sessionFiles) {
								if (AppStatus.writeLogEnabled && !cleanAll) {//开关开启才上传
									uploadLogFile(sessionFile);
								} else if (cleanAll) {
									sessionFile.delete();
								}
							}
							if (cleanAll) {
								sessionDir.delete();
							}
						} else {//无文件的空文件夹
							sessionDir.delete();
						}

					}
				} catch (Exception e) {
					Logger.verbose(e);
				}
			}
		}
	}

	/**
	 * Sends one file as the multipart form field "log" to the user-log URL for the saved idx. The
	 * upload is asynchronous, so cleanLogs returns before any deletion. The file is kept on
	 * failure, and also when the reply does not parse or its code is not 1, so the next cleanLogs
	 * retries it.
	 */
	private void uploadLogFile(final File logFile) {
		Logger.debug(TAG, "上传日志文件 filename =>" + logFile.getName());

		MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
		MediaType MULTIPART_FORM_DATA = MediaType.parse("multipart/form-data; charset=utf-8");
		RequestBody fileBody = RequestBody.create(MULTIPART_FORM_DATA, logFile);

		builder.addFormDataPart("log",logFile.getName(), fileBody);

		ApiRequests.postJsonBody(LiveApiUrls.userLogAddUrl(UserPrefs.getIdx()), builder.build(), new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Logger.debug("上传日志文件成功：" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					//只有成功才删除
					if (code == 1) {
						logFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorInfo) {
				super.onFailure(errorInfo);
				Logger.error(errorInfo);
			}
		});
	}



	/**
	 * Posts all the files in one multipart request on a new client with a 30-second write timeout;
	 * the callback runs on OkHttp's thread.
	 */
	private void postFiles(String url, File[] files, Callback callback) {
		OkHttpClient client = new OkHttpClient.Builder().writeTimeout(30L, TimeUnit.SECONDS).build();
		Request.Builder builder = new Request.Builder();
		RequestBody formBody = buildMultipartBody(files);
		builder.url(url).post(formBody);
		Call call = client.newCall(builder.build());
		call.enqueue(callback);
	}


	/**
	 * Deletes the whole batch once the server returns a 2xx status with a body. Other statuses and
	 * failures only log, so the files stay; exceptions while handling are reported through
	 * CrashReport.
	 */
	private class LogUploadCallback implements Callback {
		File[] files;

		public LogUploadCallback(File[] files) {
			this.files = files;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			Logger.error("上传日志文件失败");
			e.printStackTrace();
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			try {
				Logger.debug("上传日志 onResponse = " + response.toString());
				if (response.isSuccessful()) {
					if (response.body() != null) {
						if (response.body() instanceof ResponseBody) {
							onUploadSuccess(response.body().string(), files);
						} else {
							String result = response.body().toString();
							onUploadSuccess(result, files);
						}
					}
				} else {
					Logger.error("请求失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}
	}

	/**
	 * Each file becomes an "addlog" part. No setType is called, so OkHttp's default
	 * multipart/mixed applies. An empty array makes build() throw, because OkHttp requires at
	 * least one part.
	 */
	private static RequestBody buildMultipartBody(File[] files) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		MediaType MULTIPART_FORM_DATA = MediaType.parse("multipart/form-data; charset=utf-8");
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			RequestBody fileBody = RequestBody.create(MULTIPART_FORM_DATA, f);
			builder.addFormDataPart("addlog", f.getName(), fileBody);
		}
		return builder.build();
	}

	/**
	 * Deletes every file without checking the reply's content, unlike uploadLogFile, which waits
	 * for code 1.
	 */
	private void onUploadSuccess(String result, File[] files) {
		Logger.debug("上传日志文件成功：" + result);
		for (File file : files) {
			file.delete();
		}
	}

}
