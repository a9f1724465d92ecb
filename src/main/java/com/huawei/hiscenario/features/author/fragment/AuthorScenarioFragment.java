/*
 * Shows one author's cards in a grid and loads them page by page. onCreateView builds the list
 * from fragmentKind, creates a ScenarioAuthorHandler bound to this fragment, and queues the first
 * query with an AuthorCardCallback that uses that handler. Pages come back through onCardsLoaded,
 * which appends them to cardsData and updates offset and hasMore. The ScrollListener is given the
 * fragment itself. Item clicks go through onItemClick to DiscoveryRepository with the same
 * handler. authorId, source and fragmentKind survive recreation through the saved-state bundle.
 */
package com.huawei.hiscenario.features.author.fragment;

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

import com.huawei.hiscenario.AuthorCardCallback;
import com.huawei.hiscenario.ItemClickListener2;
import com.huawei.hiscenario.ScrollListener;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.features.author.adapter.AuthorAdapter;
import com.huawei.wisescenario.author.view.AuthorScenarioDecoration;
import com.huawei.wisescenario.author.view.AuthorThemeDecoration;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.AuthorCardBean;
import com.huawei.hiscenario.service.bean.CardDetailBean;
import com.huawei.wisescenario.author.ScenarioAuthorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作者的Fragment
 *
 */
public class AuthorScenarioFragment extends Fragment {
    /**
     * Chooses the layout in onCreateView and is also passed to the adapter, the query and the card
     * callback.
     */
    public int fragmentKind;

    /**
     * The adapter keeps this same list, so it is only appended to and never replaced. After each
     * change, notifyDataSetChanged must be called.
     */
    public final ArrayList cardsData = new ArrayList<>();

    public Context context;

    public AuthorAdapter adapter;

    public String authorId;

    public String source;

    /**
     * The cursor sent with each query. It starts at 0 and is overwritten by the cursor each
     * returned page carries.
     */
    public int offset = 0;

    /**
     * Starts true because no page has arrived yet.
     */
    public boolean hasMore = true;

    /**
     * Needed so the system can recreate the fragment. It starts with empty authorId and source and
     * kind 1, and onCreateView then restores authorId, source and kind from saved state.
     */
    public AuthorScenarioFragment() {
        this("", "", 1);
    }

    public AuthorScenarioFragment(String authorId, String source, int fragmentKind) {
        this.authorId = authorId;
        this.source = source;
        this.fragmentKind = fragmentKind;
    }

    public RecyclerView recyclerView;

    public LinearLayout emptyView;

    public LinearLayout progressView;

    public ItemClickListener2 itemClickListener;

    public RecyclerView.ItemDecoration itemDecoration;

    public GridLayoutManager layoutManager;

    public ScenarioAuthorHandler authorHandler;

    /**
     * The caller's extra id (the source the page was opened with), reported with a card's detail.
     */
    public String getExtraId() {
        return source;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Must run before the adapter is built, because onCreateView hands itemClickListener to the
     * adapter right after calling this.
     */
    public void initItemClickListener() {
        itemClickListener = this::onItemClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // On recreation, saved state overrides the values the constructor set. The keys must
        // match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            authorId = savedInstanceState.getString("authorId");
            source = savedInstanceState.getString("source", "");
            fragmentKind = savedInstanceState.getInt("fragmentKind");
        }

        // attachToRoot is false because the fragment returns the view and the system attaches it.
        View contentView = inflater.inflate(R.layout.hiscenario_author_scenario, container, false);
        recyclerView = contentView.findViewById(R.id.rcv_action);
        emptyView = contentView.findViewById(R.id.author_empty);
        // Read after onAttach, so it is set here. It feeds the pixel conversion, the layout
        // manager and the adapter.
        context = getContext();
        progressView = contentView.findViewById(R.id.hiscenario_author_progress);
        initItemClickListener();

        // kind 1 shows scenarios in two columns, other kinds in a single column
        if (fragmentKind == 1) {
            // The 12 dp spacing becomes device pixels. For example, at density 2.0 that is 24 px.
            itemDecoration = new AuthorScenarioDecoration(DensityUtils.dipToPx(context, 12.0f));
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            itemDecoration = new AuthorThemeDecoration(DensityUtils.dipToPx(context, 12.0f));
            layoutManager = new GridLayoutManager(context, 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter receives cardsData by reference, which is why onCardsLoaded only needs to
        // notify it.
        adapter = new AuthorAdapter(context, recyclerView, cardsData, fragmentKind);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Created before the query and before any click, since both the card callback and
        // onItemClick pass it on.
        authorHandler = new ScenarioAuthorHandler(this, this);
        // The page size of 50 matches the threshold that onCardsLoaded uses for hasMore. A fresh
        // fragment asks from offset 0.
        NetworkService.proxy().queryAuthorCard(authorId, fragmentKind, offset, 50).enqueue(
            new AuthorCardCallback(authorHandler, fragmentKind));
        recyclerView.addOnScrollListener(new ScrollListener(this));
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authorId", authorId);
        outState.putString("source", source);
        outState.putInt("fragmentKind", fragmentKind);
    }

    public void onItemClick(RecyclerView adapterView, View view, int position, long id) {
        // The position is not used. Only the clicked item's id goes into the bundle; the other
        // fields take the fixed values shown.
        DiscoveryRepository.PositionBundle bundle = new DiscoveryRepository.PositionBundle(-10, -10, id, 0L);
        DiscoveryRepository.queryResourceWithTab(null, authorHandler, bundle);
    }

    /**
     * A page of the author's cards (from ScenarioAuthorHandler): they are appended, the next page
     * starts at the returned cursor, and a page shorter than 50 ends the list.
     */
    public void onCardsLoaded(AuthorCardBean cardBean) {
        // The spinner is hidden as soon as any page arrives, even an empty one.
        progressView.setVisibility(View.GONE);
        List<CardDetailBean> cards = cardBean.getCardInfoList();
        if (cards != null) {
            cardsData.addAll(cards);
        }
        // The cursor is taken even when the card list is null.
        offset = cardBean.getCursor();
        hasMore = cards != null && cards.size() >= 50;
        // The empty view depends on the total collected so far. An empty later page therefore does
        // not hide cards that were already shown.
        emptyView.setVisibility(cardsData.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
