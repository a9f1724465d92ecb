/*
 * Shows one agent's list of voice entries in a RecyclerView and keeps it in step with deletions
 * and selection changes. newInstance packs the list, agent id and source into the arguments
 * Bundle, onCreate reads them back into the public fields, and onViewCreated builds the adapter
 * from those fields once the layout exists. Later, deleteMySoundData drops matching entries
 * labelled MY_SOUR and hands the adapter a fresh copy of the list, while handleMessage forwards an
 * Integer payload as the selected entry. The adapter is released in onDestroy.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentSoundItemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表音色展示Fragment
 *
 */
public class AgentSoundFragment extends Fragment {
    private static final String TAG = "AgentSoundItemFragment";
    private static final String AGENT_SOUND_DATA = "agent_sound_data";
    private static final String AGENT_ID = "agent_id";
    private static final String FROM = "from";
    private static final String MY_SOUR = "我的";
    public HwRecyclerView recyclerView;
    public AgentSoundItemAdapter adapter;
    /**
     * Defaults kept when the fragment has no arguments or the list cast in onCreate fails.
     */
    public String agentId = "1";
    public String from = "xiaoyi";
    /**
     * Starts empty so that a fragment built without arguments reaches initView with a zero size
     * and shows nothing.
     */
    public List<AgentTtsSoundInfo> soundInfoList = new ArrayList<>();

    /**
     * 创建一个新的Fragment，用于显示代表音色。
     *
     * @param agentSoundInfoList 代表音色数据
     * @param agentId 智能体ID
     * @param from 来源
     * @return 代表音色Fragment
     */
    public static AgentSoundFragment newInstance(List<AgentTtsSoundInfo> agentSoundInfoList,
        String agentId, String from) {
        AgentSoundFragment agentSoundFragment = new AgentSoundFragment();
        Bundle args = new Bundle();
        // The passed list must itself be Serializable (an ArrayList is), otherwise this cast
        // throws ClassCastException.
        args.putSerializable(AGENT_SOUND_DATA, (Serializable) agentSoundInfoList);
        args.putString(AGENT_ID, agentId);
        args.putString(FROM, from);
        agentSoundFragment.setArguments(args);
        return agentSoundFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // If the stored object is not a List, the exception is logged and agentId and from keep
        // their defaults, since they are read only after the cast.
        try {
            if (getArguments() != null) {
                soundInfoList = (List<AgentTtsSoundInfo>) getArguments().getSerializable(
                    AGENT_SOUND_DATA);
                agentId = getArguments().getString(AGENT_ID);
                from = getArguments().getString(FROM);
                VaLog.d(TAG, "agentId:{},from:{}", agentId, from);
            }
        } catch (Exception e) {
            VaLog.error(TAG, "agentSoundInfoList cast error");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_agent_sound, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.d(TAG, "onViewCreated");
        initView(view);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.agent_sound_recyclerview);
        // With no entries no adapter is created, so adapter stays null and removeSoundData,
        // updateTone and onDestroy skip their adapter work.
        if (soundInfoList.size() <= 0) {
            VaLog.error(TAG, "data is null");
            return;
        }
        // 适配器
        adapter = new AgentSoundItemAdapter(getContext(), agentId, from, soundInfoList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 删除"我的"数据
     *
     * @param modelId 要删除的音色模型ID
     * @param banDeleteMySound 传给适配器的删除标志
     */
    public void deleteMySoundData(String modelId, boolean banDeleteMySound) {
        // Null and empty ids both stop here, before removeSoundData dereferences modelId.
        if (TextUtils.isEmpty(modelId)) {
            VaLog.i(TAG, "deleteMySoundData modelId is null");
            return;
        }
        if (soundInfoList == null || soundInfoList.size() == 0) {
            VaLog.i(TAG, "deleteMySoundData agentSoundInfoList is null");
            return;
        }
        removeSoundData(modelId, banDeleteMySound);

    }

    /**
     * Unlike deleteMySoundData it checks nothing; modelId is dereferenced for each entry whose
     * label equals MY_SOUR, and the list must be non-null.
     */
    public final void removeSoundData(String modelId, boolean banDeleteMySound) {
        // The position is taken before removeIf changes the list, so it refers to the pre-deletion
        // order passed to setData below.
        int selectedPerson = new AgentSoundModel().indexOfModelId(soundInfoList, modelId);
        // Every entry with both the MY_SOUR label and this model id is removed, so duplicates all
        // go; entries with other labels stay even if their id matches.
        soundInfoList.removeIf(agentTtsSoundInfo -> MY_SOUR.equals(agentTtsSoundInfo.getLabel())
            && modelId.equals(agentTtsSoundInfo.getModelId()));
        if (adapter != null) {
            // A copy is passed, so the adapter's list does not change when soundInfoList is edited
            // later.
            adapter.setData(new ArrayList<>(soundInfoList), selectedPerson, banDeleteMySound);
            // After setData, the selection is replaced by the current tone stored for agentId
            // through ToneUtils.
            adapter.setSelectedPerson(ToneUtils.getCurrentToneColor(agentId));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    public final void updateTone(Integer selectedPerson) {
        if (adapter != null) {
            adapter.setSelectedPerson(selectedPerson);
        }
    }

    /**
     * 处理消息
     *
     */
    public void handleMessage(VaMessage message) {
        // Messages without an Integer payload are ignored; an Integer is taken as the selected
        // entry.
        message.findPayload(Integer.class).ifPresent(this::updateTone);
    }
}
