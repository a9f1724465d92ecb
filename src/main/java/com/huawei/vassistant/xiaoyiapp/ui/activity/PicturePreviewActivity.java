/*
 * Shows a full-screen picture preview inside a PicturePreviewFragment. onCreate inflates the data
 * binding and sets its root as the content view. It then calls initView, which makes the system
 * bars transparent with edge-to-edge layout, installs the binding's toolbar as the action bar with
 * an up button, and attaches the preview fragment. The order matters: inflateBinding must run
 * before setupToolbar, because setupToolbar reads binding.previewToolbar and would throw on a null
 * binding.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.PicturePreviewLayoutBinding;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.PicturePreviewFragment;

import huawei.android.widget.HwToolbar;

import java.util.Optional;

public class PicturePreviewActivity extends BaseActivity {
    /**
     * Assigned in initFragment, either to the fragment the fragment manager already holds or to a
     * newly added one.
     */
    public PicturePreviewFragment previewFragment;
    /**
     * Created in inflateBinding and bound to this activity's lifecycle so that LiveData-backed
     * layout expressions update while the activity is active.
     */
    public PicturePreviewLayoutBinding binding;

    public static void clearActionBarTitle(ActionBar actionBar) {
        actionBar.setTitle("");
    }

    /**
     * Looks for a fragment already in the preview container before creating one. After a
     * configuration change the fragment manager restores the earlier fragment, so adding
     * unconditionally would stack a second preview on top of it.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int previewContainerId = R.id.preview_container;
        // The cast yields an empty Optional when the container is empty or holds another type, and
        // both cases fall through to creating a new fragment.
        previewFragment = ClassUtil.cast(
            fragmentManager.findFragmentById(previewContainerId),
            PicturePreviewFragment.class)
            .orElse(null);
        if (previewFragment == null) {
            VaLog.d("PicturePreviewActivity", "new PicturePreviewFragment");
            previewFragment = new PicturePreviewFragment();
            ActivityUtil.addFragment(
                getSupportFragmentManager(),
                previewFragment,
                previewContainerId);
        }
    }

    private void initView() {
        applyWindowStyle();
        setupToolbar();
        initFragment();
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the two bar colour calls to take effect.
     * The layout flags let content draw under the status bar, and the status-bar visibility bits
     * from StatusBarUtil are ORed in so they are kept.
     */
    public final void applyWindowStyle() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            StatusBarUtil.getStatusBarVisibility(this);
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public final void inflateBinding() {
        binding = PicturePreviewLayoutBinding.inflate(getLayoutInflater());
        binding.setLifecycleOwner(this);
    }

    /**
     * Must run after inflateBinding. getActionBar() only returns the toolbar-backed bar once
     * setActionBar has run.
     */
    public final void setupToolbar() {
        HwToolbar toolbar = binding.previewToolbar;
        toolbar.setBackgroundResource(com.huawei.vassistant.platform.ui.R.color.transparent);
        setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateBinding();
        setContentView(binding.getRoot());
        initView();
        // Runs after initView has installed the toolbar. The Optional guards against a null action
        // bar before the title is cleared.
        Optional.ofNullable(getActionBar())
            .ifPresent(PicturePreviewActivity::clearActionBarTitle);
        ActionBarUtil.setupToolbar(this, 0, binding.previewToolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
