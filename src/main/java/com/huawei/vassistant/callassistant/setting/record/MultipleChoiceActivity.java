/*
 * Base for a settings screen whose list switches between normal browsing and a multi-select mode.
 * Callers register a SelectorListener and report the selection through updateState, and the
 * activity then adjusts the toolbar navigation icon, the title, and the delete and select-all menu
 * items. Menu and navigation clicks go back to the listener. The two menu items exist only after
 * onCreateOptionsMenu has run, so an earlier updateState call changes only the title.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * Declared abstract, so only subclasses are instantiated; the toolbar field and getTitleId() used
 * below are inherited from the superclass.
 */
public abstract class MultipleChoiceActivity extends SettingBasePrivacyActivity {
    private static final String TAG = "MultipleChoiceActivity";

    /**
     * Menu of delete
     */
    protected MenuItem deleteButton;

    /**
     * Menu of selectall
     */
    protected MenuItem selectAllButton;

    /**
     * Receives delete, select-all and exit clicks; while it is null those clicks do nothing here
     * beyond the super call.
     */
    private SelectorListener selectorListener;

    /**
     * Listener interface
     */
    public interface SelectorListener {
        /**
         * Method triggered when exit click
         */
        void onExitSelectMode();

        /**
         * Method triggered when delete click
         *
         * @param deleteButton the MenuItem of delete
         */
        void onDeleteClick(MenuItem deleteButton);

        /**
         * Method triggered when chooseAll click
         *
         * @param chooseButton the MenuItem of chooseAll
         */
        void onChooseClick(MenuItem chooseButton);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The two items are cached for updateMenu; they stay null until this runs, which is why
        // updateMenu returns early before then.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        deleteButton = menu.findItem(R.id.delete_button);
        selectAllButton = menu.findItem(R.id.choose_button);
        // The service is fetched through the router and used to style the toolbar's column layout
        // and split background.
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        emuiService.setActionBarColumnEnabled(toolbar, true);
        emuiService.setActionBarSplitBackgroundDrawable(
                toolbar, getDrawable(R.drawable.history_app_bar_bg));
        // Starts outside select mode, so both items are hidden, delete is disabled and select-all
        // carries the choose-all title.
        updateMenu(false, 0, 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Items are matched by id; the listener gets the clicked item itself so it can read or
        // change that item's state.
        if (itemId == R.id.delete_button) {
            if (selectorListener != null) {
                selectorListener.onDeleteClick(item);
            }
        } else if (itemId == R.id.choose_button) {
            if (selectorListener != null) {
                selectorListener.onChooseClick(item);
            }
        } else {
            // Any other item is only logged; super below still runs for every item, handled or
            // not.
            VaLog.warn(TAG, "unknown id");
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Set SelectorListener
     *
     * @param selectorListener SelectorListener instance
     */
    public void setSelectorListener(SelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    /**
     * update history state
     *
     * @param isSelectMode the state of quit button, true is delete mode, false is quit mode
     * @param totalNum total num of records
     * @param selectedNum selected num of records
     */
    public void updateState(boolean isSelectMode, int totalNum, int selectedNum) {
        // The title is updated first; it does not depend on the menu items, so it still applies
        // when they are not yet created.
        updateTitle(isSelectMode, selectedNum);
        updateMenu(isSelectMode, totalNum, selectedNum);
    }

    private void updateMenu(boolean isShow, int totalNum, int selectedNum) {
        // Before the menu is inflated there is nothing to update.
        if (deleteButton == null || selectAllButton == null) {
            return;
        }
        deleteButton.setVisible(isShow);
        selectAllButton.setVisible(isShow);
        VaLog.debug(TAG, "setUpMenu isShow {}, selectedNum {}", isShow, selectedNum);
        // No selection: delete is disabled with its grey icon, and select-all offers to choose
        // everything.
        if (selectedNum == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setIcon(R.drawable.ic_public_delete_disable);
            selectAllButton.setIcon(R.drawable.ic_public_select_all);
            selectAllButton.setTitle(R.string.history_delete_choose_all);
        } else if (totalNum > selectedNum) {
            deleteButton.setEnabled(true);
            deleteButton.setIcon(R.drawable.ic_public_delete);
            selectAllButton.setIcon(R.drawable.ic_public_select_all);
            selectAllButton.setTitle(R.string.history_delete_choose_all);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setIcon(R.drawable.ic_public_delete);
            selectAllButton.setIcon(R.drawable.ic_public_deselect_all);
            selectAllButton.setTitle(R.string.history_delete_choose_all_cancel);
        }
    }

    private void updateTitle(boolean isSelectMode, int selectedNum) {
        ActionBar actionBar = getActionBar();
        // Without an action bar or toolbar the title and navigation are left as they are.
        if (actionBar == null || toolbar == null) {
            return;
        }
        // In select mode the navigation button becomes a cancel icon that asks the listener to
        // leave select mode.
        if (isSelectMode) {
            ((Toolbar) toolbar).setNavigationIcon(R.drawable.history_delete_cancel);
            ((Toolbar) toolbar).setNavigationOnClickListener(view -> {
                if (selectorListener != null) {
                    selectorListener.onExitSelectMode();
                }
            });
            // The plural form is chosen by selectedNum and the count is also filled into the text,
            // e.g. 3 selects the form for 3 and shows 3.
            actionBar.setTitle(getResources().getQuantityString(
                    R.plurals.history_delete_top, selectedNum, selectedNum));
        } else {
            ((Toolbar) toolbar).setNavigationIcon(R.drawable.ic_smart_assistant_back);
            ((Toolbar) toolbar).setNavigationOnClickListener(
                    view -> onBackPressed());
            // Outside select mode the back icon calls onBackPressed and the title comes from
            // getTitleId().
            actionBar.setTitle(getTitleId());
        }
    }
}
