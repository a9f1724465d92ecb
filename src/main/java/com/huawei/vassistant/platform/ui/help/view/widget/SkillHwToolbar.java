package com.huawei.vassistant.platform.ui.help.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.vassistant.platform.ui.R;

import huawei.android.widget.HwToolbar;

/**
 * SkillHwToolbar: a <code>HwToolbar</code> that shows the title of the skill activity.
 */
public class SkillHwToolbar extends HwToolbar {
    /**
     * Overloaded constructor of the <code>HwToolbar</code> that creates an instance
     * for this custom object and initializes the toolbar title.
     *
     * @param context Context of the interface.
     * @param attrs Attribute of the toolbar.
     */
    public SkillHwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs after the HwToolbar constructor, so this title replaces any title given in the
        // layout attributes.
        initTitle();
    }

    /**
     * Initialize toolbar title.
     */
    public final void initTitle() {
        this.setTitle(getContext().getString(R.string.skill_activity_title));
    }
}
