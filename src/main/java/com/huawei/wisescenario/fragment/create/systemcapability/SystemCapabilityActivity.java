/*
 * An activity that shows a capability's pages and turns the user's choices into a result Intent
 * for its caller. initViews reads a JSON capability description and an ability type from the
 * launching Intent and applies them to the shared capabilityState. Item clicks first store the
 * clicked indices in capabilityState, then go to a handler picked by ActionType and the current
 * capabilityId; that handler reads the indices back from the state. Picker results, permission
 * results, delay-time choices and write-backs each put their content under "MessageNoticeContent",
 * set a result code and finish.
 */
package com.huawei.wisescenario.fragment.create.systemcapability;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.DelayTimeListener;
import com.huawei.hiscenario.MediaUriUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemCapabilityActivity extends SystemBaseCapabilityActivity implements AppSelectCallback,
        DelayTimeListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(SystemCapabilityActivity.class);
    /**
     * Collects upload files across writeBack calls; each call sends back the whole list, so
     * earlier uploads are included again.
     */
    public List<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Last page passed to onPageLoaded, which may be null.
     */
    public SystemMainPage systemMainPage;

    /**
     * Whether the next page of the item is shown in page style
     *
     * @param item item
     * @return boolean
     */
    public boolean isPageStyle(SystemCapabilityItemInfo item) {
        // True only when the next key exists, its value is non-null, it parses as a SystemMainPage
        // and its showUIStyle is "page"; an absent key, a null value or a parse failure all give
        // false.
        if (capabilityState.pages.has(item.getNext())) {
            if (capabilityState.pages.get(item.getNext()) == null) {
                return false;
            }
            SystemMainPage page;
            try {
                page = GsonUtils.fromJson(capabilityState.pages.get(item.getNext()), SystemMainPage.class);
            } catch (JsonParseException2 e) {
                LOGGER.error("parse systemMainPage failed");
                page = null;
            }
            if (page == null) {
                return false;
            }
            return "page".equals(page.getShowUIStyle());
        }
        return false;
    }

    @Override
    public void onItemSecondaryAction(int itemIndex, int subItemIndex) {
        // The handler reads the indices from capabilityState, so they must be stored before
        // dispatch.
        capabilityState.itemIndex = itemIndex;
        capabilityState.subItemIndex = subItemIndex;
        CollectionUtils.getActionFactory(ActionType.RADIO_CLICK).createExecutor(capabilityState.capabilityId)
            .handler.handleRadioClick(this, capabilityState);
    }

    @Override
    public void writeBack(GenericParams genericParams) {
        // The write-back handler for this capabilityId builds the result content from the params
        // and the current state.
        String messageNoticeContent = CollectionUtils.getActionFactory(ActionType.WRITE_BACK)
            .createExecutor(capabilityState.capabilityId)
            .handler.handleWriteBack(this, genericParams,
                capabilityState);
        // Only non-null upload files are added, so the JSON list never holds null entries from
        // here.
        if (genericParams.getUploadFile() != null) {
            uploadFiles.add(genericParams.getUploadFile());
        }
        Intent intent = new Intent();
        intent.putExtra("MessageNoticeContent", messageNoticeContent);
        intent.putExtra("UploadActionFIle", GsonUtils.toJson(uploadFiles));
        // The result code is the ability type, which is 3 unless the launching Intent supplied
        // another value.
        setResult(capabilityState.abilityType, intent);
        finish();
    }

    @Override
    public void onDelayTimeResultReceived(DelayTimeResultParams delayTimeResultParams) {

    }

    @Override
    public void onGenericParamsReceived(GenericParams genericParams) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultContent = "";
        if (requestCode == 1010 && null != data) {
            // a file was picked: write its path into the selected event
            MediaUriUtils.MediaInfo photoImage = MediaUriUtils.resolve(this, data.getData());
            // When the picked URI cannot be resolved, the method returns without setting a result
            // or finishing, so the activity stays open.
            if (photoImage == null) {
                return;
            }
            resultContent = photoImage.path;
            Intent intent = new Intent();
            // A negative subItemIndex selects the top-level item itself; otherwise it selects a
            // child of that item. For example, itemIndex 2 and subItemIndex -1 look up
            // items[2].getId(), while subItemIndex 0 looks up items[2].getList()[0].getId().
            ScenarioTriggerEvent item = findEvent(
                capabilityState.subItemIndex < 0 ? capabilityState.items.get(
                    capabilityState.itemIndex)
                    .getId() : capabilityState.items.get(capabilityState.itemIndex)
                    .getList()
                    .get(capabilityState.subItemIndex)
                    .getId());
            // The resolved path is written into input slot 0 of the event, passed as both of the
            // two content arguments.
            CollectionUtils.fillEventInput(item, 0, resultContent, resultContent);
            intent.putExtra("MessageNoticeContent", GsonUtils.toJson(item));
            // Picked files return result code 2, while the other two request codes return 3.
            setResult(2, intent);
            finish();
        } else if (requestCode == 1012 && null != data) {
            resultContent = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.putExtra("MessageNoticeContent", resultContent);
            setResult(3, intent);
            finish();
        } else if (requestCode == 1013 && null != data) {
            resultContent = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.putExtra("MessageNoticeContent", resultContent);
            setResult(3, intent);
            finish();
        }
    }

    @Override
    public void onItemAction(int itemIndex, int subItemIndex) {
        capabilityState.itemIndex = itemIndex;
        capabilityState.subItemIndex = subItemIndex;
        CollectionUtils.getActionFactory(ActionType.MORE_CLICK).createExecutor(capabilityState.capabilityId)
            .handler.handleMoreClick(this, capabilityState);
    }

    /**
     * Exists as a named method so it can be handed to setOnFinishListener as a method reference.
     */
    public final void finishActivity() {
        finish();
    }

    @Override
    public void onPageLoaded(SystemMainPage page) {
        this.systemMainPage = page;
        // The map branch runs only for a non-null page with a non-empty list and titleUIStyle
        // "map".
        if (page == null || page.getList()
            .size() <= 0 || !"map".equals(page.getTitleUIStyle())) {
            // no data or not a map page, keep the page as it is
        } else {
            // Marks top-level item 0 as the selection, using the same negative-subItemIndex
            // convention that onActivityResult reads.
            capabilityState.subItemIndex = -1;
            capabilityState.itemIndex = 0;
            CollectionUtils.getActionFactory(ActionType.MORE_CLICK).createExecutor(
                capabilityState.capabilityId)
                .handler.handleMoreClick(this, capabilityState);
            // open item 0 directly and close this activity when it finishes
            setOnFinishListener(this::finishActivity);
        }
        // This check runs after either branch, so for capability ids "6" and "74" the next-step
        // button is hidden whatever the page style.
        if ("6".equals(capabilityState.capabilityId) || "74".equals(capabilityState.capabilityId)) {
            nextStepButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        SafeIntent originalIntent = new SafeIntent(getIntent());
        String systemCapabilityInfoContent = originalIntent.getStringExtra("systemCapabilityInfo");
        // Defaults to 3; it is later used as the writeBack result code and passed to the operation
        // dialogs.
        capabilityState.abilityType = originalIntent.getIntExtra("abilityType", 3);
        // A missing or empty extra skips applyCapability and leaves capabilityState as it was.
        if (!TextUtils.isEmpty(systemCapabilityInfoContent)) {
            try {
                applyCapability(GsonUtils.fromJson(systemCapabilityInfoContent, SystemCapabilityInfo.class));
            } catch (JsonParseException2 e) {
                LOGGER.error("The information is not illegal");
                // finish() does not return early, so scenarioHelper.init() below still runs after
                // a parse failure.
                finish();
            }
        }
        scenarioHelper.init();
    }

    public void showItems(List<SystemCapabilityItemInfo> items, int secondaryCapabilities, int bubbleIndex) {
        int abilityType = capabilityState.abilityType;
        showOperationDialog(items, secondaryCapabilities, bubbleIndex, abilityType);
    }

    public void showItemsOfType(List<SystemCapabilityItemInfo> items, int tagId, int bubbleIndex, String type) {
        int abilityType = capabilityState.abilityType;
        showOperationDialogByTag(items, tagId, bubbleIndex, abilityType, type);
    }

    @Override
    public void onRefreshRequested() {
        // A refresh request only shows the network-not-ready toast; nothing is reloaded.
        ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
    }

    @Override
    public void onGenericBack(GenericParams genericParams) {
    }

    @Override
    public void onGenericParamsSelected(GenericParams genericParams) {
    }

    @Override
    public void onDelayTimeSelected(DelayTimeResultParams delayTimeResultParams) {
        ScenarioAction item = findAction("actions.huawei.device.vibrate");
        // Keeps the title text before its first "=" and rebuilds the rest. For example, a title
        // "x=old}" with getSec() 5 becomes "x=5" plus the localized seconds string plus "}".
        item.setTitle(item.getTitle()
            .split("=")[0] + "=" + delayTimeResultParams.getSec() + getResources().getString(
            R.string.hiscenario_sec) + "}");
        JsonObject jsonObject = ((JsonObject) item.getInput()
            .get(0));
        // The first input element is cast to JsonObject and changed in place; duration is stored
        // in milliseconds as a string, so 5 seconds becomes "5000".
        jsonObject.addProperty("duration", "" + (delayTimeResultParams.getSec() * 1000));
        Intent intent = new Intent();
        intent.putExtra("MessageNoticeContent", GsonUtils.toJson(item));
        intent.putExtra("type", 2);
        setResult(3, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to popPage instead of the default finish behaviour.
        popPage();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LOGGER.info("scene create fragment handle perm request result");
        switch (requestCode) {
            case 113: {
                boolean isRecordPremission = false;
                // Stays false when no requested permission matches the storage pair. For example,
                // grants [GRANTED, GRANTED] give true, while [GRANTED, DENIED] give false.
                for (int i = 0; i < permissions.length; i++) {
                    // Each requested permission name is matched as a substring of this
                    // comma-separated pair. Every matched permission must also be granted.
                    if ("android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE"
                        .contains(permissions[i])) {
                        // A missing grant entry counts as denied; one denial ends the loop with
                        // false.
                        if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isRecordPremission = false;
                            break;
                        }
                        isRecordPremission = true;
                    }
                }
                if (isRecordPremission) {
                    // Reopens the dialog of type "recordDialog" for the item stored at itemIndex,
                    // passing itemIndex as the tag id.
                    showItemsOfType(capabilityState.items, capabilityState.itemIndex,
                        capabilityState.items.get(
                            capabilityState.itemIndex)
                            .getBubbleIndex(),
                        "recordDialog");
                }
            }
            break;
            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LOGGER.info("scene create fragment perm request result default");
        }
    }
}
