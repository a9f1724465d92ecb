/*
 * Backs a list of switch rows for a switch-list card. Each row's texts and switch state come from
 * one row map in the template data, read through the template's field map, which names the row key
 * that feeds each view. getView inflates or recycles a row, and bindView fills it by running
 * bindTexts, bindSwitch, the saved-toggle override and bindSwitchListener in that order. A row
 * click or a user toggle builds a CardOperationResponse from the row's values plus the card-level
 * data map and submits it to AppManager.SDK. Toggles are also saved in the card entry's property
 * map, keyed by zero-based position, so later binds show them; updateData swaps in new card data
 * and refresh rebinds the rows.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SwitchListAdapter extends BaseAdapter {
    private static final String TAG = "SwitchListAdapter";
    private static final String TEXT_VIEW_1 = "textView1";
    private static final String SWITCH_BUTTON = "switchbutton";
    private static final String TEXT_VIEW_2 = "textView2";
    private static final String TEXT_VIEW_3 = "textView3";
    private static final String SWITCH_ON = "on";
    private static final String SWITCH_OFF = "off";
    private static final String DATA_SPLIT = ",";
    private static final String TEXT_VIEW_5 = "textView5";
    public final Context context;
    /**
     * One map per row, in display order; a row's position is its index here.
     */
    public List<Map<String, String>> dataList;
    public final boolean needShowIndex;
    /**
     * Maps template slot names to row-map keys: with fields {"textView1": "name"} and row {"name":
     * "Bluetooth"}, text1 shows "Bluetooth".
     */
    public Map<String, String> fields;
    public ViewEntry cardEntry;
    /**
     * Card-level values that notifyUiManipulation appends to the payload of every row operation.
     */
    public Map<String, String> dataMap;
    /**
     * Read once at construction and used only by refresh; the switch listener checks the screen
     * reader state again on each change.
     */
    public boolean isScreenReaderEnabled = false;
    /**
     * Scratch flags that each bindTexts call overwrites for the row it binds;
     * applySecondaryTextColor reads them, so it only holds for the row most recently bound.
     */
    public boolean hasTitle;
    public boolean hasText2;
    public boolean hasText3;

    public SwitchListAdapter(Context context, ViewEntry cardEntry, UiConversationCard.TemplateData templateData,
            UiConversationCard.TemplateAttrs templateAttrs, boolean needShowIndex) {
        this.context = context;
        this.cardEntry = cardEntry;
        dataList = templateData.getDataList();
        fields = templateAttrs.getFields();
        dataMap = templateData.getDataMap();
        this.needShowIndex = needShowIndex;
        isScreenReaderEnabled = IaUtils.isScreenReaderEnabled();
    }

    @Override
    public Optional<Map<String, String>> getItem(int position) {
        // Any index outside 0..size-1 gives an empty Optional, as does a null row, so callers skip
        // the row instead of failing.
        if (position < 0 || position > dataList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        // A new row is inflated and its view lookups are cached in the tag; a recycled row reuses
        // that holder.
        if (null == convertView) {
            LayoutInflater mInflater = VoiceUiUtil.getEmuiInflater(context);
            view = mInflater.inflate(R.layout.va_listitem_switchlist, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            Object obj = convertView.getTag();
            if (obj instanceof ViewHolder) {
                viewHolder = (ViewHolder) obj;
            }
        }
        // A recycled view whose tag is not a ViewHolder is returned as it is, without binding.
        if (viewHolder != null) {
            bindView(viewHolder, position);
        }
        return view;
    }

    /**
     * Cards with either of these labels act even when the entry is disabled: clicks go through and
     * switches stay enabled.
     */
    public final boolean isCommonSetting() {
        return "CommonSetting".equals(cardEntry.getCardLabel()) ||
                "switchsetting".equals(cardEntry.getCardLabel());
    }

    /**
     * Adds a comma after every non-empty part, so ("Wi-Fi", "", "On") gives "Wi-Fi,On," with the
     * empty part dropped and a trailing comma kept.
     */
    public final String joinNonEmpty(CharSequence... cs) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence c : cs) {
            if (!TextUtils.isEmpty(c)) {
                sb.append(c);
                sb.append(DATA_SPLIT);
            }
        }
        return sb.toString();
    }

    public final void onItemClick(int position, ViewHolder viewHolder, View view) {
        // An expired history card is handled by HistoryCardUtil and sends nothing.
        if (HistoryCardUtil.handleExpiredCard(cardEntry)) {
            return;
        }
        if (!cardEntry.isEnabled() && !isCommonSetting()) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        // A row click does not toggle the switch; it reports the switch's current state, with
        // "item" as the touch area.
        notifyUiManipulation(cardEntry.getCardLabel(), position, viewHolder.switchButton.isChecked(), "item");
    }

    public final void notifyUiManipulation(String operation, int position, boolean isChecked, String touchArea) {
        // Stops without submitting when the position has no row.
        Optional<Map<String, String>> dataValMapOp = getItem(position);
        if (!dataValMapOp.isPresent()) {
            VaLog.warn(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse mCardOperationResponse =
                new CardOperationResponse("SwitchListCard", operation);
        // The reported index is one-based: position 0 is sent as item 1.
        mCardOperationResponse.addListItemIndex(position + 1);
        mCardOperationResponse.addPayloadProperty("clickResult", touchArea);
        Iterator iterator = dataValMapOp.get().entrySet().iterator();
        // Without a field map the key is "", which matches no row key unless a row holds one, so
        // all values are copied as they are.
        String switchButton = (fields != null) ? fields.get(SWITCH_BUTTON) : "";
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // The switch's own value is replaced by "on" or "off" from isChecked, so the payload
            // shows the new state and not the row's stored value.
            if (TextUtils.equals((String) entry.getKey(), switchButton)) {
                String switchStatus = isChecked ? SWITCH_ON : SWITCH_OFF;
                mCardOperationResponse.addPayloadProperty((String) entry.getKey(), switchStatus);
            } else {
                mCardOperationResponse.addPayloadProperty((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // Card-level values follow the row's values in the payload, then the card id.
        if (!CollectionUtil.isEmpty(dataMap)) {
            dataMap.forEach(mCardOperationResponse::addPayloadProperty);
        }
        mCardOperationResponse.addPayloadProperty("cardId", cardEntry.getCardId());
        AppManager.SDK.submitIntentionAction(mCardOperationResponse);
    }

    /**
     * Replaces the card entry and its template data.
     *
     * @param viewEntry     当前卡片数据
     * @param templateData  卡片数据
     * @param templateAttrs 卡片属性
     */
    public void updateData(ViewEntry viewEntry, UiConversationCard.TemplateData templateData,
            UiConversationCard.TemplateAttrs templateAttrs) {
        // Only the data changes; needShowIndex, set in the constructor, stays as it was.
        cardEntry = viewEntry;
        dataList = templateData.getDataList();
        fields = templateAttrs.getFields();
        dataMap = templateData.getDataMap();
    }

    public final void applySecondaryTextColor(ViewHolder viewHolder) {
        // Only when a row has all three texts is text3 turned back from the primary color that
        // bindTexts gave it to the secondary color.
        if (hasTitle && hasText2 && hasText3) {
            setTextColorAttr(viewHolder.text3, android.R.attr.textColorSecondary);
        }
    }

    public final void bindView(final ViewHolder viewHolder, final int position) {
        // The index shown is one-based; without indexes the left text is removed from the layout.
        if (needShowIndex) {
            viewHolder.leftText.setText(String.valueOf(position + 1));
        } else {
            viewHolder.leftText.setVisibility(View.GONE);
        }
        bindTexts(viewHolder, position);
        bindSwitch(viewHolder, position);
        // Toggles saved in the entry's property map under the zero-based position override the row
        // data: after switching position 1 on, the key "1" maps to "on" and the switch shows on
        // even if the row says "off".
        if (cardEntry.getEntryPropertyMap() != null) {
            Map<String, String> propertyMap = cardEntry.getEntryPropertyMap();
            String index = String.valueOf(position);
            for (String key : propertyMap.keySet()) {
                if (index.equalsIgnoreCase(key)) {
                    viewHolder.switchButton.setChecked(TextUtils.equals(propertyMap.get(key), SWITCH_ON));
                    break;
                }
            }
        }
        // Clears the start and end padding of the text block while keeping its top and bottom
        // padding.
        View threeLinesLayout = viewHolder.threeLinesLayout;
        threeLinesLayout.setPadding(0, threeLinesLayout.getPaddingTop(), 0, threeLinesLayout.getPaddingBottom());
        // Passes the row count and position so ActivityUtil sets the bottom divider's visibility
        // for this row.
        ActivityUtil.setLineViewVisibility(viewHolder.bottomLineView, dataList.size(), position);
        // The listener is attached only now: bindSwitch removed the old one first, so the
        // setChecked calls above notify nothing.
        bindSwitchListener(viewHolder, position);
        viewHolder.itemView.setOnClickListener((viewItem) -> onItemClick(position, viewHolder, viewItem));
        // The content description joins the three texts with commas for accessibility services,
        // including texts left over in views hidden for this row.
        viewHolder.lineItemLayout.setContentDescription(
                joinNonEmpty(viewHolder.text1.getText(),
                        viewHolder.text2.getText(), viewHolder.text3.getText()));
    }

    public final void bindTexts(ViewHolder viewHolder, int position) {
        Optional<Map<String, String>> dataValMapOptional = getItem(position);
        // With no row or no field map the texts, row height and styles keep whatever a recycled
        // view last showed.
        if (!dataValMapOptional.isPresent() || fields == null) {
            VaLog.warn(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        String textData1 = dataValMapOptional.get().get(fields.get(TEXT_VIEW_1));
        if (!TextUtils.isEmpty(textData1)) {
            viewHolder.text1.setText(textData1);
            viewHolder.text1.setVisibility(View.VISIBLE);
            hasTitle = true;
        } else {
            viewHolder.text1.setVisibility(View.GONE);
            hasTitle = false;
        }
        String textData2 = dataValMapOptional.get().get(fields.get(TEXT_VIEW_2));
        if (!TextUtils.isEmpty(textData2)) {
            viewHolder.text2.setText(textData2);
            viewHolder.text2.setVisibility(View.VISIBLE);
            hasText2 = true;
        } else {
            viewHolder.text2.setVisibility(View.GONE);
            hasText2 = false;
        }
        String textData3 = dataValMapOptional.get().get(fields.get(TEXT_VIEW_3));
        if (!TextUtils.isEmpty(textData3)) {
            viewHolder.text3.setText(textData3);
            viewHolder.text3.setVisibility(View.VISIBLE);
            // Set to primary here; applySecondaryTextColor switches it to secondary when title and
            // text2 are also present.
            setTextColorAttr(viewHolder.text3, android.R.attr.textColorPrimary);
            hasText3 = true;
        } else {
            viewHolder.text3.setVisibility(View.GONE);
            hasText3 = false;
        }
        String textData5 = dataValMapOptional.get().get(fields.get(TEXT_VIEW_5));
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Rows with a fifth text grow to fit it; other rows get the fixed cs_72_dp height.
        if (!TextUtils.isEmpty(textData5)) {
            viewHolder.text5.setText(textData5);
            viewHolder.text5.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            viewHolder.text5.setVisibility(View.GONE);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.cs_72_dp);
        }
        applySecondaryTextColor(viewHolder);
        // A row whose only text is text2 gets the single-line content style scaled with a limit of
        // 1.3; every other row gets text2 at 30 sp.
        if (!hasTitle && hasText2 && !hasText3) {
            viewHolder.text2.setTextAppearance(R.style.SingleLineContentTextStyle);
            SuperFontSizeUtil.scaleTextSizeFromRes(viewHolder.text2, R.dimen.emui_text_size_body1, 1.3F);
        } else {
            viewHolder.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
        }
    }

    public final void setTextColorAttr(TextView textView, int attrResId) {
        if (textView == null) {
            return;
        }
        // The color comes from resolving the theme attribute through EmuiService, passing 0 as the
        // third argument.
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        textView.setTextColor(emuiService.resolveColor(textView.getContext(), attrResId, 0));
    }

    public final void bindSwitch(final ViewHolder viewHolder, int position) {
        // Removing the listener first keeps the setChecked calls below from sending an operation
        // for the old row's listener.
        viewHolder.switchButton.setOnCheckedChangeListener(null);
        Optional<Map<String, String>> dataValMapOptional = getItem(position);
        if (!dataValMapOptional.isPresent()) {
            VaLog.warn(TAG, "setSwitchButton dataValMap is null");
            return;
        }
        String switchButton = (fields != null) ? fields.get(SWITCH_BUTTON) : "";
        if (TextUtils.equals(dataValMapOptional.get().get(switchButton), SWITCH_ON)) {
            viewHolder.switchButton.setChecked(true);
        } else {
            viewHolder.switchButton.setChecked(false);
        }
        // Enabling is decided in order: common-setting cards are always enabled, then a disabled
        // entry disables every switch, then a row whose "switch_enable" value is "off" disables
        // its own switch, else enabled.
        if (isCommonSetting()) {
            setSwitchEnabled(viewHolder.switchButton, true);
        } else if (!cardEntry.isEnabled()) {
            VaLog.debug(TAG, "item entry not enabled");
            setSwitchEnabled(viewHolder.switchButton, false);
        } else if (TextUtils.equals(dataValMapOptional.get().get("switch_enable"), SWITCH_OFF)) {
            setSwitchEnabled(viewHolder.switchButton, false);
        } else {
            setSwitchEnabled(viewHolder.switchButton, true);
        }
    }

    public final void bindSwitchListener(ViewHolder viewHolder, final int position) {
        viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (buttonView == null) {
                    return;
                }
                // Same gate as onItemClick: a disabled entry ignores toggles unless it is a
                // common-setting card.
                if (!cardEntry.isEnabled() && !isCommonSetting()) {
                    VaLog.debug(TAG, "item entry not enabled");
                    return;
                }
                // Changes made without a press, such as the setChecked calls during binding, are
                // dropped unless a screen reader is on.
                if (!buttonView.isPressed() && !IaUtils.isScreenReaderEnabled()) {
                    VaLog.debug(TAG, "buttonView isPressed : {}  isScreenReaderEnabled : {}",
                            buttonView.isPressed(), IaUtils.isScreenReaderEnabled());
                    return;
                }
                Map<String, String> propertyMap = cardEntry.getEntryPropertyMap();
                // The entry gets a map on first toggle so that bindView can restore the state for
                // this position later.
                if (propertyMap == null) {
                    propertyMap = new ArrayMap();
                    cardEntry.setEntryPropertyMap(propertyMap);
                }
                String status = isChecked ? SWITCH_ON : SWITCH_OFF;
                propertyMap.put(String.valueOf(position), status);
                VaLog.debug(TAG, "click item and notifyUiManipulation");
                // The operation is posted to the main handler to run 30 ms later, with the touch
                // area set to the switch's field name instead of "item".
                AppExecutors.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonOperationReport.setRecordType(cardEntry.getViewType());
                        String switchButton = (fields != null) ? fields.get(SWITCH_BUTTON) : "";
                        notifyUiManipulation(cardEntry.getCardLabel(), position, isChecked, switchButton);
                    }
                }, 30L);
            }
        });
    }

    public void refresh(TouchListView listPanel) {
        if (listPanel == null) {
            return;
        }
        // With the screen reader on, the existing child views are rebound in place instead of
        // being recreated. The first visible position plus child index i is used as the data
        // position, and children beyond the data size are left as they are.
        if (isScreenReaderEnabled) {
            int childCount = listPanel.getChildCount();
            int firstPosition = listPanel.getFirstVisiblePosition();
            for (int i = 0; i < childCount; i++) {
                View child = listPanel.getChildAt(i);
                if (child != null) {
                    // 根据子元素重新设置数据和绑定监听器
                    ViewHolder viewHolder = new ViewHolder(child);
                    int position = firstPosition + i;
                    if (dataList != null && position < dataList.size()) {
                        bindView(viewHolder, position);
                    }
                }
            }
        } else {
            // Without a screen reader the list rebuilds its rows through getView.
            notifyDataSetChanged();
        }
    }

    public final void setSwitchEnabled(Switch view, boolean enabled) {
        // Enabled and clickable change together so a disabled switch also ignores clicks.
        view.setEnabled(enabled);
        view.setClickable(enabled);
    }

    /**
     * Caches the row's view lookups once per inflated row so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final TextView text5;
        public final LinearLayout itemLayout;
        public final LinearLayout lineItemLayout;
        public final Switch switchButton;
        public final View threeLinesLayout;
        public final View itemView;
        public final View bottomLineView;
        public final TextView leftText;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            leftText = itemView.findViewById(R.id.left_tv);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            text5 = itemView.findViewById(R.id.text5);
            itemLayout = itemView.findViewById(R.id.item);
            lineItemLayout = itemView.findViewById(R.id.line_item);
            threeLinesLayout = itemView.findViewById(R.id.threelines_layout);
            bottomLineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            switchButton = itemView.findViewById(R.id.switch_button);
            // Applies the font-size utility with a limit of 1.3 to the five text views when the
            // holder is created.
            SuperFontSizeUtil.setTextSizeForViews(1.3F, leftText, text1, text2, text3,
                    text5);
        }
    }
}
