/*
 * Turns a card's list data into rows of a ListView and reports row and icon taps back to the
 * assistant SDK. Each datum is a map. The `fields` map turns logical slots such as "textView1",
 * "textView2", "textTag" and "callType" into keys of that datum. `templateAttrs` controls the
 * index column, the icon drawables and the image click values. getView reuses row views through
 * ViewHolder tags and calls bindHolder, which runs the text, button, colour, divider and click
 * bindings in turn. The shared ViewEntry carries the enabled flag and the selected "index", so a
 * tap disables further taps and the chosen row stays highlighted when rows are rebound.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Package-private base adapter. Its template name can be overridden, and its binding steps are
 * final so subclasses keep the same row behaviour.
 */
class TextSelectListAdapter extends BaseAdapter {

    /**
     * Maps logical slot names to keys in each data map. The binders look up
     * `dataMap.get(fields.get(slot))`, so a slot missing from `fields` reads the null key.
     */
    public final Map<String, String> fields;
    public final UiConversationCard.TemplateAttrs templateAttrs;
    public final ViewEntry entry;
    /**
     * One map per row. The list order is the display order, and the position in it is the
     * zero-based index used everywhere in this adapter.
     */
    public List<Map<String, String>> dataList;

    /**
     * TextSelectListAdapter
     *
     * @param cardEntry cardEntry
     * @param dataList dataList
     * @param fields fields
     * @param templateAttrs templateAttrs
     */
    public TextSelectListAdapter(ViewEntry cardEntry, List<Map<String, String>> dataList,
        Map<String, String> fields, UiConversationCard.TemplateAttrs templateAttrs) {
        this.entry = cardEntry;
        this.dataList = dataList;
        this.fields = fields;
        this.templateAttrs = templateAttrs;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates va_listitem_textselectlist on first use and stores its ViewHolder as the tag. A
     * recycled view is rebound only if its tag really is a ViewHolder, so a foreign recycled view
     * is returned unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With neither a recycled view nor a parent there is no context to inflate with, so
            // the null convertView is returned.
            if (parent == null) {
                return convertView;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.va_listitem_textselectlist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            ViewHolder temp = null;
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                temp = (ViewHolder) tag;
            }
            holder = temp;
        }

