/*
 * Reacts to the Baidu session becoming invalid by starting a new Baidu login. Any code other than
 * 0 is ignored.
 */
package com.melvetro.unisdk.channel.baidu;

import android.util.Log;

import com.baidu.gamesdk.IResponse;

/*
 * 会话无效响应回调
 */
final class SessionInvalidListener implements IResponse {
    final BaiduSdkWrapper owner;

    SessionInvalidListener(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        switch (resultCode) {
            case 0:
                Log.i("BaiduSdk", "Baidu Sdk setSessionInvalidListener() SESSION_INVALID !");
                // This calls login, which creates a new LoginResponseCallback. A successful
                // re-login then repeats the whole post-login sequence and posts to the login
                // server again.
                owner.login();
                break;
            default:
                break;
        }
    }
}
