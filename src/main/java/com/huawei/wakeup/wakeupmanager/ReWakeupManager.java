/*
 * Implements the wake-up manager through settings stored by VASettings. It reads and writes the
 * sound-trigger type and clears the one-shot trigger word, while every resource and update query
 * reports nothing available.
 */
package com.huawei.wakeup.wakeupmanager;

import android.content.Context;
import android.provider.Settings;

import com.huawei.ziri.provider.VASettings;

public class ReWakeupManager implements IWakeManager {
    private Context mContext;
    public ReWakeupManager(Context context){
        mContext = context;
    }
    @Override
    public String getResourcePath(int engine) {
        return null;
    }

    @Override
    public boolean isUdtResourceReady(int engine) {
        return false;
    }

    @Override
    public boolean isFtsvResourceReady(int engine) {
        return false;
    }

    @Override
    public void loadDefaultResource() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only enabling does work; setEnabled(false) leaves the settings untouched.
        if(enabled){
            // Falls back to type 0 when the setting has never been written, so enabling then
            // stores 0 explicitly.
            int wakeup_trigger_type = 0;
            try {
                wakeup_trigger_type = VASettings.SystemSettings.getInt(mContext.getContentResolver(),
                        "hw_soundtrigger_type");
            } catch (Settings.SettingNotFoundException e) {
            }
            // Writes back the value just read, so the setting exists after enabling.
            setTriggerType(wakeup_trigger_type);
        }
    }

    @Override
    public void setTriggerType(int hw_soundtrigger_type) {
        VASettings.SystemSettings.putInt(mContext.getContentResolver(),
                "hw_soundtrigger_type", hw_soundtrigger_type);
    }

    @Override
    public void resetTriggerWords(int language) {
        // The language argument is ignored; the user-defined trigger word is overwritten with an
        // empty string.
        VASettings.OneshotSettings.putString(mContext.getContentResolver(),
                "oneshot_user_defined_trigger_word", "");
    }

    @Override
    public boolean updateReady() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
