/*
 * A data binding mapper for this module that declares no layouts of its own. Because viewTagCounts
 * and layoutIds are empty, both getDataBinder overloads return null and getLayoutId returns 0.
 * Real lookups are left to the three mappers returned by collectDependencies. convertBrIdToString
 * maps binding variable ids 0 to 24 to their names.
 */
package com.huawei.scenariova;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray viewTagCounts;
  
  static {
    // Empty, so get returns the default 0 for every layout id and the "must have a tag" checks
    // never throw.
    viewTagCounts = new SparseIntArray(0);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 24 have no entry, so they give null.
    return InnerBrLookup.brNames.get(localId);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int tagCount = viewTagCounts.get(layoutId);
    if (tagCount > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    // A null tag, or a tag not in layoutIds, gives 0.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    int tagCount;
    // A null or empty array skips the check, and the && short-circuit means view[0] is read only
    // when a view exists.
    if (view != null && view.length != 0 && (tagCount = viewTagCounts.get(layoutId)) > 0) {
      Object tag = view[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  public static class InnerBrLookup {
    public static final SparseArray<String> brNames;

    static {
      // Capacity 25 matches the entries for ids 0 through 24, where id 0 is "_all".
      brNames = new SparseArray<String>(25);
      brNames.put(0, "_all");
      brNames.put(1, "actionDesc");
      brNames.put(2, "cardInfo");
      brNames.put(3, "data");
      brNames.put(4, "duration");
      brNames.put(5, "dynamicText");
      brNames.put(6, "eventDesc");
      brNames.put(7, "executeStatus");
      brNames.put(8, "lastModifiedDate");
      brNames.put(9, "mineCardLogo");
      brNames.put(10, "mineCardTitle");
      brNames.put(11, "mineCardToggle");
      brNames.put(12, "mineCardType");
      brNames.put(13, "mixedCard");
      brNames.put(14, "name");
      brNames.put(15, "newCard");
      brNames.put(16, "playing");
      brNames.put(17, "progress");
      brNames.put(18, "record");
      brNames.put(19, "selected");
      brNames.put(20, "selectedBean");
      brNames.put(21, "showFlag");
      brNames.put(22, "textStatus");
      brNames.put(23, "time");
      brNames.put(24, "vm");
    }
  }
  
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;
    
    static {
      layoutIds = new HashMap<String, Integer>(0);
    }
  }
}
