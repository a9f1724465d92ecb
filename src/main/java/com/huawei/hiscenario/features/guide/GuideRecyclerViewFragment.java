/*
 * Shows a paged list of shop products for a search keyword and template, sorted by a two-tab bar.
 * The tabs are "composite" and "price", and the price tab toggles between ascending and descending
 * order. loadProducts builds a two-part query from the intent extras, the selected tab, sortType
 * and currentPage, then sends it with a fresh Message wrapped in GuideQueryCallback. The callback
 * stamps the message 1001 or 1002 and posts it to GuideFragmentHandler, which rebuilds displayList
 * and notifies the adapter. The tab listener, updateSortIcon and loadProducts share sortState,
 * sortType and currentPage. onCreateViewImpl must create the handler, tabs and adapter before its
 * first loadProducts call, because the callback, query and handler dereference them.
 */
package com.huawei.hiscenario.features.guide;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.GuideRefreshListener;
import com.huawei.hiscenario.base.fragment.BaseFragment;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.GuideListBean;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.service.bean.GuideNetWorkBean;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hiscenario.util.VmallJumpUtils;
import com.huawei.hiscenario.util.SearchImageSpan;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideRecyclerViewFragment extends BaseFragment implements GuideListAdapter.OnItemClickListener2 {
    /**
     * Neutral sortState: updateSortIcon maps it to the plain sort icon and "desc".
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * One-based page number, sent as both currentPage and pageNum. It is reset to 1 on every tab
     * selection and stepped back when a later page fails.
     */
    public int currentPage = 1;
    /**
     * The same page size goes into both the top-product and the keyword parts of the query.
     */
    public final int pageSize = 20;
    public GuideListAdapter adapter;
    public VmallJumpUtils helper;
    public GuideFragmentHandler handler;
    public HwRecyclerView recyclerView;
    public OverScrollLayout overScrollLayout;
    public HwSubTabWidget subTabWidget;
    public View loadMoreProgressBar;
    public String onlyTypeCategory;
    /**
     * Starts at 0; in this class only the price tab changes it, to 1 (ascending) or 2
     * (descending).
     */
    public int sortState = DEFAULT_VALUE;
    /**
     * Written only by updateSortIcon; loadProducts replaces it with "desc" while the composite tab
     * is selected.
     */
    public String sortType = "desc";
    public String searchKeyword = "";
    public String templateId = "";
    public String ecaId;
    /**
     * Backing list of the adapter, rebuilt on every usable reply as the top products followed by
     * the exact products.
     */
    public final ArrayList<GuideListBean> displayList = new ArrayList<>();
    /**
     * Holds only the latest reply's top products; it is cleared at the start of each usable reply.
     */
    public final ArrayList<GuideListBean> topProductList = new ArrayList<>();
    /**
     * Accumulates exact products across pages and is cleared only when a page-1 reply arrives.
     */
    public final ArrayList<GuideListBean> exactProductList = new ArrayList<>();
    public LinearLayout errorLayout;
    // 静态内部类Handler
    public static class GuideFragmentHandler extends SafeHandlerEx {
        /**
         * Weak, so a pending message does not keep the fragment alive; a message arriving after it
         * is collected is logged and dropped.
         */
        public final WeakReference<GuideRecyclerViewFragment> fragmentRef;
        public GuideFragmentHandler(GuideRecyclerViewFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            if (fragmentRef.get() == null) {
                FastLogger.warn("GuideRecyclerViewFragment is null");
                return;
            }
            GuideRecyclerViewFragment guideRecyclerViewFragment = fragmentRef.get();
            switch (msg.what) {
                // Reply message: obj is the parsed GuideNetWorkBean, or null when the body could
                // not be parsed.
                case 1001:
                    Object resultObj = msg.obj;
                    // The loading indicators are reset before the result is inspected, so
                    // pull-to-refresh and load-more come back on even for a null or empty reply.
                    guideRecyclerViewFragment.loadMoreProgressBar.setVisibility(View.GONE);
                    guideRecyclerViewFragment.overScrollLayout.refreshComplete();
                    guideRecyclerViewFragment.overScrollLayout.loadMoreComplete();
                    guideRecyclerViewFragment.overScrollLayout.setLoadMoreEnable(true);
                    guideRecyclerViewFragment.overScrollLayout.setRefreshEnable(true);
                    if (resultObj == null) {
                        FastLogger.info("queryVmall return bean is null");
                    } else {
                        guideRecyclerViewFragment.topProductList.clear();
                        // A page-1 reply starts a new result set, so earlier exact products are
                        // dropped; on later pages the new ones are appended to those kept.
                        if (guideRecyclerViewFragment.currentPage == 1) {
                            guideRecyclerViewFragment.exactProductList.clear();
                        }
                        GuideNetWorkBean guideBean = FindBugs.cast(resultObj);
                        // keywordProducts acts only as a gate: when it is null the lists and
                        // adapter are left as they were, even if top or exact products came back.
                        if (guideBean.getKeywordProducts() == null) {
                            FastLogger.info("keyword data is null");
                        } else {
                            List<GuideNetWorkBean.TopProductsBean> topProducts = guideBean.getTopProducts();
                            if (topProducts != null) {
                                for (int i = 0; i < topProducts.size(); i++) {
                                    GuideListBean guideListBean = new GuideListBean();
                                    // Every product is built as item type 0, whichever list it
                                    // comes from.
                                    guideListBean.setItemType(0);
                                    guideListBean.setPhotoPath(topProducts.get(i).getPhotoPath());
                                    guideListBean.setPhotoName(topProducts.get(i).getPhotoName());
                                    // An empty or null promotion text falls back to the SKU name,
                                    // so an item with promotion "" and SKU "8GB" shows "8GB".
                                    if (!TextUtils.isEmpty(topProducts.get(i).getPromotionInfo())) {
                                        guideListBean.setPromotionInfo(topProducts.get(i).getPromotionInfo());
                                    } else {
                                        guideListBean.setPromotionInfo(topProducts.get(i).getPrdSkuName());
                                    }
                                    guideListBean.setBriefName(topProducts.get(i).getDisPrdName());
                                    // The regular price and the promotional price are kept side by
                                    // side for the item to show.
                                    guideListBean.setPrice(topProducts.get(i).getPrice());
                                    guideListBean.setPriceAccurate(topProducts.get(i).getPromoPrice());
                                    guideListBean.setProductId(topProducts.get(i).getDisPrdId());
                                    guideRecyclerViewFragment.topProductList.add(guideListBean);
                                }
                            }
                            List<GuideNetWorkBean.TopProductsBean> exactProducts = guideBean.getExactProducts();
                            if (exactProducts != null) {
                                for (int i = 0; i < exactProducts.size(); i++) {
                                    GuideListBean guideListBean = new GuideListBean();
                                    guideListBean.setItemType(0);
                                    // Exact products are mapped with the same field rules as the
                                    // top products above.
                                    guideListBean.setPhotoPath(exactProducts.get(i).getPhotoPath());
                                    guideListBean.setPhotoName(exactProducts.get(i).getPhotoName());
                                    if (!TextUtils.isEmpty(exactProducts.get(i).getPromotionInfo())) {
                                        guideListBean.setPromotionInfo(exactProducts.get(i).getPromotionInfo());
                                    } else {
                                        guideListBean.setPromotionInfo(exactProducts.get(i).getPrdSkuName());
                                    }
                                    guideListBean.setBriefName(exactProducts.get(i).getDisPrdName());
                                    guideListBean.setPrice(exactProducts.get(i).getPrice());
                                    guideListBean.setPriceAccurate(exactProducts.get(i).getPromoPrice());
                                    guideListBean.setProductId(exactProducts.get(i).getDisPrdId());
                                    guideRecyclerViewFragment.exactProductList.add(guideListBean);
                                }
                            }
                            // Rebuilt in place, because the adapter holds this same list object.
                            guideRecyclerViewFragment.displayList.clear();
                            guideRecyclerViewFragment.displayList.addAll(guideRecyclerViewFragment.topProductList);
                            guideRecyclerViewFragment.displayList.addAll(guideRecyclerViewFragment.exactProductList);
                            // The error layout doubles as the empty view when neither list has
                            // items.
                            if (guideRecyclerViewFragment.displayList.size() == 0) {
                                guideRecyclerViewFragment.errorLayout.setVisibility(View.VISIBLE);
                            } else {
                                guideRecyclerViewFragment.errorLayout.setVisibility(View.GONE);
                            }
                            guideRecyclerViewFragment.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 1002:
                    guideRecyclerViewFragment.loadMoreProgressBar.setVisibility(View.GONE);
                    guideRecyclerViewFragment.overScrollLayout.refreshComplete();
                    guideRecyclerViewFragment.overScrollLayout.loadMoreComplete();
                    guideRecyclerViewFragment.overScrollLayout.setLoadMoreEnable(true);
                    guideRecyclerViewFragment.overScrollLayout.setRefreshEnable(true);
                    // The failed page never loaded, so it comes off the count; page 1 stays at 1.
                    // For example, a failure on page 3 leaves currentPage at 2.
                    if (guideRecyclerViewFragment.currentPage != 1) {
                        guideRecyclerViewFragment.currentPage--;
                    }
                    // Shown on every failure, even when items from earlier pages are still in the
                    // list.
                    guideRecyclerViewFragment.errorLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    FindBugs.nop();
                    break;
            }
        }
    }

    public final void loadProducts() {
        // One message per request; the callback fills in what and obj and sends it exactly once.
        Message msg = new Message();
        NetworkService networkService = NetworkService.proxy();
        JsonObject param = new JsonObject();
        FastLogger.info("GuideRecyclerViewFragment isProid is true");
        JsonObject topParams = new JsonObject();
        topParams.addProperty("templateId", templateId);
        topParams.addProperty("ecaId", ecaId);
        // The sort field is the tab position as text: "0" for composite, "1" for price.
        topParams.addProperty("sortField", subTabWidget.getSelectedSubTabPostion() + "");
        topParams.addProperty("sortType", sortType);
        // The composite tab always asks for "desc", overriding the price direction; after
        // ascending price, switching to composite still sends "desc".
        if (subTabWidget.getSelectedSubTabPostion() == 0) {
            topParams.addProperty("sortType", "desc");
        }
        topParams.addProperty("currentPage", currentPage);
        topParams.addProperty("pageSize", pageSize);
        // TextUtils.isEmpty also covers a null extra, which skips the code list entirely.
        if (!TextUtils.isEmpty(onlyTypeCategory) && onlyTypeCategory.contains("prodIds")) {
            JsonArray jsonArray = new JsonArray();
            String[] splitResult = onlyTypeCategory.split("prodIds");
            // split drops trailing empty strings, so text ending in "prodIds" yields one element
            // and lands here.
            if (splitResult.length < 2) {
                FastLogger.info("getProids string_length exception");
            } else {
                String proids = splitResult[1].trim();
                if (proids.length() < 2) {
                    FastLogger.info("getProids proids_length exception");
                } else {
                    // Drops the first and last character of the text after the first "prodIds", so
                    // "[A,B]" becomes "A,B" and the list gets "A" and "B". The length check above
                    // uses the trimmed text.
                    proids = proids.trim().substring(1, proids.length() - 1);
                    List<String> results = Arrays.asList(proids.split(","));
                    for (int count = 0; count < results.size(); count++) {
                        jsonArray.add(results.get(count));
                    }
                }
            }
            // Added whenever the category text mentions "prodIds", as an empty array if parsing
            // failed.
            topParams.add("hilinkCodeList", jsonArray);
        }
        param.add("topQueryParams", topParams);
        JsonObject keyParams = new JsonObject();
        keyParams.addProperty("keyword", searchKeyword);
        // Same value as currentPage above, under the keyword query's field name.
        keyParams.addProperty("pageNum", currentPage);
        keyParams.addProperty("pageSize", pageSize);
        // Search sort fields are sent with every keyword query, matching the selected tab.
        FastLogger.info("GuideRecyclerViewFragment isProid is false");
        keyParams.addProperty("searchSortField", subTabWidget.getSelectedSubTabPostion() + "");
        keyParams.addProperty("searchSortType", sortType);
        if (subTabWidget.getSelectedSubTabPostion() == 0) {
            keyParams.addProperty("searchSortType", "desc");
        }
        param.add("keywordQueryParams", keyParams);
        // Asynchronous; the result reaches the fragment only through GuideQueryCallback and the
        // handler.
        networkService.queryVmallProd(param).enqueue(
                new GuideQueryCallback(msg, this));
    }

    public final HwSubTabListener subTabListener = new HwSubTabListener() {
        @Override
        public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
        }

        @Override
        public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
            if (tab != null) {
                currentPage = 1;
                if (tab.getPosition() == 1) {
                    // Selecting or reselecting the price tab flips the order: state 0 or 2 becomes
                    // 1 (ascending), and 1 becomes 2 (descending).
                    sortState = sortState == 1 ? 2 : 1;
                    updateSortIcon();
                }
                // Any tab change restarts at page 1, so the handler's page-1 branch clears the old
                // exact products.
                loadProducts();
            }
        }

        @Override
        public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
            if (tab != null) {
                currentPage = 1;
                if (tab.getPosition() == 1) {
                    sortState = sortState == 1 ? 2 : 1;
                    updateSortIcon();
                }
                loadProducts();
            }
        }
    };

    public final void updateSortIcon() {
        String priceText = getString(R.string.hiscenario_price);
        SearchImageSpan imageSpan;
        // Maps sortState to an arrow icon and sortType: 1 gives up and "asc", 0 gives normal and
        // "desc", anything else gives down and "desc".
        switch (sortState) {
            case 1:
                imageSpan = new SearchImageSpan(requireContext(),
                        R.drawable.hiscenario_category_sequence_up);
                sortType = "asc";
                break;
            case 0:
                imageSpan = new SearchImageSpan(requireContext(),
                        R.drawable.hiscenario_category_sequence_normal);
                sortType = "desc";
                break;
            default:
                imageSpan = new SearchImageSpan(requireContext(),
                        R.drawable.hiscenario_category_sequence_down);
                sortType = "desc";
                break;
        }

        // The icon span covers the four placeholder characters appended after the price text
        SpannableString priceString;
        // For a price label "Price", the text becomes "Priceicon" and the icon covers positions 5
        // to 9.
        if (!TextUtils.isEmpty(priceText)) {
            priceString = new SpannableString(priceText + "icon");
            priceString.setSpan(imageSpan, priceText.length(), priceText.length() + 4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // An empty price string leaves the tab with null text and no icon.
            priceString = null;
        }
        // Index 1 is the price tab, so this must run after onCreateViewImpl has added both tabs.
        subTabWidget.getSubTabAt(1).setText(priceString);
    }

    @Nullable
    @Override
    public final View onCreateViewImpl(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base result is ignored; this fragment inflates and returns its own layout.
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.hiscenario_guide_recycler_fragment, null);
        // Created before any query, since GuideQueryCallback posts to this handler.
        handler = new GuideFragmentHandler(this);
        SafeIntent it = new SafeIntent(requireActivity().getIntent());
        // Extras can be absent; a missing keyword is then sent in the query as a JSON null.
        searchKeyword = it.getStringExtra("extra_vmall_search_key");
        onlyTypeCategory = it.getStringExtra("only_type_category");
        templateId = it.getStringExtra("templateId");
        ecaId = it.getStringExtra("ecaId");
        subTabWidget = view.findViewById(R.id.hiscenario_guide_navigator_layout);
        recyclerView = view.findViewById(R.id.recycler_guide_data);
        errorLayout = view.findViewById(R.id.ll_guide_fragment_error_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        // Turns off the list's own over-scroll and fling; refresh and load-more pulls are handled
        // through overScrollLayout.
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        helper = new VmallJumpUtils(requireContext());
        loadMoreProgressBar = view.findViewById(R.id.loadMoreProgressBar);

        overScrollLayout = view.findViewById(R.id.overScrollLayout);
        overScrollLayout.setHeaderViewId(new PullProgressView(requireActivity()));
        overScrollLayout.setFooterViewId(new View(requireActivity()));
        // A pull of one density-independent pixel already counts as a load trigger.
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1f));
        overScrollLayout.setOnRefreshListener(new GuideRefreshListener(this));

        // The order sets the tab positions the code relies on: 0 is composite and 1 is price.
        String[] tabNames = {getString(R.string.hiscenario_composite), getString(R.string.hiscenario_price)};
        for (String name : tabNames) {
            HwSubTab subTab = subTabWidget.newSubTab();
            if (subTab != null) {
                subTab.setText(name);
                subTab.setSubTabListener(subTabListener);
                // Tabs are added unselected; selection is set explicitly below.
                subTabWidget.addSubTab(subTab, false);
            }
        }

        subTabWidget.setSubTabScrollingOffsets(0, 0.0f);
        subTabWidget.setSubTabSelected(0);

        // The adapter gets displayList itself, so the handler's in-place edits plus
        // notifyDataSetChanged are enough to refresh it.
        adapter = new GuideListAdapter(displayList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Puts the neutral icon on the price tab and sets sortType to "desc" from sortState 0
        // before the first request.
        updateSortIcon();
        // The first load uses page 1 and the composite tab's settings.
        loadProducts();
        return view;
    }

    /**
     * The product query's answer goes to the fragment's handler in the prepared message: 1001
     * with the parsed products (null when the body could not be read), 1002 when the query failed.
     */
    public static final class GuideQueryCallback extends NetResultCallback<String> {
        /**
         * Prepared by loadProducts; this callback fills in what and obj before sending it.
         */
        public final Message message;
        public final GuideRecyclerViewFragment fragment;

        public GuideQueryCallback(Message message, GuideRecyclerViewFragment fragment) {
            this.message = message;
            this.fragment = fragment;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            // A non-OK HTTP response takes the same 1002 path as a transport failure.
            if (!response.isOK()) {
                onFailure(null);
                return;
            }
            GuideNetWorkBean bean = null;
            try {
                // A parse failure leaves bean null, but the reply is still sent as 1001, so the
                // handler only resets the loading indicators.
                bean = GsonUtils.fromJson(response.getBody(), GuideNetWorkBean.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse vmall products failed");
            }
            message.what = 1001;
            message.obj = bean;
            // Relies on onCreateViewImpl having set the fragment's handler before the request went
            // out.
            fragment.handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The throwable is not passed on; the handler only receives the 1002 code.
            message.what = 1002;
            fragment.handler.sendMessage(message);
        }
    }
}
