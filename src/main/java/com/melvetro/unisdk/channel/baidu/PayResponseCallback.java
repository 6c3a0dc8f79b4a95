/*
 * Maps the Baidu payment result to a uni pay result. Code 0 is reported as success, while -31 and
 * -32 are both reported as PAY_FAILED with the same message. Any other code reports nothing.
 */
package com.melvetro.unisdk.channel.baidu;

import com.baidu.gamesdk.IResponse;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.utils.UniErrCode;

/*
 * 支付响应回调
 */
final class PayResponseCallback implements IResponse {
    final BaiduSdkWrapper owner;

    PayResponseCallback(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        switch (resultCode) {
            case 0:
                // 支付成功
                UniListenerManager.getInstance().CallPayResult("支付成功", UniErrCode.COMMON_SUCCESS);
                break;
            case -31:
                UniListenerManager.getInstance().CallPayResult("支付失败", UniErrCode.PAY_FAILED);
                break;
            case -32:
                UniListenerManager.getInstance().CallPayResult("支付失败", UniErrCode.PAY_FAILED);
                break;
        }
    }
}
