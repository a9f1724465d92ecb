/*
 * Shows a bottom-sheet city picker with three parts: a grid of hot cities loaded by a network
 * inquiry, a search box whose results go into a second list, and a current-location row. While the
 * sheet is open, the chosen province, city, district and display name are kept in fields.
 * onDismiss then turns them into a LatLngBean, writes it into the dialog params through
 * fillLocationParams, and passes a GenericParams to whichever parent fragment or activity
 * implements ResultCallback2. UIHandler applies result messages: arg1 0 refreshes the recommended
 * grid and arg1 1 refreshes the searched list. A global-layout listener on the window watches the
 * soft keyboard to expand the sheet and swap lists, and onDestroyView removes it.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.adapter.RecommendCitiesAdapter;
import com.huawei.wisescenario.adapter.SearchedCitiesAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.CityEditorActionListener;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.params.citylocation.LatLngBean;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CityDialog extends RecyclerViewBottomSheetDialogFragment
    implements OnItemClickListener {
    /**
     * Number of parts a searched entry must split into, on the comma string resource, before
     * onItemClick takes district, city and province from the first three parts.
     */
    private static final int CITY_PREFIX_LEN = 4;
    /**
     * Grid column count for recommended cities at normal font size; one column fewer is used when
     * the font scale is large.
     */
    private static final int RECOMMEND_COLUMN = 4;
    public HwProgressBar progressBar;
    public RecommendCitiesAdapter recommendAdapter;
    public SearchedCitiesAdapter searchedAdapter;
    public HwRecyclerView searchedRecyclerView;
    public HwRecyclerView recommendRecyclerView;
    /**
     * Backs searchedAdapter, so replacing its contents and notifying the adapter changes what the
     * search list shows.
     */
    public ArrayList<String> searchedCities;
    /**
     * Raw recommended city names; UIHandler rebuilds recommendItems from them, and onItemClick
     * indexes into them by adapter position.
     */
    public ArrayList<String> recommendCities;
    /**
     * Items shown by recommendAdapter, each carrying a flag that marks the city matching
     * bubbleDescription.
     */
    public ArrayList<RecommendCitiesAdapter.RecommendCity> recommendItems;
    public LinearLayout switchLayout;
    public ResultCallback2 resultListener;
    public UIHandler uiHandler;
    public String searchQuery;
    /**
     * Sentinel meaning nothing was chosen; while it stays "unknown", onDismiss reports nothing, so
     * closing without a pick leaves the caller unchanged.
     */
    public String displayName = "unknown";
    public String district = "";
    public String province = "";
    public String city = "";
    public HwSearchView searchView;
    public LinearLayout emptyCityLayout;
    public ImageView backgroundView;
    /**
     * index and position are copied from dialogParams and passed back unchanged in the
     * GenericParams built by onDismiss.
     */
    public int index;
    public int position;
    public DialogParams dialogParams;
    /**
     * Trimmed description of the current bubble. It is compared with recommended names to mark the
     * selected one, and with the real-time location label to highlight the current-location row.
     */
    public String bubbleDescription;
    /**
     * Kept so onDestroyView can unregister the same listener instance from the window's view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Fragments need a public no-argument constructor for recreation; with it, dialogParams, index
     * and position keep their defaults.
     */
    public CityDialog() {}

    public CityDialog(String dialogName, DialogParams dialogParams) {
        this.dialogName = dialogName;
        this.index = dialogParams.getIndex();
        this.position = dialogParams.getPosition();
        this.dialogParams = dialogParams;
        // Expects getBubbleBean() and its description to be non-null; trimming lets the later
        // equality checks ignore surrounding spaces.
        this.bubbleDescription = dialogParams.getBubbleBean().getBubbleDescription().trim();
    }

    /**
     * Depth-first search that returns the first EditText found in child order, or null if the tree
     * has none. A view that is itself an EditText is returned directly.
     */
    public static EditText findEditText(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                EditText text = findEditText(vg.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        } else if (view instanceof EditText) {
            return (EditText) view;
        }
        return null;
    }

    /**
     * Sets all three location parts to the "current_location" marker and the display name to the
     * localized label, so onDismiss no longer sees "unknown" and reports this choice.
     */
    public void selectCurrentLocation() {
        FastLogger.info("Click Current City");
        district = "current_location";
        city = "current_location";
        province = "current_location";
        displayName = getString(R.string.hiscenario_real_time_location);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_city;
    }

    /**
     * Prefers the parent fragment as the result receiver and falls back to the host activity; if
     * neither implements ResultCallback2, resultListener stays null and onDismiss reports nothing.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment f = getParentFragment();
        if (f instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(f);
        } else if (getActivity() instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.cast(getActivity());
        }
    }

    @Override
    public final void onClick(View v) {
        // Cancel only dismisses, so any earlier choice still stands; the current-location row sets
        // its values first so the following dismiss reports them.
        int viewId = v.getId();
        if (viewId == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (viewId == R.id.layout_current_location) {
            selectCurrentLocation();
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Drops pending handler messages and unregisters the decor-view listener; that listener sits
     * on the activity window and would keep firing after this view is gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (keyboardListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports only when a receiver exists and a city was chosen.
        if (resultListener == null || Objects.equals(displayName, "unknown")) {
            return;
        }
        LatLngBean latLngBean;
        // When displayName equals the marker, district is sent as an empty string rather than the
        // marker.
        if (Objects.equals(displayName, "current_location")) {
            latLngBean = LatLngBean.builder().province("current_location").city("current_location")
                .district("").build();
        } else {
            latLngBean = LatLngBean.builder().city(city).province(province).district(district).build();
        }
        // Mutates dialogParams' params or action inputs in place before they are read into the
        // builder, so the result carries the new location.
        fillLocationParams(dialogParams, latLngBean);
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
            .index(index)
            .position(position)
            .childPosition(dialogParams.getChildPosition())
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput())
            .dialogName(dialogName);
        GenericParams genericParams = ParamsBuilderHelper.applyDialogParams(dialogParams, builder)
            .params(dialogParams.getParams())
            .showVal(displayName)
            .build();
        resultListener.onResult(genericParams);
    }

    /**
     * A searched entry made of four comma-separated parts "d,c,p,x" sets district and displayName
     * to d, city to c and province to p; x is ignored. Any other part count keeps earlier values,
     * and the dialog still closes. A recommended pick sets only the city name and clears province
     * and district.
     */
    @Override
    public final void onItemClick(BaseQuickAdapter ad, View view, int position) {
        if (ad instanceof SearchedCitiesAdapter) {
            String searchedCity = searchedCities.get(position);
            String[] splitStr = searchedCity.split(getString(R.string.hiscenario_cn_comma));
            if (splitStr.length == CITY_PREFIX_LEN) {
                district = splitStr[0];
                displayName = splitStr[0];
                city = splitStr[1];
                province = splitStr[2];
            }
            dismiss();
        } else if (ad instanceof RecommendCitiesAdapter) {
            String recommendCity = recommendCities.get(position);
            city = recommendCity;
            displayName = recommendCity;
            district = "";
            province = "";
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After 200 ms shows the recommended grid and hides the search list. The Handler is bound
        // to the main looper because onResume runs on the main thread.
        new Handler().postDelayed(() -> switchListVisibility(true), 200L);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Starts collapsed each time the dialog starts.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The handler needs the view lifecycle owner, so it can only be built once the view
        // exists.
        uiHandler = new UIHandler(this);
        FrameLayout myCurrentLocation = view.findViewById(R.id.layout_current_location);
        myCurrentLocation.setOnClickListener(this);
        // Under a large font scale the current-location row is fixed at 36dp high.
        if (ScenarioCommonUtil.isNormalInFontScaleBig(mAutoScreenColumn)) {
            myCurrentLocation.getLayoutParams().height = SizeUtils.dp2px(36.0f);
        }
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) FindBugs.cast(myCurrentLocation.getLayoutParams());
        lp1.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        lp1.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        switchLayout = view.findViewById(R.id.layout_switch);
        generalTitleView.setTitle(getString(R.string.hiscenario_select_city));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        searchView = view.findViewById(R.id.hw_search_view);
        View closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setContentDescription(getString(R.string.hiscenario_discovery_search_clean));
        LinearLayout.LayoutParams llpSearchView = (LinearLayout.LayoutParams) FindBugs.cast(searchView.getLayoutParams());
        llpSearchView.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        llpSearchView.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        recommendRecyclerView = view.findViewById(R.id.list_of_recommend_cites);
        LinearLayout.LayoutParams llpRecommendList = (LinearLayout.LayoutParams) FindBugs.cast(recommendRecyclerView.getLayoutParams());
        // The recommended grid's side margins are 4dp smaller than the card margin used by the
        // other rows.
        llpRecommendList.setMarginStart(mAutoScreenColumn.getCardLRMargin() - SizeUtils.dp2px(4.0f));
        llpRecommendList.setMarginEnd(mAutoScreenColumn.getCardLRMargin() - SizeUtils.dp2px(4.0f));
        searchedRecyclerView = view.findViewById(R.id.list_of_searched_cities);
        backgroundView = view.findViewById(R.id.select_city_view_background);
        // Tapping the dimmed overlay hides the keyboard and the overlay, clears search focus and
        // collapses the sheet; returning true consumes the touch.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyBoard(getView(), getActivity());
                backgroundView.setVisibility(View.GONE);
                searchView.clearFocus();
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        });
        emptyCityLayout = view.findViewById(R.id.select_empty_city);
        // set tb saved current city selected style.
        if (Objects.equals(bubbleDescription, getString(R.string.hiscenario_real_time_location))) {
            requireView().findViewById(R.id.layout_current_location)
                .setBackgroundResource(R.drawable.hiscenario_background_rectangle_selected);
        }
        progressBar = view.findViewById(R.id.progress_bar);
        getContext();
        EditText editText = findEditText(searchView);
        // Keyboard search actions and query text changes are both handled by listeners that
        // receive this dialog.
        editText.setOnEditorActionListener(new CityEditorActionListener(this, editText));
        searchView.setOnQueryTextListener(new CityQueryTextListener(this));
        searchedCities = new ArrayList<String>();
        recommendCities = new ArrayList<String>();
        recommendItems = new ArrayList<RecommendCitiesAdapter.RecommendCity>();
        recommendAdapter = new RecommendCitiesAdapter(recommendItems, mAutoScreenColumn);
        searchedAdapter = new SearchedCitiesAdapter(searchedCities);
        // 根据文字缩放比例计算每项宽度，常规字体下4列，大字体下3列
        int availableWidth = mFullWidth - SizeUtils.dp2px(24.0f)
            - recommendAdapter.autoScreenColumn.getCardLRMargin() * 2;
        recommendAdapter.cardWidth = availableWidth / RECOMMEND_COLUMN;
        if (ScenarioCommonUtil.isNormalInFontScaleL(recommendAdapter.autoScreenColumn)) {
            recommendAdapter.cardWidth = availableWidth / (RECOMMEND_COLUMN - 1);
        }
        recommendAdapter.setOnItemClickListener(this);
        searchedAdapter.setOnItemClickListener(this);
        recommendRecyclerView.enableOverScroll(false);
        recommendRecyclerView.enablePhysicalFling(false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        searchedRecyclerView.enableOverScroll(false);
        searchedRecyclerView.enablePhysicalFling(false);
        searchedRecyclerView.setAdapter(searchedAdapter);
        HideousGridLayoutManager layoutManager = new HideousGridLayoutManager(requireContext(),
            ScenarioCommonUtil.isNormalInFontScaleBig(mAutoScreenColumn) ? RECOMMEND_COLUMN - 1 : RECOMMEND_COLUMN);
        recommendRecyclerView.setLayoutManager(layoutManager);
        HideousLinearLayoutManager singleLayoutManager = new HideousLinearLayoutManager(requireContext());
        searchedRecyclerView.setLayoutManager(singleLayoutManager);
        CustomDividerItemDecoration customDivider = new CustomDividerItemDecoration(requireContext());
        searchedRecyclerView.addItemDecoration(customDivider);
        // Monitoring the status of the soft keyboard
        observeKeyboard();
        // The progress bar stays visible until UIHandler handles a message, which hides it
        // whatever the result.
        progressBar.setVisibility(View.VISIBLE);
        // Requests the hot-city list; InquiryResponseCallback gets this dialog to deliver the
        // outcome.
        InquiryReq req = InquiryReq.builder().intent("weather-hotcity-list")
            .slots(new ArrayList<>()).build();
        NetworkService.proxy().inquiryGenericResponse(req).enqueue(new InquiryResponseCallback(this));
        // 浮层模式下设置浮层圆角
        if (getActivity() instanceof VoiceBriefingDetailActivity
            && DensityUtils.activityInOverLayMode(getActivity())) {
            // Posted so heights are measured after layout. The content is clipped to round corners
            // at full height when expanded, otherwise at half height.
            mContentView.post(() -> {
                int rectHeight = getState() == BottomSheetBehavior.STATE_EXPANDED ?
                    mContentView.getHeight() : (mContentView.getHeight() / 2);
                ScreenUtils.getInstance().clipViewWithRoundCorner(mContentView, rectHeight);
            });
        }
    }

    /**
     * In overlay mode the clip height follows the slide. Offset -1 gives 0, offset 0 gives half
     * the height, and offset 1 gives the full height.
     */
    @Override
    public final void setSlideListener() {
        boolean isOverlay = getActivity() instanceof VoiceBriefingDetailActivity
            && DensityUtils.activityInOverLayMode(getActivity());
        behavior.addBottomSheetCallback(new BottomSheetTitleCallback(getContext(), generalTitleView) {

            @Override
            public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (isOverlay) {
                    ScreenUtils.getInstance().clipViewWithRoundCorner(mContentView,
                        (int) (mContentView.getHeight() * ((slideOffset + 1) / 2)));
                }
                super.onSlide(bottomSheet, slideOffset);
            }

            @Override
            public final void onStateChanged(@NonNull View bottomSheet, int newState) {
                // On collapse the keyboard is hidden, and the recommended grid comes back only if
                // the search query is empty, so typed results stay visible.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyBoardUtils.hideKeyBoard(getView(), getActivity());
                    if ((TextUtils.isEmpty(searchView.getQuery()))) {
                        switchListVisibility(true);
                    }
                }
                super.onStateChanged(bottomSheet, newState);
            }
        });
    }

    /**
     * true shows the recommended grid and switch row and hides the search list; false does the
     * reverse. Null checks let it run before the views are bound or after they are cleared, as the
     * delayed call in onResume may.
     */
    public final void switchListVisibility(boolean isRecommend) {
        if (isRecommend) {
            if (recommendAdapter != null) {
                recommendRecyclerView.setVisibility(View.VISIBLE);
            }
            if (searchedRecyclerView != null) {
                searchedRecyclerView.setVisibility(View.GONE);
            }
            if (switchLayout != null) {
                switchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (recommendAdapter != null) {
                recommendRecyclerView.setVisibility(View.GONE);
            }
            if (searchedRecyclerView != null) {
                searchedRecyclerView.setVisibility(View.VISIBLE);
            }
            if (switchLayout != null) {
                switchLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void observeKeyboard() {
        View decorView = requireActivity().getWindow().getDecorView();
        // Runs on every layout pass of the window. heightDifference is the root height minus the
        // visible frame's bottom; for example, 2340 - 1400 = 940, which is above 300px and is
        // taken as the keyboard being open.
        keyboardListener = () -> {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getRootView().getHeight();
            int heightDifference = screenHeight - r.bottom;
            // Keyboard is showing
            if (Math.abs(heightDifference) > 300 && KeyBoardUtils.keyBoardIsShow(AppContext.getContext())) {
                // An open keyboard expands the sheet and switches to the search list.
                if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                switchListVisibility(false);
            }
            // The empty-result view is hidden on every pass; UIHandler shows it again when a
            // non-empty query finds nothing.
            emptyCityLayout.setVisibility(View.GONE);

            // The dimming overlay appears only while the keyboard is up and no query is typed, and
            // the search list is then sized to the column height.
            if (heightDifference > 300 && TextUtils.isEmpty(searchQuery)) {
                backgroundView.setVisibility(View.VISIBLE);
                searchedRecyclerView.getLayoutParams().height = mAutoScreenColumn.getHeightInPx();
                backgroundView.setFocusable(true);
            } else {
                backgroundView.setVisibility(View.GONE);
                backgroundView.setFocusable(false);
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Has two modes. With the bubble's condition flag set, it writes province, city and district
     * objects holding defaultValue and modify "custom" into params, and JsonObject.add replaces
     * existing keys. Otherwise, in each action, the first input element holding any location key
     * causes the whole input list to be replaced by three objects keyed by province, city and
     * district.
     */
    public void fillLocationParams(DialogParams dialogParams, LatLngBean bean) {
        if (OptionalX.ofNullable(dialogParams).map(DialogParams::getBubbleBean)
            .map(BubbleBean::isConditionFlag).orElse(false)) {
            if (dialogParams.getParams() == null) {
                FastLogger.error("cannot set inner-actions of current params.");
                return;
            }
            JsonObject specParams = dialogParams.getParams();
            JsonObject provinceObj = new JsonObject();
            provinceObj.addProperty("defaultValue", bean.getProvince());
            provinceObj.addProperty("modify", "custom");
            JsonObject cityObj = new JsonObject();
            cityObj.addProperty("defaultValue", bean.getCity());
            cityObj.addProperty("modify", "custom");
            JsonObject districtObj = new JsonObject();
            districtObj.addProperty("defaultValue", bean.getDistrict());
            districtObj.addProperty("modify", "custom");
            specParams.add("province", provinceObj);
            specParams.add("city", cityObj);
            specParams.add("district", districtObj);
            return;
        }

        if (dialogParams.getActions() == null || dialogParams.getActions().isEmpty()) {
            FastLogger.error("cannot set inner-actions of current params.");
            return;
        }
        for (ScenarioAction action : dialogParams.getActions()) {
            List<JsonObject> input = action.getInput();
            for (JsonObject element : input) {
                // Actions whose inputs lack all three keys are left unchanged.
                if (!element.has("province") && !element.has("city") && !element.has("district")) {
                    continue;
                }
                input.clear();
                JsonObject provinceObj = new JsonObject();
                provinceObj.addProperty("province", bean.getProvince());
                provinceObj.addProperty("modify", "custom");
                JsonObject cityObj = new JsonObject();
                cityObj.addProperty("city", bean.getCity());
                cityObj.addProperty("modify", "custom");
                JsonObject districtObj = new JsonObject();
                districtObj.addProperty("district", bean.getDistrict());
                districtObj.addProperty("modify", "custom");
                input.add(provinceObj);
                input.add(cityObj);
                input.add(districtObj);
                // Required: the list was cleared and refilled during for-each iteration, so
                // continuing would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Holds the dialog weakly so queued messages do not keep a dismissed dialog alive; every
     * dialog access after the adapter refresh checks for null.
     */
    public static class UIHandler extends SafeHandlerEx {
        public final WeakReference<CityDialog> dialogRef;

        public UIHandler(CityDialog dialog) {
            super(dialog.getViewLifecycleOwner());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            CityDialog dialog = dialogRef.get();
            if (dialog != null && dialog.progressBar != null) {
                dialog.progressBar.setVisibility(View.INVISIBLE);
            }
            if (msg.arg1 == 0) {
                if (msg.obj instanceof RecommendCitiesAdapter) {
                    RecommendCitiesAdapter adapter = (RecommendCitiesAdapter) msg.obj;
                    adapter.notifyDataSetChanged();
                    if (dialog == null) {
                        return;
                    }
                    // show current trigger condi location tag.
                    String triggerConditionLocation = dialog.bubbleDescription;
                    dialog.recommendItems.clear();
                    for (String recommendCity : dialog.recommendCities) {
                        // Marks the recommended city equal to the saved bubble description as
                        // selected, and every other city as not selected.
                        if (recommendCity.equals(triggerConditionLocation)) {
                            dialog.recommendItems.add(
                                new RecommendCitiesAdapter.RecommendCity(triggerConditionLocation, true));
                        } else {
                            dialog.recommendItems.add(new RecommendCitiesAdapter.RecommendCity(recommendCity, false));
                        }
                    }
                }
            } else if (msg.arg1 == 1) {
                if (msg.obj instanceof SearchedCitiesAdapter) {
                    SearchedCitiesAdapter adapter = (SearchedCitiesAdapter) msg.obj;
                    adapter.notifyDataSetChanged();
                    if (dialog == null) {
                        return;
                    }
                    // Shows the empty-result view only when there are no results and a query was
                    // typed; an empty list with no query leaves it as it is.
                    if (adapter.getData().size() > 0) {
                        dialog.emptyCityLayout.setVisibility(View.GONE);
                    } else if (adapter.getData().size() <= 0 && !TextUtils.isEmpty(dialog.searchQuery)) {
                        dialog.emptyCityLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                FindBugs.nop();
            }
        }
    }
}
