/*
 * Abstract language-pair picker that holds the source and target indexes into the
 * TranslationLanguage display-name list. Every change follows the same steps: range check, a swap
 * when one side is set to the other's language, store, redraw through the subclass hooks, save the
 * pair to TranslationPrefs, and ask the presenter to refresh its hint. The exchange button swaps
 * the pair and asks the presenter to redo the result. The view also sizes the exchange background
 * to the device column grid whenever it is inflated, attached or reconfigured, and sets a fixed
 * start margin.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.util.List;

/**
 * 语言选择View基类
 *
 */
public abstract class TranslationLanguageViewBase extends FrameLayout implements MainContract.TranslateLanguageView, View.OnClickListener {
    private static final String TAG = "TranslationLanguageViewBase";
    /**
     * Window handed to IaUtils.isRapidClickWithin so repeated taps on the exchange button are
     * dropped.
     */
    private static final int DELAY_TIME = 200;
    /**
     * Number of gutters added to the column span width in setWidth.
     */
    private static final int GUTTER_NUM = 2;
    /**
     * Start margin in dp, converted to pixels in setMargin.
     */
    private static final int START_MARGIN = 60;
    protected boolean isClickable = true;
    int mOriIndex;
    int mDesIndex;
    /**
     * Set true in the constructor; resetEnable re-enables controls only while it holds.
     */
    boolean isEnable;
    RelativeLayout mExChangeLanguage;
    View mRootView;
    MainContract.Presenter mPresenter;

    /**
     * Only stores the indexes. The subclass must inflate the layout and set mRootView and
     * mExChangeLanguage afterwards.
     */
    public TranslationLanguageViewBase(Context context, int oriIndex, int desIndex) {
        super(context);
        this.mOriIndex = oriIndex;
        this.mDesIndex = desIndex;
        isEnable = true;
        VaLog.info(TAG, "onCreateView. oriIndex={}, desIndex={}", oriIndex, desIndex);
    }

    /**
     * Looks up the background in the window's root view, not in mRootView, then picks a width from
     * the column count. 4 columns fill the parent, 8 use a 4-column span plus two gutters, 12 use
     * a 6-column span plus two gutters, and any other count gives 0. With 8 columns, a 300.5 px
     * span and a 24 px gutter, the width is 300 + 48 = 348, because the span is truncated before
     * the gutters are added.
     */
    private void setWidth() {
        VaLog.info(TAG, "setWidth");
        View rootView = getRootView();
        if (rootView == null) {
            VaLog.info(TAG, "rootView is null!!");
            return;
        }
        RelativeLayout mContainer = rootView.findViewById(R.id.rl_exchange_background);
        if (mContainer == null) {
            VaLog.info(TAG, "background layout is null!!");
            return;
        }
        int gutter;
        float columnWidth;
        int width;
        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        gutter = columnSystem.getGutter();
        columnWidth = columnSystem.getSingleColumnWidth();
        int totalColumnCount = columnSystem.getTotalColumnCount();
        VaLog.info(TAG, "totalColumnCount={}, gutter={}, columnWidth={}", totalColumnCount, gutter, columnWidth);
        switch (totalColumnCount) {
            case 4:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 8:
                columnWidth = columnSystem.getColumnWidth(4);
                width = (int) columnWidth + gutter * GUTTER_NUM;
                break;
            case 12:
                columnWidth = columnSystem.getColumnWidth(6);
                width = (int) columnWidth + gutter * GUTTER_NUM;
                break;
            default:
                VaLog.info(TAG, "There is no suitable columnCount, current columnCount is {}", totalColumnCount);
                width = 0;
        }
        // Width is applied and side margins reset only for RelativeLayout params, while setMargin
        // runs either way.
        if (mContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            mContainer.setLayoutParams(layoutParams);
        }
        setMargin();
    }

    private void uploadTranslationPerf() {
        VaLog.info(TAG, "uploadTranslationPerf ={} {}", mOriIndex, mDesIndex);
        TranslationPrefs.setMultiModeIndexes(mOriIndex, mDesIndex);
    }

    public abstract void afterExchange();

    /**
     * -1 keeps the current index. Both setters still run, equal indexes are kept as given, and
     * the pair is saved at the end.
     */
    public void innerUpdateMode(int newOriIndex, int newDesIndex) {
        // Each field is assigned before its setter runs, so the setter sees the index as current
        // and never takes its swap branch.
        if (newOriIndex != -1) {
            this.mOriIndex = newOriIndex;
        }
        setOriInfo(mOriIndex);
        if (newDesIndex != -1) {
            this.mDesIndex = newDesIndex;
        }
        setDesInfo(mDesIndex);
        uploadTranslationPerf();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is recomputed on attach, after inflation and on configuration change, so it
        // follows the current column count.
        setWidth();
    }

