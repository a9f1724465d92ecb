package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.common.view.GeneralTitleView;

/**
 * The title bar of a dialog tree shown in two places: the activity's toolbar for the top-level
 * dialog and the bottom sheet's title for nested ones. fromActivity picks the one in use; without
 * an activity toolbar the sheet's title is always used.
 */
public class DialogTitleBar implements TitleBarActions {
    public final GeneralTitleView activityTitle;

    public final GeneralTitleView dialogTitle;

    public boolean fromActivity;

    public DialogTitleBar(GeneralTitleView activityTitle, GeneralTitleView dialogTitle) {
        this.activityTitle = activityTitle;
        this.dialogTitle = dialogTitle;
    }

    public GeneralTitleView current() {
        return fromActivity && activityTitle != null ? activityTitle : dialogTitle;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (activityTitle != null) {
            activityTitle.setOnClickListener(listener);
        }
        if (dialogTitle != null) {
            dialogTitle.setOnClickListener(listener);
        }
    }

    @Override
    public void setButtonStyle(GeneralTitleView.ButtonStyle style) {
        current().setButtonStyle(style);
    }

    @Override
    public void setRightDrawable(int drawable) {
        current().setRightDrawable(drawable);
    }

    @Override
    public void setRightImageButtonEnabled(boolean enabled) {
        current().setRightImageButtonEnabled(enabled);
    }

    @Override
    public void setTitle(String title) {
        current().setTitle(title);
    }
}
