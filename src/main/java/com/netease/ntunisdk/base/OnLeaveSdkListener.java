/*
 * Told with a code when the player leaves a channel's own screens.
 */
package com.netease.ntunisdk.base;

/**
 * 离开SDK界面的回调
 */
public interface OnLeaveSdkListener {
    void leaveSdk(int code);
}
