/*
 * Runs an in-app update screen. It reads a stored version-check JSON result and then does one of
 * three things: returns to the game, sends the user to a full client download, or fetches one or
 * two zip packages, unpacks them and records the new version. A background thread streams each
 * file into the private download folder and reports progress, completion and network errors as
 * messages to mHandler, which updates the UI on the main thread. Files in updateEntryList are
 * fetched in order, with downloadedCount as the shared cursor, and each one's MD5 is checked
 * before the next starts. Failures stop the thread through threadFlag and show a retry dialog that
 * resumes at the current entry.
 */
package com.ralnorix.jz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorix.wpjz.baidu.R;
import com.utils.UpdateEntry;
import com.utils.UpdateVersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionActivity extends Activity {

	private final String CUR_TAG = "CheckVersionActivity";
	private static final int MSG_ID_CHECK_VERSION = 0x00;
	private static final int MSG_ID_DOWNLOAD_START = 0x01;
	private static final int MSG_ID_DOWNLOAD_NOTIFY = 0x02;
	private static final int MSG_ID_DOWNLOAD_FINISH = 0x03;
	private static final int MSG_ID_NETWORK_EXCEPTION = 0x65;
	private static final int MSG_ID_UNZIP_DONE = 0x05;
	private static final int MSG_ID_UNZIP_BEGIN = 0x06;
	/**
	 * One mebibyte, 1,048,576 bytes, used to turn byte counts into MB for display and as the
	 * mobile-data prompt threshold.
	 */
	private static final long mbUnit = 1<<20;
	
	/**
	 * Multiplier applied only to the sizes shown in the progress text, so 1 MB on disk is shown as
	 * 0.60MB; the progress bar and the size prompt use raw sizes.
	 */
	private static final float mScale = 0.6f;
	/**
	 * Update kind chosen by handleCheckVersionResponse: 0 none, 0x15 full client, 0x16 resource
	 * only, 0x18 resource and library; it is also passed as arg1 of the finish message and decides
	 * whether the game restarts.
	 */
	private int downloadType = 0x00;

	private String resMd5 = ""; // res md5
	private String resFileName = ""; // res file name
	private long resFileSize = 0; // res file size

	private String libMd5 = "";
	private String libFileName = "";
	private long libFileSize = 0;
	List<UpdateEntry> updateEntryList = null;
	/**
	 * Total number of files for this update (1 or 2), used only for the "(n / total)" counter
	 * text.
	 */
	private short updateListCount = 0;
	/**
	 * Index of the entry being downloaded and also the count of files whose MD5 has matched; the
	 * finish handler advances it, and the retry dialog resumes from it.
	 */
	private short downloadedCount = 0;

	boolean deleteFileFlag = false;
	boolean startDownloadFlag = false;
	boolean checkVersionFinished = false;

	ImageView _backgroundImage;
	TextView  _loadingText, _progressText, _filsCountText;
	ProgressBar _progressBar;
	RelativeLayout _rootRelativeLayout;
	ImageView _healthyImageView;

	/**
	 * At most one retry dialog exists at a time; showRetryDialog cancels the old one before
	 * building a new one.
	 */
	AlertDialog Retryalert = null;

	String  rootFileDirPath = null;
	String  downloadDir = null;
	String  resourceDir = null; 
	String  libraryDir  = null;

	String downLibFileName, downZipFileName;
	String newVersionString;
	String localVersionCodeBranch;
	String localVersionCodeMian;
	String downloadReqFileName;
	
	/**
	 * downLoadFileSize is the byte count of the current file on disk, including bytes resumed from
	 * an earlier attempt; fileSize is that entry's expected size from the version JSON.
	 */
	long m_downloadedSize ;
	long fileSize ;
	long downLoadFileSize;

	/**
	 * threadFlag is the stop signal for the download loop: it is set true just before the thread
	 * starts and cleared by errors, the retry dialog and onDestroy, after which the loop exits at
	 * its next chunk without sending a finish message.
	 */
	private Thread downThread = null;
	private boolean threadFlag = false;
	
	//network
	ConnectivityManager connectivityManager  = null;
	NetworkInfo mobNetInfo = null;
	NetworkInfo wifiNetInfo = null;
	/**
	 * Set by initNetworkState with 2 for mobile and 1 for Wi-Fi, the reverse of getNetworkStatus's
	 * return codes; only networkReceiver reads it.
	 */
	int networkState = 0x0;


	/**
	 * The handler is created during activity construction, so it runs on the main thread's looper;
	 * the download thread posts to it, and all UI and list updates happen here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A null or empty result sends the user straight back to the game without setting the
			// finished flags that the other exit paths set.
			case MSG_ID_CHECK_VERSION:
				Log.i(CUR_TAG, "gotoMainActivity from handleMessage MSG_ID_CHECK_VERSION");
				String strResult = (String) msg.obj;
				Log.i(CUR_TAG, "strResult = " + strResult);
				if (strResult == null ||
						strResult.equals("")) {
					Log.i("FG", "gotoMainActivity from handleMessage MSG_ID_CHECK_VERSION");
					gotoMainActivity(false);
					break;
				}
				handleCheckVersionResponse(strResult);
				break;

			case MSG_ID_DOWNLOAD_NOTIFY:
				// Uses long math so large files do not overflow; for example 3,145,728 of
				// 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30 percent.
				int rate = (int)(downLoadFileSize*100L/fileSize);

				_progressBar.setProgress(rate);
				_progressText.setVisibility(View.VISIBLE);
				_progressText.setText(getDownloadingTipString());
				_loadingText.setText("正在下载更新包 " + getFilesCountString());

				break;

			// Resets the byte counter first so the next file's progress, or a retry, starts from
			// zero unless a partial file is found on disk.
			case MSG_ID_DOWNLOAD_FINISH:
				Log.i("FG", "MSG_ID_DOWNLOAD_FINISH");
				downLoadFileSize = 0;
				String fileName = (String) msg.obj;
				UpdateEntry update = getUpdateEntryByName(fileName);
				File downFile = new File(downloadDir + File.separator + fileName);
				String currMd5 = getMd5String(downFile);
				Log.i("FG", "file md5 == " + currMd5);
				Log.i("FG", "file name = " +fileName);
				// Comparison is case-sensitive against lowercase hex from getMd5String, and a null
				// MD5 (unreadable file) counts as a mismatch; deleting the file makes the retry
				// download it from byte zero.
				if (!update.getFileMd5().equals(currMd5)) {
					Log.e(CUR_TAG, "md5 compare failed.");

					// delete zip file
					if (downFile.exists()) {
						downFile.delete();						
					}

					showRetryDialog("文件校验失败,请重试");
					break;
				}
				downloadedCount ++;
				// With two entries, the first match makes downloadedCount 1, and 1 < 2 starts the
				// second file; the second match makes it 2, and 2 < 2 is false, so unzipping
				// begins.
				boolean isSendUnzipBegin = downloadedCount < updateEntryList.size();
				if (!isSendUnzipBegin) {
					Message toMainMsg = new Message();
					toMainMsg.obj = fileName;
					toMainMsg.what = MSG_ID_UNZIP_BEGIN;
					// The file name travels in obj, but the unzip step walks the whole list
					// instead of using it.
					sendMessageDelayed(toMainMsg, 200);
				} else {
					// start next download thread
					UpdateEntry nextEntry = updateEntryList.get(downloadedCount);
					if (nextEntry != null) {
						startDownloadThread(nextEntry.getFileName());
					}
				}
				break;

			case MSG_ID_UNZIP_BEGIN:
				_loadingText.setText("正在加载");
				// unzip
				boolean unzipped = true;
				// The &= keeps extracting the remaining entries after one fails; resource zips
				// (type 0x16) go to the package folder and library zips (type 0x17) to the library
				// folder.
				for (UpdateEntry entry : updateEntryList) {
					if (entry != null) {
						if (entry.getFileType() == 0x16) { // res
							unzipped &= unZip(downloadDir + File.separator + entry.getFileName(), resourceDir);
						} else if (entry.getFileType() == 0x17) {// lib
							Log.i(CUR_TAG, "donwload finish unzip lib. ");
							unzipped &= unZip(downloadDir + File.separator + entry.getFileName(), libraryDir);
						}
					}
				}
				if (!unzipped) {
					// the zips are deleted, so a retry downloads every file again
					downloadedCount = 0;
					showRetryDialog("文件解压失败,请重试");
					break;
				}
				// Clearing the list and the cursor after a full success leaves no stale entries
				// for a later check.
				updateEntryList.clear();
				downloadedCount = 0;
				mHandler.sendEmptyMessage(MSG_ID_UNZIP_DONE);
				break;
			case MSG_ID_UNZIP_DONE:
				Log.i(CUR_TAG, "coming into MSG_ID_UNZIP_DONE");
				// write version code
				UpdateVersionUtils.GetInstance().reqVersionString = newVersionString;
				updateLocalVersionCode(newVersionString);

				// A resource-only update lets the running game continue, while a library update
				// restarts it through gotoMainActivity(true).
				boolean needRestartGame = true;
				if (downloadType == 0x16) {
					needRestartGame = false;
				}
				gotoMainActivity(needRestartGame);
				checkVersionFinished = true;
				UpdateVersionUtils.GetInstance().setCheckVersionFinished(true);
				break;

			case MSG_ID_NETWORK_EXCEPTION:
				Log.i("FG", "downloading catch io exception...");
				showRetryDialog("网络不稳定,请重试");
				break;
			}
		};
	};

	/**
	 * Prepares the three folders under the app's private files dir and then acts on the check
	 * result that UpdateVersionUtils already holds, without making any network call here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_version);

		_backgroundImage = findViewById(R.id.check_version_bg);
		_progressText = findViewById(R.id.progress_text);
		_loadingText  = findViewById(R.id.loading_text);	
		_loadingText.setText("检查新版本");
		_progressBar  = findViewById(R.id.progress_bar);
		_progressBar.setProgress(0);
		_rootRelativeLayout = findViewById(R.id.check_layout);
		_rootRelativeLayout.setVisibility(View.VISIBLE);	
		_healthyImageView = findViewById(R.id.bg_image);
		_healthyImageView.setVisibility(View.INVISIBLE);
		
		rootFileDirPath = getFilesDir().getAbsolutePath();

		// create download dir
		downloadDir = getFilesDir().getAbsolutePath() + File.separator + "download";
		File downloadDirFile = new File(downloadDir);
		if (!downloadDirFile.exists()) {
			downloadDirFile.mkdir();
		} else {
			// The download folder is emptied on every launch, so partial files resume only within
			// one activity instance; the package and library folders keep their contents.
			deleteDirectory(downloadDirFile.getAbsolutePath());
			downloadDirFile.mkdir();
		}

		// create package dir
		resourceDir = getFilesDir().getAbsolutePath() + File.separator + "package";
		File resourceDirFile = new File(resourceDir);
		if (!resourceDirFile.exists()) {
			resourceDirFile.mkdir();
		}

		// create library dir
		libraryDir = getFilesDir().getAbsolutePath() + File.separator + "library";
		File libraryDirFile = new File(libraryDir);
		if (!libraryDirFile.exists()) {
			libraryDirFile.mkdir();
		}

		// Registering this activity with the singleton must happen before any exit path, because
		// gotoMainActivity clears it again.
		UpdateVersionUtils.GetInstance().setUpdateActivity(this);

		//check version
		Log.i("FG", "before check version with logo");
		String checkResultString = UpdateVersionUtils.GetInstance().getCheckVersionResult();
		handleCheckVersionResponse(checkResultString);
	}

	@Override
	protected void onResume() {
		Log.i("FG", "CHeckVersionAvtivity onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.i("FG", "CHeckVersionAvtivity onStop");
		super.onStop();
	}
	@Override
	protected void onPause() {
		Log.i("FG", "CHeckVersionAvtivity onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("FG", "CHeckVersionAvtivity onDestroy");
		// Clearing the flag makes a running download loop stop after its current chunk instead of
		// writing into a destroyed activity's state.
		threadFlag = false;
		super.onDestroy();
	}

	/**
	 * Always finishes this screen and unregisters it from UpdateVersionUtils; with restart it also
	 * sends message 6 to JniInterface's handler, finishes the activity that getCrtActivity
	 * returns, and opens AppActivity with the update and nologo extras and a fade transition.
	 */
	private void gotoMainActivity(boolean restart) {
		finish();
		
		UpdateVersionUtils.GetInstance().setUpdateActivity(null);
		if (restart) {
			JniInterface.mHandler.sendEmptyMessage(6);
			UpdateVersionUtils.GetInstance().getCrtActivity().finish();
			Intent intent = new Intent(this, AppActivity.class);
			intent.putExtra("update", true);
			intent.putExtra("nologo",true);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	/**
	 * Overwrites the private file version_file with the UTF-8 version text; any failure is only
	 * printed, so the update still completes without a recorded version.
	 */
	private void updateLocalVersionCode(String version) {
		Log.i(CUR_TAG, "new versionCode == " + version);
		FileOutputStream localFout;
		try {
			localFout = openFileOutput("version_file", Context.MODE_PRIVATE);
			localFout.write(version.getBytes("UTF-8"));
			localFout.flush();
			localFout.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Returns true only for an HTTP 200 response; a bad URL, timeout or other I/O error leaves the
	 * result false. setTimeout picks 10-second limits, otherwise 2 seconds.
	 */
	private boolean checkUrlEnabled(String url, boolean setTimeout) {
		boolean result = false;
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection(); 
			if (setTimeout) { 
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(10000);
			} else {
				connection.setReadTimeout(2000);
				connection.setConnectTimeout(2000);
			}
			int code=connection.getResponseCode();
			connection.disconnect();
			
			if (code != 200) {
				result = false;
				Log.i(CUR_TAG, "code != 200");
			} else {
				result = true;
				Log.i(CUR_TAG, "code == 200");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();	
		} catch (IOException e) {
			e.printStackTrace();   
		} 
		Log.i(CUR_TAG, "checkUrlEnabled = " + result);
		return result;
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW, normally a browser.
	 */
	public void openURL(String URL) {
	    Intent browse = new Intent();
	    browse.setAction(Intent.ACTION_VIEW);
	    browse.setData(Uri.parse(URL));
	    startActivity(browse);
	  }
	
	/**
	 * Expects ret, up, and for updates a data object holding ver plus res and, for up 4, lib, each
	 * with md5, size and file; the full-client case reads data.upgrade instead.
	 */
	private void handleCheckVersionResponse(String str) {
		// with no stored result, as when the game opens this before any check, it counts as malformed
		if (str == null) {
			str = "";
		}
		JSONObject dataJson = null;
		try { 
			dataJson = new JSONObject(str);
			// A nonzero ret ends the check and returns to the game just as "no update" does, but
			// also marks the check finished.
			int ret = dataJson.getInt("ret"); 
			if (ret != 0) { 
				Log.i("FG", "gotoMainActivity from handleCheckVersionResponse");
				gotoMainActivity(false);  
				checkVersionFinished = true;
				UpdateVersionUtils.GetInstance().setCheckVersionFinished(true);
				return;
			}

			// up: 0:no need to update | 1:whole apk update | 2:update resource | 4:update resource and library
			int needUpdate = dataJson.getInt("up"); 
			if (needUpdate == 0) {  
				Log.i(CUR_TAG, "no need to update");
				downloadType = 0;
				gotoMainActivity(false);
			} else if (needUpdate == 1) {
				Log.i(CUR_TAG, "need to whole update");
				// The full-client case builds no download list; the dialog either opens the store
				// URL or exits.
				downloadType = 0x15;
				JSONObject dataListJson = dataJson.getJSONObject("data");
				showWholeApkUpdateTip(dataListJson.getString("upgrade"));
			} else if (needUpdate == 2) {
				Log.i(CUR_TAG, "need to update resource");
				// res json
				JSONObject dataListJson = dataJson.getJSONObject("data");
				newVersionString = dataListJson.getString("ver");
				downloadType = 0x16;
				// Each update path replaces updateEntryList with a fresh list, so entries from a
				// previous response are not mixed in.
				updateListCount = 1;
				dataListJson = dataListJson.getJSONObject("res");
				resMd5 = dataListJson.getString("md5");
				resFileSize = dataListJson.getLong("size");
				resFileName = dataListJson.getString("file");

				UpdateEntry updateEntry = new UpdateEntry();
				updateEntry.setFileMd5(resMd5);
				updateEntry.setFileNameString(resFileName);
				updateEntry.setFileSize(resFileSize);
				updateEntry.setFileType(0x16);

				if (updateEntryList != null ){
					updateEntryList.clear();
				}
				updateEntryList = new ArrayList<UpdateEntry>();
				updateEntryList.add(updateEntry);

				showDownloadTip();
			} else if (needUpdate == 4) {
				Log.i(CUR_TAG, "need to update resource and library");
				JSONObject dataListJson = dataJson.getJSONObject("data");				
				newVersionString = dataListJson.getString("ver");
				// Order matters: the resource entry is added first and the library second, and
				// downloads and the counter follow this list order.
				downloadType = 0x18;
				updateListCount = 2;
				// res json
				JSONObject resourceJson = dataListJson.getJSONObject("res");
				resMd5 = resourceJson.getString("md5");
				resFileSize = resourceJson.getLong("size");
				resFileName = resourceJson.getString("file");

				// library json
				JSONObject libraryJson = dataListJson.getJSONObject("lib");
				libMd5 = libraryJson.getString("md5");
				libFileName = libraryJson.getString("file");
				libFileSize = libraryJson.getLong("size");

				if (updateEntryList != null ){
					updateEntryList.clear();
				}
				updateEntryList = new ArrayList<UpdateEntry>();

				UpdateEntry updateEntry1 = new UpdateEntry();
				updateEntry1.setFileMd5(resMd5);
				updateEntry1.setFileNameString(resFileName);
				updateEntry1.setFileSize(resFileSize);
				updateEntry1.setFileType(0x16);
				updateEntryList.add(updateEntry1);

				UpdateEntry updateEntry2 = new UpdateEntry();
				updateEntry2.setFileMd5(libMd5);
				updateEntry2.setFileNameString(libFileName);
				updateEntry2.setFileSize(libFileSize);
				updateEntry2.setFileType(0x17);
				updateEntryList.add(updateEntry2);

				showDownloadTip();
			}
		} catch (JSONException e) {
			// a missing or malformed result goes back to the game, as a failed check does
			Log.e(CUR_TAG, "json resolve failed..");
			e.printStackTrace();
			gotoMainActivity(false);
			checkVersionFinished = true;
			UpdateVersionUtils.GetInstance().setCheckVersionFinished(true);
			return;
		}
	}

	/**
	 * Extracts every entry of zipFile under extractPath, then deletes the zip whether or not
	 * extraction worked. Returns false only on an I/O error; a missing zip is just logged and
	 * still returns true.
	 */
	public boolean unZip(String zipFile, String extractPath) {		
		boolean unzipped = true;
		ZipFile zFile = null;
		InputStream in = null;
		OutputStream out = null;

		Log.i(CUR_TAG, "before unzip " + System.currentTimeMillis());
		try {
			// open zip file
			Log.i(CUR_TAG, "unZip . zipfile = " + zipFile);
			Log.i(CUR_TAG, "unZip . target path = " + extractPath);
			File zipFileEntity = new File(zipFile);
			if (zipFileEntity.exists()) {
				zFile = new ZipFile(zipFileEntity); 
				Enumeration<? extends ZipEntry> entries = zFile.entries();
				// Each entry's target is canonicalized and must equal or lie under this base; an
				// entry named "../../x" resolves outside it and is skipped.
				String extractBasePath = new File(extractPath).getCanonicalPath();

				// try to extract each entry
				ZipEntry entry = null;
				while (entries.hasMoreElements()) {
					entry = entries.nextElement();
					File extractEntryTarget = new File(extractPath + File.separator + entry.getName());
					String targetPath = extractEntryTarget.getCanonicalPath();
					if (!targetPath.equals(extractBasePath)
							&& !targetPath.startsWith(extractBasePath + File.separator)) {
						Log.e(CUR_TAG, "unZip . entry outside target path, skipped: " + entry.getName());
						continue;
					}
					if (entry.isDirectory()) {
						extractEntryTarget.mkdirs();
					} else {
						if (!extractEntryTarget.getParentFile().exists()) {
							extractEntryTarget.getParentFile().mkdirs();
						}
						out = new FileOutputStream(extractEntryTarget);				
						in = zFile.getInputStream(entry);
						byte[] buffer = new byte[2048];
						int readed = 0;

						// Copies in 2 KB chunks until read reports no more bytes.
						while ((readed = in.read(buffer)) > 0) {
							out.write(buffer, 0, readed);
						}

						in.close();
						out.close();
					}
				} 
				zFile.close(); 
			} else {
				Log.e(CUR_TAG, "zipFile not found.");
			}
		} catch (IOException e) {
			e.printStackTrace();
			unzipped = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (zFile != null) {
					zFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// dele zip file
		File zipFileEntity = new File(zipFile);
		if (zipFileEntity.exists()) {
			zipFileEntity.delete();
		}
		return unzipped;
	}


	// check network whether is available
	private int getNetworkStatus() {
		// Returns 1 for connected mobile data, 2 for connected Wi-Fi and 0 otherwise; mobile is
		// checked first, so it wins when both are up. It also refreshes the shared network fields.
		connectivityManager = (ConnectivityManager)getSystemService(
				Context.CONNECTIVITY_SERVICE);
		mobNetInfo= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			return 0x01;
		}
		if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			return 0x02;
		}
		return 0x00;
	}

	/**
	 * Refreshes the network fields that checkNetworkEnabled reads, so it must be called just
	 * before that check, as startDownloadThread does.
	 */
	private void initNetworkState() {
		connectivityManager = (ConnectivityManager)getSystemService(
				Context.CONNECTIVITY_SERVICE);
		mobNetInfo= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			networkState = 0x02;
		} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			networkState = 0x01;
		} else {
			networkState = 0x00;
		}
		Log.i("FG", "networkState == " + networkState);
	}

	/**
	 * Reads only the cached info from the last refresh; when neither network is connected it shows
	 * the retry dialog itself and reports false.
	 */
	private boolean checkNetworkEnabled() {
		boolean gprsOK = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiOK = wifiNetInfo != null && wifiNetInfo.isConnected();
		if (gprsOK || wifiOK) {
			return true;
		} else { 
			showRetryDialog("网络不稳定,请重试");
			return false;
		}
	}

	/**
	 * Shows a dialog that cannot be dismissed with the back key or by tapping outside: confirming
	 * opens the given URL and closes this screen, and cancelling finishes the game activity and
	 * ends the process.
	 */
	private void showWholeApkUpdateTip(final String url) {
		AlertDialog alert = new AlertDialog.Builder(CheckVersionActivity.this)
		.setTitle("提示")
		.setMessage("版本过旧,需要更新客户端")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openURL(url);
				_loadingText.setText("请安装最新版本");
				dialog.dismiss();
				CheckVersionActivity.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JniInterface.m_CrtActivity.finish();
				CheckVersionActivity.this.finish();
				System.exit(0);
			}
		}).create();
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
		alert.show();
	}

	/**
	 * Sums the sizes of all entries. On mobile data above 1 MB it asks before starting the first
	 * download; otherwise it starts right away.
	 */
	private void showDownloadTip() {

		_backgroundImage.setVisibility(View.VISIBLE);
		_loadingText.setVisibility(View.VISIBLE);	

		String fileSizeString = null;
		long sizeTotal = 0;

		if (updateEntryList != null) {
			long size = 0;
			for (UpdateEntry entry : updateEntryList) {
				size += entry.getFileSize();
			}
			sizeTotal = size;
			// For example 1,572,864 + 524,288 = 2,097,152 bytes gives 2.0 after rounding to two
			// places, shown as "2.0MB", and is above the 1,048,576-byte threshold.
			float sizeF = ((float)size)/mbUnit;
			BigDecimal b = new BigDecimal(sizeF);
			sizeF = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			fileSizeString = sizeF + "MB";
		}

		// on mobile data, ask before downloading more than 1 MB
		if (getNetworkStatus() == 0x01 && sizeTotal > mbUnit) {
			AlertDialog alert = new AlertDialog.Builder(CheckVersionActivity.this)
					.setTitle("版本更新").setMessage("需更新文件" + updateEntryList.size() + "个,大小为" + fileSizeString + ",请更新").
					setPositiveButton("确定", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_loadingText.setText("开始下载");
							if (updateEntryList.size() > 0) {
								UpdateEntry update = updateEntryList.get(0);
								if (update != null) {
									startDownloadThread(update.getFileName());
								}
							}
						}
					}).create();

			alert.setCancelable(false);
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						return true;
					}
					return false;
				}
			});
			alert.show();
		} else {
			if (updateEntryList.size() > 0) {
				UpdateEntry update = updateEntryList.get(0);
				if (update != null) {
					startDownloadThread(update.getFileName());
				}
			}
		}
	}

	/**
	 * Any failure path ends here: it stops the download loop, unregisters the network receiver if
	 * it was registered, and shows a retry dialog that cannot be dismissed.
	 */
	private void showRetryDialog(String message) {
		
		if (Retryalert != null) {
			Retryalert.cancel();
			Retryalert = null;
		}
		
		Log.i("FG", "showRetryDialog");
		threadFlag = false;
		startDownloadFlag = false;
		
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			Log.e(CUR_TAG, 
					"广播取消注册有异常,原因是该广播还未注册,对程序来讲正常,不影响逻辑.");
		}
		
		if (Retryalert == null) {
			Retryalert = new AlertDialog.Builder(CheckVersionActivity.this).
					setTitle("提示").setMessage(message).
					setPositiveButton("重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							_loadingText.setVisibility(View.INVISIBLE);
							UpdateEntry update = null;
							if (updateEntryList != null) {
								Log.i(CUR_TAG, "downLoadFileSize = " + downLoadFileSize);
								// Retry resumes at the current cursor; for a partial file
								// downloadNewLib continues from the bytes already on disk.
								update = updateEntryList.get(downloadedCount);
								if (update != null) {
									startDownloadThread(update.getFileName());
								}
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel leaves the app entirely instead of returning to the game.
							JniInterface.m_CrtActivity.finish();
							CheckVersionActivity.this.finish();
							System.exit(0);
						}
					}).create();
			Retryalert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						return true;
					}
					return false;
				}
			});
			Retryalert.setCancelable(false);
		}
		Retryalert.setMessage(message);
		Retryalert.show();
	}

	/**
	 * Checks connectivity on the UI thread, then starts a thread that tries mirrors in a fixed
	 * order and downloads from the first one that answers 200.
	 */
	private void startDownloadThread(String fnStr) {

		final String fName = fnStr;
		final String mainDownloadUrl  = "http://cdn.gamehost.example/p2_res/" + fName;

		_progressText.setVisibility(View.VISIBLE);
		_loadingText.setVisibility(View.VISIBLE);

		// already download some file, change progress text
		if (downLoadFileSize > 0) {
			// A nonzero counter means a retry in the middle of a file, so the progress text shows
			// the partial amount at once.
			_progressText.setVisibility(View.VISIBLE);	
			_progressText.setText(getDownloadingTipString());
		} else {
			_progressText.setVisibility(View.INVISIBLE);
		}

		initNetworkState();
		if (checkNetworkEnabled() == false) {
			return;
		}

		// The first two mirrors get 10-second probes and the third gets 2 seconds; if none
		// answers, it still downloads from the main URL so that the resulting error reaches the
		// retry dialog.
		downThread = new Thread() {
			public void run() {
				if (checkUrlEnabled(mainDownloadUrl, true)) {
					downloadNewLib(mainDownloadUrl);
				} else {
					String bkDownloadUrl = "http://dl.gamehost.example/p2_res/" + fName;
					if (checkUrlEnabled(bkDownloadUrl, true)) {
						downloadNewLib(bkDownloadUrl);
					} else {
						String bk2DownloadUrl = "http://192.168.2.253/res/" + fName;
						if (checkUrlEnabled(bk2DownloadUrl, false)) {
							downloadNewLib(bk2DownloadUrl);
						} else {
							Log.e(CUR_TAG, "检查更新URL不可用");
							downloadNewLib(mainDownloadUrl);												
						}
					}
				}
			}
		}; 
		// Both flags must be set before start so the loop's threadFlag check does not stop it at
		// once.
		threadFlag = true;
		startDownloadFlag = true;
		downThread.start();	
	}

	/**
	 * Runs on the download thread. It resumes or creates the target file, appends the response
	 * body from the saved offset, and reports progress and the result through mHandler messages.
	 */
	private void downloadNewLib(final String downloadUrl) {
		Log.i(CUR_TAG, "file downloading, url = " + downloadUrl);		
		// The last URL segment is the entry's file name, so the lookup below finds the matching
		// entry; with no match nothing is downloaded and no message is sent.
		downZipFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);

		UpdateEntry currUpdateEntry = getUpdateEntryByName(downZipFileName);
		if (currUpdateEntry != null) {
			File fileDir = new File(downloadDir);
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}

			File downFile = new File(downloadDir +File.separator + downZipFileName);
			if (!downFile.exists()) {
				Log.i(CUR_TAG, "zip file is not exist . filename = " + downZipFileName);
				downLoadFileSize  = 0;
				// create file
				try {
					downFile.createNewFile();
					Log.i(CUR_TAG, "crete new file to download. filepath = " + downFile.getAbsolutePath());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				// An existing partial file sets the resume offset; for example, 4,096 bytes on
				// disk for a 10,000-byte entry sends the Range header "bytes=4096-10000".
				downLoadFileSize = getFileSizes(downFile);
			}
			InputStream inputStream = null;
			RandomAccessFile fos = null;
			try {
				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection(); 

				// set http requset header range
				connection.setRequestProperty("Range", "bytes=" + downLoadFileSize + "-" + currUpdateEntry.getFileSize());
				Log.i("Down", "downLoadFileSize == " + downLoadFileSize);
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.connect();
				inputStream = connection.getInputStream();
				fileSize =  currUpdateEntry.getFileSize();
				if (fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");

				if (inputStream == null) {
					throw new RuntimeException("stream is null");
				}
				Log.i("FG", "file lenth == " + fileSize);
				// "rwd" writes content through to storage on each write, and seeking to the
				// existing length appends the new bytes after the resumed part.
				fos= new RandomAccessFile(downloadDir +File.separator + downZipFileName, "rwd");
				fos.seek(downLoadFileSize);
				byte buf[] = new byte[1024*4];

				// notify start of download
				sendMessage(MSG_ID_DOWNLOAD_START, null, 0);
				int numread = 0;
				boolean isFinished = false;
				// A progress message is sent for every chunk of up to 4 KB; only reaching end of
				// stream marks the file finished, so a stopped loop leaves a partial file for a
				// later resume.
				do {
					numread = inputStream.read(buf);
					if (numread == -1) {
						isFinished = true;
						break;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;

					// notify activity download progress
					sendMessage(MSG_ID_DOWNLOAD_NOTIFY, null, 0);

					if (!threadFlag) {
						break;
					}
				} while (true);

				if (isFinished) {
					sendMessage(MSG_ID_DOWNLOAD_FINISH, downZipFileName, downloadType);
				}
				inputStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				threadFlag = false;
				Log.e("FG", "downloading catch MalformedURLException");
				mHandler.sendEmptyMessage(MSG_ID_NETWORK_EXCEPTION);
			
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				threadFlag = false;
				Log.e("FG", "downloading catch SocketTimeoutException");
				mHandler.sendEmptyMessage(MSG_ID_NETWORK_EXCEPTION);
			} catch (IOException e) {
				e.printStackTrace();
				threadFlag = false;
				Log.e("FG", "downloading catch IOException");
				mHandler.sendEmptyMessage(MSG_ID_NETWORK_EXCEPTION);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} 
		}
	} 

	/**
	 * Shows the current file as one more than the cursor: with downloadedCount 0 and two files the
	 * text is "(1 / 2)".
	 */
	private String getFilesCountString() {		
		return "(" + (downloadedCount+1) + " / " + updateListCount + ")";
	}

	private String getDownloadingTipString() {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// For example, 1,048,576 bytes becomes 1.0 × 0.6 and is formatted as "0.60", giving
		// "0.60MB / …".
		float fileDownloadedSize = (float)downLoadFileSize / mbUnit * mScale ;
		float fileTotalSize = (float)fileSize / mbUnit * mScale;
		return decimalFormat.format(fileDownloadedSize) + "MB" + 
				" / " + 
				decimalFormat.format(fileTotalSize) +
				"MB"; 
	}

	/**
	 * Returns the byte count that FileInputStream.available reports for the file, 0 on error; a
	 * missing file is created empty and also yields 0.
	 */
	public long getFileSizes(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try { 
				fis = new FileInputStream(f); 
				size = fis.available(); 
				fis.close();
			} catch (FileNotFoundException e) { 
				e.printStackTrace(); 
			} catch (IOException e1) { 
				e1.printStackTrace(); 
			} finally  {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else { 
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			
		return size; 
	}

	/**
	 * Returns the file's MD5 as lowercase hex from Hex.encodeHex, or null when the path is not a
	 * regular file or reading fails.
	 */
	private String getMd5String(File downFile) {
		String md5String = null;
		if (downFile.isFile()) {  
			MessageDigest digest = null;  
			FileInputStream in = null;  
			byte buffer[] = new byte[1024];  
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");  
				in = new FileInputStream(downFile);  
				while ((len = in.read(buffer, 0, 1024)) != -1) {  
					digest.update(buffer, 0, len);  
				}  
				in.close();  
			} catch (Exception e) {
				e.printStackTrace();
				return md5String;
			}  
			md5String = new String(Hex.encodeHex(digest.digest()));
		} 
		return md5String;
	}


	/**
	 * Wraps a what code, an optional string and arg1 into a message for mHandler; it can be called
	 * from any thread.
	 */
	private void sendMessage(int messageWhat, String messageContent, int messageArg1) {
		Message msg = new Message();
		msg.what = messageWhat;
		msg.obj = messageContent;
		msg.arg1 = messageArg1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Linear search by exact file name; returns null when the list is null or has no match.
	 */
	private UpdateEntry getUpdateEntryByName(String fileName) {
		if (updateEntryList != null) {
			for (UpdateEntry entry : updateEntryList) {
				if (entry.getFileName().equals(fileName)) {
					return entry;
				}
			}
		}
		return null;
	}

	// delete directory
	private boolean deleteDirectory(String sPath) {
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		// Deletes the folder's contents recursively and then the folder itself, stopping at the
		// first failed delete and returning false, also when the path is missing or not a folder.
		File dirFile = new File(sPath);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// The field is shared across recursive calls; each child result overwrites it, and it is
		// checked right after each child.
		deleteFileFlag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			//删除子文件
			if (files[i].isFile()) {
				deleteFileFlag = files[i].delete();
				if (!deleteFileFlag) break;
			}
			//删除子目录
			else {
				deleteFileFlag = deleteDirectory(files[i].getAbsolutePath());
				if (!deleteFileFlag) break;
			}
		}
		if (!deleteFileFlag) return false;
		//删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only logs when the network type recorded by initNetworkState is no longer connected; it does
	 * not stop or restart the download.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) {
			Log.i("FG", "networkReceiver onReveive.");
			connectivityManager = (ConnectivityManager)getSystemService(
					Context.CONNECTIVITY_SERVICE);
			mobNetInfo= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkState == 0x02 && (!mobNetInfo.isConnected())) { 
				Log.i("FG", "gprs is not connected...");

			} else if (networkState == 0x01 && (!wifiNetInfo.isConnected())) { 
				Log.i("FG", "wifi is not connected...");
			}  
		}
	};
	/**
	 * A non-repeated back press returns false without calling the base class, so Activity's own
	 * back handling does not run and this screen stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("FG", "coming into onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
