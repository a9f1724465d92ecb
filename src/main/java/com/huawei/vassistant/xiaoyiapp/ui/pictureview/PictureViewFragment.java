/*
 * Shows one picture and can save it to the album. The image loads from the view model's
 * thumbnailUri, with pictureUri as the Glide error fallback, and the progress bar hides either
 * way. A tap closes the activity. A long press or the download menu item opens a save dialog.
 * Confirming it requests storage permissions. If any is denied, a dialog offers the app settings
 * page. Otherwise a dialog that cannot be cancelled is shown while saveBitmapToAlbum runs on a
 * background executor. The result is posted back to the main thread for a toast, and the dialog is
 * dismissed. Every dialog is built in onCreateView, so showing one depends on the view having been
 * created.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pictureview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.PictureViewFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;

/**
 * fragment for showing picture
 * */
public class PictureViewFragment extends Fragment {
    private static final String TAG = "PictureViewFragment";
    public AlertDialog saveDialog;
    public AlertDialog permissionDialog;
    public AlertDialog savingDialog;
    public PictureViewFragmentBinding binding;
    public PictureViewViewModel viewModel;

    /**
     * Registered in a field initializer, which meets the Activity Result API rule that
     * registration happen before the fragment is created. The map gives a grant flag per
     * permission, so one denial shows the permission dialog. For example, write granted and read
     * denied shows the dialog.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                if (permissions.containsValue(false)) {
                    permissionDialog.show();
                } else {
                    startSaving();
                }
            }
    );

    public static PictureViewFragment newInstance() {
        return new PictureViewFragment();
    }

    /**
     * The progress dialog is shown before the background task starts; showSaveResult dismisses it.
     */
    private void startSaving() {
        savingDialog.show();
        AppExecutors.execute(this::saveBitmapToAlbum, "saveBitmapToAlbum");
    }

    /**
     * The container is passed only for layout parameters; with false the view is not attached to
     * it.
     */
    private void initPermissionDialog(ViewGroup container) {
        View permissionView = LayoutInflater.from(getContext()).inflate(R.layout.save_permission,
                container, false);
        permissionDialog = new AlertDialogBuilder(getContext())
                .setView(permissionView)
                .setCancelable(true)
                .setNegativeButton(R.string.alert_dialog_cancel, this::onPermissionCancel)
                .setPositiveButton(R.string.permission_about_answer_call_configure, this::onPermissionSettings)
                .create();
    }

    private void initSaveDialog() {
        saveDialog = new AlertDialogBuilder(getContext())
                .setMessage(R.string.save_picture_to_album_dialog)
                .setPositiveButton(R.string.save_file_tab, this::onSaveConfirm)
                .setNeutralButton(R.string.alert_dialog_cancel, this::onSaveCancel)
                .create();
    }

