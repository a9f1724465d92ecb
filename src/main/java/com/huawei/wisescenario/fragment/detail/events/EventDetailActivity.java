/*
 * Shows one scene event for viewing or editing. It reads the scene-event JSON and the
 * dialog-parameter JSON from the launching intent, uses the dialog parameters' bubble description
 * as the toolbar title, and passes the event JSON to an EventDetailShowFragment. Confirm returns
 * result 200 with the fragment's current sceneTriggerEvent serialized, plus the dialog JSON
 * unchanged. Cancel and back return 201 with an empty intent. Callers launch it through start with
 * request code 100.
 */
package com.huawei.wisescenario.fragment.detail.events;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.detail.events.EventDetailShowFragment;

public class EventDetailActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(EventDetailActivity.class);
    public String sceneEventJson;
    public String dialogParamsJson;
    public FragmentManager fragmentManager = null;
    public EventDetailShowFragment showFragment;
    public FragmentTransaction transaction;

    /**
     * The extra keys written here must match the keys onCreateImpl reads back.
     */
    public static void start(Fragment fragment, String dialogParamsJsonString, String sceneEventJsonString) {
        Intent intent = new Intent(fragment.getActivity(), EventDetailActivity.class);
        intent.putExtra("dialogParamsJsonString", dialogParamsJsonString);
        intent.putExtra("sceneEventJsonString", sceneEventJsonString);
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, 100);
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        BubbleTextView.setClickFlag(false);
        setContentView(R.layout.hiscenario_activity_event_detail);

        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        titleView.setRightDrawable((R.drawable.hiscenario_state_list_drawable_confirm));

        SafeIntent intent = new SafeIntent(getIntent());
        sceneEventJson = intent.getStringExtra("sceneEventJsonString");
        dialogParamsJson = intent.getStringExtra("dialogParamsJsonString");
        try {
            String dialogTitle = "";
            // If parsing fails, the error is logged and the default title stays; the fragment is
            // still created below.
            DialogParams dialogParams = GsonUtils.fromJson(this.dialogParamsJson, DialogParams.class);
            if (dialogParams.getBubbleBean() != null) {
                dialogTitle = dialogParams.getBubbleBean().getBubbleDescription();
            }

            if (!TextUtils.isEmpty(dialogTitle)) {
                titleView.setTitle(dialogTitle);
            }


        } catch (JsonParseException2 e) {
            LOGGER.error("Failed to init data");
        }

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        showFragment = new EventDetailShowFragment();
        Bundle bundle = new Bundle();
        // The fragment receives only the event JSON, under the same key the intent used.
        bundle.putString("sceneEventJsonString", sceneEventJson);
        showFragment.setArguments(bundle);

        transaction.replace(R.id.flt_event, showFragment);
        transaction.commit();


        ThemeManager.getInstance().addActivity(this);
        titleView.getLeftImageButton().setOnClickListener(this::toolbarCancel);
        // toolbarConfirm reads showFragment, so the listeners are attached only after the fragment
        // exists.
        titleView.getRightImageButton().setOnClickListener(this::toolbarConfirm);
    }

    @Override
    public void onBackPressed() {
        // Result 201 with an empty intent is returned both for the system back action and for the
        // toolbar cancel button, which routes through here.
        setResult(201, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreation runs onCreateImpl again, which rereads the original intent extras and
        // replaces the fragment.
        recreate();
    }

    public void toolbarCancel(View view) {
        onBackPressed();
    }

    public void toolbarConfirm(View view) {
        Intent intent = new Intent();
        // Serializes the fragment's current sceneTriggerEvent field, so the result reflects any
        // changes made in the fragment.
        intent.putExtra("sceneEventJsonString", GsonUtils.toJson(showFragment.sceneTriggerEvent));
        intent.putExtra("dialogParamsJsonString", dialogParamsJson);
        setResult(200, intent);
        finish();
    }
}
