/*
 * A bottom-sheet dialog that lets the user pick a song and passes the choice back to its parent
 * fragment. It shows three lists: the song already held in dialogParams (the choose list),
 * recommendations fetched with an empty query, and search results fetched as the user types.
 * Network replies arrive in a callback and are posted to MusicHandler, which updates the lists
 * only while the dialog is alive: code 1 fills recommendations, code 2 fills search results, and
 * any other code reports a network problem. The confirm button writes selectedSearchMusic or
 * selectedMusic, whichever matches the visible list, into dialogParams before calling back.
 */
package com.huawei.hiscenario.features.musiclight.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.wisescenario.musiclight.adapter.MusicSelAdapter;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.MusicLightCommands;
import com.huawei.hiscenario.MusicRecommendOverScrollListener;
import com.huawei.hiscenario.MusicSearchOverScrollListener;
import com.huawei.hiscenario.MusicSearchQueryListener;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MusicSelDialog extends GenericUIBaseDialog {
    public static final int defaultValue = 0;
    public MusicSelAdapter chooseAdapter;
    public MusicSelAdapter recommendAdapter;
    public MusicSelAdapter searchAdapter;
    public LinearLayout chooseLayout;
    public LinearLayout recommendLayout;
    public HwRecyclerView chooseRecyclerView;
    public HwRecyclerView recommendRecyclerView;
    public HwRecyclerView searchRecyclerView;
    public ConstraintLayout noResultLayout;
    public HwSearchView searchView;
    public DialogParams dialogParams;
    /**
     * Holds the choice from either the choose list or the recommend list, whichever was tapped
     * last; search picks are kept apart in selectedSearchMusic, so clearing the search text does
     * not lose this choice.
     */
    public MusicBean selectedMusic;
    public MusicBean selectedSearchMusic;
    public ScreenType screenType;
    public ResultCallback2 resultCallback;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private BottomSheetTitleCallback titleCallback;
    public FrameLayout bottomSheetLayout;
    /**
     * Only the DialogParams constructor creates this handler. queryMusic posts every reply to it,
     * so a dialog made with the no-argument constructor must not query.
     */
    public MusicHandler handler;

    public MusicSelDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        // The handler registers itself on this dialog's lifecycle so it can stop handling replies
        // once the dialog is destroyed.
        this.handler = new MusicHandler(this);
    }

    public MusicSelDialog() {}

    // Switches between the recommend list and the search result list depending on the search text
    public static void onSearchTextChanged(MusicSelDialog dialog, String text, boolean needQuery) {
        // Empty text returns to recommend mode. The choose section and the confirm button come
        // back only when a stored song exists, and search results are cleared so stale hits are
        // not shown when the user types again.
        if (TextUtils.isEmpty(text)) {
            dialog.searchRecyclerView.setVisibility(View.GONE);
            dialog.recommendLayout.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(dialog.chooseAdapter.getData())) {
                dialog.chooseLayout.setVisibility(View.VISIBLE);
                dialog.titleView.setRightImageButtonEnabled(true);
            }
            dialog.showSearchResults(new ArrayList<>());
        } else {
            // In search mode confirm starts disabled. It is enabled again by a search tap, or by
            // showSearchResults when the earlier search pick reappears in new results.
            dialog.searchRecyclerView.setVisibility(View.VISIBLE);
            dialog.recommendLayout.setVisibility(View.GONE);
            if (!CollectionUtils.isEmpty(dialog.chooseAdapter.getData())) {
                dialog.chooseLayout.setVisibility(View.GONE);
            }
            dialog.titleView.setRightImageButtonEnabled(false);
            if (needQuery) {
                dialog.queryMusic(text);
            }
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ResultCallback2) {
            this.resultCallback = FindBugs.nonNullCast(parentFragment);
        }
    }

    @Override
    public final void onClick(View view) {
        // The cancel and confirm paths both reset the BubbleTextView click flag before dismissing.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            BubbleTextView.setClickFlag(false);
            dismiss();
        } else if (view.getId() == R.id.hiscenario_ib_confirm) {
            if (resultCallback == null) {
                dismiss();
                return;
            }
            // The visibility of the search list decides which pick is used: it is visible only
            // while the search box holds text, so the search pick applies then and the choose or
            // recommend pick applies otherwise.
            if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                MusicLightCommands.fillSongParams(dialogParams, selectedSearchMusic);
            } else {
                MusicLightCommands.fillSongParams(dialogParams, selectedMusic);
            }
            // Built after fillSongParams because showVal and params are read back from dialogParams,
            // which fillSongParams has just updated.
            GenericParams genericParams = ParamsBuilderHelper.applyBase(dialogParams, GenericParams.builder())
                .index(dialogParams.getIndex())
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .showVal(MusicLightCommands.getMusicName(dialogParams))
                .params(dialogParams.getParams())
                .input(dialogParams.getInput())
                .flowParams(dialogParams.getFlowParams())
                .build();
            resultCallback.onResult(genericParams);
            BubbleTextView.setClickFlag(false);
            dismiss();
        } else {
            FastLogger.error("Unknown operation");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        setDialog();
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Hides the base dialog's own list and puts the music layout in its place.
        view.findViewById(R.id.content_recyclerView).setVisibility(View.GONE);
        View musicSelView = getLayoutInflater().inflate(R.layout.hiscenario_dialog_general_music_main, null);
        setContentView(musicSelView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        screenType = new AutoScreenColumn(getContext()).getScreenType();
        titleView.setTitle(getString(R.string.hiscenario_search_choose_music));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        RelativeLayout.LayoutParams layoutParams = FindBugs.cast(musicSelView.findViewById(R.id.linear_music).getLayoutParams());
        // On foldable and tablet screens the list container gets 12dp start and end margins; other
        // screen types keep the layout's margins.
        switch (screenType) {
            case SCREEN_MATE_X:
            case SCREEN_PAD:
                layoutParams.setMarginStart(SizeUtils.dp2px(12.0F));
                layoutParams.setMarginEnd(SizeUtils.dp2px(12.0F));
                break;
            default:
                break;
        }
        chooseLayout = musicSelView.findViewById(R.id.linear_choose);
        List<MusicBean> chooseData = new ArrayList<>();
        // A non-null bean means dialogParams already hold a song. It becomes the only item in the
        // choose list and the current selection, so confirm starts enabled.
        MusicBean chooseBean = MusicLightCommands.parseMusicBean(dialogParams);
        if (chooseBean != null) {
            chooseData.add(chooseBean);
            chooseLayout.setVisibility(View.VISIBLE);
            selectedMusic = chooseBean;
            titleView.setRightImageButtonEnabled(true);
        } else {
            titleView.setRightImageButtonEnabled(false);
        }
        chooseAdapter = new MusicSelAdapter(chooseData);
        chooseAdapter.addChildClickViewIds(R.id.radioButton);
        chooseRecyclerView = musicSelView.findViewById(R.id.rlv_choose);
        // The choose list has at most one item, so it gets no over-scroll; the recommend and
        // search lists enable it and pass this dialog to their over-scroll listeners.
        chooseRecyclerView.enableOverScroll(false);
        chooseRecyclerView.enablePhysicalFling (false);
        chooseRecyclerView.setAdapter(chooseAdapter);
        chooseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendLayout = musicSelView.findViewById(R.id.linear_recommend);
        recommendAdapter = new MusicSelAdapter(new ArrayList<>());
        recommendAdapter.addChildClickViewIds(R.id.radioButton);
        recommendRecyclerView = musicSelView.findViewById(R.id.rlv_recommend);
        recommendRecyclerView.enableOverScroll(true);
        recommendRecyclerView.enablePhysicalFling (false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendRecyclerView.setOverScrollListener(new MusicRecommendOverScrollListener(this));
        noResultLayout = musicSelView.findViewById(R.id.constrain_no_result);
        searchView = musicSelView.findViewById(R.id.search_view);
        searchAdapter = new MusicSelAdapter(new ArrayList<>());
        searchAdapter.addChildClickViewIds(R.id.radioButton);
        searchRecyclerView = musicSelView.findViewById(R.id.rlv_search);
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchRecyclerView.enableOverScroll(true);
        searchRecyclerView.enablePhysicalFling (false);
        searchRecyclerView.setOverScrollListener(new MusicSearchOverScrollListener(this));
        chooseRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        recommendRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        searchRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        // On normal screens the card side margins are applied to the whole music view.
        if (mAutoScreenColumn.isScreenNormal()) {
            RelativeLayout.LayoutParams marginLayout = FindBugs.cast(musicSelView.getLayoutParams());
            marginLayout.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            marginLayout.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
        bindListeners();
        // The empty query fetches recommendations, and its reply comes back as message 1.
        queryMusic("");
    }

    /**
     * Applies only when the dialog is a BottomSheetDialog. It sizes the sheet to getHeight(), uses
     * that same value as the peek height and expands it, so the sheet opens at full size.
     */
    public final void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            if (bottomSheetDialog == null) {
                return;
            }
            bottomSheetDialog.setCancelable(true);
            bottomSheetLayout = bottomSheetDialog.getDelegate()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (null != bottomSheetLayout) {
                CoordinatorLayout.LayoutParams params = FindBugs.cast(bottomSheetLayout.getLayoutParams());
                params.height = getHeight();
                bottomSheetLayout.setLayoutParams(params);
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                // onStart can run more than once, so the earlier callback is removed first;
                // otherwise each restart would add one more listener.
                if (titleCallback != null) {
                    bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                }
                titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView) {
                    @Override
                    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Keep the sheet fully expanded instead of collapsing or half expanding
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                };
                bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                bottomSheetBehavior.setPeekHeight(getHeight());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                titleView.setStateIndicatorStyle(false);
            }
        }
    }

    /**
     * Selects the stored song and clears every recommend selection. With an empty choose list it
     * still clears recommendations but leaves selectedMusic as it was and does not touch the
     * confirm button.
     */
    public final void selectDefaultChoose() {
        List<MusicBean> data = chooseAdapter.getData();
        if (!CollectionUtils.isEmpty(data)) {
            MusicBean bean = data.get(0);
            bean.setSelected(true);
            chooseAdapter.notifyDataSetChanged();
            selectedMusic = bean;
        }
        StreamX.stream(recommendAdapter.getData())
            .forEach(bean -> bean.setSelected(false));
        recommendAdapter.notifyDataSetChanged();
    }

    public final void bindListeners() {
        recommendAdapter.setOnItemClickListener(this::onRecommendItemClick);
        recommendAdapter.setOnItemChildClickListener(this::onRecommendChildClick);
        // The choose list has a single item, so a tap on the row or on its radio button ignores
        // position and calls selectDefaultChoose.
        chooseAdapter.setOnItemClickListener((adapter, view, position) -> selectDefaultChoose());
        chooseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.radioButton) {
                selectDefaultChoose();
            }
        });
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);
        searchAdapter.setOnItemChildClickListener(this::onSearchChildClick);
        searchView.setOnQueryTextListener(new MusicSearchQueryListener(this));
    }

    /**
     * Keeps one selection across recommend and choose. Every recommend item is cleared, the tapped
     * one is set, and the stored song is unselected. For example, tapping position 2 while
     * position 0 was selected leaves only item 2 marked and selectedMusic pointing at it.
     */
    public final void onRecommendItemClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        List<MusicBean> data = recommendAdapter.getData();
        for (MusicBean bean : data) {
            bean.setSelected(false);
        }
        data.get(position).setSelected(true);
        recommendAdapter.notifyDataSetChanged();
        selectedMusic = data.get(position);
        titleView.setRightImageButtonEnabled(true);
        List<MusicBean> chooseData = chooseAdapter.getData();
        if (!CollectionUtils.isEmpty(chooseData)) {
            chooseData.get(0).setSelected(false);
            chooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as a row tap, but only when the tapped child is the radio button; other child
     * views are ignored.
     */
    public final void onRecommendChildClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        if (v.getId() == R.id.radioButton) {
            List<MusicBean> data = recommendAdapter.getData();
            for (MusicBean bean : data) {
                bean.setSelected(false);
            }
            data.get(position).setSelected(true);
            recommendAdapter.notifyDataSetChanged();
            selectedMusic = data.get(position);
            titleView.setRightImageButtonEnabled(true);
            List<MusicBean> chooseData = chooseAdapter.getData();
            if (!CollectionUtils.isEmpty(chooseData)) {
                chooseData.get(0).setSelected(false);
                chooseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Single selection within search results only; the choose and recommend lists are left alone,
     * so their pick is still there when the search text is cleared.
     */
    public final void onSearchItemClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        List<MusicBean> data = searchAdapter.getData();
        for (MusicBean bean : data) {
            bean.setSelected(false);
        }
        data.get(position).setSelected(true);
        searchAdapter.notifyDataSetChanged();
        selectedSearchMusic = data.get(position);
        titleView.setRightImageButtonEnabled(true);
    }

    /**
     * Acts only on the radio button child and then follows the row-tap steps.
     */
    public final void onSearchChildClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        if (v.getId() == R.id.radioButton) {
            List<MusicBean> data = searchAdapter.getData();
            for (MusicBean bean : data) {
                bean.setSelected(false);
            }
            data.get(position).setSelected(true);
            searchAdapter.notifyDataSetChanged();
            selectedSearchMusic = data.get(position);
            titleView.setRightImageButtonEnabled(true);
        }
    }

    /**
     * Requires the fragment view to exist, since the progress bar is looked up from getView(). The
     * bar is hidden again when the handler receives any reply.
     */
    public final void queryMusic(String query) {
        HwProgressBar pb = getView().findViewById(R.id.progress_bar);
        pb.setVisibility(View.VISIBLE);
        NetworkService service = NetworkService.proxy();
        JsonObject request = JsonBuilder.create("intent", "huawei-music-list");
        // The musicName slot is added only for a non-empty query. For example, "rain" gives a
        // slots array with one object whose name is musicName and whose value is rain; an empty
        // query sends only the intent, which returns the recommend list.
        if (!TextUtils.isEmpty(query)) {
            JsonObject slot = new JsonObject();
            slot.addProperty("name", "musicName");
            slot.addProperty("value", query);
            JsonArray slots = new JsonArray();
            slots.add(slot);
            request.add("slots", slots);
        }
        service.inquiryJsonObject(request)
                .enqueue(new NetResultCallback<JsonObject>() {
                    @Override
                    public final void onNetResponse(Response<JsonObject> response) {
                        // A non-OK response and a transport failure both send code 5000, which the
                        // handler's default branch shows as a network error.
                        if (!response.isOK()) {
                            FastLogger.error("QueryMusic not OK, responseCode = " + response.getCode());
                            handler.sendEmptyMessage(5000);
                            return;
                        }
                        FastLogger.info("QueryMusic success.");
                        Message msg = handler.obtainMessage();
                        msg.obj = response.getBody();
                        // The captured query picks the reply code: empty gives 1 (recommend list),
                        // non-empty gives 2 (search results).
                        msg.what = TextUtils.isEmpty(query) ? 1 : 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public final void onFailure(Throwable throwable) {
                        FastLogger.error("QueryMusic failed.");
                        handler.sendEmptyMessage(5000);
                    }
                });
    }

    /**
     * Earlier search picks survive a new query. Any result whose id equals selectedSearchMusic's
     * id is marked selected and confirm is enabled again. Objects.equals lets null ids compare
     * without throwing.
     */
    public final void showSearchResults(ArrayList<MusicBean> searchResults) {
        if (selectedSearchMusic != null) {
            for (MusicBean bean : searchResults) {
                if (Objects.equals(selectedSearchMusic.getId(), bean.getId())) {
                    bean.setSelected(true);
                    titleView.setRightImageButtonEnabled(true);
                }
            }
        }
        // An empty result list shows the no-result view; any hit hides it.
        if (searchResults.size() > 0) {
            noResultLayout.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the adapter's own list in place and then notifies, so the adapter keeps the
        // same list object.
        searchAdapter.getData().clear();
        searchAdapter.getData().addAll(searchResults);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * The weak reference means pending messages do not keep a closed dialog in memory, and the
     * destroyed flag drops replies that arrive after ON_DESTROY.
     */
    public static final class MusicHandler extends Handler implements LifecycleObserver {
        public final WeakReference<MusicSelDialog> dialogRef;
        public boolean destroyed;

        public MusicHandler(MusicSelDialog dlg) {
            this.dialogRef = new WeakReference<>(dlg);
            dlg.getLifecycle().addObserver(this);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MusicSelDialog dialog = dialogRef.get();
            // A reply is dropped, and logged, when the dialog has been collected or destroyed,
            // because its views may no longer exist.
            if (dialog != null && !destroyed) {
                int what = msg.what;
                // The progress bar is hidden before the switch, so every reply code ends the
                // loading state.
                HwProgressBar pb = dialog.getView().findViewById(R.id.progress_bar);
                pb.setVisibility(View.GONE);
                switch (what) {
                    case 1:
                        dialog.recommendLayout.setVisibility(View.VISIBLE);
                        ArrayList<MusicBean> musicList = parseMusicList(FindBugs.cast(msg.obj));
                        dialog.recommendAdapter.getData().clear();
                        dialog.recommendAdapter.getData().addAll(musicList);
                        dialog.recommendAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        dialog.showSearchResults(parseMusicList(FindBugs.cast(msg.obj)));
                        break;
                    // Covers 5000 and any other unknown code: a network toast is shown and the
                    // recommend section is hidden.
                    default:
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                        dialog.recommendLayout.setVisibility(View.GONE);
                }
            } else {
                FastLogger.error("The Fragment Attached by current handler was missing.");
            }
        }

        /**
         * Turns each entry of the "values" array into a MusicBean: name becomes the name and value
         * becomes the id. A null object or a missing "values" array gives an empty list.
         */
        public static ArrayList<MusicBean> parseMusicList(JsonObject obj) {
            ArrayList<MusicBean> searchResults = new ArrayList<>();
            OptionalX.ofNullable(obj)
                .map(jso -> jso.getAsJsonArray("values"))
                .ifPresent(je -> {
                    for (JsonElement element : je) {
                        JsonObject json = element.getAsJsonObject();
                        String musicName = json.get("name").getAsString();
                        String value = json.get("value").getAsString();
                        MusicBean bean = new MusicBean();
                        bean.setName(musicName);
                        bean.setId(value);
                        // The bean is added before its keywords are read, so an entry with no
                        // keywords array is kept with only its name and id.
                        searchResults.add(bean);
                        JsonArray keywords = json.getAsJsonArray("keywords");
                        if (keywords == null) {
                            continue;
                        }
                        for (JsonElement keyword : keywords) {
                            JsonObject keywordInfo = FindBugs.cast(keyword);
                            String name = keywordInfo.get("name").getAsString();
                            String jsonValue = keywordInfo.get("value").getAsString();
                            // Maps keyword names to fields: artist sets the artist, subTitle sets
                            // albums, and albumId sets the album id; other names are ignored. For
                            // example, keywords [{artist, X}, {year, Y}] set only the artist to X.
                            switch (name) {
                                case "artist":
                                    bean.setArtist(jsonValue);
                                    break;
                                case "subTitle":
                                    bean.setAlbums(jsonValue);
                                    break;
                                case "albumId":
                                    bean.setAlbumId(jsonValue);
                                    break;
                                default:
                            }
                        }
                    }
                });
            return searchResults;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onActivityDestroy() {
            destroyed = true;
        }
    }
}
