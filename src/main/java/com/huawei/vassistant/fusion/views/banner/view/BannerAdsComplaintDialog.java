/*
 * Shows a dialog that lets the user dismiss an ad, either through a general "not interested" row
 * or by choosing one of the ad's close keywords from a collapsible list. show builds the dialog
 * from a freshly inflated layout and calls initViews before displaying it, so the view fields are
 * set by then. Every choice goes through notifyComplaint, which passes the keyword to the
 * registered listener, shows a toast and dismisses the dialog; the general row sends an empty
 * keyword.
 */
package com.huawei.vassistant.fusion.views.banner.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.basic.util.AppUtil;
import com.huawei.vassistant.voiceui.ads.AdsComplaintLayoutManager;

import java.util.List;

/**
 * 负反馈Dialog
 *
 */
public class BannerAdsComplaintDialog {
    private static final String TAG = "BannerAdsComplaintDialog";
    public Context context;
    public AlertDialog dialog;
    public View dialogView;
    public RecyclerView complaintRecycler;
    public HwImageView arrowIcon;
    public LinearLayout notInterestedLayout;
    public INativeAd nativeAd;

    public OnClickBannerComplaintListener complaintListener;

    public BannerAdsComplaintDialog(Context context, INativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    public void setOnClickBannerComplaintListener(OnClickBannerComplaintListener listener) {
        this.complaintListener = listener;
    }

    public void show() {
        // Without a context there is nothing to inflate, and without an ad there are no keywords
        // to read, so show does nothing.
        if (context == null || nativeAd == null) {
            return;
        }

        // A second call while the dialog is still visible is dropped, so only one copy is on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            VaLog.i(TAG, "dialog is showing");
            return;
        }

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ads_complaint, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        dialog = builder.create();
        // initViews reads from dialogView, so it must run after the inflate above; it also runs
        // before show, so the list is ready when the dialog appears.
        initViews();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public final void initViews() {
        complaintRecycler = dialogView.findViewById(R.id.complaint_rv);
        arrowIcon = dialogView.findViewById(R.id.arrow_icon);
        notInterestedLayout = dialogView.findViewById(R.id.not_interested_ll);
        View lineView = dialogView.findViewById(R.id.line_view);
        LinearLayout complaintLayout = dialogView.findViewById(R.id.complaint_ll);
        List<String> complaintKeywords = nativeAd.getAdCloseKeyWords();
        // 设置点击监听
        notInterestedLayout.setOnClickListener(this::onNotInterestedClick);

        // 设置不感兴趣以及原因列表,没有原因列表时不显示属性菜单
        if (complaintKeywords == null || complaintKeywords.size() == 0) {
            // With no keywords, the separator line and the keyword section are not made visible,
            // and only the not-interested row responds.
            return;
        }

        lineView.setVisibility(View.VISIBLE);
        complaintLayout.setVisibility(View.VISIBLE);
        BannerAdsComplaintAdapter bannerComplaintAdapter = new BannerAdsComplaintAdapter(context,
            complaintKeywords);
        // A tapped keyword arrives here through the adapter, which reads it from the row's tag.
        bannerComplaintAdapter.setOnItemClickListener(this::onKeywordClick);
        AdsComplaintLayoutManager complaintLayoutManager = new AdsComplaintLayoutManager(context);
        complaintRecycler.setLayoutManager(complaintLayoutManager);
        complaintRecycler.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        complaintRecycler.setAdapter(bannerComplaintAdapter);
        // Tapping the section header expands or collapses the keyword list instead of sending a
        // complaint.
        complaintLayout.setOnClickListener(this::onToggleComplaints);
    }

    public final void onNotInterestedClick(View view) {
        // The empty keyword tells the listener that the general not-interested option was chosen
        // rather than a specific reason.
        notifyComplaint("");
    }

    public final void onKeywordClick(View view, String keyword) {
        notifyComplaint(keyword);
    }

    public final void onToggleComplaints(View view) {
        if (AppUtil.INSTANCE.isFastClick()) {
            return;
        }

        // notVisible is true when the list is currently shown. A shown list is then hidden and the
        // down arrow drawn; a hidden list is shown with the up arrow.
        boolean notVisible = complaintRecycler.getVisibility() == View.VISIBLE;
        arrowIcon.setBackgroundResource(notVisible ? R.drawable.icon_ads_complaint_down : R.drawable.icon_ads_complaint_up);
        complaintRecycler.setVisibility(notVisible ? View.GONE : View.VISIBLE);
    }

    public final void notifyComplaint(String keyword) {
        // A tap that AppUtil reports as a fast click sends nothing and leaves the dialog open.
        if(AppUtil.INSTANCE.isFastClick()) {
            return;
        }

        if (complaintListener != null) {
            complaintListener.onClickBannerComplaint(keyword);
        }

        // The toast and the dismissal happen whether or not a listener is registered.
        dismissWithToast();
    }

    public final void dismissWithToast() {
        ToastUtil.showToast(context, context.getString(R.string.ads_reduce_toast));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnClickBannerComplaintListener {
         /**
         * onClickBannerComplaint
         *
         * @param keyword Complaint keyword
         */
        void onClickBannerComplaint(String keyword);
    }
}
