/*
 * Builds the "my" settings list from the my_set XML and re-decides on every resume which entries
 * are shown, by child-mode availability, a system property, region support and whether this is the
 * Xiaoyi app. Each shown entry gets a multi-click listener that opens its screen only when process
 * receives success. The scene entry can also show a tip bubble held in tipsPopupWindow; its
 * dismiss listener clears the field, and a confirmed flag kept through DuoLaUtil stops it
 * reappearing until a configuration change resets it.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.HistoryActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.setting.instruction.MySkillActivity;

import java.util.Map;

/**
 * 介绍：我的界面
 */
public class VassistantMyPreferenceFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    /**
     * Host activity captured in onCreate and used by the click listeners and the bubble inflater;
     * it is null until onCreate runs.
     */
    public Activity activity = null;

    public BasePreference myScenePreference;

    public BasePreference historyPreference;

    public BasePreference instructionManagerPreference;

    public BasePreference profilePreference;

    /**
     * The tip bubble while it is being built or is showing, and null otherwise; null is also what
     * allows a new bubble to be built.
     */
    public PopupWindow tipsPopupWindow;

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("VassistantMyPreferenceFragment", "onResume");
        // initView runs on every resume, so listeners are reattached and entries rechecked each
        // time the page returns to the front.
        initView();
    }

    /**
     * The scene and instruction categories are kept mutually exclusive: true shows the scene
     * category and hides the instruction one, false does the opposite, and a key that is missing
     * or not a category is left alone.
     */
    public final void updateCategoryVisibility(boolean myScene) {
        Preference preferenceCategory =  findPreference("voice_my_scene_category");
        if (preferenceCategory instanceof PreferenceCategory) {
            preferenceCategory.setVisible(myScene);
        }
        preferenceCategory =  findPreference("voice_instruction_manager_regroup_category");
        if (preferenceCategory instanceof PreferenceCategory) {
            preferenceCategory.setVisible(!myScene);
        }
    }

    private void initView() {
        // In child mode only the scene entry is wired; otherwise any open tip bubble is closed,
        // since the scene category it points at is now hidden.
        if (IaUtils.isChildModeAvailable()) {
            setupMyScenePreference();
            updateCategoryVisibility(true);
        } else {
            updateCategoryVisibility(false);
            if (tipsPopupWindow != null) {
                tipsPopupWindow.dismiss();
            }
            // The instruction entry is kept only when this system property reads true, which is
            // also the value assumed when it is unset.
            if (SystemPropertiesEx.getBoolean("ro.assistant.hwcommonasr", true)) {
                setupInstructionManagerPreference();
            } else {
                PreferenceUtil.removePreference(findPreference("voice_instruction_manager_regroup"));
            }
        }
        setupProfilePreference();

        if (!FeatureCustUtil.isXiaoyiApp) {
            setupHistoryPreference();
        } else {
            PreferenceUtil.removePreference(findPreference("history_conversations"));
            PreferenceUtil.removePreference(findPreference("history_conversations_description"));
        }

        // Without region support the instruction entry is removed, even if it was wired above.
        if (!PropertyUtil.isSupportRegionFeature()) {
            VaLog.debug("VassistantMyPreferenceFragment", "not support my skill");
            PreferenceUtil.removePreference(findPreference("voice_instruction_manager_regroup"));
        }
    }

    public final void setupHistoryPreference() {
        Preference historyPrefer = findPreference("history_conversations");
        if (historyPrefer instanceof BasePreference) {
            historyPreference = (BasePreference) historyPrefer;
            historyPreference.setSecondaryDecorate(View.GONE);
            // The multi-click listener calls process with a success flag, and only on success is
            // the history screen opened and the state change reported.
            Preference.OnPreferenceClickListener onPreferenceClickListener =
                    new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            if (isSuccess) {
                                Intent intent = new Intent(activity, HistoryActivity.class);
                                ActivityUtil.startActivityWithAnimation(activity, intent);
                                OtherOperationReport.reportStateChange("2",
                                        "41", "");
                            }
                        }
                    };
            historyPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        }
    }

    public final void setupInstructionManagerPreference() {
        Preference voiceSettingPrefer = findPreference("voice_instruction_manager_regroup");
        if (voiceSettingPrefer instanceof BasePreference) {
            instructionManagerPreference = (BasePreference) voiceSettingPrefer;
            instructionManagerPreference.setSecondaryDecorate(View.GONE);
            Preference.OnPreferenceClickListener onPreferenceClickListener =
                    new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            if (isSuccess) {
                                // The report is sent before the skill screen starts, and only for
                                // a successful click.
                                ReportUtils.reportByType(65800);
                                Intent intent = new Intent(activity, MySkillActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ActivityUtil.startActivityWithAnimation(activity, intent);
                            }
                        }
                    };
            instructionManagerPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        }
    }

    public final void setupMyScenePreference() {
        Preference myScenePrefer = findPreference("voice_my_scene");
        if (myScenePrefer instanceof BasePreference) {
            myScenePreference = (BasePreference) myScenePrefer;
            myScenePreference.setSecondaryDecorate(View.GONE);
            Preference.OnPreferenceClickListener onPreferenceClickListener =
                new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        VaLog.debug("VassistantMyPreferenceFragment",
                            "onPreferenceClickSceneLinkage : isSuccess {}", isSuccess);
                        if (isSuccess) {
                            reportSceneExposure();
                            HiScenarioUtil.jumpToMyScene(getActivity());
                        }
                    }
                };
            myScenePreference.setOnPreferenceClickListener(onPreferenceClickListener);
            // Each time the scene item reports itself shown, it passes its parent layout and
            // anchor view so the tip bubble can be placed under it.
            myScenePreference.setOnItemShowListener((parentLayout, anchorView) -> {
                showVoiceCallControlBubble(parentLayout, anchorView);
            });
        }
    }

    public final void showVoiceCallControlBubble (View parentLayout, View anchorView) {
        VaLog.debug("VassistantMyPreferenceFragment", "showVoiceCallControlBubble");
        // Once the tip is marked confirmed, no bubble is built; within this class only
        // onConfigurationChanged clears that flag again.
        if (DuoLaUtil.isMySceneTipConfirmed()) {
            return;
        }
        VaLog.debug("VassistantMyPreferenceFragment", "isAlreadyShowMySceneTips");
        LayoutInflater inflater =
            LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.scene_pop_up_layout, null);
        int[] pos = new int[2] ;
        // The anchor's window position places the bubble, whose arrow sits 16dp from the start
        // edge and points up at the item.
        anchorView.getLocationInWindow(pos);
        HwBubbleLayout bubbleLayout = (HwBubbleLayout) contentView.findViewById(R.id.bubble_layout);
        bubbleLayout.setArrowPositionCenter(false);
        bubbleLayout.setArrowPosition(IaUtils.dpToPx(AppConfig.getAppContext(), 16));
        bubbleLayout.setArrowStartLocation(1);
        bubbleLayout.setArrowDirection(HwBubbleLayout.ArrowDirection.TOP);
        // A bubble is built only when none exists; the field is cleared again by the dismiss
        // listener or by a failed show.
        if (tipsPopupWindow == null) {
            // 设置可以获取集点
            tipsPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsPopupWindow.setOutsideTouchable(true);
            tipsPopupWindow.setFocusable(true);
            // The width is three quarters of the parent width less 24dp, divided before
            // multiplying: a 1080px parent with 24dp at 72px gives (1080 - 72) / 4 * 3 = 756px.
            int width = (parentLayout.getWidth() - IaUtils.dpToPx(AppConfig.getAppContext(), 24)) / 4 * 3;
            tipsPopupWindow.setWidth(width);
            tipsPopupWindow.setHeight(-2);
            TextView tipName = tipsPopupWindow.getContentView().findViewById(R.id.tips_know_tv);
            tipName.setOnClickListener(v -> dismissTipsPopup(v));
            try {
                // The bubble is shown with gravity 0 at the anchor's left edge, 8dp below its
                // bottom: an anchor at y=400 that is 150px tall, with 8dp at 24px, puts the bubble
                // top at 574.
                tipsPopupWindow.showAtLocation(parentLayout, 0,
                    pos[0], pos[1] + anchorView.getHeight()
                        + IaUtils.dpToPx(AppConfig.getAppContext(), 8));
            } catch (RuntimeException e) {
                VaLog.error("VassistantMyPreferenceFragment", "showAtLocation Exception");
                // If showing throws, the half-built popup is dropped and the tip stays
                // unconfirmed, so a later item show can try again.
                tipsPopupWindow = null;
                return;
            }
            // The dismiss listener is attached only after a successful show and the confirmed flag
            // is set last, so a failed show never counts as seen.
            tipsPopupWindow.setOnDismissListener(() -> clearTipsPopup());
            DuoLaUtil.setMySceneTipConfirmed(true);
        }
    }

    public final void dismissTipsPopup(View e) {
        // Dismissing fires the dismiss listener set in showVoiceCallControlBubble, which clears
        // tipsPopupWindow.
        tipsPopupWindow.dismiss();
    }

    public final void clearTipsPopup() {
        if (tipsPopupWindow != null) {
            this.tipsPopupWindow = null;
        }
    }

    public final void setupProfilePreference() {
        Preference userProfile = findPreference("profile_user");
        if (userProfile instanceof BasePreference) {
            profilePreference = (BasePreference) userProfile;
            int titleId = PropertyUtil.isHonorBrand() ? R.string.profile_yoyo_user :
                    R.string.profile_user;
            profilePreference.setTitle(titleId);
            profilePreference.setSecondaryDecorate(View.GONE);
            Preference.OnPreferenceClickListener onPreferenceClickListener =
                    new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.debug("VassistantMyPreferenceFragment", "startProfileActivity");
                            if (isSuccess) {
                                ProfileUtil.startProfileSettingUI(activity);
                            }
                            // Unlike the other entries, the state change here is reported on every
                            // process call, whether or not the click succeeded.
                            OtherOperationReport.reportStateChange("2",
                                    "57", "");
                        }
                    };
            profilePreference.setOnPreferenceClickListener(onPreferenceClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d("VassistantMyPreferenceFragment", "onCreate");
        // Set before onResume runs initView, so the listeners built there receive the host
        // activity rather than null.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-open bubble so it does not outlive the fragment.
        if (tipsPopupWindow != null) {
            tipsPopupWindow.dismiss();
        }
        VaLog.d("VassistantMyPreferenceFragment", "onDestroy()");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.my_set);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // With no item animator, entries hidden or removed by initView on each resume change
        // without animation.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Rejects every change on any preference this listener is attached to, so no value is
        // saved through it.
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A showing bubble would stay at its old position, so it is closed, the tip flag is reset
        // and the scene entry is rewired. This lets the bubble be shown again at the new layout
        // the next time the item reports itself shown.
        if (tipsPopupWindow != null) {
            tipsPopupWindow.dismiss();
            DuoLaUtil.setMySceneTipConfirmed(false);
            setupMyScenePreference();
        }
    }

    public final void reportSceneExposure() {
        // Sends event 65968 with from and type fields, just before the jump to the scene screen on
        // a successful click.
        Map<String, String> reportContent = new ArrayMap<>();
        reportContent.put("from", "2");
        reportContent.put("type", "46");
        ReportUtils.reportWithMap(65968, reportContent);
    }
}
