package com.huawei.vassistant.commonservice.api.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * huawei open capability.
 *
 */
public interface HmsService {

    /**
     * Hms account Manager
     *
     * @return HmsAccountBean, isn't null.
     */
    @NonNull
    HmsAccountBean getAccount();

    /**
     * get start login intent
     * @return Intent
     */
    Intent getStartLoginIntent();

    /**
     * is child account
     * @return isChildAccount
     */
    boolean isChildAccount();

    /**
     * If you have logined account.
     * @return isLogin
     */
    boolean isLogin();

    /**
     * is minor account
     * @return isMinorAccount
     */
    boolean isMinorAccount();

    /**
     * register account listener.
     *
     * @param hmsAccountListener accountListener
     */
    void registerAccountListener(HmsAccountListener hmsAccountListener);

    /**
     * register account listener simple
     *
     * @param hmsAccountListener accountListener
     */
    void registerAccountListenerSimple(HmsAccountListener hmsAccountListener);

    /**
     * release.
     */
    void release();

    /**
     * refreshAccount
     */
    void refreshAccount();

    /***
     * request login
     * @param context Context
     */
    void requestLogin(Context context);

    /**
     * unregister account listener.
     *
     * @param hmsAccountListener accountListener
     */
    void unregisterAccountListener(HmsAccountListener hmsAccountListener);

    /**
     * 注册未成年人状态监听
     *
     * @param stateListener 监听接口
     */
    void registerMinorStateListener(MinorStateListener stateListener);

    /**
     * 取消注册未成年人状态监听
     *
     * @param stateListener 监听接口
     */
    void unRegisterMinorStateListener(MinorStateListener stateListener);

    /**
     * 是否支持 ChildAges 权限申请
     * @return true if support ChildAges permission
     */
    boolean isSupportAgeRange();

    /**
     * 设置是否支持 ChildAges 权限申请.
     * @param supportAgeRange 是否支持 ChildAges 权限申请
     */
    void setSupportAgeRange(boolean supportAgeRange);

    /**
     * isRefreshing.
     * @return isRefreshing
     */
    boolean isRefreshing();

    /**
     * 是否支持账号校验
     * @return isSupportVerifyAccount
     */
    boolean isSupportVerifyAccount();

    /**
     * startVerifyAccount
     * @param activity Activity
     * @param banner int
     */
    void startVerifyAccount(Activity activity, int banner);
}
