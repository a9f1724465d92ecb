/*
 * Maps the greeting card confirm layout's views into the fields of the parent binding and does no
 * other work at bind time. The constructor that takes a root view has mapBindings fill an
 * eight-slot array from the root at slot 0 and the seven ids in the static table. The array
 * constructor then casts each slot into the matching parent field. With no variables or observed
 * fields, the single bit set by invalidateAll only records that the first executeBindings is still
 * due.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.xiaoyiapp.R;

public class GreetingCardConfirmFragmentBindingImpl extends GreetingCardConfirmFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 7 must line up with the casts in the array constructor; for example, slot 5
        // goes to confirmThumbDowns and slot 3 to confirmThumbUps. The 8 passed to mapBindings
        // counts these seven plus the root.
        sViewsWithIds.put(R.id.greeting_card_imageview, 1);
        sViewsWithIds.put(R.id.greeting_card_evaluate_container, 2);
        sViewsWithIds.put(R.id.confirm_thumbUps, 3);
        sViewsWithIds.put(R.id.evaluate_layout_divider, 4);
        sViewsWithIds.put(R.id.confirm_thumbDowns, 5);
        sViewsWithIds.put(R.id.greeting_card_like_icon, 6);
        sViewsWithIds.put(R.id.greeting_card_like_hint, 7);
    }

    public GreetingCardConfirmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public GreetingCardConfirmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root's layout tag before setRootTag records this binding on the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, because no observable fields are registered; the local field count
        // is 0.
        return false;
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
