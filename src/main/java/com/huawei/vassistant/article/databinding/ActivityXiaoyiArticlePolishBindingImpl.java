/*
 * Concrete binding for activity_xiaoyi_article_polish that locates the layout's 31 views once and
 * hands them to ActivityXiaoyiArticlePolishBinding. The layout binds no variables and watches no
 * observable fields, so its rebind cycle only manages mDirtyFlags. invalidateAll sets the flags
 * and asks for a rebind, hasPendingBindings reports them, and executeBindings clears them. Reads
 * and writes of the flags are synchronized on the binding.
 */
package com.huawei.vassistant.article.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.article.R;

public class ActivityXiaoyiArticlePolishBindingImpl extends ActivityXiaoyiArticlePolishBinding  {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array. Slot 0 is the root and slots 1 to 30 are these
    // ids, so the numbers must match the indexes read in the constructor below.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.sliding_layout, 1);
    sViewsWithIds.put(R.id.main_content, 2);
    sViewsWithIds.put(R.id.drag_content, 3);
    sViewsWithIds.put(R.id.article_cont_layout, 4);
    sViewsWithIds.put(R.id.shopping_arrow_layout, 5);
    sViewsWithIds.put(R.id.shopping_arrow, 6);
    sViewsWithIds.put(R.id.top_operation, 7);
    sViewsWithIds.put(R.id.img_close, 8);
    sViewsWithIds.put(R.id.img_refresh, 9);
    sViewsWithIds.put(R.id.img_change, 10);
    sViewsWithIds.put(R.id.panel_title, 11);
    sViewsWithIds.put(R.id.barrier_group, 12);
    sViewsWithIds.put(R.id.style_spinner, 13);
    sViewsWithIds.put(R.id.fragment_container, 14);
    sViewsWithIds.put(R.id.bottom_layout, 15);
    sViewsWithIds.put(R.id.layout_generate, 16);
    sViewsWithIds.put(R.id.tv_stop, 17);
    sViewsWithIds.put(R.id.tv_tips, 18);
    sViewsWithIds.put(R.id.regenerate_btn, 19);
    sViewsWithIds.put(R.id.bottom_operation_layout, 20);
    sViewsWithIds.put(R.id.first_bottom, 21);
    sViewsWithIds.put(R.id.share_image, 22);
    sViewsWithIds.put(R.id.first_bottom_textview, 23);
    sViewsWithIds.put(R.id.second_bottom, 24);
    sViewsWithIds.put(R.id.second_bottom_textview, 25);
    sViewsWithIds.put(R.id.third_bottom, 26);
    sViewsWithIds.put(R.id.third_bottom_imageview, 27);
    sViewsWithIds.put(R.id.third_bottom_textview, 28);
    sViewsWithIds.put(R.id.gradient_view, 29);
    sViewsWithIds.put(R.id.lottie_bg_view, 30);
  }

  // Non-zero while a rebind is pending
  public long mDirtyFlags = -1L;

  public ActivityXiaoyiArticlePolishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are 31 slots: the root at index 0 plus the 30 ids in sViewsWithIds. sIncludes is null
    // because this layout includes no other layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }
  public ActivityXiaoyiArticlePolishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast reads the slot its id was given above; for example, bindings[4] is
    // article_cont_layout and becomes articleContLayout. The 0 means no local fields, since
    // nothing is observed.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.Barrier) bindings[12]
        , (android.widget.FrameLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[21]
        , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[23]
        , (android.widget.FrameLayout) bindings[14]
        , (android.widget.FrameLayout) bindings[29]
        , (android.widget.Button) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.Button) bindings[9]
        , (android.widget.RelativeLayout) bindings[16]
        , (com.airbnb.lottie.LottieAnimationView) bindings[30]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.TextView) bindings[11]
        , (com.huawei.uikit.hwbutton.widget.HwButton) bindings[19]
        , (android.widget.LinearLayout) bindings[24]
        , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[25]
        , (android.widget.ImageView) bindings[22]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet) bindings[1]
        , (com.huawei.uikit.hwspinner.widget.HwSpinner) bindings[13]
        , (android.widget.LinearLayout) bindings[26]
        , (android.widget.ImageView) bindings[27]
        , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[28]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        );
    // mapBindings has already matched the root by its layout tag. The tag is then cleared, and
    // setRootTag stores this binding on the root view.
    this.main.setTag(null);
    setRootTag(root);
    // Starts with a pending rebind, so hasPendingBindings is true until the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit this binding uses.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change can make this binding dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    // With no expressions to evaluate, a rebind only clears the flags.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
