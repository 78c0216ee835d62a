/*
 * Receives the login code, delivered per the thread mode given at registration.
 */
package com.netease.ntunisdk.base;

/**
 * 登录完成的回调
 */
public interface OnLoginDoneListener {
    void loginDone(int code);
}
