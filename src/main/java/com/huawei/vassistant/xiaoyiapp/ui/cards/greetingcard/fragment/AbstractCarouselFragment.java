package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

/**
 * Base of the card pages the greeting card editor swipes through. It owns the share and download
 * menu: download saves the current card to the album, share hands it to another app.
 */
public abstract class AbstractCarouselFragment extends Fragment {
    /**
     * The editor's view model, shared with the activity; set by each page in onCreate.
     */
    protected GreetingCardViewModel viewModel;

    /**
     * Binding of the editable pages (card pager, edit bar, share panel).
     */
    protected GreetingCardEditorFragmentBinding greetingCardEditorFragmentBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.download_btn) {
            preSaveIfNeed();
            AppExecutors.execute(this::saveToAlbum, "saveBitmapToAlbum");
            reportDownload();
        } else if (item.getItemId() == R.id.share_btn) {
            preSaveIfNeed();
            startShare();
            reportShare();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void saveToAlbum() {
        boolean result = saveBitmapToAlbum();
        AppExecutors.getMainHandler().post(() -> ToastUtil.showEmuiToastByResId(
            result ? R.string.saved_to_album : R.string.saved_fail, Toast.LENGTH_LONG));
    }

    /**
     * Creates the page's view.
     */
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState);

    /**
     * Prepares the card bitmap before it is saved or shared.
     */
    public void preSaveIfNeed() {
    }

    /**
     * Handles back.
     *
     * @return true when the page consumed it
     */
    public boolean onBackPress() {
        return false;
    }

    public abstract boolean saveBitmapToAlbum();

    public abstract void startShare();

    public abstract void reportDownload();

    public abstract void reportShare();
}
