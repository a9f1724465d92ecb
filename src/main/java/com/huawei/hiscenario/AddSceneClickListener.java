package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import android.view.View;

/**
 * The detail page's "add scene" button: adds the market scene through the detail fragment.
 */
public class AddSceneClickListener implements View.OnClickListener {
    private final SceneDetailActivity activity;

    public AddSceneClickListener(SceneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.detailFragment != null) {
            activity.detailFragment.onMarketAddClick(view);
        }
    }
}
