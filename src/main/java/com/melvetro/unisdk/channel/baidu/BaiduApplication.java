/*
 * The application class for the Baidu channel. It installs MultiDex and then calls the Baidu SDK's
 * static initApplication(Application) through reflection while the base context is attached.
 */
package com.melvetro.unisdk.channel.baidu;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import java.lang.reflect.Method;

public class BaiduApplication extends MultiDexApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // MultiDex is installed before Class.forName, so SDK classes stored in secondary dex files
        // can be loaded.
        MultiDex.install(this);
        try{
            Class<?> sdkmainclass = Class.forName("com.baidu.gamesdk.BDGameSDK");
            Method initApplication = sdkmainclass.getMethod("initApplication", Application.class);
            // The first invoke argument is null because initApplication is static. Any reflection
            // or SDK failure is printed, and application startup continues.
            initApplication.invoke(null, this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
