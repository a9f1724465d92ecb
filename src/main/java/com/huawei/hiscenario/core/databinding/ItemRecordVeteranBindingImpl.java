/*
 * Binds a record item view to a RecordViewModel. The view model's states object and its observable
 * children (isRecording, isRookie, selectedBean, recordTime) drive the button icons, seek bar,
 * progress text, veteran layout visibility and header texts. Each observed source owns a bit in
 * mDirtyFlags: change callbacks OR bits in, setVm adds 0x20, and invalidateAll resets the mask to
 * 0x800, then a rebind is requested. executeBindings takes and clears the mask under the lock,
 * re-reads only the values whose bits are set, re-registers listeners in slots 0 to 4 (the same
 * slots onFieldChange switches on), then updates only the views whose mask overlaps.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.RecordTimeFormatter;
import com.huawei.hiscenario.common.dialog.record.RecordSeekBar;
import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class ItemRecordVeteranBindingImpl extends ItemRecordVeteranBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Pending-update bitmask, read and written only inside synchronized(this); it starts with
     * every bit set until the constructor's invalidateAll narrows it to 0x800.
     */
    private long mDirtyFlags = -1L;

    public ItemRecordVeteranBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the 7 bound views of the layout into an array indexed by binding
        // position, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemRecordVeteranBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable registration slots, matching cases 0 to 4 in
        // onFieldChange; the casts throw ClassCastException if the layout's views at those indexes
        // are of other types.
        super(bindingComponent, root, 5
        , (ImageButton) bindings[5]
        , (ImageButton) bindings[6]
        , (LinearLayout) bindings[0]
        , (RecordSeekBar) bindings[3]
        , (HwTextView) bindings[1]
        , (HwTextView) bindings[2]
        , (HwTextView) bindings[4]
        );
        // Each bound view's tag is cleared, and setRootTag then ties this binding to the root
        // view.
        this.ivPlay.setTag(null);
        this.ivRecord.setTag(null);
        this.layoutVeteran.setTag(null);
        this.recordSeekbar.setTag(null);
        this.tvPlayRecordHeader.setTag(null);
        this.tvPlayRecordHeaderDescription.setTag(null);
        this.tvProgressVeteran.setTag(null);
        setRootTag(root);
        // Marking everything dirty at construction makes the first executeBindings set every view,
        // even while vm is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with 0x800, and 0x800 is part of
                // every mask tested in executeBindings, so all views are refreshed.
                mDirtyFlags = 0x800L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-invalidate bit, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; returning true
        // asks for a rebind, false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmRecordStatesIsRecording((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmRecordStatesIsRookie((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVmRecordStatesSelectedBean((com.huawei.hiscenario.common.dialog.record.bean.RecordBean) object, fieldId);
            case 3 :
                return onChangeVmRecordStatesRecordTime((androidx.databinding.ObservableLong) object, fieldId);
            case 4 :
                return onChangeVmRecordStates((com.huawei.hiscenario.common.dialog.record.bean.RecordStates) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmRecordStatesIsRecording(androidx.databinding.ObservableBoolean VmRecordStatesIsRecording, int fieldId) {
        // Only whole-object notifications (BR._all) mark bit 0x1; other field ids on this
        // observable are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRecordStatesIsRookie(androidx.databinding.ObservableBoolean VmRecordStatesIsRookie, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each bean property has its own bit: _all 0x4, name 0x40, lastModifiedDate 0x80, progress
     * 0x100, time 0x200, playing 0x400. For example, a progress change sets 0x100, which lies only
     * in masks 0xfff, 0xff4 and 0x934, so only the progress is re-read and only the seek bar
     * progress is set.
     */
    private boolean onChangeVmRecordStatesSelectedBean(com.huawei.hiscenario.common.dialog.record.bean.RecordBean VmRecordStatesSelectedBean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.lastModifiedDate) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.progress) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.time) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.playing) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRecordStatesRecordTime(androidx.databinding.ObservableLong VmRecordStatesRecordTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRecordStates(com.huawei.hiscenario.common.dialog.record.bean.RecordStates VmRecordStates, int fieldId) {
        // A selectedBean change reported through states reuses bit 0x4, the bean's own _all bit,
        // so every bean-derived view is refreshed and the slot 2 listener moves to the new bean.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.selectedBean) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views when vm, states or an observable is null; for example
        // isRecording stays false, giving the save icon and a visible seek bar.
        androidx.databinding.ObservableBoolean vmRecordStatesIsRecording = null;
        androidx.databinding.ObservableBoolean vmRecordStatesIsRookie = null;
        long vmRecordStatesSelectedBeanTime = 0;
        androidx.databinding.ObservableLong vmRecordStatesRecordTime = null;
        com.huawei.hiscenario.common.dialog.record.bean.RecordBean vmRecordStatesSelectedBean = null;
        long vmRecordStatesSelectedBeanProgress = 0;
        boolean isRecording = false;
        java.lang.String vmRecordStatesSelectedBeanLastModifiedDate = null;
        int vmRecordStatesIsRecordingViewGONEVmRecordStatesIsRecordingViewVISIBLE = 0;
        com.huawei.hiscenario.common.dialog.record.bean.RecordStates vmRecordStates = null;
        java.lang.String vmRecordStatesSelectedBeanName = null;
        int vmRecordStatesIsRecordingViewVISIBLEVmRecordStatesIsRecordingViewGONE = 0;
        RecordViewModel vm = mVm;
        boolean vmRecordStatesIsRookieBooleanFalse = false;
        long vmRecordStatesRecordTimeGet = 0;
        boolean vmRecordStatesSelectedBeanPlaying = false;
        int vmRecordStatesIsRookieBooleanFalseViewGONEViewVISIBLE = 0;

        // 0xfff covers every bit any callback or setter can set (0x1 through 0x800), so any
        // pending change enters this block.
        if ((dirtyFlags & 0xfffL) != 0) {



                if (vm != null) {
                    // read vm.states
                    vmRecordStates = vm.states;
                }
                // Runs whenever the block is entered, so the slot 4 listener follows the current
                // states object, or is dropped when it is null.
                updateRegistration(4, vmRecordStates);


                // 0x831 is the full-invalidate bit 0x800, vm set 0x20, states changed 0x10 and
                // isRecording changed 0x1.
                if ((dirtyFlags & 0x831L) != 0) {
                    if (vmRecordStates != null) {
                        // read vm.states.isRecording
                        vmRecordStatesIsRecording = vmRecordStates.getIsRecording();
                    }
                    updateRegistration(0, vmRecordStatesIsRecording);


                    if (vmRecordStatesIsRecording != null) {
                        // read vm.states.isRecording.get()
                        isRecording = vmRecordStatesIsRecording.get();
                    }
                    if((dirtyFlags & 0x831L) != 0) {
                        if(isRecording) {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x1000L;
                        }
                    }


                    // read vm.states.isRecording ? View.GONE : View.VISIBLE
                    vmRecordStatesIsRecordingViewGONEVmRecordStatesIsRecordingViewVISIBLE = ((isRecording) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read vm.states.isRecording ? View.VISIBLE : View.GONE
                    vmRecordStatesIsRecordingViewVISIBLEVmRecordStatesIsRecordingViewGONE = ((isRecording) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // 0x832 is 0x800, 0x20 and 0x10 plus the isRookie bit 0x2.
                if ((dirtyFlags & 0x832L) != 0) {
                    if (vmRecordStates != null) {
                        // read vm.states.isRookie
                        vmRecordStatesIsRookie = vmRecordStates.getIsRookie();
                    }
                    updateRegistration(1, vmRecordStatesIsRookie);


                    if (vmRecordStatesIsRookie != null) {
                        // read vm.states.isRookie.get()
                        vmRecordStatesIsRookieBooleanFalse = vmRecordStatesIsRookie.get();
                    }
                    if((dirtyFlags & 0x832L) != 0) {
                        if(vmRecordStatesIsRookieBooleanFalse) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                    // read vm.states.isRookie.get() ? View.GONE : View.VISIBLE
                    vmRecordStatesIsRookieBooleanFalseViewGONEViewVISIBLE = ((vmRecordStatesIsRookieBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }

                // 0xff4 covers bit 0x4 and all bean property bits plus the states, vm and
                // invalidate bits; the bean is re-read and re-registered in slot 2 before any of
                // its properties.
                if ((dirtyFlags & 0xff4L) != 0) {
                    if (vmRecordStates != null) {
                        // read vm.states.selectedBean
                        vmRecordStatesSelectedBean = vmRecordStates.getSelectedBean();
                    }
                    updateRegistration(2, vmRecordStatesSelectedBean);


                    // Each property mask is 0x834 plus that property's bit (playing 0xc34 = 0x834
                    // | 0x400, time 0xa34, lastModifiedDate 0x8b4, progress 0x934, name 0x874), so
                    // a single property change re-reads only that property.
                    if ((dirtyFlags & 0xc34L) != 0) {
                        if (vmRecordStatesSelectedBean != null) {
                            // read vm.states.selectedBean.playing
                            vmRecordStatesSelectedBeanPlaying = vmRecordStatesSelectedBean.isPlaying();
                        }
                    }
                    if ((dirtyFlags & 0xa34L) != 0) {
                        if (vmRecordStatesSelectedBean != null) {
                            // read vm.states.selectedBean.time
                            vmRecordStatesSelectedBeanTime = vmRecordStatesSelectedBean.getTime();
                        }
                    }
                    if ((dirtyFlags & 0x8b4L) != 0) {
                        if (vmRecordStatesSelectedBean != null) {
                            // read vm.states.selectedBean.lastModifiedDate
                            vmRecordStatesSelectedBeanLastModifiedDate = vmRecordStatesSelectedBean.getLastModifiedDate();
                        }
                    }
                    if ((dirtyFlags & 0x934L) != 0) {
                        if (vmRecordStatesSelectedBean != null) {
                            // read vm.states.selectedBean.progress
                            vmRecordStatesSelectedBeanProgress = vmRecordStatesSelectedBean.getProgress();
                        }
                    }
                    if ((dirtyFlags & 0x874L) != 0) {
                        if (vmRecordStatesSelectedBean != null) {
                            // read vm.states.selectedBean.name
                            vmRecordStatesSelectedBeanName = vmRecordStatesSelectedBean.getName();
                        }
                    }
                }
                // 0x838 is 0x800, 0x20 and 0x10 plus the recordTime bit 0x8; the observable is
                // tracked in slot 3.
                if ((dirtyFlags & 0x838L) != 0) {
                    if (vmRecordStates != null) {
                        // read vm.states.recordTime
                        vmRecordStatesRecordTime = vmRecordStates.getRecordTime();
                    }
                    updateRegistration(3, vmRecordStatesRecordTime);
                    if (vmRecordStatesRecordTime != null) {
                        // read vm.states.recordTime.get()
                        vmRecordStatesRecordTimeGet = vmRecordStatesRecordTime.get();
                    }
                }
        }
        // The view updates test the same masks as the reads above, so each view is set only from
        // values re-read in this pass.
        if ((dirtyFlags & 0xc34L) != 0) {
            // A playing bean shows the pause icon; otherwise, including with no bean, the play
            // icon.
            this.ivPlay.setBackgroundResource(vmRecordStatesSelectedBeanPlaying ? R.drawable.hiscenario_ic_pause : R.drawable.hiscenario_ic_play);
        }
        if ((dirtyFlags & 0x831L) != 0) {
            // Recording shows the stop icon, otherwise the save icon.
            this.ivRecord.setBackgroundResource(isRecording ? R.drawable.hiscenario_ic_record_stop : R.drawable.hiscenario_ic_record_save);
            this.recordSeekbar.setVisibility(vmRecordStatesIsRecordingViewGONEVmRecordStatesIsRecordingViewVISIBLE);
            this.tvProgressVeteran.setVisibility(vmRecordStatesIsRecordingViewVISIBLEVmRecordStatesIsRecordingViewGONE);
        }
        if ((dirtyFlags & 0x832L) != 0) {
            this.layoutVeteran.setVisibility(vmRecordStatesIsRookieBooleanFalseViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x934L) != 0) {
            // The bean's long progress is cast to int for the inner seek bar; it is 0 when there
            // is no bean.
            this.recordSeekbar.seekBar.setProgress((int) vmRecordStatesSelectedBeanProgress);
        }
        if ((dirtyFlags & 0xa34L) != 0) {
            // The duration comes from the bean's time, 0 when there is no bean.
            this.recordSeekbar.setDuration(vmRecordStatesSelectedBeanTime);
        }
        // When the name is null, the header is cleared.
        if ((dirtyFlags & 0x874L) != 0) {
            // The header is the string resource's text followed directly by the name, with no
            // separator added.
            String currentChoice = this.tvPlayRecordHeader.getContext().getString(R.string.hiscenario_current_choice);
            if (vmRecordStatesSelectedBeanName != null) {
                this.tvPlayRecordHeader.setText(currentChoice + vmRecordStatesSelectedBeanName);
            } else {
                this.tvPlayRecordHeader.setText(null);
            }
        }
        if ((dirtyFlags & 0x8b4L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the text content is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlayRecordHeaderDescription, vmRecordStatesSelectedBeanLastModifiedDate);
        }
        if ((dirtyFlags & 0x838L) != 0) {
            // RecordTimeFormatter renders the record time into the progress text; 0 is passed when
            // the observable is absent.
            RecordTimeFormatter.setRecordTime(this.tvProgressVeteran, vmRecordStatesRecordTimeGet);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.vm is accepted; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable RecordViewModel Vm) {
        // Storing mVm does not re-read anything itself; bit 0x20 lies in every mask of
        // executeBindings, so all observables are re-registered against the new view model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Listeners on this binding are told vm changed, then a rebind is scheduled.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
}