        if (holder != null) {
            bindHolder(holder, position);
        }
        return convertView;
    }

    /**
     * Binds one row. It runs the text, button and default colour steps before the click listeners,
     * so a highlight set by setDefaultSelectColor is already in place when the row becomes
     * tappable.
     */
    public final void bindHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.lineView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams && holder.leftText != null) {
            LinearLayout.LayoutParams lyt = (LinearLayout.LayoutParams) layoutParams;
            // With the index shown, the row displays a one-based number (position 0 shows "1") and
            // the divider line is indented by 48dp to start after it. Otherwise the divider runs
            // from the start edge.
            if (templateAttrs.getIsNeedShowIndex()) {
                holder.leftText.setText(String.valueOf(position + 1));
                holder.leftText.setVisibility(View.VISIBLE);
                lyt.setMarginStart(holder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_48_dp));
            } else {
                holder.leftText.setVisibility(View.GONE);
                lyt.setMarginStart(0);
            }
        }
        bindTextViews(holder, position);
        bindActionButtons(holder, position);
        setDefaultSelectColor(holder, position);
        // Clears horizontal padding of the text block but keeps its current top and bottom
        // padding.
        holder.twoLinesLayout.setPadding(0, holder.twoLinesLayout.getPaddingTop(), 0,
            holder.twoLinesLayout.getPaddingBottom());
        // 显示线隐藏
        ActivityUtil.setLineViewVisibility(holder.lineView, dataList.size(), position);
        // 绑定item点击事件
        bindItemClick(holder, position);
        bindClickListeners(holder, position);
    }

    /**
     * Each icon listener captures the row position it was bound with. A rebind replaces both
     * listeners, so a recycled row reports its new position.
     */
    public final void bindClickListeners(ViewHolder holder, int position) {
        holder.imageRight.setOnClickListener(view -> onImageRightClick(position, view));
        holder.imageCopy.setOnClickListener(view -> onImageCopyClick(position, view));
    }

    /**
     * The listener stops first on an expired history card, then on a disabled entry. This makes a
     * card accept at most one item tap until something enables it again.
     */
    public final void bindItemClick(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HistoryCardUtil.handleExpiredCard(entry)) {
                    return;
                }

                if (!entry.isEnabled()) {
                    VaLog.debug("TextSelectListAdapter", "item entry not enabled");
                    return;
                }
                VaLog.debug("TextSelectListAdapter", "click item and notifyUiManipulation");
                // Disabling before the delayed report makes a second tap within the 30 ms delay,
                // or any later tap, return at the isEnabled check.
                entry.setEnabled(false);
                Map<String, String> entryPropertyMap = entry.getEntryPropertyMap();
                if (entryPropertyMap == null) {
                    entryPropertyMap = new ArrayMap<>();
                    entry.setEntryPropertyMap(entryPropertyMap);
                }
                // Stores the zero-based position in the entry so setDefaultSelectColor
                // re-highlights this row after recycling. Tapping the third row stores "2".
                entryPropertyMap.put("index", String.valueOf(position));
                setSelectedTextColors(holder);
                // 延时回传点击事件
                AppExecutors.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The row colours change at once and the report is sent 30 ms later on the
                        // main handler, with the same position the listener captured.
                        if (holder == null || entry == null) {
                            return;
                        }
                        CommonOperationReport.setRecordType(entry.getViewType());
                        notifyUiManipulation(entry.getCardLabel(), position, null);
                    }
                }, 30L);
            }
        });
    }

    /**
     * Bounds-checked lookup. With five rows, positions -1 and 5 give empty, and a null element at
     * a valid position also gives empty.
     */
    @Override
    public Optional<Map<String, String>> getItem(int position) {
        if (position < 0 || position > dataList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    /**
     * Used as the template name of every CardOperationResponse this adapter sends.
     */
    public String getTemplateName() {
        return "TextSelectListCard";
    }

    /**
     * The right icon sends the same response as a row tap, with clickResult set to the attribute's
     * "imageRight" click value. Unlike a row tap, it does not disable the entry or mark a
     * selection.
     */
    public final void onImageRightClick(int position, View view) {
        if (HistoryCardUtil.handleExpiredCard(entry)) {
            return;
        }

        if (!entry.isEnabled()) {
            VaLog.debug("TextSelectListAdapter", "click image entry which is disable");
            return;
        }
        CommonOperationReport.setRecordType(entry.getViewType());
        VaLog.debug("TextSelectListAdapter", "click imageRight and notifyUiManipulation {}", position);
        notifyUiManipulation(entry.getCardLabel(), position, templateAttrs.getImageClickValue("imageRight"));
    }

    /**
     * Same flow as onImageRightClick, but clickResult comes from the "imageCopy" click value.
     */
    public final void onImageCopyClick(int position, View view) {
        if (HistoryCardUtil.handleExpiredCard(entry)) {
            return;
        }

        if (!entry.isEnabled()) {
            VaLog.debug("TextSelectListAdapter", "click image entry which is disable");
            return;
        }
        CommonOperationReport.setRecordType(entry.getViewType());
        VaLog.debug("TextSelectListAdapter", "click imageRight and notifyUiManipulation {}", position);
        notifyUiManipulation(entry.getCardLabel(), position, templateAttrs.getImageClickValue("imageCopy"));
    }

    /**
     * 回传点击事件
     */
    public final void notifyUiManipulation(String cardLabel, int index, String clickResult) {
        // Builds the SDK response. An index outside dataList sends nothing.
        Optional<Map<String, String>> dataValMap = getItem(index);
        if (!dataValMap.isPresent()) {
            VaLog.warn("TextSelectListAdapter", "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse cardOperationResponse = new CardOperationResponse(getTemplateName(), cardLabel);
        // The index is zero-based here, but the response carries it one-based. Tapping the third
        // row (index 2) sends list item index 3.
        cardOperationResponse.addListItemIndex(index + 1);
        // Copies every key and value of the row's data map into the payload, so the receiver gets
        // the whole datum and not only the displayed fields.
        for (Map.Entry<String, String> entry : dataValMap.get().entrySet()) {
            cardOperationResponse.addPayloadProperty(entry.getKey(), entry.getValue());
        }
        // Null or empty clickResult, as from a plain row tap, is reported as "item".
        if (!TextUtils.isEmpty(clickResult)) {
            cardOperationResponse.addPayloadProperty("clickResult", clickResult);
        } else {
            cardOperationResponse.addPayloadProperty("clickResult", "item");
        }

        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    /**
     * Shows or hides the two icon buttons according to the template attributes, and shows the
     * call-type badge only when the datum's "callType" value equals "meetime".
     */
    public final void bindActionButtons(ViewHolder holder, int index) {
        Optional<Map<String, String>> dataValOp = getItem(index);
        if (!dataValOp.isPresent() || fields == null) {
            VaLog.warn("TextSelectListAdapter", "setTextViews dataValMap or fields is null");
            return;
        }
        Map<String, String> dataValMap = dataValOp.get();
        // A layout without call_type_img skips the icon binding as well, since this check comes
        // before the bindImage calls.
        if (holder == null || holder.callTypeImg == null) {
            return;
        }
        bindImage("imageRight", holder.imageRight);
        bindImage("imageCopy", holder.imageCopy);
        String callType = dataValMap.get(fields.get("callType"));
        if (TextUtils.equals(callType, "meetime")) {
            holder.callTypeImg.setVisibility(View.VISIBLE);
        } else {
            holder.callTypeImg.setVisibility(View.GONE);
        }
    }

    /**
     * `text` is the attribute key ("imageRight" or "imageCopy"). An empty image name hides the
     * view. Otherwise the name is resolved as a drawable in the app package and the view is shown.
     */
    public final void bindImage(String text, ImageView imageView) {
        String image = templateAttrs.getImage(text);
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            // getIdentifier returns 0 when no drawable has that name.
            int imageResource = AppConfig.getAppContext().getResources().getIdentifier(image, "drawable",
                AppConfig.getAppContext().getPackageName());
            imageView.setImageResource(imageResource);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the text views through the field mapping. With fields {"textView1":"name"} and a datum
     * {"name":"Headset"}, text1 shows "Headset".
     */
    public final void bindTextViews(ViewHolder holder, int index) {
        Optional<Map<String, String>> dataValOp = getItem(index);
        if (!dataValOp.isPresent() || fields == null) {
            VaLog.warn("TextSelectListAdapter", "setTextViews dataValMap or fields is null");
            return;
        }
        String strText1 = dataValOp.get().get(fields.get("textView1"));
        // text1 is always written, and is cleared when the value is empty. text2 and the tag are
        // hidden instead when their value is empty.
        if (holder.text1 != null) {
            holder.text1.setText(TextUtils.isEmpty(strText1) ? "" : strText1);
        }
        String strText2 = dataValOp.get().get(fields.get("textView2"));
        if (TextUtils.isEmpty(strText2)) {
            holder.text2.setVisibility(View.GONE);
        } else {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(strText2);
        }

        // The tag value is looked up and logged even when the layout has no tag view.
        String strTag = dataValOp.get().get(fields.get("textTag"));
        VaLog.debug("TextSelectListAdapter", "setTextViews strTag:{}", strTag);
        if (holder.tag == null) {
            return;
        }
        if (!TextUtils.isEmpty(strTag)) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(strTag);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the text colours to the theme's primary and secondary colours on every bind, because
     * recycled rows may still carry the selected colour. It then re-applies the selected colour
     * where this row matches.
     */
    public final void setDefaultSelectColor(ViewHolder holder, int position) {
        if (holder == null || holder.leftText == null) {
            VaLog.info("TextSelectListAdapter", "setViewDefaultSelcetColor() params is not valide");
            return;
        }
        Context context = holder.leftText.getContext();
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        // The theme attribute is resolved through EmuiService, with the given colour resource as
        // fallback.
        int textColorPri = emuiService.resolveColor(context, android.R.attr.textColorPrimary, R.color.emui_color_text_primary);
        int textColorSec =
            emuiService.resolveColor(context, android.R.attr.textColorSecondary, R.color.emui_color_text_secondary);
        holder.leftText.setTextColor(textColorPri);
        holder.text1.setTextColor(textColorPri);
        holder.text2.setTextColor(textColorSec);
        // The first match source is the row tapped in this card, stored by bindItemClick.
        if (entry != null && entry.getEntryPropertyMap() != null) {
            String indexInEntry = entry.getEntryPropertyMap().get("index");
            highlightIfSelected(holder, indexInEntry, position);
        }
        // The second match source is the "focusItemIdx" entry of the field map. Either source
        // alone is enough to highlight the row.
        if (fields != null) {
            String focusItemIdx = fields.get("focusItemIdx");
            highlightIfSelected(holder, focusItemIdx, position);
        }
    }

    /**
     * Sets both text lines, but not the index column, to the fixed selected colour from the
     * application context.
     */
    public final void setSelectedTextColors(ViewHolder holder) {
        Context context = AppConfig.getAppContext();
        holder.text1.setTextColor(context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style,
            context.getTheme()));
        holder.text2.setTextColor(context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style,
            context.getTheme()));
    }

    /**
     * Compares as strings, so a stored index of "2" matches position 2 only. A null index never
     * matches.
     */
    public final void highlightIfSelected(ViewHolder holder, String indexInEntry, int position) {
        String curIdx = String.valueOf(position);
        if (indexInEntry != null && indexInEntry.equalsIgnoreCase(curIdx)) {
            setSelectedTextColors(holder);
        }
    }

    /**
     * Holds the row's views. Each lookup may be null if the layout lacks that id, which is why
     * some binders check leftText, text1, tag or callTypeImg before use.
     */
    public static class ViewHolder {
        public final TextView leftText;
        public final TextView text1;
        public final TextView text2;
        public final ImageView imageRight;
        public final ImageView imageCopy;
        public final TextView tag;
        public final View twoLinesLayout;
        public final View lineView;
        public final ImageView callTypeImg;
        public final View itemView;

        public ViewHolder(View widget) {
            itemView = widget;
            // Collects the four text views, the index column, both lines and the tag, so they can
            // be passed together to the font-size helper.
            TextView[] textViews = new TextView[4];
            leftText = widget.findViewById(R.id.left_tv);
            textViews[0] = leftText;
            text1 = widget.findViewById(R.id.text1);
            textViews[1] = text1;
            text2 = widget.findViewById(R.id.text2);
            textViews[2] = text2;
            twoLinesLayout = widget.findViewById(R.id.twolines_layout);
            lineView = widget.findViewById(R.id.sv_view_buttom_lineView);
            imageRight = widget.findViewById(R.id.image_right);
            imageCopy = widget.findViewById(R.id.image_copy);
            tag = widget.findViewById(R.id.tag);
            textViews[3] = tag;
            callTypeImg = widget.findViewById(R.id.call_type_img);

            // Gives all four text views to SuperFontSizeUtil with factor 1.3F at creation, so the
            // row is sized once per inflated view and not on every bind.
            SuperFontSizeUtil.setTextSizeForViews(1.3F, textViews);
        }
    }
}
