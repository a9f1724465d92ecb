/*
 * Hosts the guide list page. On create it reads the search key, template id and previous page id
 * from the intent, sets up the toolbar with the search key as title, and adds a
 * GuideRecyclerViewFragment into the content container. Any configuration change recreates the
 * activity, and the fragment is added only when the container is empty.
 */
package com.huawei.hiscenario.features.guide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class GuideListActivity extends AutoResizeToolbarActivity {
    public FragmentTransaction fragmentTransaction;

    /**
     * These start empty but are overwritten from intent extras in onCreateImpl before the toolbar
     * or analytics read them.
     */
    public String searchKey = "";
    public String templateId = "";
    public String lastPageId = "";

    public final void showGuideFragment() {
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        mTitleView.setTitle(searchKey);
        // The toolbar back button is wired to the activity's back handling.
        mTitleView.getLeftImageButton().setOnClickListener(this::onToolbarBackClick);
        mTitleView.setBackgroundResource(R.color.hiscenario_color_sub_background);

        // A fragment already in the container, such as one restored after recreate, stops a second
        // one from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_guide_content) != null) {
            return;
        }
        GuideRecyclerViewFragment guideRecyclerViewFragment = new GuideRecyclerViewFragment();
        // Uses the transaction begun in onCreateImpl, so showGuideFragment only works after that
        // and commits it at most once.
        fragmentTransaction.add(R.id.fl_guide_content, guideRecyclerViewFragment);
        fragmentTransaction.show(guideRecyclerViewFragment).commit();
    }

    @Override
    public final String getContent() {
        // Reports the search key and template id as the promotion content for analytics.
        return BiUtils.getContentPromotionJson(searchKey, templateId);
    }

    @Override
    public final String getLastPageId() {
        return lastPageId;
    }

    @Override
    public final String getPageId() {
        return "page_scene_guide_list";
    }

    /**
     * Rebuilds the whole activity on any configuration change; the restored fragment is kept.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_guide_list);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);

        // Must be begun before showGuideFragment, which adds to and commits this transaction.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        searchKey = safeIntent.getStringExtra("extra_vmall_search_key");
        templateId = safeIntent.getStringExtra("templateId");
        lastPageId = safeIntent.getStringExtra("guide_last_page_id");
        showGuideFragment();
    }
}
