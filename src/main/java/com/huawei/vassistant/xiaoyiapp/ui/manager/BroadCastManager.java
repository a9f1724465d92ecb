/*
 * Drives a three-option popup menu, anchored to an image button, for picking a broadcast mode kept
 * as an int under "broadcast_type" (0, 1 or 2, read as 2 when unset). The constructor builds the
 * popup, its adapter and the listeners, then syncs the button icon with storage. Tapping the
 * button disables it and shows the popup. Picking a row stores the value, refreshes the icon,
 * notifies the SDK and redraws the rows. Dismissal re-enables the button after 200 ms and moves
 * accessibility focus back to it. Stored preferences are the only state the button and rows share.
 */
package com.huawei.vassistant.xiaoyiapp.ui.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import androidx.annotation.NonNull;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.BoradcastItemBinding;

import java.lang.reflect.Method;
import java.util.Optional;

public class BroadCastManager {
    private static final String TAG = "BroadCastManager";
    public final ListPopupWindow popupWindow;

    /**
     * Reads the stored type and sets the matching icon and content description; a stored value
     * outside 0 to 2 leaves the button as it was.
     */
    public final void refreshButton(ImageButton imageButton) {
        int broadcastType = AppManager.BaseStorage.appSharePrefsKv.getInt("broadcast_type", 2);
        if (broadcastType == 0) {
            imageButton.setImageResource(R.drawable.always_on);
            imageButton.setContentDescription(AppConfig.getAppContext().getString(R.string.alwaysOn));
        } else if (broadcastType == 1) {
            imageButton.setImageResource(R.drawable.always_off);
            imageButton.setContentDescription(AppConfig.getAppContext().getString(R.string.alwaysOff));
        } else if (broadcastType == 2) {
            imageButton.setImageResource(R.drawable.when_speech);
            imageButton.setContentDescription(AppConfig.getAppContext().getString(R.string.whenSpeech));
        }
    }

