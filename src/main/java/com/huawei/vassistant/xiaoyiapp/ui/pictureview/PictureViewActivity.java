/*
 * Hosts a full-screen picture viewer. It reads three string extras and closes at once when the
 * first one is empty. Otherwise it inflates the layout, adds PictureViewFragment on a fresh start,
 * sets up an immersive toolbar, and fills the activity-scoped PictureViewViewModel. The fragment
 * reads that same model to load and save the picture. When it is destroyed, it reports the view
 * mode and active duration kept in that model.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pictureview;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.report.OperationInImageViewReport;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.ActivityPictureViewBinding;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import huawei.android.widget.ActionBarEx;

/**
 * activity for showing a picture
 * */
public class PictureViewActivity extends BaseActivity {
    private static final String TAG = "PictureViewActivity";

    public ActivityPictureViewBinding binding;
    public PictureViewViewModel viewModel;

    /**
     * Turning off fitsSystemWindows and using the fullscreen flags lets the picture lay out behind
     * the hidden system bars. The start icon closes the screen through onBackClicked.
     */
    private void setupToolbar() {
        binding.picturePreviewActivityLayout.setFitsSystemWindows(false);
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        setActionBar(binding.viewToolbar);
        ActionBarEx.setStartIcon(getActionBar(), binding.viewToolbar, true,
                null, this::onBackClicked);
        getActionBar().setTitle("");
    }

    public final void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        // The "BitmapKey" extra becomes the primary image (thumbnailUri), which the fragment loads
        // and saves first. The "thumbnailKey" extra becomes pictureUri, the fallback load source.
        // The "obsPathKey" string becomes pictureTitle, which the fragment uses as a file path
        // when saving.
        Uri bitmapUri = Uri.parse(SecureIntentUtil.safeGetStringExtra(getIntent(),
            "BitmapKey", ""));
        Uri pictureUri = Uri.parse(SecureIntentUtil.safeGetStringExtra(getIntent(),
            "thumbnailKey", ""));
        String title = SecureIntentUtil.safeGetStringExtra(getIntent(),
            "obsPathKey", "");
        // A missing extra defaults to "", which Uri.parse turns into a Uri with an empty string
        // that is not Uri.EMPTY. The toString check catches that case.
        if (bitmapUri == null || bitmapUri == Uri.EMPTY || bitmapUri.toString().isEmpty()) {
            VaLog.error(TAG, "bitmap for picture view is null");
            super.finish();
            return;
        }
        binding = ActivityPictureViewBinding.inflate(getLayoutInflater());
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_container, PictureViewFragment.newInstance())
                    .commitNow();
        }
        setupToolbar();
        // Scoped to this activity, so the fragment's ViewModelProvider(requireActivity()) returns
        // this same instance along with the fields set below.
        viewModel = new ViewModelProvider(this).get(PictureViewViewModel.class);
        viewModel.thumbnailUri = bitmapUri;
        viewModel.pictureUri = pictureUri;
        viewModel.pictureTitle = title;
        // Registered so the view model receives this activity's lifecycle events.
        getLifecycle().addObserver(viewModel);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The fragment calls setHasOptionsMenu and handles this menu's download_btn item itself.
        menuInflater.inflate(R.menu.download_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate may have finished early without creating the view model
        if (viewModel == null) {
            return;
        }
        // viewMode was set by the fragment to thumbnailUri's hash code when the image was loaded.
        OperationInImageViewReport.reportImageOperation(String.valueOf(viewModel.viewMode),
                6,
                "", null, 1);
        ReportUtil.reportImageDuration(viewModel.viewMode, viewModel.getActiveDuration());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so full-screen mode returns when the user comes back to the
        // screen.
        ActivityUtil.setFullScreenWindow(this);
    }

}
