/*
 * Receives the logout code, delivered per the thread mode given at registration.
 */
package com.netease.ntunisdk.base;

/**
 * 登出完成的回调
 */
public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
