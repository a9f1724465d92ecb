package com.huawei.wisescenario.author.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AuthorDataLoader;
import com.huawei.hiscenario.LoadMoreListener;
import com.huawei.hiscenario.OnItemClickListener2;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.service.bean.AuthorCardBean;
import com.huawei.hiscenario.ui.bean.CardDetailBean;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.wisescenario.author.ScenarioAuthorHandler;
import com.huawei.wisescenario.author.adapter.AuthorAdapter;
import com.huawei.wisescenario.author.view.AuthorScenarioDecoration;
import com.huawei.wisescenario.author.view.AuthorThemeDecoration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Fragment loading class for UI layout presentation of scenario/theme card sets.
 * The theme card set and the scenario card set share a fragment.
 * The card set information is loaded by the callback method for data loading.
 * The UI presentation layout is set at startup.
 * Sliding at the bottom of the card set loads more pages of data.
 */
public class AuthorScenarioFragment extends Fragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorScenarioFragment.class);

    public final List<CardDetailBean> cardList = new ArrayList<>();

    public String extraId;

    public RecyclerView recyclerView;

    public Context context;

    public String authorId;

    public AuthorAdapter adapter;

    public OnItemClickListener2 itemClickListener;

    public int fragmentKind;

    /**
     * Card offset for the next page request. It only grows, in steps of 50.
     */
    public int pageOffset = 0;

    public GridLayoutManager layoutManager;

    public ScenarioAuthorHandler handler;

    public LinearLayout progressView;

    public LinearLayout emptyView;

    /**
     * Set to false once a load returns nothing. It is never set back to true.
     */
    public boolean hasMore = true;

    public RecyclerView.ItemDecoration decoration;

    /**
     * Constructor method.
     * The author and extra ids are empty,
     * and the card set type is the scenario card set type (fragmentKind = 1).
     *
     */
    public AuthorScenarioFragment() {
        // The framework re-creates fragments through this no-arg constructor. authorId,
        // extraId and fragmentKind are then restored in onCreateView.
        this("", "", 1);
    }

    /**
     * Constructor method.
     *
     * @param authorId The authorId that card set privoder.
     * @param extraId Additional identifier passed by the caller.
     * @param fragmentKind Scenario card set type.
     */
    public AuthorScenarioFragment(String authorId, String extraId, int fragmentKind) {
        this.authorId = authorId;
        this.extraId = extraId;
        this.fragmentKind = fragmentKind;
    }

    /**
     * Get the value of extraId.
     *
     * @return value of extraId
     */
    public String getExtraId() {
        return extraId;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The keys must match those written in onSaveInstanceState.
        if (null != savedInstanceState) {
            authorId = savedInstanceState.getString("authorId");
            extraId = savedInstanceState.getString("extraId", "");
            fragmentKind = savedInstanceState.getInt("fragmentKind");
        }
        View view = inflater.inflate(R.layout.hiscenario_author_scenario, container, false);
        recyclerView = view.findViewById(R.id.rcv_action);
        emptyView = view.findViewById(R.id.author_empty);
        context = getContext();
        progressView = view.findViewById(R.id.hiscenario_author_progress);
        // Must run before the adapter is built so a non-null listener is passed to
        // setOnItemClickListener.
        initItemClickListener();
        // Kind 1 uses a two-column grid with paired spacing. Any other kind uses a single column
        // with bottom spacing only.
        if (fragmentKind == 1) {
            decoration = new AuthorScenarioDecoration(DensityUtils.dipToPx(context, 12));
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            decoration = new AuthorThemeDecoration(DensityUtils.dipToPx(context, 12));
            layoutManager = new GridLayoutManager(context, 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // The adapter shares cardList by reference, so pages added in onCardsLoaded appear after
        // notifyDataSetChanged.
        adapter = new AuthorAdapter(context, recyclerView, cardList, fragmentKind);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // The handler must exist before loadCards, which delivers its result through it.
        handler = new ScenarioAuthorHandler(this, this);
        AuthorDataLoader.loadCards(authorId, pageOffset, fragmentKind, handler);
        recyclerView.addOnScrollListener(new LoadMoreListener(this));
        return view;
    }

    /**
     * Callback method for card set initialization or fetching more card set
     * Data (or below bottom element)
     *
     * @param authorCardBean Card set information.
     */
    public void onCardsLoaded(AuthorCardBean authorCardBean) {
        progressView.setVisibility(View.GONE);
        // A null bean, a null list or an empty list all count as the end of data. The offset is
        // left unchanged and nothing is added.
        if (null == authorCardBean || null == authorCardBean.getCardInfoList()
                || authorCardBean.getCardInfoList().size() == 0) {
            hasMore = false;
        } else {
            cardList.addAll(authorCardBean.getCardInfoList());
            emptyView.setVisibility(View.GONE);
            // The offset advances by 50 per non-empty page, whatever number of cards came back.
            // Example: after two pages it is 100.
            pageOffset = pageOffset + 50;
            adapter.notifyDataSetChanged();
        }
        // The empty view shows only if no card has been loaded so far, not merely when this page
        // is empty.
        if (cardList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initItemClickListener() {
        itemClickListener = (recyclerView, view, position, templateId) -> onItemClick(recyclerView, view, position,
            templateId);
    }

    /**
     * Card set click callback method.
     * Queries the card details through the repository; the result goes to the handler.
     *
     * @param recyclerView Recycler view.
     * @param view Item View.
     * @param position RecyclerView item position.
     * @param templateId Scenario/theme card-based ID
     */
    private void onItemClick(RecyclerView recyclerView, View view, int position, long templateId) {
        // Only templateId comes from the clicked item; position and view are not used.
        DiscoveryRepository.PositionBundle bundle = new DiscoveryRepository.PositionBundle(-10, -10, templateId, 0L);
        DiscoveryRepository.queryTabDetail(bundle, null, handler);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authorId", authorId);
        outState.putString("extraId", extraId);
        outState.putInt("fragmentKind", fragmentKind);
    }
}
