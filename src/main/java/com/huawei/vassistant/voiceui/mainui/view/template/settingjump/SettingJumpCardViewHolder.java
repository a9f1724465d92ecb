/*
 * Shows a card with one line of text under a fixed "settings" title. On tap, it asks the
 * SettingAdapter service to turn the entry's intent name into a jump intent, and when one comes
 * back it posts an event to leave half-screen mode and launches the jump. Binding and jumping work
 * only when the holder's entry is a SettingJumpViewEntry; with any other entry type, the text
 * stays unbound and taps do nothing.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.settingjump;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Optional;

/**
 * 设置子页控制
 *
 */

public class SettingJumpCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SettingJumpCardViewHolder";
    public TextView textView;
    public View cardView;

    public SettingJumpCardViewHolder(@NonNull View itemView, int templateId) {
        super(itemView, templateId);
        initViews();
    }

    /**
     * Taps on a disabled entry are logged and ignored, and no operation record type is set for
     * them.
     */
    private void onClick(View view) {
        if (!cardEntry.isEnabled()) {
            VaLog.d(TAG, "click entry which is disable");
            return;
        }
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        performJump();
    }

    private void initViews() {
        textView = itemView.findViewById(R.id.textView1);
        cardView = itemView.findViewById(R.id.seekbar_card);
        ViewUtil.applyCardBackground(cardView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        cardView.setOnClickListener(this::onClick);
    }

    @Override
    public String getCardLabel() {
        return cardEntry.getTemplateName();
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Text comes from the holder's cardEntry, while the enabled check uses the entry passed
        // in. Only a disabled entry triggers setItemViewDisable; an enabled one leaves the view's
        // state as it is.
        getSettingEntry().ifPresent(this::bindEntry);
        if (!viewEntry.isEnabled()) {
            setItemViewDisable(false);
        }
    }

    public final Optional<SettingJumpViewEntry> getSettingEntry() {
        if (cardEntry instanceof SettingJumpViewEntry) {
            return Optional.of((SettingJumpViewEntry) cardEntry);
        } else {
            return Optional.empty();
        }
    }

    public final void bindEntry(SettingJumpViewEntry settingJumpViewEntry) {
        // 设置跳转没有标题，这里把标题置为“设置”。
        ViewHolderUtil.bindCardTitles(itemView, AppConfig.getAppContext()
                        .getString(com.huawei.vassistant.phonebase.R.string.skill_setting_title),
                "icon_settings");
        textView.setText(settingJumpViewEntry.getText());
        textView.setTextColor(context.getColor(R.color.emui_color_text_primary));
    }

    public final void performJump() {
        getSettingEntry().ifPresent(this::jumpToSetting);
    }

    /**
     * The Setting carries only the intent name. The adapter is initialised with it and given this
     * holder's callback. The response returned by processSetting is handled right away, along with
     * whatever the callback delivers.
     */
    public final void jumpToSetting(SettingJumpViewEntry entry) {
        Setting setting = new Setting();
        setting.setIntentName(entry.getIntentname());
        SettingAdapter adapter = VoiceRouter.createService(SettingAdapter.class);
        adapter.init(setting);
        adapter.setCallback(this::onSettingResponse);
        ActionResponse actionResponse = adapter.processSetting(setting);
        onSettingResponse(actionResponse);
    }

    public final void onSettingResponse(ActionResponse response) {
        // A missing response or a response without a jump intent ends here, so the UI stays in
        // half-screen mode and nothing is launched.
        if (response == null || null == response.getJumpIntent()) {
            return;
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        // Obtains the adapter from the router again rather than keeping the one used in
        // jumpToSetting.
        VoiceRouter.createService(SettingAdapter.class).jump(response.getJumpIntent());
    }
}
