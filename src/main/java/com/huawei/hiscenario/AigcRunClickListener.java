package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import android.view.View;

/**
 * The run button of an AIGC card: runs it as the confirm button does.
 */
public class AigcRunClickListener implements View.OnClickListener {
    private final SceneDetailActivity activity;

    public AigcRunClickListener(SceneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onConfirmButtonClick(view);
    }
}
