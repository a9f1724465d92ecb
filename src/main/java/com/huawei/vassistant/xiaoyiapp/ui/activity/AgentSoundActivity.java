/*
 * Shows an agent's voices in tabs and lets the user start a new cloned-voice recording or resume
 * an unfinished one. On creation, cached voice and model lists are read from AgentSoundModel and
 * merged, and the tabs are built from that cache once. Each resume then resets a counter and
 * requests fresh data, and the listener counts the two responses it routes to onMySoundResult.
 * When the fresh lists differ from the cache, or a model update is pending, the tabs are rebuilt
 * from displayList. MessageListener posts every bus response to the main thread, where it updates
 * the shared list fields, the record button and the tab fragments. A delete stores its model id
 * and person in MemoryCache before sending the request, and onDeleteResult reads them back when
 * the result returns.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundController;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundTtsManager;
import com.huawei.vassistant.phonebase.api.AgentSoundEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.bean.agent.AgentWakeupAudio;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivityCompact;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.BeforeRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.StartRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentSoundFragment;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentSoundAdapter;
import com.huawei.vassistant.xiaoyiapp.util.AgentAudioSourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Agent声音页面
 */
public class AgentSoundActivity extends BaseActivityCompact { // 代理声音管理页面
    private static final String TAG = "AgentSoundActivity"; // 日志标签
    private static final String KEY_DELETE_MY_SOUND_COLOR = "KEY_DELETE_MY_SOUND_COLOR"; // 删除颜色键
    private static final String KEY_WILL_DELETE_TONE = "Key_Will_Delete_Tone"; // 待删除音调键
    public HwButton recordButton; // 录音按钮
    public AgentSoundModel model; // 数据模型
    /**
     * Used as the default when the intent is missing; the value "1" selects modelType "2" and adds
     * the fixed voice tab in setupTabs.
     */
    public String agentId = "1"; // 当前代理ID
    public String creatorName = ""; // 创建者名称
    /**
     * Set by initData and passed to queryAgentSoundData on every fresh query.
     */
    public String modelType = "1"; // 声音类型
    public String source = "xiaoyi"; // 入口来源
    /**
     * Set after the first cache-based tab build; while it is false, refreshData calls
     * queryAllSounds again.
     */
    public boolean tabsInitialized = false; // 标签页初始化标志
    /**
     * Saved in onPause and reapplied after each rebuild, clamped to the new tab count.
     */
    public int currentTabIndex = 0; // 当前标签索引
    /**
     * Counts responses since the last resetAndRefresh; applyMySoundResults runs when it reaches
     * exactly 2.
     */
    public int myQueryCount = 0; // 查询结果返回次数
    /**
     * Only ever incremented, so mergeCachedResults runs on the second onQueryResult call and never
     * again.
     */
    public int queryCount = 0; // 缓存结果加载次数
    public AgentSoundAdapter adapter; // 标签页适配器
    public TabLayout tabLayout; // 标签布局
    public ViewPager2 viewPager; // 视图分页器
    /**
     * Set by onMySoundUpdated and cleared when applyMySoundResults rebuilds the tabs; while set,
     * onResume skips its refresh.
     */
    public boolean mySoundUpdated = false; // 是否更新我的声音
    public AlertDialog chooseDialog; // 选择对话框
    /**
     * Item source for tabs built with shouldCache false; replaced by mySounds in
     * applyMySoundResults.
     */
    public List<AgentTtsSoundInfo> displayList = new ArrayList<>(); // 展示列表
    /**
     * Converted from MODEL_QUERY ModelInfo payloads; drives the record button, the recordable-task
     * search and deletes.
     */
    public List<AgentTtsSoundInfo> queriedMySounds = new ArrayList<>(); // 查询到的我的声音
    /**
     * Filled from the cached model snapshot by queryAllSounds, through handleQueryList with isMy
     * false.
     */
    public List<AgentTtsSoundInfo> queriedAllSounds = new ArrayList<>(); // 缓存中的我的声音
    /**
     * Filled from GET_VOICE_LIST responses by cacheSoundList with isMy true.
     */
    public List<AgentTtsSoundInfo> cachedMySounds = new ArrayList<>(); // 查询到的声音列表
    /**
     * Filled from the cached voice list by queryAllSounds.
     */
    public List<AgentTtsSoundInfo> cachedAllSounds = new ArrayList<>(); // 缓存的声音列表
    /**
     * cachedMySounds followed by queriedMySounds, rebuilt on each complete pair of fresh
     * responses.
     */
    public List<AgentTtsSoundInfo> mySounds = new ArrayList<>(); // 查询结果合并列表
    /**
     * cachedAllSounds followed by queriedAllSounds; compared with mySounds to decide whether a
     * rebuild is needed.
     */
    public List<AgentTtsSoundInfo> allSounds = new ArrayList<>(); // 缓存数据合并列表
    public List<Fragment> tabFragments = new ArrayList<>(); // 标签页片段列表
    /**
     * Insertion-ordered and free of duplicates, so a label seen twice in displayList yields one
     * tab.
     */
    public Set<String> tabLabels = new LinkedHashSet<>(); // 标签集合
    public MessageListener messageListener = new MessageListener(); // 消息监听器
    /**
     * Kept so that the next rebuild can detach it before a new one is attached.
     */
    private TabLayoutMediator tabMediator; // 标签联动器
    @Override
    public void onCreate( // 生命周期：创建时调用
        @Nullable Bundle savedInstanceState // 保存的实例状态
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_sound); // 设置布局文件
        // The listener posts every handler to the main thread, so none of them can run before
        // onCreate returns, even though registration happens before the model exists.
        startListening(); // 开始监听
        initToolbar(); // 初始化工具栏
        model = new AgentSoundModel();
        initView(); // 初始化视图组件
        // Must run before queryAllSounds because the cache lookups are keyed by the agentId and
        // source read from the intent.
        initData(); // 初始化数据参数
        // Loads cached data only; the fresh request follows from onResume through resetAndRefresh.
        queryAllSounds();
    }
    @Override
    public void onDestroy() { // 生命周期方法：销毁时调用
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
        super.onDestroy(); // 调用父类销毁方法
        // Undoes startListening: both registrations are removed and the controller is released.
        stopListening(); // 停止监听逻辑
    }
    @Override
    public void onPause() { // 生命周期方法：暂停时调用
        super.onPause(); // 调用父类暂停方法
        // 小艺的音色设置与当前生效的音色不一致时，停止播报并通知切换音色
        if ("1".equals(agentId) ? AgentInfo.XIAOYI_AGENT.getId().equals(agentId)
                && AppManager.BaseStorage.agentSoundShareKv.getInt("key_my_setting_response", -1)
                != ToneUtils.getCurrentToneColor(AgentInfo.XIAOYI_AGENT.getId())
                : AgentInfo.XIAOYI_AGENT.getId().equals(agentId)
                && AppManager.BaseStorage.agentSoundShareKv.getInt("key_my_setting_response", -1)
                != ToneUtils.getCurrentToneColor(AgentInfo.XIAOYI_AGENT.getId())) {
            // Reached when agentId is the XIAOYI_AGENT id and the stored key_my_setting_response
            // value, -1 when absent, differs from its current tone colour; either branch of the
            // conditional above runs this same test. Speech then stops and the current colour is
            // posted to the base unit.
            AppManager.SDK.stopSpeak();
            VaMessageBus.postMessage(VaUnitName.BASE, new VaMessage(PhoneEvent.CHANGE_SOUND_TONE_TYPE,
                ToneUtils.getCurrentToneColor(AgentInfo.XIAOYI_AGENT.getId())));
        }
        if (viewPager != null) {
            // Saved so that resetAndRefresh and setupTabs can reopen the same tab after a resume
            // or a rebuild.
            currentTabIndex = viewPager.getCurrentItem();
        }
    }
    @Override
    public void onResume() { // 生命周期方法：恢复时调用
        super.onResume(); // 调用父类恢复方法
        // onMySoundUpdated has already called resetAndRefresh when it sets the flag, so a resume
        // skips a second refresh until applyMySoundResults clears it.
        if (!mySoundUpdated) {
            resetAndRefresh();
        }
    }
    /**
     * 启动监听
     */
    public final void startListening() { // 启动监听器
        VaLog.d(TAG, "startListener"); // 记录启动监听日志
        // Both units share one listener, so responses from the app unit and the sound-clone unit
        // go through one dispatch table.
        VaMessageBus.register(PhoneUnitName.XIAO_YI_APP, messageListener); // 注册消息监听
        VaMessageBus.register(PhoneUnitName.SOUND_CLONE, messageListener); // 注册声音克隆监听
        AgentSoundController.getInstance().init(); // 初始化声音控制器
        AgentSoundTtsManager.getInstance().initSdk(); // 准备语音合成管理器
        // Sent once per activity creation, before onResume can send the first MODEL_QUERY to the
        // same unit.
        VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INIT_SDK); // 初始化声音克隆SDK
    }
    public void stopListening() { // 停止监听器
        VaLog.d(TAG, "stopListener"); // 记录停止监听日志
        VaMessageBus.unregister(PhoneUnitName.XIAO_YI_APP, messageListener); // 移除消息监听
        VaMessageBus.unregister(PhoneUnitName.SOUND_CLONE, messageListener); // 移除声音克隆监听
        AgentSoundController.getInstance().release(); // 释放声音控制器资源
    }
    public final void initToolbar() { // 初始化工具栏
        Toolbar toolbar = findViewById(R.id.hwtoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            getSupportActionBar().setDisplayShowHomeEnabled(true); // 显示主页图标
        }
        toolbar.setNavigationIcon(ActionBarUtil.getBackIcon(this)); // 设置导航图标
        // Back navigation takes the same path as the system back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick); // 设置导航点击事件
    }
    public final void onNavigationClick(View view) { // 导航按钮点击回调
        onBackPressed(); // 执行返回操作
    }
    private void initView() { // 初始化视图
        tabLayout = findViewById(R.id.agent_sound_tab);
        viewPager = findViewById(R.id.agent_sound_view_pager);
        // Keeps up to three pages on each side of the current one alive, so neighbouring tab
        // fragments stay created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        recordButton = findViewById(R.id.record_sound_btn);
        // Stays disabled until handleQueryList processes a MODEL_QUERY result, or until
        // onDeleteResult re-enables it.
        recordButton.setEnabled(false);
        recordButton.setOnClickListener(view -> handleRecordButtonClick());
    }
    private void initData() { // 初始化数据
        Intent intent = getIntent();
        // Without an intent the field defaults stay, including agentId "1" with modelType "1".
        if (intent == null) {
            VaLog.warn(TAG, "intent is null"); // 记录Intent为空警告
            return;
        }
        agentId = SecureIntentUtil.getStringExtra(intent, "agentId");
        source = SecureIntentUtil.getStringExtra(intent, "from");
        creatorName = SecureIntentUtil.getStringExtra(intent, "creatorName");
        // agentId "1" takes precedence over creatorName; for example, agentId "7" with any creator
        // other than the fixed literal gives modelType "0".
        if ("1".equals(agentId)) {
            modelType = "2";
        } else if ("小艺官方".equals(creatorName)) {
            modelType = "1";
        } else {
            modelType = "0";
        }
        VaLog.d(TAG, "agentId:{},creatorName:{}", agentId, creatorName); // 记录代理ID和创建者
    }
    public final void handleRecordButtonClick() { // 处理录音按钮点击
        // 防抖处理
        if (IaUtils.isFastClick()) { // 检查快速点击
            VaLog.i(TAG, "handleCustomButtonClick too fast");
            return;
        }
        // When offline, shows a toast, reports state "2" for page "1" and stops before the login
        // check.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            VaLog.d(TAG, "isNetworkAvailable false");
            ToastUtil.showToast(this, R.string.no_network_toast, Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.putExtra("state", "2");
            intent.putExtra("page", "1");
            CustomSoundReportUtil.reportWordState(intent);
            return;
        }
        // When not logged in, reports state "1" for page "1" and starts login from the resolved
        // activity; this click does not open a recording page.
        if (!VoiceRouter.getService(HmsService.class).isLogin()) {
            VaLog.d(TAG, "to login hms"); // 登录检查
            Intent intent = new Intent();
            intent.putExtra("state", "1");
            intent.putExtra("page", "1");
            CustomSoundReportUtil.reportWordState(intent);
            ActivityUtil.findActivity(this).ifPresent(this::loginHms);
            return;
        }
        // Searches queriedMySounds as last set by handleQueryList or trimmed by onDeleteResult.
        Optional<AgentTtsSoundInfo> optional = findRecordableItem(queriedMySounds);
        if (!optional.isPresent()) {
            // 不包含需要录制的任务
            ToneUtils.reportSessionStart();
            openBeforeRecordPage();
        } else {
            // 包含需要录制的任务
            AgentTtsSoundInfo info = optional.get();
            showChooseDialog(info);
        }
    }

    /**
     * Returns the first item in list order whose task state is 0, or an empty Optional when
     * nothing matches or the list is empty; items must not be null.
     */
    public final Optional<AgentTtsSoundInfo> findRecordableItem(List<AgentTtsSoundInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            AgentTtsSoundInfo item = items.get(i);
            if (item.getTaskState() == 0) {
                VaLog.d(TAG, "haveNeedRecordItem find pos {}", i);
                return Optional.of(item);
            }
        }
        VaLog.d(TAG, "haveNeedRecordItem no");
        return Optional.empty();
    }
    public final void loginHms(Activity activity) { // 登录华为账号
        // Passes both this activity and the activity that ActivityUtil resolved to the login
        // helper.
        DmVaUtils.hwAccountLogin(this, activity); // 调用华为登录
    }
    public final void queryAllSounds() {
        // Wrapping the cached data in messages lets it go through the same parsing as bus
        // responses: type 0 fills cachedAllSounds and type 1 fills queriedAllSounds.
        VaMessage msg1 = new VaMessage(AgentSoundEvent.GET_VOICE_LIST, model.getCachedSoundData(agentId, source));
        VaMessage msg2 = new VaMessage(SoundCloneEvent.MODEL_QUERY, model.getCachedMySoundData(agentId, source));
        // Because queryCount is never reset, only this first pair reaches exactly 2 and triggers
        // mergeCachedResults; later calls refresh the two lists without a merge.
        onQueryResult(msg1, 0);
        onQueryResult(msg2, 1);
    }

    public final void requestModelQuery() {
        // The listener routes the responses to these requests to onMySoundResult, which waits for
        // two of them.
        model.queryAgentSoundData(modelType);
        VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_QUERY);
    }

    public final void resetAndRefresh() {
        // Reset before the new request so that applyMySoundResults fires once both fresh responses
        // have been counted.
        myQueryCount = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // viewPager is assigned in initView during onCreate, which runs before the first onResume.
        viewPager.setCurrentItem(currentTabIndex, false);
        refreshData();
    }

    private void refreshData() {
        // Retries the cache load while the cache-based tabs have not been built, for example when
        // both cached lists were empty.
        if (!tabsInitialized) {
            queryAllSounds();
        }
        // With no cached sounds the fresh query starts at once; otherwise it is posted 300 ms
        // later.
        if (allSounds == null || allSounds.isEmpty()) {
            requestModelQuery();
        } else {
            AppExecutors.postDelayed(this::requestModelQuery, 300, TAG);
        }
    }

    private void dispatchToFragments(VaMessage message) {
        if (tabFragments == null || tabFragments.size() <= 0) {
            return;
        }
        for (Fragment fragment : tabFragments) {
            if (fragment == null) {
                continue;
            }
            // Only AgentSoundFragment instances receive the SELECT_ITEM message; null entries and
            // other fragment types are skipped.
            if (fragment instanceof AgentSoundFragment) {
                AgentSoundFragment agentSoundFragment = (AgentSoundFragment) fragment;
                agentSoundFragment.handleMessage(message);
            }
        }
    }

    /**
     * Rebuilds labels, fragments, the pager adapter and the tab titles; shouldCache true takes
     * labels and items from the model cache, while false derives them from displayList.
     */
    public final void setupTabs(boolean shouldCache) {
        tabLabels.clear();
        tabFragments.clear();

        if (shouldCache) {
            Set<String> cachedLabels = model.getCacheTabNames(agentId, source);
            if (cachedLabels != null) {
                // A null cached set leaves the labels empty, so no tabs are rebuilt below.
                tabLabels.addAll(cachedLabels);
            }
        } else {
            // The two fixed labels go in first, then the fixed voice label for agentId "1", then
            // displayList labels in first-seen order; for example, labels X, X, Y add X and Y once
            // each.
            tabLabels.add("全部");
            tabLabels.add("我的");

            if ("1".equals(agentId)) {
                tabLabels.add("小艺音色");
            }

            if (displayList != null) {
                for (AgentTtsSoundInfo info : displayList) {
                    // Labels containing the fixed voice label are skipped, so that tab comes only
                    // from the agentId "1" branch above.
                    if (info != null && info.getLabel() != null && !info.getLabel().contains("小艺音色")) {
                        tabLabels.add(info.getLabel());
                    }
                }
            }
        }

        // Tabs are built from the set sortTabNames returns, in its iteration order, not from
        // tabLabels.
        Set<String> filteredLabels = model.sortTabNames(tabLabels);

        // When the result is empty the pager keeps its previous adapter and titles, although
        // tabFragments has already been cleared.
        if (!filteredLabels.isEmpty()) {
            // Copied to a list so the mediator callback can look up titles by position; the
            // fragment at index i gets label i.
            List<String> labelList = new ArrayList<>(filteredLabels);
            for (String label : labelList) {
                tabFragments.add(createTabFragment(label, shouldCache));
            }

            // The adapter is created once and reused; each rebuild gives it the new fragment list
            // and sets it on the pager again.
            if (adapter == null) {
                adapter = new AgentSoundAdapter(this);
            }
            adapter.setFragments(tabFragments);
            viewPager.setAdapter(adapter);

            // The previous mediator is detached and a new one attached, so the titles follow the
            // new label list.
            if (tabMediator != null) {
                tabMediator.detach();
            }
            tabMediator = new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> setTabTitle(labelList, tab, position));
            tabMediator.attach();

            viewPager.setCurrentItem(currentTabIndex, false);
            // The index is applied at once and again after layout through restoreTabPosition,
            // which clamps it to the new tab count.
            viewPager.post(() -> restoreTabPosition(filteredLabels));
        }
    }

    /**
     * Cache mode asks the model for the tab's items; otherwise the first fixed label takes every
     * displayList item, and any other tab takes items whose label contains the tab name as a
     * substring, so one item can appear in several tabs.
     */
    public final Fragment createTabFragment(String tabName, boolean isCache) {
        if (isCache) {
            return AgentSoundFragment.newInstance(model.getFilteredSounds(tabName, agentId, source), agentId,
                source);
        }

        // Items without a label appear only under the first fixed tab.
        List<AgentTtsSoundInfo> filteredList = new ArrayList<>();
        if ("全部".equals(tabName)) {
            filteredList.addAll(displayList);
        } else if ("1".equals(agentId) && "小艺音色".equals(tabName)) {
            for (AgentTtsSoundInfo info : displayList) {
                if (info.getLabel() != null && info.getLabel().contains("小艺音色")) {
                    filteredList.add(info);
                }
            }
        } else {
            for (AgentTtsSoundInfo info : displayList) {
                if (info.getLabel() != null && info.getLabel().contains(tabName)) {
                    filteredList.add(info);
                }
            }
        }

        return AgentSoundFragment.newInstance(filteredList, agentId, source);
    }

    public final void restoreTabPosition(Set<String> labels) {
        // setupTabs posts this only with a non-empty set, so the result is at least 0; for
        // example, a saved index of 4 with three tabs opens index 2.
        int targetPosition = Math.min(currentTabIndex, labels.size() - 1);
        viewPager.setCurrentItem(targetPosition, false);
    }

    public final List<AgentTtsSoundInfo> getSoundInfoList(VaMessage message) {
        VaLog.verbose(TAG, "getListFromMessage");
        List<AgentTtsSoundInfo> list = new ArrayList<>();
        // Elements that are not AgentTtsSoundInfo are dropped, so a payload of any other element
        // type yields an empty list.
        List<?> messageList = message.getPayloadOrDefault(List.class, new ArrayList<>());
        for (Object object : messageList) {
            if (object instanceof AgentTtsSoundInfo) {
                AgentTtsSoundInfo modelInfo = (AgentTtsSoundInfo) object;
                list.add(modelInfo);
            }
        }
        return list;
    }
    /**
     * Filters the same way as getSoundInfoList, keeping only ModelInfo elements for
     * convertModelInfos in handleQueryList.
     */
    public final List<ModelInfo> getModelInfoList(VaMessage message) {
        VaLog.verbose(TAG, "getListFromMessage");
        List<ModelInfo> list = new ArrayList<>();
        List<?> messageList = message.getPayloadOrDefault(List.class, new ArrayList<>());
        for (Object object : messageList) {
            if (object instanceof ModelInfo) {
                ModelInfo modelInfo = (ModelInfo) object;
                list.add(modelInfo);
            }
        }
        return list;
    }
    public final void onDeleteResult(VaMessage message) {
        // The result arrives as an Intent payload; a missing error_code reads as 0 and therefore
        // counts as success.
        Bundle bundle = message.getPayloadOrDefault(Intent.class, new Intent()).getExtras();
        int errorCode = SecureIntentUtil.getInt(bundle, "error_code", 0);
        // 0成功
        if (errorCode == 0) {
            VaLog.d(TAG, "delete success");
            // With no tab fragments the method returns before the button, the tone or the lists
            // are touched.
            if (tabFragments == null || tabFragments.size() <= 0) {
                return;
            }
            // Re-enables the button that handleQueryList disables at five or more models.
            if (!recordButton.isEnabled()) {
                recordButton.setEnabled(true);
                recordButton.setText(R.string.record_my_voice);
            }
            // Both keys were written by deleteModel before the delete request was sent.
            String id = MemoryCache.get(KEY_WILL_DELETE_TONE, "");
            // Compares the deleted model's person value with the agent's current tone colour; on a
            // match, the agent switches to its fallback colour and the model's default item.
            boolean isUseDeleteSound = MemoryCache.get(KEY_DELETE_MY_SOUND_COLOR, 0) == ToneUtils.getCurrentToneColor(agentId);
            if (isUseDeleteSound) {
                ToneUtils.setAgentToneColor(agentId, ToneUtils.getFallbackToneColor(agentId), model.createDefaultItem(agentId));
            }
            // Removes every entry with the deleted model id and saves the trimmed list before the
            // fragments are told.
            queriedMySounds.removeIf(info -> isSameModel(id, info));
            model.saveMySoundList(queriedMySounds, agentId, source);
            for (Fragment fragment : tabFragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment instanceof AgentSoundFragment) {
                    AgentSoundFragment agentSoundFragment = (AgentSoundFragment) fragment;
                    agentSoundFragment.deleteMySoundData(id, isUseDeleteSound);
                }
            }
        } else {
            VaLog.warn(TAG, "model delete fail:{}", errorCode);
        }
    }

    /**
     * Type 0 goes to cacheSoundList and any other type to handleQueryList, both with isMy false.
     */
    public final void onQueryResult(VaMessage message, int type) {
        queryCount++;
        if (type == 0) {
            cacheSoundList(message, false);
        } else {
            handleQueryList(message, false);
        }
        if (queryCount == 2) {
            mergeCachedResults();
        }
    }

    public final void mergeCachedResults() {
        allSounds.clear();
        allSounds.addAll(cachedAllSounds);
        allSounds.addAll(queriedAllSounds);
        // An empty merge returns before any tabs are built and leaves tabsInitialized false, so
        // refreshData retries the cache load.
        if (allSounds == null || allSounds.size() == 0) {
            VaLog.warn(TAG, "handlerData allDataByCache is null");
            return;
        }
        model.moveSelectedToFirst(allSounds, agentId);
        // Ensures the cache-based tabs are built at most once; later rebuilds come only from
        // applyMySoundResults.
        if (!tabsInitialized) {
            setupTabs(true);
            tabsInitialized = true;
        }
    }

    /**
     * Type 0, a GET_VOICE_LIST response, fills cachedMySounds; type 1, a MODEL_QUERY response,
     * replaces queriedMySounds. The second response counted since the reset triggers
     * applyMySoundResults, even if both responses are of the same type.
     */
    public final void onMySoundResult(VaMessage message, int type) {
        myQueryCount++;
        if (type == 0) {
            cacheSoundList(message, true);
        } else {
            handleQueryList(message, true);
        }
        if (myQueryCount == 2) {
            applyMySoundResults();
        }
    }

    public final void applyMySoundResults() {
        // Merged in the same order that mergeCachedResults uses for allSounds before the two lists
        // are compared.
        mySounds.clear();
        mySounds.addAll(cachedMySounds);
        mySounds.addAll(queriedMySounds);
        model.moveSelectedToFirst(mySounds, agentId);

        // When the fresh merge matches the cache-based list and no model update is pending, the
        // existing tabs stay and nothing is saved.
        if (model.isSameSoundList(mySounds, allSounds) && !mySoundUpdated) {
            VaLog.d(TAG, "do query and getCache Date same");
            return;
        }

        // Clearing the flag ends the update state, so the next onResume refreshes again.
        mySoundUpdated = false;
        // Both fresh lists are saved through the model before displayList is replaced and the tabs
        // are rebuilt.
        model.saveMySoundList(queriedMySounds, agentId, source);
        model.saveSoundList(cachedMySounds, agentId, source);
        displayList.clear();
        displayList.addAll(mySounds);

        setupTabs(false);
    }

    /**
     * Sets the flag before refreshing so that applyMySoundResults rebuilds even when the fresh
     * lists match the cache.
     */
    public final void onMySoundUpdated(VaMessage message) {
        VaLog.d(TAG, "handleMySoundUpdate");
        mySoundUpdated = true;
        resetAndRefresh();
    }

    /**
     * modelId must not be null; an info whose model id is null simply does not match.
     */
    public static boolean isSameModel(String modelId, AgentTtsSoundInfo info) {
        return modelId.equals(info.getModelId());
    }

    public static void setTabTitle(List<String> tags, TabLayout.Tab tab, int position) {
        // Out-of-range positions are logged, and their tab gets no title.
        if (position < 0 || position >= tags.size()) {
            VaLog.warn(TAG, "Invalid tab position: " + position);
            return;
        }
        tab.setText(tags.get(position));
    }
    public final void handleQueryList(VaMessage message, boolean isMy) {
        if (isMy) {
            List<ModelInfo> modelInfoList = getModelInfoList(message);
            queriedMySounds = model.convertModelInfos(modelInfoList);
            // At five or more models the button is disabled and shows the plural full-task text
            // with quantity 5; below five it is enabled with the normal text.
            if (queriedMySounds.size() >= 5) {
                recordButton.setEnabled(false);
                String title = getResources().getQuantityString(R.plurals.create_task_full_title_one,
                    5, 5);
                recordButton.setText(title);
            } else {
                recordButton.setEnabled(true);
                recordButton.setText(R.string.record_my_voice);
            }
            if (queriedMySounds == null || queriedMySounds.size() <= 0) {
                return;
            }
            for (AgentTtsSoundInfo info : queriedMySounds) {
                // Models in task state 2 have their wakeup audios downloaded again each time a
                // MODEL_QUERY result arrives.
                if (info.getTaskState() == 2) {
                    downloadWakeupAudios(info);
                }
            }
        } else {
            // With isMy false the payload is the cached model snapshot supplied by queryAllSounds.
            queriedAllSounds = getSoundInfoList(message);
        }
    }

    /**
     * isMy true stores a GET_VOICE_LIST response in cachedMySounds; false stores the cached voice
     * list from queryAllSounds in cachedAllSounds.
     */
    public final void cacheSoundList(VaMessage message, boolean isMy) {
        if (isMy) {
            cachedMySounds = getSoundInfoList(message);
        } else {
            cachedAllSounds = getSoundInfoList(message);
        }
    }

    public final void downloadWakeupAudios(AgentTtsSoundInfo info) {
        VaLog.d(TAG, "downloadWakeUpResource");
        if (info == null || info.getWakeupAudios() == null) {
            return;
        }
        VaLog.verbose(TAG, "downloadWakeUpResource begin,person:{}", info.getPerson());
        // Files are numbered from 1 per person; for example, three audios for person 12 are
        // requested as (12, 1), (12, 2) and (12, 3).
        int i = 1;
        for (AgentWakeupAudio wakeupAudio : info.getWakeupAudios()) {
            AgentAudioSourceUtil.downloadResource(wakeupAudio.getWakeupUrl(), String.valueOf(info.getPerson()),
                String.valueOf(i));
            i++;
        }
    }

    public final void openBeforeRecordPage() {
        Intent intent = new Intent(AgentSoundActivity.this, BeforeRecordSoundActivity.class);
        intent.putExtra("agentId", agentId);
        intent.putExtra("from", source);
        // Started with request code 1, carrying agentId and from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.findActivity(AgentSoundActivity.this)
            .ifPresent(activity -> startBeforeRecordPage(intent, activity));
    }

    public static void startBeforeRecordPage(Intent intent, Activity activity) {
        ActivityUtil.startActivityForResultWithAnimation(activity, intent, 1);
    }

    /**
     * is_continue_record is true only when isEnhanced is 0; the story index is added as style only
     * when SoundCloneUtil finds a story item for the task id.
     */
    public final void openStartRecordPage(AgentTtsSoundInfo info) {
        Intent intent = new Intent(AgentSoundActivity.this, StartRecordSoundActivity.class);
        // 重新录制，is_enhanced是1
        intent.putExtra("is_continue_record", info.getIsEnhanced() == 0);
        intent.putExtra("taskId", info.getTaskId());
        // finishCount
        intent.putExtra("finish_index", info.getFinishedCount());
        // agentId
        intent.putExtra("agentId", agentId);
        intent.putExtra("from", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StoryItemBean storyItemBean = SoundCloneUtil.getStoryItemBean(info.getTaskId());
        if (storyItemBean != null) {
            intent.putExtra("style", String.valueOf(storyItemBean.getIndex()));
        }
        ActivityUtil.findActivity(AgentSoundActivity.this)
            .ifPresent(activity -> startRecordSoundPage(intent, activity));
    }

    public static void startRecordSoundPage(Intent intent, Activity activity) {
        // Uses request code 3, distinct from the code 1 that startBeforeRecordPage uses.
        ActivityUtil.startActivityForResultWithAnimation(activity, intent, 3);
    }

    public final void showChooseDialog(AgentTtsSoundInfo info) { // 显示用户选择对话框
        VaLog.verbose(TAG, "showChooseDialog"); // 记录显示对话框日志
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Not cancelable, so the user must close the dialog through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(R.string.choose_dialog_title);
        builder.setMessage(R.string.choose_dialog_content);
        // The negative button records anew and the positive button continues the unfinished task;
        // both receive the same info.
        builder.setNegativeButton(R.string.choose_dialog_btn_record_new,
                (dialog, which) -> onRecordNewConfirmed(info, dialog, which));
        builder.setPositiveButton(R.string.custom_item_state_not_ready,
                (dialog, which) -> onContinueRecordConfirmed(info, dialog, which));
        chooseDialog = builder.create();
        chooseDialog.show();
    }

    public final void onRecordNewConfirmed(AgentTtsSoundInfo info, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Stored in MemoryCache before the delete request; this class never reads it.
        MemoryCache.put("Key_When_Delete_Done_To_Record", true);
        deleteModel(info);
        // The record page opens at once with the same task id, because the delete result arrives
        // later through the listener in onDeleteResult.
        openStartRecordPage(info);
    }

    public final void onContinueRecordConfirmed(AgentTtsSoundInfo info, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The session state for the task is reported before the record page opens.
        ToneUtils.reportSessionState(info.getTaskId());
        openStartRecordPage(info);
    }
    public final void deleteModel(AgentTtsSoundInfo item) { // 删除模型
        // Stored first so onDeleteResult can tell which entries to remove and whether the voice in
        // use goes, as SoundCloneUtil.deleteTone does.
        MemoryCache.put(KEY_WILL_DELETE_TONE, item.getModelId());
        MemoryCache.put(KEY_DELETE_MY_SOUND_COLOR, item.getPerson());
        Intent intent = new Intent();
        intent.putExtra("model_id", item.getModelId());
        // The result comes back as a MODEL_DELETE response, which the listener posts to
        // onDeleteResult.
        VaMessageBus.sendMessage(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.MODEL_DELETE, intent));
        // Reports motion 3 together with the item being deleted.
        ToneUtils.reportToneMotion(3, item);
    }
    /**
     * Maps five event types to handlers through a SwitchConsumer; each handler only posts the
     * matching activity method to the main thread.
     */
    public class MessageListener implements VaEventListener { // 消息监听器内部类
        public SwitchConsumer<VaMessage> consumer;
        public MessageListener() { // 构造函数
            consumer = new SwitchConsumer<>();
            consumer.register(AgentSoundEvent.GET_VOICE_LIST.type(),
                this::onVoiceListEvent); // 注册声音列表事件
            consumer.register(SoundCloneEvent.MODEL_QUERY.type(),
                this::onModelQueryEvent); // 注册模型查询事件
            consumer.register(SoundCloneEvent.MODEL_DELETE.type(),
                this::onModelDeleteEvent); // 注册模型删除事件
            consumer.register(AgentSoundEvent.SELECT_ITEM.type(),
                this::onSelectItemEvent); // 注册声音选择事件
            consumer.register(SoundCloneEvent.MODEL_UPDATE.type(),
                this::onModelUpdateEvent); // 注册模型更新事件
        }
        /**
         * Plain receives are ignored; only responses reach the dispatch table.
         */
        @Override
        public void onReceive( // 接收消息回调
            VaMessage message // 收到的消息
        ) {
        }
        @Override
        public void onResponse( // 响应消息回调
            VaMessage message // 响应的消息
        ) {
            // The lookup key is the event's type string, the same key each handler was registered
            // under in the constructor.
            consumer.dispatch(message.getEvent().type(), message); // 分发消息
        }
        private void onVoiceListEvent(VaMessage message) { // 处理声音列表事件
            AppExecutors.mainHandler().post(() -> handleVoiceList(message));
        }
        private void handleVoiceList(VaMessage message) {
            onMySoundResult(message, 0);
        }
        private void onModelQueryEvent(VaMessage message) { // 处理模型查询事件
            AppExecutors.mainHandler().post(() -> handleModelQuery(message));
        }
        private void handleModelQuery(VaMessage message) {
            onMySoundResult(message, 1);
        }
        private void onModelDeleteEvent(VaMessage message) { // 处理模型删除事件
            AppExecutors.mainHandler().post(() -> handleModelDelete(message));
        }
        private void handleModelDelete(VaMessage message) {
            onDeleteResult(message);
        }
        private void onSelectItemEvent(VaMessage message) { // 处理声音选择事件
            AppExecutors.mainHandler().post(() -> dispatchSelectItem(message));
        }
        private void dispatchSelectItem(VaMessage message) {
            dispatchToFragments(message);
        }
        public final void onModelUpdateEvent(VaMessage message) { // 处理模型更新事件
            AppExecutors.mainHandler().post(() -> handleMySoundUpdate(message));
        }
        private void handleMySoundUpdate(VaMessage message) {
            onMySoundUpdated(message);
        }
    }
}
