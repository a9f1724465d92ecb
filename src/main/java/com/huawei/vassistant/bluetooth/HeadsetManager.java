/*
 * Tracks whether a Bluetooth headset is usable and whether the SCO audio channel is up, and
 * reports each change to one IHeadsetListener. The constructor registers a broadcast receiver for
 * adapter state, headset profile connection and SCO audio state, then seeds both flags from
 * AudioManager and BluetoothAdapter. onReceive updates the two flags and calls the listener.
 * connectSco and disconnectSco only ask AudioManager to change the channel; the resulting flag
 * change arrives later through the SCO broadcast. destroy unregisters the receiver and drops the
 * context, audio manager and listener.
 */
package com.huawei.vassistant.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 监听蓝牙连接/SCO状态并通知应用层
 */
public class HeadsetManager {
    private static final String TAG = "HeadsetManager";

    /**
     * 注册广播的上下文对象
     */
    private Context mContext;

    /**
     * AudioManager
     */
    private AudioManager mAudioManager;

    /**
     * BluetoothAdapter
     */
    private BluetoothAdapter mAdapter;

    /**
     * 蓝牙广播监听
     */
    private HeadsetStateReceiver mHeadsetStateReceiver;

    /**
     * 耳机监听
     */
    private IHeadsetListener mHeadsetListener;

    /**
     * 当前蓝牙SCO通道状态
     */
    private boolean mScoState;

    /**
     * 当前蓝牙状态
     */
    private boolean mBluetoothState;



    /**
     * 创建 HeadsetManager的构造函数
     *
     * @param context       the context
     * @param audioManager  the AudioManager
     * @param headsetListener 耳机状态监听
     */
    public HeadsetManager(Context context, AudioManager audioManager, IHeadsetListener headsetListener) {
        mContext = context;
        mAudioManager = audioManager;
        mHeadsetListener = headsetListener;
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        //注册蓝牙广播监听
        registerBluetoothStateReceiver();
        // Both initial reads come after the receiver is registered and depend on mAudioManager and
        // mAdapter assigned above; they replace the boolean defaults with the system's current
        // state.
        mScoState = initScoState();
        mBluetoothState = initBluetoothState();
    }

    /**
     * 释放资源，并做一些收尾工作
     */
    public void destroy() {
        // Unregistering goes through mContext, so it has to happen before mContext is cleared; a
        // second destroy call skips it because the receiver field is already null.
        unregisterBluetoothStateReceiver();
        mContext = null;
        mAudioManager = null;
        mHeadsetListener = null;
    }

    /**
     * 打开SCO通道
     */
    public void connectSco() {
        VaLog.d(TAG, "connectSco");
        // Neither call changes mScoState; the flag and the listener callback change only when the
        // ACTION_SCO_AUDIO_STATE_UPDATED broadcast reports CONNECTED or DISCONNECTED.
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.startBluetoothSco();
    }

    /**
     * 断开SCO通道
     */
    public void disconnectSco() {
        VaLog.d(TAG, "disconnectSco");
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
    }

    public boolean getScoState() {
        return mScoState;
    }

    /**
     * Reflects both adapter on/off broadcasts and headset connection broadcasts, since both feed
     * this one flag.
     */
    public boolean getHeadsetState(){
        return mBluetoothState;
    }


    /**
     * 注册蓝牙及SCO状态广播监听
     */
    private void registerBluetoothStateReceiver() {
        VaLog.d(TAG, "registerBluetoothStateReceiver()");
        // The null check keeps a second call from registering another receiver for the same
        // actions.
        if (null == mHeadsetStateReceiver) {
            IntentFilter audioStateFilter = new IntentFilter();
            audioStateFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            audioStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            audioStateFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            mHeadsetStateReceiver = new HeadsetStateReceiver();
            // Registered without a handler, so onReceive runs on the main thread.
            mContext.registerReceiver(mHeadsetStateReceiver, audioStateFilter);
        }
    }

