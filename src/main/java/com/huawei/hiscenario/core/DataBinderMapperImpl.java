/*
 * Turns an inflated layout into its typed data-binding object for the 50 layouts listed here. The
 * R.layout id is first mapped to a small local number. That number picks a switch case, which
 * checks the root view's tag and builds the matching binding class. getLayoutId does the reverse
 * walk, from tag string to R.layout id, and convertBrIdToString names binding property ids.
 * collectDependencies adds two further mappers for layouts and ids this one does not cover. All
 * tables are static, filled in static initializers, and only read after that.
 */
package com.huawei.hiscenario.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.databinding.HiscenarioActivityCommunityShareBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioAuthorScenarioDetailBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioAuthroThemeDetailBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDialogGeneralRecordBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryAigcCardViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryAllSkillsSecondTabViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardBannerBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardCoolPlayBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfPicBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardRecommendedBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCustomRankItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryFullPicLayoutBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryGoldenRegionItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryGoldenRegionListItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryListCardBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryNoviceCardItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoverySearchArticleItemBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoverySkillsCardViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAigcBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAigcBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAutoBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAutoBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardManualBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardManualBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemLightBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemLightgroupBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemLightgroupBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemModeBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioThemeCardViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioThemeDetailRankViewBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioUgcReleaseCommunityBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioUgcReleaseMomentBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioUgcReviewMomentBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardAigcBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardAigcBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBindingImpl;
import com.huawei.hiscenario.core.databinding.ItemDialogRecordHeaderBindingImpl;
import com.huawei.hiscenario.core.databinding.ItemDialogRecordItemBindingImpl;
import com.huawei.hiscenario.core.databinding.ItemRecordBottomBindingImpl;
import com.huawei.hiscenario.core.databinding.ItemRecordRookieBindingImpl;
import com.huawei.hiscenario.core.databinding.ItemRecordVeteranBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each lookup method answers only for its own tables and gives null or 0 for anything else, so a
 * layout that is not listed never raises an error here. The one exception is a listed layout whose
 * root tag is missing or does not match. Adding a bound layout means touching four places
 * together: a new local constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a switch case in
 * getDataBinder and a tag entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers 1 to 50, one per bound layout, serve as the switch labels in getDataBinder and
     * as the values stored in INTERNAL_LAYOUT_ID_LOOKUP. They start at 1 because
     * SparseIntArray.get returns 0 for a missing key, so 0 must stay free to mean "not a layout of
     * this mapper". Each must be distinct, because Java rejects duplicate case labels.
     */
    private static final int LAYOUT_HISCENARIOACTIVITYCOMMUNITYSHARE = 1;

    private static final int LAYOUT_HISCENARIOAUTHORSCENARIODETAIL = 2;

    private static final int LAYOUT_HISCENARIOAUTHROTHEMEDETAIL = 3;

    private static final int LAYOUT_HISCENARIODIALOGGENERALRECORD = 4;

    private static final int LAYOUT_HISCENARIODISCOVERYAIGCCARDVIEW = 5;

    private static final int LAYOUT_HISCENARIODISCOVERYALLSKILLSSECONDTABVIEW = 6;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDBANNER = 7;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDCOOLPLAY = 8;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDHALFPIC = 9;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDRECOMMENDED = 10;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDVIEW = 11;

    private static final int LAYOUT_HISCENARIODISCOVERYCARDVIEWBIG = 12;

    private static final int LAYOUT_HISCENARIODISCOVERYFULLPICLAYOUT = 13;

    private static final int LAYOUT_HISCENARIODISCOVERYGOLDENREGIONITEM = 14;

    private static final int LAYOUT_HISCENARIODISCOVERYGOLDENREGIONLISTITEM = 15;

    private static final int LAYOUT_HISCENARIODISCOVERYLISTCARD = 16;

    private static final int LAYOUT_HISCENARIODISCOVERYNOVICECARDITEM = 17;

    private static final int LAYOUT_HISCENARIODISCOVERYPADRANKITEM = 18;

    private static final int LAYOUT_HISCENARIODISCOVERYPADRANKITEMBIG = 19;

    private static final int LAYOUT_HISCENARIODISCOVERYPADRANKVIEW = 20;

    private static final int LAYOUT_HISCENARIODISCOVERYRANKITEM = 21;

    private static final int LAYOUT_HISCENARIODISCOVERYRANKITEMBIG = 22;

    private static final int LAYOUT_HISCENARIODISCOVERYRANKVIEW = 23;

    private static final int LAYOUT_HISCENARIODISCOVERYSEARCHARTICLEITEM = 24;

    private static final int LAYOUT_HISCENARIODISCOVERYSKILLSCARDVIEW = 25;

    private static final int LAYOUT_HISCENARIOMINECARDAIGC = 26;

    private static final int LAYOUT_HISCENARIOMINECARDAIGCBIG = 27;

    private static final int LAYOUT_HISCENARIOMINECARDAUTO = 28;

    private static final int LAYOUT_HISCENARIOMINECARDAUTOBIG = 29;

    private static final int LAYOUT_HISCENARIOMINECARDMANUAL = 30;

    private static final int LAYOUT_HISCENARIOMINECARDMANUALBIG = 31;

    private static final int LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHT = 32;

    private static final int LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUP = 33;

    private static final int LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUPBIG = 34;

    private static final int LAYOUT_HISCENARIOMUSICLIGHTITEMMODE = 35;

    private static final int LAYOUT_HISCENARIOTHEMECARDVIEW = 36;

    private static final int LAYOUT_HISCENARIOTHEMEDETAILRANKVIEW = 37;

    private static final int LAYOUT_HISCENARIOUGCRELEASECOMMUNITY = 38;

    private static final int LAYOUT_HISCENARIOUGCRELEASEMOMENT = 39;

    private static final int LAYOUT_HISCENARIOUGCREVIEWMOMENT = 40;

    private static final int LAYOUT_HISCENARIOVACARDAIGC = 41;

    private static final int LAYOUT_HISCENARIOVACARDAIGCBIG = 42;

    private static final int LAYOUT_HISCENARIOVACARDMANUAL = 43;

    private static final int LAYOUT_HISCENARIOVACARDMANUALBIG = 44;

    private static final int LAYOUT_ITEMDIALOGRECORDHEADER = 45;

    private static final int LAYOUT_ITEMDIALOGRECORDITEM = 46;

    private static final int LAYOUT_ITEMRECORDBOTTOM = 47;

    private static final int LAYOUT_ITEMRECORDROOKIE = 48;

    private static final int LAYOUT_ITEMRECORDVETERAN = 49;

    /**
     * Takes 50, the next free number, even though it sits among the discovery rank layouts in both
     * lookup tables and in the switch. Only distinctness matters, since every use refers to the
     * constant by name and not by its position or value.
     */
    private static final int LAYOUT_HISCENARIODISCOVERYCUSTOMRANKITEM = 50;

    /**
     * Key is an R.layout resource id and value is the local number above. Both getDataBinder
     * overloads begin with this lookup. Filled once when the outer class is initialized, so it is
     * ready before any instance method runs.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

    static {
        // One put per layout, each pairing a resource id with the constant of the same name. A
        // layout missing from here is treated as unknown (lookup gives 0), even if it has a switch
        // case and a tag entry.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_activity_community_share, LAYOUT_HISCENARIOACTIVITYCOMMUNITYSHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_author_scenario_detail, LAYOUT_HISCENARIOAUTHORSCENARIODETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_authro_theme_detail, LAYOUT_HISCENARIOAUTHROTHEMEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_dialog_general_record, LAYOUT_HISCENARIODIALOGGENERALRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_aigc_card_view, LAYOUT_HISCENARIODISCOVERYAIGCCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_all_skills_second_tab_view, LAYOUT_HISCENARIODISCOVERYALLSKILLSSECONDTABVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_banner, LAYOUT_HISCENARIODISCOVERYCARDBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_cool_play, LAYOUT_HISCENARIODISCOVERYCARDCOOLPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_half_pic, LAYOUT_HISCENARIODISCOVERYCARDHALFPIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_recommended, LAYOUT_HISCENARIODISCOVERYCARDRECOMMENDED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_view, LAYOUT_HISCENARIODISCOVERYCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_card_view_big, LAYOUT_HISCENARIODISCOVERYCARDVIEWBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_full_pic_layout, LAYOUT_HISCENARIODISCOVERYFULLPICLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_golden_region_item, LAYOUT_HISCENARIODISCOVERYGOLDENREGIONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_golden_region_list_item, LAYOUT_HISCENARIODISCOVERYGOLDENREGIONLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_list_card, LAYOUT_HISCENARIODISCOVERYLISTCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_novice_card_item, LAYOUT_HISCENARIODISCOVERYNOVICECARDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_pad_rank_item, LAYOUT_HISCENARIODISCOVERYPADRANKITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_pad_rank_item_big, LAYOUT_HISCENARIODISCOVERYPADRANKITEMBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_pad_rank_view, LAYOUT_HISCENARIODISCOVERYPADRANKVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_rank_item, LAYOUT_HISCENARIODISCOVERYRANKITEM);
        // Inserted between the plain and big rank items rather than at the end. SparseIntArray
        // keeps keys sorted by resource id whatever the insertion order, so where a line sits here
        // changes nothing.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_custom_rank_item, LAYOUT_HISCENARIODISCOVERYCUSTOMRANKITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_rank_item_big, LAYOUT_HISCENARIODISCOVERYRANKITEMBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_rank_view, LAYOUT_HISCENARIODISCOVERYRANKVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_search_article_item, LAYOUT_HISCENARIODISCOVERYSEARCHARTICLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_discovery_skills_card_view, LAYOUT_HISCENARIODISCOVERYSKILLSCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_aigc, LAYOUT_HISCENARIOMINECARDAIGC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_aigc_big, LAYOUT_HISCENARIOMINECARDAIGCBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_auto, LAYOUT_HISCENARIOMINECARDAUTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_auto_big, LAYOUT_HISCENARIOMINECARDAUTOBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_manual, LAYOUT_HISCENARIOMINECARDMANUAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_mine_card_manual_big, LAYOUT_HISCENARIOMINECARDMANUALBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_musiclight_item_light, LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_musiclight_item_lightgroup, LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_musiclight_item_lightgroup_big, LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUPBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_musiclight_item_mode, LAYOUT_HISCENARIOMUSICLIGHTITEMMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_theme_card_view, LAYOUT_HISCENARIOTHEMECARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_theme_detail_rank_view, LAYOUT_HISCENARIOTHEMEDETAILRANKVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_ugc_release_community, LAYOUT_HISCENARIOUGCRELEASECOMMUNITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_ugc_release_moment, LAYOUT_HISCENARIOUGCRELEASEMOMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_ugc_review_moment, LAYOUT_HISCENARIOUGCREVIEWMOMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_va_card_aigc, LAYOUT_HISCENARIOVACARDAIGC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_va_card_aigc_big, LAYOUT_HISCENARIOVACARDAIGCBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_va_card_manual, LAYOUT_HISCENARIOVACARDMANUAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hiscenario_va_card_manual_big, LAYOUT_HISCENARIOVACARDMANUALBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dialog_record_header, LAYOUT_ITEMDIALOGRECORDHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dialog_record_item, LAYOUT_ITEMDIALOGRECORDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_bottom, LAYOUT_ITEMRECORDBOTTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_rookie, LAYOUT_ITEMRECORDROOKIE);
        // After this last put the table holds 50 keys. Each value it can return has a matching
        // case in the getDataBinder switch.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_veteran, LAYOUT_ITEMRECORDVETERAN);
    }

    /**
     * Returns the other mappers that layouts and binding ids outside this class are resolved
     * through: the base adapters mapper from androidx data binding and the DataBinderMapperImpl of
     * the sibling service package. A new list with new mapper instances is built on every call, so
     * callers may keep or change it without affecting later calls.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the exact number of entries added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // Fully qualified because it has the same simple name as this class, which an import could
        // not tell apart.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Also fully qualified for the same name clash. This is the mapper of the service package,
        // not this class.
        result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single root view. The layout id is mapped to a local number; 0
     * means this mapper does not know the layout, and null is returned. For a known layout the
     * root view must carry the exact tag "layout/<name>_0", and then the named BindingImpl is
     * constructed from the component and the view. Example: R.layout.item_record_rookie maps to
     * 48, case LAYOUT_ITEMRECORDROOKIE is taken, tag "layout/item_record_rookie_0" matches, and an
     * ItemRecordRookieBindingImpl is returned.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id not in the table comes back as 0 rather than throwing, and that is what the
        // check below tests.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only layouts of this mapper reach the tag checks. Other ids skip straight to return
        // null, and no exception is thrown for them.
        if(localizedLayoutId > 0) {
            // Read once and reused by every case below, so each comparison sees the same object.
            final Object tag = view.getTag();
            // A known layout whose root has no tag cannot be checked against its expected string,
            // so this fails at once with a RuntimeException instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No default case is needed: each value INTERNAL_LAYOUT_ID_LOOKUP can return has a
            // case, and each case either returns a binding or throws. Falling through past the
            // switch therefore never happens for a positive localizedLayoutId.
            switch(localizedLayoutId) {
                // The pattern shared by all cases: compare the tag with one literal, build the
                // binding on a match, or throw IllegalArgumentException that includes the tag
                // actually received.
                case  LAYOUT_HISCENARIOACTIVITYCOMMUNITYSHARE: {
                    // Calling equals on the literal, not on tag, means a tag of any type can be
                    // compared. A non-String tag simply fails the match and goes to the exception.
                    if("layout/hiscenario_activity_community_share_0".equals(tag)) {
                        return new HiscenarioActivityCommunityShareBindingImpl(component, view);
                    }
                    // The message joins the tag through string concatenation, which calls its
                    // toString, so an unexpected tag object is shown in the error rather than
                    // causing a second failure.
                    throw new IllegalArgumentException("The tag for hiscenario_activity_community_share is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOAUTHORSCENARIODETAIL: {
                    if("layout/hiscenario_author_scenario_detail_0".equals(tag)) {
                        return new HiscenarioAuthorScenarioDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_author_scenario_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOAUTHROTHEMEDETAIL: {
                    if("layout/hiscenario_authro_theme_detail_0".equals(tag)) {
                        return new HiscenarioAuthroThemeDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_authro_theme_detail is invalid. Received: " + tag);
                }
                // Tags only ever end in "_0". A root tagged with any other suffix for this layout
                // is rejected by the throw below.
                case  LAYOUT_HISCENARIODIALOGGENERALRECORD: {
                    if("layout/hiscenario_dialog_general_record_0".equals(tag)) {
                        return new HiscenarioDialogGeneralRecordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_dialog_general_record is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYAIGCCARDVIEW: {
                    if("layout/hiscenario_discovery_aigc_card_view_0".equals(tag)) {
                        return new HiscenarioDiscoveryAigcCardViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_aigc_card_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYALLSKILLSSECONDTABVIEW: {
                    if("layout/hiscenario_discovery_all_skills_second_tab_view_0".equals(tag)) {
                        return new HiscenarioDiscoveryAllSkillsSecondTabViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_all_skills_second_tab_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYCARDBANNER: {
                    if("layout/hiscenario_discovery_card_banner_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardBannerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_banner is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYCARDCOOLPLAY: {
                    if("layout/hiscenario_discovery_card_cool_play_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardCoolPlayBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_cool_play is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYCARDHALFPIC: {
                    if("layout/hiscenario_discovery_card_half_pic_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardHalfPicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_half_pic is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYCARDRECOMMENDED: {
                    if("layout/hiscenario_discovery_card_recommended_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardRecommendedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_recommended is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYCARDVIEW: {
                    if("layout/hiscenario_discovery_card_view_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_view is invalid. Received: " + tag);
                }
                // The big variant has its own tag and binding class. A view tagged
                // "layout/hiscenario_discovery_card_view_0" passed with this layout id fails here
                // even though the two names share a prefix, because equals needs the whole string.
                case  LAYOUT_HISCENARIODISCOVERYCARDVIEWBIG: {
                    if("layout/hiscenario_discovery_card_view_big_0".equals(tag)) {
                        return new HiscenarioDiscoveryCardViewBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_card_view_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYFULLPICLAYOUT: {
                    if("layout/hiscenario_discovery_full_pic_layout_0".equals(tag)) {
                        return new HiscenarioDiscoveryFullPicLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_full_pic_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYGOLDENREGIONITEM: {
                    if("layout/hiscenario_discovery_golden_region_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryGoldenRegionItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_golden_region_item is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYGOLDENREGIONLISTITEM: {
                    if("layout/hiscenario_discovery_golden_region_list_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryGoldenRegionListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_golden_region_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYLISTCARD: {
                    if("layout/hiscenario_discovery_list_card_0".equals(tag)) {
                        return new HiscenarioDiscoveryListCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_list_card is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYNOVICECARDITEM: {
                    if("layout/hiscenario_discovery_novice_card_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryNoviceCardItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_novice_card_item is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYPADRANKITEM: {
                    if("layout/hiscenario_discovery_pad_rank_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryPadRankItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_pad_rank_item is invalid. Received: " + tag);
                }
                // Same rule as the other big variants: the layout id and the tag must name the
                // same layout, or the IllegalArgumentException below is thrown.
                case  LAYOUT_HISCENARIODISCOVERYPADRANKITEMBIG: {
                    if("layout/hiscenario_discovery_pad_rank_item_big_0".equals(tag)) {
                        return new HiscenarioDiscoveryPadRankItemBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_pad_rank_item_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYPADRANKVIEW: {
                    if("layout/hiscenario_discovery_pad_rank_view_0".equals(tag)) {
                        return new HiscenarioDiscoveryPadRankViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_pad_rank_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYRANKITEM: {
                    if("layout/hiscenario_discovery_rank_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryRankItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_rank_item is invalid. Received: " + tag);
                }
                // Case order in the switch does not matter. This case, with value 50, sits among
                // the rank items and is still reached directly by its value.
                case  LAYOUT_HISCENARIODISCOVERYCUSTOMRANKITEM: {
                    if("layout/hiscenario_discovery_custom_rank_item_0".equals(tag)) {
                        return new HiscenarioDiscoveryCustomRankItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_custom_rank_item is invalid. Received: " + tag);
                }
                // Paired with the plain rank item above. Each has its own binding class, so a
                // caller must pass the layout id that the view was actually inflated from.
                case  LAYOUT_HISCENARIODISCOVERYRANKITEMBIG: {
                    if("layout/hiscenario_discovery_rank_item_big_0".equals(tag)) {
                        return new HiscenarioDiscoveryRankItemBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_rank_item_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYRANKVIEW: {
                    if("layout/hiscenario_discovery_rank_view_0".equals(tag)) {
                        return new HiscenarioDiscoveryRankViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_rank_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYSEARCHARTICLEITEM: {
                    if("layout/hiscenario_discovery_search_article_item_0".equals(tag)) {
                        return new HiscenarioDiscoverySearchArticleItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_search_article_item is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIODISCOVERYSKILLSCARDVIEW: {
                    if("layout/hiscenario_discovery_skills_card_view_0".equals(tag)) {
                        return new HiscenarioDiscoverySkillsCardViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_discovery_skills_card_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMINECARDAIGC: {
                    if("layout/hiscenario_mine_card_aigc_0".equals(tag)) {
                        return new HiscenarioMineCardAigcBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_aigc is invalid. Received: " + tag);
                }
                // The tag check here also guards against a view inflated from
                // hiscenario_mine_card_aigc being bound as the big form, or the reverse, since
                // each form expects only its own tag.
                case  LAYOUT_HISCENARIOMINECARDAIGCBIG: {
                    if("layout/hiscenario_mine_card_aigc_big_0".equals(tag)) {
                        return new HiscenarioMineCardAigcBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_aigc_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMINECARDAUTO: {
                    if("layout/hiscenario_mine_card_auto_0".equals(tag)) {
                        return new HiscenarioMineCardAutoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_auto is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMINECARDAUTOBIG: {
                    if("layout/hiscenario_mine_card_auto_big_0".equals(tag)) {
                        return new HiscenarioMineCardAutoBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_auto_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMINECARDMANUAL: {
                    if("layout/hiscenario_mine_card_manual_0".equals(tag)) {
                        return new HiscenarioMineCardManualBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_manual is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMINECARDMANUALBIG: {
                    if("layout/hiscenario_mine_card_manual_big_0".equals(tag)) {
                        return new HiscenarioMineCardManualBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_mine_card_manual_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHT: {
                    if("layout/hiscenario_musiclight_item_light_0".equals(tag)) {
                        return new HiscenarioMusiclightItemLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_musiclight_item_light is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUP: {
                    if("layout/hiscenario_musiclight_item_lightgroup_0".equals(tag)) {
                        return new HiscenarioMusiclightItemLightgroupBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_musiclight_item_lightgroup is invalid. Received: " + tag);
                }
                // Separate from the lightgroup case above. Only the exact "_big_0" tag builds
                // HiscenarioMusiclightItemLightgroupBigBindingImpl.
                case  LAYOUT_HISCENARIOMUSICLIGHTITEMLIGHTGROUPBIG: {
                    if("layout/hiscenario_musiclight_item_lightgroup_big_0".equals(tag)) {
                        return new HiscenarioMusiclightItemLightgroupBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_musiclight_item_lightgroup_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOMUSICLIGHTITEMMODE: {
                    if("layout/hiscenario_musiclight_item_mode_0".equals(tag)) {
                        return new HiscenarioMusiclightItemModeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_musiclight_item_mode is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOTHEMECARDVIEW: {
                    if("layout/hiscenario_theme_card_view_0".equals(tag)) {
                        return new HiscenarioThemeCardViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_theme_card_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOTHEMEDETAILRANKVIEW: {
                    if("layout/hiscenario_theme_detail_rank_view_0".equals(tag)) {
                        return new HiscenarioThemeDetailRankViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_theme_detail_rank_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOUGCRELEASECOMMUNITY: {
                    if("layout/hiscenario_ugc_release_community_0".equals(tag)) {
                        return new HiscenarioUgcReleaseCommunityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_ugc_release_community is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOUGCRELEASEMOMENT: {
                    if("layout/hiscenario_ugc_release_moment_0".equals(tag)) {
                        return new HiscenarioUgcReleaseMomentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_ugc_release_moment is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOUGCREVIEWMOMENT: {
                    if("layout/hiscenario_ugc_review_moment_0".equals(tag)) {
                        return new HiscenarioUgcReviewMomentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_ugc_review_moment is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOVACARDAIGC: {
                    if("layout/hiscenario_va_card_aigc_0".equals(tag)) {
                        return new HiscenarioVaCardAigcBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_va_card_aigc is invalid. Received: " + tag);
                }
                // As with the other big variants, passing the plain layout's id for this view, or
                // this id for a plain view, ends in the exception and not in a wrongly typed
                // binding.
                case  LAYOUT_HISCENARIOVACARDAIGCBIG: {
                    if("layout/hiscenario_va_card_aigc_big_0".equals(tag)) {
                        return new HiscenarioVaCardAigcBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_va_card_aigc_big is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOVACARDMANUAL: {
                    if("layout/hiscenario_va_card_manual_0".equals(tag)) {
                        return new HiscenarioVaCardManualBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_va_card_manual is invalid. Received: " + tag);
                }
                case  LAYOUT_HISCENARIOVACARDMANUALBIG: {
                    if("layout/hiscenario_va_card_manual_big_0".equals(tag)) {
                        return new HiscenarioVaCardManualBigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hiscenario_va_card_manual_big is invalid. Received: " + tag);
                }
                // Layouts without the hiscenario_ prefix follow the same tag rule: "layout/" plus
                // the resource name plus "_0".
                case  LAYOUT_ITEMDIALOGRECORDHEADER: {
                    if("layout/item_dialog_record_header_0".equals(tag)) {
                        return new ItemDialogRecordHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_dialog_record_header is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMDIALOGRECORDITEM: {
                    if("layout/item_dialog_record_item_0".equals(tag)) {
                        return new ItemDialogRecordItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_dialog_record_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMRECORDBOTTOM: {
                    if("layout/item_record_bottom_0".equals(tag)) {
                        return new ItemRecordBottomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_record_bottom is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMRECORDROOKIE: {
                    if("layout/item_record_rookie_0".equals(tag)) {
                        return new ItemRecordRookieBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_record_rookie is invalid. Received: " + tag);
                }
                // Last case, with value 49. Together with the case for 50, the switch covers every
                // value from 1 to 50.
                case  LAYOUT_ITEMRECORDVETERAN: {
                    if("layout/item_record_veteran_0".equals(tag)) {
                        return new ItemRecordVeteranBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_record_veteran is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the lookup gave 0, meaning the layout is not one of this mapper's.
        // Null here means "not handled", not an error.
        return null;
    }

    /**
     * Goes the other way from getDataBinder: turns a root tag string into its R.layout id using
     * InnerLayoutIdLookup. Example: "layout/item_record_rookie_0" gives
     * R.layout.item_record_rookie, which fed to getDataBinder with that view yields an
     * ItemRecordRookieBindingImpl. An unknown tag or a null tag gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checked first so a null tag returns 0 without touching InnerLayoutIdLookup. That nested
        // class is then only initialized once a real tag is looked up.
        if (tag == null) {
            return 0;
        }
        // HashMap.get returns null for a tag not in the table, such as one with a suffix other
        // than "_0" or a layout of another mapper.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check comes before unboxing. Returning tmpVal directly would throw
        // NullPointerException for an unknown tag instead of giving 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The array form of getDataBinder, for a layout whose content is a group of root views. None
     * of this mapper's layouts is bound through this form. After the same lookup and tag check as
     * the single-view form, it returns null in every case that does not throw.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
        int layoutId) {
        // A null or empty array returns null before views[0] is read, so that index is never out
        // of range.
        if(views == null || views.length == 0) {
            return null;
        }
        // Unknown layouts skip the tag check and fall through to null, as in the single-view form.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked. The other entries of the array are never read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                // A known layout whose first root lacks a tag throws here, the same way the
                // single-view form does.
                throw new RuntimeException("view must have a tag");
            }
        }
        // No switch follows the tag check, so even a known layout with a valid tag gets null from
        // this form and no binding is built.
        return null;
    }

    /**
     * Turns a binding property id into its name using InnerBrLookup, for example 24 gives "vm" and
     * 0 gives "_all". An id outside 0 to 24 returns null, because SparseArray.get returns null for
     * a missing key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The first call initializes InnerBrLookup and fills its table. Later calls only read it.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Holds the id-to-name table for binding properties. As a nested static class, it is
     * initialized, and its table filled, the first time its field is read, not when the outer
     * class loads.
     */
    public static class InnerBrLookup {
        /**
         * Sized for the 25 ids, 0 through 24, put below. Package-private so the outer class can
         * read it directly.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(25);

        static {
            // Id 0 is reserved for "_all". Property names start at 1.
            sKeys.put(0, "_all");
            sKeys.put(1, "actionDesc");
            sKeys.put(2, "cardInfo");
            sKeys.put(3, "data");
            sKeys.put(4, "duration");
            sKeys.put(5, "dynamicText");
            sKeys.put(6, "eventDesc");
            sKeys.put(7, "executeStatus");
            sKeys.put(8, "lastModifiedDate");
            sKeys.put(9, "mineCardLogo");
            sKeys.put(10, "mineCardTitle");
            sKeys.put(11, "mineCardToggle");
            sKeys.put(12, "mineCardType");
            sKeys.put(13, "mixedCard");
            sKeys.put(14, "name");
            sKeys.put(15, "newCard");
            sKeys.put(16, "playing");
            sKeys.put(17, "progress");
            sKeys.put(18, "record");
            sKeys.put(19, "selected");
            sKeys.put(20, "selectedBean");
            sKeys.put(21, "showFlag");
            sKeys.put(22, "textStatus");
            sKeys.put(23, "time");
            // The highest id, 24. Ids 0 to 24 are dense, with no gaps.
            sKeys.put(24, "vm");
        }

        /**
         * Private and empty: the class only holds the static table and is never meant to be
         * instantiated.
         */
        private InnerBrLookup() {}
    }

    /**
     * Maps each root tag string, "layout/<name>_0", to its R.layout id. It feeds getLayoutId and
     * mirrors INTERNAL_LAYOUT_ID_LOOKUP, which starts from the resource id instead. Both tables
     * and the switch in getDataBinder must list the same 50 layouts, or a tag could resolve to a
     * layout id that getDataBinder then treats as unknown.
     */
    public static class InnerLayoutIdLookup {
        /**
         * Keyed by the exact tag text. Lookups are case-sensitive and need the full "_0" suffix.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

        static {
            // Each key here is the same literal that the matching switch case in getDataBinder
            // compares against. Changing one without the other breaks the round trip from tag to
            // layout id to binding.
            sKeys.put("layout/hiscenario_activity_community_share_0", R.layout.hiscenario_activity_community_share);
            sKeys.put("layout/hiscenario_author_scenario_detail_0", R.layout.hiscenario_author_scenario_detail);
            sKeys.put("layout/hiscenario_authro_theme_detail_0", R.layout.hiscenario_authro_theme_detail);
            sKeys.put("layout/hiscenario_dialog_general_record_0", R.layout.hiscenario_dialog_general_record);
            sKeys.put("layout/hiscenario_discovery_aigc_card_view_0", R.layout.hiscenario_discovery_aigc_card_view);
            sKeys.put("layout/hiscenario_discovery_all_skills_second_tab_view_0", R.layout.hiscenario_discovery_all_skills_second_tab_view);
            sKeys.put("layout/hiscenario_discovery_card_banner_0", R.layout.hiscenario_discovery_card_banner);
            sKeys.put("layout/hiscenario_discovery_card_cool_play_0", R.layout.hiscenario_discovery_card_cool_play);
            sKeys.put("layout/hiscenario_discovery_card_half_pic_0", R.layout.hiscenario_discovery_card_half_pic);
            sKeys.put("layout/hiscenario_discovery_card_recommended_0", R.layout.hiscenario_discovery_card_recommended);
            sKeys.put("layout/hiscenario_discovery_card_view_0", R.layout.hiscenario_discovery_card_view);
            sKeys.put("layout/hiscenario_discovery_card_view_big_0", R.layout.hiscenario_discovery_card_view_big);
            sKeys.put("layout/hiscenario_discovery_full_pic_layout_0", R.layout.hiscenario_discovery_full_pic_layout);
            sKeys.put("layout/hiscenario_discovery_golden_region_item_0", R.layout.hiscenario_discovery_golden_region_item);
            sKeys.put("layout/hiscenario_discovery_golden_region_list_item_0", R.layout.hiscenario_discovery_golden_region_list_item);
            sKeys.put("layout/hiscenario_discovery_list_card_0", R.layout.hiscenario_discovery_list_card);
            sKeys.put("layout/hiscenario_discovery_novice_card_item_0", R.layout.hiscenario_discovery_novice_card_item);
            sKeys.put("layout/hiscenario_discovery_pad_rank_item_0", R.layout.hiscenario_discovery_pad_rank_item);
            sKeys.put("layout/hiscenario_discovery_pad_rank_item_big_0", R.layout.hiscenario_discovery_pad_rank_item_big);
            sKeys.put("layout/hiscenario_discovery_pad_rank_view_0", R.layout.hiscenario_discovery_pad_rank_view);
            sKeys.put("layout/hiscenario_discovery_rank_item_0", R.layout.hiscenario_discovery_rank_item);
            // Placed between the plain and big rank items, as in the other table. Entry order has
            // no effect on HashMap lookups.
            sKeys.put("layout/hiscenario_discovery_custom_rank_item_0", R.layout.hiscenario_discovery_custom_rank_item);
            sKeys.put("layout/hiscenario_discovery_rank_item_big_0", R.layout.hiscenario_discovery_rank_item_big);
            sKeys.put("layout/hiscenario_discovery_rank_view_0", R.layout.hiscenario_discovery_rank_view);
            sKeys.put("layout/hiscenario_discovery_search_article_item_0", R.layout.hiscenario_discovery_search_article_item);
            sKeys.put("layout/hiscenario_discovery_skills_card_view_0", R.layout.hiscenario_discovery_skills_card_view);
            sKeys.put("layout/hiscenario_mine_card_aigc_0", R.layout.hiscenario_mine_card_aigc);
            sKeys.put("layout/hiscenario_mine_card_aigc_big_0", R.layout.hiscenario_mine_card_aigc_big);
            sKeys.put("layout/hiscenario_mine_card_auto_0", R.layout.hiscenario_mine_card_auto);
            sKeys.put("layout/hiscenario_mine_card_auto_big_0", R.layout.hiscenario_mine_card_auto_big);
            sKeys.put("layout/hiscenario_mine_card_manual_0", R.layout.hiscenario_mine_card_manual);
            sKeys.put("layout/hiscenario_mine_card_manual_big_0", R.layout.hiscenario_mine_card_manual_big);
            sKeys.put("layout/hiscenario_musiclight_item_light_0", R.layout.hiscenario_musiclight_item_light);
            sKeys.put("layout/hiscenario_musiclight_item_lightgroup_0", R.layout.hiscenario_musiclight_item_lightgroup);
            sKeys.put("layout/hiscenario_musiclight_item_lightgroup_big_0", R.layout.hiscenario_musiclight_item_lightgroup_big);
            sKeys.put("layout/hiscenario_musiclight_item_mode_0", R.layout.hiscenario_musiclight_item_mode);
            sKeys.put("layout/hiscenario_theme_card_view_0", R.layout.hiscenario_theme_card_view);
            sKeys.put("layout/hiscenario_theme_detail_rank_view_0", R.layout.hiscenario_theme_detail_rank_view);
            sKeys.put("layout/hiscenario_ugc_release_community_0", R.layout.hiscenario_ugc_release_community);
            sKeys.put("layout/hiscenario_ugc_release_moment_0", R.layout.hiscenario_ugc_release_moment);
            sKeys.put("layout/hiscenario_ugc_review_moment_0", R.layout.hiscenario_ugc_review_moment);
            sKeys.put("layout/hiscenario_va_card_aigc_0", R.layout.hiscenario_va_card_aigc);
            sKeys.put("layout/hiscenario_va_card_aigc_big_0", R.layout.hiscenario_va_card_aigc_big);
            sKeys.put("layout/hiscenario_va_card_manual_0", R.layout.hiscenario_va_card_manual);
            sKeys.put("layout/hiscenario_va_card_manual_big_0", R.layout.hiscenario_va_card_manual_big);
            sKeys.put("layout/item_dialog_record_header_0", R.layout.item_dialog_record_header);
            sKeys.put("layout/item_dialog_record_item_0", R.layout.item_dialog_record_item);
            sKeys.put("layout/item_record_bottom_0", R.layout.item_record_bottom);
            sKeys.put("layout/item_record_rookie_0", R.layout.item_record_rookie);
            // Last entry. The map then holds the same 50 layouts as INTERNAL_LAYOUT_ID_LOOKUP.
            sKeys.put("layout/item_record_veteran_0", R.layout.item_record_veteran);
        }

        /**
         * Private and empty, like InnerBrLookup. Only the static map is used.
         */
        private InnerLayoutIdLookup() {}
    }
}
