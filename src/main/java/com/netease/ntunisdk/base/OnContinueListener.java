/*
 * Single-method callback, set through setContinueListener, that resumes the game.
 */
package com.netease.ntunisdk.base;

/**
 * 继续游戏的回调
 */
public interface OnContinueListener {
    void continueGame();
}
