/*
 * Forwards each LogMode level to the matching android.util.Log call with the tag and message
 * unchanged, so a LogParse built with it writes to logcat.
 */
package com.huawei.vassistant.base.log;

import android.util.Log;

/**
 * AppLogImpl
 *
 */
public class AppLogImpl implements LogMode {

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
