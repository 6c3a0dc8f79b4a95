package com.ralnorix.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.utils.UniSDKUitls;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules beside login and update: billing paid and an order the server refuses, the game-data
 * key mapping, the account id read back, the phone id's shape and a logo that cannot be read.
 */
public class GameRulesTest extends GameHarness {

    @Test
    public void paidAnswerGivesSuccessAndRefusedOrderStartsNoPayment() throws Exception {
        launch();
        BDGameSDK.setNextPayPaid();
        JniInterface.pay(3f, "gold_30", "30 gold", "desc", "title", "extra");
        waitFor(() -> logged("OnPayCallback"));
        assertTrue(logged("OnPayCallback msg = 支付成功, resultCode = 0"));
        // The price is given as 3f and the order carries 300, that is 3 × 100 cents.
        assertEquals(300, BDGameSDK.getLastOrder().getTotalPriceCent());

        JniInterface.pay(3f, null, "no product", "desc", "title", "extra");
        // No pay answer is expected for an order without a product id, so the wait is on the order
        // task's logs instead.
        waitFor(() -> logged("TASK_ID_ORDER") && logged("ret2"));
        idleFor(100);
        // After 100 ms more the log still holds only the one OnPayCallback from the paid order, so
        // the refused order gave no pay callback.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.contains("OnPayCallback")).count());
    }

    @Test
    public void setGameDataMapsReportKeysToDataNames() throws Exception {
        launch();
        String[][] keys = {
            {"SDK_RPT_GENDER", "gender"}, {"SDK_RPT_COMBAT", "power"}, {"SDK_RPT_VIP", "vip"},
            {"SDK_RPT_BALANCE", "balance"}, {"SDK_RPT_GUILD_ID", "partyid"}, {"SDK_RPT_GUILD_NAME", "partyname"},
            {"SDK_RPT_GUILD_ROLE_ID", "partyroleid"}, {"SDK_RPT_GUILD_ROLE_NAME", "partyrolename"},
            {"SDK_RPT_FRIENDS", "friendlist"}, {"SDK_RPT_RANK", "ranking"},
            {"SDK_RPT_PROFESSION_ID", "professionid"}, {"SDK_RPT_PROFESSION", "profession"}};
        for (String[] key : keys) {
            JniInterface.setGameData(key[0], "v-" + key[1]);
        }
        JniInterface.setGameData("SDK_RPT_UNKNOWN", "ignored");
        // The check searches the map's text for "name=value", e.g. "power=v-power", so it depends
        // on that toString form.
        String data = UniSDKUitls.GetInstance().getGameData().toString();
        for (String[] key : keys) {
            assertTrue(key[0], data.contains(key[1] + "=v-" + key[1]));
        }
        assertFalse(data.contains("ignored"));

        JniInterface.setGameDataAccountId("acc-1");
        assertEquals("acc-1", JniInterface.getGameDataAccountId());
    }

    @Test
    public void phoneIdJoinsDeviceMacAndAdIdWithZeroForAMissingOne() throws Exception {
        launch();
        // The limit -1 keeps trailing empty parts, so "x_y_" still splits into three.
        String[] parts = JniInterface.getPhoneId().split("_", -1);
        assertEquals(3, parts.length);
        assertEquals("0", parts[2]);
        // The static field is put back in finally, so no later test sees this ad id.
        JniInterface.mAndroidAdId = "ad-9";
        try {
            assertTrue(JniInterface.getPhoneId().endsWith("_" + parts[1] + "_ad-9"));
        } finally {
            JniInterface.mAndroidAdId = "";
        }
    }

    @Test
    public void unreadableLogoCallsBackAtOnceWithFailure() throws Exception {
        AppActivity game = launch().get();
        int[] status = {-1};
        UniSdkManager.getInstance().showLogo(game, "missing.png", (name, code) -> status[0] = code);
        // This is read with no looper idling, so the failure callback must run inside showLogo
        // itself.
        assertTrue(status[0] > 0);
    }
}
