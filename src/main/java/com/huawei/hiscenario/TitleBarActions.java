package com.huawei.hiscenario;

import com.huawei.hiscenario.common.view.GeneralTitleView;

/**
 * What a page may change on its title bar: the button style and drawables, the confirm button and
 * the title text.
 */
public interface TitleBarActions {
    void setButtonStyle(GeneralTitleView.ButtonStyle style);

    void setRightDrawable(int drawable);

    void setRightImageButtonEnabled(boolean enabled);

    void setTitle(String title);
}
