/*
 * Screen for editing the voice commands of one scenario. The scenario name, id, keyword array,
 * create mode and init mode come from the saved Bundle on recreation and from the launching intent
 * otherwise, and onSaveInstanceState writes the same five values back. initView turns the keywords
 * into VoiceControlItem rows and hands them to VoiceControlListAdapter, whose callbacks enable or
 * disable the confirm button and revalidate the other rows. onConfirmClick sends the non-empty
 * commands for server validation, and MyHandler acts on the message code that comes back: it
 * returns the keywords with result code 101, marks duplicates, or shows a toast.
 */
package com.huawei.hiscenario.features.voicecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.VoiceControlCallback;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.VoiceControlItem;
import com.huawei.hiscenario.features.voicecontrol.VoiceControlListAdapter.VoiceItemViewHolder;
import com.huawei.hiscenario.service.bean.VoiceItemReq;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * maintain scene voice control.
 */
public class VoiceControlActivity extends AutoResizeToolbarActivity {
    public String scenarioName;
    public String scenarioId;
    public int createMode;
    public boolean initMode;
    /**
     * The same list instance is given to the adapter. onItemEdited and onConfirmClick read each
     * item's current text from it.
     */
    public ArrayList<VoiceControlItem> voiceItems;
    public String [] keyWords;
    public VoiceControlListAdapter adapter;
    public RelativeLayout voiceControlImgArea;

