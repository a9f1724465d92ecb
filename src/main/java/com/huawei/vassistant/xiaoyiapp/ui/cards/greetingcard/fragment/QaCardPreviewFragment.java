/*
 * A QA card preview fragment that turns the current pager page into a bitmap for saving. Tapping
 * the card that is already centered, while the shared view model is not busy, saves the bitmap for
 * download, saves the file id, and moves to the confirm fragment. The bitmap path is: pager
 * adapter, then QaCardAdapter's primary view, then QaCardDrawingHelper capture, then
 * viewModel.saveCardBitmap.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

import java.util.Optional;

/**
 * QA card preview fragment
 *
 */
public class QaCardPreviewFragment extends EditableCardFragment {
    private static final String TAG = "QaCardPreviewFragment";

    /**
     * Only acts on taps on the current item. A tap on a side card does nothing here.
     */
    private void onPageSelectedSave(int position) {
        // Busy must be exactly FALSE; a null busy value also blocks the save.
        if (position == greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem()
            && Boolean.FALSE.equals(viewModel.getBusy().getValue())) {
            saveSelectedBitmap(true);
            saveSelectedFileId();
            jumpToConfirmFragment();
        }
    }

    public static boolean isQaCardAdapter(HwPagerAdapter adapter) {
        return adapter instanceof QaCardAdapter;
    }

    public static View getQaCardView(HwPagerAdapter adapter) {
        return ((QaCardAdapter)adapter).getPrimaryView();
    }

    /**
     * Installs a QaCardAdapter and sends its item clicks to onPageSelectedSave.
     */
    @Override
    public void initAdapter() {
        adapter = new QaCardAdapter(getContext(), greetingCardEditorFragmentBinding);
        adapter.setItemClickCallback(this::onPageSelectedSave);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment shares state with the other fragments that get
        // the view model the same way.
        viewModel = new ViewModelProvider(requireActivity()).get(GreetingCardViewModel.class);
    }

    /**
     * Only the EDIT page changes the menu. Other pages leave it as it is, and the superclass is
     * not called.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (viewModel.getPageIndex() == PageIndex.EDIT) {
            menu.clear();
            requireActivity().getMenuInflater().inflate(R.menu.share_and_download_menu, menu);
            initEditBar();
        }
    }

    @Override
    public void saveSelectedBitmap(boolean isDownload) {
        // Stops quietly if the pager has no adapter, the adapter is not a QaCardAdapter, or no
        // primary view has been set yet, because map turns a null result into empty.
        Optional.ofNullable(greetingCardEditorFragmentBinding.greetingCardsViewPager.getAdapter())
                .filter(QaCardPreviewFragment::isQaCardAdapter)
                .map(QaCardPreviewFragment::getQaCardView)
                .ifPresent(bitmap -> convertViewToBitmap(isDownload, bitmap));
    }

    public final void saveBitmap(boolean isDownload, Bitmap bitmap) {
        viewModel.saveCardBitmap(bitmap, isDownload);
    }

    public final void convertViewToBitmap(boolean isDownload, View view) {
        final QaCardDrawingHelper helper = new QaCardDrawingHelper(view);
        VaLog.info(TAG, "convert view to bitmap");
        // If the capture fails, nothing is saved.
        helper.toBitmap().ifPresent(bitmap -> saveBitmap(isDownload, bitmap));
    }
}
