package com.netease.ntunisdk.base;

import java.util.List;

/**
 * 查询好友列表的回调
 */
public interface QueryFriendListener {
    /**
     * 查询好友回调
     */
    void onQueryFriendListFinished(List<AccountInfo> ret);


    /**
     * 查询是否达人回调, true为达人, false为非达人
     */
    void onIsDarenUpdated(boolean code);

    /**
     * 查询自己账号的回调
     * @param me 自己的账号详情
     */
    void onQueryMyAccountFinished(AccountInfo me);

    /**
     * 查询有可邀请的好友列表回调
     * @param ret 可邀请的好友列表
     */
    void onQueryAvailablesInviteesFinished(List<AccountInfo> ret);

    /**
     * 邀请好友回调
     * @param ret 成功或失败
     */
    void onApplyFriendFinished(boolean ret);
}
