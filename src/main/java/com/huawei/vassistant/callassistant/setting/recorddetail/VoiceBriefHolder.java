/*
 * Binds a brief card, parsed from a JSON string, into three title and content rows, and offers an
 * about button that opens a bubble popup below it. The PopupWindow lives in a static field shared
 * by all holders: showPopup creates it when the field is null, and its dismiss listener sets the
 * field back to null. On reload, showBrief closes an open popup and posts showPopup so the popup
 * appears again. When parsing yields no data map, the whole row is hidden and collapsed.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.BriefData;
import com.huawei.vassistant.callassistant.databinding.BriefLayoutBinding;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

public class VoiceBriefHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so there is one popup across all brief holders; getPopupWindow reads it and
     * clearPopupWindow resets it.
     */
    public static PopupWindow popupWindow;

    public final BriefLayoutBinding binding;

    public VoiceBriefHolder(@NonNull BriefLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // isYoyo selects between the two ball icons.
        boolean isYoyo = PropertyUtil.isHonor();
        binding.briefIcon.setImageResource(isYoyo ? R.drawable.auto_answer_ball_yoyo : R.drawable.auto_answer_ball);
        binding.briefIcon.setContentDescription(CallAssistantSettingUtils.getSettingTitle());
        binding.briefAbout.setOnClickListener(view -> showPopup());
    }

    /**
     * Zero height is set on top of GONE so the RecyclerView leaves no gap for this row; if the
     * item has no layout params yet, nothing changes.
     */
    public final void collapseItemView() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = 0;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 重新加载简报数据
     *
     * @param briefData 简报数据
     */
    public void showBrief(String briefData) {
        // Dismissing and posting showPopup makes an open popup show again after the reload instead
        // of staying open over old content.
        if (popupWindow != null) {
            popupWindow.dismiss();
            binding.briefAbout.post(this::showPopup);
        }
        BriefData data = GsonUtils.fromJsonSanitized(briefData, BriefData.class);
        // A null parse result or a null data map hides and collapses the row, and the three rows
        // are left untouched.
        if (data == null || data.getDataMap() == null) {
            itemView.setVisibility(View.GONE);
            collapseItemView();
            return;
        }
        BriefData.DataMap dataMap = data.getDataMap();
        bindItem(binding.briefTitle, binding.briefContent, dataMap.getNotifyBriefContent());
        bindItem(binding.locationTitle, binding.locationContent, dataMap.getLocation());
        bindItem(binding.expressTitle, binding.expressContent, dataMap.getCompany());
    }

    /**
     * A null item hides both views; otherwise each view is hidden when its own text is empty, so a
     * name with no value shows only the name.
     */
    public final void bindItem(HwTextView nameTextView, HwTextView valueTextView, BriefData.ItemContent itemContent) {
        if (itemContent == null) {
            nameTextView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.GONE);
            return;
        }
        nameTextView.setText(itemContent.getName());
        nameTextView.setVisibility(TextUtils.isEmpty(itemContent.getName()) ? View.GONE : View.VISIBLE);
        valueTextView.setText(itemContent.getValue());
        valueTextView.setVisibility(TextUtils.isEmpty(itemContent.getValue()) ? View.GONE : View.VISIBLE);
    }

    public final void showPopup() {
        VaLog.info("VoiceBriefHolder", "showAtLocation");
        // Inflated without a parent, so the root's layout params from XML are not applied; the
        // popup sets its own size below.
        View popUpLayout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.brief_pop_up_layout, null);
        int[] aboutLocation = new int[2];
        binding.briefAbout.getLocationOnScreen(aboutLocation);
        HwBubbleLayout bubbleLayout = popUpLayout.findViewById(R.id.bubble_layout);
        bubbleLayout.setArrowPositionCenter(false);
        // The arrow is placed on the top edge at start location 2 rather than centered.
        bubbleLayout.setArrowStartLocation(2);
        bubbleLayout.setArrowDirection(HwBubbleLayout.ArrowDirection.TOP);
        // An existing window is reused as is; a new window around the layout inflated here is
        // built only when the field is null.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popUpLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Width and height are reset to WRAP_CONTENT after the MATCH_PARENT width given at
        // construction, so the bubble's own size decides.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = binding.briefAbout.getHeight();
        // Measured without constraints so getMeasuredWidth returns the bubble's natural width
        // before it is shown.
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubbleLayout.getMeasuredWidth();
        // With the button at x 900, bubble width 400, button height 48 and 28dp equal to 84 px, x
        // = 900 - 400 + 24 + 84 = 608; y is the button's bottom plus 8dp, for example 300 + 48 +
        // 24 = 372.
        popupWindow.showAtLocation(binding.briefAbout, Gravity.NO_GRAVITY,
                aboutLocation[0] - width + (height / 2) + IaUtils.dpToPx(AppConfig.getAppContext(), 28f),
                aboutLocation[1] + height + IaUtils.dpToPx(AppConfig.getAppContext(), 8f));
        // Set after showing; on dismiss the static field is cleared, so the next showPopup creates
        // a new window.
        popupWindow.setOnDismissListener(VoiceBriefHolder::clearPopupWindow);
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static void clearPopupWindow() {
        popupWindow = null;
    }
}
