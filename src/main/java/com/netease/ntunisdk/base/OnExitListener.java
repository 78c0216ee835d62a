/*
 * Single-method callback, set through setExitListener, that has the game close its app.
 */
package com.netease.ntunisdk.base;

/**
 * 退出游戏的回调
 */
public interface OnExitListener {
    void exitApp();
}
