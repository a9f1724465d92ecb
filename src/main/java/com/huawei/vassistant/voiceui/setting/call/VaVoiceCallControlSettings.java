/*
 * Settings activity that hosts VaVoiceCallControlSettingsFragment. It checks the launching
 * intent's action to detect a launch from the sound-trigger settings, which changes the fragment's
 * one-shot mode and the title. It also requests call-related runtime permissions and passes the
 * results to whichever PermissionResultListener is registered.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;

public class VaVoiceCallControlSettings extends SettingBasePrivacyActivity implements SettingSearchInterface {
    public boolean fromSoundTrigger = false;
    public VaVoiceCallControlSettingsFragment settingsFragment;
    public PermissionResultListener permissionListener;

    /**
     * An existing fragment is reused, and setOneShotSupported runs only when one is created, so
     * fromSoundTrigger must be set before this call, as doNextAfterCreate does.
     */
    private void initView() {
        if (settingsFragment == null) {
            settingsFragment = new VaVoiceCallControlSettingsFragment();
            settingsFragment.setOneShotSupported(fromSoundTrigger);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, settingsFragment).commit();
    }

    public void requestCallPermissions() {
        // On Android Q and later, answering calls and reading phone state are requested; older
        // releases request only CALL_PHONE. Request code 1 is fixed, and the listener does not
        // check it.
        String[] permissions = new String[] {
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE
        };
        if (!PackageUtil.isAndroidQOrLater()) {
            permissions = new String[] {
                    Manifest.permission.CALL_PHONE
            };
        }
        requestPermissions(permissions,1);
    }

    public void setPermissionListener(PermissionResultListener permissionListener) {
        // Holds one listener; a later call replaces the earlier one.
        this.permissionListener = permissionListener;
    }


    @Override
    public void doNextAfterCreate() {
        // 判断是否来自于唤醒显示设置页的，来源不同，显示内容和跳转内容不同
        Intent intent = getIntent();
        // Only an exact match of the sound-trigger action switches the screen into sound-trigger
        // mode; a null intent or any other action leaves it off.
        if (intent != null && !TextUtils.isEmpty(intent.getAction()) &&
                TextUtils.equals(intent.getAction(), "com.huawei.vassistant.action.SOUND_TRIGGER_SETTINGS")) {
            fromSoundTrigger = true;
        }
        // 取消半透明状态栏和导航栏，由窗口绘制系统栏背景
        Window window = getWindow();
        // Clears the translucent status and navigation bar flags so the window draws the system
        // bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public Intent getParentActivityIntent() {
        // Up navigation always goes to the assistant's main preference screen, whatever screen
        // opened this one.
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.debug("VAVoiceCallControlSettings", "onCreate ...... ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        VaLog.debug("VAVoiceCallControlSettings", "onResume");
        super.onResume();
    }

    @Override
    public String getSearchProviderAction() {
        return "com.huawei.vassistant.action.VOICE_CALL_CONTROL_SETTINGS";
    }

    @Override
    public int getTitleId() {
        // The older voice-control title is used only for a sound-trigger launch on EMUI SDK below
        // 21.
        if (fromSoundTrigger && RomVersionUtil.isEmuiSdkBelow21()) {
            return R.string.voice_control_settings_title;
        } else {
            return R.string.voice_call_control_settings_title;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first; if no listener is registered, the results are dropped.
        if (permissionListener != null) {
            permissionListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
