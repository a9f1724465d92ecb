/*
 * Hosts two fragments in the container flt_execute_system and shows one at a time by hiding the
 * other, so switching keeps each fragment's state instead of replacing it. On a fresh start only
 * the function fragment is added; the notice fragment is created but added on its first switch.
 * Every fragment is added with its class name as tag, which lets a restored activity find both
 * fragments again and show the one whose class name was saved. The toolbar title and the right
 * image button follow the shown fragment, and a configuration change recreates the activity so
 * that the save and restore path runs.
 */
package com.huawei.wisescenario.fragment.create.basecapability;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Page that hosts the execute function fragment and the message notice fragment.
 */
public class ExecuteSystemActivity extends AutoResizeToolbarActivity implements FragmentSwitcher {

    public ExecuteFunctionFragment functionFragment;
    public ExecuteMessageNoticeFragment messageNoticeFragment;

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    /**
     * Its class name is saved in onSaveInstanceState and read back as a FragmentManager tag, which
     * works because every add uses the class name as the tag.
     */
    public Fragment currentFragment;
    public Map<String, Fragment> fragmentMap;

    public HwTextView titleTextView;
    public ImageButton rightImageButton;

    /**
     * Title from the "title" intent extra; an empty or null value falls back to the perform-system
     * string both here and in switchFragment.
     */
    public String title = "";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_execute_system);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // Must run before any switchFragment call, because it fills titleTextView and
        // rightImageButton, which switching writes to.
        initViews();
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            functionFragment = new ExecuteFunctionFragment();
            messageNoticeFragment = ExecuteMessageNoticeFragment.newInstance();
            fragmentTransaction = fragmentManager.beginTransaction();
            // commitNow runs the transaction synchronously, so the function fragment is attached
            // before onCreateImpl returns and before any switch can reach it.
            fragmentTransaction.add(R.id.flt_execute_system, functionFragment, ExecuteFunctionFragment.class.getName()).commitNow();
            currentFragment = functionFragment;
        } else {
            if (fragmentManager.findFragmentByTag(ExecuteFunctionFragment.class.getName()) != null) {
                Fragment restoredFunction = fragmentManager.findFragmentByTag(ExecuteFunctionFragment.class.getName());
                FindBugs.cast(restoredFunction);
                functionFragment = (ExecuteFunctionFragment) restoredFunction;
            } else {
                functionFragment = new ExecuteFunctionFragment();
            }
            if (fragmentManager.findFragmentByTag(ExecuteMessageNoticeFragment.class.getName()) != null) {
                Fragment restoredNotice = fragmentManager.findFragmentByTag(ExecuteMessageNoticeFragment.class.getName());
                FindBugs.cast(restoredNotice);
                messageNoticeFragment = (ExecuteMessageNoticeFragment) restoredNotice;
            } else {
                messageNoticeFragment = ExecuteMessageNoticeFragment.newInstance();
            }
            // The saved value is a class name, so it matches one of the class-name tags used when
            // the fragments were added.
            String indexFragment = savedInstanceState.getString("indexFragment");
            currentFragment = fragmentManager.findFragmentByTag(indexFragment);
            fragmentTransaction = fragmentManager.beginTransaction();

            // Both fragments are hidden first and then the saved one is shown, so after a restore
            // only one of them is visible.
            if (functionFragment != null) {
                if (!functionFragment.isAdded()) {
                    fragmentTransaction.add(R.id.flt_execute_system, functionFragment, ExecuteFunctionFragment.class.getName());
                }
                fragmentTransaction.hide(functionFragment);
            }
            // The notice fragment is hidden only if already added, since it is added only by its
            // first switch.
            if (messageNoticeFragment != null && messageNoticeFragment.isAdded()) {
                fragmentTransaction.hide(messageNoticeFragment);
            }
            fragmentTransaction.show(currentFragment == null ? new ExecuteFunctionFragment() : currentFragment).commitNow();
        }
        // These keys are the names callers pass to switchFragment(String, String). They differ from the
        // class-name tags used by the FragmentManager.
        fragmentMap = new HashMap<>();
        fragmentMap.put("executeFunctionFragment", functionFragment);
        fragmentMap.put("executeMessageNoticeFragment", messageNoticeFragment);
    }

    /**
     * switch step fragment depends on the current showing fragment
     * @param fromFragment : current showing fragment
     * @param toFragment: the target switching fragment
     * @param slideLeft: if true, the switching animation will be slide left
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment, boolean slideLeft) {
        // Unknown keys in switchFragment(String, String) arrive here as null, and the switch is skipped with no
        // change.
        if (fromFragment == null || toFragment == null) {
            return;
        }
        // The right button is hidden by default and made visible again only when the target is the
        // notice fragment.
        rightImageButton.setVisibility(View.GONE);
        fragmentTransaction = fragmentManager.beginTransaction();

        if (toFragment instanceof ExecuteMessageNoticeFragment) {
            rightImageButton.setVisibility(View.VISIBLE);
            titleTextView.setText(getString(R.string.hiscenario_send_notification_message));
        } else if (toFragment instanceof ExecuteFunctionFragment) {
            titleTextView.setText(TextUtils.isEmpty(title) ? getResources().getString(
                    R.string.hiscenario_perform_system) : title);
        } else {
            titleTextView.setText(getString(R.string.hiscenario_send_notification_message));
        }
        if (slideLeft) {
            fragmentTransaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_left_in,
                R.anim.hiscenario_fragment_slide_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in,
                R.anim.hiscenario_fragment_slide_right_out);
        }
        // On the first switch to a fragment it is added under its class-name tag; on later
        // switches it is only shown, keeping its views and state.
        if (!toFragment.isAdded()) {
            fragmentTransaction.hide(fromFragment);
            fragmentTransaction.add(R.id.flt_execute_system, toFragment, toFragment.getClass().getName());
        } else {
            fragmentTransaction.hide(fromFragment).show(toFragment);
        }
        // Updated before the commit so that a save after this switch records the new fragment.
        currentFragment = toFragment;
        fragmentTransaction.commitNow();
    }

    /**
     * Switches between the fragments registered under the given keys.
     *
     * @param fromFragment from fragment tag.
     * @param toFragment   to fragment tag.
     */
    @Override
    public void switchFragment(String fromFragment, String toFragment) {
        Fragment targetFragment;
        Fragment prevFragment;
        boolean slideLeft = true;
        // The lookups are the same in both branches; only the direction differs. For example,
        // ("executeMessageNoticeFragment", "executeFunctionFragment") slides left, while the
        // reverse pair, or any target key not in the map, slides right.
        if (fragmentMap.get(toFragment) instanceof ExecuteFunctionFragment) {
            targetFragment = fragmentMap.get(toFragment);
            prevFragment = fragmentMap.get(fromFragment);
        } else {
            targetFragment = fragmentMap.get(toFragment);
            prevFragment = fragmentMap.get(fromFragment);
            slideLeft = false;
        }
        switchFragment(prevFragment, targetFragment, slideLeft);
    }

    /**
     * onBackPressed button function.
     */
    @Override
    public void onBackPressed() {
        // Finishes the activity directly, even while the notice fragment is shown, instead of
        // switching back to the function fragment.
        finish();
    }

    /**
     * onConfigurationChanged function.
     *
     * @param newConfig configuration: changed configurations.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating sends the activity through onSaveInstanceState and the restore branch of
        // onCreateImpl, which rebuilds the fragment references and visibility.
        recreate();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("indexFragment", currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    /**
     * init widgets.
     */
    public final void initViews() {
        // Reads the intent through SafeIntent when taking the "title" extra.
        SafeIntent intent = new SafeIntent(getIntent());
        titleTextView = titleView.getTitleTextView();
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        rightImageButton = titleView.getRightImageButton();
        rightImageButton.setVisibility(View.GONE);
        title = intent.getStringExtra("title");
        titleTextView.setText(TextUtils.isEmpty(title) ? getResources().getString(
                R.string.hiscenario_perform_system) : title);
        // The toolbar back button goes through onBackPressed, so it behaves the same as the system
        // back key.
        titleView.getLeftImageButton().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }
}
