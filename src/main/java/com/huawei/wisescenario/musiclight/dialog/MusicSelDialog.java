/*
 * Shows a bottom-sheet dialog in which the user picks one song from three lists: the song already
 * held in the dialog parameters, recommendations loaded when the dialog opens, and the results of
 * a keyword search. queryMusic sends an intent request over the network. Its callback posts the
 * JSON body to MusicHandler, which parses it into MusicBean items and fills either the recommended
 * list or, through fillSearchResults, the search list. Selection lives both in each bean's
 * selected flag and in the chosenMusic and searchSelectedMusic fields. Confirm writes the
 * applicable song into dialogParams and passes the result to the parent fragment's
 * AppSelectCallback. onViewCreated runs initViews before bindListeners and queryMusic, because
 * both of those need the views and adapters that initViews creates.
 */
package com.huawei.wisescenario.musiclight.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.MusicLightCommands;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.musiclight.adapter.MusicSelAdapter;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MusicSelDialog extends GenericUIBaseDialog {
    public static final Logger LOG = LoggerFactory.getLogger(MusicSelDialog.class);
    /**
     * Set only by the one-argument constructor. initViews reads it to preselect the current song,
     * and confirm changes it through fillSongParams.
     */
    public DialogParams dialogParams;
    public ScreenType screenType;
    /**
     * Assigned in onAttach only when the parent fragment implements AppSelectCallback; while it is
     * null, confirm just dismisses the dialog.
     */
    public AppSelectCallback parentListener;
    public MusicHandler handler;
    public HwRecyclerView recommendList;
    public HwRecyclerView chooseList;
    public LinearLayout recommendLayout;
    public LinearLayout chooseLayout;
    public ConstraintLayout noResultLayout;
    public HwSearchView searchView;
    public HwRecyclerView searchList;
    public FrameLayout bottomSheetContainer;
    /**
     * Behavior of the sheet container, looked up again on every setDialog call.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior4;
    /**
     * Kept so the next setDialog call can remove the previous callback before adding a new one, so
     * callbacks do not pile up each time the dialog restarts.
     */
    private BottomSheetBehavior.BottomSheetCallback expandCallback;
    public MusicSelAdapter recommendAdapter;
    public MusicSelAdapter chooseAdapter;
    public MusicSelAdapter searchAdapter;
    /**
     * Pick from the current-song or recommended lists; confirm uses it while the search list is
     * hidden.
     */
    public MusicBean chosenMusic;
    /**
     * Last item tapped in search results. It survives later searches, so fillSearchResults can
     * mark it again when the same id comes back.
     */
    public MusicBean searchSelectedMusic;

    public MusicSelDialog() {
    }

    public MusicSelDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        // The handler registers itself as an observer of this fragment's lifecycle in its own
        // constructor.
        handler = new MusicHandler(this);
    }

    /**
     * Sends both a row tap and a radio-button tap in each list to the same select method, so the
     * two gestures behave the same way.
     */
    public void bindListeners() {
        recommendAdapter.setOnItemClickListener(this::onRecommendItemClick);
        recommendAdapter.setOnItemChildClickListener(this::onRecommendChildClick);
        chooseAdapter.setOnItemClickListener(this::onChooseItemClick);
        chooseAdapter.setOnItemChildClickListener(this::onChooseChildClick);
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);
        searchAdapter.setOnItemChildClickListener(this::onSearchChildClick);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only submitting sends a network search; typing just switches which lists are
                // shown.
                applySearchText(query, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applySearchText(newText, false);
                // Hides the empty-result view while the user edits, until a new result set decides
                // it.
                noResultLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Inflates the music layout under the title and builds the three lists with their adapters. It
     * also sets the starting state of the confirm button from whether dialogParams already carries
     * a song.
     */
    public void initViews() {
        View root = getLayoutInflater().inflate(R.layout.hiscenario_dialog_general_music_main, null);
        addViewBelowTitleWithParams(root, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        screenType = new AutoScreenColumn(getContext()).getScreenType();
        titleView.setTitle(getString(R.string.hiscenario_search_choose_music));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        ViewGroup.LayoutParams musicLayoutParams = root.findViewById(R.id.linear_music).getLayoutParams();
        FindBugs.cast(musicLayoutParams);
        RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) musicLayoutParams;
        int ordinal = screenType.ordinal();
        if (ordinal == 1 || ordinal == 2) {
            musicParams.setMarginStart(CollectionUtils.dpToPx(12f));
            musicParams.setMarginEnd(CollectionUtils.dpToPx(12f));
        }

        chooseLayout = root.findViewById(R.id.linear_choose);
        List<MusicBean> chooseList = new ArrayList<>();
        // When the params parse to a song, it becomes the only item of the current-song list and
        // the starting chosenMusic, so confirm is enabled at once. Otherwise confirm stays
        // disabled and the current-song section keeps its layout default visibility.
        MusicBean musicBean = MusicLightCommands.parseMusicBean(dialogParams);
        if (musicBean != null) {
            chooseList.add(musicBean);
            chooseLayout.setVisibility(View.VISIBLE);
            chosenMusic = musicBean;
            titleView.setRightImageButtonEnabled(true);
        } else {
            titleView.setRightImageButtonEnabled(false);
        }
        chooseAdapter = new MusicSelAdapter(chooseList);
        // Registering the radio button sends taps on it to the child-click listener as well as to
        // the row listener.
        chooseAdapter.addChildClickViewIds(R.id.radioButton);
        // The field this.chooseList is the recycler view; the local chooseList above is only its
        // starting data list.
        this.chooseList = root.findViewById(R.id.rlv_choose);
        this.chooseList.enableOverScroll(false);
        this.chooseList.enablePhysicalFling(false);
        this.chooseList.setAdapter(chooseAdapter);
        this.chooseList.setLayoutManager(new LinearLayoutManager(getContext()));

        recommendLayout = root.findViewById(R.id.linear_recommend);
        recommendAdapter = new MusicSelAdapter(new ArrayList<>());
        recommendAdapter.addChildClickViewIds(R.id.radioButton);
        recommendList = root.findViewById(R.id.rlv_recommend);
        recommendList.enableOverScroll(true);
        recommendList.enablePhysicalFling(false);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendList.setOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
                // Not used
            }

            @Override
            public void onOverScrolled(float offY) {
                // Pulling the list down past its top gives a positive offset, which closes the
                // dialog.
                if (offY > 0f) {
                    dismiss();
                }
            }

            @Override
            public void onOverScrollEnd() {
                // Not used
            }
        });

        noResultLayout = root.findViewById(R.id.constrain_no_result);
        searchView = root.findViewById(R.id.search_view);
        searchAdapter = new MusicSelAdapter(new ArrayList<>());
        searchAdapter.addChildClickViewIds(R.id.radioButton);
        searchList = root.findViewById(R.id.rlv_search);
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchList.enableOverScroll(true);
        searchList.enablePhysicalFling(false);
        searchList.setOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
                // Not used
            }

            @Override
            public void onOverScrolled(float offY) {
                // Same pull-down-to-close rule as the recommended list.
                if (offY > 0f) {
                    dismiss();
                }
            }

            @Override
            public void onOverScrollEnd() {
                // Not used
            }
        });
        this.chooseList.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        recommendList.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        searchList.addItemDecoration(new CustomDividerItemDecoration(getContext()));

        // On normal screens the whole content also gets the card's side margins.
        if (mAutoScreenColumn.isScreenNormal()) {
            ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
            FindBugs.cast(rootLayoutParams);
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) rootLayoutParams;
            lparams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            lparams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
    }

    private void onRecommendItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        selectRecommended(position);
    }

    private void onRecommendChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the radio button was registered as a child-click view, so this id check filters for
        // it.
        if (view.getId() == R.id.radioButton) {
            selectRecommended(position);
        }
    }

    private void onChooseItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        selectDefaultChoice();
    }

    private void onChooseChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.radioButton) {
            selectDefaultChoice();
        }
    }

    private void onSearchItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        selectSearchResult(position);
    }

    private void onSearchChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.radioButton) {
            selectSearchResult(position);
        }
    }

    /**
     * Marks only the tapped recommended item, makes it chosenMusic and enables confirm. It then
     * clears the current-song item's mark, so at most one radio button shows as on across the two
     * lists. Example: tapping position 2 of 5 leaves items 0, 1, 3 and 4 unset, sets item 2, and
     * unsets the current-song item.
     */
    public final void selectRecommended(int position) {
        List<MusicBean> list = recommendAdapter.getData();
        selectItem(position, list);
        recommendAdapter.notifyDataSetChanged();
        chosenMusic = list.get(position);
        titleView.setRightImageButtonEnabled(true);

        list = chooseAdapter.getData();
        if (!CollectionUtils.isEmpty((Collection<?>) list)) {
            list.get(0).setSelected(false);
            chooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reverse of selectRecommended: marks the single current-song item and clears every
     * recommended mark. With an empty current-song list, chosenMusic keeps its old value, but the
     * recommended marks are still cleared.
     */
    public final void selectDefaultChoice() {
        List<MusicBean> list = chooseAdapter.getData();
        if (!CollectionUtils.isEmpty((Collection<?>) list)) {
            MusicBean bean = list.get(0);
            bean.setSelected(true);
            chooseAdapter.notifyDataSetChanged();
            chosenMusic = bean;
        }
        ListStream.of(recommendAdapter.getData()).forEach(
                bean -> bean.setSelected(false));
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Search picks are stored apart from chosenMusic, so clearing the search text restores the
     * earlier choice.
     */
    public final void selectSearchResult(int position) {
        List<MusicBean> list = searchAdapter.getData();
        selectItem(position, list);
        searchAdapter.notifyDataSetChanged();
        searchSelectedMusic = list.get(position);
        titleView.setRightImageButtonEnabled(true);
    }

    /**
     * Clears every flag, then sets the one at position; position must be inside the list or get
     * throws IndexOutOfBoundsException.
     */
    public final void selectItem(int position, List<MusicBean> itemList) {
        for (MusicBean musicBean : itemList) {
            musicBean.setSelected(false);
        }
        itemList.get(position).setSelected(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // Only a parent fragment is checked; a host activity that implements the callback is not
        // picked up.
        if (fragment instanceof AppSelectCallback) {
            parentListener = (AppSelectCallback) FindBugs.nonNullCast(fragment);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the base dialog's own list, since the inflated music layout takes its place.
        view.findViewById(R.id.content_recyclerView).setVisibility(View.GONE);
        initViews();
        bindListeners();
        // An empty keyword sends a request without slots, and the reply is treated as
        // recommendations.
        queryMusic("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // setDialog runs on every start, which is why it swaps out any earlier expand callback.
        setDialog();
    }

    /**
     * Shows the progress bar and builds a request holding the intent name. For a non-empty keyword
     * it adds one musicName slot; for example, "rain" gives slots
     * [{"name":"musicName","value":"rain"}]. Replies go through handler instead of touching views.
     * The message type comes from the keyword this call captured, so recommendation and search
     * replies land in their own lists.
     */
    public final void queryMusic(String keyword) {
        ((HwProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        NetworkService service = NetworkService.proxy();
        JsonObject requestObj = ResponseLogger.jsonObjectOf("intent", "huawei-music-list");
        if (!TextUtils.isEmpty(keyword)) {
            JsonObject slotsObj = new JsonObject();
            slotsObj.addProperty("name", "musicName");
            slotsObj.addProperty("value", keyword);
            JsonArray slotsArray = new JsonArray();
            slotsArray.add(slotsObj);
            requestObj.add("slots", slotsArray);
        }
        service.inquiryJsonObject(requestObj)
                .enqueue(new ResultCallback<JsonObject>() {
                    @Override
                    public void onResponse(Response<JsonObject> response) {
                        if (response.isOK()) {
                            LOG.info("QueryMusic success.");
                            Message msg = handler.obtainMessage();
                            msg.obj = response.getBody();
                            msg.what = TextUtils.isEmpty(keyword) ? MusicHandler.MSG_MUSIC_RECOMMENDED :
                                    MusicHandler.MSG_MUSIC_SEARCHED;
                            handler.sendMessage(msg);
                        } else {
                            LOG.error(ResponseLogger.newStringBuilder("QueryMusic not OK, responseCode = ")
                                    .append(response.getCode()).toString());
                            // A non-OK reply and a failure both produce the same error message,
                            // which shows a toast and hides the recommendations.
                            handler.sendEmptyMessage(MusicHandler.MSG_NETWORK_ERR);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        LOG.error("QueryMusic failed.");
                        handler.sendEmptyMessage(MusicHandler.MSG_NETWORK_ERR);
                    }
                });
    }

    /**
     * Empty text brings back the recommended and current-song sections, re-enables confirm if a
     * current song exists, and empties the search results. Non-empty text hides those sections and
     * disables confirm until a search result is picked. It queries only when isForceQuery is true.
     */
    public final void applySearchText(String keyword, boolean isForceQuery) {
        if (TextUtils.isEmpty(keyword)) {
            searchList.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty((Collection<?>) chooseAdapter.getData())) {
                chooseLayout.setVisibility(View.VISIBLE);
                titleView.setRightImageButtonEnabled(true);
            }
            // An empty list makes fillSearchResults show the no-result view; the text-change
            // listener hides it again straight after this call.
            fillSearchResults(new ArrayList<>());
        } else {
            searchList.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            if (!CollectionUtils.isEmpty((Collection<?>) chooseAdapter.getData())) {
                chooseLayout.setVisibility(View.GONE);
            }
            titleView.setRightImageButtonEnabled(false);
            if (isForceQuery) {
                queryMusic(keyword);
            }
        }
    }

    /**
     * Marks the earlier search pick again by id and re-enables confirm only if that id appears in
     * the new results. It then swaps the adapter's contents in place. An empty list shows the
     * no-result view.
     */
    public final void fillSearchResults(List<MusicBean> searchedList) {
        if (searchSelectedMusic != null) {
            for (MusicBean bean : searchedList) {
                if (Objects.equals(searchSelectedMusic.getId(), bean.getId())) {
                    bean.setSelected(true);
                    titleView.setRightImageButtonEnabled(true);
                }
            }
        }
        noResultLayout.setVisibility(searchedList.size() > 0 ? View.GONE : View.VISIBLE);
        searchAdapter.getData().clear();
        searchAdapter.getData().addAll(searchedList);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Cancel skips to the shared dismiss at the end; ids other than cancel and confirm log an
        // error and leave the dialog open.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            // Do nothing.
        } else if (view.getId() == R.id.hiscenario_ib_confirm) {
            if (parentListener == null) {
                dismiss();
                return;
            }
            // The search list's visibility decides which pick counts: while search text is shown
            // the search pick is used, otherwise chosenMusic.
            MusicBean selectedMusic = searchList.getVisibility() == View.VISIBLE ?
                    searchSelectedMusic :
                    chosenMusic;
            // fillSongParams has to write into dialogParams before getMusicName reads the name
            // back for the display value.
            MusicLightCommands.fillSongParams(dialogParams, selectedMusic);
            GenericParams genericParams =
                    ResponseLogger.applyCommonParams(dialogParams, GenericParams.builder())
                            .index(dialogParams.getIndex())
                            .position(dialogParams.getPosition())
                            .showVal(MusicLightCommands.getMusicName(dialogParams))
                            .params(dialogParams.getParams())
                            .input(dialogParams.getInput())
                            .flowParams(dialogParams.getFlowParams())
                            .build();
            parentListener.onParamsSelected(genericParams);
        } else {
            LOG.error("Unknown operation");
            return;
        }
        // Reached by both cancel and confirm, which resets the click flag before closing.
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    /**
     * Only for a BottomSheetDialog: sizes the sheet container to getHeight(), sets the peek height
     * to match, and expands it. Its callback pushes the sheet back to expanded whenever it settles
     * in a smaller state, so the sheet is only ever shown at full height. Other dialog types are
     * left untouched.
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                bottomSheetContainer =
                        dialog.getDelegate().findViewById(
                                com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetContainer != null) {
                    ViewGroup.LayoutParams layoutParams = bottomSheetContainer.getLayoutParams();
                    FindBugs.cast(layoutParams);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                    params.height = getHeight();
                    bottomSheetContainer.setLayoutParams(params);
                    bottomSheetBehavior4 = BottomSheetBehavior.from(bottomSheetContainer);
                    if (expandCallback != null) {
                        // Without this removal, each restart would add one more identical callback
                        // to the same behavior.
                        bottomSheetBehavior4.removeBottomSheetCallback(expandCallback);
                    }
                    expandCallback = new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            // Keep the sheet fully expanded when it collapses or half-expands
                            if (4 == newState || 6 == newState) {
                                bottomSheetBehavior4.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                            // Nothing
                        }
                    };
                    bottomSheetBehavior4.addBottomSheetCallback(expandCallback);
                    bottomSheetBehavior4.setPeekHeight(getHeight());
                    bottomSheetBehavior4.setState(BottomSheetBehavior.STATE_EXPANDED);
                    titleView.setDividerVisible(false);
                }
            }
        }
    }

    /**
     * Moves network replies onto the looper of the thread that built the dialog, and holds the
     * dialog only through a weak reference. The destroyed flag, set on ON_DESTROY, makes late
     * replies get dropped instead of updating views that are gone.
     */
    public static final class MusicHandler extends Handler implements LifecycleObserver {
        /**
         * Only the fact that the three codes differ matters; the switch below maps each one to its
         * handling.
         */
        private static final int MSG_NETWORK_ERR = 5000;
        private static final int MSG_MUSIC_RECOMMENDED = 1;
        private static final int MSG_MUSIC_SEARCHED = 2;
        public WeakReference<MusicSelDialog> dialogRef;
        public boolean destroyed;

        public MusicHandler(MusicSelDialog fragment) {
            dialogRef = new WeakReference<>(fragment);
            fragment.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onActivityDestroy() {
            this.destroyed = true;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            MusicSelDialog dialog = dialogRef.get();
            if (dialog == null || destroyed) {
                LOG.error("The Fragment Attached by current handler was missing.");
                return;
            }
            // Every message, errors included, hides the progress bar before being handled.
            setProgressVisible(dialog, false);

            Object body;
            switch (msg.what) {
                case MSG_MUSIC_RECOMMENDED:
                    dialog.recommendLayout.setVisibility(View.VISIBLE);
                    body = msg.obj;
                    FindBugs.cast(body);
                    List<MusicBean> musicList = parseMusicList((JsonObject) body);
                    // The adapter keeps its own list object, so its contents are cleared and
                    // refilled in place.
                    dialog.recommendAdapter.getData().clear();
                    dialog.recommendAdapter.getData().addAll(musicList);
                    dialog.recommendAdapter.notifyDataSetChanged();
                    break;
                case MSG_MUSIC_SEARCHED:
                    body = msg.obj;
                    FindBugs.cast(body);
                    dialog.fillSearchResults(parseMusicList((JsonObject) body));
                    break;
                case MSG_NETWORK_ERR:
                // Unknown codes get the same toast and hidden recommendations as a network error.
                default:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    dialog.recommendLayout.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Reads the "values" array. Each entry needs string "name" and "value" members, which
         * become the bean's name and id; if either is missing, getAsString throws. An optional
         * "keywords" array fills albums, artist and albumId from entries named subTitle, artist
         * and albumId, and other names are ignored. For example,
         * {"values":[{"name":"A","value":"7","keywords":[{"name":"artist","value":"B"}]}]} yields
         * one bean named A with id 7 and artist B. A null obj gives an empty list.
         */
        public final List<MusicBean> parseMusicList(JsonObject obj) {
            List<MusicBean> results = new ArrayList<>();
            ValueChain.ofNullable(obj).map((Function<JsonObject, JsonArray>) root -> root.getAsJsonArray("values"))
                    .ifPresent(array -> {
                for (JsonElement ele : array) {
                    JsonObject object = ele.getAsJsonObject();
                    String name = object.get("name").getAsString();
                    String value = object.get("value").getAsString();
                    MusicBean temp = new MusicBean();
                    temp.setName(name);
                    temp.setId(value);
                    results.add(temp);

                    // handle keywords
                    JsonArray keywords = object.getAsJsonArray("keywords");
                    if (keywords == null) {
                        // The bean was already added, so an entry without keywords keeps only its
                        // name and id.
                        continue;
                    }
                    for (JsonElement keyword : keywords) {
                        FindBugs.cast(keyword);
                        JsonObject jsonObject = (JsonObject) keyword;
                        String wordName = jsonObject.get("name").getAsString();
                        String wordValue = jsonObject.get("value").getAsString();
                        switch (wordName) {
                            case "subTitle":
                                temp.setAlbums(wordValue);
                                break;
                            case "artist":
                                temp.setArtist(wordValue);
                                break;
                            case "albumId":
                                temp.setAlbumId(wordValue);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            return results;
        }
    }

    /**
     * Needs the dialog's view to exist; handleMessage calls it only after checking the weak
     * reference and the destroyed flag.
     */
    public static void setProgressVisible(MusicSelDialog dialog, boolean visible) {
        ((HwProgressBar) dialog.getView().findViewById(R.id.progress_bar))
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
