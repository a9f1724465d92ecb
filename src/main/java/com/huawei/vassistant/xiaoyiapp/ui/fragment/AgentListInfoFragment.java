package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.listener.OnAgentDeleteListener;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentListAdapter;

import java.util.List;

/**
 * Conversation tab of the agent list: the user's agents, newest talk first as the service orders
 * them, with their streaming labels.
 */
public class AgentListInfoFragment extends Fragment implements OnAgentDeleteListener {
    private static final String SECTION_INDEX = "section_index";

    private AgentListAdapter adapter;

    /**
     * Creates the tab.
     *
     * @param index one-based section number
     * @return the fragment
     */
    public static AgentListInfoFragment newInstance(int index) {
        AgentListInfoFragment fragment = new AgentListInfoFragment();
        Bundle args = new Bundle();
        args.putInt(SECTION_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new AgentListAdapter(this, requireActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AgentManagerService service = VoiceRouter.createService(AgentManagerService.class);
        service.observeAllAgents(getViewLifecycleOwner()).observe(getViewLifecycleOwner(), this::showAgents);
        service.llmLabelLiveData().observe(getViewLifecycleOwner(), adapter::onLabelsChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.dismissPopup();
        adapter.closeOpenedSwipe();
    }

    private void showAgents(List<AgentInfo> agents) {
        adapter.viewModel.agentList.clear();
        if (agents != null) {
            adapter.viewModel.agentList.addAll(agents);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAgentDelete(String agentId, String uidHash, int deleteRows, boolean dirFileExists) {
        AppExecutors.execute(() -> VoiceRouter.createService(AgentManagerService.class)
            .deleteAgent(agentId, "agent_list"), "deleteAgent");
    }
}
