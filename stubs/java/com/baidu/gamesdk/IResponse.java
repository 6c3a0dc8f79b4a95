package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK's result callback (the real SDK can't be had here).
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
