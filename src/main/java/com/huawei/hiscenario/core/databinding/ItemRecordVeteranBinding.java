package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.huawei.hiscenario.common.dialog.record.RecordSeekBar;
import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding base for item_record_veteran; ItemRecordVeteranBindingImpl fills in the views and the variables.
 */
public abstract class ItemRecordVeteranBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton ivPlay;

    @NonNull
    public final ImageButton ivRecord;

    @NonNull
    public final LinearLayout layoutVeteran;

    @NonNull
    public final RecordSeekBar recordSeekbar;

    @NonNull
    public final HwTextView tvPlayRecordHeader;

    @NonNull
    public final HwTextView tvPlayRecordHeaderDescription;

    @NonNull
    public final HwTextView tvProgressVeteran;

    @Bindable
    protected RecordViewModel mVm;

    protected ItemRecordVeteranBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton ivPlay, ImageButton ivRecord, LinearLayout layoutVeteran, RecordSeekBar recordSeekbar, HwTextView tvPlayRecordHeader, HwTextView tvPlayRecordHeaderDescription, HwTextView tvProgressVeteran) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPlay = ivPlay;
        this.ivRecord = ivRecord;
        this.layoutVeteran = layoutVeteran;
        this.recordSeekbar = recordSeekbar;
        this.tvPlayRecordHeader = tvPlayRecordHeader;
        this.tvPlayRecordHeaderDescription = tvPlayRecordHeaderDescription;
        this.tvProgressVeteran = tvProgressVeteran;
    }

    public abstract void setVm(@Nullable RecordViewModel vm);

    @Nullable
    public RecordViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static ItemRecordVeteranBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemRecordVeteranBinding>inflateInternal(inflater, R.layout.item_record_veteran, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordVeteranBinding bind(@NonNull View view) {
        return (ItemRecordVeteranBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_record_veteran);
    }
}
