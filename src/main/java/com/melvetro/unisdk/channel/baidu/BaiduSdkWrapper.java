/*
 * Wraps the Baidu game SDK and the HTTP exchanges with the uni server behind one singleton. init
 * configures and starts the SDK. After a Baidu login, the callbacks fill uid and accessToken and
 * post them to LOGIN_URL, and onWebTaskFinish stores uni_user_id from the reply. pay posts an
 * order to ORDER_URL, and the order reply starts BDGameSDK.pay with the PayOrderInfo prepared in
 * pay, whose outcome goes to PayResponseCallback. init must come first, because it sets activity
 * and creates orderInfo.
 */
package com.melvetro.unisdk.channel.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.utils.WebTask;
import com.utils.WebTaskListener;
import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 对百度SDK提供的接口进行封装
 */
public final class BaiduSdkWrapper implements WebTaskListener {
    private static BaiduSdkWrapper instance;

    /**
     * accessToken, activity and uid are package-private. The login and account-change callbacks in
     * this package write them directly.
     */
    String accessToken;
    Activity activity;
    String uid;
    /**
     * This holds the last UniGameData handed in by the channel events, by exit or by pay.
     */
    private UniGameData gameData;
    private int appId;
    private String appKey;
    /**
     * A single order object is reused for every payment. The order reply sends whatever it holds
     * at that moment, which means the values from the latest pay call.
     */
    private PayOrderInfo orderInfo;
    /**
     * Starts empty and is filled from the login reply. An order sent before a successful login
     * carries "".
     */
    private String uniUserId = "";

    private BaiduSdkWrapper() {
    }

    public static BaiduSdkWrapper getInstance() {
        if (null == instance) {
            instance = new BaiduSdkWrapper();
        }
        return instance;
    }

    public static void logout() {
        BDGameSDK.logout();
    }

    public static void destroy() {
        BDGameSDK.destroy();
    }

    public static void noop() {
    }

