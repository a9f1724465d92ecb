package com.huawei.hiscenario;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header of the execution log list: as tall as the user has pulled, with a
 * spinner in the middle.
 */
public class RefreshHeaderView extends LinearLayout {
    private final LinearLayout content;

    public RefreshHeaderView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public int getVisibleHeight() {
        return content.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = Math.max(height, 0);
        content.setLayoutParams(params);
    }

    public void hide() {
        content.setVisibility(GONE);
    }

    public void show() {
        content.setVisibility(VISIBLE);
    }
}
