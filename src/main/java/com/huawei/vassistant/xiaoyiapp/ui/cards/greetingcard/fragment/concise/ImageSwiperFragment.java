/*
 * A full-screen image swiper for greeting cards, with a page indicator, pinch zoom, and toolbar
 * share and download actions. createView inflates the layout, wires the pager to the
 * activity-scoped view model, and links the touch-intercepting view to the pager and zoom group.
 * The zoom level controls whether the indicator shows. Page changes write the current position
 * back to the view model, and saving or sharing always acts on the view model's current image.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.ImageSwiperLayoutBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardEditorActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.AbstractCarouselFragment;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.GalleryUtil;

import huawei.android.widget.ActionBarEx;

import java.io.File;

/**
 * image swiper fragment for greeting card
 */
public class ImageSwiperFragment extends AbstractCarouselFragment {
    private static final String TAG = "ImageSwiperFragment";

    /**
     * Set in createView. The methods that use it expect the view to exist.
     */
    public ImageSwiperLayoutBinding binding;

    /**
     * Created in initViewPager, one adapter per view creation.
     */
    public ImageViewPagerAdapter pagerAdapter;

    /**
     * The starting item is set without animation, so the pager opens straight on the image index
     * held in the view model.
     */
    private void initViewPager() {
        pagerAdapter = new ImageViewPagerAdapter(requireActivity());
        binding.viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side alive, so nearby images do not re-inflate while swiping.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setCurrentItem(viewModel.getImageIndexValue(), false);
        binding.swiperPageIndicator.setViewPager(binding.viewPager);
        if (getContext() != null) {
            binding.swiperPageIndicator.setFocusDotColor(getContext().getColor(R.color.indicator_dots_focus_color));
        }
    }

    /**
     * The order here matters: the pager needs an adapter before the indicator and the
     * touch-intercept view are attached to it.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        VaLog.d(TAG, "createView");
        binding = ImageSwiperLayoutBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);

        initViewPager();
        setupListeners();
        binding.interceptTouchView.setViewPager(binding.viewPager);
        binding.interceptTouchView.setZoomViewGroup(binding.zoomViewGroup);

        return binding.getRoot();
    }

    /**
     * Only applies when hosted by GreetingCardEditorActivity. The start icon on its toolbar
     * finishes the activity and reports a cancel event, and the action bar title is cleared.
     */
    public void initEditBar() {
        VaLog.d(TAG, "initEditBar");
        if (requireActivity() instanceof GreetingCardEditorActivity) {
            ActionBarEx.setStartIcon(requireActivity().getActionBar(),
                ((GreetingCardEditorActivity) requireActivity()).getBinding().greetingCardToolbar, true, null,
                    view -> {
                    requireActivity().finish();
                    AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "3", "cancel");
                    });
            requireActivity().getActionBar().setTitle("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // Activity-scoped, so the same instance as the one ImageViewPagerAdapter gets from the
        // activity.
        viewModel = new ViewModelProvider(requireActivity()).get(GreetingCardViewModel.class);
    }

    /**
     * Every time, the menu is cleared and replaced with the share and download menu, and the edit
     * bar is set up again.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        requireActivity().getMenuInflater().inflate(R.menu.share_and_download_menu, menu);
        initEditBar();
    }

    /**
     * The root view gets bottom padding equal to the navigation bar height when ActivityUtil
     * reports the bar as minimized. Otherwise all padding is set to zero.
     */
    public final void adaptNavigationBar() {
        VaLog.d(TAG, "adaptNavigationBar");
        if (ActivityUtil.isNavigationBarMinimized(getActivity())) {
            binding.rootView.setPadding(0, 0, 0, ScreenSizeUtil.getNavigationBarHeight());
        } else {
            binding.rootView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        VaLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        adaptNavigationBar();
        // The image view reports index changes, and these move the page indicator.
        binding.imageView.setListener(this::onImageIndexChanged);
    }

    @Override
    public void reportDownload() {
        AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "3", "download");
    }

    @Override
    public void reportShare() {
        AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "3", "share");
    }

