/*
 * Shows a single-choice dialog that sets when a response is active, stored as ResponseBean
 * valid-time type 1 to 4. show() builds the dialog from a view binding, preselects the radio
 * button for the bean's current type, and listens for changes. Choosing an option dismisses the
 * dialog and writes the new type into the same bean object. However the dialog closes, the dismiss
 * listener clears alertDialog and passes that bean to resultCallback, so the caller redraws from
 * the shared object.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.databinding.AnswerActiveSelectLayoutBinding;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.function.Consumer;

/**
 * 活动时间设置弹窗
 *
 */
public class ActiveDialog {
    /**
     * Used both to build the dialog and to inflate its layout.
     */
    public final Activity activity;
    /**
     *弹窗对象
     */
    public AlertDialog alertDialog;
    /**
     *当前选中态
     */
    public final ResponseBean responseBean;

    /**
     * May be null; onDialogDismissed checks it before calling.
     */
    public final Consumer<ResponseBean> resultCallback;

    public ActiveDialog(Activity activity, ResponseBean responseBean, Consumer<ResponseBean> callback) {
        super();
        this.activity = activity;
        this.responseBean = responseBean;
        this.resultCallback = callback;
    }

    /**
     * Handler for the cancel button; the button index is not used.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        Dialog dialog = alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void checkValidTimeOption(AnswerActiveSelectLayoutBinding layout) {
        // Mapping from type to button: 2 weekday, 3 weekend, 4 today; 1 or any other value
        // preselects "always".
        int validTimeType = responseBean.getValidTimeType();
        switch (validTimeType) {
            case 2:
                layout.selectRadioGroup.check(R.id.answer_active_weekday);
                break;
            case 3:
                layout.selectRadioGroup.check(R.id.answer_active_weekend);
                break;
            case 4:
                layout.selectRadioGroup.check(R.id.answer_active_today);
                break;
            default:
                layout.selectRadioGroup.check(R.id.answer_active_always);
                break;
        }
    }

    public final void onValidTimeChecked(RadioGroup group, int checkedId) {
        // A change that falls inside the rapid-click window is ignored, and the dialog stays open.
        if (IaUtils.isRapidClick()) {
            return;
        }
        Dialog dialog = alertDialog;
        // Android delivers the dismiss listener through a posted message, so onDialogDismissed
        // runs after this method has written the new type and the callback sees the updated bean.
        if (dialog != null) {
            dialog.dismiss();
            alertDialog = null;
        }
        // Reverse of checkValidTimeOption: always 1, weekday 2, weekend 3, today 4.
        if (checkedId == R.id.answer_active_always) {
            responseBean.setValidTimeType(1);
        }
        if (checkedId == R.id.answer_active_weekday) {
            responseBean.setValidTimeType(2);
        }
        if (checkedId == R.id.answer_active_weekend) {
            responseBean.setValidTimeType(3);
        }
        if (checkedId == R.id.answer_active_today) {
            responseBean.setValidTimeType(4);
        }
    }

    public final void onDialogDismissed(DialogInterface dialog) {
        // Clearing the reference stops a later dismiss() from acting on a dialog that is already
        // gone.
        alertDialog = null;
        if (resultCallback != null) {
            resultCallback.accept(responseBean);
        }
    }

    /**
     * 活动时间设置弹窗
     *
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.answer_active_time_tile);

        AnswerActiveSelectLayoutBinding layout = AnswerActiveSelectLayoutBinding.inflate(activity.getLayoutInflater());
        checkValidTimeOption(layout);
        layout.selectRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onValidTimeChecked(group, checkedId));

        // The root view of the radio group's hierarchy serves as the dialog's content.
        builder.setView(layout.selectRadioGroup.getRootView());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        builder.setOnDismissListener(dialog -> onDialogDismissed(dialog));
        alertDialog = builder.create();
        // A touch outside does not close the dialog, so it closes only through an option, the
        // cancel button or dismiss().
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