    public final void init(Activity activity) {
        this.activity = activity;

        orderInfo = new PayOrderInfo();

        // The config value must be a decimal integer string, or Integer.valueOf throws before the
        // SDK is initialised.
        appId = Integer.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(activity, "appid"));
        appKey = UniSdkOpenApi.GetInstance().getUniConfig(activity, "AppKey");

        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(appId);// 设置appid
        bdGameSDKSetting.setAppKey(appKey);// 设置appKey
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置sdk的域名
        // Landscape is chosen only when the manager's direction equals SCREEN_DIRCTION_LANDSPACE.
        // Every other value gives portrait.
        bdGameSDKSetting
                .setOrientation(
                        UniSdkManager.getInstance().screenDirction == UniSdkStaticContent.SCREEN_DIRCTION_LANDSPACE
                                ? BDGameSDKSetting.Orientation.LANDSCAPE
                                : BDGameSDKSetting.Orientation.PORTRAIT);// 设置横竖屏
        InitResponseCallback initcall = new InitResponseCallback(this);
        // The init result arrives asynchronously in InitResponseCallback, which reports it to
        // UniListenerManager.
        BDGameSDK.init(activity, bdGameSDKSetting, initcall);
    }

    // pay

    /**
     * 将金额格式化为两位小数的字符串
     */
    private static String changeY2F(int amount) {
        // With the ".00" pattern, 6 formats as "6.00". Because the pattern has no integer digit, 0
        // formats as ".00".
        DecimalFormat format = new DecimalFormat(".00");
        return format.format(amount);
    }

    /**
     * The same amount is sent two ways. The order request gets the text form, so 6 becomes "6.00".
     * The Baidu order gets cents, so 6 becomes 600.
     */
    public final void pay(Activity activity, int amount, String productId, String productName, UniGameData data) {
        gameData = data;
        String amountText = changeY2F(amount);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        params.put("uni_user_id", uniUserId);
        // data must be non-null here, because the role and server ids are read from it.
        params.put("game_role_id", data.getRoleId());
        params.put("server_id", data.getServerId());
        params.put("amount", amountText);
        params.put("product_id", productId);
        params.put("product_name", productName);

        orderInfo.setProductName(productName);
        orderInfo.setTotalPriceCent(amount * 100);
        // The cp uid is the Baidu uid from the last login or account switch, and null if neither
        // has happened.
        orderInfo.setCpUid(uid);

        // Only the order request is sent here. Payment starts when the reply reaches the
        // TASK_ID_ORDER branch of onWebTaskFinish.
        WebTask task = new WebTask(activity, this, UniSdkStaticContent.TASK_ID_ORDER);
        try {
            task.addPart(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.execute(UniSdkStaticContent.ORDER_URL);
    }

    public final void setGameData(UniGameData data) {
        gameData = data;
    }

    public final void login() {
        LoginResponseCallback callback = new LoginResponseCallback(this);
        BDGameSDK.login(callback);

    }

    public final void exit() {
        GameExitListener listener = new GameExitListener(this);
        // If the player confirms in Baidu's exit dialog, GameExitListener ends the process.
        BDGameSDK.gameExit(activity, listener);

    }

    public final void registerAccountChangeListener() {
        // 百度sdk 的切换账号
        // 百度浮点窗内的账号切换
        BDGameSDK.setSuspendWindowChangeAccountListener(new AccountChangeListener(this));
    }

    public final void registerSessionInvalidListener() {
        // When the session becomes invalid, SessionInvalidListener runs login again.
        BDGameSDK.setSessionInvalidListener(new SessionInvalidListener(this));
    }

    // more baidu sdk API

    /**
     * 查询实名认证状态
     */
    public final void checkAuthenticateState() {
        AuthStateCallback callback = new AuthStateCallback(this);
        BDGameSDK.queryLoginUserAuthenticateState(activity, callback);
    }

    public final void showFloat() {
        BDGameSDK.showFloatView(activity);
    }

    public final void hideFloat() {

        BDGameSDK.closeFloatView(activity);
    }

    public final void showAnnouncement() {
        BDGameSDK.getAnnouncementInfo(activity);
    }

    public final void resume() {
        BDGameSDK.onResume(activity);
    }

    public final void pause() {
        BDGameSDK.onPause(activity);
    }

    // http response

    @Override
    public final void onWebTaskFinish(int taskType, String response, int code) {
        // A failed request brings no reply; it is handled as a malformed one.
        if (response == null) {
            response = "";
        }
        // The login branch handles replies to requests from both LoginResponseCallback and
        // AccountChangeListener.
        if (taskType == UniSdkStaticContent.TASK_ID_LOGIN) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                Log.i("BaiduSdk", "TASK_ID_LOGIN jsonObj = " + jsonObj);

                // getInt throws if "ret" is absent, which lands in the catch and is reported as a
                // login failure, as is a reply that is not JSON or none at all.
                int ret = jsonObj.getInt("ret");
                if (ret == 0) {
                    JSONObject dataJson = jsonObj.getJSONObject("data");
                    if (null != dataJson) {
                        // Kept for later pay calls, which send it as uni_user_id.
                        uniUserId = dataJson.getString("uni_user_id");
                        UniListenerManager.getInstance().CallLoginResult(dataJson.toString(), UniErrCode.COMMON_SUCCESS);
                    } else {
                        UniListenerManager.getInstance().CallLoginResult(dataJson.toString(), UniErrCode.LOGIN_FAILED);
                    }
                } else {
                    // A non-zero ret is reported with a fixed failure message and the server's
                    // data is discarded.
                    UniListenerManager.getInstance().CallLoginResult("登录失败", UniErrCode.LOGIN_FAILED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UniListenerManager.getInstance().CallLoginResult("登录失败", UniErrCode.LOGIN_FAILED);
            }

        } else if (taskType == UniSdkStaticContent.TASK_ID_ORDER) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                Log.i("BaiduSdk", "TASK_ID_ORDER jsonObj =  jsonObj = " + jsonObj);

                // A missing "ret", a non-JSON reply or an empty reply lands in the catch below. It
                // is only printed, so the game receives no pay result.
                int ret = jsonObj.getInt("ret");
                if (ret == 0) {
                    JSONObject dataJson = jsonObj.getJSONObject("data");
                    if (null != dataJson) {

                        String orderIdString = dataJson.getString("order_id");
                        // The server's order id becomes the cooperator serial on the order object
                        // prepared by the latest pay call.
                        orderInfo.setCooperatorOrderSerial(orderIdString);
                        // The result of this payment is delivered to PayResponseCallback through
                        // payCallback.
                        BDGameSDK.pay(orderInfo, null, payCallback);

                    }
                } else {
                    // A rejected order is only logged. No CallPayResult is made for it.
                    Log.i("BaiduSdk", "ret" + ret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 支付响应回调
    IResponse<PayOrderInfo> payCallback = new PayResponseCallback(this);
}
