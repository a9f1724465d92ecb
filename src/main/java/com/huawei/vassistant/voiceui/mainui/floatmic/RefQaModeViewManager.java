/*
 * Drives the reference-QA banner from the status number in a RefQaModeBean passed to
 * handleRefQaModeState. Status 2 shows a "generating" banner at once with exit disabled, status 1
 * fades it in with exit enabled and a file name, and any other value resets the texts and fades it
 * out. The expand icon animates the banner height to reveal or hide the file-name row. The exit
 * control stores mode 0, runs a status-0 bean through the same handler, cancels recognition,
 * notifies one bus unit and posts an exit tip card. The animator and animatingShow fields track
 * the running fade so later state changes can decide whether to replace it.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import java.lang.ref.SoftReference;
import java.util.Arrays;

public class RefQaModeViewManager {
    private static final String TAG = "RefQaModeViewManager";
    /**
     * Chooses the single unit that exitRefQaMode notifies.
     */
    private boolean isXiaoYiApp = false;
    private ConstraintLayout refQaModeLayout;
    private LinearLayout refQaNameLayout;
    private HwTextView titleView;
    private HwTextView fileNameView;
    private HwTextView exitView;
    private HwImageView expandIcon;
    /**
     * Current fade animation; null when none, cleared by cancelAnimator and by the fade's own
     * cancel callback.
     */
    private ObjectAnimator animator;
    /**
     * Direction of the latest fade; read together with animator.isRunning() to detect a fade-out
     * in progress.
     */
    private boolean animatingShow = false;

    /**
     * 依据是否是小艺调用来实例化RefQAModeViewManager
     *
     * @param parent view
     * @param isXiaoYiApp true/false false代表是来自小艺外的指令
     */
    public RefQaModeViewManager(@NonNull View parent, boolean isXiaoYiApp) {
        this.isXiaoYiApp = isXiaoYiApp;
        // The SoftReference is dereferenced at once, so initViews gets the same parent view, which
        // must contain every id looked up there.
        initViews(new SoftReference<>(parent).get());
    }

    private void initViews(View view) {
        refQaModeLayout = view.findViewById(R.id.cl_xiaoyi_app_ref_qa_mode);
        refQaNameLayout = view.findViewById(R.id.ref_qa_name_layout);
        expandIcon = view.findViewById(R.id.expanding_qa_layout);
        titleView = view.findViewById(R.id.tv_xiaoyi_app_ref_qa_mode_title);
        fileNameView = view.findViewById(R.id.tv_xiaoyi_app_ref_qa_mode_filename);
        exitView = view.findViewById(R.id.exit_qa_layout);
        // Views are looked up only once; if exitView or expandIcon is missing from parent,
        // findViewById returns null and these calls throw.
        exitView.setOnClickListener(this::onExitClick);
        expandIcon.setOnClickListener(this::onExpandClick);
    }

    private void onExitClick(View view) {
        exitRefQaMode();
    }

    private void exitRefQaMode() {
        // Debounced through IaUtils.isFastClick; a click it reports as too fast does nothing.
        if (IaUtils.isFastClick()) {
            return;
        }
        // Mode 0 is the "not in reference QA" state, so exiting again is a no-op.
        if (VoiceSession.getRefQaMode() == 0) {
            VaLog.d(TAG, "exitRefQaMode docMode is REF_QA_MODE_UN");
            return;
        }
        // The stored name is removed so a later status-1 bean that is not cloud-issued reads an
        // empty name.
        AppManager.BaseStorage.appShareKvSecondary.delete("qaFileName");
        VoiceSession.setRefQaMode(0);
        RefQaModeBean refQaModeBean = new RefQaModeBean(0);
        // Reuses the display handler with status 0, which resets the texts and fades the banner
        // out if it is visible.
        handleRefQaModeState(refQaModeBean);
        PhoneAiProvider provider = AppManager.SDK;
        if (provider.isRecognizing()) {
            provider.cancelRecognize();
        }
        VaMessage vaMessage = new VaMessage(PhoneEvent.REF_QA_MODE, refQaModeBean);
        // Only one unit gets the mode change, chosen by the constructor flag, while showExitTip
        // below posts to both units.
        VaBus.sendToUnit(this.isXiaoYiApp ? PhoneUnitName.XIAO_YI_APP : PhoneUnitName.VOICE_UI, vaMessage);
        showExitTip();
    }

    private void onExpandClick(View view) {
        if (IaUtils.isFastClick()) {
            VaLog.i(TAG, "refQaExpanding click too fast.");
            return;
        }
        // Only GONE counts as collapsed; a VISIBLE or INVISIBLE row is collapsed.
        if (refQaNameLayout.getVisibility() == View.GONE) {
            expandQaNameLayout();
        } else {
            collapseQaNameLayout();
        }
        float rotation = expandIcon.getRotation();
        // The icon turns 180 degrees on each toggle, so its rotation accumulates: 0, 180, 360 and
        // so on.
        expandIcon.setRotation(rotation + 180.0f);
    }

    private void onExpandAnimationUpdate(ValueAnimator animator) {
        // The value is an Integer because the animator was built with ValueAnimator.ofInt.
        int animatedValue = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = refQaModeLayout.getLayoutParams();
        layoutParams.height = animatedValue;
        refQaModeLayout.setLayoutParams(layoutParams);
    }

    private void onCollapseAnimationUpdate(ValueAnimator animator) {
        int animatedValue = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = refQaModeLayout.getLayoutParams();
        layoutParams.height = animatedValue;
        refQaModeLayout.setLayoutParams(layoutParams);
    }

    private void expandQaNameLayout() {
        // The name row is still GONE here, so it is measured unconstrained to get its height. For
        // example, a 120 px banner and a 48 px row animate 120 to 168 over 200 ms.
        int refQaModeHeight = refQaModeLayout.getHeight();
        refQaNameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int qaNameLayoutHeight = refQaNameLayout.getMeasuredHeight();
        VaLog.logFormat(TAG, "refQaModeLayout height:{},refQaNameLayout height:{}",
                refQaModeHeight, qaNameLayoutHeight);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(refQaModeHeight, (qaNameLayoutHeight + refQaModeHeight));
        valueAnimator.addUpdateListener(this::onExpandAnimationUpdate);
        valueAnimator.setDuration(200L);
        valueAnimator.start();
        // The row is shown as the animation starts, so it is revealed while the banner grows.
        refQaNameLayout.setVisibility(View.VISIBLE);
    }

    private void collapseQaNameLayout() {
        // Uses the last measured heights. For example, a 168 px banner and a 48 px row animate 168
        // back to 120.
        int qaNameLayoutHeight = refQaNameLayout.getMeasuredHeight();
        int qaLayoutHeight = refQaModeLayout.getMeasuredHeight();
        VaLog.logFormat(TAG, "hideQaFileName qaNameLayoutHeight height:{},qaLayoutHeight height:{}",
                qaNameLayoutHeight, qaLayoutHeight);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(qaLayoutHeight, (qaLayoutHeight - qaNameLayoutHeight));
        valueAnimator.addUpdateListener(this::onCollapseAnimationUpdate);
        valueAnimator.setDuration(200L);
        valueAnimator.start();
        // The row is hidden when the collapse starts, not when it ends.
        refQaNameLayout.setVisibility(View.GONE);
    }

    /**
     * 当前是否有生成的RefQa Mode UI
     *
     * @return true/false
     */
    public boolean isRefQaUiShow() {
        // Null only when the layout id was not found in the parent view.
        if (refQaModeLayout == null) {
            return false;
        }
        int visibility = refQaModeLayout.getVisibility();
        VaLog.logFormat(TAG, "isRefQaUIShow : {} ", visibility);
        return visibility == View.VISIBLE;
    }

    /**
     * 获取当前的RefQAModeLayout的高度
     *
     * @return 控件高度
     */
    public int getRefQaLayoutHeight() {
        // The last measured height, which can lag behind a height or fade animation in progress; 0
        // when the layout was not found.
        return refQaModeLayout == null ? 0 : refQaModeLayout.getMeasuredHeight();
    }

    /**
     * 基于RefQaModeBean的数据重新绘制RefQaModeyuilei
     *
     * @param refQaModeBean RefQaModeBean
     */
    public void handleRefQaModeState(@NonNull RefQaModeBean refQaModeBean) {
        // Only these three views are checked; fileNameView is used below without a null check.
        if (refQaModeLayout == null || exitView == null || titleView == null) {
            VaLog.logError(TAG, "handleDocModeState Layout is null ");
            return;
        }
        int docMode = refQaModeBean.getRefQaModeStatus();
        VaLog.logFormat(TAG, "handleDocModeState docMode : {}", docMode);
        if (docMode == 2) {
            // The fade is cancelled first: cancelling a fade-out sets the banner to GONE in its
            // cancel callback, and the next line then makes it visible again.
            cancelAnimator();
            refQaModeLayout.setVisibility(View.VISIBLE);
            refQaModeLayout.setAlpha(1.0f);
            exitView.setClickable(false);
            exitView.setEnabled(false);
            // Exit is dimmed and disabled while generating, so the mode cannot be left until
            // status 1 arrives.
            exitView.setAlpha(0.4f);
            titleView.setText(AppConfig.getAppContext().getString(R.string.ref_qa_mode_generating));
            return;
        }
        if (docMode == 1) {
            AppManager.BaseStorage.appShareKvSecondary.set("refQaModeLeaveTime", 0);
            // Fades in from fully hidden or over a running fade-out. Coming from status 2 the
            // banner is already visible and just switches to the ready state.
            if (refQaModeLayout.getVisibility() == View.GONE
                    || (animator != null && animator.isRunning() && !animatingShow)) {
                fadeRefQaLayout(true);
            }
            exitView.setClickable(true);
            exitView.setEnabled(true);
            exitView.setAlpha(1.0f);
            titleView.setText(AppConfig.getAppContext().getString(R.string.ref_qa_mode_title));
            // A cloud-issued bean carries the file name; otherwise the name saved by an earlier
            // cloud-issued bean is read from storage.
            if (refQaModeBean.isCloudIssued()) {
                if (TextUtils.isEmpty(refQaModeBean.getFileName())) {
                    fileNameView.setVisibility(View.GONE);
                } else {
                    // The name is trimmed, stripped and persisted, so later beans that are not
                    // cloud-issued show the same name.
                    String qaFileName = stripFileNameSuffix(refQaModeBean.getFileName().trim());
                    AppManager.BaseStorage.appShareKvSecondary.set("qaFileName", qaFileName);
                    fileNameView.setText(qaFileName);
                    fileNameView.setVisibility(View.VISIBLE);
                }
                UiPayload uiPayload = new UiPayload();
                // After a cloud-issued ready state, a CONTROL message asking to hide chips goes to
                // both units.
                uiPayload.setContent("RM_FLOATWINDOW_HIDE_CHIPS");
                VaMessageBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                        new VaMessage(VaEvent.CONTROL, uiPayload));
            } else {
                String fileName = AppManager.BaseStorage.appShareKvSecondary
                        .getString("qaFileName", "");
                fileNameView.setText(fileName);
                fileNameView.setVisibility(View.VISIBLE);
            }
        } else {
            resetRefQaTitle();
            MemoryCache.remove("REF_QA_MODE_URI");
            // A running fade-out gives 1 and returns early so that fade is not restarted. A
            // running fade-in gives 0 and is replaced by a fade-out.
            int isAnimating = (animator != null && animator.isRunning() && !animatingShow) ? 1 : 0;
            if (refQaModeLayout.getVisibility() != View.VISIBLE || isAnimating != 0) {
                return;
            }
            fadeRefQaLayout(false);
        }
    }

    /**
     * Restores the exit control and default title and clears the shown name, but leaves the stored
     * name untouched.
     */
    private void resetRefQaTitle() {
        exitView.setVisibility(View.VISIBLE);
        titleView.setText(AppConfig.getAppContext().getString(R.string.ref_qa_mode_title));
        fileNameView.setText("");
    }

    private void fadeRefQaLayout(final boolean isShow) {
        // Set before cancelAnimator: the old animator's cancel callback uses its own captured
        // isShow, so a cancelled fade-out briefly sets GONE until the new fade-in's start callback
        // sets VISIBLE.
        animatingShow = isShow;
        cancelAnimator();
        // Alpha runs 0 to 1 when showing and 1 to 0 when hiding, over 1000 ms.
        animator = ObjectAnimator.ofFloat(refQaModeLayout, "alpha",
                !isShow ? 1.0f : 0.0f, isShow ? 1.0f : 0.0f);
        animator.setDuration(1000L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                VaLog.logFormat(TAG, "onAnimationStart refQaModeLayout:{}, isShow:{}",
                        refQaModeLayout, isShow);
                if (refQaModeLayout == null) {
                    return;
                }
                if (isShow) {
                    // Made visible at start so the fade-in can be seen from alpha 0.
                    refQaModeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                VaLog.logFormat(TAG, "onAnimationEnd refQaModeLayout:{}, isShow:{}",
                        refQaModeLayout, isShow);
                if (refQaModeLayout == null) {
                    return;
                }
                if (!isShow) {
                    // GONE at the end of a fade-out so the banner stops taking layout space.
                    refQaModeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                VaLog.logFormat(TAG, "onAnimationCancel , isShow:{}", isShow);
                if (refQaModeLayout != null && !isShow) {
                    refQaModeLayout.setVisibility(View.GONE);
                }
                // This runs during cancel(), before fadeRefQaLayout assigns the new animator, so
                // the new one is kept.
                animator = null;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator == null) {
            return;
        }
        animator.cancel();
        animator = null;
    }

    private String stripFileNameSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int suffixIndex = name.lastIndexOf("_");
        int dotIndex = name.lastIndexOf('.');
        // Removes the part from the last underscore up to the last dot when 13 characters lie
        // between them. "report_1234567890123.pdf" has the underscore at 6 and the dot at 20, a
        // gap of 14, so it gives "report.pdf". A dot before the underscore gives a negative gap
        // and the name is kept.
        if (suffixIndex > 0 && dotIndex > 0 && (dotIndex - suffixIndex == 14)) {
            StringBuilder fileName = new StringBuilder(name.substring(0, suffixIndex));
            fileName.append(name.substring(dotIndex));
            return fileName.toString();
        }
        return name;
    }

    /**
     * Posts a RefQaExit template card with the exit tip text to both the voice UI and the XiaoYi
     * app units.
     */
    public void showExitTip() {
        DisplayCardPayload displayCardPayload =  DisplayCardBuilder.builder()
                .setTemplateName("RefQaExit")
                .setTemplateText(AppConfig.getAppContext().getString(R.string.ref_qa_mode_exit_tip)).build();
        VaBus.sendToUnits(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
    }
}
