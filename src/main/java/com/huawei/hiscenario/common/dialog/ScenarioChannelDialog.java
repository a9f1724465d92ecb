/*
 * Shows a bottom sheet grid of selectable capability items parsed from a JSON payload, and reports
 * the tapped item to a listener. The constructor parses the payload's dataInfo.mainPage list into
 * itemList before any view exists. onViewCreatedImpl then builds a four-column grid in which group
 * titles fill a whole row, pre-checks items whose name matches the bubble description, and binds
 * the adapter. onAttach resolves resultListener from the parent fragment or the activity, and
 * onItemClick uses it to send a GenericParams built from dialogParams before dismissing.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.adapter.ScenarioChannelAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public class ScenarioChannelDialog extends RecyclerViewBottomSheetDialogFragment implements OnItemClickListener {

    public ScenarioChannelDialog() {}

    /**
     * dialogParams is stored before parsing; if parsing fails, itemList stays null.
     */
    public ScenarioChannelDialog(JsonObject jsonObject, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        parseDataInfo(jsonObject);
    }
    public List<SystemCapabilityItemInfo> itemList;
    public DialogParams dialogParams;
    public JsonObject dataInfo;
    public HwRecyclerView recyclerView;
    public ResultCallback2 resultListener;
    public ScenarioChannelAdapter channelAdapter;

    /**
     * Deserializes the payload into SystemCapabilityDetailInfo and keeps its dataInfo object, then
     * deserializes the "mainPage" member into SystemMainPage and keeps its list. A null dataInfo,
     * a missing mainPage or a GsonUtilException leaves itemList unchanged; the exception is only
     * logged.
     */
    public final void parseDataInfo(JsonObject jsonObject) {
        try {
            SystemCapabilityDetailInfo systemCapabilityDetailInfo = GsonUtils.fromJson(jsonObject, SystemCapabilityDetailInfo.class);
            dataInfo = systemCapabilityDetailInfo.getDataInfo();
            if (dataInfo == null) {
                return;
            }
            if (!dataInfo.has("mainPage")) {
                return;
            }
            JsonElement channelObj = dataInfo.get("mainPage");
            SystemMainPage systemMainPage = GsonUtils.fromJson(channelObj, SystemMainPage.class);
            itemList = systemMainPage.getList();
        } catch (GsonUtilException e) {
            FastLogger.error("parse json failed");
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ResultCallback2) {
            resultListener = FindBugs.nonNullCast(fragment);
        } else if (getActivity() instanceof ResultCallback2) {
            this.resultListener = FindBugs.cast(getActivity());
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the cancel button reacts; any other view falls through to a no-op.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public final void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (itemList.get(position).getUiType() == UIListMetaInfo.UIType.groupTitle) {
            return;
        }

        itemList.get(position).setCheck(true);
        String name = itemList.get(position).getName();
        Object value = itemList.get(position).getValue();
        if (value != null) {
            JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
            // The value only overwrites an entry that already exists at the path, so the path is
            // never created in the input object.
            if (dialogParams.getInput() != null
                && jsonPath.getValue((JsonObject) dialogParams.getInput().get(0)) != null) {
                jsonPath.setValue((JsonObject) dialogParams.getInput().get(0), value);
            }
            resultListener.onResult(GenericParams.builder()
                .position(dialogParams.getPosition()).childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex()).actions(dialogParams.getActions())
                .flowParams(dialogParams.getFlowParams()).params(dialogParams.getParams())
                .input(dialogParams.getInput())
                .bubbleId(dialogParams.getBubbleBean().getBubbleName())
                .showVal(name).build());
        }
        // Redraws so the new checked state shows before the sheet closes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dismiss();
    }

    @Override
    public final void onStart() {
        super.onStart();
        behavior.setState(4);
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        // 12 dp on each side, which is the 24 dp subtracted when the item width is computed.
        recyclerView.setPaddingRelative(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        ImageButton rightImageButton = view.findViewById(R.id.hiscenario_ib_confirm);
        // Tapping an item selects and closes at once, so the confirm button is hidden.
        rightImageButton.setVisibility(View.GONE);
        // Four columns, matching the divisor of the item width. For example, with a full width of
        // 1080 px at density 3, side padding is 72 px and a card margin of 48 px counts twice, so
        // (1080 − 72 − 96) / 4 = 228 px.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // itemList is handed over as is and is null if parsing failed.
        channelAdapter = new ScenarioChannelAdapter(itemList, mAutoScreenColumn);
        channelAdapter.setOnItemClickListener(this);

        // item width: full width minus side padding and card margins, split over four columns
        channelAdapter.itemWidth = (mFullWidth - SizeUtils.dp2px(24.0F)
            - channelAdapter.screenColumn.getCardLRMargin() * 2) / 4;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @SuppressWarnings("MagicNumber")
            @Override
            public int getSpanSize(int position) {
                // A group title takes all four spans, so it sits alone on its row and the next
                // items start a fresh row; every other item takes one span.
                return itemList.get(position).getUiType() == UIListMetaInfo.UIType.groupTitle ? 4 : 1;
            }
        });
        // 判断有没有选中值
        if (dialogParams.getBubbleBean().getBubbleDescription() == null) {
            FastLogger.error("getBubbleDescription is null");
        } else if (itemList != null) {
            // Names are compared exactly with the current bubble text, and every match is checked,
            // duplicates included.
            for (SystemCapabilityItemInfo systemCapabilityItemInfo : itemList) {
                if (systemCapabilityItemInfo.getName().equals(dialogParams.getBubbleBean().getBubbleDescription())) {
                    systemCapabilityItemInfo.setCheck(true);
                }
            }
        }
        // The adapter is attached after the pre-check so the first bind already shows the
        // selection.
        recyclerView.setAdapter(channelAdapter);

    }
}
