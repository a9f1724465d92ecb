package com.huawei.hiscenario;

import com.huawei.hiscenario.create.SceneCreateFragment;
import android.view.View;

/**
 * The "create several flows" button of the create page.
 */
public class MultiCreateClickListener implements View.OnClickListener {
    private final SceneCreateFragment fragment;

    public MultiCreateClickListener(SceneCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SceneCreateFragment.enterMultiCreateMode(fragment);
    }
}
