package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.ui.fragment.discovery.ProjectBean;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;

/**
 * A tap on the author header of a theme page opens the author's home page.
 */
public class AuthorClickListener implements View.OnClickListener {
    private final ThemeDetailActivity activity;
    private final ProjectBean projectBean;

    public AuthorClickListener(ThemeDetailActivity activity, ProjectBean projectBean) {
        this.activity = activity;
        this.projectBean = projectBean;
    }

    @Override
    public void onClick(View view) {
        ThemeDetailActivity.handleAuthorClick(activity, view, projectBean.getAuthorInfo());
    }
}
