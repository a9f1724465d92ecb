/*
 * Inflates one festival greeting card page per pager position, binds it to the shared view model,
 * and sends each tap either to the item click callback or to an editor, depending on the view
 * model's edit flag. instantiateItem runs setupBinding, observeViewModel and bindClickListeners in
 * that order, then adds the page root to the container. Layout tweaks (image-relative top margin,
 * text scaling) are posted to the card layout so they run after measurement, and they run again on
 * every refresh-layout emission. setPrimaryItem records the visible page so the editor fragment
 * can capture it as a bitmap.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.FestivalCardLayoutBinding;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.EditElementIndex;

import java.util.List;

/**
 * FestivalCardAdapter for festival card
 *
 */
public class FestivalCardAdapter extends AbstractEditAdapter {
    private static final String TAG = "FestivalCardAdapter";

    /**
     * Set only by setPrimaryItem, so it stays null until the pager reports its first primary item.
     */
    public View currentView;

    public FestivalCardAdapter(Context context, GreetingCardEditorFragmentBinding greetingCardFragmentBinding) {
        super(context, greetingCardFragmentBinding);
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * Editing aligns the greeting content to top-start, and viewing centres it vertically at the
     * start edge. isInEditState is unboxed, so it must not be null.
     */
    public static void applyContentGravity(FestivalCardLayoutBinding layoutBinding, Boolean isInEditState) {
        int gravity = isInEditState ? (Gravity.TOP | Gravity.START) : (Gravity.START | Gravity.CENTER_VERTICAL);
        layoutBinding.springGreetingContent.setGravity(gravity);
    }

    /**
     * The context is cast to LifecycleOwner, so it must be one. Both observers are registered now
     * and again on each attach, and removed on detach, so a detached page stops reacting to view
     * model changes. LiveData accepts observing the same observer again with the same owner.
     */
    public final void observeViewModel(int position, FestivalCardLayoutBinding layoutBinding) {
        LifecycleOwner owner = (LifecycleOwner) context;
        // The emitted value is ignored, so any refresh-layout emission, true or false, reapplies
        // the layout.
        Observer<Boolean> refreshObserver = inEdit -> onEditStateChanged(layoutBinding, inEdit);
        Observer<Boolean> editObserver = inEdit -> applyContentGravity(layoutBinding, inEdit);
        viewModel.getRefreshLayout().observe(owner, refreshObserver);
        viewModel.getEditEnabled().observe(owner, editObserver);
        layoutBinding.getRoot().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                viewModel.getRefreshLayout().observe(owner, refreshObserver);
                viewModel.getEditEnabled().observe(owner, editObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                viewModel.getRefreshLayout().removeObserver(refreshObserver);
                viewModel.getEditEnabled().removeObserver(editObserver);
            }
        });
    }

    /**
     * Each listener captures the position fixed when the page was instantiated.
     */
    public final void bindClickListeners(int position, FestivalCardLayoutBinding layoutBinding) {
        layoutBinding.springGreetingTarget.setOnClickListener(view -> onTargetClick(position, layoutBinding, view));
        layoutBinding.springGreetingContent.setOnClickListener(view -> onContentClick(position, view));
        layoutBinding.springGreetingSignature.setOnClickListener(view -> onSignatureClick(position, layoutBinding, view));
        layoutBinding.springCardImageview.setOnClickListener(view -> onImageClick(position, view));
    }

    /**
     * The layout pass is posted before the binding variables are set. Index, view model and
     * lifecycle owner let the binding expressions read this page's data from the view model by
     * position.
     */
    public final void setupBinding(int position, FestivalCardLayoutBinding layoutBinding) {
        applyLayout(layoutBinding);
        int color = context.getColor(R.color.spring_icon_color);
        layoutBinding.springTargetEditIcon.setColorFilter(color);
        layoutBinding.springGreetingEditIcon.setColorFilter(color);
        layoutBinding.springSignatureEditIcon.setColorFilter(color);
        VaLog.info(TAG, "ready for databinding");
        layoutBinding.setIndex(position);
        layoutBinding.setViewModel(viewModel);
        layoutBinding.setLifecycleOwner((LifecycleOwner) context);
    }

    public final void onEditStateChanged(FestivalCardLayoutBinding layoutBinding, Boolean inEdit) {
        applyLayout(layoutBinding);
    }

    /**
     * Rapid repeat taps are dropped. Only an edit flag that is explicitly false treats the tap as
     * page selection. A null flag falls through to editing, because Boolean.FALSE.equals(null) is
     * false. Editing marks the salutation as the active element, resets the confirm state and
     * anchors the editor on the target view.
     */
    public final void onTargetClick(int position, FestivalCardLayoutBinding layoutBinding, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (Boolean.FALSE.equals(viewModel.getEditEnabled().getValue())) {
            itemClickCallback.onClick(position);
            return;
        }
        viewModel.setEditElement(EditElementIndex.SALUTATION);
        viewModel.getConfirmState().postValue(false);
        showEditor(layoutBinding.springGreetingTarget);
    }

    /**
     * Content is edited in a dialog rather than inline: the inline edit layout is hidden, the
     * dialog is pointed at this page's index, and the confirm button is bound after the dialog is
     * shown.
     */
    public final void onContentClick(int position, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (Boolean.FALSE.equals(viewModel.getEditEnabled().getValue())) {
            itemClickCallback.onClick(position);
            return;
        }
        binding.editLayout.setVisibility(View.GONE);
        dialogBinding.setIndex(position);
        viewModel.setEditElement(EditElementIndex.CONTENT);
        viewModel.getConfirmState().postValue(false);
        dialog.show();
        bindConfirmButton();
    }

    /**
     * Same guard and flow as onTargetClick, but the active element is the signature and the editor
     * is anchored on the signature view.
     */
    public final void onSignatureClick(int position, FestivalCardLayoutBinding layoutBinding, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (Boolean.FALSE.equals(viewModel.getEditEnabled().getValue())) {
            itemClickCallback.onClick(position);
            return;
        }
        viewModel.setEditElement(EditElementIndex.SIGNATURE);
        viewModel.getConfirmState().postValue(false);
        showEditor(layoutBinding.springGreetingSignature);
    }

    /**
     * Unlike the text views, an image tap skips the rapid-click guard and the edit-flag check and
     * always forwards to the callback.
     */
    public final void onImageClick(int position, View view) {
        itemClickCallback.onClick(position);
    }

    /**
     * A null binding is logged and ignored. The work is posted to the card layout so it runs after
     * a layout pass, when the image height is known. At the end it clears the view model's
     * refresh-layout flag.
     */
    public final void applyLayout(FestivalCardLayoutBinding greetingCardLayoutBinding) {
        if (greetingCardLayoutBinding == null) {
            VaLog.d(TAG, "empty binding");
            return;
        }
        greetingCardLayoutBinding.festivalCardLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentTextSizeRes = R.dimen.spring_greeting_content_text_size;
                int signatureTextSizeRes = R.dimen.spring_greeting_signature_text_size;
                // Fallback margin, used while the image has not been measured and its height is
                // still 0.
                int targetTopMargin = ScreenSizeUtil.dpToPx(34.0f, context);
                // once measured, the top margin follows the card image height
                if (greetingCardLayoutBinding.springCardImageview.getHeight() > 0) {
                    VaLog.info(TAG, "view height is {}", greetingCardLayoutBinding.springCardImageview.getHeight());
                    // For example, an image 1000 px tall gives (int)(1000 × 0.06313) = 63 px of
                    // top margin.
                    targetTopMargin = (int) (greetingCardLayoutBinding.springCardImageview.getHeight() * 0.06313f);
                }
                ViewGroup.LayoutParams layoutParams = greetingCardLayoutBinding.springGreetingTarget.getLayoutParams();
                int baseMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.spring_card_edit_box_margin);
                // Start and end both get the edit-box margin and the bottom margin is 0. Params of
                // any other type are reassigned unchanged.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(baseMarginStart, targetTopMargin, baseMarginStart, 0);
                }
                greetingCardLayoutBinding.springGreetingTarget.setLayoutParams(layoutParams);
                SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardLayoutBinding.springGreetingTarget, contentTextSizeRes, 1.0f);
                SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardLayoutBinding.springGreetingContent, contentTextSizeRes, 1.0f);
                SuperFontSizeUtil.scaleTextSizeFromRes(greetingCardLayoutBinding.springGreetingSignature, signatureTextSizeRes, 1.0f);
                viewModel.setRefreshLayout(false);
            }
        });
    }

    /**
     * Counts only entries whose LiveData currently holds a value; a null list gives 0. For
     * example, four entries with one empty value give 3 pages.
     */
    @Override
    public int getCount() {
        List<MutableLiveData<GreetingCardImageBean>> cardBeanList = viewModel.getImageLiveDataList();
        if (cardBeanList == null) {
            return 0;
        }
        int count = 0;
        for (MutableLiveData<GreetingCardImageBean> cardBeanLiveData : viewModel.getImageLiveDataList()) {
            GreetingCardImageBean value = cardBeanLiveData.getValue();
            if (value == null) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * The inflated root view is both added to the container and returned as the page key, which
     * isViewFromObject then matches by identity.
     */
    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        FestivalCardLayoutBinding layoutBinding = FestivalCardLayoutBinding.inflate(inflater);
        setupBinding(position, layoutBinding);
        observeViewModel(position, layoutBinding);
        bindClickListeners(position, layoutBinding);
        container.addView(layoutBinding.getRoot());
        return layoutBinding.getRoot();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The pager calls this with the page it shows; that view is kept for bitmap capture.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        this.currentView = (View) object;
    }
}
