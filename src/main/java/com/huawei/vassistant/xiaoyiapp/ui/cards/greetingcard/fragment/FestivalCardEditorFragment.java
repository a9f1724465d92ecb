/*
 * Hosts the festival card pager editor. It builds the FestivalCardAdapter, a horizontal list of
 * share targets and the toolbar menus, and turns a tap on the visible, non-editing page into
 * saving that card's bitmap and file id and moving on to the confirm step. The view model's busy
 * flag drives a loading dialog, and its edit flag chooses between the share/download menu and the
 * edit menu. Sharing shows a container of targets that depend on installed packages; picking one
 * hides the container, asks the view model to share the file, and reports the share. Back closes
 * an open share container first.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.report.OperationInImageViewReport;
import com.huawei.vassistant.voiceui.setting.oneshot.TextWatcherAdapter;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.CopyLinkBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.LongPicShareBeanGreeting;
import com.huawei.vassistant.xiaoyiapp.bean.share.MoreShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.WeShareBeanGreeting;
import com.huawei.vassistant.xiaoyiapp.bean.share.WxFriendCircleBeanGreeting;
import com.huawei.vassistant.xiaoyiapp.bean.share.WxShareBeanGreeting;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.EditElementIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;
import com.huawei.vassistant.xiaoyiapp.ui.share.ShareListAdapter;
import com.huawei.vassistant.xiaoyiapp.util.AlertDialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * FestivalCardEditorFragment for spring festival card
 *
 */
public class FestivalCardEditorFragment extends EditableCardFragment {
    private static final String TAG = "FestivalCardEditorFragment";

    /**
     * Holds the most recently created loading dialog; onDestroy dismisses it and clears the
     * reference.
     */
    public AlertDialog loadingDialog;

