package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK (sign-in, billing, float view, announcement), which can't be
 * had here. It signs in numbered stand-in accounts, answers billing unpaid (-31) unless a test's
 * own call has set the next payment to pay, and keeps what a test needs to see: the calls that
 * have no answer, whether the float view is shown, and the last order. Answers come on the main
 * looper, as the SDK's come on the UI thread.
 */
public class BDGameSDK {
    private static final List<String> calls = new ArrayList<>();
    private static int accounts = 0;
    private static String loginUid;
    private static String accessToken;
    private static int nextLoginResult = 0;
    private static boolean payNext = false;
    private static boolean floatViewShown = false;
    private static PayOrderInfo lastOrder;
    private static IResponse<Void> accountChangeListener;
    private static IResponse<Void> sessionInvalidListener;

    private static <T> void answer(final IResponse<T> callback, final int code, final String desc, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(code, desc, data);
            }
        });
    }

    private static void signIn() {
        accounts++;
        loginUid = String.valueOf(10000 + accounts);
        accessToken = UUID.randomUUID().toString();
    }

    public static void initApplication(Application application) {
        calls.add("initApplication");
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> callback) {
        if (setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
            answer(callback, 0, "init success", null);
        } else {
            answer(callback, -10, "bad app id or app key", null);
        }
    }

    public static void login(IResponse<Void> callback) {
        int code = nextLoginResult;
        nextLoginResult = 0;
        if (code == 0) {
            signIn();
        }
        answer(callback, code, code == 0 ? "login success" : code == -20 ? "login cancel" : "login fail", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        loginUid = null;
        accessToken = null;
        calls.add("logout");
    }

    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> callback) {
        answer(callback, 0, "authenticated", Integer.valueOf(1));
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        accountChangeListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> callback) {
        lastOrder = order;
        boolean paid = payNext;
        payNext = false;
        answer(callback, paid ? 0 : -31, paid ? "paid" : "not paid", order);
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGameExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public static void getAnnouncementInfo(Activity activity) {
        calls.add("getAnnouncementInfo");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void destroy() {
        calls.add("destroy");
    }

    // What a test sets and reads.

    /** The next login answers this code instead of signing in: -20 cancel, another code fail. */
    public static void setNextLoginResult(int code) {
        nextLoginResult = code;
    }

    /** The next payment answers paid (0). */
    public static void setNextPayPaid() {
        payNext = true;
    }

    /** As the float window's account switch: a new account signs in and the listener gets 0. */
    public static void changeAccountFromFloatView() {
        signIn();
        answer(accountChangeListener, 0, "account changed", null);
    }

    /** As an expired session: the account is signed out and the listener gets 0. */
    public static void expireSession() {
        loginUid = null;
        accessToken = null;
        answer(sessionInvalidListener, 0, "session invalid", null);
    }

    public static List<String> getCalls() {
        return calls;
    }

    public static boolean isFloatViewShown() {
        return floatViewShown;
    }

    public static PayOrderInfo getLastOrder() {
        return lastOrder;
    }
}
