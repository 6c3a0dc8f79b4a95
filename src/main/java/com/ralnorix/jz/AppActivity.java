/*
 * Hosts the Cocos2d-x game and prepares everything it needs before handing control to
 * Cocos2dxActivity.onCreate. It starts Bugly crash reporting, tells the UniSdk the game is
 * starting, starts FGService and registers this activity with UpdateVersionUtils and JniInterface.
 * It then loads either an updated copy of the native library from the app's files directory or the
 * packaged one, depending on the launch extras and a version comparison. Each lifecycle callback
 * is forwarded to UniSdkOpenApi after super runs, and the back key is routed to UniExit. The
 * window is kept immersive by reapplying the hide flags through a Handler message after any change
 * to system UI visibility.
 */
package com.ralnorix.jz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.UniSDKUitls;
import com.utils.UpdateVersionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Message code the handler reacts to; any other code is ignored.
     */
    private final int HANDLER_FLAG_HIDE_VIRTUALKEY = 999;
    /**
     * Created without an explicit Looper, so it binds to the thread constructing the activity and
     * runs setHideVirtualKey there.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==HANDLER_FLAG_HIDE_VIRTUALKEY) setHideVirtualKey();
        }
    };

    /**
     * File name looked up under files/library; loadLibrary("cocos2dcpp") resolves to this same
     * file name inside the package.
     */
    private String cocos2dxSoName="libcocos2dcpp.so";

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //日志收集逻辑
        Log.i("FG","AppActivity onCreate"+toString());
        // Runs ahead of the other startup steps, so crashes in the SDK setup or the library
        // loading below are already reported.
        initBugly("YOUR_BUGLY_APP_ID",false);

        UniSdkOpenApi.GetInstance().onCreateGame(this);
        // Starts FGService, which registers a time-tick receiver and starts itself again whenever
        // it is destroyed.
        Intent intent = new Intent(this, FGService.class);
        startService(intent);
        // Must come before initCheckVersion and before the later getCrtActivity() calls, which
        // read this activity back.
        UpdateVersionUtils.GetInstance().setCrtActivity(AppActivity.this);

        JniInterface.setChannel(1);
        JniInterface.setActivityContext(this);

        UpdateVersionUtils.GetInstance().initCheckVersion();
        JniInterface.initAppPackageName();
        // Whether the launch intent carries any extras decides the path. With extras, the updated
        // library is used whenever its file exists. Without extras, the local and package versions
        // are compared first.
        Bundle bd = this.getIntent().getExtras();
        // 优先加载热更新下载的 so，不存在时加载包内原始 so
        String updateFilePath = this.getFilesDir().getAbsolutePath()+ File.separator+"library"+File.separator+cocos2dxSoName;
        if (bd != null) {
            Log.i("FG","has bundle.");
            File updateFile = new File(updateFilePath);
            if (updateFile.exists()){
                System.load(updateFilePath);
            }else {
                System.loadLibrary("cocos2dcpp");
            }
        }else {
            Log.i("FG","has no bundle.");
            String versionLocal = UpdateVersionUtils.GetInstance().getLocalVersion();
            String versionPkg = UpdateVersionUtils.GetInstance().getPackageVersion();
            // A null or empty package version, or an empty local version, skips the comparison and
            // loads the packaged library.
            if (versionPkg != null && !versionPkg.equals("")) {
                if (versionLocal != null && versionPkg != null && !versionLocal.equals("") && !versionPkg.equals("")) {
                    // Equal versions: the updated file is loaded if it exists, otherwise the
                    // packaged library.
                    if (versionLocal.equals(versionPkg)) {
                        File updateFile =new File(updateFilePath);
                        if (updateFile.exists()){
                            Log.i("FG","has no bundle. load cocos2dcpp new");
                            System.load(updateFilePath);
                        }else {
                            Log.i("FG","has no bundle. load cocos2dcpp ori");
                            System.loadLibrary("cocos2dcpp");
                        }
                    }else{
                        // Versions differ. If checkWholeUpdateStatus returns true, the packaged
                        // library is loaded even when an updated file exists. If it returns false,
                        // the updated file wins when present.
                        boolean updateFlag = UpdateVersionUtils.GetInstance().checkWholeUpdateStatus(versionLocal,versionPkg);
                        if (updateFlag){
                            Log.i("FG","has no bundle. load cocos2dcpp ori");
                            System.loadLibrary("cocos2dcpp");
                        }else{
                            File updateFile =new File(updateFilePath);
                            if (updateFile.exists()){
                                Log.i("FG","updateFlag = false , load new new");
                                System.load(updateFilePath);
                            }
                            else {
                                Log.i("FG","has no bundle. load cocos2dcpp ori");
                                System.loadLibrary("cocos2dcpp");
                            }
                        }
                    }
                }else {
                    Log.i("FG","has no bundle. load cocos2dcpp ori");
                    System.loadLibrary("cocos2dcpp");
                }
            }else{
                Log.i("FG","has no bundle. load cocos2dcpp ori");
                System.loadLibrary("cocos2dcpp");
            }
        }

         // Hides the bars right away; the listener below covers later changes.
         this.setHideVirtualKey();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Every visibility change, such as a swipe that reveals the bars, queues its own
                // message, which reapplies the flags 3000 ms later.
                mHandler.sendEmptyMessageDelayed(HANDLER_FLAG_HIDE_VIRTUALKEY,3000);
            }
        });

        // String.valueOf turns a null config value into "null", so this comparison cannot throw.
        // Only channel "1011" initializes the UniSDKUitls SDK.
        if ("1011".equals(String.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(UpdateVersionUtils.GetInstance().getCrtActivity(), "channel_id")))) {
            UniSDKUitls.GetInstance().initSdk();
        }


        // The flag lives on the object returned by GetInstance() and is set right after showLogo
        // is called, not inside the callback. An activity recreated while that object keeps the
        // flag therefore skips the logo.
        if(!UpdateVersionUtils.GetInstance().isShowLogo)
        {
            UniSdkManager.getInstance().showLogo(UpdateVersionUtils.GetInstance().getCrtActivity(), "healthy_flash.png", new UniShowLogoCallback() {
                @Override
                public void onShowLogoCallback(String logoName, int status) {
                    String channelId = String.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(UpdateVersionUtils.GetInstance().getCrtActivity(), "channel_id"));
                    // When the first logo reports back, channels "1029" and "1014" show a second
                    // image. The reported status is not checked, and other channels show only the
                    // first image.
                    if ("1029".equals(channelId) || "1014".equals(channelId)) {
                        UniSdkManager.getInstance().showLogo(UpdateVersionUtils.GetInstance().getCrtActivity(), "uni_logo.png", new UniShowLogoCallback() {
                            @Override
                            public void onShowLogoCallback(String logoName, int status) {

                            }
                        });
                    }
                }
            });
            UpdateVersionUtils.GetInstance().isShowLogo=true;
        }

        // super.onCreate runs last, after the native library is loaded. Cocos2dxActivity does its
        // own setup there, including the onCreateView call above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }
    /**
     * Marks the process for uploads when its name equals the package name or cannot be read, so
     * only the main process reports crashes.
     */
    private void initBugly(String id,boolean isDebug)
    {
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // For example, a process named "pkg:remote" under package "pkg" is not an upload process,
        // while a null name from getProcessName is.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, id, isDebug, strategy);
    }
    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
     private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the arguments separated by NUL bytes and has no newline, so readLine
            // can return the name with trailing NULs. trim strips them because it removes every
            // character at or below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // This is null when the file is empty; the caller treats null as the main process.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception; the reader has already been closed in finally.
        return null;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("FG","onStart"+toString());
        UniSdkOpenApi.GetInstance().onStartGame(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("FG","onRestart");
        UniSdkOpenApi.GetInstance().onRestartGame(this);
    }
    @Override
    protected void onStop() {
        // From here on, each callback calls super first and then notifies UniSdkOpenApi.
        Log.i("FG","APPActivity onStop "+toString());
        super.onStop();
        Log.i("FG","onStop "+toString());
        UniSdkOpenApi.GetInstance().onStopGame(this);
    }
    @Override
    protected void onDestroy() {
        Log.i("FG","APPActivity onDestroy "+toString());
        super.onDestroy();
        Log.i("FG","appActivityonDestroy = "+toString());
        UniSdkOpenApi.GetInstance().onDestroy(this);
    }
    @Override
    protected void onPause() {
        Log.i("FG","APPActivity onPause "+toString());
        super.onPause();
        Log.i("FG","appActivity onPause "+toString());
        UniSdkOpenApi.GetInstance().onPauseGame(this);
    }
    @Override
    protected void onResume() {
        Log.i("FG","APPActivity onResume "+toString());
        super.onResume();
        Log.i("FG","appActivity onResume "+toString());
        UniSdkOpenApi.GetInstance().onResumeGame(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("FG","onSaveInstanceState");
        UniSdkOpenApi.GetInstance().onSaveInstanceState(outState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("FG","onNewIntent");
        UniSdkOpenApi.GetInstance().onNewIntent(this, intent);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("FG","onConfigurationChanged");
        UniSdkOpenApi.GetInstance().onConfigurationChanged(newConfig);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("FG","onActivityResult");
        // Passes the game data kept by UniSDKUitls along with the result.
        UniSdkOpenApi.GetInstance().onActivityResult(this, requestCode, resultCode, data,UniSDKUitls.GetInstance().getGameData());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flg = false;
        // Only the first back press, with repeat count 0, is handled: UniExit runs and true is
        // returned, so the default back handling, which would finish the activity, does not run.
        // Repeated events from a held key and all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Log.i("AppActivity","onKeyDown_BackKey");
            UniSdkOpenApi.GetInstance().UniExit(UniSDKUitls.GetInstance().getGameData());
            flg = true;
        }
        else
        {
            flg = super.onKeyDown(keyCode, event);
        }
        return flg;
    }

    @Override
    public boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    public void setHideVirtualKey()
    {
        // API 19 and later add IMMERSIVE_STICKY, so a swipe shows the bars only briefly before
        // they hide again. Older versions use LOW_PROFILE instead, which dims the bars.
        int uiFlags = Build.VERSION.SDK_INT >= 19 ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
             :View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

}
