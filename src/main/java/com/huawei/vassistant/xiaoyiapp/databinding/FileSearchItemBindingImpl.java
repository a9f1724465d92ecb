/*
 * Implements the file search item binding: each setter stores its input, sets a dirty bit and
 * requests a rebind, and executeBindings later turns the accumulated bits into view updates.
 * Select mode swaps the check box for the share icon, and the bean fills the name, content, icon
 * and the analysis button's alpha. Voice UI caps text scaling. The analysis button is hidden when
 * either flag is true, and its clicks route through mCallback to FileSearchUtil.analyzeFile with
 * the current bean. Dirty bits are read and cleared under the object's lock, so several setter
 * calls before a rebind collapse into one pass.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.HighLightTextView;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.generated.callback.OnClickListener;

public class FileSearchItemBindingImpl extends FileSearchItemBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    public static final IncludedLayouts sIncludes;

    /**
     * Maps view ids to slots 9 to 14 of the bindings array, for views found by id rather than by
     * binding tag; the array constructor casts those slots into the barriers, spaces and divider.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Created once in the constructor with source id 1, and attached to startDcoAnalysis only on a
     * full rebind.
     */
    @Nullable
    public final View.OnClickListener mCallback;

    // Bits: 1 selectMode, 2 fileBean, 4 isVoiceUi, 8 invalidateAll; higher bits are derived flags.
    public long mDirtyFlags;

    static {
        IncludedLayouts includedLayouts = null;
        sIncludes = includedLayouts;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.topspace, 9);
        sViewsWithIds.put(R.id.barrier1, 10);
        sViewsWithIds.put(R.id.barrier2, 11);
        sViewsWithIds.put(R.id.bottomspace, 12);
        sViewsWithIds.put(R.id.barrier, 13);
        sViewsWithIds.put(R.id.divider, 14);
    }

    /**
     * Locates the 15 views of the layout (slots 0 to 14) and delegates to the array constructor.
     */
    public FileSearchItemBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    @Override // com.huawei.vassistant.xiaoyiapp.generated.callback.OnClickListener.Listener
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Ignores sourceId because only one callback exists; mFileBean is read at click time, so
        // the latest bean is used, which may be null.
        FileSearchUtil.analyzeFile(view, this.mFileBean);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock; a setter that runs after this point sets its bit
        // again and requests another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean selectMode = this.mSelectMode;
        FileBean fileBean = this.mFileBean;
        Boolean isVoiceUi = this.mIsVoiceUi;
        boolean selectModeValue;
        int fileShareVisibility;
        int checkBoxVisibility;
        // Mask 11 is selectMode, fileBean or invalidate-all, because the checked state depends on
        // both the flag and the bean.
        long selectModeDirty = dirtyFlags & 11L;
        if (selectModeDirty != 0) {
            selectModeValue = ViewDataBinding.safeUnbox(selectMode);
            if (selectModeDirty != 0) {
                // Bit 32 records that select mode is on, which later allows the bean's selection
                // to be read; 16 records that it is off.
                dirtyFlags |= selectModeValue ? 32L : 16L;
            }
            if ((dirtyFlags & 9) != 0) {
                dirtyFlags |= selectModeValue ? 2228224L : 1114112L;
            }
            // Visibility 8 is GONE and 0 is VISIBLE, so in select mode the check box shows and the
            // share icon hides, and otherwise the reverse.
            if ((dirtyFlags & 9) != 0) {
                fileShareVisibility = selectModeValue ? 8 : 0;
                checkBoxVisibility = selectModeValue ? 0 : 8;
            } else {
                fileShareVisibility = 0;
                checkBoxVisibility = 0;
            }
        } else {
            selectModeValue = false;
            fileShareVisibility = 0;
            checkBoxVisibility = 0;
        }
        float analysisAlpha;
        int fileContentVisibility;
        int drawableRes;
        String fileContent;
        String fileName;
        // Mask 10 is fileBean or invalidate-all.
        long fileBeanDirty = dirtyFlags & 10L;
        if (fileBeanDirty != 0) {
            boolean isSupportAnalysis;
            // A null bean gives no icon, null texts and a hidden content line, and counts as a
            // nonzero analysis value.
            if (fileBean != null) {
                // True only for a return of 0; after the negation below, 0 gives alpha 0.4 and any
                // other value gives 1.0.
                isSupportAnalysis = fileBean.isSupportAnalysis() == 0;
                drawableRes = fileBean.getDrawableRes();
                fileContent = fileBean.getFileContent();
                fileName = fileBean.getFileName();
            } else {
                isSupportAnalysis = false;
                drawableRes = 0;
                fileContent = null;
                fileName = null;
            }
            boolean notSupportAnalysis = !isSupportAnalysis;
            // TextUtils.isEmpty treats null and "" alike, so either one hides fileContent.
            boolean isContentEmpty = TextUtils.isEmpty(fileContent);
            if (fileBeanDirty != 0) {
                dirtyFlags |= notSupportAnalysis ? 512L : 256L;
            }
            if ((dirtyFlags & 10) != 0) {
                dirtyFlags |= isContentEmpty ? 2048L : 1024L;
            }
            analysisAlpha = notSupportAnalysis ? 1.0f : 0.4f;
            fileContentVisibility = isContentEmpty ? 8 : 0;
        } else {
            analysisAlpha = 0.0f;
            fileContentVisibility = 0;
            drawableRes = 0;
            fileContent = null;
            fileName = null;
        }
        boolean voiceUiValue;
        float sourceMaxScale;
        float textMaxScale;
        // Mask 13 includes selectMode because hideAnalysis below needs the voice flag whenever
        // select mode changes.
        long voiceUiDirty = dirtyFlags & 13L;
        if (voiceUiDirty != 0) {
            voiceUiValue = ViewDataBinding.safeUnbox(isVoiceUi);
            if (voiceUiDirty != 0) {
                // Bit 64 records that voice UI is off, so select mode alone then decides
                // hideAnalysis; 128 records that it is on.
                dirtyFlags |= voiceUiValue ? 128L : 64L;
            }
            if ((dirtyFlags & 12) != 0) {
                dirtyFlags |= voiceUiValue ? 557056L : 278528L;
            }
            if ((dirtyFlags & 12) != 0) {
                // Voice UI caps scaling lower: text at 1.3 and source at 1.0, against 2.0 and 1.3
                // otherwise.
                sourceMaxScale = voiceUiValue ? 1.0f : 1.3f;
                textMaxScale = voiceUiValue ? 1.3f : 2.0f;
            } else {
                sourceMaxScale = 0.0f;
                textMaxScale = 0.0f;
            }
        } else {
            voiceUiValue = false;
            sourceMaxScale = 0.0f;
            textMaxScale = 0.0f;
        }
        // With voice UI off, the select flag decides hideAnalysis, but it was unboxed above only
        // if mask 11 was dirty. For example, after only setIsVoiceUi(false) the flags are 4, the
        // first block was skipped, and this reloads mSelectMode.
        if ((64 & dirtyFlags) != 0) {
            selectModeValue = ViewDataBinding.safeUnbox(selectMode);
            if ((dirtyFlags & 11) != 0) {
                dirtyFlags |= selectModeValue ? 32L : 16L;
            }
            if ((dirtyFlags & 9) != 0) {
                dirtyFlags |= selectModeValue ? 2228224L : 1114112L;
            }
        }
        int analysisVisibility;
        long analysisDirty = dirtyFlags & 13L;
        if (analysisDirty != 0) {
            // Either flag hides the button; for example, voice UI false with select mode true
            // gives GONE.
            boolean hideAnalysis = voiceUiValue ? true : selectModeValue;
            if (analysisDirty != 0) {
                dirtyFlags |= hideAnalysis ? 8192L : 4096L;
            }
            analysisVisibility = hideAnalysis ? 8 : 0;
        } else {
            analysisVisibility = 0;
        }
        // The bean's selection is read only when bit 32 says select mode is on and the bean is
        // non-null.
        boolean isSelected = ((32 & dirtyFlags) == 0 || fileBean == null) ? false : fileBean.isSelected();
        long checkedDirty = dirtyFlags & 11L;
        // Outside select mode the box is forced unchecked, whatever the bean says.
        boolean checked = (checkedDirty != 0 && selectModeValue) ? isSelected : false;
        if ((dirtyFlags & 9) != 0) {
            // Gated by mask 9, so a change to the bean alone leaves these visibilities untouched.
            this.checkBox.setVisibility(checkBoxVisibility);
            this.fileShare.setVisibility(fileShareVisibility);
        }
        if (checkedDirty != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((dirtyFlags & 10) != 0) {
            this.fileContent.setHighLightText(fileContent);
            this.fileContent.setVisibility(fileContentVisibility);
            this.fileImg.setImageResource(drawableRes);
            this.fileName.setHighLightText(fileName);
            // setAlpha exists from API level 11, so the call is guarded by the build SDK level.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.startDcoAnalysis.setAlpha(analysisAlpha);
            }
        }
        // Scale caps are rewritten only when the voice flag or everything is dirty.
        if ((dirtyFlags & 12) != 0) {
            ViewHolderUtil.setMaxScale(this.fileContent, textMaxScale);
            ViewHolderUtil.setMaxScale(this.fileName, textMaxScale);
            ViewHolderUtil.setMaxScale(this.fileSource, sourceMaxScale);
            ViewHolderUtil.setMaxScale(this.timeAndSize, textMaxScale);
        }
        if ((dirtyFlags & 13) != 0) {
            this.startDcoAnalysis.setVisibility(analysisVisibility);
        }
        // Only invalidateAll sets bit 8, so the listener is attached on the first pass after
        // construction and again after any later invalidateAll.
        if ((dirtyFlags & 8) != 0) {
            this.startDcoAnalysis.setOnClickListener(this.mCallback);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings has work to do; this returns false once a pass has
            // cleared the flags.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them; bit 8 matches every mask in
            // executeBindings, so all views are rewritten.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change
        // triggers a rebind.
        return false;
    }

    @Override // com.huawei.vassistant.xiaoyiapp.databinding.FileSearchItemBinding
    public void setFileBean(@Nullable FileBean fileBean) {
        // Assigned before the dirty bit is set, so a pass that clears the flags always reads the
        // new bean.
        this.mFileBean = fileBean;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        // Notifies this binding's property-change listeners; the rebind itself is scheduled
        // separately by requestRebind.
        notifyPropertyChanged(BR.fileBean);
        super.requestRebind();
    }

    @Override // com.huawei.vassistant.xiaoyiapp.databinding.FileSearchItemBinding
    public void setIsVoiceUi(@Nullable Boolean isVoiceUi) {
        this.mIsVoiceUi = isVoiceUi;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.isVoiceUi);
        super.requestRebind();
    }

    @Override // com.huawei.vassistant.xiaoyiapp.databinding.FileSearchItemBinding
    public void setSelectMode(@Nullable Boolean selectMode) {
        this.mSelectMode = selectMode;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.selectMode);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An unknown id returns false so callers can tell the variable is not part of this layout;
        // a value of the wrong type throws ClassCastException at the cast.
        if (BR.selectMode == variableId) {
            setSelectMode((Boolean) variable);
        } else if (BR.fileBean == variableId) {
            setFileBean((FileBean) variable);
        } else {
            if (BR.isVoiceUi != variableId) {
                return false;
            }
            setIsVoiceUi((Boolean) variable);
        }
        return true;
    }

    public FileSearchItemBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slots 0 to 8 come from binding tags and slots 9 to 14 from sViewsWithIds; the casts must
        // follow the base constructor's parameter order.
        super(dataBindingComponent, view, 0, (Barrier) bindings[13], (Barrier) bindings[10], (Barrier) bindings[11], (Space) bindings[12], (HwCheckBox) bindings[8], (View) bindings[14], (HighLightTextView) bindings[5], (ImageView) bindings[1], (HighLightTextView) bindings[2], (ImageView) bindings[7], (TextView) bindings[4], (ConstraintLayout) bindings[0], (FrameLayout) bindings[6], (TextView) bindings[3], (Space) bindings[9]);
        // Every bit is set until invalidateAll below narrows the flags to the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Clears the tags that mapBindings used to locate these views.
        this.checkBox.setTag(null);
        this.fileContent.setTag(null);
        this.fileImg.setTag(null);
        this.fileName.setTag(null);
        this.fileShare.setTag(null);
        this.fileSource.setTag(null);
        this.rootLayout.setTag(null);
        this.startDcoAnalysis.setTag(null);
        this.timeAndSize.setTag(null);
        setRootTag(view);
        // Created before invalidateAll so that the first executeBindings has a listener to attach.
        this.mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }
}
