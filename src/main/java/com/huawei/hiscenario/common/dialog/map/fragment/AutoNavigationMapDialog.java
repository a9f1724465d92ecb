/*
 * A location picker shown as a bottom-sheet dialog over a map. onCreateImpl parses the dialog
 * params from the arguments into a result builder and a starting entity, then gets the shared map
 * manager. onViewCreatedImpl resolves the result listeners and then builds the map, search box,
 * POI list and anchored sheet, in that order. Nearby-POI results arrive over the LifeCycleBus and
 * refill the list, tapping an item moves the map and collapses the sheet, and confirm returns the
 * list's selection. Sheet state, search focus and keyboard visibility drive one another, and every
 * lifecycle event is forwarded to the map interface.
 */
package com.huawei.hiscenario.common.dialog.map.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.common.dialog.map.sdk.MapInterface;
import com.huawei.hiscenario.common.dialog.map.sdk.MapListItemEntity;
import com.huawei.hiscenario.common.dialog.map.sdk.MapManager;
import com.huawei.hms.maps.MapView;
import com.huawei.hiscenario.common.dialog.map.sdk.NearPoiResultEntity;
import com.huawei.hiscenario.common.dialog.map.view.FenceView;
import com.huawei.hiscenario.common.dialog.map.view.MapListView;
import com.huawei.wisescenario.dialog.map.view.MapSearchView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;


public class AutoNavigationMapDialog extends MapBottomSheetDialogFragment {
    /**
     * The sheet's resting state, used whenever search is reset.
     */
    private static final int DEFAULT_MAP_STATE = BottomSheetBehavior.STATE_COLLAPSED;

    public RelativeLayout mapContainer;

    public RelativeLayout locationLayout;

    public MapSearchView searchView;

    public MapView mapView;

    public MapListView mapListView;

    public FenceView fenceView;

    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public ImageView locationMaskView;

    public HwImageView locationButton;

    /**
     * Trimmed text of the latest query, read when the search key is pressed and when the keyboard
     * appears.
     */
    public String searchText;

    public MapResultBuilder resultBuilder;

    public MapListItemEntity selectedEntity;

    /**
     * Set in onViewCreatedImpl only when the parent fragment implements ResultCallback2; takes
     * priority over activityResultListener.
     */
    public ResultCallback2 parentResultListener;

    public ResultCallback2 activityResultListener;

    /**
     * Computed in initBottomSheet from the screen type; see the worked example there.
     */
    public int peekHeight;

    public MapInterface mapInterface;

    /**
     * Kept so that onDestroyView can remove exactly this listener from the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Needs mapInterface, which is set in onCreateImpl. The container height is the map area plus
     * 144dp for search: 9:16 of the width on a pad (width 1600 gives 900 plus 144dp), 3:4 on a
     * MateX, and otherwise square.
     */
    public final void initMapView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mapContainer = view.findViewById(R.id.map_container);
        mapView = view.findViewById(R.id.mapView);
        HwImageView pinView = view.findViewById(R.id.iv_pin);
        mapInterface.onMapViewCreated(savedInstanceState, mapView);
        if (mAutoScreenColumn.isScreenPad()) {
            ViewGroup.LayoutParams mapContainerParams = mapContainer.getLayoutParams();
            int mapHeight = mFullWidth * 9 / 16;
            int searchViewHeight = SizeUtils.dp2px(144f);
            mapContainerParams.height = mapHeight + searchViewHeight;
        } else if (mAutoScreenColumn.isScreenMateX()) {
            ViewGroup.LayoutParams mapContainerParams = mapContainer.getLayoutParams();
            int mapHeight = mFullWidth * 3 / 4;
            int searchViewHeight = SizeUtils.dp2px(144f);
            mapContainerParams.height = mapHeight + searchViewHeight;
        } else {
            ViewGroup.LayoutParams layoutParams = mapContainer.getLayoutParams();
            layoutParams.height = mFullWidth + SizeUtils.dp2px(144f);
        }

