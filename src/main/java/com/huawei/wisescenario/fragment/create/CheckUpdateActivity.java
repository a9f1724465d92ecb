/*
 * Hosts three check-update pages in the one container R.id.flContent and keeps exactly one of them
 * visible by hiding the rest. A fresh start adds only the select page. The other two are added the
 * first time they are switched to, each tagged with its class name. Pages ask for a switch through
 * FragmentSwitcher with string keys that fragmentMap turns into fragment instances.
 * currentFragment tracks the visible page: the back button uses it to step back or finish, and the
 * saved-state bundle stores it so a recreated activity shows the same page again.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiscenario.FragmentSwitcher;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUpdateActivity extends AutoResizeToolbarActivity implements FragmentSwitcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoResizeToolbarActivity.class);

    public ImageButton backButton;

    public HwTextView titleView2;

    public ImageButton rightButton;

    public FragmentManager fragmentManager;

    public FragmentTransaction transaction;

    /**
     * The three page fields hold the instances that fragmentMap and the switch methods work with;
     * after recreation they are the ones the fragment manager restored, where it had one.
     */
    public CheckUpdateSelectFragment selectFragment;

    /**
     * The page now shown; switchFragment writes it, and onBackPressed and onSaveInstanceState read
     * it.
     */
    public Fragment currentFragment;

    public CheckUpdateAiHomeFragment aiHomeFragment;

    public CheckUpdateEngineFragment engineFragment;

    public Map<String, Fragment> fragmentMap;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
                this);
        setContentView(R.layout.hiscenario_activity_check_update);
        backButton = titleView.getLeftImageButton();
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView2 = titleView.getTitleTextView();
        rightButton = titleView.getRightImageButton();
        rightButton.setVisibility(View.GONE);
        titleView2.setText(getString(R.string.hiscenario_check_scenario_updata));
        backButton.setOnClickListener(this::onBackButtonClick);
        fragmentManager = getSupportFragmentManager();
        // On a fresh start only the select page is attached; the engine and AI home pages stay
        // detached until switchFragment(Fragment, Fragment, boolean) adds them.
        if (savedInstanceState == null) {
            aiHomeFragment = CheckUpdateAiHomeFragment.newInstance();
            engineFragment = CheckUpdateEngineFragment.newInstance();
            selectFragment = new CheckUpdateSelectFragment();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContent, selectFragment, CheckUpdateSelectFragment.class.getName()).commitNow();
            currentFragment = selectFragment;
        } else {
            // Reuse fragments restored by the fragment manager, or create new ones
            selectFragment = fragmentManager.findFragmentByTag(CheckUpdateSelectFragment.class.getName()) != null
                    ? FindBugs.cast(fragmentManager.findFragmentByTag(CheckUpdateSelectFragment.class.getName()))
                    : new CheckUpdateSelectFragment();
            engineFragment = fragmentManager.findFragmentByTag(CheckUpdateEngineFragment.class.getName()) != null
                    ? FindBugs.cast(fragmentManager.findFragmentByTag(CheckUpdateEngineFragment.class.getName()))
                    : CheckUpdateEngineFragment.newInstance();
            aiHomeFragment = fragmentManager.findFragmentByTag(CheckUpdateAiHomeFragment.class.getName()) != null
                    ? FindBugs.cast(fragmentManager.findFragmentByTag(CheckUpdateAiHomeFragment.class.getName()))
                    : CheckUpdateAiHomeFragment.newInstance();
            // The saved value is the class name of the visible page, which is also the tag that
            // page was added under, so findFragmentByTag finds it directly.
            String fragmentTag = savedInstanceState.getString("indexFragment");
            currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
            transaction = fragmentManager.beginTransaction();
            // The select page is added back if the manager did not restore it, then every attached
            // page is hidden so that only the saved page is shown.
            if (selectFragment != null) {
                if (!selectFragment.isAdded()) {
                    transaction.add(R.id.flContent, selectFragment, CheckUpdateSelectFragment.class.getName());
                }
                transaction.hide(selectFragment);
            }
            if (engineFragment != null && engineFragment.isAdded()) {
                transaction.hide(engineFragment);
            }
            if (aiHomeFragment != null && aiHomeFragment.isAdded()) {
                transaction.hide(aiHomeFragment);
            }
            transaction.show(currentFragment != null ? currentFragment : new CheckUpdateSelectFragment());
            // commitNow applies the transaction before onCreateImpl returns, so the pages are
            // attached before any switch can run.
            transaction.commitNow();
        }
        // Rebuilt on every creation so the entries point at this instance's fragments. These keys
        // are what callers pass to switchFragment(String, String) and differ from the fragment tags.
        fragmentMap = new HashMap<>();
        fragmentMap.put("checkupdateselect", selectFragment);
        fragmentMap.put("checkupdateengine", engineFragment);
        fragmentMap.put("AiHomeCheckUpdateFragment", aiHomeFragment);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Applies one hide/show step: the title is chosen by the destination's type, the slide
     * direction by isSlideLeft, and a page that is not yet attached is added under its class-name
     * tag.
     */
    public void switchFragment(Fragment from, Fragment to, boolean isSlideLeft) {
        // Null on either side, such as an unknown key from switchFragment(String, String), leaves the pages
        // and title unchanged.
        if (from == null || to == null) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        if (to instanceof CheckUpdateSelectFragment) {
            titleView2.setText(getString(R.string.hiscenario_check_scenario_updata));
        } else if (to instanceof CheckUpdateEngineFragment) {
            titleView2.setText(getString(R.string.hiscenario_scenario_engin_updata));
        } else {
            titleView2.setText(getString(R.string.hiscenario_ai_scenario_updata));
        }

        if (isSlideLeft) {
            transaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_left_in,
                    R.anim.hiscenario_fragment_slide_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in,
                    R.anim.hiscenario_fragment_slide_right_out);
        }
        if (!to.isAdded()) {
            // Tagging with the class name matches the tags used in onCreateImpl, so a page added
            // here can be found again after recreation.
            transaction.hide(from).add(R.id.flContent, to, to.getClass().getName());
        } else {
            transaction.hide(from).show(to);
        }
        // currentFragment is set before the commit so the back handling and state saving see the
        // new page.
        currentFragment = to;
        transaction.commitNow();
    }

    @Override
    public void switchFragment(String from, String to) {
        Fragment toFrag = fragmentMap.get(to);
        Fragment fromFrag;
        boolean isSlideLeft;
        if (toFrag instanceof CheckUpdateSelectFragment) {
            fromFrag = fragmentMap.get(from);
            isSlideLeft = true;
        } else {
            fromFrag = fragmentMap.get(from);
            isSlideLeft = false;
        }
        switchFragment(fromFrag, toFrag, isSlideLeft);
    }

    @Override
    public void onBackPressed() {
        // On the select page, back closes the activity. On any other page it returns to the select
        // page with a left slide.
        if (currentFragment instanceof CheckUpdateSelectFragment) {
            finish();
        } else {
            // Any page that is not the engine page is treated as the AI home page here.
            String from = currentFragment instanceof CheckUpdateEngineFragment ? "checkupdateengine"
                    : "AiHomeCheckUpdateFragment";
            switchFragment(from, "checkupdateselect");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating runs onSaveInstanceState and then onCreateImpl with the saved bundle, so the
        // page that was visible comes back in the new layout.
        this.recreate();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key is written before super so it is part of the bundle that onCreateImpl later
        // reads.
        outState.putString("indexFragment", currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }
}
