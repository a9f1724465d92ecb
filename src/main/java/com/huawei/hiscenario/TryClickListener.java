package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import android.view.View;

import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * The detail page's "try" button: starts (or, while running, stops) a trial run of the market scene.
 */
public class TryClickListener implements View.OnClickListener {
    private final SceneDetailActivity activity;

    private final HwButton tryButton;

    public TryClickListener(SceneDetailActivity activity, HwButton tryButton) {
        this.activity = activity;
        this.tryButton = tryButton;
    }

    @Override
    public void onClick(View view) {
        if (activity.detailFragment != null) {
            activity.detailFragment.onTryExecuteClick(tryButton, activity.addSceneArea, view);
        }
    }
}
