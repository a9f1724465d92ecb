/*
 * Builds a screen that lists the system capability actions passed in through the launching intent,
 * with one vertical list per category, and passes results from the pages those actions open back
 * to its own caller. onCreateImpl reads the intent extras, filters the entries and may add a
 * message-reminder entry at the front. It then groups the entries by category in first-seen order,
 * moves excluded ids into moveInfoList, and inflates one recycler view for each non-empty group. A
 * click on an item hands that entry and moveInfoList to SystemActionLauncher. onActivityResult
 * turns the child page's result into this page's result and then finishes.
 */
package com.huawei.wisescenario.fragment.create.systemcapability;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiscenario.CapabilityFeatureUtil;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.SystemActionLauncher;
import com.huawei.hiscenario.SystemActionUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 显示系统能力动作的列表
 */
public class SystemActionListActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(SystemActionListActivity.class);

    public ImageButton leftButton;

    public HwTextView titleView6;

    public ImageButton rightButton;

    public LinearLayout containerLayout;

    // 点击是否可用，处理点击期间置为不可用
    public boolean clickEnabled = true;

    /**
     * One list per category group, in the order each category first appears; filled in
     * onCreateImpl and then trimmed in place by moveExcludedInfos.
     */
    public List<List<SystemCapabilityInfo>> actionGroups;

    // 进入页面类型
    public int actionType = 0;

    /**
     * Ids to take out of the groups; must be filled before moveExcludedInfos runs in onCreateImpl.
     */
    public List<String> excludeList = new ArrayList<>();

    /**
     * Entries taken out of the groups by moveExcludedInfos, collected across all groups; the whole
     * list is handed to the launcher on every item click.
     */
    public List<SystemCapabilityInfo> moveInfoList = new ArrayList<>();

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        LOGGER.info("system action list onCreate");
        super.onCreateImpl(savedInstanceState);
        ThemeManager.init();

        setContentView(R.layout.hiscenario_activity_system_action_list);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);

        containerLayout = findViewById(R.id.ll_container);
        // The toolbar parts must be fetched before initToolbar, which uses all three of them.
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        leftButton = titleView.getLeftImageButton();
        titleView6 = titleView.getTitleTextView();
        rightButton = titleView.getRightImageButton();
        // id 为24的能力从分组列表中移出
        excludeList.add("24");
        initToolbar();

        actionGroups = new ArrayList<>();
        SafeIntent intent = new SafeIntent(getIntent());
        actionType = intent.getIntExtra("actionType", 0);
        // Runs after initToolbar, so a title passed in the intent replaces the default title set
        // there.
        if (intent.getStringExtra("tittleName") != null) {
            titleView6.setText(intent.getStringExtra("tittleName"));
        }

        // The extra is cast unchecked to a list, so a wrong element type only shows up when an
        // element is read.
        Serializable serializableExtra = intent.getSerializableExtra("actionData");
        FindBugs.cast(serializableExtra);
        List<SystemCapabilityInfo> infos = (List<SystemCapabilityInfo>) serializableExtra;

        List<SystemCapabilityInfo> infoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(infos)) {
            for (SystemCapabilityInfo info : infos) {
                // Entries with id "42" are dropped unless extended capability is supported.
                if (info.getId().equals("42") && !CapabilityFeatureUtil.isExtendedCapabilitySupported()) {
                    continue;
                }
                infoList.add(info);
            }
        }
        // Only for actionType 0: a built entry with id "-1", category "remind" and item type 1 is
        // put at index 0. Its group therefore comes first, and any later "remind" entries join it.
        if (actionType == 0 && (SystemActionUtil.shouldAddMessageReminder()
                || !FGCUtils.INSTANCE.supportActionCondition())) {
            SystemCapabilityInfo capabilityInfo = new SystemCapabilityInfo();
            capabilityInfo.setLabel(getResources().getString(R.string.hiscenario_message_tip));
            capabilityInfo.setDescription(getResources().getString(R.string.hiscenario_message_reminder));
            capabilityInfo.setIconUrl("");
            capabilityInfo.setCategory("remind");
            capabilityInfo.setId("-1");
            capabilityInfo.setItemType(1);
            infoList.add(0, capabilityInfo);
        }
        // 按分类分组，没有分类的单独成组
        Map<String, List<SystemCapabilityInfo>> map = new LinkedHashMap<>();
        // Entries without a category are keyed by their own index, so each forms a separate group.
        // For example, categories [A, empty, A, B] give keys A, "1", B and groups [[0, 2], [1],
        // [3]].
        for (int i = 0; i < infoList.size(); i++) {
            SystemCapabilityInfo info = infoList.get(i);
            String category = info.getCategory();
            List<SystemCapabilityInfo> infosTemp = new ArrayList<>();
            if (TextUtils.isEmpty(category)) {
                infosTemp.add(info);
                map.put(Integer.toString(i), infosTemp);
            } else {
                // An existing category list is reused, so later entries are appended to the group
                // created by that category's first entry.
                if (map.containsKey(category)) {
                    infosTemp = map.get(category);
                    infosTemp = infosTemp == null ? new ArrayList<>() : infosTemp;
                }
                infosTemp.add(info);
                map.put(category, infosTemp);
            }
        }

        for (Map.Entry<String, List<SystemCapabilityInfo>> entry : map.entrySet()) {
            List<SystemCapabilityInfo> value;
            // Entries whose value cannot be read or is null are skipped rather than added as
            // groups.
            try {
                value = entry.getValue();
            } catch (IllegalStateException error) {
                continue;
            }
            if (value == null) {
                continue;
            }
            actionGroups.add(value);
        }

        if (actionGroups != null) {
            for (List<SystemCapabilityInfo> temp : actionGroups) {
                // Exclusion runs before the emptiness check, so a group made only of excluded
                // entries (for example, only id "24") gets no view.
                moveExcludedInfos(temp);
                if (CollectionUtils.isEmpty(temp)) {
                    continue;
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                // Inflated with no parent; addView below attaches it to the container.
                View inflate = LayoutInflater.from(this)
                        .inflate(R.layout.hiscenario_activity_system_action_list_content, null);

                HwRecyclerView rcv = inflate.findViewById(R.id.rcv_system_action_list);
                rcv.setLayoutManager(layoutManager);
                SystemAdapter adapter = new SystemAdapter(temp, this);
                rcv.enableOverScroll(false);
                rcv.enablePhysicalFling(false);
                rcv.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                containerLayout.addView(inflate);
            }
        }
    }

    /**
     * Ignores null content, and acts only on clicks whose view is the add-action item.
     */
    public SystemAdapter.OnItemClickListener2 itemClickListener = (view, position, content) -> {
        if (content == null) {
            return;
        }

        if (view.getId() == R.id.create_add_action_item_system) {
            if (!clickEnabled) {
                return;
            }
            // The flag is cleared only while launch runs, so a nested click during that call
            // cannot launch a second time.
            clickEnabled = false;
            SystemActionLauncher.launch(this, content, moveInfoList);
            clickEnabled = true;
        }
    };

    /**
     * Target of the left toolbar button, which acts as back.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * 处理子页面返回的结果
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data  意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps data, which may be null, before any extra is read.
        SafeIntent fromIntent = new SafeIntent(data);
        // Result code 3 always becomes result 1, and messageType depends on the request. For 1006,
        // a "type" extra of 1 gives 1, and any other value gives 2 (the default when the extra is
        // missing). 3000 gives 0, and any other request gives 2.
        if (resultCode == 3) {
            Intent intent = new Intent();
            if (requestCode == 1006) { // 分享是通过startForResult拉起的
                int anInt = fromIntent.getIntExtra("type", 2);
                if (anInt == 1) {
                    intent.putExtra("MessageNoticeContent",
                            fromIntent.getStringExtra("MessageNoticeContent"));
                    intent.putExtra("messageType", 1);
                } else {
                    intent.putExtra("MessageNoticeContent",
                            fromIntent.getStringExtra("MessageNoticeContent"));
                    intent.putExtra("messageType", 2);
                }
            } else if (requestCode == 3000) {
                intent.putExtra("MessageNoticeContent",
                        fromIntent.getStringExtra("MessageNoticeContent"));
                intent.putExtra("messageType", 0);
            } else {
                intent.putExtra("MessageNoticeContent",
                        fromIntent.getStringExtra("MessageNoticeContent"));
                intent.putExtra("messageType", 2);
            }
            setResult(1, intent);
        } else {
            // Codes 2 and 1 are passed on unchanged with the message content. Any other code,
            // including Activity.RESULT_OK (-1) and RESULT_CANCELED (0), returns without setting a
            // result or finishing, so the page stays open.
            if (resultCode == 2) {
                Intent intent = new Intent();
                intent.putExtra("MessageNoticeContent",
                        fromIntent.getStringExtra("MessageNoticeContent"));
                setResult(2, intent);
            } else if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("MessageNoticeContent",
                        fromIntent.getStringExtra("MessageNoticeContent"));
                setResult(1, intent);
            } else {
                FindBugs.nop();
                return;
            }
            // The bubble click flag is reset only for result codes 1 and 2, not for code 3.
            BubbleTextView.setClickFlag(false);
        }
        finish();
    }

    /**
     * Moves every entry whose id is in excludeList into moveInfoList, in the order found, and
     * changes the given list in place. After each removal it recurses to rescan from the start.
     * The outer loop then continues on the shortened list but finds nothing more to move. For
     * example, ids [24, 5, 24] leave [5] and add both "24" entries.
     */
    public final void moveExcludedInfos(List<SystemCapabilityInfo> actionGroup) {
        for (int j = 0; j < actionGroup.size(); j++) {
            if (excludeList.contains(actionGroup.get(j).getId())) {
                moveInfoList.add(actionGroup.get(j));
                actionGroup.remove(j);
                moveExcludedInfos(actionGroup);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Detaches every group view added in onCreateImpl.
        super.onDestroy();
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
    }

    /**
     * Needs leftButton, titleView6 and rightButton to be assigned first. It sets the default title
     * and hides the right button.
     */
    public final void initToolbar() {
        leftButton.setOnClickListener(this::onBackClicked);
        titleView6.setText(getString(R.string.hiscenario_perform_system));
        rightButton.setVisibility(View.GONE);
    }
}
