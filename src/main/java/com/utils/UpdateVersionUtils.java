/*
 * Tracks the app's package and resource versions in private files, and prepares the update check.
 * Nearly every method dereferences the stored activity, so setCrtActivity must be called first.
 * initCheckVersion creates the download, package and library directories under the files dir,
 * always emptying download. It then compares the stored package version with the installed
 * versionName: on first launch or a changed APK it rewrites both version files and wipes the cache
 * directories. beforeCheckVersion and GetCheckVersionSuffixUrl build the request from the local
 * version. HandleCheckVersionResult either opens CheckVersionActivity or marks the check finished.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralnorix.jz.CheckVersionActivity;
import com.ralnorix.jz.JniInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionUtils {
	private final String CUR_TAG = "UpdateVersionUtils";

	private static UpdateVersionUtils instance = null;

	String rootFileDirPath = null;
	String downloadDir = null;
	String resourceDir = null;
	String libraryDir = null;

	public String reqVersionString = null;
	/**
	 * Shared by every recursive deleteDirectory call; it holds the result of the last file or
	 * subdirectory removal.
	 */
	boolean deleteFileFlag = false;

	private Activity m_crtActivity = null;
	private Activity m_updateActivity = null;

	private String m_CheckVersionResult;
	private boolean m_CheckVersionFinished = false;

	public static UpdateVersionUtils GetInstance() {
		if (instance == null) {
			instance = new UpdateVersionUtils();
		}
		return instance;
	}

	private UpdateVersionUtils() {
	}

	public String m_strRestartPackageName;
	public long m_restartDelay;

	/**
	 * 检查更新的初始化
	 */
	public void initCheckVersion() {
		// =========cur========
		// 判断文件是否存在和创建目录
		rootFileDirPath = m_crtActivity.getFilesDir().getAbsolutePath();

		// =======download=====
		downloadDir = m_crtActivity.getFilesDir().getAbsolutePath()
				+ File.separator + "download";
		// deleteDirectory removes the directory itself as well, so mkdir runs in both branches and
		// the download directory is always empty after init.
		File dir = new File(downloadDir);
		if (!dir.exists()) {
			dir.mkdir();
		} else {
			// 如果文件夹存在，则遍历删除所有文件
			deleteDirectory(dir.getAbsolutePath());
			// 再创建
			dir.mkdir();
		}

		// =======resource=====
		resourceDir = m_crtActivity.getFilesDir().getAbsolutePath()
				+ File.separator + "package";
		// Unlike download, the package and library directories keep their contents unless
		// deleteAllCacheFiles runs.
		dir = new File(resourceDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		// =======library=====
		libraryDir = m_crtActivity.getFilesDir().getAbsolutePath()
				+ File.separator + "library";
		dir = new File(libraryDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		// =======get version==============
		String packageVersion = getPackageVersion();
		// Three cases: same package as last time, a different package (reinstall or upgrade), or
		// no stored package version (first launch).
		if (packageVersion != null && !packageVersion.equals("")) {
			// 上次进入游戏时安装的包版本跟当前的版本相同，则获取当前最新游戏版本
			if (packageVersion.equals(getAppVersionName())) {
				// With an unchanged APK, the request uses version_file, which can hold a resource
				// version newer than versionName.
				reqVersionString = getLocalVersion();
			} else {
				reqVersionString = getAppVersionName();
				// 更新app包版本
				updatePackageVersionCode(reqVersionString);
				// 更新游戏版本为包版本
				updateLocalVersionCode(reqVersionString);
				// 版本不相同，重新install了apk,则删除所有的缓存
				deleteAllCacheFiles();
				Log.i(CUR_TAG, "apk reinstall . delete all cache files.");
			}
		} else {
			// 包文件第一次启动，保存当前的版本到文件中
			reqVersionString = getAppVersionName();
			updatePackageVersionCode(reqVersionString);
			updateLocalVersionCode(reqVersionString);
			Log.i(CUR_TAG, "first time enter game.");
			// 第一次进入游戏，删除上次安装没有删除的cache
			deleteAllCacheFiles();
		}
	}

	/**
	 * Resets the finished flag so callers can wait until HandleCheckVersionResult sets it again.
	 */
	public void beforeCheckVersion() {
		// 获取当前版本号
		reqVersionString = getLocalVersion();
		m_CheckVersionFinished = false;
	}

	/**
	 * When an update is needed, the raw JSON is kept for CheckVersionActivity to read through
	 * getCheckVersionResult, and m_CheckVersionFinished stays false. Unparsable JSON counts as no
	 * update, so the check is marked finished.
	 */
	public void HandleCheckVersionResult(String checkResult) {
		if (checkIfNeedUpdate(checkResult)) {
			m_CheckVersionResult = checkResult;
			Intent intent = new Intent(m_crtActivity, CheckVersionActivity.class);
			m_crtActivity.startActivity(intent);	
	
		} else {
			// 没有要更新资源
			m_CheckVersionFinished = true;
		}
	}

	public String GetCheckVersionSuffixUrl() {
		// Values are concatenated as they are; with version 1.2.3 and opid 5 this gives
		// "/json.php?_c=patch&_f=android&ver=1.2.3&opid=5&device=" followed by the phone id.
		String getVersionUrl = "/json.php?_c=patch&_f=android&ver=" + reqVersionString
				+ "&opid=" + UniSDKUitls.GetInstance().getOpId(m_crtActivity) + "&device=" + JniInterface.getPhoneId();
		Log.i("FG", "GetCheckVersionSuffixUrl =" + getVersionUrl);
		return getVersionUrl;
	}

	/**
	 * 获取上次安装的包版本
	 */
	public String getPackageVersion() {
		// Returns "" when version_package_file is missing, which initCheckVersion treats as a
		// first launch; trim drops surrounding whitespace.
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		String versionCode = "";
		try {
			fis = m_crtActivity.openFileInput("version_package_file");
			byte[] buf = new byte[512];
			bos = new ByteArrayOutputStream();
			int length = 0;
			while ((length = fis.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			fis.close();
			bos.close();
			versionCode = new String(bos.toByteArray()).trim();
		} catch (FileNotFoundException e) {
			Log.e(CUR_TAG,
					"version file not found. maybe the version is the latest.");
			versionCode = "";

		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Encodes each version as major*10^6 + minor*10^3 + patch: "1.2.3" gives 1002003 and "1.10.0"
	 * gives 1010000, so the second counts as newer. A version with fewer than three parts counts
	 * as 0, and a non-numeric part throws NumberFormatException.
	 */
	public boolean checkWholeUpdateStatus(String currentVersion,
			String newVersion) {
		// 计算新版本号
		String[] version_temp = newVersion.split("\\.");
		long newVersionCode = 0;
		if (version_temp.length >= 3) {
			newVersionCode += Integer.parseInt(version_temp[0]) * Math.pow(10, 6);
			newVersionCode += Integer.parseInt(version_temp[1]) * Math.pow(10, 3);
			newVersionCode += Integer.parseInt(version_temp[2]);
		}
		
		// 计算当前包版本号
		version_temp = currentVersion.split("\\.");
		long currentVersionCode = 0;
		if (version_temp.length >= 3) {
			currentVersionCode += Integer.parseInt(version_temp[0]) * Math.pow(10, 6);
			currentVersionCode += Integer.parseInt(version_temp[1]) * Math.pow(10, 3);
			currentVersionCode += Integer.parseInt(version_temp[2]);
		}
		
		if (newVersionCode > currentVersionCode) {
			return true;
		} else {
			return false;
		}
	}

	public String getAppVersionName() {
		// Stays null if the package manager cannot find this package.
		String versionName = null;
		try {
			versionName = m_crtActivity.getPackageManager().getPackageInfo(
					m_crtActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void updateLocalVersionCode(String versionCode) {
		Log.i(CUR_TAG, "new versionCode == " + versionCode);
		try {
			// MODE_PRIVATE replaces any earlier contents, so the file always holds exactly one
			// version string.
			FileOutputStream fos = m_crtActivity.openFileOutput("version_file",
					Context.MODE_PRIVATE);
			fos.write(versionCode.getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updatePackageVersionCode(String versionCode) {
		Log.i(CUR_TAG, "new package versionCode == " + versionCode);
		try {
			FileOutputStream fos = m_crtActivity.openFileOutput(
					"version_package_file", Context.MODE_PRIVATE);
			fos.write(versionCode.getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the installed versionName when version_file is missing or empty; an
	 * IOException also leaves "" and reaches the same fallback.
	 */
	public String getLocalVersion() {
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		String versionCode = "";
		try {
			Log.i("FG", "m_crtActivity =" + m_crtActivity.toString());
			fis = m_crtActivity.openFileInput("version_file");
			byte[] buf = new byte[512];
			bos = new ByteArrayOutputStream();
			int length = 0;
			while ((length = fis.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			fis.close();
			bos.close();
			versionCode = new String(bos.toByteArray()).trim();
		} catch (FileNotFoundException e) {
			Log.e(CUR_TAG,
					"version file not found. maybe the version is the latest.");
			versionCode = getAppVersionName();
			return versionCode;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (versionCode.equals("")) {
			versionCode = getAppVersionName();
		}
		return versionCode;
	}

	/**
	 * 删除所有缓存内容
	 */
	private void deleteAllCacheFiles() {
		deleteDirectory(resourceDir);
		deleteDirectory(libraryDir);
		deleteDirectory(downloadDir);
		// deleteDirectory also removes the directories themselves, so they are created again.
		new File(resourceDir).mkdir();
		new File(libraryDir).mkdir();
		new File(downloadDir).mkdir();
	}

	/**
	 * 删除所有配置的目录
	 * @param filePath
	 * 		需要删除的目录
	 */
	private boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		// 如果filePath不是目录，则退出，并返回false
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Set before the loop, so an empty directory goes straight to its own deletion.
		deleteFileFlag = true;
		// 遍历删除文件
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				deleteFileFlag = files[i].delete();
				if (!deleteFileFlag) {
					break;// 如果删除失败，则跳出
				}
			} else {
				deleteFileFlag = deleteDirectory(files[i].getAbsolutePath());
				if (!deleteFileFlag) {
					break;// 如果删除失败，则跳出
				}
			}
		}
		if (!deleteFileFlag) {
			return false;// 如果删除失败，则跳出，返回false
		}
		// 删除当前目录
		if (dirFile.delete()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * True only when "ret" is 0 and "up" is non-zero; for example {"ret":0,"up":1} gives true,
	 * while {"ret":0,"up":0}, a non-zero ret, or a missing key (via JSONException) gives false.
	 */
	private boolean checkIfNeedUpdate(String result) {
		JSONObject jsonObj;
		boolean ret = false;
		try {
			jsonObj = new JSONObject(result);
			if (jsonObj.getInt("ret") != 0) {
				Log.e(CUR_TAG, "检查版本更新数据返回失败");
				ret = false;
			} else {
				if (jsonObj.getInt("up") == 0) {
					Log.i(CUR_TAG, "no need to update");
					ret = false;
				} else {
					ret = true;
				}
			}
		} catch (JSONException e) {
			Log.e(CUR_TAG, "json resolve failed..");
			e.printStackTrace();
		}
		return ret;
	}

	public Activity getCrtActivity() {
		return m_crtActivity;
	}

	public void setCrtActivity(Activity m_crtActivity) {
		this.m_crtActivity = m_crtActivity;
	}

	public String getCheckVersionResult() {
		return m_CheckVersionResult;
	}

	public void setCheckVersionResult(String m_CheckVersionResult) {
		this.m_CheckVersionResult = m_CheckVersionResult;
	}

	public boolean isCheckVersionFinished() {
		return m_CheckVersionFinished;
	}

	public void setCheckVersionFinished(boolean m_CheckVersionFinished) {
		this.m_CheckVersionFinished = m_CheckVersionFinished;
	}

	public Activity getUpdateActivity() {
		return m_updateActivity;
	}

	public void setUpdateActivity(Activity m_updateActivity) {
		this.m_updateActivity = m_updateActivity;
	}
	
	public boolean isShowLogo = false;
	
}
