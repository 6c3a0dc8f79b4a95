/*
 * Ends the app's own process when the Baidu SDK reports that the player chose to exit the game.
 */
package com.melvetro.unisdk.channel.baidu;

import com.baidu.gamesdk.OnGameExitListener;

/*
 * 游戏退出响应
 */
final class GameExitListener implements OnGameExitListener {

    final BaiduSdkWrapper owner;

    GameExitListener(BaiduSdkWrapper instance) {
        owner = instance;
    }

    @Override
    public final void onGameExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
