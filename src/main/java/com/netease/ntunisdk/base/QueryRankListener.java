/*
 * Callback that receives the account list a rank query produced.
 */
package com.netease.ntunisdk.base;

import java.util.List;

/**
 * 查询排行榜的回调
 */
public interface QueryRankListener {
    void onQueryRankFinished(List<AccountInfo> rank);
}