    /**
     * 注销蓝牙及SCO状态广播监听
     */
    private void unregisterBluetoothStateReceiver() {
        VaLog.d(TAG, "unregisterBluetoothReceiver() ");
        if (null != mHeadsetStateReceiver) {
            mContext.unregisterReceiver(mHeadsetStateReceiver);
            mHeadsetStateReceiver = null;
        }
    }

    /**
     * init bluetooth sco state
     *
     * @return
     *      true: sco on
     *      false: sco off
     */
    private boolean initScoState() {
        return mAudioManager.isBluetoothScoOn() ? true : false;
    }

    /**
     * init bluetooth state
     *
     * @return
     *      true: bluetooth on
     *      false: bluetooth off
     */
    private boolean initBluetoothState() {
        try {
            // True only when the headset profile reports STATE_CONNECTED; connecting or
            // disconnecting states give false.
            return (mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) ? true : false;
        } catch (SecurityException e) {
            VaLog.e(TAG, "getProfileConnectionState SecurityException");
            // If the query throws SecurityException, the headset is treated as not connected and
            // construction continues.
            return false;
        }
    }

    /**
     * 处理蓝牙打开事件
     */
    private void notifyBluetoothOn() {
        /**
         * 蓝牙状态变为打开时通知应用层
         */
        if (mBluetoothState == false) {
            // Setting the flag before notifying drops repeated on events: with the flag already
            // true, a second STATE_ON or STATE_CONNECTED gives no callback.
            mBluetoothState = true;
            mHeadsetListener.onNotifyBluetoothStateChanged(true);
        }
    }

    /**
     * 处理蓝牙关闭事件
     */
    private void notifyBluetoothOff() {
        /**
         * 蓝牙状态变为关闭时通知应用层
         */
        if (mBluetoothState == true) {
            // The listener hears false only on a true-to-false change.
            mBluetoothState = false;
            mHeadsetListener.onNotifyBluetoothStateChanged(false);
        }
    }

    /**
     * 蓝牙状态监听
     */
    private class HeadsetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives -1, which matches neither STATE_OFF nor STATE_ON, so
                // intermediate or absent states change nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                VaLog.d(TAG, "onReceive bluetooth state:" + state);
                if (state == BluetoothAdapter.STATE_OFF) {
                    /*
                     * 蓝牙关闭，通知应用层
                     */
                    notifyBluetoothOff();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    /*
                     * 蓝牙打开，通知应用层
                     */
                    notifyBluetoothOn();
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                VaLog.d(TAG, "onReceive profile state:" + state);
                // Profile events share the flag with adapter events, so a headset disconnect and
                // an adapter shutdown both produce onNotifyBluetoothStateChanged(false).
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    /*
                     * 耳机与手机蓝牙断开，通知应用层
                     */
                    notifyBluetoothOff();
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    /*
                     * 耳机与手机蓝牙连接，通知应用层
                     */
                    notifyBluetoothOn();
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // The previous state is read only for the log line; decisions use the new state
                // alone.
                final int mUpdatedState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                final int mUpdatedPrevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
                VaLog.d(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED: "
                        + transferFromCodeToString(mUpdatedPrevState) + "---->" + transferFromCodeToString(mUpdatedState));
                // SCO callbacks are not filtered by the old value, so each CONNECTED or
                // DISCONNECTED broadcast reaches the listener; CONNECTING or -1 leaves the flag
                // and listener untouched.
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == mUpdatedState) {
                    mScoState = true;
                    /*
                     * 耳机SCO连接成功，更新状态，通知应用层
                     */
                    mHeadsetListener.onNotifyHeadsetScoStateChanged(true);
                } else if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == mUpdatedState)  {
                    mScoState = false;
                    /*
                     * 耳机SCO断开，更新状态，通知应用层
                     */
                    mHeadsetListener.onNotifyHeadsetScoStateChanged(false);
                }
            }
        }

        /**
         * Maps SCO state codes to log text; -1 from a missing extra, or any other code, prints
         * unknown.
         */
        private String transferFromCodeToString(int state) {
            String ret;
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                ret = "connected";
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                ret = "disconnected";
            } else if (state ==  AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                ret = "connecting";
            } else {
                ret = "unknown";
            }
            return ret;
        }

    }
}