    public BroadCastManager(Activity mActivity, ImageButton imageButton) {
        popupWindow = new ListPopupWindow(mActivity);
        // -2 is the wrap-content size, so the popup height follows its three rows.
        popupWindow.setHeight(-2);
        // Fixed width of 224 dp, converted to pixels for the current screen density.
        popupWindow.setWidth(IaUtils.dpToPx(mActivity, 224.0f));
        // Enable the popup shadow via reflection
        try {
            // The method is looked up by name at runtime; if it is absent or the call fails, the
            // exception is only logged and the popup appears without a shadow.
            Method method = ((Object) popupWindow).getClass().getMethod("setShadowEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, Boolean.TRUE);
        } catch (Exception e) {
            VaLog.info(TAG, "exception");
        }
        popupWindow.setAnchorView(imageButton);
        popupWindow.setOnDismissListener(() -> onDismiss(imageButton));
        imageButton.setOnClickListener(view -> onButtonClick(imageButton, view));
        BaseAdapter mBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Three rows, one per stored value; this count must match the cases in
                // updateItemView and the values refreshButton handles.
                return 3;
            }

            @Override
            public Object getItem(int position) {
                // No item objects are kept; click handling relies on the row position alone.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh binding is inflated on every call and convertView is not reused, so each
                // redraw re-reads the stored type.
                BoradcastItemBinding binding =
                    BoradcastItemBinding.inflate(mActivity.getLayoutInflater(), parent, false);
                updateItemView(binding, position);
                return binding.getRoot();
            }
        };
        popupWindow.setAdapter(mBaseAdapter);
        popupWindow.setOnItemClickListener(
            (parent, view, position, id) -> handleItemClick(imageButton, mBaseAdapter, parent, view, position, id));
        // Without this the icon would only match storage after the first selection.
        refreshButton(imageButton);
    }

    public static void onDismiss(ImageButton imageButton) {
        // The 200 ms delay lets the popup finish closing before the button is re-enabled and
        // refocused.
        imageButton.postDelayed(() -> onDismissEnd(imageButton), 200L);
    }

    public static void onDismissEnd(ImageButton imageButton) {
        VaLog.info(TAG, "OnDismiss end");
        imageButton.setEnabled(true);
        imageButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        imageButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
    }

    /**
     * Cancels current speech and sends UpdateBroadcastType with broadcast_type 1 for the given
     * agent; local storage is not written, so the button icon does not change.
     */
    public static void stopStreamSpeak(String agentId) {
        VaLog.d(TAG, "stopStreamSpeak:" + agentId);
        PhoneAiProvider sdk = AppManager.SDK;
        sdk.cancelSpeak();
        Payload payload = new Payload();
        payload.getJsonObject().addProperty("broadcast_type", Integer.valueOf(1));
        sdk.submitIntentionAction(new IntentionActionContent(
                "UpdateBroadcastType", "UserInteraction", payload).setAgentId(agentId));
    }

    public final void updateItemView(@NonNull BoradcastItemBinding binding, int position) {
        SimpleColorFilter simpleColorFilter =
            new SimpleColorFilter(AppConfig.getAppContext().getColor(R.color.primary_text_color_with_alpha));
        binding.ivSelected.setColorFilter(simpleColorFilter);
        int broadcastType = AppManager.BaseStorage.appSharePrefsKv.getInt("broadcast_type", 2);
        // The check mark shows only on the row whose position equals the stored type; INVISIBLE
        // keeps its space, so row text stays aligned.
        if (broadcastType == position) {
            binding.ivSelected.setVisibility(View.VISIBLE);
        } else {
            binding.ivSelected.setVisibility(View.INVISIBLE);
        }
        switch (position) {
            case 0: {
                binding.iv.setImageResource(R.drawable.always_on);
                binding.tv.setText(R.string.alwaysOn);
                break;
            }
            case 1: {
                binding.iv.setImageResource(R.drawable.always_off);
                binding.tv.setText(R.string.alwaysOff);
                break;
            }
            case 2: {
                binding.iv.setImageResource(R.drawable.when_speech);
                binding.tv.setText(R.string.whenSpeech);
                break;
            }
            default:
                break;
        }
    }

    public final void onButtonClick(ImageButton imageButton, View view) {
        VaLog.info(TAG, "OnClick");
        // Stays disabled while the popup is open; onDismissEnd re-enables it.
        imageButton.setEnabled(false);
        popupWindow.show();
        // Posted so the list has laid out its rows after show(); if the first row is still absent,
        // the Optional chain skips the focus move.
        imageButton.post(new Runnable() {
            @Override
            public void run() {
                Optional.ofNullable(popupWindow)
                    .map(ListPopupWindow::getListView)
                    .map(listView -> listView.getChildAt(0))
                    .ifPresent(listView -> {
                        listView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        listView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
                    });
            }
        });
    }

    public final void handleItemClick(ImageButton imageButton, BaseAdapter mBaseAdapter, AdapterView parent, View view,
        int position, long id) {

        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        int broadcastType = kv.getInt("broadcast_type", 2);
        VaLog.d(TAG, "onItemClick:{}", position);
        // The row position is the stored value itself, e.g. tapping the second row stores 1, which
        // shows the always_off icon.
        int selectType = position;
        // Re-picking the current mode only closes the popup, with no storage write or SDK call.
        if (broadcastType == selectType) {
            VaLog.d(TAG, "same value, return");
            popupWindow.dismiss();
            return;
        }
        // Must be written before refreshButton, because refreshButton reads the icon state from
        // storage.
        kv.set("broadcast_type", selectType);
        popupWindow.dismiss();
        refreshButton(imageButton);
        // Mode 1 also stops any speech already in progress.
        if (selectType == 1) {
            AppManager.SDK.cancelSpeak();
        }
        // Sent with an empty payload, unlike stopStreamSpeak, which puts the type in the payload.
        AppManager.SDK.submitIntentionAction(new IntentionActionContent(
            "UpdateBroadcastType", "UserInteraction", new Payload()));
        // Redraws the rows so the check mark moves to the new selection the next time the popup
        // opens.
        mBaseAdapter.notifyDataSetChanged();
    }
}
