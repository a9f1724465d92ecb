/*
 * A settings row with two radio buttons, default and custom, for the wake-up response. checkedId
 * remembers the choice across binds. Each bind restores it, or clears the group under simplified
 * enrollment. The default button is labelled with the region's trigger word, and the group
 * listener is attached last. onButtonChecked ignores re-selection of the stored id, except under
 * simplified enrollment, and forwards real changes to the registered OnCheckedChangeListener.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

/**
 * 唤醒单选响应设置项
 *
 */
public class SingleChoicePreference extends BasePreference {
    public RadioGroup buttonGroup;

    public RadioButton defaultButton;

    public RadioButton customButton;

    /**
     * Defaults to the default button, so a row never given an id shows that option checked.
     */
    public int checkedId = R.id.btn_default;

    public OnCheckedChangeListener checkedListener;

    public SingleChoicePreference(Context context) {
        this(context, null);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.d("SingleChoicePreference", "onBindViewHolder");
        if (holder != null) {
            View buttonGroupView = holder.findViewById(R.id.btn_group);
            View defButtonView = holder.findViewById(R.id.btn_default);
            View customButtonView = holder.findViewById(R.id.btn_custom);
            // Each view is taken only when it has the expected type; otherwise the field keeps its
            // previous value.
            if (buttonGroupView instanceof RadioGroup) {
                buttonGroup = (RadioGroup) buttonGroupView;
            }
            if (defButtonView instanceof RadioButton) {
                defaultButton = (RadioButton) defButtonView;
            }
            if (customButtonView instanceof RadioButton) {
                customButton = (RadioButton) customButtonView;
            }
            if (buttonGroup != null) {
                applyGravity(defaultButton);
                applyGravity(customButton);

                // The stored choice is restored normally; under simplified enrollment neither
                // button is shown as checked.
                if (!WakeupUtils.isSimplifyEnrolled()) {
                    setCheckedId(checkedId);
                } else {
                    // 清除选中状态前先移除监听，避免触发回调
                    buttonGroup.setOnCheckedChangeListener(null);
                    buttonGroup.clearCheck();
                }
                String wakeupWord = RegionEngineUtils.getDefaultTriggerWord();
                // 荣耀设备在唤醒词后追加提示文案
                if (PropertyUtil.isHonorManufacturer()) {
                    wakeupWord += AppConfig.getAppContext().getString(R.string.honor_wakeup_tips);
                }
                defaultButton.setText(
                        getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
                // Attached only after the restore, so restoring the check during bind does not
                // reach checkedListener.
                buttonGroup.setOnCheckedChangeListener(this::onButtonChecked);
            }
        }
    }

    /**
     * Gravity changes only in RTL layouts; in LTR the layout's gravity is kept.
     */
    public final void applyGravity(RadioButton button) {
        if (IaUtils.isRtlLayout()) {
            button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public final void onButtonChecked(RadioGroup group, int id) {
        VaLog.debug("SingleChoicePreference", "checked id:{} {}", checkedId, id);
        // Example: with checkedId btn_default, a check event for btn_default returns here. Under
        // simplified enrollment nothing is shown as checked, so the same id passes through.
        if (checkedId == id && !WakeupUtils.isSimplifyEnrolled()) {
            return;
        }
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(group, id);
        }
    }

    /**
     * Any id other than btn_default checks the custom button. Before the first bind only the id is
     * stored. After a bind, checkedId is already equal to id when the group fires, so
     * onButtonChecked returns early, except under simplified enrollment.
     */
    public void setCheckedId(int id) {
        checkedId = id;
        if (R.id.btn_default == id) {
            if (defaultButton != null) {
                defaultButton.setChecked(true);
            }
        } else {
            if (customButton != null) {
                customButton.setChecked(true);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * 选择变化回调
     *
     */
    public interface OnCheckedChangeListener {
        /**
         * OnCheckedChanged
         *
         * @param group group
         * @param checkedId checkedId
         */
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
