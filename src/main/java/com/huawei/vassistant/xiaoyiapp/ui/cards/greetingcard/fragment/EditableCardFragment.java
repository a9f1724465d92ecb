/*
 * Drives an abstract greeting-card editing screen: it inflates a data-bound layout, attaches an
 * adapter to a ViewPager, and sizes the pager's side padding and page-transformer anchor by device
 * form (foldable main screen, large-screen landscape or portrait, or normal). State is shared
 * through a GreetingCardViewModel scoped to the host activity, whose busy flag is observed to
 * refresh the options menu, report entering edit mode and close the text editor when edit mode
 * ends. The lifecycle order matters: onCreate sets the callback and view model, onViewCreated
 * builds the adapter before initFragmentView attaches it and then registers listeners, and
 * onDestroyView removes the layout listener and clears the binding. Save, share, report and
 * confirm actions read the card at the pager's current position from the view model's image list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.report.OperationInImageViewReport;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardEditorActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.EditElementIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;
import com.huawei.vassistant.xiaoyiapp.util.SystemUtil;

import huawei.android.widget.ActionBarEx;

import java.util.Optional;

/**
 * Edit fragment
 *
 */
public abstract class EditableCardFragment extends AbstractCarouselFragment {
    private static final String TAG = "EditableCardFragment";

    /**
     * Mode keys returned by getDeviceMode and switched on in updateViewPager to pick padding and
     * anchor.
     */
    private static final String DXD_MAIN_MODE = "dxd_main";

    private static final String PAD_LAND_MODE = "pad_land";

    private static final String PAD_PORT_MODE = "pad_port";

    private static final String NORMAL_MODE = "normal";

    /**
     * Anchor handed to GreetingCardViewPagerTransformer for normal mode and for a foldable main
     * screen in multi-window.
     */
    private static final float PAGE_TRANSFORMER_ANCHOR_MAIN = 0.0f;

    /**
     * Anchor used by every padded layout: portrait and landscape large screens, and a full-window
     * foldable main screen.
     */
    private static final float PAGE_TRANSFORMER_ANCHOR_MINOR = 0.5f;

    /**
     * Fraction of the real screen width that separates the major from the minor multi-window pane;
     * with a 2560 px screen the cut is 1408 px, so a 1280 px page counts as minor.
     */
    private static final float PAD_MAJOR_MULTI_WINDOW_THRESHOLD = 0.55f;

    /**
     * Wide padding is two column widths plus three gutters; with 100 px columns and 24 px gutters
     * that gives 200 + 72 = 272 px per side.
     */
    private static final int PAD_VIEW_PAGER_PADDING_COLUMN_COUNT = 2;

    private static final int PAD_VIEW_PAGER_PADDING_GUTTER_COUNT = 3;

    /**
     * The keyboard counts as shown when the hidden height exceeds 15% of the root view height,
     * e.g. more than 360 px on a 2400 px root.
     */
    private static final float THRESHOLD_COEFFICIENT = 0.15f;

    /**
     * Created in initAdapter during onViewCreated; updateViewPager calls notifyDataSetChanged on
     * it, so it must exist before initFragmentView runs.
     */
    protected AbstractEditAdapter adapter;

    /**
     * Built in onCreate; it hides the editor only when called with true and ignores false.
     */
    protected GreetingCardEditCallback callback;

    /**
     * Kept in a field so that onDestroyView can remove this same instance; a fresh method
     * reference would not match the registered listener.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::showKeyboardEditText;

    /**
     * Adds bottom padding equal to the navigation bar height while the bar is minimized, and
     * clears it otherwise.
     */
    private void adaptNavigationBar() {
        if (ActivityUtil.isNavigationBarMinimized(getActivity())) {
            greetingCardEditorFragmentBinding.rootView.setPadding(0, 0, 0, ScreenSizeUtil.getNavigationBarHeight());
        } else {
            greetingCardEditorFragmentBinding.rootView.setPadding(0, 0, 0, 0);
        }
    }