    /**
     * Item clicks from the adapter go through onPageSelected. In left-to-right layouts the first
     * item gets the start margin on its left, and every item gets it on its right. Right-to-left
     * mirrors this. With a 16 px margin in left-to-right, item 0 gets 16 on both sides and later
     * items get 0 left and 16 right.
     */
    @Override
    public void initAdapter() {
        adapter = new FestivalCardAdapter(getContext(), greetingCardEditorFragmentBinding);
        adapter.setItemClickCallback(position -> onPageSelected(position));
        greetingCardEditorFragmentBinding.shareRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A view with no adapter position yields -1 and is treated as a non-first item.
                int itemPosition = parent.getChildAdapterPosition(view);
                int startMargin = getContext().getResources()
                    .getDimensionPixelOffset(com.huawei.vassistant.platform.ui.R.dimen.emui_dimens_card_start);
                if (LanguageUtils.isRtlLanguage()) {
                    outRect.left = startMargin;
                    outRect.right = (itemPosition == 0) ? startMargin : 0;
                } else {
                    outRect.left = (itemPosition == 0) ? startMargin : 0;
                    outRect.right = startMargin;
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        greetingCardEditorFragmentBinding.shareRv.setLayoutManager(layoutManager);
        // The fragment is the lifecycle owner, so loading-dialog updates stop when it is
        // destroyed.
        viewModel.getBusy().observe(this, this::toggleLoadingDialog);
    }

    @Override
    public void initListener() {
        super.initListener();
        greetingCardEditorFragmentBinding.confirm.setOnClickListener(this::onConfirmClick);
        // Any text change resets the confirm state to false, so edited text has to be confirmed
        // again. postValue applies the reset asynchronously.
        greetingCardEditorFragmentBinding.editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                viewModel.getConfirmState().postValue(false);
            }
        });
    }

    /**
     * Acts only when the tapped page is the one the pager currently shows and the edit flag is
     * explicitly false. Taps on a neighbouring page, during editing, or while the flag is null do
     * nothing here.
     */
    public final void onPageSelected(int position) {
        if (position == greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem() &&
            Boolean.FALSE.equals(viewModel.getEditEnabled().getValue())) {
            // save the bitmap first
            saveSelectedBitmap(true);
            saveSelectedFileId();
            jumpToConfirmFragment();
        }
    }

    /**
     * Each true creates and shows a new dialog. False dismisses only the dialog held in
     * loadingDialog. visible is unboxed, so it must not be null.
     */
    public final void toggleLoadingDialog(Boolean visible) {
        if (visible) {
            loadingDialog = AlertDialogFactory.createLoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void jumpSharePage(Context context, String filePath) {
        // The page index is captured when the list opens, so a later pick uses that page's title
        // even if the pager has moved.
        int position = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        VaLog.d(TAG, "jumpSharePage filePath {}", filePath);
        ShareListAdapter adapterCard;
        greetingCardEditorFragmentBinding.shareContainer.setVisibility(View.VISIBLE);
        adapterCard = new ShareListAdapter(context, new ShareListAdapter.OnClickEvent() {
            @Override
            public void onClickEvent(BaseShareBean bean) {
                // A page whose LiveData holds no value shares with an empty query.
                GreetingCardImageBean cardBean = viewModel.getImageLiveDataList().get(position).getValue();
                bean.query = cardBean != null ? cardBean.getShortTitle() : "";
                VaLog.d(TAG, "onClickEvent {} {}", position, bean.query);
                greetingCardEditorFragmentBinding.shareContainer.setVisibility(View.INVISIBLE);
                viewModel.shareImage(bean, filePath);
                reportShare2(bean);
            }
        });
        greetingCardEditorFragmentBinding.shareRv.setAdapter(adapterCard);
        List<BaseShareBean> shareBeans = new ArrayList<>();
        // The list runs: copy link first; two entries added only when the first checked package is
        // installed; one entry only when the second is installed; then long picture and more.
        shareBeans.add(new CopyLinkBean());
        if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.tencent.mm")) {
            shareBeans.add(new WxShareBeanGreeting());
            shareBeans.add(new WxFriendCircleBeanGreeting());
        }
        if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.huawei.works")) {
            shareBeans.add(new WeShareBeanGreeting());
        }
        shareBeans.add(new LongPicShareBeanGreeting());
        shareBeans.add(new MoreShareBean());
        adapterCard.setData(shareBeans);
    }

    @Override
    public boolean onBackPress() {
        // An open share container consumes the back press; otherwise the parent class decides.
        if (greetingCardEditorFragmentBinding.shareContainer.getVisibility() == View.VISIBLE) {
            greetingCardEditorFragmentBinding.shareContainer.setVisibility(View.INVISIBLE);
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.confirm_btn) {
            VaLog.info(TAG, "finish edit");
            // Confirming ends edit mode only when the active element is neither salutation nor
            // signature. For those two, the edit flag is left as it is. The parent class still
            // handles the item in every case.
            if (viewModel.getEditElement() != EditElementIndex.SALUTATION
                && (viewModel.getEditElement() != EditElementIndex.SIGNATURE)) {
                viewModel.getEditEnabled().setValue(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (viewModel.getPageIndex() == PageIndex.EDIT) {
            menu.clear();
            // An explicitly false edit flag shows the share/download menu, while true or null
            // shows the edit menu. The menu is cleared first so the two are never stacked.
            int res = Boolean.FALSE.equals(viewModel.getEditEnabled().getValue()) ? R.menu.share_and_download_menu : R.menu.greeting_card_edit_menu;
            requireActivity().getMenuInflater().inflate(res, menu);
            initEditBar();
        } else {
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void saveSelectedBitmap(boolean isFestivalCard) {
        // Nothing is saved unless the pager adapter is a FestivalCardAdapter with a recorded
        // current view and the capture of the image area yields a bitmap.
        Optional.ofNullable(greetingCardEditorFragmentBinding.greetingCardsViewPager.getAdapter())
            .filter(adapter -> adapter instanceof FestivalCardAdapter)
            .map(adapter -> ((FestivalCardAdapter) adapter).getCurrentView())
            .ifPresent(view -> {
                FestivalCardDrawingHelper drawingHelper = new FestivalCardDrawingHelper(view);
                VaLog.info(TAG, "Convert view to bitmap");
                drawingHelper.convertToBitmap().ifPresent(bitmap -> viewModel.saveCardBitmap(bitmap, isFestivalCard));
            });
    }

    private void onConfirmClick(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.info(TAG, "click too quick");
            return;
        }
        // With empty text, the no-argument update runs and the keyboard is hidden. The network
        // check below still runs afterwards in either case.
        if (TextUtils.isEmpty(greetingCardEditorFragmentBinding.editText.getText().toString())) {
            updateEditTextContent();
            hideKeyboardEditView();
        }
        // Without a network the content is not updated, and only a toast is shown.
        if (VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.info(TAG, "Confirm to update the greeting card content");
            updateEditTextContent(callback);
        } else {
            VaLog.info(TAG, "network is unavailable");
            ToastUtil.showEmuiToastByResId(R.string.config_greeting_no_response, 0);
        }
    }

    /**
     * Reports sharing of the current card.
     *
     * @param bean the chosen share target
     */
    public void reportShare2(BaseShareBean bean) {
        // A null share target is not reported.
        if (bean == null) {
            return;
        }
        // Reads the page shown at report time. The report uses the card's thumbnail path, or an
        // empty path when the page's LiveData has no value, together with the view model keyword
        // and the target's media type.
        int position = greetingCardEditorFragmentBinding.greetingCardsViewPager.getCurrentItem();
        GreetingCardImageBean cardBean = viewModel.getImageLiveDataList().get(position).getValue();
        String path = cardBean != null ? cardBean.getThumbnailPath() : "";
        OperationInImageViewReport.reportImageOperationWithMedia(path,
            7, "AI贺卡", viewModel.getKeyword(),
            8, bean.getMediaType());
    }
}
