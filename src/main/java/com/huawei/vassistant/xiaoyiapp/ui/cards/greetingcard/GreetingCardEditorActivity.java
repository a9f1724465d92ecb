/*
 * Hosts greeting-card editing as two fragments: a carousel fragment chosen by card type fills the
 * editor container, and a confirm fragment starts hidden in the confirm container. Both switch
 * methods swap which fragment is visible and keep the GreetingCardViewModel page index in step.
 * The back key returns from confirm to edit, or clears the busy state, before leaving. The
 * activity finishes on logout, and onDestroy unregisters that listener and deletes the share image
 * directory.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.ActivityGreetingCardEditorViewBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.AbstractCarouselFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.FestivalCardEditorFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.GreetingCardConfirmFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.GreetingCardEditorFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.GreetingCardFragmentChangeListener;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.QaCardPreviewFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise.ImageSwiperFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

import java.io.File;

/**
 * Activity for editing a greeting card and confirming the result.
 */
public class GreetingCardEditorActivity extends BaseActivity implements GreetingCardFragmentChangeListener {
    private static final String TAG = "GreetingCardEditorActivity";
    public ActivityGreetingCardEditorViewBinding binding;
    public AbstractCarouselFragment carouselFragment;
    public GreetingCardConfirmFragment confirmFragment;
    public GreetingCardViewModel viewModel;
    /**
     * Finishes the editor as soon as the account service reports a logout. It is registered in
     * onCreate and removed in onDestroy.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            if (!isLogin) {
                finish();
            }
        }
    };

    private void initBinding() {
        binding = ActivityGreetingCardEditorViewBinding.inflate(getLayoutInflater());
        binding.setLifecycleOwner(this);
    }

    private void initViewModel() {
        // The intent extras carry the parcelled card info, a card id used as the keyword, and a
        // card type flag that defaults to an empty string.
        GreetingCardInfoBean infoBean = SecureIntentUtil.getParcelableExtra(getIntent(), "greetingCardInfoBeanKey");
        String contentKeyWord = SecureIntentUtil.getStringExtra(getIntent(), "greetingCardViewEntryCardId");
        String cardTypeFlag = SecureIntentUtil.getStringExtraOrDefault(getIntent(), "cardTypeFlag", "");
        // ViewModelProvider scoped to this activity returns the same model instance across
        // configuration changes. The page starts at EDIT with input enabled.
        viewModel = new ViewModelProvider(this).get(GreetingCardViewModel.class);
        viewModel.setInputEnabled(true);
        viewModel.initImages(infoBean, getApplicationContext());
        viewModel.setPageIndex(PageIndex.EDIT);
        viewModel.setKeyword(contentKeyWord);
        viewModel.loadFirstImageSize(infoBean, getApplicationContext());
        // The card type resolved from the flag decides which carousel fragment initFragment
        // creates, so this method must run before initFragment.
        viewModel.setCardType(GreetingCardBitmapUtil.findCardTypeByName(cardTypeFlag));
    }

    private void initFragment() {
        carouselFragment = createFragment(viewModel.getCardType());
        confirmFragment = new GreetingCardConfirmFragment();
        // Both fragments are placed in one transaction with the confirm fragment hidden;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.greeting_card_editor_container, carouselFragment).replace(
                        R.id.greeting_card_confirm_container, confirmFragment).hide(confirmFragment).commitAllowingStateLoss();
    }

    public ActivityGreetingCardEditorViewBinding getBinding() {
        return binding;
    }

    public final void setupToolbar() {
        binding.greetingCardEditorActivityLayout.setFitsSystemWindows(false);
        ActionBarUtil.setToolbarPadding(this, binding.greetingCardToolbar);
        // Immersive sticky mode with layout-fullscreen lets content draw under the system bars.
        // fitsSystemWindows is turned off and toolbar padding is applied in its place.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setActionBar(binding.greetingCardToolbar);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public final AbstractCarouselFragment createFragment(CardTypeEnum cardType) {
        AbstractCarouselFragment fragment;
        // The QA, festival and grid image types get dedicated fragments; the greeting card and any
        // other type fall to the default editor fragment.
        switch (cardType) {
            case QA_CARD:
                fragment = new QaCardPreviewFragment();
                break;
            case FESTIVAL_CARD:
                fragment = new FestivalCardEditorFragment();
                break;
            case GRID_IMAGE_CARD:
                fragment = new ImageSwiperFragment();
                break;
            default:
                fragment = new GreetingCardEditorFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean isNeedAdaptCutout() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the activity also finishes unless the carousel
        // fragment's onBackPress returns true.
        if (!carouselFragment.onBackPress()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toolbar padding depends on the current window configuration, so it is applied again
        // after each configuration change.
        ActionBarUtil.setToolbarPadding(this, binding.greetingCardToolbar);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate");
        // Order matters here. The binding must exist before setContentView and setupToolbar, and
        // the view model must be set up before initFragment reads its card type.
        initBinding();
        setContentView(binding.getRoot());
        setupToolbar();
        initViewModel();
        initFragment();
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
        // The share image directory is deleted recursively when the editor is destroyed.
        FileUtil.deleteRecursively(new File(ChatConstants.SHARE_IMAGES_DIR_PATH));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the confirm page, back returns to the editor; while busy, back clears the busy flag.
        // Both cases consume the key; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewModel.getPageIndex() == PageIndex.CONFIRM) {
                switchToEditFragment();
                return true;
            }
            if (Boolean.TRUE.equals(viewModel.getBusy().getValue())) {
                viewModel.setBusy(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");
        ActivityUtil.setFullScreenWindow(this);
    }

    @Override
    public void switchToConfirmFragment(String localImgPath) {
        VaLog.info(TAG, "Switch to confirm fragment");
        // Does nothing until initFragment has created both fragments.
        if (carouselFragment == null || confirmFragment == null) {
            return;
        }
        viewModel.setPageIndex(PageIndex.CONFIRM);
        // The local image path is handed to the confirm fragment before it is shown.
        confirmFragment.setHdImgKey(localImgPath);
        ActivityUtil.switchFragment(getSupportFragmentManager(), carouselFragment, confirmFragment);
    }

    @Override
    public void switchToEditFragment() {
        VaLog.info(TAG, "Switch to editor fragment");
        if (carouselFragment == null || confirmFragment == null) {
            return;
        }
        viewModel.setPageIndex(PageIndex.EDIT);
        // Share visibility is set again to its current value, with null becoming false.
        viewModel.setShareVisible(Boolean.TRUE.equals(viewModel.getShareVisible().getValue()));
        ActivityUtil.switchFragment(getSupportFragmentManager(), confirmFragment, carouselFragment);
    }
}
