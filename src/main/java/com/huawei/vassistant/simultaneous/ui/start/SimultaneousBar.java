/*
 * Title bar for simultaneous translation that shows the source and target language and has a
 * button to swap them. The constructor inflates the layout into this view, fills both labels from
 * the saved simultaneous model and makes itself the click listener of the swap area. A swap
 * reports the old pair, exchanges the label texts, stores the swapped language indices and then
 * asks a hosting SimultaneousActivity to change the translation mode. Most other hooks from the
 * base view are left empty here.
 */
package com.huawei.vassistant.simultaneous.ui.start;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.TranslationLanguageViewBase;

/**
 * titlebar of simultaneous view
 *
 */
public class SimultaneousBar extends TranslationLanguageViewBase {
    public final TextView originLanguageView;
    public final TextView desLanguageView;
    public final ImageView exchangeButton;

    public SimultaneousBar(@NonNull Context context) {
        // Passes zeros for the two extra base-class arguments.
        super(context, 0, 0);
        View layout = View.inflate(context, R.layout.translation_language_10_0, this);
        originLanguageView = layout.findViewById(R.id.origin_language_tv);
        desLanguageView = layout.findViewById(R.id.des_language_tv);
        exchangeButton = layout.findViewById(R.id.id_exchange_button);
        TranslationModel model = TranslationPrefs.getSimultaneousModel();
        originLanguageView.setText(TranslationLanguage.getLocaleDisplayName(model.oriIndex));
        desLanguageView.setText(TranslationLanguage.getLocaleDisplayName(model.desIndex));
        layout.findViewById(R.id.rl_exchange_button).setOnClickListener(this);
    }

    @Override
    public void afterExchange() {
        Context context = getContext();
        // Only a SimultaneousActivity host is told to change mode; any other context gets no
        // callback.
        if (context instanceof SimultaneousActivity) {
            ((SimultaneousActivity) context).changeTranslationMode();
        }
    }

    @Override
    public void updateOriginLanguage() {

    }

    @Override
    public void updateDesLanguage() {

    }

    @Override
    public void setMargin() {

    }

    @Override
    public void resetEnable() {

    }

    @Override
    public void setUnEnable(String unavailableText) {

    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_exchange_button) {
            // Taps that IaUtils counts as rapid for the value 200 are dropped, so a quick double
            // tap does not swap twice.
            if (IaUtils.isRapidClickWithin(200)) {
                VaLog.i("SimultaneousBar", "isFastClick");
                return;
            }
            // isClickable is inherited from the base class and is set through setIsClickable.
            if (!isClickable) {
                return;
            }
            // Reported before the swap, so the event records the pair as it was shown.
            TranslationReportUtils.reportLanguageSwitchWithType(originLanguageView.getText().toString(),
                desLanguageView.getText().toString(), "3");
            String text = String.valueOf(desLanguageView.getText());
            desLanguageView.setText(String.valueOf(originLanguageView.getText()));
            originLanguageView.setText(text);
            TranslationModel model = TranslationPrefs.getSimultaneousModel();
            // Stores the indices swapped, for example source 2 and target 5 become source 5 and
            // target 2, matching the labels just exchanged.
            TranslationPrefs.setSimultaneousMode(model.desIndex, model.oriIndex);
            afterExchange();
        }
    }

    @Override
    public void setIsClickable(boolean isClickable) {
        // Besides the flag, enables or disables both labels and the swap icon together.
        this.isClickable = isClickable;
        if (desLanguageView != null) {
            desLanguageView.setEnabled(isClickable);
        }
        if (desLanguageView != null) {
            originLanguageView.setEnabled(isClickable);
        }

        if (exchangeButton != null) {
            exchangeButton.setEnabled(isClickable);
        }
    }
}
