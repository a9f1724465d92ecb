/*
 * Shows one system capability, described by JSON from the launching intent or from saved state,
 * and turns the user's choice into a CreateMessageBean. The bean is published on the LifeCycleBus
 * under "COMMON_BACK_FILL_MESSAGE", and the activity then finishes. Radio clicks, "more" clicks
 * and map-style pages go to ActionCenter handlers, looked up by action type and by a name taken
 * from the capability or item, and each handler receives the shared state object. Results arrive
 * through onResult, onDelayTimeResult or onActivityResultImpl. Permission results for request
 * codes 2 and 3 decide which help bubble and denial dialogs appear.
 */
package com.huawei.hiscenario.create.systemcapability;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.DelayTimeResultListener;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.helper.ContactHelper;
import com.huawei.hiscenario.create.helper.SystemCapabilityHelper;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;
import com.huawei.hiscenario.ActionCenter;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SystemCapabilityActivity extends SystemBaseCapabilityActivity
    implements ResultCallback2, DelayTimeResultListener {
    /**
     * Set by showMainPage to the page most recently shown.
     */
    public SystemMainPage mainPage;

    /**
     * Raw capability JSON, saved under "data" so a recreated activity parses it again instead of
     * reading the intent.
     */
    public String infoJson;

    /**
     * Defaults to 3 when the intent carries no "abilityType" extra, and is kept across recreation.
     */
    public int abilityType;

    /**
     * Collects the upload file from each onResult call; the whole list is serialized into the
     * published bean.
     */
    public final ArrayList uploadFiles = new ArrayList<>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Saved state takes priority over the intent, and the two use different keys for the JSON:
        // "data" versus "systemCapabilityInfo".
        if (savedInstanceState != null) {
            infoJson = savedInstanceState.getString("data");
            abilityType = savedInstanceState.getInt("abilityType");
        } else {
            SafeIntent safeIntent = new SafeIntent(getIntent());
            infoJson = safeIntent.getStringExtra("systemCapabilityInfo");
            abilityType = safeIntent.getIntExtra("abilityType", 3);
        }
        // An empty or missing JSON loads nothing, and the activity stays open without state.capabilityInfo.
        // JSON that fails to parse closes it.
        if (!TextUtils.isEmpty(infoJson)) {
            try {
                SystemCapabilityInfo systemCapabilityInfo = GsonUtils.fromJson(infoJson,
                    SystemCapabilityInfo.class);
                state.capabilityInfo = systemCapabilityInfo;
                loadCapabilityDetail(systemCapabilityInfo);
            } catch (GsonUtilException e) {
                FastLogger.error("The information is not illegal");
                finish();
            }
        }
    }


    @Override
    public void onRadioSelected(int selectedOne, int selectedTwo) {
        // Positions are stored before dispatch because the handler reads them from state; the
        // handler is chosen by the capability's EName, so state.capabilityInfo must already be
        // loaded.
        state.groupPos = selectedOne;
        state.childPos = selectedTwo;
        ActionCenter.forType(ActionType.RADIO_CLICK).forName(state.capabilityInfo.getEName()).handler.doRadioAction(this,
            state);
    }

    @Override
    public final void onBackPressed() {
        // pop the current page and show the previous one
        if (state.pageStack.pages.size() != 0 && state.pageStack.pageFlags.size() != 0) {
            state.pageStack.pages.removeLast();
            state.pageStack.pageFlags.removeLast();
        }
        // With a stack of one page, back removes it, the size drops to 0, and the activity closes.
        if (state.pageStack.pages.size() == 0) {
            finish();
        } else {
            SystemMainPage top = state.pageStack.pages.getLast();
            // Both state.dataList and the adapter switch to the new top page's list, so later
            // click positions index the list now on screen.
            state.dataList = top.getList();
            adapter.updateItems(top.getList());
            adapter.notifyDataSetChanged();
            showMainPage(top);
            updateTips(top);
            LinkedList<SystemMainPage> mainPages = state.pageStack.pages;
            // Back on the root page, the next button is hidden and the title returns to the
            // capability label.
            if (mainPages != null && mainPages.size() == 1) {
                nextButton.setVisibility(View.GONE);
                mTitleView.setTitle(state.capabilityInfo.getLabel());
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreateImpl.
        outState.putString("data", infoJson);
        outState.putInt("abilityType", abilityType);
    }

    @Override
    public final void onMoreSelected(SystemCapabilityItemInfo itemInfo, int selectedOne,
        int selectedTwo) {
        state.groupPos = selectedOne;
        state.childPos = selectedTwo;
        // The handler is looked up by the item's id, or by its next value when the id is empty.
        ActionCenter.forType(ActionType.MORE_CLICK)
            .forName(TextUtils.isEmpty(itemInfo.getId()) ? itemInfo.getNext() : itemInfo.getId())
            .handler.doAction(this, state);
    }

    @Override
    public final void onLoadFailed() {
        ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
    }

    @Override
    public final void showMainPage(SystemMainPage page) {
        mainPage = page;
        // A non-empty page whose title style is "map" triggers an automatic MORE_CLICK on group 0,
        // with childPos -1 marking a group-level choice. This handler is keyed by capability type
        // rather than EName.
        if (page.getList().size() > 0) {
            if (TextUtils.equals("map", page.getTitleUIStyle())) {
                state.childPos = -1;
                state.groupPos = 0;
                ActionCenter.forType(ActionType.MORE_CLICK).forName(state.capabilityInfo.getType())
                    .handler.doAction(this, state);
                setOnFinishListener(this::onFinishAction);
            }
        }
        // For these two ENames the next button is hidden on every page, whatever the page style.
        if ("actionSystemSoundVibration".equals(state.capabilityInfo.getEName()) || "actionNoticeAndVoice".equals(state.capabilityInfo.getEName())) {
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FastLogger.info("SystemCapabilityActivity handle perm request result");
        PermissionHelper.INSTANCE.reset();
        // Only request codes 2 and 3 are handled here; any other code goes to the superclass.
        if (requestCode == 2 || requestCode == 3) {
            boolean denyStoragePms = false;
            boolean needStoragePmsDialog = false;
            boolean denySysPms = false;
            boolean denyAppListPms = false;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // A permission counts as storage when its name occurs in this comma-joined string,
                // so either storage permission matches.
                if ("android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE"
                    .contains(permission)) {
                    // This flag is set whenever a storage permission was part of the request,
                    // granted or not; only a denial also sets needStoragePmsDialog. For example,
                    // if storage is granted, the bubble runnable runs at once.
                    denyStoragePms = true;
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        needStoragePmsDialog = true;
                    }
                }
                if ("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION"
                    .contains(permission)) {
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denySysPms = true;
                    }
                }
                if ("com.android.permission.GET_INSTALLED_APPS".contains(permission)) {
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denyAppListPms = true;
                    }
                }
            }
            if (denyStoragePms) {
                Runnable runnable = this::showBubbleDialog;
                if (needStoragePmsDialog) {
                    // For code 3 with storage denied, the denial dialog is posted after 200 ms and
                    // gets showBubbleDialog to run. For code 2 the bubble is shown right away.
                    if (requestCode == 3) {
                        HiScenario.INSTANCE.getUIHandler().postDelayed(
                            () -> PermissionDenyDialogUtils.showCommonStoragePermissionDeniedDialog(
                                this, null, runnable), 200);
                    } else {
                        runnable.run();
                    }
                } else {
                    runnable.run();
                }
            }
            // Location and app-list denial dialogs are shown only for code 3, each posted with the
            // same 200 ms delay.
            if (requestCode == 3) {
                if (denySysPms) {
                    HiScenario.INSTANCE.getUIHandler().postDelayed(
                        () -> PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(this),
                        200);
                }
                if (denyAppListPms) {
                    HiScenario.INSTANCE.getUIHandler().postDelayed(
                        () -> PermissionDenyDialogUtils.showCommonAPPsPermissionDeniedDialog(this),
                        200);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            FastLogger.info("scene create fragment perm request result default");
        }
    }

    public final void showBubbleDialog() {
        // Only the group-level position is used here; childPos is ignored.
        int index = state.groupPos;
        List<SystemCapabilityItemInfo> items = state.dataList;
        // Precondition: state.groupPos must be a valid index into state.dataList, or get()
        // throws.
        int helpResourceId = items.get(index).getBubbleIndex();
        String type = state.capabilityInfo.getType();
        BubbleUtil bubbleUtil =
            new BubbleUtil(getSupportFragmentManager(), "SystemCapability", this,
                new SystemCapabilityBubbleListener(this));
        // Type "0" looks up an event, "1" a condition and "2" an action, each by the selected
        // item's id. A missing match or any other type shows nothing.
        switch (type) {
            case "0":
                ScenarioTriggerEvent event =
                    findEvent(items.get(index).getId());
                if (event == null) {
                    return;
                }
                SystemCapabilityHelper.showDialogFragment(bubbleUtil, event, helpResourceId,
                    getSupportFragmentManager());
                return;
            case "1":
                ScenarioTriggerCondition condition =
                    findCondition(items.get(index).getId());
                if (condition == null) {
                    return;
                }
                SystemCapabilityHelper.showDialogFragment(bubbleUtil, condition, helpResourceId,
                    getSupportFragmentManager());
                return;
            case "2":
                ScenarioAction action = findAction(items.get(index).getId());
                if (action == null) {
                    return;
                }
                SystemCapabilityHelper.showDialogFragment(bubbleUtil, action, helpResourceId,
                    getSupportFragmentManager(), "recordDialog");
                return;
            default:
                break;
        }
    }

    @Override
    public final void onDelayTimeResult(DelayTimeResultParams params) {
        // The vibrate action is found by a fixed id; without it, no result is published and the
        // activity stays open.
        ScenarioAction action = findAction("actions.huawei.device.vibrate");
        if (action == null) {
            FastLogger.error("no action exist");
            return;
        }
        // The title keeps the text before its first "=" and then appends the new seconds. With
        // getSec() 5, "Vibrate {t=3s}" becomes "Vibrate {t=5" plus the seconds string and "}".
        action.setTitle(action.getTitle().split("=")[0] + "=" + params.getSec()
            + getResources().getString(R.string.hiscenario_sec) + "}");
        ((JsonObject) action.getInput().get(0)).addProperty("duration", "" + params.getSec() * 1000);
        // The edited action is published as ability type "2", and the activity closes.
        CreateMessageBean bean = CreateMessageBean.builder().abilityType("2").content(GsonUtils.toJson(action)).build();
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", bean);
        finish();
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // A true "null" extra marks a missing result; nothing is published and the activity stays
        // open. The data argument itself must not be null.
        if (data.getBooleanExtra("null", false)) {
            FastLogger.error("systemCapability result intent is null");
            return;
        }
        CreateMessageBean bean = new CreateMessageBean();
        // Request 1010 returns a picked contact; if no contact can be read, the method returns
        // without publishing.
        if (requestCode == 1010) {
            ContactHelper.User contacts = ContactHelper.getContacts(this, data.getData());
            if (contacts == null) {
                return;
            } else {
                String name = contacts.getName();
                int index;
                List<SystemCapabilityItemInfo> items;
                // A negative childPos means a group-level choice. groupPos 2 with childPos -1
                // selects dataList[2], while groupPos 2 with childPos 1 selects
                // dataList[2].getList()[1].
                if (state.childPos < 0) {
                    index = state.groupPos;
                    items = state.dataList;
                } else {
                    index = state.childPos;
                    items = state.dataList.get(state.groupPos).getList();
                }
                ScenarioTriggerEvent event = findEvent(items.get(index).getId());
                // The contact name is passed for both of the last two arguments, at path index 0,
                // before the event is serialized as ability type "0".
                SystemCapabilityHelper.backFillEventByPath(event, 0, name, name);
                bean.setContent(GsonUtils.toJson(event));
                bean.setAbilityType("0");
            }
        } else if (requestCode == 1012) {
            // Requests 1012 and 1013 both forward the "result" extra unchanged as action content,
            // ability type "2".
            bean.setContent(new SafeIntent(data).getStringExtra("result"));
            bean.setAbilityType("2");
        } else if (requestCode == 1013) {
            bean.setContent(new SafeIntent(data).getStringExtra("result"));
            bean.setAbilityType("2");
        }
        // For any other request code, an empty bean is still published and the activity finishes.
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", bean);
        finish();
    }

    @Override
    public void onResult(GenericParams params) {
        // The handler chosen by EName builds the content string from the params and the shared
        // state.
        String result = ActionCenter.forType(ActionType.WRITE_BACK)
            .forName(state.capabilityInfo.getEName())
            .handler.writeBack(this, params, state);
        if (params.getUploadFile() != null) {
            uploadFiles.add(params.getUploadFile());
        }
        CreateMessageBean generatedBean = new CreateMessageBean();
        generatedBean.setContent(result);
        // The ability type is copied from the capability's own type.
        generatedBean.setAbilityType(state.capabilityInfo.getType());
        // uploadFile is set only once at least one file has been collected.
        if (uploadFiles.size() > 0) {
            FastLogger.info("add uploadFileList to upload");
            generatedBean.setUploadFile(GsonUtils.toJson(uploadFiles));
        }
        LifeCycleBus.getInstance()
            .publish("COMMON_BACK_FILL_MESSAGE", generatedBean);
        finish();
    }

    @Override
    public final void onEventResult(GenericParams params) {
    }

    @Override
    public final void onActionResult(GenericParams params) {
    }

    @Override
    public final void onGlobalConditionResult(GenericParams params) {
    }

    @Override
    public final void onActionDelay(DelayTimeResultParams params) {
    }

}
