/*
 * Gives typed access to the views of the file_search_item layout and to its three bindable inputs:
 * a FileBean, a voice-UI flag and a select-mode flag. The static bind and inflate methods hand
 * R.layout.file_search_item to ViewDataBinding, which returns the concrete binding. The overloads
 * without a component argument fill in DataBindingUtil's default component and delegate to the
 * deprecated ones. The constructor only stores the view references it is given, so callers reach
 * widgets through the public final fields. Inputs are written through the abstract setters, which
 * the implementation uses to mark them dirty and schedule a rebind, while the getters just return
 * the last stored value.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.HighLightTextView;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;

public abstract class FileSearchItemBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final Barrier barrier1;

    @NonNull
    public final Barrier barrier2;

    @NonNull
    public final Space bottomspace;

    /**
     * Shown only while select mode is on, and it can be checked only in that mode, when it mirrors
     * the bean's selection.
     */
    @NonNull
    public final HwCheckBox checkBox;

    @NonNull
    public final View divider;

    @NonNull
    public final HighLightTextView fileContent;

    @NonNull
    public final ImageView fileImg;

    @NonNull
    public final HighLightTextView fileName;

    /**
     * Hidden in select mode, the opposite of checkBox.
     */
    @NonNull
    public final ImageView fileShare;

    @NonNull
    public final TextView fileSource;

    /**
     * Source of the name, content, icon, selection and analysis state; a null bean leaves the
     * texts null, sets icon resource 0 and hides the content line.
     */
    @Bindable
    protected FileBean mFileBean;

    /**
     * Null counts as false, because the implementation unboxes it with safeUnbox.
     */
    @Bindable
    protected Boolean mIsVoiceUi;

    @Bindable
    protected Boolean mSelectMode;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Clicks pass the current FileBean to FileSearchUtil.analyzeFile; it is hidden when voice UI
     * or select mode is on, and its alpha comes from the bean.
     */
    @NonNull
    public final FrameLayout startDcoAnalysis;

    @NonNull
    public final TextView timeAndSize;

    @NonNull
    public final Space topspace;

    /**
     * Only stores views that were already located in the inflated layout; localFieldCount goes
     * straight to ViewDataBinding.
     */
    public FileSearchItemBinding(Object bindingComponent, View view, int localFieldCount, Barrier barrier, Barrier barrier1,
                                 Barrier barrier2, Space bottomspace, HwCheckBox checkBox, View divider,
                                 HighLightTextView fileContent, ImageView fileImg, HighLightTextView fileName,
                                 ImageView fileShare, TextView fileSource, ConstraintLayout rootLayout,
                                 FrameLayout startDcoAnalysis, TextView timeAndSize, Space topspace) {
        super(bindingComponent, view, localFieldCount);
        this.barrier = barrier;
        this.barrier1 = barrier1;
        this.barrier2 = barrier2;
        this.bottomspace = bottomspace;
        this.checkBox = checkBox;
        this.divider = divider;
        this.fileContent = fileContent;
        this.fileImg = fileImg;
        this.fileName = fileName;
        this.fileShare = fileShare;
        this.fileSource = fileSource;
        this.rootLayout = rootLayout;
        this.startDcoAnalysis = startDcoAnalysis;
        this.timeAndSize = timeAndSize;
        this.topspace = topspace;
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static FileSearchItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FileSearchItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Returns the value last passed to setFileBean, or null if none has been set.
     */
    @Nullable
    public FileBean getFileBean() {
        return this.mFileBean;
    }

    @Nullable
    public Boolean getIsVoiceUi() {
        return this.mIsVoiceUi;
    }

    @Nullable
    public Boolean getSelectMode() {
        return this.mSelectMode;
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind, so views change
     * on the next executeBindings rather than at once.
     */
    public abstract void setFileBean(@Nullable FileBean fileBean);

    public abstract void setIsVoiceUi(@Nullable Boolean isVoiceUi);

    public abstract void setSelectMode(@Nullable Boolean selectMode);

    @Deprecated
    public static FileSearchItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // ViewDataBinding looks up the binding for this layout id, and the result is cast to this
        // type.
        return (FileSearchItemBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.file_search_item);
    }

    @Deprecated
    @NonNull
    public static FileSearchItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                boolean attachToParent, @Nullable Object bindingComponent) {
        // With attachToParent false the parent only supplies layout parameters; true adds the root
        // to viewGroup.
        return (FileSearchItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.file_search_item, viewGroup,
            attachToParent, bindingComponent);
    }

    @NonNull
    public static FileSearchItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FileSearchItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root is not attached and gets no layout parameters
        // from a container.
        return (FileSearchItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.file_search_item,
            null, false, bindingComponent);
    }
}
