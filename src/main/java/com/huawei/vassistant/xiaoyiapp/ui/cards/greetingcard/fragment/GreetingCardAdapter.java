/*
 * Builds and binds each page of a swipeable greeting-card editor. instantiateItem inflates a card
 * view, and bindItem then fills it from the view model's image live-data list, subscribes to text
 * changes and wires the edit clicks. The card's colours come from its image: the average colour of
 * the image's lower part sets a gradient, and a worker thread then picks light or dark text and
 * posts that choice back to the main thread. Each page root view keeps an observer remover, so
 * destroyItem and any rebinding detach the old observer before a new one is added.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardViewBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.EditElementIndex;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class GreetingCardAdapter extends AbstractEditAdapter {
    private static final String TAG = "GreetingCardAdapter";

    /**
     * Fraction passed to cropBitmapBottom, so only the lower part of the image sets the average
     * colour used for the gradient and for the text theme.
     */
    private static final float BOTTOM_PERCENTAGE = 0.25F;

    /**
     * Scale factor handed to SuperFontSizeUtil for both card text fields, in either orientation.
     */
    private static final float LARGE_MULTIPLIER = 1.3F;

    /**
     * Page last reported through setPrimaryItem, and also returned by getCurrentView; it stays
     * null until the first such call.
     */
    public View currentView;

    /**
     * Keyed by a page's root view; each value detaches that page's live-data observer. An entry is
     * removed from the map before it runs, so each remover runs at most once.
     */
    private final Map<View, Runnable> observerRemovers = new HashMap<>();

    public GreetingCardAdapter(Context context, GreetingCardEditorFragmentBinding binding) {
        super(context, binding);
    }

    /**
     * Counts only beans that are non-null and selected, so a null list or a list with nothing
     * selected gives 0. Example: four beans, one null and two selected, gives 2.
     */
    @Override
    public int getCount() {
        List<MutableLiveData<GreetingCardImageBean>> list = viewModel.getImageLiveDataList();
        if (list == null) {
            return 0;
        }
        int size = 0;
        for (MutableLiveData<GreetingCardImageBean> item : viewModel.getImageLiveDataList()) {
            GreetingCardImageBean cardImageBean = item.getValue();
            if (cardImageBean != null) {
                if (cardImageBean.isSelected()) {
                    size++;
                }
            }
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is fully bound before it is added to the container and returned as the key.
        GreetingCardViewBinding binding = GreetingCardViewBinding.inflate(inflater, container, false);
        bindItem(position, binding);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * setupItem sets the binding's index and view model first, then observeCard subscribes, then
     * the listeners capture the same position.
     */
    public final void bindItem(int position, GreetingCardViewBinding binding) {
        setupItem(position, binding);
        observeCard(position, binding);
        bindClickListeners(position, binding);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        currentView = (View) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The lookup below uses the same object as its key, which matches the root views that
        // observeCardImage stores.
        if (object instanceof View) {
            container.removeView((View) object);
        }
        Runnable remover = observerRemovers.remove(object);
        if (remover != null) {
            remover.run();
        }
    }

    public View getCurrentView() {
        return currentView;
    }

    public final void observeCard(int position, GreetingCardViewBinding binding) {
        // Observing is skipped when the position is not below the list size; isIndexInRange
        // compares against that size only.
        Optional.of(position)
                .filter(this::isIndexInRange)
                .ifPresent(index -> observeCardImage(binding, index));
    }

    public final void bindClickListeners(int position, GreetingCardViewBinding binding) {
        // Each listener captures the position given at bind time, not the page's current position.
        binding.setOnAiButtonClickListener(v -> onAiButtonClick(position, v));
        binding.greetingCardContent.setOnClickListener(v -> onContentClick(position, v));
        binding.greetingCardSignature.setOnClickListener(v -> onSignatureClick(binding, v));
    }

    public final void setupItem(int position, GreetingCardViewBinding binding) {
        // Posted so refreshLayout runs after the layout pass, when applyMargins can read the image
        // view's real width and height.
        binding.greetingCardLayout.post(() -> refreshLayout(binding));
        GreetingCardImageBean card = viewModel.getImageLiveDataList().get(position).getValue();
        if (card != null) {
            // The preview URI wins when it is set; otherwise the original image URI is decoded.
            Bitmap bitmap = card.getPreviewUri() == null
                    ? BitmapUtil.getBitmapFromUri(context, card.getImageUri())
                    : BitmapUtil.getBitmapFromUri(context, card.getPreviewUri());
            // The gradient is applied here on the calling thread, while the text theme is worked
            // out on the executor. A null bitmap yields Color.BLACK, so a theme is still chosen.
            int averageColor = applyBitmapGradient(binding, bitmap);
            AppExecutors.execute(() -> generateTheme(averageColor, binding), "reGenerateGreeting");
            VaLog.info(TAG, "ready for databinding");
            // The binding gets its index, view model and lifecycle owner only when the bean is
            // non-null. The cast throws ClassCastException unless the context is a LifecycleOwner.
            binding.setIndex(position);
            binding.setViewModel(viewModel);
            binding.setLifecycleOwner((LifecycleOwner) context);
        }
    }

    public final boolean isIndexInRange(Integer index) {
        return index < viewModel.getImageLiveDataList().size();
    }

    public final void observeCardImage(GreetingCardViewBinding binding,Integer index) {
        // Drops any earlier observer for this root view, so rebinding the same view never leaves
        // two observers writing into it.
        Runnable previous = observerRemovers.remove(binding.getRoot());
        if (previous != null) {
            previous.run();
        }
        MutableLiveData<GreetingCardImageBean> liveData = viewModel.getImageLiveDataList().get(index);
        Observer<GreetingCardImageBean> observer = cardBean -> GreetingCardAdapter.updateCardText(binding, cardBean);
        // The observer is also bound to the context's lifecycle, so LiveData drops it when that
        // owner is destroyed, even if destroyItem never runs.
        liveData.observe((LifecycleOwner) context, observer);
        observerRemovers.put(binding.getRoot(), () -> liveData.removeObserver(observer));
    }

    public static void updateCardText(GreetingCardViewBinding binding, GreetingCardImageBean cardBean) {
        VaLog.info(TAG, "greeting card content changed");
        // The content field shows the short title and the signature field shows the subtitle; each
        // emitted bean overwrites both.
        binding.greetingCardContent.setText(cardBean.getShortTitle());
        binding.greetingCardSignature.setText(cardBean.getSubtitle());
    }

    public final void onAiButtonClick(int position, View v) {
        VaLog.info(TAG, "reGenerate greeting card content by ai");
        viewModel.requestAiGreeting(position);
    }

    public final void onContentClick(int position, View v) {
        // The shared dialog is first pointed at this page's index. The editing flag is then
        // cleared through postValue, which applies later on the main thread. The confirm button is
        // bound and its state refreshed only after the dialog is shown.
        dialogBinding.setIndex(position);
        viewModel.setEditElement(EditElementIndex.CONTENT);
        viewModel.getEditingFlag().postValue(false);
        dialog.show();
        bindConfirmButton();
        updateConfirmButtonState();
    }

    public final void onSignatureClick(GreetingCardViewBinding binding, View v) {
        // Signature edits go through showEditor on the signature view instead of the dialog, and
        // no index is passed.
        viewModel.setEditElement(EditElementIndex.SIGNATURE);
        viewModel.getEditingFlag().postValue(false);
        showEditor(binding.greetingCardSignature);
    }

    public final void refreshLayout(GreetingCardViewBinding binding) {
        // Margins and text sizes come from the measured image size, while the heights and
        // backgrounds come from the view model's orientation flag.
        applyMargins(binding);
        updateLayoutForOrientation(binding);
    }

    public final int applyBitmapGradient(GreetingCardViewBinding binding, Bitmap bitmap) {
        if (bitmap == null) {
            return Color.BLACK;
        }
        // The drawable runs upward from the average colour to the resource end colour. The bottom
        // extension is filled with the flat average colour, so it lines up with the gradient's
        // bottom edge.
        Bitmap croppedBitmap = BitmapUtil.cropBitmapBottom(bitmap, BOTTOM_PERCENTAGE);
        int averageColor = GreetingCardBitmapUtil.averageColor(croppedBitmap);
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {averageColor, context.getColor(R.color.greeting_card_gradient_end_color)});
        binding.greetingCardGradientBackground.setBackground(drawable);
        binding.greetingCardBottomExtension.setBackgroundColor(averageColor);
        return averageColor;
    }

    public final void updateLayoutForOrientation(GreetingCardViewBinding binding) {
        ViewGroup.LayoutParams backgroundLayoutParams = binding.greetingCardGradientBackground.getLayoutParams();
        ViewGroup.LayoutParams bottomLayoutParams = binding.greetingCardBottomExtension.getLayoutParams();
        VaLog.info(TAG, "isPortrait: {}", viewModel.isPortrait());
        // Orientation here comes from the view model, whereas applyMargins decides it from the
        // image view's width and height.
        if (viewModel.isPortrait()) {
            backgroundLayoutParams.height = context.getResources().getDimensionPixelOffset(
                    R.dimen.greeting_card_gradient_height_portrait);
            bottomLayoutParams.height = context.getResources().getDimensionPixelOffset(
                    R.dimen.greeting_card_extension_height_portrait);
            binding.greetingCardContent.setBackground(context.getDrawable(R.drawable.bg_card_editor));
            binding.greetingCardSignature.setBackground(context.getDrawable(R.drawable.bg_card_editor));
        } else {
            backgroundLayoutParams.height = context.getResources().getDimensionPixelOffset(
                    R.dimen.greeting_card_gradient_height_land);
            bottomLayoutParams.height = context.getResources().getDimensionPixelOffset(
                    R.dimen.greeting_card_extension_height_land);
            binding.greetingCardContent.setBackground(context.getDrawable(R.drawable.bg_card_editor_land));
            binding.greetingCardSignature.setBackground(context.getDrawable(R.drawable.bg_card_editor_land));
        }
        VaLog.d(TAG, "background width: {}, height: {}",
                backgroundLayoutParams.width, backgroundLayoutParams.height);
        // Setting the params back is what makes the new heights take effect.
        binding.greetingCardGradientBackground.setLayoutParams(backgroundLayoutParams);
        binding.greetingCardBottomExtension.setLayoutParams(bottomLayoutParams);
    }

    /**
     * Runs on the executor thread and only reads colour resources there; every view change is
     * posted to the main handler.
     */
    public final void generateTheme(int averageColor, GreetingCardViewBinding binding) {
        VaLog.info(TAG, "Request ai generate greeting content");
        boolean isLightGray = GreetingCardBitmapUtil.isLightGrayColor(averageColor);
        int containerColor;
        int iconColor;
        // A light-gray average colour gives black text with the dark widget colour; any other
        // value gives white text with the light widget colour.
        if (isLightGray) {
            containerColor = Color.BLACK;
            iconColor = context.getColor(R.color.greeting_widget_color_dark);
        } else {
            containerColor = Color.WHITE;
            iconColor = context.getColor(R.color.greeting_widget_color_light);
        }
        AppExecutors.getMainHandler().post(() -> applyColorTheme(binding, containerColor, iconColor));
    }

    public static void applyColorTheme(GreetingCardViewBinding binding, int containerColor, int iconColor) {
        binding.greetingCardContent.setTextColor(containerColor);
        binding.greetingCardSignature.setTextColor(containerColor);
        binding.greetingCardAiButton.setColorFilter(iconColor);
        binding.signatureIcon.setColorFilter(iconColor);
        // The icon colour also tints both text fields' backgrounds, so the edit boxes match the
        // icons.
        ColorStateList iconColorStateList = ColorStateList.valueOf(iconColor);
        binding.greetingCardContent.setBackgroundTintList(iconColorStateList);
        binding.greetingCardSignature.setBackgroundTintList(iconColorStateList);
    }

    public final void applyMargins(GreetingCardViewBinding binding) {
        // Both values are 0 before the first layout, which is why setupItem posts this work.
        int viewHeight = binding.greetingCardImageview.getHeight();
        int viewWidth = binding.greetingCardImageview.getWidth();
        int editBoxMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_margin_horizontal);
        // Reads the same dimension as editBoxMargin. It is the right margin for the boxes and the
        // AI button, and also the AI button's bottom margin in portrait.
        int aiButtonRightMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_margin_horizontal);
        int contentBottomMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_content_margin_portrait);
        int signatureBottomMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_signature_margin_portrait);
        // Landscape means strictly wider than tall, so a square image counts as portrait. In
        // landscape the content uses body3 size and the signature uses its own size; in portrait
        // these two swap.
        if (viewWidth > viewHeight) {
            contentBottomMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_content_margin_land);
            signatureBottomMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.greeting_card_edit_box_signature_margin_land);
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    binding.greetingCardContent, R.dimen.emui_text_size_body3, LARGE_MULTIPLIER);
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    binding.greetingCardSignature, R.dimen.card_greeting_signature_text_size, LARGE_MULTIPLIER);
            // In landscape the AI button's bottom margin equals the signature's, so the button
            // lines up with the signature box.
            setViewMargins(binding.greetingCardAiButton, signatureBottomMargin, aiButtonRightMargin);
        } else {
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    binding.greetingCardContent, R.dimen.card_greeting_content_text_size, LARGE_MULTIPLIER);
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    binding.greetingCardSignature, R.dimen.emui_text_size_body3, LARGE_MULTIPLIER);
            setViewMargins(binding.greetingCardAiButton, aiButtonRightMargin, aiButtonRightMargin);
        }
        ViewGroup.LayoutParams layoutParams = binding.greetingCardContent.getLayoutParams();
        // Margins can only be set on MarginLayoutParams; other param types are left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.setMargins(
                    editBoxMargin, 0, aiButtonRightMargin, contentBottomMargin); // left, top, right, bottom margin
            binding.greetingCardContent.setLayoutParams(marginParams);
        }
        ViewGroup.LayoutParams layoutParamsSign = binding.greetingCardSignature.getLayoutParams();
        if (layoutParamsSign instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParamsSign;
            marginParams.setMargins(
                    editBoxMargin, 0, aiButtonRightMargin, signatureBottomMargin); // left, top, right, bottom margin
            binding.greetingCardSignature.setLayoutParams(marginParams);
        }
    }

    /**
     * The arguments come as bottom then right, unlike setMargins, and left and top are always
     * forced to 0. setLayoutParams runs even when the params carry no margins.
     */
    public final void setViewMargins(View view, int bottomMargin, int rightMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.setMargins(0, 0, rightMargin, bottomMargin); // left, top, right, bottom margin
        }
        view.setLayoutParams(layoutParams);
    }
}
