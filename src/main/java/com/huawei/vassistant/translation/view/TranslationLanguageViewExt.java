/*
 * Shows a pair of language labels, source and target, inflated into this view and filled with
 * display names looked up from the language indices held by the base class. After the labels are
 * set, the base class's innerUpdateMode runs. When the view is hosted in TranslationActivity with
 * a presenter already present, the indices are then replaced by the presenter's defaults. The
 * exchange button routes clicks to this view's onClick, which, like most overrides here, forwards
 * to the base class, while afterExchange swaps the shown label texts.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;

/**
 * 翻译语言选择视图
 *
 */
public class TranslationLanguageViewExt extends TranslationLanguageViewBase {
    private static final String TAG = "TranslationLanguageViewExt";

    public TextView originLanguageView;

    public TextView desLanguageView;

    public TranslationLanguageViewExt(Context context, int originIndex, int desIndex) {
        super(context, originIndex, desIndex);

        // Inflating with this as root attaches the layout to this view, and it must precede the
        // two init calls, which look up their text views in mRootView.
        mRootView = inflate(getContext(), R.layout.translation_language_10_0, this);

        initOriginLanguageView();

        initDesLanguageView();

        // 设置默认的文字
        innerUpdateMode(mOriIndex, mDesIndex);

        if (context instanceof TranslationActivity) {
            if (mPresenter != null) {
                // Only the index fields change here; the labels were already filled from the
                // earlier indices, so they show the presenter defaults only once something
                // refreshes them.
                mOriIndex = mPresenter.getDefaultOriginLanguageIndex();
                mDesIndex = mPresenter.getDefaultTargetLanguageIndex();
                VaLog.debug(TAG, "TranslationLanguageViewExt mOriIndex={}, mDesIndex={}",
                    mOriIndex, mDesIndex);
            }
        }

        mExChangeLanguage = (RelativeLayout) mRootView.findViewById(R.id.rl_exchange_button);
        mExChangeLanguage.setOnClickListener(this);
    }

    @Override
    public void updateOriginLanguage() {

    }

    @Override
    public void updateDesLanguage() {

    }

    /**
     * 第一次初始化
     */
    public final void initOriginLanguageView() {
        originLanguageView = mRootView.findViewById(R.id.origin_language_tv);
        originLanguageView.setText(TranslationLanguage.getLocaleDisplayName(mOriIndex));
    }

    /**
     * 第一次初始化
     */
    public final void initDesLanguageView() {
        desLanguageView = mRootView.findViewById(R.id.des_language_tv);
        desLanguageView.setText(TranslationLanguage.getLocaleDisplayName(mDesIndex));
    }



    @Override
    public void afterExchange() {
        // Swaps only the label texts through a temporary copy; the index fields are not touched in
        // this method.
        String tmpStr = String.valueOf(desLanguageView.getText());
        desLanguageView.setText(String.valueOf(originLanguageView.getText()));
        originLanguageView.setText(tmpStr);
    }

    public String getTranslationMode() {
        // Joins the two indices with one space, so indices 3 and 7 give "3 7".
        return String.valueOf(mOriIndex) + " " + mDesIndex;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void setIsClickable(boolean isClickable) {
        super.setIsClickable(isClickable);
    }

    @Override
    public void setUnEnable(String str) {
        super.setUnEnable(str);
    }

    @Override
    public void resetEnable() {
        super.resetEnable();
    }

    @Override
    public void setExChangeInfo() {
        super.setExChangeInfo();
    }

    @Override
    public void setOriInfo(int indexOri) {
        super.setOriInfo(indexOri);
    }

    @Override
    public void setDesInfo(int indexDes) {
        super.setDesInfo(indexDes);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        super.setPresenter(presenter);
    }
}
