/*
 * Builds data binding objects for 33 layouts of this module. A layout resource id is turned into a
 * small internal number from 1 to 33, the root view's tag is checked against the tag string
 * expected for that layout, and the matching binding class is constructed. Three static tables
 * share the work: INTERNAL_LAYOUT_ID_LOOKUP maps resource ids to internal numbers,
 * InnerLayoutIdLookup maps tag strings back to resource ids, and InnerBrLookup maps
 * bindable-property ids to their names. All three are filled by static initializers when the class
 * loads, so lookups need no setup call, and collectDependencies hands out other modules' mappers
 * for layouts outside these tables.
 */
package com.huawei.vassistant.voiceui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.databinding.BaiduExpandButtonBindingImpl;
import com.huawei.vassistant.voiceui.databinding.BaiduLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.BaiduRelationshipLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.CharacterCardViewBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaGraphBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemGraphBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemNotitleBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaTextViewBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaTitleBindingImpl;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaViewMoreBindingImpl;
import com.huawei.vassistant.voiceui.databinding.ExpandableTextViewLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.HtmlLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.MedicineArticleItemBindingImpl;
import com.huawei.vassistant.voiceui.databinding.MedicineCardBindingImpl;
import com.huawei.vassistant.voiceui.databinding.NativecardSourceBindingImpl;
import com.huawei.vassistant.voiceui.databinding.NativecardTitleBindingImpl;
import com.huawei.vassistant.voiceui.databinding.NativecardViewMoreBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PinyinListItemBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PoemCardLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PoemContentBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PoemListCardLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PoemListItemLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.PoemSingleLineContentBindingImpl;
import com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermCardViewBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermListCardLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermListItemBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermListItemLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermPinyinItemBindingImpl;
import com.huawei.vassistant.voiceui.databinding.TermViewLayoutBindingImpl;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBindingImpl;
import com.huawei.vassistant.voiceui.databinding.VaStepInfoTextViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the androidx DataBinderMapper contract with no instance fields, so every instance
 * answers from the same static tables and any instance can be used interchangeably.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 and run without gaps up to 33. The value 0 is left unused
   * because SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as not one
   * of this module's layouts.
   */
  private static final int LAYOUT_BAIDUEXPANDBUTTON = 1;

  private static final int LAYOUT_BAIDULAYOUT = 2;

  private static final int LAYOUT_BAIDURELATIONSHIPLAYOUT = 3;

  private static final int LAYOUT_CHARACTERCARDVIEW = 4;

  private static final int LAYOUT_ENCYCLOPEDIAGRAPH = 5;

  private static final int LAYOUT_ENCYCLOPEDIAITEM = 6;

  private static final int LAYOUT_ENCYCLOPEDIAITEMGRAPH = 7;

  private static final int LAYOUT_ENCYCLOPEDIAITEMNOTITLE = 8;

  private static final int LAYOUT_ENCYCLOPEDIATEXTVIEW = 9;

  private static final int LAYOUT_ENCYCLOPEDIATITLE = 10;

  private static final int LAYOUT_ENCYCLOPEDIAVIEWMORE = 11;

  private static final int LAYOUT_EXPANDABLETEXTVIEWLAYOUT = 12;

  private static final int LAYOUT_HTMLLAYOUT = 13;

  private static final int LAYOUT_MEDICINEARTICLEITEM = 14;

  private static final int LAYOUT_MEDICINECARD = 15;

  private static final int LAYOUT_NATIVECARDSOURCE = 16;

  private static final int LAYOUT_NATIVECARDTITLE = 17;

  private static final int LAYOUT_NATIVECARDVIEWMORE = 18;

  private static final int LAYOUT_PINYINLISTITEM = 19;

  private static final int LAYOUT_POEMCARDLAYOUT = 20;

  private static final int LAYOUT_POEMCONTENT = 21;

  private static final int LAYOUT_POEMLISTCARDLAYOUT = 22;

  private static final int LAYOUT_POEMLISTITEMLAYOUT = 23;

  private static final int LAYOUT_POEMSINGLELINECONTENT = 24;

  private static final int LAYOUT_STREAMBOTTOMLAYOUT = 25;

  private static final int LAYOUT_TERMCARDVIEW = 26;

  private static final int LAYOUT_TERMLISTCARDLAYOUT = 27;

  private static final int LAYOUT_TERMLISTITEM = 28;

  private static final int LAYOUT_TERMLISTITEMLAYOUT = 29;

  private static final int LAYOUT_TERMPINYINITEM = 30;

  private static final int LAYOUT_TERMVIEWLAYOUT = 31;

  private static final int LAYOUT_VALISTITEMSTREAMTEXTCARD = 32;

  /**
   * 33 is the highest number, and it matches the count of put calls in the static block and the
   * initial capacity of INTERNAL_LAYOUT_ID_LOOKUP. Adding a layout means a new number here, an
   * entry in both lookup tables and a new case in getDataBinder.
   */
  private static final int LAYOUT_VASTEPINFOTEXTVIEW = 33;

  /**
   * Keyed by R.layout resource id and valued by the internal numbers above; these values are what
   * select the switch cases in getDataBinder.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Each put pairs one layout resource with its internal number. The switch in getDataBinder
    // needs a case for every number stored here, otherwise that layout falls through to the null
    // return.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.baidu_expand_button, LAYOUT_BAIDUEXPANDBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.baidu_layout, LAYOUT_BAIDULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.baidu_relationship_layout, LAYOUT_BAIDURELATIONSHIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.character_card_view, LAYOUT_CHARACTERCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_graph, LAYOUT_ENCYCLOPEDIAGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_item, LAYOUT_ENCYCLOPEDIAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_item_graph, LAYOUT_ENCYCLOPEDIAITEMGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_item_notitle, LAYOUT_ENCYCLOPEDIAITEMNOTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_text_view, LAYOUT_ENCYCLOPEDIATEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_title, LAYOUT_ENCYCLOPEDIATITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.encyclopedia_view_more, LAYOUT_ENCYCLOPEDIAVIEWMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_text_view_layout, LAYOUT_EXPANDABLETEXTVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.html_layout, LAYOUT_HTMLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.medicine_article_item, LAYOUT_MEDICINEARTICLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.medicine_card, LAYOUT_MEDICINECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nativecard_source, LAYOUT_NATIVECARDSOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nativecard_title, LAYOUT_NATIVECARDTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nativecard_view_more, LAYOUT_NATIVECARDVIEWMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pinyin_list_item, LAYOUT_PINYINLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poem_card_layout, LAYOUT_POEMCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poem_content, LAYOUT_POEMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poem_list_card_layout, LAYOUT_POEMLISTCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poem_list_item_layout, LAYOUT_POEMLISTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poem_single_line_content, LAYOUT_POEMSINGLELINECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stream_bottom_layout, LAYOUT_STREAMBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_card_view, LAYOUT_TERMCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_list_card_layout, LAYOUT_TERMLISTCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_list_item, LAYOUT_TERMLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_list_item_layout, LAYOUT_TERMLISTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_pinyin_item, LAYOUT_TERMPINYINITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.term_view_layout, LAYOUT_TERMVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.va_listitem_stream_text_card, LAYOUT_VALISTITEMSTREAMTEXTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.va_step_info_text_view, LAYOUT_VASTEPINFOTEXTVIEW);
  }

  /**
   * Builds the binding for a single root view. Example: R.layout.poem_content looks up to 21, the
   * view's tag must equal "layout/poem_content_0", and a PoemContentBindingImpl is returned. A
   * resource id missing from the table looks up to 0, and the method returns null without touching
   * the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids come back as 0 rather than throwing, which keeps layouts from other modules on
    // the quiet null path.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this module, so views of other
      // layouts are never required to carry a tag here.
      Object tag = view.getTag();
      // A known layout whose root view has no tag is treated as an error instead of returning
      // null, since the tag is the only check that the view really came from that layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws. Calling equals on the constant string
      // means a tag that is not a String simply fails the match, rather than causing a cast error.
      switch(localizedLayoutId) {
        // Case labels are the internal numbers, not resource ids, so they stay small and dense and
        // do not depend on the resource id values.
        case  LAYOUT_BAIDUEXPANDBUTTON: {
          if ("layout/baidu_expand_button_0".equals(tag)) {
            return new BaiduExpandButtonBindingImpl(component, view);
          }
          // The message names the expected layout and the tag actually found, which shows when a
          // view was inflated from a different layout file than the id claims.
          throw new IllegalArgumentException("The tag for baidu_expand_button is invalid. Received: " + tag);
        }
        case  LAYOUT_BAIDULAYOUT: {
          if ("layout/baidu_layout_0".equals(tag)) {
            return new BaiduLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for baidu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BAIDURELATIONSHIPLAYOUT: {
          if ("layout/baidu_relationship_layout_0".equals(tag)) {
            return new BaiduRelationshipLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for baidu_relationship_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHARACTERCARDVIEW: {
          if ("layout/character_card_view_0".equals(tag)) {
            return new CharacterCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for character_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIAGRAPH: {
          if ("layout/encyclopedia_graph_0".equals(tag)) {
            return new EncyclopediaGraphBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_graph is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIAITEM: {
          if ("layout/encyclopedia_item_0".equals(tag)) {
            return new EncyclopediaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIAITEMGRAPH: {
          if ("layout/encyclopedia_item_graph_0".equals(tag)) {
            return new EncyclopediaItemGraphBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_item_graph is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIAITEMNOTITLE: {
          if ("layout/encyclopedia_item_notitle_0".equals(tag)) {
            return new EncyclopediaItemNotitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_item_notitle is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIATEXTVIEW: {
          if ("layout/encyclopedia_text_view_0".equals(tag)) {
            return new EncyclopediaTextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIATITLE: {
          if ("layout/encyclopedia_title_0".equals(tag)) {
            return new EncyclopediaTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ENCYCLOPEDIAVIEWMORE: {
          if ("layout/encyclopedia_view_more_0".equals(tag)) {
            return new EncyclopediaViewMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for encyclopedia_view_more is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPANDABLETEXTVIEWLAYOUT: {
          if ("layout/expandable_text_view_layout_0".equals(tag)) {
            return new ExpandableTextViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expandable_text_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HTMLLAYOUT: {
          if ("layout/html_layout_0".equals(tag)) {
            return new HtmlLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for html_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDICINEARTICLEITEM: {
          if ("layout/medicine_article_item_0".equals(tag)) {
            return new MedicineArticleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for medicine_article_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDICINECARD: {
          if ("layout/medicine_card_0".equals(tag)) {
            return new MedicineCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for medicine_card is invalid. Received: " + tag);
        }
        case  LAYOUT_NATIVECARDSOURCE: {
          if ("layout/nativecard_source_0".equals(tag)) {
            return new NativecardSourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nativecard_source is invalid. Received: " + tag);
        }
        case  LAYOUT_NATIVECARDTITLE: {
          if ("layout/nativecard_title_0".equals(tag)) {
            return new NativecardTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nativecard_title is invalid. Received: " + tag);
        }
        case  LAYOUT_NATIVECARDVIEWMORE: {
          if ("layout/nativecard_view_more_0".equals(tag)) {
            return new NativecardViewMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nativecard_view_more is invalid. Received: " + tag);
        }
        case  LAYOUT_PINYINLISTITEM: {
          if ("layout/pinyin_list_item_0".equals(tag)) {
            return new PinyinListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pinyin_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POEMCARDLAYOUT: {
          if ("layout/poem_card_layout_0".equals(tag)) {
            return new PoemCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poem_card_layout is invalid. Received: " + tag);
        }
        // Traced example: layoutId R.layout.poem_content gives localizedLayoutId 21, so control
        // lands here. A tag of "layout/poem_content_0" returns the binding, and any other non-null
        // tag throws with that tag in the message.
        case  LAYOUT_POEMCONTENT: {
          if ("layout/poem_content_0".equals(tag)) {
            return new PoemContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poem_content is invalid. Received: " + tag);
        }
        case  LAYOUT_POEMLISTCARDLAYOUT: {
          if ("layout/poem_list_card_layout_0".equals(tag)) {
            return new PoemListCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poem_list_card_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_POEMLISTITEMLAYOUT: {
          if ("layout/poem_list_item_layout_0".equals(tag)) {
            return new PoemListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poem_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_POEMSINGLELINECONTENT: {
          if ("layout/poem_single_line_content_0".equals(tag)) {
            return new PoemSingleLineContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poem_single_line_content is invalid. Received: " + tag);
        }
        case  LAYOUT_STREAMBOTTOMLAYOUT: {
          if ("layout/stream_bottom_layout_0".equals(tag)) {
            return new StreamBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for stream_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMCARDVIEW: {
          if ("layout/term_card_view_0".equals(tag)) {
            return new TermCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMLISTCARDLAYOUT: {
          if ("layout/term_list_card_layout_0".equals(tag)) {
            return new TermListCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_list_card_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMLISTITEM: {
          if ("layout/term_list_item_0".equals(tag)) {
            return new TermListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMLISTITEMLAYOUT: {
          if ("layout/term_list_item_layout_0".equals(tag)) {
            return new TermListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMPINYINITEM: {
          if ("layout/term_pinyin_item_0".equals(tag)) {
            return new TermPinyinItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_pinyin_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMVIEWLAYOUT: {
          if ("layout/term_view_layout_0".equals(tag)) {
            return new TermViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for term_view_layout is invalid. Received: " + tag);
        }
        // Case 32; together with case 33 below, every number from 1 to 33 put into
        // INTERNAL_LAYOUT_ID_LOOKUP has a case in this switch.
        case  LAYOUT_VALISTITEMSTREAMTEXTCARD: {
          if ("layout/va_listitem_stream_text_card_0".equals(tag)) {
            return new VaListitemStreamTextCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for va_listitem_stream_text_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VASTEPINFOTEXTVIEW: {
          if ("layout/va_step_info_text_view_0".equals(tag)) {
            return new VaStepInfoTextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for va_step_info_text_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in INTERNAL_LAYOUT_ID_LOOKUP, or when a number stored there
    // has no case in the switch.
    return null;
  }

  /**
   * Overload for layouts whose root is several views. A null or empty array returns null before
   * any lookup, so views[0] below is always present.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, the first view must still carry a tag or this throws. No case here
    // builds a binding from several roots, so every path that does not throw ends at the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root view's tag back to its layout resource id, the reverse of the tag check in
   * getDataBinder. Example: "layout/term_card_view_0" gives R.layout.term_card_view. A null tag,
   * or any tag not in InnerLayoutIdLookup, gives 0, the same value the other lookup uses for
   * absent.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, so tmpVal is checked before unboxing to avoid a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a bindable-property id into its name through InnerBrLookup. Ids outside 0 to 34 come
   * back as null, because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers of six other modules in a fixed order, so that layouts and property ids
   * this class does not know can be resolved by them. Each call creates a new list and new mapper
   * instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 equals the number of add calls below; adding another dependency only makes
    // the list grow past it.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // The androidx base adapters mapper comes first, followed by the mappers of the modules this
    // one builds on.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
    result.add(new com.huawei.scenariova.DataBinderMapperImpl());
    result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
    result.add(new com.huawei.vassistant.platform.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Property id to name table with ids 0 to 34 and no gaps. Id 0 holds "_all", the data binding
   * library's catch-all entry for a change to every property at once.
   */
  public static class InnerBrLookup {
    /**
     * The capacity of 35 matches the 35 puts, from key 0 through key 34.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(35);

    static {
      // Every id from 0 to 34 has exactly one name here, so convertBrIdToString returns non-null
      // across that whole range.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionDesc");
      sKeys.put(2, "baiduViewEntry");
      sKeys.put(3, "bean");
      sKeys.put(4, "cardInfo");
      sKeys.put(5, "data");
      sKeys.put(6, "duration");
      sKeys.put(7, "dynamicText");
      sKeys.put(8, "entry");
      sKeys.put(9, "eventDesc");
      sKeys.put(10, "executeStatus");
      sKeys.put(11, "image");
      sKeys.put(12, "info");
      sKeys.put(13, "isEnable");
      sKeys.put(14, "itemInfo");
      sKeys.put(15, "lastModifiedDate");
      sKeys.put(16, "maxlength");
      sKeys.put(17, "mineCardLogo");
      sKeys.put(18, "mineCardTitle");
      sKeys.put(19, "mineCardToggle");
      sKeys.put(20, "mineCardType");
      sKeys.put(21, "mixedCard");
      sKeys.put(22, "name");
      sKeys.put(23, "newCard");
      sKeys.put(24, "playing");
      sKeys.put(25, "progress");
      sKeys.put(26, "record");
      sKeys.put(27, "relation");
      sKeys.put(28, "selected");
      sKeys.put(29, "selectedBean");
      sKeys.put(30, "showFlag");
      sKeys.put(31, "showLastImageView");
      sKeys.put(32, "textStatus");
      sKeys.put(33, "time");
      sKeys.put(34, "vm");
    }
  }

  /**
   * Tag string to layout resource id table used by getLayoutId. Each key is the same literal that
   * getDataBinder compares against: the layout file name wrapped in "layout/" and "_0".
   */
  public static class InnerLayoutIdLookup {
    /**
     * The 33 entries fit without a resize: a requested capacity of 33 is rounded up to a table of
     * 64, whose threshold is 48 under the default load factor.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // Keys and values must stay in step with INTERNAL_LAYOUT_ID_LOOKUP and the strings in the
      // switch. A layout added to one table but not the others resolves in one direction only: by
      // id but not by tag, or the reverse.
      sKeys.put("layout/baidu_expand_button_0", R.layout.baidu_expand_button);
      sKeys.put("layout/baidu_layout_0", R.layout.baidu_layout);
      sKeys.put("layout/baidu_relationship_layout_0", R.layout.baidu_relationship_layout);
      sKeys.put("layout/character_card_view_0", R.layout.character_card_view);
      sKeys.put("layout/encyclopedia_graph_0", R.layout.encyclopedia_graph);
      sKeys.put("layout/encyclopedia_item_0", R.layout.encyclopedia_item);
      sKeys.put("layout/encyclopedia_item_graph_0", R.layout.encyclopedia_item_graph);
      sKeys.put("layout/encyclopedia_item_notitle_0", R.layout.encyclopedia_item_notitle);
      sKeys.put("layout/encyclopedia_text_view_0", R.layout.encyclopedia_text_view);
      sKeys.put("layout/encyclopedia_title_0", R.layout.encyclopedia_title);
      sKeys.put("layout/encyclopedia_view_more_0", R.layout.encyclopedia_view_more);
      sKeys.put("layout/expandable_text_view_layout_0", R.layout.expandable_text_view_layout);
      sKeys.put("layout/html_layout_0", R.layout.html_layout);
      sKeys.put("layout/medicine_article_item_0", R.layout.medicine_article_item);
      sKeys.put("layout/medicine_card_0", R.layout.medicine_card);
      sKeys.put("layout/nativecard_source_0", R.layout.nativecard_source);
      sKeys.put("layout/nativecard_title_0", R.layout.nativecard_title);
      sKeys.put("layout/nativecard_view_more_0", R.layout.nativecard_view_more);
      sKeys.put("layout/pinyin_list_item_0", R.layout.pinyin_list_item);
      sKeys.put("layout/poem_card_layout_0", R.layout.poem_card_layout);
      sKeys.put("layout/poem_content_0", R.layout.poem_content);
      sKeys.put("layout/poem_list_card_layout_0", R.layout.poem_list_card_layout);
      sKeys.put("layout/poem_list_item_layout_0", R.layout.poem_list_item_layout);
      sKeys.put("layout/poem_single_line_content_0", R.layout.poem_single_line_content);
      sKeys.put("layout/stream_bottom_layout_0", R.layout.stream_bottom_layout);
      sKeys.put("layout/term_card_view_0", R.layout.term_card_view);
      sKeys.put("layout/term_list_card_layout_0", R.layout.term_list_card_layout);
      sKeys.put("layout/term_list_item_0", R.layout.term_list_item);
      sKeys.put("layout/term_list_item_layout_0", R.layout.term_list_item_layout);
      sKeys.put("layout/term_pinyin_item_0", R.layout.term_pinyin_item);
      sKeys.put("layout/term_view_layout_0", R.layout.term_view_layout);
      sKeys.put("layout/va_listitem_stream_text_card_0", R.layout.va_listitem_stream_text_card);
      // The last of the 33 entries; the count matches both the internal numbers and the cases in
      // getDataBinder.
      sKeys.put("layout/va_step_info_text_view_0", R.layout.va_step_info_text_view);
    }
  }
}
