/*
 * Starts Bugly crash reporting when the application process is created. Uploads are limited to the
 * process whose name, read from /proc/<pid>/cmdline, matches the package name, or whose name
 * cannot be read. It also holds an integer testFlag behind a getter and setter.
 */
package com.ralnorix.jz;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BaseApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        initBugly("YOUR_BUGLY_APP_ID",false);  //bugly 腾讯日志收集
    }
    private void initBugly(String id,boolean isDebug)
    {
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // For example, a process named "pkg:push" does not upload, while a null name counts as the
        // main process.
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
            // The cmdline entries are NUL-separated with no newline; trim below strips the
            // trailing NULs, since they sit at or below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // This is null for an empty file. The method also returns null after any error,
            // because the catch falls through to the return at the end.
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
        return null;
    }

   /**
    * Stays 0 until setTestFlag is called.
    */
   private int testFlag;

    public void setTestFlag(int flag){
        testFlag =  flag;
    }
    public int getTestFlag(){
        return testFlag;
    }
}
