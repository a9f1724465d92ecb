/*
 * Wires two entries of the voice settings fragment. The "my_manager" entry opens the profile page.
 * The "tone_manager" entry shows the current agent voice as its summary and opens the sound
 * selection page. Both click handlers are VoiceSettingMultiClickListener subclasses whose process
 * callback launches its page only when isSuccess is true. initTone also registers a message bus
 * listener that refreshes the tone summary on UPDATE_VOICE_TONE_UI, and onDestroy removes it, so
 * the summary only updates between those two calls.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;
import com.huawei.vassistant.voiceui.setting.profile.VassistantMyPreferenceActivity;

public class VoicePreference extends BaseVoicePreference {
    private static final String TAG = "VoicePreference";

    /**
     * Set only by initTone when the "tone_manager" preference is a BasePreference; it stays null
     * otherwise, which is why the bus listener checks it.
     */
    private BasePreference tonePref;

    /**
     * Kept as one field so the instance registered in initTone is the same one unregistered in
     * onDestroy.
     */
    private VaEventListener toneListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {
            if (vaMessage.getEvent() == PhoneEvent.UPDATE_VOICE_TONE_UI) {
                if (tonePref != null) {
                    // On a bus update the summary comes from ToneUtils.getDefaultAgentName, while
                    // initTone reads it from AgentSoundModel.
                    tonePref.setSummary(ToneUtils.getDefaultAgentName());
                }
            }
        }
    };

    public VoicePreference(@NonNull VaAssistantPreferenceFragment fragment) {
        super(fragment);
    }

    @Override
    public void initMy() {
        Preference myManager = iaPreferenceFragment.findPreference("my_manager");
        if (myManager instanceof BasePreference) {
            BasePreference imprManager = (BasePreference) myManager;
            // The profile entry hides its secondary decoration; the tone entry below shows it.
            imprManager.setSecondaryDecorate(View.GONE);
            imprManager.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.debug(TAG, "startMyActivity");
                    if (isSuccess) {
                        Intent intent = new Intent(activity, VassistantMyPreferenceActivity.class);
                        AmsUtil.startActivitySafely(activity, intent);
                    }
                    // Reported on every processed click, whether or not the profile page was
                    // started.
                    OtherOperationReport.reportStateChange("2", "47", "");
                }
            });
        }
    }

    /**
     * 进入音色选择页面
     */
    @Override
    public void initTone() {
        Preference toneManager = this.iaPreferenceFragment.findPreference("tone_manager");
        if (toneManager instanceof BasePreference) {
            tonePref = (BasePreference) toneManager;
            tonePref.setSecondaryDecorate(View.VISIBLE);
            // Looks up the selected sound for agent id "1", the same id passed as the agentId
            // extra below; a null result leaves an empty summary.
            AgentTtsSoundInfo Selected =
                    new AgentSoundModel().getCurrentSelectItem("1");
            tonePref.setSummary(Selected == null ? "" : Selected.getDisplayName());

            VoiceSettingMultiClickListener toneSelectListener =
                    new VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.debug(TAG, "startToneActivity");
                            if (isSuccess) {
                                // The flag is stored in MemoryCache before the launch, so it is
                                // already set when the sound page opens.
                                MemoryCache.put("tone_activity_is_show", Boolean.TRUE);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The target is named by a class-name string and the package is
                                // set explicitly, so no compile-time reference to that activity is
                                // needed.
                                intent.setClassName(activity,
                                        "com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSoundActivity");
                                intent.putExtra("from","xiaoyi");
                                intent.putExtra("agentId","1");
                                intent.setPackage("com.huawei.vassistant");
                                ActivityUtil.startActivityCancelSplit(activity,intent);
                            }
                        }
                    };
            tonePref.setOnPreferenceClickListener(toneSelectListener);
            // Registered only on this path, after the click listener is attached, so updates are
            // delivered only when tonePref is set.
            VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, toneListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance after the base class has done its own cleanup.
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, toneListener);
    }
}