        // Subscriptions are keyed to this fragment, so the handlers below can use its views after
        // this method returns.
        LifeCycleBus.getInstance()
            .subscribe(this, "MSG_POI_NEAR_RESULT", this::onNearPoiResult);
        LifeCycleBus.getInstance().subscribe(this, "MSG_DLG_RIGHT_BTN_STATUS", isEnable -> {
            // The payload is expected to be a Boolean; enabling the confirm button also removes
            // its accessibility action.
            boolean enable = (Boolean) isEnable;
            if (enable) {
                AccessibilityAdapter.removeActionForAccessibility(titleView.getRightImageButton(),
                    getContext().getString(R.string.hiscenario_complete));
            }
            titleView.getRightImageButton().setEnabled(enable);
        });
        // Replays the pin animation every time the map's center point is updated.
        LifeCycleBus.getInstance().subscribe(this, "MSG_UPDATE_CENTER_POINT", obj -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hiscenario_map_pin);
            pinView.startAnimation(animation);
        });
    }

    /**
     * Performs the same reset as touching the location mask: collapse the sheet, hide the
     * keyboard, and clear and unfocus the query without submitting it.
     */
    public final void collapseSearch() {
        bottomSheetBehavior.setState(DEFAULT_MAP_STATE);
        KeyBoardUtils.hideKeyBoard(searchView, getActivity());
        searchView.searchView.setQuery("", false);
        searchView.searchView.clearFocus();
    }

    /**
     * Overridable; the fence subclass calls this and then shows its fence view.
     */
    public void onSheetCollapsed() {
        MapSheetAnimator.animate(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED, mapContainer);
        KeyBoardUtils.hideKeyBoard(getView(), getActivity());
        searchView.searchView.clearFocus();
    }

    public void onSheetExpanded() {
        MapSheetAnimator.animate(BottomSheetBehavior.STATE_EXPANDED, DEFAULT_MAP_STATE, mapContainer);
    }

    /**
     * The fence subclass overrides this to wire the seek bar instead of hiding it.
     */
    public void hideFence() {
        fenceView.setVisibility(View.GONE);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_auto_navigation_map;
    }

    public final void initBottomSheet(View rootView) {
        int fullHeight;
        // A one-element array lets the anonymous callback below update the last settled state.
        final int[] lastState = {BottomSheetBehavior.STATE_COLLAPSED};
        if (mAutoScreenColumn.getScreenType() != ScreenType.SCREEN_NORMAL) {
            // This mutates the shared width. Because initMapView has already run, the map
            // container used the unscaled width while peekHeight below uses the scaled one.
            // Integer order matters here: 1001 / 4 * 3 gives 750.
            mFullWidth = (mFullWidth / 4) * 3;
        }
        mapListView = rootView.findViewById(R.id.map_list_view);
        FrameLayout.LayoutParams mapListParams = FindBugs.cast(mapListView.getLayoutParams());
        mapListParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        mapListParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        mapListView.setOnMapItemClickListener(this::onMapItemSelected);
        fenceView = rootView.findViewById(R.id.fence_view);
        // Must come after fenceView is assigned, since the subclass override uses it.
        hideFence();
        mapListView.setOnListScrollListener(() -> KeyBoardUtils.hideKeyBoard(mapListView, getActivity()));
        fullHeight = mAutoScreenColumn.getHeightInPx();
        locationLayout = rootView.findViewById(R.id.location_layout);
        locationMaskView = rootView.findViewById(R.id.location_mask_view);
        // The mask covers the location controls while searching; touching it cancels the search
        // and consumes the event.
        locationMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                locationMaskView.setVisibility(View.GONE);
                bottomSheetBehavior.setState(DEFAULT_MAP_STATE);
                KeyBoardUtils.hideKeyBoard(searchView, getActivity());
                searchView.searchView.setQuery("", false);
                searchView.searchView.clearFocus();
                return true;
            }
        });
        FrameLayout frameLayout = rootView.findViewById(R.id.anchored_sheet);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        int dialogVerticalMargin = SizeUtils.dp2px(72f);
        // The sheet stops 72dp short of the full screen height.
        layoutParams.height = fullHeight - dialogVerticalMargin;
        bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        registerKeyboardListener();
        if (mAutoScreenColumn.isScreenPad()) {
            // For example, with fullHeight 2000 and a scaled width 1200 on a pad, the result is
            // 2000 - 675 - px(72dp). On normal screens the full width is subtracted and 64dp added
            // back.
            peekHeight = fullHeight - mFullWidth * 9 / 16 - SizeUtils.dp2px(72f);
        } else if (mAutoScreenColumn.isScreenMateX()) {
            peekHeight = fullHeight - mFullWidth * 3 / 4 - SizeUtils.dp2px(72f);
        } else {
            peekHeight = fullHeight - mFullWidth - SizeUtils.dp2px(72f) + SizeUtils.dp2px(64f);
        }
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetTitleCallback(getContext(), titleView) {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only settled moves between collapsed and expanded fire the hooks; transient
                // states are ignored.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (lastState[0] == BottomSheetBehavior.STATE_COLLAPSED) {
                            onSheetExpanded();
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if (lastState[0] == BottomSheetBehavior.STATE_EXPANDED) {
                            onSheetCollapsed();
                            locationLayout.setVisibility(View.VISIBLE);
                            locationMaskView.setVisibility(View.GONE);
                        }
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    default:
                        break;
                }
                // Intermediate states never overwrite lastState, so a sequence such as collapsed,
                // dragging, settling, expanded still counts as a collapsed-to-expanded change.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    lastState[0] = newState;
                }
            }
        });
    }

    /**
     * searchView is assigned before initBottomSheet registers the keyboard listener, which calls
     * setFocusable on it.
     */
    public final void initViews(View rootView) {
        locationButton = rootView.findViewById(R.id.iv_location);
        locationButton.setOnClickListener(view -> mapInterface.currentLocationClick());
        AccessibilityAdapter.setBtnWithActionForAccessibility(locationButton);
        AccessibilityAdapter.removeActionForAccessibility(locationButton, getString(R.string.hiscenario_my_location));
        initSearchView(rootView);
        initBottomSheet(rootView);
    }

    public final void initSearchView(View rootView) {
        searchView = rootView.findViewById(R.id.map_search_view);
        EditText searchEditText = rootView.findViewById(R.id.search_src_text);
        // Returns false so the default editor handling still runs; an empty query only shows a
        // toast.
        searchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(searchText)) {
                    ToastHelper.showToast(getContext().getString(R.string.hiscenario_search_no_text));
                } else {
                    KeyBoardUtils.hideKeyBoard(searchView, getActivity());
                }
            }
            return false;
        });
        LinearLayout.LayoutParams searchLayoutParams = FindBugs.cast(searchView.getLayoutParams());
        searchLayoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        searchLayoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        // A null query leaves the previous searchText in place.
        searchView.setOnQueryTextListener(query -> {
            if (query != null) {
                searchText = query.trim();
            }
        });
        // While the query has focus, the fence is disabled, the sheet collapses, and the location
        // controls are swapped for the mask. Losing focus restores the controls but leaves the
        // mask to the collapse callback or a touch.
        searchView.searchView.setOnQueryTextFocusChangeListener((focusView, hasFocus) -> {
            MapInterface mapManager = MapManager.getMapManager();
            mapManager.onMapSearchStateChanged(hasFocus);
            fenceView.setEnabled(!hasFocus);
            if (hasFocus) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                locationLayout.setVisibility(View.GONE);
                locationMaskView.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnCancelListener(new SearchCancelListener(this));
    }

    /**
     * Runs on every global layout. The keyboard counts as shown when the hidden strip exceeds one
     * fifth of the screen: with height 2000 and a visible bottom of 1200, the difference of 800 is
     * more than 400, so the sheet expands.
     */
    public final void onKeyboardShown(View decorView) {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = decorView.getRootView().getHeight() - rect.bottom;
        if (heightDiff > mAutoScreenColumn.getHeightInPx() / 5) {
            // The mask appears only when no query has been typed.
            if (TextUtils.isEmpty(searchText)) {
                locationMaskView.setVisibility(View.VISIBLE);
            }
            locationLayout.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            searchView.setFocusable(true);
        }
    }

    public final void registerKeyboardListener() {
        View decorView = requireActivity().getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        keyboardListener = () -> onKeyboardShown(decorView);
        viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Receives clicks from the title view's buttons; confirm hands the list's current selection to
     * returnSelectedEntity.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_confirm) {
            MapListItemEntity poiEntity = mapListView.getSelected();
            returnSelectedEntity(poiEntity);
        } else if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else {
            // ignore
            FindBugs.nop();
        }
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // On a parse failure the error is only logged, and resultBuilder and selectedEntity stay
        // unset.
        if (getArguments() != null) {
            try {
                DialogParams params =
                    GsonUtils.fromJson(getArguments().getString("arg_dialog_params"), DialogParams.class);
                resultBuilder = new MapResultBuilder(params);
                selectedEntity = resultBuilder.buildEntity();
            } catch (GsonUtilException e) {
                FastLogger.error("parse parse dialogParams error , int CustomTextBottomSheetDialogFragment.class");
            }
        }
        // The map manager is obtained and initialised whether or not arguments were present.
        mapInterface = MapManager.getMapManager();
        mapInterface.onMapInit(getContext());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // getActivity can be null once the fragment is detached, and then the listener is not
        // removed.
        if (keyboardListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        mapInterface.onMapDestroy();
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapInterface.onMapLowMemory();
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapInterface.onMapPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapInterface.onMapResume();
    }

    /**
     * Map state is saved into the same bundle as the fragment's own state.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapInterface.onMapSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        mapInterface.onMapStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mapInterface.onMapStop();
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both listeners are stored. returnSelectedEntity uses the parent one, else the activity one.
        if (getParentFragment() instanceof ResultCallback2) {
            parentResultListener = (ResultCallback2) getParentFragment();
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof ResultCallback2) {
            activityResultListener = (ResultCallback2) activity;
        }

        // initMapView must run before initViews, because initBottomSheet later rescales
        // mFullWidth.
        initMapView(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Handles MSG_POI_NEAR_RESULT. An empty list leaves the current list unchanged. Otherwise
     * items missing a name, address or point are dropped and the adapter data is replaced in
     * place. For non-search results, the current center item is inserted and the first entry is
     * marked selected.
     */
    public final void onNearPoiResult(Object obj) {
        NearPoiResultEntity entity = (NearPoiResultEntity) obj;
        List<MapListItemEntity> poiItemList = entity.getPoiItemLis();
        boolean fromSearch = entity.isFromSearch();
        MapListItemEntity currentCenterPointItem = entity.getCurrentCenterPointItem();
        if (!poiItemList.isEmpty()) {
            // keep only items with a name, an address and a point
            ArrayList<MapListItemEntity> validItems = new ArrayList<>();
            for (MapListItemEntity item : poiItemList) {
                if (MapListView.isNotEmpty(item.getName()) && MapListView.isNotEmpty(item.getAddress())
                    && item.getPoint() != null) {
                    validItems.add(item);
                }
            }
            FastLogger.info("notifyDataSetChanged poi size : {}", validItems.size());
            // The list selection index is reset to the first row on each refresh.
            mapListView.selectedIndex = 0;
            if (!fromSearch) {
                MapListView.insertEntity(currentCenterPointItem, validItems);
                validItems.get(0).setSelected(true);
            }
            mapListView.adapter.getData().clear();
            mapListView.adapter.getData().addAll(validItems);
            mapListView.adapter.notifyDataSetChanged();
            mapListView.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Selecting any list item enables the confirm button and collapses the sheet so the map is
     * visible.
     */
    public void onMapItemSelected(int position, MapListItemEntity selectedPoiEntity) {
        titleView.getRightImageButton().setEnabled(true);
        AccessibilityAdapter.removeActionForAccessibility(titleView.getRightImageButton(),
            getContext().getString(R.string.hiscenario_complete));
        mapInterface.mapListItemClick(selectedPoiEntity);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Only NORMAL entries are returned, and other types are ignored. The picked item's name is
     * stored as the address. With a parent listener the dialog is dismissed after the result is
     * sent; with only an activity listener it stays open.
     */
    public void returnSelectedEntity(MapListItemEntity selectedEntity) {
        if (selectedEntity.getType() == MapListItemEntity.Type.NORMAL) {
            this.selectedEntity.setPoint(selectedEntity.getPoint());
            this.selectedEntity.setType(MapListItemEntity.Type.NORMAL);
            this.selectedEntity.setAddress(selectedEntity.getName());
            GenericParams params = resultBuilder.buildParams(this.selectedEntity);
            if (parentResultListener != null) {
                parentResultListener.onResult(params);
                dismiss();
            } else if (activityResultListener != null) {
                activityResultListener.onResult(params);
            }
        }
    }
}
