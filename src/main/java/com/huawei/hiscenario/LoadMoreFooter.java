package com.huawei.hiscenario;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;

/**
 * The load-more footer of the execution log list. States: 0 pull to load, 1 release to load,
 * 2 loading; anything else shows the load failure. Its bottom margin grows as the user pulls up.
 */
public class LoadMoreFooter extends LinearLayout {
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;

    public LoadMoreFooter(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        hintView = new TextView(context);
        content.addView(progressBar);
        content.addView(hintView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLoadState(0);
    }

    public void setLoadState(int state) {
        progressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        int hint;
        if (state == 0) {
            hint = R.string.hiscenario_pull_listview_footer_hint_normal;
        } else if (state == 1) {
            hint = R.string.hiscenario_pull_listview_footer_hint_ready;
        } else if (state == 2) {
            hint = R.string.hiscenario_card_loading_va;
        } else {
            hint = R.string.hiscenario_pull_listview_footer_hint_failre;
        }
        hintView.setText(hint);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int margin) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.bottomMargin = Math.max(margin, 0);
        content.setLayoutParams(params);
    }

    public void hide() {
        content.setVisibility(GONE);
    }

    public void show() {
        content.setVisibility(VISIBLE);
    }
}