    /**
     * Pager selection goes into the view model, and zoom changes show or hide the indicator.
     */
    public final void setupListeners() {
        binding.viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                VaLog.d(TAG, "onPageSelected: {}", position);
                // This keeps the view model's current image in step with the page the user swiped
                // to, so share and save act on the visible image.
                viewModel.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        binding.zoomViewGroup.setScaleCallback(new ScaleCallback() {
            @Override
            public void onScaleChanged(float scaleFactor) {
                // Any zoom above 1 hides the indicator. INVISIBLE keeps its space in the layout. A
                // scale of exactly 1 or less shows it again.
                binding.swiperPageIndicator.setVisibility(
                    Float.compare(scaleFactor, 1) > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Returns false without saving when there is no current image, it has no preview URI, or the
     * fragment has no context. Otherwise it returns GalleryUtil's result.
     */
    @Override
    public boolean saveBitmapToAlbum() {
        GreetingCardImageBean value = viewModel.getCurrentImageData().getValue();
        // Guards every null that the gallery call would otherwise receive.
        if (value == null || value.getPreviewUri() == null || getContext() == null) {
            return false;
        }
        return GalleryUtil.saveImageToGallery(getContext(), value.getPreviewUri());
    }

    /**
     * Copies the current preview file into the dialog files directory under a name with a
     * timestamp. It then shares a content URI for that copy through a system chooser.
     */
    @Override
    public void startShare() {
        GreetingCardImageBean value = viewModel.getCurrentImageData().getValue();
        if (value == null || value.getPreviewUri() == null) {
            VaLog.i(TAG, "invalid image to be share");
            return;
        }
        // A millisecond timestamp makes the copy's name differ from earlier shares, for example
        // xiaoyi_1700000000000.jpg.
        String imageName = "xiaoyi_" + System.currentTimeMillis() + ".jpg";
        String dstFile = ChatConstants.DIALOG_FILES_DIR_PATH;
        FileUtil.createDirectory(dstFile);
        dstFile = new File(dstFile, imageName).getPath();
        FileUtil.copyFile(value.getPreviewUri().getPath(), dstFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // The URI is built from the copied file and the named provider authority. If it cannot be
        // built, nothing is shared.
        Uri fileUrl = FileUtil.getFileUri(getContext(), dstFile, "com.huawei.vassistant.provider");
        if (fileUrl == null) {
            VaLog.error(TAG, "share fileUrl empty");
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);

        Intent selectorIntent = Intent.createChooser(shareIntent, getContext().getString(R.string.skill_share));
        selectorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the chosen app open the content URI. The task flags start the
        // chooser in a new, cleared task.
        selectorIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(getContext(), selectorIntent);
    }

    /**
     * The indicator's target bottom margin is half of the index reported by the image view. For
     * example, 400 asks for a margin of 200 px.
     */
    public final void onImageIndexChanged(int index) {
        postAdjustIndicator(index / 2);
    }

    /**
     * Keeps the indicator at least 32 dp from the bottom. With 32 dp = 64 px: a margin of 50 px
     * gives 64 px, and 200 px gives 136 px.
     */
    public final void adjustIndicatorMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.swiperPageIndicator.getLayoutParams();
        if (bottomMargin <= IaUtils.dpToPx(getContext(), 32)){
            layoutParams.bottomMargin = IaUtils.dpToPx(getContext(), 32);
        } else {
            layoutParams.bottomMargin = bottomMargin - IaUtils.dpToPx(getContext(), 32);
        }
        binding.swiperPageIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Posted to the indicator's queue, so the new layout params apply after the layout pass in
     * progress.
     */
    public final void postAdjustIndicator(int bottomMargin) {
        binding.swiperPageIndicator.post(() -> adjustIndicatorMargin(bottomMargin));
    }
}
