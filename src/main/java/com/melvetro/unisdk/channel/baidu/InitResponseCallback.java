/*
 * Turns the Baidu SDK init result into a uni init result. Code 0 requests the announcement and
 * then reports success. Any other code reports PLATFORM_INIT_ERR.
 */
package com.melvetro.unisdk.channel.baidu;

import android.util.Log;

import com.baidu.gamesdk.IResponse;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.utils.UniErrCode;

/*
 * 初始化响应回调
 */
final class InitResponseCallback implements IResponse {
    final BaiduSdkWrapper owner;

    InitResponseCallback(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        switch (resultCode) {
            case 0:
                Log.i("BaiduSdk", "Baidu Sdk init() SUCCESS !");

                // The announcement is requested before the game is told that init succeeded.
                owner.showAnnouncement();

                UniListenerManager.getInstance().CallInitResult("SDK初始化成功", UniErrCode.COMMON_SUCCESS);
                break;
            // Every non-zero result code is reported with the same failure message and error code.
            default:
                Log.i("BaiduSdk", "Baidu Sdk init() FAIL !");
                UniListenerManager.getInstance().CallInitResult("SDK初始化失败", UniErrCode.PLATFORM_INIT_ERR);
                break;
        }
    }
}
