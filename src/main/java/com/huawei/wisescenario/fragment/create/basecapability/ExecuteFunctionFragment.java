/*
 * Shows a list of built-in actions in which only the send-notification item is visible, and the
 * vibration item is hidden though it still gets a click listener. When the view is built it reads
 * the JSON "ids" extra from the host intent and requests action detail for the first entry. When
 * action conditions are supported, it also fetches detail for a fixed capability and caches it in
 * queryFunctionCapabilityDetailInfo, which a click on the notification item needs before it can
 * open NoticeRemindActivity. The text that activity returns is passed on to the host with result
 * code 3, and the host then finishes.
 */
package com.huawei.wisescenario.fragment.create.basecapability;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hiscenario.create.helper.SystemCapabilityHelper;
import com.huawei.hiscenario.DelayTimeResultListener;
import com.huawei.hiscenario.ExecuteFunctionClickListener;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.FragmentSwitcher;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.QueryResultCallback;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen listing built-in actions. The host activity must implement FragmentSwitcher, and a
 * DelayTimeResultListener result finishes the host with result code 1.
 */
public class ExecuteFunctionFragment extends Fragment implements View.OnClickListener, DelayTimeResultListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(ExecuteFunctionFragment.class);

    /**
     * 执行公告Item的名称textView
     */
    public HwTextView executeNotifyName;

    /**
     * 执行公告Item的layout
     */
    public RelativeLayout executeNotificationLayout;

    /**
     * 震动Item的名称textView
     */
    public HwTextView executeVibrateName;

    /**
     * 震动Item的layout
     */
    public RelativeLayout executeVibrateLayout;

    /**
     * 系统能力id列表
     */
    public List<SystemCapabilityInfo> capabilityList;

    /**
     * 执行功能Fragment能力详情
     */
    public SystemCapabilityDetailInfo queryFunctionCapabilityDetailInfo;

    /**
     * 延时结果所使用的能力详情
     */
    public SystemCapabilityDetailInfo selectedDetail;

    /**
     * Set in onCreateView by casting the host activity, and used only to swap to the
     * message-notice fragment by name when action conditions are unsupported.
     */
    public FragmentSwitcher activityCallback;

    /**
     * A concrete TypeToken subclass keeps the generic List<SystemCapabilityInfo> type at runtime,
     * which Gson needs to build a typed list instead of raw maps.
     */
    public static class SystemCapabilityInfoListToken extends TypeToken<List<SystemCapabilityInfo>> {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        FindBugs.cast(activity);
        // A host that does not implement FragmentSwitcher makes this cast throw ClassCastException
        // before any view is inflated.
        activityCallback = (FragmentSwitcher) activity;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.hiscenario_fragment_execute_funcation, null);
        executeNotificationLayout = root.findViewById(R.id.rl_item_message);
        executeNotifyName = root.findViewById(R.id.tv_name_message);
        ImageButton ibMessage = root.findViewById(R.id.ib_more_message);
        executeVibrateLayout = root.findViewById(R.id.rl_item_shark);
        executeVibrateName = root.findViewById(R.id.tv_name_shark);
        ImageButton ibShark = root.findViewById(R.id.ib_more_shark);
        executeNotifyName.setText(R.string.hiscenario_send_notification_message);
        executeVibrateName.setText(getResources().getString(R.string.hiscenario_vibration_tip));
        executeNotificationLayout.setOnClickListener(this);
        executeVibrateLayout.setVisibility(View.GONE);
        // Extras come from the host activity's launch intent, not from fragment arguments, so this
        // fragment depends on how its host was started.
        SafeIntent safeIntent = new SafeIntent(requireActivity().getIntent());
        String ids = safeIntent.getStringExtra("ids");
        // A missing or empty "ids" extra skips both the parse and the first detail request.
        if (!TextUtils.isEmpty(ids)) {
            final Type type = new ExecuteFunctionFragment.SystemCapabilityInfoListToken().getType();
            try {
                capabilityList = GsonUtils.fromJson(ids, type);
                // Uses subType 4 and type 2 with the id of the first parsed entry; an empty JSON
                // array makes get(0) throw IndexOutOfBoundsException, which the
                // JsonParseException2 catch does not cover.
                GetAbilityInfoReqBean reqBean = GetAbilityInfoReqBean.builder()
                    .subType(4)
                    .type(2)
                    .prodId(capabilityList.get(0).getId())
                    .build();
                NetworkService.proxy().queryActionDetail(reqBean).enqueue(new QueryResultCallback(this));
            } catch (JsonParseException2 e) {
                LOGGER.info("query action analysis failure");
            }
        }
        executeVibrateLayout.setOnClickListener(new ExecuteFunctionClickListener(this));
        // The notification click path reads the detail fetched here, so it is fetched early only
        // when that path is active.
        if (FGCUtils.INSTANCE.supportActionCondition()) {
            queryAbilityInfo();
        }
        return root;
    }

    private void showNetworkNotReady() {
        ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), Toast.LENGTH_SHORT);
    }

    /**
     * Builds a request for capability id "74" whose type string "2" parses to 2, with subType 4; a
     * successful body replaces queryFunctionCapabilityDetailInfo.
     */
    public final void queryAbilityInfo() {
        SystemCapabilityInfo temp = new SystemCapabilityInfo();
        temp.setId("74");
        temp.setItemType(1);
        temp.setItemUiType(2);
        temp.setType("2");
        int codeType = Integer.parseInt(temp.getType());
        GetAbilityInfoReqBean reqBean = GetAbilityInfoReqBean.builder().subType(4).type(codeType).prodId(temp.getId()).build();
        NetworkService.proxy().queryActionDetail(reqBean).enqueue(new ResultCallback<SystemCapabilityDetailInfo>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A transport failure and a non-OK response both show the network-not-ready toast,
                // and in both cases the cached detail is left unchanged.
                LOGGER.info("query action failure");
                notifyQueryFailed(ExecuteFunctionFragment.this);
            }

            @Override
            public void onResponse(Response<SystemCapabilityDetailInfo> response) {
                // Drops responses that arrive after the fragment is detached or its activity is
                // gone, so no state is written for a screen that no longer exists.
                if (isDetached() || getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (response.isOK()) {
                    queryFunctionCapabilityDetailInfo = response.getBody();
                } else {
                    notifyQueryFailed(ExecuteFunctionFragment.this);
                    LOGGER.info("query action failure");
                }
            }
        });
    }

    /**
     * Static bridge so the anonymous callback and other callers can trigger the toast on a given
     * fragment instance.
     */
    public static void notifyQueryFailed(ExecuteFunctionFragment executeFunctionFragment) {
        executeFunctionFragment.showNetworkNotReadyOnUi();
    }

    public final void showNetworkNotReadyOnUi() {
        // The toast is routed through HiScenario.INSTANCE.runOnUiThread instead of being shown
        // directly, because the network callbacks call this.
        HiScenario.INSTANCE.runOnUiThread(this::showNetworkNotReady);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 处理发送通知消息Item的点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_item_message) {
            // Without action-condition support the click only asks the host to switch from
            // "executeFunctionFragment" to "executeMessageNoticeFragment", and no detail is used.
            if (!FGCUtils.INSTANCE.supportActionCondition()) {
                activityCallback.switchFragment("executeFunctionFragment", "executeMessageNoticeFragment");
                return;
            }
            // When the detail is not loaded yet, the click only starts a new query; the user has
            // to tap again after it arrives.
            if (queryFunctionCapabilityDetailInfo == null) {
                queryAbilityInfo();
                return;
            }
            String title;
            ScenarioAction scenarioAction = findActionById("custom.action.randomNotificationPushNoticeAction",
                queryFunctionCapabilityDetailInfo.getInstance());
            // If the instance has no action with this id, the click does nothing.
            if (scenarioAction == null) {
                return;
            }
            final String templateTitle = scenarioAction.getTitle();
            // The title is resolved with replaceResource, passed to BubbleUtil.getNameBean, and
            // the text before the first double space is kept, for example "Remind  me" gives
            // "Remind"; a null NameBean gives "".
            String purifyTitle = ReflectionUtils.replaceResource(templateTitle, getContext());
            try {
                NameBean nameBean = BubbleUtil.getNameBean(purifyTitle, scenarioAction.getDialogTitle());
                String content = nameBean != null ? nameBean.getNameDescription() : "";
                title = content.split("  ")[0];
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                LOGGER.error("parse title error");
                title = "";
            }
            DialogParams dialogParams = SystemCapabilityHelper.generateActionDialogParams(scenarioAction, 0);
            Intent intent = new Intent(getActivity(), NoticeRemindActivity.class);
            intent.putExtra("notice_remind_title", title);
            intent.putExtra("notice_remind_scenario_action",
                ReflectionUtils.replaceResource(GsonUtils.toJson(scenarioAction), getContext()));
            intent.putExtra("notice_remind_dialog_params", GsonUtils.toJson(dialogParams));
            // Request code 1013 is the value onActivityResult matches.
            SafeIntentUtils.safeStartActivityForResult(this, intent, 1013);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result code is not checked; any data on request 1013 is forwarded as
        // MessageNoticeContent with result code 3, and the host finishes.
        if (requestCode == 1013 && data != null) {
            String result = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.putExtra("MessageNoticeContent", result);
            getActivity().setResult(3, intent);
            getActivity().finish();
        }
    }

    /**
     * Linear scan that returns the first action whose actionId equals the given id; a null id
     * never matches, and a missing instance or action list falls back to FindBugs.nullRef().
     */
    public ScenarioAction findActionById(String actionId, SystemCapabilityDetailInfo.InstanceBean detailInstance) {
        if (detailInstance == null || detailInstance.getActions() == null) {
            return FindBugs.nullRef();
        }
        for (ScenarioAction action : detailInstance.getActions()) {
            if (actionId != null && actionId.equals(action.getActionId())) {
                return action;
            }
        }
        return FindBugs.nullRef();
    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams delayTimeParams) {
        // Requires selectedDetail to hold at least one action whose input list is not empty.
        ScenarioAction scenarioAction =
            selectedDetail.getInstance().getActions().get(0);
        String title = scenarioAction.getTitle();
        // Keeps the title up to its first "=", then appends the seconds, the seconds string
        // resource and "}", so "Wait {t=5...}" with 10 seconds becomes "Wait {t=10" plus that
        // resource plus "}".
        String formatTitle =
            title.split("=")[0] + "=" + delayTimeParams.getSec() +
                getResources().getString(R.string.hiscenario_sec) + "}";
        scenarioAction.setTitle(formatTitle);
        JsonObject asJsonObject = scenarioAction.getInput().get(0);
        // Duration is stored as a millisecond string, so 10 seconds gives "10000".
        asJsonObject.addProperty("duration", "" + delayTimeParams.getSec() * 1000);

        final Intent intent = new Intent();
        intent.putExtra("MessageNoticeContent", GsonUtils.toJson(scenarioAction));
        // Type 2 marks a delay result, while the message-notice paths send type 1.
        intent.putExtra("type", 2);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }
}
