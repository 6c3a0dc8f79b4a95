/*
 * Handles the Baidu login result. On success it stores the Baidu uid and token in the wrapper and
 * sets up the account-switch and session listeners. It then shows the floating window, queries the
 * real-name state, and posts the uid and token to the login server. The game learns the login
 * outcome only when that server reply reaches the wrapper's onWebTaskFinish.
 */
package com.melvetro.unisdk.channel.baidu;

import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.utils.WebTask;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/*
 * 登录响应回调
 */
final class LoginResponseCallback implements IResponse {
    final BaiduSdkWrapper owner;

    LoginResponseCallback(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        switch (resultCode) {
            case 0:
                Log.i("BaiduSdk", "Baidu Sdk doSdkLogin() SUCCESS !");
                // The uid and token must be stored before the request below, which reads them from
                // the owner.
                owner.uid = BDGameSDK.getLoginUid();
                owner.accessToken = BDGameSDK.getLoginAccessToken();

                // Both listeners are registered again on every successful login, including the
                // re-login triggered by SessionInvalidListener.
                owner.registerAccountChangeListener();
                owner.registerSessionInvalidListener();
                owner.showFloat();
                owner.checkAuthenticateState();

                // The wrapper receives the reply as a TASK_ID_LOGIN task. There it stores
                // uni_user_id and calls CallLoginResult.
                WebTask webTask = new WebTask(owner.activity, owner, UniSdkStaticContent.TASK_ID_LOGIN);
                Map<String, String> params = new HashMap<>();
                params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
                params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
                params.put("uid", owner.uid);
                params.put("token", owner.accessToken);
                try {
                    webTask.addPart(params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                webTask.execute(UniSdkStaticContent.LOGIN_URL);

                break;
            // A cancel only logs. The game receives no login result.
            case -20:
                Log.i("BaiduSdk", "Baidu Sdk doSdkLogin() CANCEL !");
                break;
            default:
                // Other codes are reported at once with the Baidu code and description built into
                // the message. For example, a code of -21 appears as "登录失败，错误码: -21, 错误信息："
                // followed by the description.
                Log.i("BaiduSdk", "Baidu Sdk doSdkLogin() FAIL !");
                UniListenerManager.getInstance()
                        .CallLoginResult("登录失败，错误码: " + resultCode + ", 错误信息：" + resultDesc, UniErrCode.LOGIN_FAILED);
                break;
        }
    }
}
