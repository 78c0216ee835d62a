/*
 * Receives ntInit's code; the tests see 0 on success, 1 when a child fails.
 */
package com.netease.ntunisdk.base;

/**
 * 初始化完成的回调
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
