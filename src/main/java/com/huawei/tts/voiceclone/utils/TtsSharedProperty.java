package com.huawei.tts.voiceclone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.tts.voiceclone.constants.ConfigConstants;

/**
 * Sp 参数优先
 *
 */
public class TtsSharedProperty {
    /**
     * 保存到SP 的网络链接的key
     */
    public static final String PROP_CONNECT_URL = "prop_connect_url";

    /**
     * 保存到SP 的网络链接对应的域名的key
     */
    public static final String PROP_CONNECT_DOMAIN = "prop_connect_domain";
    /**
     * 保存到SP 的 通道的key
     */
    public static final String PROP_STREAM_CHANNEL = "prop_stream_channel";

    /**
     * 保存数据开关的key
     */
    public static final String PROP_IS_SAVE_TTS_DATA = "prop_is_save_tts_data";

    /**
     * 原始日志开关
     */
    public static final String PROP_IS_OPEN_SECURITY_LOG = "prop_is_open_security_log";
    public static final String TAG = "TtsSharedProperty";
    /**
     * 连接或网络 前缀
     */
    public static final String URL_PRE_FIX = "https://";

    /**
     * A switch turns on only for exactly this stored value, so any other number, including the -1
     * default returned when the key is absent, leaves it off.
     */
    public static final int SET_PROP_TRUE = 100;
    /**
     * 单例保存
     */
    public static volatile TtsSharedProperty sProp;
    /**
     * 是否保存合成音频文件的参数
     */
    public boolean mIsSaveAudioFiles = false;
    /**
     * 是否开启原始日志
     */
    public boolean mIsOpenAllLog = false;
    /**
     * 通道属性是否生效
     */
    public boolean mIsStreamChannelEffect = false;
    /**
     * 网络链接属性是否生效
     */
    public boolean mIsUrlEffect = false;
    /**
     * 通道值
     */
    public int mStreamChannel = -1;
    /**
     * 网络链接值
     */
    public String mUrl = "";
    /**
     * 网络链接对应的域名
     */
    public String mDomain = "";


    /**
     * 单例获取
     *
     * @return 对象
     */
    public static TtsSharedProperty getInstance() {
        // The unlocked null check avoids taking the lock once the instance exists. The second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (sProp == null) {
            synchronized (TtsSharedProperty.class) {
                if (sProp == null) {
                    sProp = new TtsSharedProperty();
                }
            }
        }
        return sProp;
    }

    /**
     * 都字段做赋值 和初始化操作
     *
     * @param context 应用上下文
     */
    public void doInit(Context context) {
        TLog.i(TAG, "TtsSharedProperty doInit");
        // With no context nothing is read: the two switches, the channel, the URL and the domain
        // are reset to their defaults and the method returns.
        if (context == null) {
            TLog.w(TAG, "TtsSharedProperty constructor context is null");
            mIsSaveAudioFiles = false;
            mIsOpenAllLog = false;
            mStreamChannel = -1;
            mUrl = "";
            mDomain = "";
            return;
        }
        // 是否保存合成音频文件，默认False
        int isSaveAudioFilesEnable = TFileUtil.getIntPreference(context, PROP_IS_SAVE_TTS_DATA, -1);
        if (isSaveAudioFilesEnable == SET_PROP_TRUE) {
            TLog.i(TAG, "prop_is_save_tts_data effect");
            mIsSaveAudioFiles = true;
        } else {
            mIsSaveAudioFiles = false;
        }
        //判断原始日志是否开启，默认false
        int isOperAllEnable = TFileUtil.getIntPreference(context, PROP_IS_OPEN_SECURITY_LOG, -1);
        if (isOperAllEnable == SET_PROP_TRUE) {
            TLog.i(TAG, "prop_is_open_security_log effect");
            mIsOpenAllLog = true;
        } else {
            mIsOpenAllLog = false;
        }

        // 获取通道，默认-1
        mStreamChannel = TFileUtil.getIntPreference(context, PROP_STREAM_CHANNEL, -1);
        // The loop stops at the first array entry equal to the stored channel and sets the effect
        // flag. Each entry that does not match clears the flag. For example, a stored 3 with 3 in
        // the array keeps 3, while an absent key reads -1, matches nothing unless -1 is listed,
        // and leaves the flag false.
        for (int i = 0; i < ConfigConstants.STREAM_TYPE_ARRAY.length; i++) {
            if (mStreamChannel == ConfigConstants.STREAM_TYPE_ARRAY[i]) {
                TLog.i(TAG, "prop_stream_channel effect");
                mIsStreamChannelEffect = true;
                break;
            } else {
                mIsStreamChannelEffect = false;
                continue;
            }
        }
        // A channel that matched nothing is forced back to -1, so getStreamChannel returns -1
        // whenever the override is not in effect.
        if (!mIsStreamChannelEffect) {
            mStreamChannel = -1;
        }

        // 获取连接和对应的域名，默认空
        mUrl = TFileUtil.getPreference(context, PROP_CONNECT_URL, "");
        mDomain = TFileUtil.getPreference(context, PROP_CONNECT_DOMAIN, "");
        // 链接以https://开头且域名不为空才生效，否则，都为默认值
        if (TextUtils.isEmpty(mUrl) || !mUrl.startsWith(URL_PRE_FIX) || TextUtils.isEmpty(mDomain) || TextUtils
            .isEmpty(mDomain.trim())) {
            mUrl = "";
            mDomain = "";
            mIsUrlEffect = false;
        } else {
            TLog.i(TAG, "prop_connect_url effect");
            mIsUrlEffect = true;
        }
    }

    /**
     * 获取连接对应的域名
     *
     * @return 字符串
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * 获取日志开关 状态
     *
     * @return 日志开关 开/ 关
     */
    public boolean getIsOpenAllLog() {
        return mIsOpenAllLog;
    }

    /**
     * 文件保存的状态
     *
     * @return true or false
     */
    public boolean getIsSaveAudioFiles() {
        return mIsSaveAudioFiles;
    }

    /**
     * 网络链接属性是否生效
     *
     * @return true or false
     */
    public boolean getIsUrlEffect() {
        // This only logs when the stored URL is in effect and does not change the result.
        if (mIsUrlEffect) {
            TLog.i(TAG, "url from share_prfs");
        }
        return mIsUrlEffect;
    }

    /**
     * 获取流通道的值
     *
     * @return stream channel int
     */
    public int getStreamChannel() {
        if (mIsStreamChannelEffect) {
            TLog.i(TAG, "stream channel from share_prfs");
        }
        return mStreamChannel;
    }

    /**
     * 获取链接字符串
     *
     * @return 字符串 链接
     */
    public String getUrl() {
        return mUrl;
    }

}
