/*
 * Shows a card with an optional icon, a title, a text and one switch, plus an optional second
 * titled switch, and reports the user's toggles through the assistant SDK. updateCardData reads
 * the first data row and fills the first column. bindSwitchStates then sets both switches from the
 * data, enables them to match the entry, attaches listeners and last reapplies any state kept in
 * the entry's property map. A toggle passes through shouldIgnoreClick, is stored in that property
 * map as "on" or "off", and is submitted as an intention action. A later bind of the same entry
 * therefore shows the user's choice rather than the original data.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.guideswtich;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Map;

public class GuideSwitchCardViewHolder extends BaseViewHolder {
    public ImageView icon;
    public TextView title1;
    public HwTextView content1;
    public HwSwitch switch1;
    public View divider;
    public LinearLayout switch2Container;
    public TextView title2;
    public HwTextView content2;
    public HwSwitch switch2;

    public GuideSwitchCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        VaLog.d("SwitchListCardViewHolder", "GuidSwitchCardViewHolder");
        // Runs in the constructor so every view field is set before any bind call.
        initViews();
    }

    private void initViews() {
        icon = itemView.findViewById(R.id.iv);
        title1 = itemView.findViewById(R.id.title1);
        content1 = itemView.findViewById(R.id.content1);
        switch1 = itemView.findViewById(R.id.switch_button1);
        divider = itemView.findViewById(R.id.lineView);
        switch2Container = itemView.findViewById(R.id.ll_switch2);
        title2 = itemView.findViewById(R.id.title2);
        content2 = itemView.findViewById(R.id.content2);
        switch2 = itemView.findViewById(R.id.switch_button2);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    /**
     * Each template field is indirect: attrList maps a slot name to a data key, and dataList maps
     * that key to the shown value. For example, attrList {"switchButtonState1": "s1"} with
     * dataList {"s1": "on"} checks switch1. Any value other than exactly "on", or a missing key,
     * leaves the switch off.
     */
    public final void bindSwitchStates(ViewEntry viewEntry, Map<String,String> attrList, Map<String,String> dataList) {
        String switchButtonState1 = attrList.get("switchButtonState1"); // 初始值
        boolean isOn1 = TextUtils.equals(dataList.get(switchButtonState1), "on");
        // On a reused holder the listener from the previous bind is still attached here, so
        // setChecked can fire it. shouldIgnoreClick drops such calls while the switch is not
        // pressed and no screen reader is on.
        switch1.setChecked(isOn1);
        // Enabled and clickable are set in both branches because holders are reused; otherwise a
        // holder last bound to a disabled entry would stay disabled.
        if (!viewEntry.isEnabled()) {
            switch1.setEnabled(false);
            switch1.setClickable(false);
        } else {
            switch1.setEnabled(true);
            switch1.setClickable(true);
        }
        // When the data value named by switch_name is "3", switch1's changes are stored and
        // reported under the literal key "switchButtonState2", not under the key that
        // switchButtonState1 names.
        if (TextUtils.equals(dataList.get(attrList.get("switch_name")),"3")){// switch_name 为 3 时监听第二个状态键
            bindSwitchListener(switch1, viewEntry, "switchButtonState2");
        }else {
            bindSwitchListener(switch1, viewEntry, switchButtonState1);
        }
        //以下为第二列
        String switchButtonState2 = attrList.get("switchButtonState2"); // 初始值
        if (!TextUtils.isEmpty(attrList.get("textView3"))) {// 配置了 textView3 时显示第二列
            // Both visibility branches are set for the same reuse reason, so a single-column card
            // never keeps a second column from an earlier bind.
            divider.setVisibility(View.VISIBLE);
            switch2Container.setVisibility(View.VISIBLE);

            String title2Value = dataList.get(attrList.get("textView3"));
            String content2Value = dataList.get(attrList.get("textView4"));
            String isOn2 = dataList.get(switchButtonState2);

            title2.setText(title2Value);
            content2.setText(content2Value);
            switch2.setChecked(TextUtils.equals(isOn2, "on"));
            if (!viewEntry.isEnabled()) {
                switch2.setEnabled(false);
                switch2.setClickable(false);
            } else {
                switch2.setEnabled(true);
                switch2.setClickable(true);
            }
            bindSwitchListener(switch2, viewEntry, switchButtonState2);
        } else {
            divider.setVisibility(View.GONE);
            switch2Container.setVisibility(View.GONE);
        }

        // Runs after the data values so that a toggle the user already made on this entry wins.
        // Keys are matched case-insensitively against the two state keys.
        if (null != viewEntry.getEntryPropertyMap()) {
            Map<String, String> newStatesMap = viewEntry.getEntryPropertyMap();
            // 只应用第一个匹配的开关状态
            for (String buttonId : newStatesMap.keySet()) {
                if (!TextUtils.isEmpty(switchButtonState1) && switchButtonState1.equalsIgnoreCase(buttonId)) {
                    boolean isOn = TextUtils.equals(newStatesMap.get(buttonId), "on");
                    switch1.setChecked(isOn);
                    return;
                } else if (!TextUtils.isEmpty(switchButtonState2) && switchButtonState2.equalsIgnoreCase(buttonId)) {
                    boolean isOn = TextUtils.equals(newStatesMap.get(buttonId), "on");
                    switch2.setChecked(isOn);
                    return;
                }
            }
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // When ViewHolderUtil reports missing card properties, the method returns at once and
        // leaves the views as they were.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }

        UiConversationCard templateCard = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = templateCard.getTemplateAttrs();
        List<Map<String,String>> bodyDataList = templateCard.getTemplateData().getDataList();
        Map<String,String> attrList = templateAttrs.getFields();
        // Missing fields or an absent or empty data list only log and keep the previous content.
        // Only the first data row is used.
        if (attrList == null || bodyDataList == null || bodyDataList.size() <= 0) {
            VaLog.d("SwitchListCardViewHolder", "bindEntry null");
            return;
        }

        Map<String,String> bodyData = bodyDataList.get(0);
        String title1Value = bodyData.get(attrList.get("textView1"));
        String content1Value = bodyData.get(attrList.get("textView2"));
        title1.setText(title1Value);
        String iconName = bodyData.get(attrList.get("imageView1"));
        content1.setText(content1Value);

        if (!TextUtils.isEmpty(attrList.get("textView3"))) {
            // 两列时修正图标宽度
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            // With a second column configured, the icon is widened to 296 dp, converted to pixels
            // for the app's display density.
            layoutParams.width = IaUtils.dpToPx(AppConfig.getAppContext(), 296.0F);
            icon.setLayoutParams(layoutParams);
        }
        // 显示/隐藏icon
        if (TextUtils.isEmpty(iconName)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            // iconName must be a decimal resource id. A non-numeric name such as "abc" parses to
            // -1, so the icon stays visible but keeps whatever image it already had.
            int iconId = IaUtils.parseIntOrDefault(iconName, -1);
            if (iconId != -1) {
                icon.setImageResource(iconId);
            }
        }
        bindSwitchStates(viewEntry, attrList,bodyData);
    }

    /**
     * Returns true for changes that must not be reported: a null button, a disabled entry, or a
     * change made while the switch is not pressed. The press check keeps setChecked calls made
     * during binding from being sent as user actions. With a screen reader on, every change passes
     * this last check.
     */
    public final boolean shouldIgnoreClick(CompoundButton buttonView, ViewEntry item) {
        if (buttonView == null) {
            return true;
        }
        if (!item.isEnabled()) {
            VaLog.debug("SwitchListCardViewHolder", "item entry not enabled");
            return true;
        }
        if (!buttonView.isPressed() && !IaUtils.isScreenReaderEnabled()) {
            VaLog.debug("SwitchListCardViewHolder", "buttonView isPressed : {}  isScreenReaderEnabled : {}",
                    buttonView.isPressed(), IaUtils.isScreenReaderEnabled());
            return true;
        }
        return false;
    }

    public final void onSwitchChanged(ViewEntry viewEntry,String switchButtonState, CompoundButton buttonView, boolean isChecked) {
        if (shouldIgnoreClick(buttonView, viewEntry)) {
            return;
        }
        Map<String, String> newStatesMap = viewEntry.getEntryPropertyMap();
        // The map is created and attached on the first toggle so the state is there for the next
        // bind of this entry.
        if (newStatesMap == null) {
            newStatesMap = new ArrayMap<>();
            viewEntry.setEntryPropertyMap(newStatesMap);
        }
        // Written before notifying, so the stored state is updated even if the submission fails.
        newStatesMap.put(switchButtonState, isChecked ? "on" : "off");
        VaLog.debug("SwitchListCardViewHolder", "click item and notifyUiManipulation");
        notifyIntentAction(viewEntry.getCardLabel(), isChecked, switchButtonState);
    }

    public final void bindSwitchListener(HwSwitch hwSwitch, ViewEntry viewEntry, String switchButtonState) {
        // The lambda captures this bind's entry and key, and setting it replaces the listener from
        // the previous bind.
        hwSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSwitchChanged(viewEntry,switchButtonState, buttonView, isChecked);
        });
    }

    public final void notifyIntentAction(String cardLabel, boolean isOn, String clickResult) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse(
                "GuidSwitchCard", cardLabel);
        // clickResult carries the state key and switch carries the new value, which is "on" or
        // "off".
        cardOperationResponse.addPayloadProperty("clickResult", clickResult);
        cardOperationResponse.addPayloadProperty("switch", isOn ? "on" : "off");
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }
}
