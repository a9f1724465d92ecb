/*
 * Binding base for a card layout that shows a title, a name, a label, an image, an expandable text
 * block with its own expand button, and three relationship rows. Nested layouts are exposed as
 * bindings of their own (the expand button, the card title and the three relationship rows), so
 * their views are reached through those objects rather than directly. The one bindable variable,
 * the view entry, is held in mBaiduViewEntry and read back by getBaiduViewEntry. The concrete
 * subclass's setter supplies it. The static inflate and bind overloads without a component pass
 * DataBindingUtil's default and forward to the layout-specific call.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BaiduViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;

public abstract class BaiduLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView baiduBasicTitle;

  @NonNull
  public final LinearLayout briefTitleContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * A binding of the included expand-button layout, not a view; its icon, row and label are
   * reached through it.
   */
  @NonNull
  public final BaiduExpandButtonBinding expandableLayoutButton;

  @NonNull
  public final ExpandableTextView expandableTextView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView image;

  /**
   * Binding of the included card title layout; its views are reached through this object.
   */
  @NonNull
  public final NativecardTitleBinding include;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView name;

  /**
   * The three relationship fields are separate bindings of the same nested layout, one for each
   * row.
   */
  @NonNull
  public final BaiduRelationshipLayoutBinding relationship1;

  @NonNull
  public final BaiduRelationshipLayoutBinding relationship2;

  @NonNull
  public final BaiduRelationshipLayoutBinding relationship3;

  @NonNull
  public final TextView relationshipTitle;

  @NonNull
  public final LinearLayout vhExpandFixLayout;

  /**
   * Null until setBaiduViewEntry is called; the concrete subclass's setter stores the entry here.
   */
  @Bindable
  protected BaiduViewEntry mBaiduViewEntry;

  public BaiduLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baiduBasicTitle, LinearLayout briefTitleContainer, ExpandableLayout expandableLayout,
      BaiduExpandButtonBinding expandableLayoutButton, ExpandableTextView expandableTextView,
      Guideline guideline1, Guideline guideline2, ImageView image, NativecardTitleBinding include,
      TextView label, TextView name, BaiduRelationshipLayoutBinding relationship1,
      BaiduRelationshipLayoutBinding relationship2, BaiduRelationshipLayoutBinding relationship3,
      TextView relationshipTitle, LinearLayout vhExpandFixLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baiduBasicTitle = baiduBasicTitle;
    this.briefTitleContainer = briefTitleContainer;
    this.expandableLayout = expandableLayout;
    this.expandableLayoutButton = expandableLayoutButton;
    this.expandableTextView = expandableTextView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.image = image;
    this.include = include;
    this.label = label;
    this.name = name;
    this.relationship1 = relationship1;
    this.relationship2 = relationship2;
    this.relationship3 = relationship3;
    this.relationshipTitle = relationshipTitle;
    this.vhExpandFixLayout = vhExpandFixLayout;
  }

  @Nullable
  public BaiduViewEntry getBaiduViewEntry() {
    return mBaiduViewEntry;
  }

  /**
   * Declared abstract, so the concrete binding decides how a new entry reaches the views.
   */
  public abstract void setBaiduViewEntry(@Nullable BaiduViewEntry baiduViewEntry);

  @NonNull
  public static BaiduLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaiduLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root in
    // a view tree.
    return ViewDataBinding.<BaiduLayoutBinding>inflateInternal(inflater, R.layout.baidu_layout, null, false, component);
  }

  @NonNull
  public static BaiduLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaiduLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the root is added to the given parent; otherwise the parent only
    // supplies layout params.
    return ViewDataBinding.<BaiduLayoutBinding>inflateInternal(inflater, R.layout.baidu_layout, root, attachToRoot, component);
  }

  public static BaiduLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaiduLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id through the data binding library and casts it to
    // this type; the view should come from this layout.
    return (BaiduLayoutBinding)bind(component, view, R.layout.baidu_layout);
  }
}
