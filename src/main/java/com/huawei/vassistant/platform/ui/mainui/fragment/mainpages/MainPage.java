/*
 * Builds the full-screen assistant main page inside IassistantFsActivity. The constructor starts
 * soft-input listening and forwards keyboard changes to the bottom fragment. initView places the
 * home fragments, loads the first FsPageBottomInterface through ServiceLoader, and creates the top
 * toolbar and its presenter by reflection, stopping early if either cannot be made. An
 * OperationFragment and a ContentFragment share the va_home_page container, and toDialogContent
 * swaps the first for the second. onDestroy tears down the toolbar and the soft-input listener.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.mainpages;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageBottomInterface;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.ImplementationReflectCreator;
import com.huawei.vassistant.platform.ui.mainui.fragment.ResizeKeyboardBackground;
import com.huawei.vassistant.platform.ui.mainui.fragment.SoftInputChangeManager;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentFragment;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationFragment;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

import java.util.Iterator;
import java.util.ServiceLoader;

public class MainPage implements IassistantMainPage {
    private static final String TAG = "MainPage";
    public ResizeKeyboardBackground keyboardBackground = null;
    public TopToolBarInterface topToolBar;
    public HwToolbar toolbar;
    public IassistantFsActivity activity;
    public OperationFragment contentFragment;
    public ContentFragment dialogFragment;

    public TopContract.Presenter topPresenter;

    public FsPageBottomInterface bottomInterface;

    public SoftInputChangeManager softInputManager;

    public MainPage(IassistantFsActivity activity) {
        this.activity = activity;
        // The shared soft-input flag starts false for each new page.
        AppManager.RECOGNIZE.setSoftInputShow(false);
        this.keyboardBackground = new ResizeKeyboardBackground(this.activity);
        this.softInputManager = new SoftInputChangeManager();
        // Keyboard changes reach the bottom fragment only once initView has found a bottom
        // implementation.
        softInputManager.startListenForActivity(this.activity,
            (softInputIsShowing, keyboardHeight) -> onSoftInputStatusChange(softInputIsShowing, keyboardHeight));
    }

    @Override
    public void initView(boolean isEmui, String style) {
        // The fragments are added before the toolbar steps so getContentView works even if toolbar
        // creation fails below.
        addContentFragment();

        ServiceLoader<FsPageBottomInterface> serviceLoader = ServiceLoader.load(FsPageBottomInterface.class);
        Iterator<FsPageBottomInterface> iterator = serviceLoader.iterator();
        // Only the first loaded implementation is used; with none, bottomInterface stays null and
        // the null checks elsewhere skip it.
        if (iterator.hasNext()) {
            bottomInterface = iterator.next();
            Fragment bottomFragment = bottomInterface.getBottomFragment(this);
            activity.showFragment(bottomFragment, 1);
        }
        ModuleInstanceFactory.State.platformState().enableVoiceInput(BusinessSession.getFrontAgent().getId());
        toolbar = activity.findViewById(R.id.hwtoolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(0);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // An existing toolbar is reused; only the presenter is created again.
        if (topToolBar == null) {
            topToolBar = ImplementationReflectCreator.createTopToolBarFragment(toolbar, activity).orElse(null);
            if (topToolBar == null) {
                VaLog.debug(TAG, "createTopToolBarFragment failed");
                return;
            }
        }

        topPresenter = ImplementationReflectCreator.createTopPresenter(topToolBar).orElse(null);
        if (topPresenter == null) {
            VaLog.debug(TAG, "createTopPresenter failed");
            return;
        }

        topToolBar.onResume();
        updateToolbarPadding();

        // The keyboard background is attached to the first child of the activity's content view.
        FrameLayout mainContent = activity.findViewById(android.R.id.content);
        View androidContent = mainContent.getChildAt(0);
        keyboardBackground.attach(androidContent);
    }

    /**
     * Adding contentFragment to container
     */
    public final void addContentFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Fragments already in the container are reused so they are not added twice.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof OperationFragment && fragment.getId() == R.id.va_home_page) {
                contentFragment = (OperationFragment) fragment;
            }
            if (fragment instanceof ContentFragment && fragment.getId() == R.id.va_home_page) {
                dialogFragment = (ContentFragment) fragment;
            }
        }

        // Both fragments are created only when no OperationFragment was found; if one exists
        // without a ContentFragment, dialogFragment stays null.
        if (contentFragment == null) {
            VaLog.debug(TAG, "new contentFragment");
            contentFragment = OperationFragment.newInstance();
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), contentFragment, R.id.va_home_page);
            // The dialog's card list waits hidden under the home page until a card comes.
            dialogFragment = new ContentFragment();
            fragmentManager.beginTransaction().add(R.id.va_home_page, dialogFragment).hide(dialogFragment)
                .commitAllowingStateLoss();
        }
    }

    public final void onSoftInputStatusChange(boolean softInputIsShowing, int keyboardHeight) {
        if (bottomInterface != null) {
            bottomInterface.onSoftStatusChange(softInputIsShowing);
        }
    }

    public final void updateToolbarPadding() {
        if (toolbar != null) {
            // Padding is zeroed before the layout params are applied for real-machine mode or not.
            toolbar.setPadding(0, 0, 0, 0);
            ActionBarUtil.setToolbarLayoutParams(toolbar, RealMachineTestUtil.isInRealMachineMode());
        }
    }

    @Override
    public ContentContract.View getContentView() {
        return dialogFragment;
    }

    @Override
    public TopContract.Presenter getTopPresenter() {
        return topPresenter;
    }

    @Override
    public void updateContentView() {
        VaLog.debug(TAG, "updateContentView");
        updateToolbarPadding();
        if (bottomInterface != null) {
            bottomInterface.setBottomPadding();
        }
    }

    @Override
    public void toDialogContent() {
        VaLog.d(TAG, "toDialogContent");
        // Acts only while the dialog fragment is hidden, so repeated calls do nothing; the
        // operation fragment is hidden at the same time.
        if (dialogFragment != null && dialogFragment.isHidden()) {
            activity.getSupportFragmentManager().beginTransaction().hide(contentFragment).show(dialogFragment)
                .commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceBottomFragment(Fragment fragment, int smartViewType) {
        activity.showFragment(fragment, smartViewType);
    }

    @Override
    public void onResume() {
        if (topToolBar != null) {
            topToolBar.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
        if (topToolBar != null) {
            topToolBar.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // 清理变量
        if (topToolBar != null) {
            topToolBar.onDestroy();
        }
        // Cleared so onResume and onStop after destroy skip it and a later initView creates a new
        // one.
        topToolBar = null;
        softInputManager.stopListen();
    }

    @Override
    public void resetPageReadyCondition() {
        VaLog.d(TAG, "resetPageReadyCondition");
    }

    @Override
    public ResizeKeyboardBackground getmKeyboardBackgroundListener() {
        return keyboardBackground;
    }

    @Override
    public void setmKeyboardBackgroundListener() {
        // Clears the background; getmKeyboardBackgroundListener returns null afterwards.
        keyboardBackground = null;
    }
}
