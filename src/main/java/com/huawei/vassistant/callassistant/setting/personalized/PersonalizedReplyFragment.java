/*
 * Builds the personalized-reply preference list from XML and feeds its predefined and user-defined
 * sections from data held by ResponseManager. After the view exists, initPreferences finds the
 * three preferences by key, and only then are the two observers attached, so the data callbacks
 * see the fields already set. Each callback does nothing if its preference was not found or had an
 * unexpected type. The fragment also acts as the user-defined section's selection listener: true
 * disables the predefined title and list, false re-enables them.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;

import java.util.List;
import java.util.function.Consumer;

/**
 * 个性化回复页面Fragment
 *
 */
public class PersonalizedReplyFragment extends BasePreferenceFragment implements Consumer<Boolean> {
    public BasePreference predefineTitlePreference;
    public PredefinePreference predefineContentPreference;
    public UserDefinePreference userDefineContentPreference;

    @Override
    public int getMyLayoutId() {
        // Orientation is read when the view is built; the activity creates a fresh fragment on
        // each configuration change, so it is read again then.
        return VaUtils.isPhoneLandscape(getContext()) ? R.layout.fragment_auto_answer_land : R.layout.fragment_auto_answer;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.call_assistant_personalized_reply_preference, rootKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPreferences();
        // Passing the fragment as owner ties both subscriptions to its lifecycle.
        ResponseManager.getInstance().getPreDefineResponses().observe(this, this::onPredefineDataChanged);
        ResponseManager.getInstance().getUserDefineResponses().observe(this, this::onUserDefineDataChanged);
    }

    @Override
    public void accept(Boolean aBoolean) {
        if (predefineTitlePreference != null) {
            predefineTitlePreference.setEnabled(!aBoolean);
            // Full opacity when enabled and 0.4 when disabled, so the title dims along with the
            // disabled list.
            predefineTitlePreference.setTitleAlpha(!aBoolean ? 1 : 0.4F);
        }
        if (predefineContentPreference != null) {
            predefineContentPreference.setEnabled(!aBoolean);
        }
    }

    public final void initPreferences() {
        Preference preference = findPreference("predefine_content");
        if (preference instanceof PredefinePreference) {
            predefineContentPreference = (PredefinePreference) preference;
        }

        preference = findPreference("predefine_title");
        if (preference instanceof BasePreference) {
            predefineTitlePreference = (BasePreference) preference;
        }

        preference = findPreference("userdefine_content");
        if (preference instanceof UserDefinePreference) {
            userDefineContentPreference = (UserDefinePreference) preference;
            // Makes this fragment's accept method the callback for selection changes in the
            // user-defined section.
            userDefineContentPreference.setSelectionListener(this);
        }
    }

    public final void onPredefineDataChanged(List<ResponseBean> datas) {
        if (predefineContentPreference != null) {
            predefineContentPreference.setResponseList(datas);
        }
    }

    public final void onUserDefineDataChanged(List<ResponseBean> datas) {
        if (userDefineContentPreference != null) {
            userDefineContentPreference.setResponses(datas);
        }
    }
}
