package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK's exit listener: told when the player confirms the exit dialog.
 */
public interface OnGameExitListener {
    void onGameExit();
}
