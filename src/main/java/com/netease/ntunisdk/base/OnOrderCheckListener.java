/*
 * Gets an order back after a check or refusal, with its status set.
 */
package com.netease.ntunisdk.base;

/**
 * 订单检查完成的回调
 */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);
}
