/*
 * Shows file search results in a single local-file sub-tab and switches the toolbar between
 * browsing and selection mode. onCreate builds a custom title that observes FileViewModel's
 * SelectState, then fills the local fragment with the files of FileSearchUtil's current entry.
 * Each state change rewrites the title and subtitle and, once onCreateOptionsMenu has stored the
 * share and select-all items, their visibility, icons and titles. Menu taps go to the adapter's
 * current fragment, and the select-all item's current title decides whether to select or clear.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileViewEntry;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.SelectState;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.lang.reflect.Field;
import java.util.List;

public class FileSearchResultActivity extends ToolBarBaseActivity {

    private static final String TAG = "FileSearchResultActivity";

    public VaSubTabFragmentPagerAdapter mSubTabPagerAdapter;

    /**
     * Null until onCreateOptionsMenu runs, which is why updateMenuItems checks it first.
     */
    public MenuItem mShareItem;

    public MenuItem mSelectAllItem;

    /**
     * Its bottom margin is changed in select mode to make room below the content.
     */
    public View mRootView;

    /**
     * ViewModelProvider scoped to this activity hands back the same FileViewModel on every call,
     * so the observer and the setters share one state.
     */
    public final FileViewModel getFileViewModel() {
        return new ViewModelProvider(this).get(FileViewModel.class);
    }

    /**
     * Reuses the first fragment already held by the fragment manager when it is a
     * LocalFileFragment, and otherwise returns a new one.
     */
    public final AbstractFileFragment getFileFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!CollectionUtil.isEmpty(fragmentList)) {
            Fragment fragment = fragmentList.get(0);
            if (fragment instanceof LocalFileFragment) {
                return (LocalFileFragment) fragment;
            }
        }
        return new LocalFileFragment();
    }

    public final void initSubTabs() {
        HwSubTabWidget hwSubTabWidget = (HwSubTabWidget) findViewById(R.id.file_search_st);
        ViewPager supportViewPager = (ViewPager) findViewById(R.id.file_search_vp);
        mRootView = findViewById(R.id.root);
        mSubTabPagerAdapter = new VaSubTabFragmentPagerAdapter(this, supportViewPager, hwSubTabWidget);

        // The fragment is filled before it is added as a tab; a null entry or an empty local list
        // leaves it empty.
        AbstractFileFragment localFileFragment = getFileFragment();
        FileViewEntry fileViewEntry = FileSearchUtil.getCurrentEntry();
        if (fileViewEntry != null) {
            if (!CollectionUtil.isEmpty(fileViewEntry.getLocalFiles())) {
                localFileFragment.addAll(fileViewEntry.getLocalFiles());
            }
        }
        mSubTabPagerAdapter.addSubTab(hwSubTabWidget.newSubTab(getString(R.string.local_file)), localFileFragment,
                null, true);
    }

    public final void initCustomTitle(HwToolbar toolbar) {
        View customView = getLayoutInflater().inflate(R.layout.filesearch_title_layout, null);
        getActionBar().setTitle(0);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleView = customView.findViewById(R.id.title);
        TextView subTitleView = customView.findViewById(R.id.sub_title);
        ActionBarEx.setCustomTitle(getActionBar(), toolbar, customView);
        // The observer is bound to this activity's lifecycle, and every new state refreshes the
        // title, subtitle and menu items.
        getFileViewModel().getSelectState().observe(this, state -> updateTitleView(titleView, subTitleView, toolbar, state));
    }

    public final void updateTitleView(TextView titleView, TextView subTitleView, HwToolbar toolbar, SelectState state) {
        VaLog.debug(TAG, "SelectState {} ", state);
        // Browsing mode shows the fixed title and a total count, for example fileCount 3 picks the
        // plural form and formats 3.
        if (!state.isSelect) {
            titleView.setText(R.string.file_text);
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(getResources().getQuantityString(R.plurals.total_search_file_count, state.fileCount, state.fileCount));
            toolbar.setNavigationIcon(R.drawable.ic_smart_assistant_back);
        } else {
            toolbar.setNavigationIcon(R.drawable.history_delete_cancel);
            // In select mode with nothing picked, the subtitle is hidden and only the prompt title
            // shows.
            if (state.selectCount == 0) {
                titleView.setText(R.string.uncheck_any_item);
                subTitleView.setVisibility(View.GONE);
            } else {
                titleView.setText(getResources().getQuantityString(R.plurals.history_delete_top, state.selectCount, state.selectCount));
                subTitleView.setVisibility(View.VISIBLE);
                // With items picked, the subtitle shows their combined size formatted by
                // StringUtils.
                subTitleView.setText(getString(R.string.total_file_size, StringUtils.formatFileSize(state.allSizeCount)));
            }
        }
        // Runs even before the menu exists; updateMenuItems then returns early and only the title
        // changes.
        updateMenuItems(state);
    }

    /**
     * Sets the choose_button view's declared icon and text color fields by reflection, using the
     * active color when everything is selected and the primary color otherwise. A failed lookup is
     * only logged, and the menu icon below is still swapped.
     */
    public final void updateChooseButton(boolean isSelect) {
        View button = findViewById(R.id.choose_button);
        if (button != null) {
            try {
                Field field = button.getClass().getDeclaredField("mMenuItemIconColor");
                Field textColorField = button.getClass().getDeclaredField("mMenuItemTextColor");
                field.setAccessible(true);
                textColorField.setAccessible(true);
                ColorStateList stateListColor;
                if (isSelect) {
                    stateListColor = ColorStateList.valueOf(getColor(R.color.emui_toolbar_icon_actived));
                } else {
                    stateListColor = ColorStateList.valueOf(getColor(R.color.emui_primary));
                }
                field.set(button, stateListColor);
                textColorField.set(button, stateListColor);
            } catch (Exception e) {
                VaLog.debug(TAG, "setSelectIcon error");
            }
        }
        // Only reached from updateMenuItems after its null check, so mSelectAllItem is set here.
        mSelectAllItem.setIcon(isSelect ? R.drawable.ic_public_select_none : R.drawable.ic_public_select_all);
    }

    public final void updateMenuItems(SelectState state) {
        if (mShareItem == null || mSelectAllItem == null) {
            return;
        }
        if (mRootView != null && mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
            // In select mode the bottom margin equals the action bar height; outside it the margin
            // returns to 0.
            params.bottomMargin = state.isSelect ? ScreenSizeUtil.getActionBarHeight(this) : 0;
        }
        mShareItem.setVisible(state.isSelect);
        mSelectAllItem.setVisible(state.isSelect);
        // The share icon is loaded and tinted only once, while the item has no icon yet.
        if (mShareItem.getIcon() == null) {
            Drawable shareDrawable = AppCompatResources.getDrawable(this, R.drawable.file_search_share);
            shareDrawable.setColorFilter(new SimpleColorFilter(getColor(R.color.emui_primary)));
            mShareItem.setIcon(shareDrawable);
        }
        mShareItem.setEnabled(state.selectCount != 0);
        // Equal counts mean all selected, so 0 of 0 files also counts as all selected, and the
        // button then offers to cancel.
        boolean isAllSelect = state.selectCount == state.fileCount;
        updateChooseButton(isAllSelect);
        mSelectAllItem.setTitle(isAllSelect ? R.string.history_delete_choose_all_cancel : R.string.history_delete_choose_all);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initCustomTitle and initSubTabs look up their views.
        setContentView(R.layout.file_search_layout);
        initCustomTitle(toolbar);
        initSubTabs();
        getWindow().getDecorView().setBackground(getDrawable(R.color.emui_color_bg));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_search_menu, menu);
        mShareItem = menu.findItem(R.id.share_button);
        // Both items start hidden and appear only when a state with isSelect arrives.
        mShareItem.setVisible(false);
        mSelectAllItem = menu.findItem(R.id.choose_button);
        mSelectAllItem.setVisible(false);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        emuiService.setActionBarColumnEnabled(toolbar, true);
        emuiService.setActionBarSplitBackgroundDrawable(toolbar, new ColorDrawable(getColor(R.color.emui_toolbar_subbg)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Without an adapter or a current fragment, the tap goes straight to the default handling.
        AbstractFileFragment fileFragment = mSubTabPagerAdapter != null ? mSubTabPagerAdapter.getCurrentFragment() : null;
        if (fileFragment == null) {
            return super.onMenuItemSelected(featureId, item);
        }
        if (itemId == R.id.share_button) {
            fileFragment.shareSelectFile();
        } else if (itemId == R.id.choose_button) {
            // Passes false when the title currently reads the cancel text set by updateMenuItems,
            // so the tap clears the selection; otherwise it passes true.
            fileFragment.selectAll(!TextUtils.equals(item.getTitle(), getString(R.string.history_delete_choose_all_cancel)));
        } else {
            VaLog.warn(TAG, "unknown id");
        }
        // The default handling is called even after the fragment has handled the tap.
        return super.onMenuItemSelected(featureId, item);
    }
}
