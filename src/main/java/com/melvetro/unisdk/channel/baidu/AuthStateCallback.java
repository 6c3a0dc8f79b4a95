/*
 * Receives the result of the Baidu real-name authentication query and logs whether the query
 * succeeded. The state value is cast from extraData, but nothing beyond the log depends on it.
 */
package com.melvetro.unisdk.channel.baidu;

import android.util.Log;

import com.baidu.gamesdk.IResponse;

/*
 * 实名认证状态响应回调
 */
final class AuthStateCallback implements IResponse {
    final BaiduSdkWrapper owner;

    AuthStateCallback(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        // The cast assumes the SDK passes an Integer as extraData.
        Integer state = (Integer) extraData;
        if (resultCode == 0) {
            Log.i("BaiduSdk", "Baidu Sdk queryLoginUserAuthenticateState() OK !");
            switch (state) {
                default:
                    break;
            }
        } else {
            Log.i("BaiduSdk", "Baidu Sdk queryLoginUserAuthenticateState() FAIL !");
        }
    }
}