    @NonNull
    private String getDeviceMode() {
        String mode = NORMAL_MODE;
        if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 1) {
            mode = DXD_MAIN_MODE;
        } else if (IaUtils.isLargeScreenDevice()) {
            if (getActivity() == null) {
                return PAD_LAND_MODE;
            }
            if (ScreenSizeUtil.getRealScreenWidth(getActivity()) > ScreenSizeUtil.getRealScreenHeight(getActivity())) {
                VaLog.debug(TAG, "isLandscape");
                mode = PAD_LAND_MODE;
            } else {
                mode = PAD_PORT_MODE;
            }
        }
        return mode;
    }

    /**
     * Above API R it uses the current window bounds, which reflect a multi-window pane; otherwise
     * the real screen width; returns 0 when detached.
     */
    private int getPageWidth() {
        if (getActivity() == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                ? getActivity().getWindowManager().getCurrentWindowMetrics().getBounds().width()
                : ScreenSizeUtil.getRealScreenWidth(getActivity());
    }

    /**
     * Returns the current page's thumbnail path, or an empty string when the bean or path is
     * missing; it assumes the image list holds an entry at the pager's current index.
     */
    private String getSelectedBitmapId() {
        int position = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        GreetingCardImageBean greetingCardImageBean =
                viewModel.getImageLiveDataList().get(position).getValue();
        return greetingCardImageBean != null && !TextUtils.isEmpty(greetingCardImageBean.getThumbnailPath())
                ? greetingCardImageBean.getThumbnailPath()
                : "";
    }

    private void updateViewPager(String mode) {
        // Default 40 dp padding, kept as is for normal mode and for a foldable main screen in
        // multi-window.
        int padding = (int) IaUtils.dpToPx(getContext(), 40.0f);
        HwColumnSystem hwColumnSystem = SystemUtil.createColumnSystem(getContext());
        float currentTransformerAnchor = PAGE_TRANSFORMER_ANCHOR_MAIN;
        switch (mode) {
            case NORMAL_MODE:
                break;
            case DXD_MAIN_MODE:
                // The foldable main screen gets the wide pad padding only in full-window; in
                // multi-window it keeps 40 dp and the main anchor.
                if (!ActivityUtil.isActivityMultiWindow(getActivity())) {
                    padding = (int) ((hwColumnSystem.getGutter() * PAD_VIEW_PAGER_PADDING_GUTTER_COUNT)
                        + (PAD_VIEW_PAGER_PADDING_COLUMN_COUNT * hwColumnSystem.getSingleColumnWidth()));
                    currentTransformerAnchor = PAGE_TRANSFORMER_ANCHOR_MINOR;
                }
                break;
            case PAD_PORT_MODE:
                padding = (int) ((hwColumnSystem.getGutter() * PAD_VIEW_PAGER_PADDING_GUTTER_COUNT)
                    + (PAD_VIEW_PAGER_PADDING_COLUMN_COUNT * hwColumnSystem.getSingleColumnWidth()));
                currentTransformerAnchor = PAGE_TRANSFORMER_ANCHOR_MINOR;
                break;
            case PAD_LAND_MODE:
                // Landscape pads use two column widths; e.g. 100 px columns give 200 px per side,
                // cut to a single column (100 px) in the minor pane.
                padding = (int) (PAD_VIEW_PAGER_PADDING_COLUMN_COUNT * hwColumnSystem.getSingleColumnWidth());
                if (ActivityUtil.isActivityMultiWindow(getActivity())) {
                    float screenWidth = ScreenSizeUtil.getRealScreenWidth(getActivity())
                        * PAD_MAJOR_MULTI_WINDOW_THRESHOLD;
                    // minor window of a multi-window split uses a narrower padding
                    if (!(getPageWidth() > screenWidth)) {
                        padding = (int) hwColumnSystem.getSingleColumnWidth();
                    }
                }
                currentTransformerAnchor = PAGE_TRANSFORMER_ANCHOR_MINOR;
                break;
            default:
                break;
        }
        // Without clipToPadding false the neighbouring pages would be cut off instead of peeking
        // into the side padding.
        greetingCardEditorFragmentBinding.greetingCardsViewPager.setClipToPadding(false);
        greetingCardEditorFragmentBinding.greetingCardsViewPager.setPadding(padding, 0, padding, 0);
        // Keeps three pages on each side alive so neighbours stay drawn while swiping.
        greetingCardEditorFragmentBinding.greetingCardsViewPager.setOffscreenPageLimit(3);
        greetingCardEditorFragmentBinding.greetingCardsViewPager
            .setPageTransformer(false, new GreetingCardViewPagerTransformer(currentTransformerAnchor));
        // Restores the view model's selected index, since this method also runs again after
        // configuration changes.
        greetingCardEditorFragmentBinding.greetingCardsViewPager.setCurrentItem(viewModel.getImageIndexValue());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        greetingCardEditorFragmentBinding = GreetingCardEditorFragmentBinding.inflate(inflater, container, false);
        greetingCardEditorFragmentBinding.setViewModel(viewModel);
        // Lets LiveData bound in the layout update with this fragment's lifecycle.
        greetingCardEditorFragmentBinding.setLifecycleOwner(this);

        return greetingCardEditorFragmentBinding.getRoot();
    }

    public void hideKeyboardEditView() {
        VaLog.debug(TAG, "hide keyboard editText");
        // Focus goes to the edit text before hiding so the input method targets its window;
        // afterwards the editor is hidden and no element stays selected.
        greetingCardEditorFragmentBinding.editText.requestFocus();
        InputMethodUtil.hideSoftInputFromWindow(greetingCardEditorFragmentBinding.editText, 0);
        greetingCardEditorFragmentBinding.editLayout.setVisibility(View.GONE);
        viewModel.setEditElement(EditElementIndex.NONE);
    }

    public void initAdapter() {
        adapter = new GreetingCardAdapter(getContext(), greetingCardEditorFragmentBinding);
    }

    public void initCallback() {
        callback = (isKeyBoardHide) -> {
            if (isKeyBoardHide) {
                hideKeyboardEditView();
            }
        };
    }

    /**
     * Only works inside GreetingCardEditorActivity; the back icon clears the busy flag while
     * editing, which makes the busy observer hide the editor, and otherwise defers to onBackPress,
     * finishing the activity when that returns false.
     */
    public void initEditBar() {
        FragmentActivity fragmentActivity = requireActivity();
        if (!(fragmentActivity instanceof GreetingCardEditorActivity)) {
            return;
        }
        ActionBarEx.setStartIcon(requireActivity().getActionBar(),
            ((GreetingCardEditorActivity) fragmentActivity).getBinding().greetingCardToolbar, true,
            AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_public_back), view1 -> {
                if (Boolean.TRUE.equals(viewModel.getBusy().getValue())) {
                    // 判断是否是编辑状态
                    // 如果处于编辑态，则退出编辑态
                    viewModel.setBusy(false);
                } else {
                    // 如果未处于编辑态，则交由返回键处理流程处理是否跳转
                    if (!onBackPress()) {
                        requireActivity().finish();
                    }
                }
            });
        // Clears the title so only the custom toolbar content shows.
        requireActivity().getActionBar().setTitle("");
    }

    public void initFragmentView() {
        // Must run after initAdapter, because updateViewPager notifies the adapter it sets on the
        // pager.
        adaptNavigationBar();
        greetingCardEditorFragmentBinding.greetingCardsViewPager.setAdapter(adapter);
        updateViewPager(getDeviceMode());
        // page indicator
        greetingCardEditorFragmentBinding.greetingCardPagerIndicator
            .setViewPager(greetingCardEditorFragmentBinding.greetingCardsViewPager);

        // Set font size in emui_text_size_subtitle2 scale to 1.30 times
        SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardEditorFragmentBinding.cardTemplateButton,
            R.dimen.emui_text_size_subtitle2, 1.30f);
        SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardEditorFragmentBinding.cardEditButton,
            R.dimen.emui_text_size_subtitle2, 1.30f);

        // Set font size in emui_text_size_body3 scale to 1.30 times
        SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardEditorFragmentBinding.editCardTips,
            R.dimen.emui_text_size_body3, 1.30f);
        SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardEditorFragmentBinding.editText, R.dimen.emui_text_size_body3,
            1.30f);
    }

    public void initListener() {
        // The global layout listener fires on every layout pass, including keyboard show and hide,
        // so the editor is repositioned each time.
        greetingCardEditorFragmentBinding.rootView.getViewTreeObserver()
            .addOnGlobalLayoutListener(globalLayoutListener);
        greetingCardEditorFragmentBinding.cancel.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboardEditView();
                }
            });

        // Tied to the view lifecycle; while enabled it consumes back presses and only hides the
        // edit layout, so back does not leave this screen.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    VaLog.debug(TAG, "Back to xiaoyi chat page fromm editor fragment");
                    greetingCardEditorFragmentBinding.editLayout.setVisibility(View.GONE);
                }
            });
    }

    public void initViewModel() {
        // Scoped to the activity, so other fragments of the same activity share this instance and
        // its image list.
        viewModel = new ViewModelProvider(requireActivity()).get(GreetingCardViewModel.class);
        // Observed with the fragment lifecycle rather than the view lifecycle, so the binding can
        // already be null here; hence the null check before hiding the editor.
        viewModel.getBusy().observe(this, (isEditMode) -> {
            VaLog.debug(TAG, "isEditMode: {}", isEditMode);
            if (getActivity() != null) {
                requireActivity().invalidateOptionsMenu();
            }
            if (isEditMode) {
                OperationInImageViewReport.reportImageOperation("",
                        8,
                        "AI贺卡", viewModel.getKeyword(),
                        8);
            } else if (greetingCardEditorFragmentBinding != null
                && greetingCardEditorFragmentBinding.editLayout.getVisibility() == View.VISIBLE) {
                hideKeyboardEditView();
            }
        });
    }

    public void jumpToConfirmFragment() {
        // The file path is read before the switch, while this fragment's pager still shows the
        // chosen page; the switch happens only when the activity implements the listener, but the
        // keyboard is hidden either way.
        final String filePath = getSelectedBitmapId();
        requireActivity().invalidateOptionsMenu();
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof GreetingCardFragmentChangeListener) {
            ((GreetingCardFragmentChangeListener) fragmentActivity).switchToConfirmFragment(filePath);
        }
        hideKeyboardEditView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptNavigationBar();
        updateViewPager(getDeviceMode());
        viewModel.toggleMaskVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCallback();
        initViewModel();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed while the binding is still set, because removal reaches the view
        // tree through it.
        if (greetingCardEditorFragmentBinding != null) {
            greetingCardEditorFragmentBinding.rootView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDestroyView();
        VaLog.debug(TAG, "Destroy fragment");
        greetingCardEditorFragmentBinding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VaLog.debug(TAG, "onHiddenChanged: {}", hidden);
        super.onHiddenChanged(hidden);

        if (hidden) {
            greetingCardEditorFragmentBinding.rootView.setPadding(0, 0, 0, 0);
        } else {
            adaptNavigationBar();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        initFragmentView();
        initListener();
    }

    @Override
    public void preSaveIfNeed() {
        // Hides decorations and passes true through to saveCardBitmap.
        saveSelectedBitmap(true);
    }

    @Override
    public void reportDownload() {
        // Uses the pager's current index to look up the card; a null bean is reported with an
        // empty path.
        int pos = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        GreetingCardImageBean card = viewModel.getImageLiveDataList().get(pos).getValue();
        OperationInImageViewReport.reportImageOperation(card != null ? card.getThumbnailPath() : "",
                5,
                "AI贺卡", viewModel.getKeyword(),
                8);
    }

    @Override
    public void reportShare() {
        int pos = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        GreetingCardImageBean card = viewModel.getImageLiveDataList().get(pos).getValue();
        OperationInImageViewReport.reportImageOperation(card != null ? card.getThumbnailPath() : "",
                7,
                "AI贺卡", viewModel.getKeyword(),
                8);
    }

    @Override
    public boolean saveBitmapToAlbum() {
        BitmapSavingToAlbum saving = new BitmapSavingToAlbum();
        return saving.saveBitmapToPictures(viewModel.getCardBitmap(), "xiaoyi");
    }

    /**
     * Does nothing unless the pager's adapter is a GreetingCardAdapter with a current view;
     * decorations are restored even when no bitmap was captured.
     */
    public void saveSelectedBitmap(boolean isHide) {
        Optional.ofNullable(greetingCardEditorFragmentBinding.greetingCardsViewPager.getAdapter())
            .filter(adapter -> adapter instanceof GreetingCardAdapter)
            .map(adapter -> ((GreetingCardAdapter) adapter).getCurrentView())
            // 隐藏装饰元素后输出卡片
            .ifPresent(view -> {
                GreetingCardDrawingHelper drawingHelper = new GreetingCardDrawingHelper(view);
                drawingHelper.hideDecorations();
                VaLog.debug(TAG, "Convert view to bitmap");
                drawingHelper.captureBitmap().ifPresent(bitmap -> viewModel.saveCardBitmap(bitmap, isHide));
                // 卡片输出后，恢复编辑装饰元素
                drawingHelper.restoreDecorations();
            });
    }

    /**
     * Stores the current page's thumbnail path through setCardText, or an empty string when the
     * bean is null.
     */
    public void saveSelectedFileId() {
        int position = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        GreetingCardImageBean greetingCardImageBean =
                viewModel.getImageLiveDataList().get(position).getValue();
        String filePath = greetingCardImageBean != null ? greetingCardImageBean.getThumbnailPath() : "";
        viewModel.setCardText(filePath);
    }

    /**
     * Hidden height is root height minus the visible frame's bottom; e.g. root 2400 and visible
     * bottom 1500 give 900, above the 360 threshold, so the editor moves up 900 px. A minimized
     * navigation bar's height is taken off first, matching the bottom padding from
     * adaptNavigationBar.
     */
    public void showKeyboardEditText() {
        VaLog.debug(TAG, "Show keyboard editText");
        if (greetingCardEditorFragmentBinding == null) {
            return;
        }
        final Rect rect = new Rect();
        greetingCardEditorFragmentBinding.rootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = greetingCardEditorFragmentBinding.rootView.getRootView().getHeight();
        int keypadHeight = screenHeight - rect.bottom;
        if (ActivityUtil.isNavigationBarMinimized(getActivity())) {
            keypadHeight -= ScreenSizeUtil.getNavigationBarHeight();
        }
        if (keypadHeight > screenHeight * THRESHOLD_COEFFICIENT) {
            greetingCardEditorFragmentBinding.editLayout.setTranslationY(-keypadHeight);
        } else {
            greetingCardEditorFragmentBinding.editLayout.setTranslationY(0);
        }
    }

    /**
     * Opens the share panel for the saved card file. Card types without a share panel leave it
     * empty.
     */
    public void jumpSharePage(Context context, String filePath) {
    }

    @Override
    public void startShare() {
        // The bitmap is saved with false first, so the share page opens for the card name held in
        // the view model.
        saveSelectedBitmap(false);
        jumpSharePage(getContext(), viewModel.getCardName());
    }

    public void updateEditTextContent() {
        // Writes the edited text for the current page straight to the view model, with no risk
        // check.
        viewModel.updateEditContent(greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem(),
                greetingCardEditorFragmentBinding.editText.getText().toString());
    }

    public void updateEditTextContent(GreetingCardEditCallback callback) {
        // Routes the text through the view model's risk check, which is given the callback to run.
        viewModel.checkRiskControl(getActivity(),
                greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem(),
                greetingCardEditorFragmentBinding.editText.getText().toString(), callback);
    }
}
