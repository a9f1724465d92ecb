/*
 * Shows the finished card bitmap held by the activity-scoped GreetingCardViewModel, lets the user
 * save it to the album or share it from the options menu, and collects a thumbs-up or thumbs-down
 * rating. onCreate obtains the view model, and onCreateView inflates the binding, builds the three
 * dialogs and wires the thumb buttons and image callback. onResume and onHiddenChanged reload
 * historyEntry from the database by hdImgKey, so setHdImgKey must run first for rating state and
 * reports to work. Saving runs from the menu through downloadDialog, the permission request, a
 * background save and a result toast posted back to the main thread.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.report.LikeOrDislikeReport;
import com.huawei.vassistant.platform.ui.report.OperationInImageViewReport;
import com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardConfirmFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardEditorActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import huawei.android.widget.ActionBarEx;

import java.util.Collections;
import java.util.Map;

/**
 * 确认页fragment
 *
 */
public class GreetingCardConfirmFragment extends Fragment {
    /**
     * Obtained from the hosting activity's ViewModelProvider, so the card bitmap, name, type and
     * page index are shared with the activity's other fragments.
     */
    public GreetingCardViewModel viewModel;

    /**
     * Non-null only between onCreateView and onDestroyView; delayed animation callbacks check it
     * before touching views.
     */
    public GreetingCardConfirmFragmentBinding binding;
    /**
     * Looked up by refreshEvaluationState; while null or unmatched, historyEntry stays null and
     * rating state is not loaded.
     */
    public String hdImgKey;
    /**
     * Replaced on every refreshEvaluationState and may be null, so each report and markEvaluated
     * checks it first.
     */
    public HistoryGreetingCardEntry historyEntry;
    public AlertDialog downloadDialog;
    public AlertDialog permissionDialog;
    public AlertDialog savingDialog;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. The result maps each permission to whether it was
     * granted; permissionDialog is built in onCreateView, before any request can be made.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // A single denied permission is enough to show the settings dialog instead of
                // saving, e.g. write granted and read denied still counts as refused.
                Boolean refused = result.containsValue(false);
                if (Boolean.TRUE.equals(refused)) {
                    permissionDialog.show();
                } else {
                    startSaveToAlbum();
                }
            });

    /**
     * Clears earlier listeners first so repeated taps do not stack several end handlers. The new
     * listener removes itself, stops and rewinds the Lottie view to frame 0 so the next tap starts
     * from the beginning, then swaps the rating row for the like icon.
     */
    private void resetAnimationOnEnd(LottieAnimationView animationView, boolean isFeedback) {
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.debug("GreetingCardConfirmFragment", "Animation is end");
                VaLog.debug("GreetingCardConfirmFragment", "remove current animator listener");
                animationView.removeAnimatorListener(this);
                animationView.cancelAnimation();
                animationView.setProgress(0f);
                animateEvaluateOut(isFeedback);
            }
        });
    }

    /**
     * Loads the Lottie assets before the click listeners can play them.
     */
    private void setupThumbButtons() {
        loadLottieAnimations();
        binding.confirmThumbUps.setOnClickListener(this::onThumbUpClick);
        binding.confirmThumbDowns.setOnClickListener(this::onThumbDownClick);
    }

    /**
     * Casts the activity to GreetingCardFragmentChangeListener, so a host that does not implement
     * it throws ClassCastException when the start icon is tapped.
     */
    public static void switchToEdit(Activity activity, View view) {
        ((GreetingCardFragmentChangeListener) activity).switchToEditFragment();
    }

    /**
     * Runs on AppExecutors.multiPool, posted by onThumbDownClick, so both dislike reports stay off
     * the main thread.
     */
    public static void reportDislike() {
        DauReportUtil.reportLikeOrDislike("dislike");
        HagReportUtil.reportLikeOrDislikeBrief("DISLIKE");
    }

    /**
     * Negative button of permissionDialog; only closes it.
     */
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Neutral button of downloadDialog; closes it without requesting permissions.
     */
    public static void dismissNeutralDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Fades the like icon and hint in while both slide up from 36 px below to rest, all four
     * animators running together for 200 ms.
     */
    private void playLikeIconAnimation() {
        ObjectAnimator alphaShow = alphaAnimator(binding.greetingCardLikeIcon, 0f, 1f);
        ObjectAnimator hintShow = alphaAnimator(binding.greetingCardLikeHint, 0f, 1f);
        ObjectAnimator iconTranslate = translationYAnimator(binding.greetingCardLikeIcon, 36f, 0f);
        ObjectAnimator hintTranslate = translationYAnimator(binding.greetingCardLikeHint, 36f, 0f);
        AnimatorSet finalStateAnimatorSet = new AnimatorSet();
        finalStateAnimatorSet.playTogether(alphaShow, hintShow, iconTranslate, hintTranslate);
        finalStateAnimatorSet.start();
    }

    /**
     * Fades the rating row out while moving it up 36 px, then in the end callback resets it and
     * shows the like icon and hint. Returns early when the view is gone, because this is reached
     * from a Lottie end callback that can fire after onDestroyView.
     */
    private void animateEvaluateOut(boolean isFeedback) {
        if (binding == null) {
            VaLog.debug("GreetingCardConfirmFragment", "view is not available");
            return;
        }
        ObjectAnimator hideAlpha = alphaAnimator(binding.greetingCardEvaluateContainer, 1f, 0f);
        ObjectAnimator hideTrans = translationYAnimator(binding.greetingCardEvaluateContainer, 0f, -36f);
        AnimatorSet hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(hideAlpha, hideTrans);
        hideAnimatorSet.removeAllListeners();
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hide animation also finishes asynchronously, so the binding is checked
                // again.
                if (binding == null) {
                    return;
                }
                // Restores position and alpha while hiding, so showEvaluateContainer later
                // displays the row in its normal place rather than faded and shifted.
                binding.greetingCardEvaluateContainer.setTranslationX(0f);
                binding.greetingCardEvaluateContainer.setTranslationY(0f);
                binding.greetingCardEvaluateContainer.setAlpha(1f);
                binding.greetingCardEvaluateContainer.setVisibility(View.GONE);
                binding.greetingCardLikeIcon.setVisibility(View.VISIBLE);
                binding.greetingCardLikeHint.setVisibility(View.VISIBLE);
                playLikeIconAnimation();
            }
        });
        // Only a true flag sets the like text and the filled thumbs-up icon tinted white; with
        // false the icon and hint keep whatever content they already had.
        if (isFeedback) {
            binding.greetingCardLikeHint.setText(this.getActivity().getResources().getString(
                    R.string.evaluate_like_text));
            Drawable likeDrawable = ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_public_thumbsup_filled01);
            if (likeDrawable != null) {
                likeDrawable.setColorFilter(new SimpleColorFilter(this.getActivity().getColor(R.color.color_white)));
            }
            binding.greetingCardLikeIcon.setImageDrawable(likeDrawable);
        }
        hideAnimatorSet.start();
    }

    private void initCallback() {
        // Forwards each gesture the image view reports to reportImageViewOperation.
        binding.greetingCardImageview.setCallback(this::reportImageViewOperation);
    }

    /**
     * 设置高清图图片绝对路径
     *
     * @param hdImgKey 图片的绝对路径
     */
    public void setHdImgKey(String hdImgKey) {
        this.hdImgKey = hdImgKey;
    }

    /**
     * 分享图片
     *
     * @param context context
     * @param bitmapName bitmapName
     */
    public final void shareImage(Context context, String bitmapName) {
        // Sends the saved card file as image/png through a content Uri that FileUtil builds for
        // the given provider authority. A null Uri returns before the chooser starts and before
        // the share report.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        Uri fileUrl = FileUtil.getFileUri(context, bitmapName, "com.huawei.vassistant.provider");
        if (fileUrl == null) {
            VaLog.error("GreetingCardConfirmFragment", "share fileUrl empty");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUrl);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.skill_share));
        // NEW_TASK is needed to start an activity from a non-Activity context, and
        // GRANT_READ_URI_PERMISSION lets the chosen app read the content Uri.
        chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(context, chooser);
        // historyEntry is set by refreshEvaluationState and may be null here.
        if (historyEntry != null) {
            // Reports operation code 7 for the image only after the chooser has been launched.
            OperationInImageViewReport.reportImageOperation(historyEntry.getHdImgKey(),
                    7, "AI\u8d3a\u5361",
                    historyEntry.getCardId(), 8);
        }
    }

    /**
     * Returns an unstarted 200 ms alpha animator with the shared interpolator, so callers can
     * group it in an AnimatorSet.
     */
    public final ObjectAnimator alphaAnimator(View view, float from, float to) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alphaAnimator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        alphaAnimator.setDuration(200L);
        return alphaAnimator;
    }

    /**
     * Same timing and interpolator as alphaAnimator, so paired fades and slides finish together.
     */
    public final ObjectAnimator translationYAnimator(View view, float from, float to) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", from, to);
        translation.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        translation.setDuration(200L);
        return translation;
    }

    /**
     * Shown when the card was already rated: the rating row, like icon and hint are all hidden.
     */
    public final void hideEvaluateViews() {
        binding.greetingCardEvaluateContainer.setVisibility(View.GONE);
        binding.greetingCardLikeIcon.setVisibility(View.GONE);
        binding.greetingCardLikeHint.setVisibility(View.GONE);
    }

    /**
     * Loads the assets only while no composition is set, so calling this again does not reset an
     * animation already loaded.
     */
    public final void loadLottieAnimations() {
        if (binding.confirmThumbUps.getComposition() == null) {
            binding.confirmThumbUps.setAnimation("finish/evaluate_like_dark.json");
            binding.confirmThumbDowns.setAnimation("finish/evaluate_step_dark.json");
        }
    }

    /**
     * Acts only when hosted by GreetingCardEditorActivity. It sets the toolbar start icon to
     * return to the edit page and clears the title.
     */
    public final void setupActionBarStartIcon() {
        Activity activity = requireActivity();
        if (activity instanceof GreetingCardEditorActivity) {
            ActionBarEx.setStartIcon(requireActivity().getActionBar(),
                    ((GreetingCardEditorActivity) activity).getBinding().greetingCardToolbar, true, null,
                    view -> switchToEdit(activity, view));
            activity.getActionBar().setTitle("");
        }
    }

    /**
     * Forwards the operation type with the entry's image key and card id; without a history entry
     * nothing is reported.
     */
    public final void reportImageViewOperation(int startCoordinate, int operationType) {
        if (historyEntry == null) {
            return;
        }
        OperationInImageViewReport.reportImageOperation(historyEntry.getHdImgKey(),
                operationType, "AI\u8d3a\u5361",
                historyEntry.getCardId(), 8);
    }

    /**
     * The end listener is attached before playing, so when the thumbs-up animation completes the
     * row is replaced by the like icon. markEvaluated persists the rating so later refreshes hide
     * the row.
     */
    public final void onThumbUpClick(View view) {
        resetAnimationOnEnd(binding.confirmThumbUps, true);
        binding.confirmThumbUps.playAnimation();
        markEvaluated();
        if (historyEntry != null) {
            ReportUtil.reportMotion("1", "AI\u8d3a\u5361\u9884\u89c8\u9875",
                    "AI\u8d3a\u5361", historyEntry.getCardId());
        }
    }

    /**
     * Opens the feedback dialog and reports the dislike without any animation, so the rating row
     * stays visible until refreshEvaluationState next runs, for example in onResume.
     */
    public final void onThumbDownClick(View view) {
        IaUtils.startFeedbackDialogWithJump("", false);
        LikeOrDislikeReport.reportLikeDislike("2");
        AppExecutors.multiPool.execute(GreetingCardConfirmFragment::reportDislike, "reportLikeOrDislike");
        markEvaluated();
        if (historyEntry != null) {
            ReportUtil.reportMotion("2", "AI\u8d3a\u5361\u9884\u89c8\u9875",
                    "AI\u8d3a\u5361", historyEntry.getCardId());
        }
    }

    /**
     * Positive button of permissionDialog: dismisses it and opens this app's system settings page
     * so the user can grant storage access.
     */
    public final void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(getActivity());
    }

    /**
     * Positive button of downloadDialog. The outcome arrives asynchronously in the
     * permissionLauncher callback, while the operation code 5 report is sent right away.
     */
    public final void requestStoragePermissions(DialogInterface dialog, int which) {
        permissionLauncher.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        if (historyEntry != null) {
            OperationInImageViewReport.reportImageOperation(historyEntry.getHdImgKey(),
                    5, "AI\u8d3a\u5361",
                    historyEntry.getCardId(), 8);
        }
    }

    /**
     * Runs on the main thread after the background save, shows a success or failure toast and
     * closes the saving dialog that startSaveToAlbum opened.
     */
    public final void showSaveResult(boolean result) {
        if (result) {
            ToastUtil.showEmuiToastByResId(R.string.saved_to_album, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showEmuiToastByResId(R.string.saved_fail, Toast.LENGTH_LONG);
        }
        savingDialog.dismiss();
    }

    /**
     * Runs on a background executor. The save result is posted to the main handler because the
     * toast and dialog must be updated on the UI thread.
     */
    public final void saveBitmapToAlbum() {
        VaLog.debug("GreetingCardConfirmFragment", "save to album");
        BitmapSavingToAlbum bitmapSaving = new BitmapSavingToAlbum();
        boolean result = bitmapSaving.saveBitmapToPictures(viewModel.getCardBitmap(), "xiaoyi");
        AppExecutors.getMainHandler().post(() -> showSaveResult(result));
    }

    /**
     * Queries the database on the calling thread, which is the main thread when called from
     * onResume or onHiddenChanged. With no matching record the evaluation views are left as they
     * are.
     */
    public final void refreshEvaluationState() {
        historyEntry = HistoryDatabase.getInstance().getHistoryGreetingCardDao().queryHistoryByHdImageKey(hdImgKey);
        if (historyEntry == null) {
            return;
        }
        if (historyEntry.isEvaluated()) {
            hideEvaluateViews();
        } else {
            showEvaluateContainer();
        }
    }

    /**
     * The non-cancelable progress dialog is shown before the work starts and is closed only by
     * showSaveResult.
     */
    public final void startSaveToAlbum() {
        savingDialog.show();
        AppExecutors.execute(this::saveBitmapToAlbum, "saveBitmapToAlbum");
    }

    public final void showEvaluateContainer() {
        binding.greetingCardEvaluateContainer.setVisibility(View.VISIBLE);
        binding.greetingCardLikeIcon.setVisibility(View.GONE);
        binding.greetingCardLikeHint.setVisibility(View.GONE);
    }

    /**
     * Marks the entry as rated and writes it back through the DAO's insert; without a history
     * entry the rating is not recorded.
     */
    public final void markEvaluated() {
        if (historyEntry != null) {
            historyEntry.setEvaluated(true);
            HistoryDatabase.getInstance().getHistoryGreetingCardDao().insert(Collections.singletonList(historyEntry));
        }
    }

    /**
     * Runs on every onCreateView, so all three dialogs are rebuilt with each new view. The
     * container only supplies layout parameters for inflation and nothing is attached to it.
     */
    public final void initDialog(ViewGroup container) {
        initSaveDialog();
        initPermissionDialog(container);
        initSavingProcessDialog(container);
    }

    public final void initPermissionDialog(ViewGroup container) {
        View permissionDialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.save_permission, container, false);
        // Cancelable; Cancel closes it, and the positive button leads to app settings to grant the
        // denied permission.
        permissionDialog = new AlertDialogBuilder(getActivity())
                .setView(permissionDialogView)
                .setCancelable(true)
                .setNegativeButton(R.string.alert_dialog_cancel, GreetingCardConfirmFragment::cancelDialog)
                .setPositiveButton(R.string.permission_about_answer_call_configure, this::openAppSettings)
                .create();
    }

    public final void initSaveDialog() {
        // First step of saving: confirming here starts the storage permission request.
        downloadDialog = new AlertDialogBuilder(getActivity())
                .setMessage(R.string.save_picture_to_album_dialog)
                .setPositiveButton(R.string.save_file_tab, this::requestStoragePermissions)
                .setNeutralButton(R.string.alert_dialog_cancel, GreetingCardConfirmFragment::dismissNeutralDialog)
                .create();
    }

    public final void initSavingProcessDialog(ViewGroup container) {
        View savingDialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.saving_dialog_layout, container, false);
        // Not cancelable, so back presses cannot close it while the bitmap is being written.
        savingDialog = new AlertDialogBuilder(getActivity())
                .setView(savingDialogView)
                .setCancelable(false).create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Resetting the timer here starts the interval that onDestroy reports as elapsed time.
        viewModel = new ViewModelProvider(requireActivity()).get(GreetingCardViewModel.class);
        viewModel.resetElapsedTime();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lifecycle owner lets LiveData bound in the layout update the views.
        binding = GreetingCardConfirmFragmentBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        initDialog(container);
        setupThumbButtons();
        initCallback();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the keyword, elapsed time since onCreate and card text when the fragment is
        // destroyed.
        ReportUtil.reportImageClick(viewModel.getKeyword(),
                viewModel.getElapsedTime(), viewModel.getCardText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references after the view is destroyed; pending animation callbacks test for
        // this null.
        binding = null;
    }

    /**
     * The host activity shows and hides this fragment rather than replacing it, so this is where
     * the page is refreshed. On show it sets the bitmap when its size is valid, reloads the rating
     * state and reports code 1; on hide it reports code 6 using the entry from the last refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (BitmapUtil.isBitmapSizeValid(viewModel.getCardBitmap())) {
                binding.greetingCardImageview.setImageBitmap(viewModel.getCardBitmap());
            }
            refreshEvaluationState();
            if (historyEntry != null) {
                OperationInImageViewReport.reportImageOperation(historyEntry.getHdImgKey(),
                        1, "AI\u8d3a\u5361",
                        historyEntry.getCardId(), 8);
            }
        } else if (historyEntry != null) {
            OperationInImageViewReport.reportImageOperation(historyEntry.getHdImgKey(),
                    6, "AI\u8d3a\u5361",
                    historyEntry.getCardId(), 8);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Opens the confirmation dialog rather than saving directly; both handled items still
        // return the superclass result.
        if (menuId == R.id.download_btn) {
            downloadDialog.show();
            return super.onOptionsItemSelected(item);
        }
        if (menuId == R.id.share_btn) {
            shareImage(getContext(), viewModel.getCardName());
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Only on the confirm page is the menu cleared and rebuilt: the save and share menu is
        // added only for the greeting card type, and the start icon is set each time. Other pages
        // keep the default menu.
        if (viewModel.getPageIndex() == PageIndex.CONFIRM) {
            menu.clear();
            if (viewModel.getCardType() == CardTypeEnum.GREETING_CARD) {
                requireActivity().getMenuInflater().inflate(R.menu.greeting_card_confirm_menu, menu);
            }
            setupActionBarStartIcon();
        } else {
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when returning from the feedback dialog or settings, so a thumbs-down rating
        // hides the rating row here.
        refreshEvaluationState();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
