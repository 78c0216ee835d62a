/*
 * Stubs out SdkBase's account, order and channel operations as no-ops that return null where a
 * value is expected. A subclass then only supplies application-lifecycle handling:
 * handleOnApplicationOnCreate is required, and handleOnApplicationAttachBaseContext may be
 * overridden.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

public abstract class SdkApplication extends SdkBase {


    @Override
    public void init(OnFinishInitListener initListner) {
    }

    @Override
    public void login() {

    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public void upLoadUserInfo() {

    }

    public SdkApplication(Context context) {
        super(context);
    }

    public void handleOnApplicationAttachBaseContext(Context baseContext) {
    }

    /**
     * The only abstract method here, so every concrete subclass must implement it.
     */
    public abstract void handleOnApplicationOnCreate(Context appcontext);
}