    /**
     * Cannot be cancelled, so the user cannot dismiss it while the save is still running.
     */
    private void initSavingProcessDialog(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.saving_dialog_layout, container, false);
        savingDialog = new AlertDialogBuilder(getContext())
                .setView(view)
                .setCancelable(false)
                .create();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialogs and click listeners are set up only after the binding exists. showSaveDialog
        // would fail if called before this runs.
        binding = PictureViewFragmentBinding.inflate(inflater);
        binding.setLifecycleOwner(this);
        initSaveDialog();
        initPermissionDialog(container);
        initSavingProcessDialog(container);
        setupClickListeners();
        setupAccessibility(binding);
        return binding.getRoot();
    }

    /**
     * Closes the dialog before leaving for the app details settings page.
     */
    private void onPermissionSettings(DialogInterface dialogInterface, int i) {
        dismissDialog(permissionDialog);
        ActivityUtil.jumpToAppDetailsSettings(getActivity());
    }

    /**
     * Gives the preview image accessibility actions that match its touch behaviour: click labelled
     * "close", which finishes the activity, and long click labelled "download", which opens the
     * save dialog.
     */
    public final void setupAccessibility(PictureViewFragmentBinding binding) {
        ViewCompat.setAccessibilityDelegate(binding.previewPicture, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (null == info) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(ImageView.class.getName());

                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK, AppConfig.getAppContext().getString(R.string.close)));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                        AppConfig.getAppContext().getString(R.string.ids_resource_dialog_download)));
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until here because loadImage draws into binding.previewPicture.
        loadImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Returns the activity's instance, whose URIs and title were set in
        // PictureViewActivity.onCreate.
        viewModel = new ViewModelProvider(requireActivity()).get(PictureViewViewModel.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // download_btn comes from the activity's download_menu. Both branches fall through to
        // super.
        if (item.getItemId() == R.id.download_btn) {
            VaLog.debug(TAG, "download picture");
            showSaveDialog();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showSaveDialog() {
        saveDialog.show();
    }

    /**
     * The listener returns false, so Glide still handles the target itself. The progress bar is
     * hidden after either success or failure.
     */
    public final void loadImage() {
        Glide.with(requireContext())
                .load(viewModel.thumbnailUri)
                .error(Glide.with(requireContext()).load(viewModel.pictureUri))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                                Target<Drawable> target, boolean b) {
                        VaLog.i(TAG, "loadImageView fail");
                        binding.hwProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                                   DataSource dataSource, boolean b) {
                        VaLog.d(TAG, "loadImageView resourceReady");
                        binding.hwProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.previewPicture);
        // The activity uses this hash later in its destroy-time reports.
        viewModel.viewMode = viewModel.thumbnailUri.hashCode();
    }

    public final void setupClickListeners() {
        binding.previewPicture.setOnClickListener(this::onPreviewClick);
        binding.previewPicture.setOnLongClickListener(this::onPreviewLongClick);
    }


    public final void onPreviewClick(View view) {
        VaLog.debug(TAG, "onClick");
        requireActivity().finish();
    }

    /**
     * Returning true consumes the long press, so the click handler does not also close the
     * activity.
     */
    public final boolean onPreviewLongClick(View view) {
        VaLog.debug(TAG, "onLongClick");
        showSaveDialog();
        return true;
    }

    public final boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isDestroyed()
                && !getActivity().isFinishing();
    }

    private void dismissDialog(Dialog dialog) {
        // Dismisses only a dialog that is showing, and only while the host activity is neither
        // finishing nor destroyed.
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            dialog.dismiss();
        }
    }

    public final void onSaveConfirm(DialogInterface dialogInterface, int i) {
        // The flow continues in permissionLauncher's callback once the user answers.
        permissionLauncher.launch(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});

    }

    public final void onSaveCancel(DialogInterface dialogInterface, int i) {
        dismissDialog(saveDialog);
    }

    public final void onPermissionCancel(DialogInterface dialogInterface, int i) {
        dismissDialog(permissionDialog);
    }

    /**
     * Runs on the main thread through the handler post in saveBitmapToAlbum.
     */
    public final void showSaveResult(boolean success) {
        if (success) {
            ToastUtil.showEmuiToastByResId(R.string.saved_to_album, 1);
        } else {
            ToastUtil.showEmuiToastByResId(R.string.saved_fail, 1);
        }
        dismissDialog(savingDialog);
    }

    /**
     * Runs on an AppExecutors thread, which is why the result is posted to the main handler. The
     * bytes come from thumbnailUri, or from the file path in pictureTitle when that read returns
     * null.
     */
    public final void saveBitmapToAlbum() {
        VaLog.d(TAG, "save to imageUri");
        byte[] bytes = BitmapUtil.readUriBytes(getContext(), viewModel.thumbnailUri);
        if (bytes == null) {
            VaLog.i(TAG, "bytes is null");
            bytes = FileUtil.readFileBytes(viewModel.pictureTitle);
        }

        boolean ans = new BitmapSavingToAlbum().saveBytesToPictures(bytes, "xiaoyi");
        AppExecutors.getMainHandler().post(() -> this.showSaveResult(ans));
    }
}
