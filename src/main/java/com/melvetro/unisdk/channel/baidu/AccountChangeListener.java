/*
 * Handles an account switch made from the Baidu floating window. On success it copies the new
 * Baidu uid and access token into the shared BaiduSdkWrapper. It then posts them to the login
 * server, as a fresh login does, so the reply is handled by the wrapper's onWebTaskFinish.
 */
package com.melvetro.unisdk.channel.baidu;

import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.utils.WebTask;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/*
 * 账号切换响应回调
 */
final class AccountChangeListener implements IResponse {
    final BaiduSdkWrapper owner;

    AccountChangeListener(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        switch (resultCode) {
            case 0:
                // 切换账号为成功 应该进行用户登录流程
                Log.i("BaiduSdk", "Baidu Sdk changeAccount() SUCCESS !");
                // The uid and token are refreshed before the request is built, so the server sees
                // the switched account rather than the previous one.
                owner.uid = BDGameSDK.getLoginUid();
                owner.accessToken = BDGameSDK.getLoginAccessToken();

                // The wrapper is the listener and the task id is TASK_ID_LOGIN. The reply
                // therefore goes through the login branch of onWebTaskFinish, which stores
                // uni_user_id and reports the login result.
                WebTask webTask = new WebTask(owner.activity, owner, UniSdkStaticContent.TASK_ID_LOGIN);
                Map<String, String> params = new HashMap<>();
                // A missing game or channel id in PlatformConfig is sent as "0".
                params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
                params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
                params.put("uid", owner.uid);
                params.put("token", owner.accessToken);
                try {
                    // An encoding failure is only printed. The request is still executed below.
                    webTask.addPart(params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                webTask.execute(UniSdkStaticContent.LOGIN_URL);

                break;
            // A cancel or failure only logs. No login result is reported, and the owner keeps the
            // previous uid and token.
            case -20:
                Log.i("BaiduSdk", "Baidu Sdk changeAccount() CANCEL !");
                break;
            case -21:
                Log.i("BaiduSdk", "Baidu Sdk changeAccount() FAIL !");
                break;
            default:
                break;
        }
    }
}
