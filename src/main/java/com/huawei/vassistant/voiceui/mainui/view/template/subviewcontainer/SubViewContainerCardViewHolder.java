/*
 * Shows a card whose body is a view supplied in the template data, topped by an optional title and
 * an optional "more" link. updateCardData first binds the header through bindTexts, then clears
 * the container. It then tints the supplied view's background on older EMUI versions, detaches the
 * view from any previous parent and adds it. Last, it stores the container on the entry when the
 * types match. The "more" link launches the intent that createJumpListener builds from the
 * template data.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * 功能描述:
 * SubViewContainerCard 模板ViewHolder
 *
 */
public class SubViewContainerCardViewHolder extends BaseViewHolder {
    public TextView titleText;
    public ViewGroup container;
    public TextView moreButton;
    public View moreArrow;
    public LinearLayout topLayout;

    /**
     * 构造方法
     *
     * @param itemView parentView
     * @param viewType viewType
     */
    public SubViewContainerCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        bindViews();
    }

    private void bindViews() {
        titleText = itemView.findViewById(R.id.textView1); // 标题
        moreButton = itemView.findViewById(R.id.btn_more); // 查看更多
        moreArrow = itemView.findViewById(R.id.iv_more_arrow);
        container = itemView.findViewById(R.id.container_ll);
        topLayout = itemView.findViewById(R.id.topLayout);
    }

    /**
     * Builds the intent once per binding from the keys intentAction, packageName and className. An
     * explicit class is set only when both package and class are non-empty; otherwise only the
     * package narrows the target.
     */
    public final MultiClickListener createJumpListener(UiConversationCard.TemplateData templateData) {
        String action = templateData.getValue("intentAction");
        String packageName = templateData.getValue("packageName");
        String className = templateData.getValue("className");
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent.setClassName(packageName, className);
        }
        return new MultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                // A tap does nothing when there is neither an action nor a component. For example,
                // data with only packageName gives a null action and no component.
                if (TextUtils.isEmpty(intent.getAction()) && intent.getComponent() == null) {
                    VaLog.d("SubViewContainerCardViewHolder", "onNoMultiClick intent invalid.");
                    return;
                }
                // The exit type and report are recorded only after the intent passes the check.
                // Launching goes through the keyguard-aware helper with the holder's context.
                CommonOperationReport.setExitType("9");
                KeyguardJumpLinkUtil.startActivityKeyguardAware(SubViewContainerCardViewHolder.this.context, intent);
                Map<String, String> params = new ArrayMap<>();
                params.put("type", "2");
                ReportUtils.reportWithMap(65890, params);
            }
        };
    }

    @Override
    public void updateCardData(ViewEntry card) {
        if (ViewHolderUtil.isCardPropertyMissing(card)) {
            return;
        }
        UiConversationCard uiConversationCard = card.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = uiConversationCard.getTemplateAttrs();

        // 绑定数据
        bindTexts(uiConversationCard.getTemplateData(), templateAttrs.getFields());

        // The container is cleared before the card view is checked, so a card without a view shows
        // only its header.
        container.removeAllViews();
        View cardView = uiConversationCard.getTemplateData().getCardView();
        if (cardView == null) {
            return;
        }
        applyCardBackground(cardView);
        ViewParent parent = cardView.getParent();
        // A view can have only one parent, and addView throws for a view still attached elsewhere.
        // So a card view bound earlier into another holder is detached first.
        if (parent != null && parent instanceof ViewGroup) {
            VaLog.d("SubViewContainerCardViewHolder", "cardView has Parent, need remove");
            ((ViewGroup) parent).removeView(cardView);
        }
        container.addView(cardView);
        // The container is recorded only when the entry is a SubViewContainerCardViewEntry and
        // container_ll is a TouchLayout.
        if (card instanceof SubViewContainerCardViewEntry && container instanceof TouchLayout) {
            ((SubViewContainerCardViewEntry) card).setSubViewContainer((TouchLayout) container);
        }
    }

    public final void applyCardBackground(View cardView) {
        // Tinting happens only below the EMUI SDK level checked by isEmuiSdkAtLeast25, and is
        // skipped when there is no background or context.
        if (RomVersionUtil.isEmuiSdkAtLeast25() || cardView == null) {
            return;
        }
        Drawable drawable = cardView.getBackground();
        if (drawable == null || context == null) {
            return;
        }
        int color = ContextCompat.getColor(context, R.color.emui_card_bg);
        drawable.setColorFilter(new SimpleColorFilter(color));
    }

    public final void bindTexts(UiConversationCard.TemplateData templateData, Map<String, String> fields) {
        // The header is hidden when fields is null or both mapped values are empty. For example,
        // an empty textView1 with textView2 "More" keeps the header, showing only the more button
        // and arrow.
        if (fields == null
                || (TextUtils.isEmpty(templateData.getValue(fields.get("textView1")))
                && TextUtils.isEmpty(templateData.getValue(fields.get("textView2"))))) {
            topLayout.setVisibility(View.GONE);
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(templateData.getValue(fields.get("textView1")))) {
            titleText.setText(templateData.getValue(fields.get("textView1")));
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(templateData.getValue(fields.get("textView2")))) {
            moreButton.setText(templateData.getValue(fields.get("textView2")));
            moreButton.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.VISIBLE);
            // A listener built from this binding's template data replaces any earlier one.
            moreButton.setOnClickListener(createJumpListener(templateData));
        } else {
            moreButton.setVisibility(View.GONE);
            moreArrow.setVisibility(View.GONE);
        }
    }
}