    /**
     * Message codes switched on in MyHandler.handleMessage. VoiceControlDialog declares the same
     * four values.
     */
    private static final int RESPONSE_SUCCESS_CALL_BACK = 1;
    private static final int RESPONSE_DUPLICATE_CALL_BACK = 2;
    private static final int RESPONSE_INVALID_CALL_BACK = 3;
    private static final int RESPONSE_NETWORK_FAILED = 4;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        FastLogger.debug("onCreate()");
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
                R.color.hiscenario_color_sub_background), this);
        initView(savedInstanceState);
    }

    public boolean needCheckHideKeyBorad() {
        return false;
    }

    /**
     * Must run after setContentView has been called at its top, because every findViewById and
     * mTitleView call here depends on the inflated layout.
     */
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.hiscenario_voice_control);

        mTitleView.setOnClickListener(this::onArrowClick);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        mTitleView.setContentDescription(getString(R.string.hiscenario_cancel));
        mTitleView.setTitle(R.string.hiscenario_voice_control);
        mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        voiceControlImgArea = findViewById(R.id.voice_control_img_area);
        ImageButton rightButton = mTitleView.getRightImageButton();
        // The right title button is the confirm action. Its enabled state is driven by the
        // adapter's onErrorStateChanged callback.
        rightButton.setOnClickListener(this::onConfirmClick);
        HwTextView mCustomLayout = findViewById(R.id.custom_voice_command);
        mCustomLayout.setText(R.string.hiscenario_custom_voice_command);

        // A non-null Bundle means the activity is being recreated. The keys read here are the ones
        // written in onSaveInstanceState, and the keyword array is stored under "keyWordsArray",
        // not "keyWords".
        if (savedInstanceState != null) {
            scenarioName = savedInstanceState.getString("scenarioName");
            scenarioId = savedInstanceState.getString("scenarioId");
            keyWords = savedInstanceState.getStringArray("keyWordsArray");
            createMode = savedInstanceState.getInt("createMode");
            initMode = savedInstanceState.getBoolean("initMode");
        } else {
            SafeIntent intent = new SafeIntent(getIntent());
            scenarioName = intent.getStringExtra("title");
            scenarioId = intent.getStringExtra("scenarioId");
            keyWords = intent.getStringArrayExtra("keyWords");
            // If the extras are absent, createMode defaults to 0 and initMode to false.
            createMode = intent.getIntExtra("createMode", 0);
            initMode = intent.getBooleanExtra("initMode", false);
        }

        int defaultDisplayDensity = DensityUtils.getDefaultDisplayDensity();
        TextView textView = findViewById(R.id.custom_desc_message);
        // The image-area height is overridden only when the density is not -1. It becomes 110dp,
        // or 168dp with the description text set to 16sp when AppUtils.isFontScaleL() is true.
        if (defaultDisplayDensity != -1) {
            ViewGroup.LayoutParams layoutParams = voiceControlImgArea.getLayoutParams();
            layoutParams.height = DensityUtils.dipToPx(VoiceControlActivity.this, 110.0F);
            if (AppUtils.isFontScaleL()) {
                layoutParams.height = DensityUtils.dipToPx(VoiceControlActivity.this, 168.0F);
                textView.setTextSize(16.0f);
            }
        }
        HwImageView bgView = findViewById(R.id.hiscenario_voice_control_bg);
        // Each later setBackgroundResource call replaces the earlier one. On a pad with the
        // large-font check true, for example, the _large drawable is shown, not the _pad one.
        if (DeviceInfoUtils.isHonor()) {
            bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_yoyo);
            if (mAutoScreenColumn.isScreenPad() || mAutoScreenColumn.isScreenMateX()) {
                bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_yoyo_pad);
            }
            if (AppUtils.isFontScaleL()) {
                bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_yoyo_large);
            }
            // The description is formatted with a brand string and the scenario name. The literal
            // "XXXXXX" is substituted when the name is null or empty.
            textView.setText(String.format(getString(R.string.hiscenario_voice_control_desc_message_new_va),
                    getString(R.string.hiscenario_voice_control_honor), TextUtils.isEmpty(scenarioName) ? "XXXXXX" : scenarioName));
        } else {
            bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_xiaoyi);
            if (mAutoScreenColumn.isScreenPad() || mAutoScreenColumn.isScreenMateX()) {
                bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_xiaoyi_pad);
            }
            if (AppUtils.isFontScaleL()) {
                bgView.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_xiaoyi_large);
            }
            textView.setText(String.format(getString(R.string.hiscenario_voice_control_desc_message_new_va),
                    getString(R.string.hiscenario_voice_control_huawei), TextUtils.isEmpty(scenarioName) ? "XXXXXX" : scenarioName));
        }

        // The second argument is false here, whereas the dialog passes the singleDirectives flag
        // from its params.
        voiceItems = VoiceControlUtils.buildVoiceItems(keyWords, false);

        // Create mode 1 hides the whole image and description area.
        if (createMode == 1) {
            voiceControlImgArea.setVisibility(View.GONE);
        }
        HwRecyclerView recyclerView = findViewById(R.id.custom_area_view);
        // The final constructor argument is fixed at 0 here, whereas VoiceControlDialog passes the
        // scenario type.
        adapter = new VoiceControlListAdapter(scenarioName, voiceItems, initMode, new VoiceControlListAdapter.AdapterCallback() {
            @Override
            public void onErrorStateChanged(boolean hasError) {
                if (hasError) {
                    // While any row is in an error state, the confirm button is disabled and
                    // dimmed to 38% opacity.
                    rightButton.setEnabled(false);
                    rightButton.setAlpha(0.38F);
                } else {
                    rightButton.setEnabled(true);
                    rightButton.setAlpha(1f);
                }
            }

            @Override
            public void onItemEdited(int position) {
                // After one row is edited, every other row is revalidated with its current text.
                // findViewHolderForAdapterPosition returns null for rows that are not laid out,
                // and the instanceof check skips those.
                for (int i = 0; i < voiceItems.size(); i++) {
                    if (i != position) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof VoiceItemViewHolder) {
                            VoiceItemViewHolder holder = (VoiceItemViewHolder) viewHolder;
                            holder.validateText(i, voiceItems.get(i).getText());
                        }
                    }
                }
            }

            @Override
            public void onAddItem() {
                // Posted so that the scroll runs on a later loop pass. By then voiceItems.size()
                // is read after the addition, and that value is used as the target position.
                new Handler().post(() -> recyclerView.smoothScrollToPosition(voiceItems.size()));
            }
        }, 0);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.enableOverScroll(false);
        // With a maximum of zero, view holders of view type 0 are discarded instead of being
        // reused from the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    /**
     * Keeps only items of type 0 whose text is non-empty, in list order. For example, rows "a", ""
     * and "b" yield the keywords ["a", "b"]. No duplicate check is made here.
     */
    public final void onConfirmClick(View v) {
        ArrayList<VoiceControlItem> locVoiceItems = new ArrayList<>();
        for (VoiceControlItem item : voiceItems) {
            if (item.getItemType() == 0 && !TextUtils.isEmpty(item.getText())) {
                locVoiceItems.add(item);
            }
        }
        String[] locKeyWords = new String[locVoiceItems.size()];
        for (int i = 0; i < locVoiceItems.size(); i++) {
            locKeyWords[i] = locVoiceItems.get(i).getText();
        }
        String locScenarioId = scenarioId;
        String locScenarioName = scenarioName;
        MyHandler handler = new MyHandler(this);
        // The commands are comma-joined, so ["a", "b"] becomes "a,b", and an empty selection
        // becomes "".
        VoiceItemReq voiceItemReq = VoiceItemReq.builder()
                .commands(TextUtils.join(",", locKeyWords))
                .scenarioId(locScenarioId)
                .title(locScenarioName)
                .build();
        // The request is asynchronous. The handler and keyword array passed to
        // VoiceControlCallback are how the outcome reaches MyHandler on the handler's thread.
        NetworkService.proxy().validateVoiceControl(voiceItemReq)
                .enqueue(new VoiceControlCallback(handler, locKeyWords));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("scenarioName", scenarioName);
        outState.putString("scenarioId", scenarioId);
        outState.putStringArray("keyWordsArray", keyWords);
        outState.putInt("createMode", createMode);
        outState.putBoolean("initMode", initMode);
    }

    /**
     * Static, and holding the activity only through a WeakReference, so that a pending request
     * does not keep a finished activity reachable.
     */
    public static final class MyHandler extends Handler {
        private final WeakReference<VoiceControlActivity> activityRef;

        public MyHandler(VoiceControlActivity reference) {
            this.activityRef = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoiceControlActivity activity = activityRef.get();
            // Messages arriving after the activity is gone, finishing or destroyed are logged and
            // dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                FastLogger.error("voiceControlActivity has been recycled.");
                return;
            }
            switch (msg.what) {
                case RESPONSE_SUCCESS_CALL_BACK:
                    Intent intent = new Intent();
                    // msg.obj is cast to String[], and the caller receives it under the "keyWords"
                    // extra.
                    intent.putExtra("keyWords", (String[]) msg.obj);
                    activity.setResult(101, intent);
                    activity.finish();
                    break;
                case RESPONSE_DUPLICATE_CALL_BACK:
                    String[] keyWords = (String[]) msg.obj;
                    // The returned keywords are marked as duplicates in the list, and a notice
                    // dialog with a single upper-cased dismiss button is then shown.
                    activity.adapter.markDuplicates(keyWords);
                    View view = View.inflate(activity, R.layout.hiscenario_voice_control_error_notice, null);
                    new CommonTitleDialog.Builder(activity).setButtonPositive(
                            activity.getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialog, which) ->
                                    dialog.dismiss()).setContentView(view).build().show();
                    break;
                case RESPONSE_INVALID_CALL_BACK:
                    // The message argument is the scene-name label followed directly by the
                    // scenario name.
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_voice_command_repeat, activity.getString(R.string.hiscenario_scene_name_va) + activity.scenarioName));
                    break;
                case RESPONSE_NETWORK_FAILED:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                default:
                    break;
            }
        }
    }

}
