/*
 * Builds and shows the feedback dialog for closing an ad. show inflates a fresh view and dialog,
 * then initViews fills them from the ad's close keywords. The "not interested" row sends an empty
 * keyword and each keyword row sends its text, both through notifyComplaint, which calls the
 * listener, shows a toast and dismisses. The complaint header expands or collapses the keyword
 * list, and the window type follows the keyguard state.
 */
package com.huawei.vassistant.voiceui.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

public class AdsComplaintDialog {
    private Context context;
    private INativeAd nativeAd;
    private AlertDialog alertDialog;
    private ContextThemeWrapper themeContext;

    private HwImageView arrowIcon;
    private LinearLayout notInterestedLayout;
    private RecyclerView complaintRecyclerView;
    private OnClickAdsComplaintListener clickListener;
    private View dialogView;

    public AdsComplaintDialog(Context context, INativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    private void notifyComplaint(String keyword) {
        // A rapid repeat click returns before the listener, toast and dismissal, so it is ignored
        // entirely.
        if (IaUtils.isRapidClick()) {
            return;
        }

        if (clickListener != null) {
            clickListener.onClickAdsComplaint(keyword);
        }

        String toastText = context.getString(R.string.ads_reduce_toast);
        ToastUtils.showOverlayToast(toastText);

        dismiss();
    }

    public void dismiss() {
        // Does nothing before show has created the dialog or once it is hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void initViews() {
        // Reads dialogView, so this runs only after show has inflated it.
        complaintRecyclerView = dialogView.findViewById(R.id.complaint_rv);
        arrowIcon = dialogView.findViewById(R.id.arrow_icon);
        notInterestedLayout = dialogView.findViewById(R.id.not_interested_ll);
        View lineView = dialogView.findViewById(R.id.line_view);
        LinearLayout complaintLayout = dialogView.findViewById(R.id.complaint_ll);
        List<String> keywords = nativeAd.getAdCloseKeyWords();
        notInterestedLayout.setOnClickListener(v -> onNotInterestedClick(v));
        // With no keywords only the first "not interested" listener stays, and the separator and
        // complaint section keep their layout visibility; with keywords that listener is replaced
        // by one that sends the same empty keyword.
        if (keywords != null && keywords.size() != 0) {
            lineView.setVisibility(View.VISIBLE);
            complaintLayout.setVisibility(View.VISIBLE);

            AdsComplaintAdapter adapter = new AdsComplaintAdapter(this.context, keywords);
            adapter.setOnItemClickListener((view, keyword) -> onKeywordClick(view, keyword));
            AdsComplaintLayoutManager layoutManager = new AdsComplaintLayoutManager(this.context);
            complaintRecyclerView.setLayoutManager(layoutManager);
            complaintRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            complaintRecyclerView.setAdapter(adapter);

            complaintLayout.setOnClickListener(v -> onComplaintToggle(v));
            notInterestedLayout.setOnClickListener(v -> onNotInterestedRowClick(v));
        }
    }

    private void onNotInterestedClick(View view) {
        notifyComplaint("");
    }

    private void onKeywordClick(View view, String keyword) {
        notifyComplaint(keyword);
    }

    private void onComplaintToggle(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        // A visible list gets the down arrow and is hidden; a hidden list gets the up arrow and is
        // shown.
        boolean isVisible = complaintRecyclerView.getVisibility() == View.VISIBLE;
        arrowIcon.setBackgroundResource(isVisible ? R.drawable.icon_ads_complaint_down : R.drawable.icon_ads_complaint_up);
        complaintRecyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void onNotInterestedRowClick(View view) {
        notifyComplaint("");
    }

    public void show() {
        // Without a context or ad nothing is shown; a dialog already on screen is kept and only
        // logged.
        if (this.context == null || nativeAd == null) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            VaLog.i("AdsComplaintDialogUtil", "dialog is showing");
            return;
        }

        // The builder uses the themed context, while the content view is inflated from the plain
        // context.
        themeContext = new ContextThemeWrapper(this.context, R.style.VaTheme_Dialog_Alert);
        dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_ads_complaint, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themeContext);
        alertDialogBuilder.setView(dialogView);

        alertDialog = alertDialogBuilder.create();
        // initViews runs after create and before show, so listeners and the adapter are in place
        // when the dialog appears.
        initViews();

        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            // On a locked screen the keyguard dialog type lets the dialog appear over the lock
            // screen; otherwise the application overlay type is used, which Android allows only
            // with the draw-over-other-apps permission.
            int alertWindowType = KeyguardUtil.checkKeyguardLocked() ?
                    WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            window.setType(alertWindowType);
        }
        alertDialog.show();
    }

    public void setOnClickAdsComplaintListener(OnClickAdsComplaintListener listener) {
        this.clickListener = listener;
    }

    public interface OnClickAdsComplaintListener {
        /**
         * 关闭功能点击事件
         */
        void onClickAdsComplaint(String keyword);
    }
}
