/*
 * Started service that relaunches an app after a delay: on each start it reads the delay and
 * package name from UpdateVersionUtils, then posts a task that sends message 6 to
 * JniInterface.mHandler and starts that package's launch intent.
 */
package com.ralnorix.jz;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.utils.UpdateVersionUtils;

public class KillSelfService extends Service {
	/**
	 * The 2000 ms default is overwritten from UpdateVersionUtils on every start.
	 */
	private  static long stopDelayed = 2000;
	
	private String packageName ;
	
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//获取要重启应用程序的包名
		
		stopDelayed = UpdateVersionUtils.GetInstance().m_restartDelay;
		packageName = UpdateVersionUtils.GetInstance().m_strRestartPackageName;
		//开启一个延时任务
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//重新打开应用程序
				JniInterface.mHandler.sendEmptyMessage(6);
				Intent launchIntent = KillSelfService.this.getPackageManager().getLaunchIntentForPackage(packageName);
				KillSelfService.this.startActivity(launchIntent);
				
				Log.i("FG", "App restart*********************************");
			}
		}, stopDelayed);
		return super.onStartCommand(intent, flags, startId);

	}

}