    @Override
    public void onClick(View v) {
        // Only the exchange button is handled, and only when it is clickable and not tapped again
        // within DELAY_TIME.
        if (v.getId() == R.id.rl_exchange_button) {
            if (!isClickable) {
                VaLog.info(TAG, "exchange not clickable, return");
                return;
            }
            if (IaUtils.isRapidClickWithin(DELAY_TIME)) {
                VaLog.i(TAG, "isFastClick");
                return;
            }
            setExChangeInfo();
            if (mPresenter != null) {
                mPresenter.updateTranslationResult(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWidth();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setWidth();
    }

    @Override
    public void resetEnable() {
        if (isEnable) {
            if (mExChangeLanguage != null) {
                mExChangeLanguage.setEnabled(true);
            }
        }
    }

    /**
     * 手动重新选择目标语言
     *
     * @param desIndex 目标语言角标
     */
    public void setDesInfo(int desIndex) {
        List<String> mLanguageNameList = TranslationLanguage.getAllDisplayNames();
        // Indexes outside the name list are ignored with no change and no save. For example, with
        // source 2 and target 5, picking target 2 swaps to source 5 and target 2; with both
        // already 2, picking 2 keeps them as they are.
        if (desIndex >= 0 && desIndex < mLanguageNameList.size()) {
            // Picking the source as the target swaps the pair instead, unless the two are already
            // equal.
            if (desIndex == mOriIndex && desIndex != mDesIndex) {
                setExChangeInfo();
                return;
            }
            mDesIndex = desIndex;
            updateDesLanguage();
            TranslationPrefs.setMultiModeIndexes(mOriIndex, mDesIndex);
            if (mPresenter != null) {
                mPresenter.setTextHint();
            }
        }
    }

    /**
     * 交换源语言与目标语言
     */
    public void setExChangeInfo() {
        VaLog.info(TAG, "exchange mOriIndex={}, mDesIndex={}", mOriIndex, mDesIndex);
        // Trace: source 2 and target 5 become source 5 and target 2. innerUpdateMode then redraws
        // both sides, afterExchange lets the subclass resync, and the new pair is saved and
        // reported.
        int newDesIndex = mOriIndex;
        mOriIndex = mDesIndex;
        mDesIndex = newDesIndex;
        innerUpdateMode(mOriIndex, mDesIndex);
        afterExchange();
        TranslationPrefs.setMultiModeIndexes(mOriIndex, mDesIndex);
        TranslationReportUtils.reportLanguageSwitch(mOriIndex, mDesIndex);
        if (mPresenter != null) {
            mPresenter.setTextHint();
        }
    }

    @Override
    public void setIsClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    /**
     * 设置起始边距
     */
    public void setMargin() {
        android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only MarginLayoutParams get the start margin, so nothing changes while the view has no
        // such params.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(IaUtils.dpToPx(getContext(), START_MARGIN));
            this.setLayoutParams(marginLayoutParams);
        }
    }

    public void setOriInfo(int oriIndex) {
        List<String> mLanguageNameList = TranslationLanguage.getAllDisplayNames();
        // Mirrors setDesInfo: with source 2 and target 5, picking source 5 swaps the pair to
        // source 5 and target 2.
        if (oriIndex >= 0 && oriIndex < mLanguageNameList.size()) {
            if (oriIndex == mDesIndex && oriIndex != mOriIndex) {
                setExChangeInfo();
                return;
            }
            mOriIndex = oriIndex;
            updateOriginLanguage();
            TranslationPrefs.setMultiModeIndexes(mOriIndex, mDesIndex);
            if (mPresenter != null) {
                mPresenter.setTextHint();
            }
        }
    }

    @Override
    public void setUnEnable(String desc) {
        // Only the exchange button is disabled here; subclasses disable their own controls.
        if (mExChangeLanguage != null) {
            mExChangeLanguage.setEnabled(false);
        }
    }

    /**
     * 更新源语言与目标语言
     *
     * @param oriIndex 源语言index
     * @param targetIndex 目标语言index
     */
    public void updateMode(int oriIndex, int targetIndex) {
        VaLog.info(TAG, "updateMode oriIndex={} desIndex={}", oriIndex, targetIndex);
        // Both fields are assigned before innerUpdateMode, so both indexes are taken as given,
        // even if equal, and no swap happens.
        mOriIndex = oriIndex;
        mDesIndex = targetIndex;
        innerUpdateMode(oriIndex, targetIndex);
    }

    /**
     * Hooks that redraw one side from the stored index; the setters call them only after storing
     * it.
     */
    public abstract void updateDesLanguage();

    public abstract void updateOriginLanguage();

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // Until this is called, hint and result refreshes are skipped.
        mPresenter = presenter;
    }
}
