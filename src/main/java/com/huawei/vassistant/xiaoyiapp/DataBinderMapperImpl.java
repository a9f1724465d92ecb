/*
 * Resolves this module's layouts to their binding classes for AndroidX data binding and answers
 * the reverse lookups the library asks of a mapper. A static SparseIntArray turns each incoming
 * layoutId into a local index from 1 to 26. getDataBinder switches on that index, checks that the
 * root view's tag is exactly the expected string, such as layout/no_network_0, and builds the
 * matching binding. getLayoutId goes from such a tag string back to the R.layout value through
 * InnerLayoutIdLookup, and convertBrIdToString turns an int id into a name through InnerBrLookup.
 * Layouts and ids missing from these tables give null or 0, and collectDependencies returns the
 * mappers of seven other packages.
 */
package com.huawei.vassistant.xiaoyiapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.databinding.ActivityGreetingCardEditorViewBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ActivityPictureViewBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ActivityToolBoxBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.BoradcastItemBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.BottomFragmentBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.EventManagerItemLayoutBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.FestivalCardLayoutBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.FileSearchItemBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentStyleCategoryColumnBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentStyleSelectBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentToolBoxBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardConfirmFragmentBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardContentEditDialogBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardViewBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ImageSwiperLayoutBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ItemImageSwipePreviewBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.PicturePreviewFragmentBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.PicturePreviewLayoutBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.PictureViewFragmentBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.QaCardLayoutBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ToolBoxColumnBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.ToolBoxWidgetBindingImpl;
import com.huawei.vassistant.xiaoyiapp.databinding.VisionAbilityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields. Each method reads only the static tables, which are filled once when
 * the class or its nested classes are initialised, so every instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by the layoutId values that callers pass in, with the local index as the value.
     * SparseIntArray.get returns 0 for a missing key, so the indexes start at 1 and 0 means the
     * layout does not belong to this mapper. The capacity of 26 matches the 26 entries below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

    static {
        // Every index here needs a case with the same label in getDataBinder and a tag key in
        // InnerLayoutIdLookup. An index with no case falls to the default branch, and the method
        // then returns null instead of a binding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_greeting_card_editor_view, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_picture_view, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_box, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.boradcast_item, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_fragment, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_manager_item_layout, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.festival_card_layout, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_search_item, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_style_category_column, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_style_select, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tool_box, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_card_confirm_fragment, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_card_content_edit_dialog, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_card_editor_fragment, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_card_view, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_swiper_layout, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_swipe_preview, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_network, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picture_preview_fragment, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picture_preview_layout, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picture_view_fragment, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.push_talk_view, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qa_card_layout, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_box_column, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_box_widget, 25);
        // Indexes run from 1 to 26 with no gaps. Within this class they serve only as switch
        // labels and in the > 0 test, so only uniqueness and being above 0 matter here.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vision_ability, 26);
    }

    /**
     * Builds the binding for a single root view in two steps: the layoutId picks the case, and
     * then the view's tag must equal that case's string. The DataBindingComponent is passed
     * unchanged to the binding constructor. Failures throw rather than return null, so with the
     * current table null only signals a layout outside it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent,
            View view, int layoutId) {
        // Example: a layoutId from another module is absent and gives 0, so the method returns
        // null at the end without reading view, even when view is null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // From here on a null view throws NullPointerException.
            Object tag = view.getTag();
            // A known layout with an untagged root cannot be verified, so this throws
            // RuntimeException instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case calls equals on the String literal, so a tag object that is not a String
            // fails the check and throws, even if its text matches.
            switch (localizedLayoutId) {
                // Labels mirror the indexes in the static table. If an entry there were renumbered
                // without moving its case, a correctly tagged view would land in another layout's
                // case and throw IllegalArgumentException, because each case accepts only its own
                // tag.
                case 1:
                    if ("layout/activity_greeting_card_editor_view_0".equals(tag)) {
                        return new ActivityGreetingCardEditorViewBindingImpl(dataBindingComponent,
                                view);
                    }
                    // The message carries the received tag, which shows what tag the view actually
                    // has when the check fails.
                    throw new IllegalArgumentException(
                            "The tag for activity_greeting_card_editor_view is invalid. Received: "
                                    + tag);
                case 2:
                    if ("layout/activity_picture_view_0".equals(tag)) {
                        return new ActivityPictureViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_picture_view is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_tool_box_0".equals(tag)) {
                        return new ActivityToolBoxBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_tool_box is invalid. Received: " + tag);
                case 4:
                    // The tag, the layout entry and the class name all use the spelling
                    // boradcast_item. The comparison is exact, so all of them have to match.
                    if ("layout/boradcast_item_0".equals(tag)) {
                        return new BoradcastItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for boradcast_item is invalid. Received: " + tag);
                case 5:
                    if ("layout/bottom_fragment_0".equals(tag)) {
                        return new BottomFragmentBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for bottom_fragment is invalid. Received: " + tag);
                case 6:
                    if ("layout/event_manager_item_layout_0".equals(tag)) {
                        return new EventManagerItemLayoutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for event_manager_item_layout is invalid. Received: " + tag);
                case 7:
                    if ("layout/festival_card_layout_0".equals(tag)) {
                        return new FestivalCardLayoutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for festival_card_layout is invalid. Received: " + tag);
                case 8:
                    if ("layout/file_search_item_0".equals(tag)) {
                        return new FileSearchItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for file_search_item is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_style_category_column_0".equals(tag)) {
                        return new FragmentStyleCategoryColumnBindingImpl(dataBindingComponent,
                                view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_style_category_column is invalid. Received: "
                                    + tag);
                case 10:
                    if ("layout/fragment_style_select_0".equals(tag)) {
                        return new FragmentStyleSelectBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_style_select is invalid. Received: " + tag);
                case 11:
                    if ("layout/fragment_tool_box_0".equals(tag)) {
                        return new FragmentToolBoxBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_tool_box is invalid. Received: " + tag);
                case 12:
                    if ("layout/greeting_card_confirm_fragment_0".equals(tag)) {
                        return new GreetingCardConfirmFragmentBindingImpl(dataBindingComponent,
                                view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for greeting_card_confirm_fragment is invalid. Received: "
                                    + tag);
                case 13:
                    if ("layout/greeting_card_content_edit_dialog_0".equals(tag)) {
                        return new GreetingCardContentEditDialogBindingImpl(dataBindingComponent,
                                view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for greeting_card_content_edit_dialog is invalid. Received: "
                                    + tag);
                case 14:
                    if ("layout/greeting_card_editor_fragment_0".equals(tag)) {
                        return new GreetingCardEditorFragmentBindingImpl(dataBindingComponent,
                                view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for greeting_card_editor_fragment is invalid. Received: "
                                    + tag);
                case 15:
                    if ("layout/greeting_card_view_0".equals(tag)) {
                        return new GreetingCardViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for greeting_card_view is invalid. Received: " + tag);
                case 16:
                    if ("layout/image_swiper_layout_0".equals(tag)) {
                        return new ImageSwiperLayoutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for image_swiper_layout is invalid. Received: " + tag);
                case 17:
                    if ("layout/item_image_swipe_preview_0".equals(tag)) {
                        return new ItemImageSwipePreviewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for item_image_swipe_preview is invalid. Received: " + tag);
                case 18:
                    // Example: R.layout.no_network maps to 18 in the table. A view tagged
                    // layout/no_network_0 yields a NoNetworkBindingImpl, and a tag of
                    // layout/no_network_1 throws below.
                    if ("layout/no_network_0".equals(tag)) {
                        return new NoNetworkBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for no_network is invalid. Received: " + tag);
                case 19:
                    if ("layout/picture_preview_fragment_0".equals(tag)) {
                        return new PicturePreviewFragmentBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for picture_preview_fragment is invalid. Received: " + tag);
                case 20:
                    if ("layout/picture_preview_layout_0".equals(tag)) {
                        return new PicturePreviewLayoutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for picture_preview_layout is invalid. Received: " + tag);
                case 21:
                    if ("layout/picture_view_fragment_0".equals(tag)) {
                        return new PictureViewFragmentBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for picture_view_fragment is invalid. Received: " + tag);
                case 22:
                    if ("layout/push_talk_view_0".equals(tag)) {
                        return new PushTalkViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for push_talk_view is invalid. Received: " + tag);
                case 23:
                    if ("layout/qa_card_layout_0".equals(tag)) {
                        return new QaCardLayoutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for qa_card_layout is invalid. Received: " + tag);
                case 24:
                    if ("layout/tool_box_column_0".equals(tag)) {
                        return new ToolBoxColumnBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for tool_box_column is invalid. Received: " + tag);
                case 25:
                    if ("layout/tool_box_widget_0".equals(tag)) {
                        return new ToolBoxWidgetBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for tool_box_widget is invalid. Received: " + tag);
                case 26:
                    if ("layout/vision_ability_0".equals(tag)) {
                        return new VisionAbilityBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for vision_ability is invalid. Received: " + tag);
                // Not reached with the current table, since each index from 1 to 26 has a case. An
                // index without a case ends here and falls through to return null.
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Variant for layouts with several root views. It never returns a binding: it returns null
     * when the array is null or empty, when the layout is not in the table, or when the first view
     * has a tag, and it throws in the one case left.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent,
            View[] views, int layoutId) {
        // The conditions run left to right, so views[0] is read only for a non-empty array and a
        // known layout. Only the first element's tag is examined, and a null first element throws
        // NullPointerException.
        if (views == null || views.length == 0 ||
                INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only for a known layout with an untagged first view. Example: two views for
        // R.layout.no_network where views[0] has no tag throw here, even if views[1] has one.
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverses the tag check in getDataBinder by returning the R.layout value for a tag string,
     * not the local index. Null tags and unknown tags both give 0.
     */
    @Override
    public int getLayoutId(String pTag) {
        if (pTag == null) {
            return 0;
        }
        // The first read of InnerLayoutIdLookup.sKeys initialises that nested class and fills its
        // map. Example: layout/no_network_0 returns R.layout.no_network, which getDataBinder maps
        // to 18, while layout/no_network_1 is not a key and gives 0.
        Integer itemg = InnerLayoutIdLookup.sKeys.get(pTag);
        if (itemg != null) {
            // itemg is unboxed only after the null check, since unboxing null would throw
            // NullPointerException.
            return itemg;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // SparseArray.get returns null for a missing key, so any brId outside 0 to 43, negative
        // ones included, gives null. Example: 0 gives _all, 43 gives vm and 44 gives null. The
        // first call initialises InnerBrLookup.
        return InnerBrLookup.sKeys.get(brId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a new list holding new mapper instances. The capacity of 7 fits the
        // seven entries exactly.
        ArrayList<DataBinderMapper> result = new ArrayList<>(7);
        // The list keeps this order. The first entry is the base adapters mapper from the AndroidX
        // data binding library, and the rest come from other packages of the app.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
        result.add(new com.huawei.scenariova.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.platform.ui.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.voiceui.DataBinderMapperImpl());
        return result;
    }

    /**
     * Table behind convertBrIdToString: int ids 0 to 43, with one name each and no gaps.
     */
    public static class InnerBrLookup {
        /**
         * The capacity of 44 matches the 44 entries below.
         */
        public static final SparseArray<String> sKeys = new SparseArray<>(44);

        static {
            // Id 0 maps to _all. Ids 1 to 43 follow the names in ascending string order, with
            // uppercase sorting before lowercase, as selectMode before selected shows.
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
            sKeys.put(11, "fileBean");
            sKeys.put(12, "image");
            sKeys.put(13, "index");
            sKeys.put(14, "info");
            sKeys.put(15, "isEnable");
            sKeys.put(16, "isVoiceUi");
            sKeys.put(17, "itemInfo");
            sKeys.put(18, "lastModifiedDate");
            sKeys.put(19, "maxlength");
            sKeys.put(20, "mineCardLogo");
            sKeys.put(21, "mineCardTitle");
            sKeys.put(22, "mineCardToggle");
            sKeys.put(23, "mineCardType");
            sKeys.put(24, "mixedCard");
            sKeys.put(25, "name");
            sKeys.put(26, "newCard");
            sKeys.put(27, "onAiButtonClickListener");
            sKeys.put(28, "playing");
            sKeys.put(29, "progress");
            sKeys.put(30, "record");
            sKeys.put(31, "relation");
            sKeys.put(32, "selectMode");
            sKeys.put(33, "selected");
            sKeys.put(34, "selectedBean");
            sKeys.put(35, "showFlag");
            sKeys.put(36, "showLastImageView");
            sKeys.put(37, "textStatus");
            sKeys.put(38, "time");
            sKeys.put(39, "toolBoxColumn");
            sKeys.put(40, "toolWidget");
            sKeys.put(41, "viewModel");
            sKeys.put(42, "visionAbility");
            sKeys.put(43, "vm");
        }
    }

    /**
     * Table behind getLayoutId. Its keys are the same 26 tag strings that getDataBinder checks,
     * and its values are the keys of INTERNAL_LAYOUT_ID_LOOKUP, so a tag turned into a layoutId
     * here leads back to the case that accepts that tag.
     */
    public static class InnerLayoutIdLookup {
        /**
         * Keys are compared by String equality, so only the exact tag text finds an entry. The
         * capacity is given as 26 for the 26 entries.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<>(26);

        static {
            // This key must stay identical to the string compared in case 1 of getDataBinder. If
            // only one of them changes, the two lookups no longer agree on which tag belongs to
            // this layout.
            sKeys.put("layout/activity_greeting_card_editor_view_0",
                    R.layout.activity_greeting_card_editor_view);
            sKeys.put("layout/activity_picture_view_0", R.layout.activity_picture_view);
            sKeys.put("layout/activity_tool_box_0", R.layout.activity_tool_box);
            sKeys.put("layout/boradcast_item_0", R.layout.boradcast_item);
            sKeys.put("layout/bottom_fragment_0", R.layout.bottom_fragment);
            sKeys.put("layout/event_manager_item_layout_0", R.layout.event_manager_item_layout);
            sKeys.put("layout/festival_card_layout_0", R.layout.festival_card_layout);
            sKeys.put("layout/file_search_item_0", R.layout.file_search_item);
            sKeys.put("layout/fragment_style_category_column_0",
                    R.layout.fragment_style_category_column);
            sKeys.put("layout/fragment_style_select_0", R.layout.fragment_style_select);
            sKeys.put("layout/fragment_tool_box_0", R.layout.fragment_tool_box);
            sKeys.put("layout/greeting_card_confirm_fragment_0",
                    R.layout.greeting_card_confirm_fragment);
            sKeys.put("layout/greeting_card_content_edit_dialog_0",
                    R.layout.greeting_card_content_edit_dialog);
            sKeys.put("layout/greeting_card_editor_fragment_0",
                    R.layout.greeting_card_editor_fragment);
            sKeys.put("layout/greeting_card_view_0", R.layout.greeting_card_view);
            sKeys.put("layout/image_swiper_layout_0", R.layout.image_swiper_layout);
            sKeys.put("layout/item_image_swipe_preview_0", R.layout.item_image_swipe_preview);
            sKeys.put("layout/no_network_0", R.layout.no_network);
            sKeys.put("layout/picture_preview_fragment_0", R.layout.picture_preview_fragment);
            sKeys.put("layout/picture_preview_layout_0", R.layout.picture_preview_layout);
            sKeys.put("layout/picture_view_fragment_0", R.layout.picture_view_fragment);
            sKeys.put("layout/push_talk_view_0", R.layout.push_talk_view);
            sKeys.put("layout/qa_card_layout_0", R.layout.qa_card_layout);
            sKeys.put("layout/tool_box_column_0", R.layout.tool_box_column);
            sKeys.put("layout/tool_box_widget_0", R.layout.tool_box_widget);
            sKeys.put("layout/vision_ability_0", R.layout.vision_ability);
        }
    }
}
