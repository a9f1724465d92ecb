/*
 * Abstract binding for the medicine_card layout. It exposes the name, label, brief and warning
 * texts, an image, an HwButton, a TouchRecyclerView list panel and two LinearLayout containers,
 * all under a bindable MedicineBean. As in the other bindings, the short inflate and bind
 * overloads add DataBindingUtil.getDefaultComponent(). The deprecated overloads then call
 * ViewDataBinding.inflateInternal or bind with R.layout.medicine_card. The subclass implements
 * setInfo to store the bean and push its data into these views.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.MedicineBean;

/**
 * All view references are final and set in the constructor from the views mapped for this layout.
 */
public abstract class MedicineCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView brief;
    @NonNull
    public final LinearLayout briefTitleContainer;
    @NonNull
    public final HwButton button1;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView label;
    /**
     * TouchRecyclerView panel; this binding stores only the reference and sets no adapter.
     */
    @NonNull
    public final TouchRecyclerView lstPanel;
    @NonNull
    public final TextView name;
    /**
     * Container exposed by reference so callers can work with it directly.
     */
    @NonNull
    public final LinearLayout vhExpandFixLayout;
    @NonNull
    public final TextView warning;

    /**
     * Bean most recently passed to setInfo. It is null before the first call, and getInfo returns
     * it unchanged.
     */
    @Bindable
    protected MedicineBean mInfo;

    /**
     * Views are passed in resolved. _localFieldCount tells the base class how many observed fields
     * the subclass handles.
     */
    public MedicineCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView brief, LinearLayout briefTitleContainer, HwButton button1,
            ImageView image, TextView label, TouchRecyclerView lstPanel, TextView name,
            LinearLayout vhExpandFixLayout, TextView warning) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brief = brief;
        this.briefTitleContainer = briefTitleContainer;
        this.button1 = button1;
        this.image = image;
        this.label = label;
        this.lstPanel = lstPanel;
        this.name = name;
        this.vhExpandFixLayout = vhExpandFixLayout;
        this.warning = warning;
    }

    /**
     * Implementations must assign mInfo and request a rebind so the views reflect the new bean.
     */
    public abstract void setInfo(@Nullable MedicineBean info);

    @Nullable
    public MedicineBean getInfo() {
        return mInfo;
    }

    @NonNull
    public static MedicineCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether the view joins root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MedicineCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the inflated card is left detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MedicineCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The explicit component controls which binding adapters apply to medicine_card.
        return ViewDataBinding.<MedicineCardBinding>inflateInternal(inflater, R.layout.medicine_card, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MedicineCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Equivalent to passing a null root with attachToRoot false.
        return ViewDataBinding.<MedicineCardBinding>inflateInternal(inflater, R.layout.medicine_card, null, false, component);
    }

    public static MedicineCardBinding bind(@NonNull View view) {
        // Attaches a binding to a view that was already inflated elsewhere.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MedicineCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view came from R.layout.medicine_card.
        return (MedicineCardBinding)bind(component, view, R.layout.medicine_card);
    }
}
