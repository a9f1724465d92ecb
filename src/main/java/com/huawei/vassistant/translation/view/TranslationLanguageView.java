/*
 * Concrete language picker that shows the source and target languages as two spinners filled from
 * the same TranslationLanguage display-name list, so a spinner position equals the language index
 * the base class stores. User picks go from the shared item listener into setOriInfo or
 * setDesInfo. The base class pushes index changes back through updateOriginLanguage,
 * updateDesLanguage and afterExchange, which move the spinner selections. The constructor inflates
 * the layout, builds both spinners and applies and saves the starting indexes, then wires the
 * exchange button.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.util.List;

/**
 * 语言选择View
 *
 */
public class TranslationLanguageView extends TranslationLanguageViewBase {
    private static final String TAG = "TranslationLanguageView";
    /**
     * Both spinners stay null until the init methods run, and every hook checks them for null
     * before use.
     */
    public HwSpinner originSpinner;
    public HwSpinner desSpinner;

    public TranslationLanguageView(Context context, int oriIndex, int desIndex) {
        super(context, oriIndex, desIndex);
        // mRootView must be set before the spinner setup: initOriSpinner returns early without it,
        // and initDesSpinner reads it directly.
        mRootView = inflate(getContext(), R.layout.translation_language, this);
        List<String> mLanguageNameList = TranslationLanguage.getAllDisplayNames();
        initOriSpinner(context, mLanguageNameList);
        initDesSpinner(context, mLanguageNameList);
        // Runs after both spinners exist so the starting indexes can be shown. mPresenter is not
        // yet set at this point, so no hint is refreshed.
        innerUpdateMode(mOriIndex, mDesIndex);
        mExChangeLanguage = (RelativeLayout) mRootView.findViewById(R.id.rl_exchange_button);
        mExChangeLanguage.setOnClickListener(this);
        if (context instanceof TranslationActivity && mPresenter != null) {
            mOriIndex = mPresenter.getDefaultOriginLanguageIndex();
            mDesIndex = mPresenter.getDefaultTargetLanguageIndex();
            VaLog.info(TAG, "TranslationLanguageView mOriIndex={}, mDesIndex={}", mOriIndex, mDesIndex);
        }
    }

    @Override
    public void afterExchange() {
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
        if (originSpinner != null) {
            originSpinner.setSelection(mOriIndex);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void resetEnable() {
        super.resetEnable();
        // Spinners are re-enabled only while isEnable holds, in step with the exchange button in
        // the base class.
        if (isEnable) {
            if (desSpinner != null) {
                desSpinner.setEnabled(true);
            }
            if (originSpinner != null) {
                originSpinner.setEnabled(true);
            }
        }
    }

    @Override
    public void setDesInfo(int desIndex) {
        super.setDesInfo(desIndex);
    }

    @Override
    public void setExChangeInfo() {
        // The base swap already reselects both spinners through afterExchange; here they are set
        // to the swapped indexes once more.
        super.setExChangeInfo();
        if (originSpinner != null) {
            originSpinner.setSelection(mOriIndex);
        }
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
    }

    @Override
    public void setIsClickable(boolean isClickable) {
        super.setIsClickable(isClickable);
    }

    @Override
    public void setOriInfo(int oriIndex) {
        super.setOriInfo(oriIndex);
    }

    @Override
    public void setUnEnable(String desc) {
        // Disabling covers the exchange button in the base class and both spinners here;
        // resetEnable reverses it.
        super.setUnEnable(desc);
        if (desSpinner != null) {
            desSpinner.setEnabled(false);
        }
        if (originSpinner != null) {
            originSpinner.setEnabled(false);
        }
    }

    @Override
    public void updateDesLanguage() {
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
    }

    @Override
    public void updateOriginLanguage() {
        if (originSpinner != null) {
            originSpinner.setSelection(mOriIndex);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        VaLog.d(TAG, "setPresenter");
        super.setPresenter(presenter);
    }

    /**
     * Must be called after mRootView is inflated, because unlike initOriSpinner it has no guard
     * for a missing root.
     */
    public final void initDesSpinner(Context context, List<String> nameList) {
        VaLog.d(TAG, "initDesSpinner");
        desSpinner = mRootView.findViewById(R.id.des_languge_spinner);
        // Each spinner gets its own adapter over the shared name list, with separate layouts for
        // the closed row and the drop-down rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.translation_spinner_item, nameList);
        adapter.setDropDownViewResource(R.layout.translation_spinner_dropdown_item);
        desSpinner.setAdapter(adapter);
        desSpinner = mRootView.findViewById(R.id.des_languge_spinner);
        desSpinner.setOnItemSelectedListener(new OnItemSelectedListenerEx());
    }

    public final void initOriSpinner(Context context, List<String> nameList) {
        VaLog.d(TAG, "initOriSpinner");
        if (mRootView == null) {
            return;
        }
        originSpinner = mRootView.findViewById(R.id.origin_language_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.translation_spinner_item, nameList);
        adapter.setDropDownViewResource(R.layout.translation_spinner_dropdown_item);
        originSpinner.setAdapter(adapter);
        originSpinner.setOnItemSelectedListener(new OnItemSelectedListenerEx());
    }
    /**
     * One listener class serves both spinners and tells them apart by the AdapterView id.
     */
    private class OnItemSelectedListenerEx implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            VaLog.d(TAG, "onItemSelected");
            // Selections reported without a row view are ignored, and the indexes stay as they
            // were.
            if (view == null) {
                return;
            }
            if (parent.getId() == R.id.des_languge_spinner) {
                VaLog.info(TAG, "des_languge_spinner selected:{}", position);
                // Choosing the current source language here makes setDesInfo swap the pair instead
                // of giving both sides the same language.
                setDesInfo(position);
            } else if (parent.getId() == R.id.origin_language_spinner) {
                VaLog.info(TAG, "origin_language_spinner selected:{}", position);
                setOriInfo(position);
            } else {
                VaLog.error(TAG, "unknown id");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
