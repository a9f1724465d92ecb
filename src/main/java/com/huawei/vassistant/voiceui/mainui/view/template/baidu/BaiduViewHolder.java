/*
 * Binds a parsed encyclopedia entry to the data-bound card layout. updateCardData hands the entry
 * to the binding, starts the image load and wires the brief and basic-info expandable sections.
 * Clicks on the brief source, the basic-info title and each basic-info row run the entry's action
 * and send a report, and expanding a section sends an unfold report. The image is fetched on a
 * background executor and applied on the main thread only if the holder still holds the same entry
 * in boundEntry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.BaiduLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BaiduViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BasicInfoItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.Expandable;

import java.util.List;

/**
 * BaiduViewHolder
 *
 */
public class BaiduViewHolder extends BaseViewHolder {
    public final BaiduLayoutBinding binding;

    /**
     * Entry most recently passed to loadImage; the posted image callback compares against it so a
     * holder rebound to another entry drops images fetched for the older one.
     */
    private BaiduViewEntry boundEntry;

    /**
     * BaiduViewHolder constructor
     *
     * @param binding view binding data
     * @param templateId template id
     */
    public BaiduViewHolder(BaiduLayoutBinding binding, int templateId) {
        super(binding.getRoot(), templateId);
        this.binding = binding;
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof BaiduViewEntry)) {
            return;
        }
        BaiduViewEntry baiduViewEntry = (BaiduViewEntry) viewEntry;
        CommonOperationReport.setRecordType("encyclopedia-illustratedInfo:{"
            + baiduViewEntry.getClassify() + "}");
        binding.setBaiduViewEntry(baiduViewEntry);
        // Forces the binding to apply now, so the bound views already show this entry before the
        // manual binders below touch them.
        binding.executePendingBindings();
        loadImage(baiduViewEntry);
        bindBrief(baiduViewEntry);
        bindBasicInfo(baiduViewEntry);
        refreshFooter(viewEntry);
    }

    public static void onBasicTitleClick(BaiduViewEntry entry, View ignored) {
        // A rapid repeat click is ignored entirely: neither the action runs nor the report is
        // sent.
        if (IaUtils.isRapidClick()) {
            return;
        }
        entry.executeAction();
        CommonOperationReport.reportVoiceRecordEvent("2", "2",
            "basicInfos_jump", "");
    }

    public static void bindBasicInfoItem(View.OnClickListener clickListener, View view,
        BasicInfoItem item) {
        FourCharTextView leftTextView = view.findViewById(R.id.name);
        leftTextView.setText(item.getName());

        HwTextView rightTextView = view.findViewById(R.id.value);
        SuperFontSizeUtil.scaleTextSize(rightTextView, 1.3F);
        rightTextView.setText(item.getDescribeContents());

        // Every row shares the title's listener, so tapping a row runs the same entry action and
        // basicInfos_jump report as tapping the title.
        view.setOnClickListener(clickListener);
    }

    public static void onBasicInfoExpandChanged(Expandable ignored,
        boolean isExpanded) {
        if (isExpanded) {
            CommonOperationReport.reportVoiceRecordEvent("2", "2",
                "basicInfos_unfold", "");
        }
    }

    public final void bindBasicInfo(BaiduViewEntry entry) {
        List<BasicInfoItem> basicInfoItems = entry.getBasicInfoItems();
        final View.OnClickListener clickListener = view -> onBasicTitleClick(entry, view);
        // With no basic-info list the title listener and the expandable layout are left as they
        // were; an empty list still goes through populateItems.
        if (basicInfoItems == null) {
            return;
        }
        binding.baiduBasicTitle.setOnClickListener(clickListener);
        binding.expandableLayout.populateItems(
            basicInfoItems,
            R.layout.baidu_basic_info_layout,
            context.getResources().getDimensionPixelOffset(R.dimen.cs_4_dp),
            (view, item) -> bindBasicInfoItem(clickListener, view, item));
        binding.expandableLayout.bindExpandButton(binding.expandableLayoutButton);
        binding.expandableLayout.setExpandStateChangeListener(
            (expandable, isExpanded) -> onBasicInfoExpandChanged(expandable,
                isExpanded));
    }

    public final void loadImage(BaiduViewEntry entry) {
        boundEntry = entry;
        // Cleared first so the previous entry's image is not shown while the new one loads.
        binding.image.setImageDrawable(null);
        AppExecutors.executePriority2(() -> fetchImage(entry), "BaiduViewHolder");
    }

    public static void onBriefExpandChanged(Expandable ignored, boolean isExpanded) {
        if (isExpanded) {
            CommonOperationReport.reportVoiceRecordEvent("2", "2", "brief_unfold",
                "");
        }
    }

    public static void onBriefClick(BaiduViewEntry entry, View ignored) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        entry.executeAction();
        CommonOperationReport.reportVoiceRecordEvent("2", "2",
            "brief_jump", "");
    }

    public final void bindBrief(BaiduViewEntry entry) {
        binding.expandableTextView.setExpandStateChangeListener(
            (expandable, isExpanded) -> onBriefExpandChanged(expandable,
                isExpanded));

        binding.expandableTextView.findViewById(R.id.source_tv).setOnClickListener(
            v -> onBriefClick(entry, v));
    }

    public final void applyImageSize(int imageWidth, int imageHeight, Drawable drawable) {
        if (binding == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = binding.image.getLayoutParams();
        // Wider-than-tall images get the 96dp width and all others 64dp: a 400x300 drawable gets
        // cs_96_dp, a 300x300 one gets cs_64_dp. The height in the layout params is left
        // untouched.
        int dimenes = imageWidth > imageHeight ? R.dimen.cs_96_dp : R.dimen.cs_64_dp;
        layoutParams.width = context.getResources().getDimensionPixelOffset(dimenes);
        binding.image.setLayoutParams(layoutParams);
        binding.image.setImageDrawable(drawable);
    }

    public final void onImageLoaded(BaiduViewEntry entry, Drawable drawable) {
        int height;
        int width;

        height = drawable.getIntrinsicHeight();
        width = drawable.getIntrinsicWidth();

        VaLog.debug("BaiduViewHolder", "height {} width {}", height, width);
        final int finalWidth = width;
        final int finalHeight = height;
        // View changes are posted to the main thread; the identity check discards the drawable if
        // the holder was rebound to another entry while the fetch ran.
        AppExecutors.getMainHandler().post(() -> {
            if (entry == boundEntry) {
                applyImageSize(finalWidth, finalHeight, drawable);
            }
        });
    }

    /**
     * Runs on the background executor thread started by loadImage.
     */
    public final void fetchImage(BaiduViewEntry baiduViewEntry) {
        // When the Optional is empty, the image view stays cleared.
        GlideUtils.getDrawableFromUrl(AppConfig.getAppContext(), baiduViewEntry.getImage())
            .ifPresent(drawable -> onImageLoaded(baiduViewEntry, drawable));
    }

    @Override
    public int calculateHeight(int width) {
        // An exact width with an unspecified height makes the measure pass report the content's
        // natural height at that width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        return contentView.getMeasuredHeight();
    }

    @Override
    public String getCardLabel() {
        return "Baike";
    }
}
