/*
 * Lets the user edit a scene's custom voice commands and submit them. initViews reads the scene
 * title, scenario id, keywords and modes from the intent, turns the keywords into editable items,
 * and binds them to an adapter. The adapter's listener dims the submit button on errors,
 * revalidates other rows on each edit and scrolls to newly added rows. The submit button turns the
 * items back into keywords and passes them to VoiceControlService with a VoiceHandler. That
 * handler closes with the new keywords on success, or shows a duplicate notice, a repeat toast or
 * a network toast.
 */
package com.huawei.wisescenario.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.VoiceControlService;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.VoiceControlItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义语音命令页面
 *
 */
public class VoiceControlActivity extends AutoResizeToolbarActivity {

    public static final Logger logger = LoggerFactory.getLogger(VoiceControlActivity.class);

    /**
     * Editable commands shared with the adapter; onCustomVoiceClick reads them back when
     * submitting.
     */
    public List<VoiceControlItem> voiceItems;

    public VoiceControlListAdapter adapter;

    /**
     * Scene title from the intent; it fills the description text and the repeat toast.
     */
    public String sceneTitle;

    public RelativeLayout imageArea;

    /**
     * Scenario id from the intent, sent with the submitted commands.
     */
    public String scenarioId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        logger.debug("onCreate()");

        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
                R.color.hiscenario_color_sub_background), this);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.hiscenario_voice_control);

        titleView.setOnClickListener(this::onBackClick);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        titleView.setTitle(R.string.hiscenario_voice_control);
        imageArea = findViewById(R.id.voice_control_img_area);
        ImageButton rightButton = this.titleView.getRightImageButton();
        rightButton.setOnClickListener(this::onCustomVoiceClick);

        HwTextView customVoiceTextView = findViewById(R.id.custom_voice_command);
        customVoiceTextView.setText(R.string.hiscenario_custom_voice_command);

        SafeIntent intent = new SafeIntent(getIntent());
        sceneTitle = intent.getStringExtra("title");
        scenarioId = intent.getStringExtra("scenarioId");

        // Scales the 110 dp image height by default over current density, so its pixel height is
        // what 110 dp gives under the default density. At 480 dpi, 110 dp is 330 px; with a
        // default of 440 the height becomes 330 * 440 / 480 = 302. Multiplying before dividing
        // keeps the ratio from truncating, and a default of -1 leaves the layout height unchanged.
        int currentDensity = getResources().getDisplayMetrics().densityDpi;
        int defaultDensity = DensityUtils.getDefaultDisplayDensity();
        if (defaultDensity != -1) {
            imageArea.getLayoutParams().height = DensityUtils.dipToPx(this, 110) *
                    defaultDensity / currentDensity;
        }
        HwTextView customDescMessageView = findViewById(R.id.custom_desc_message);
        HwImageView image = (HwImageView) findViewById(R.id.hiscenario_voice_control_bg);

        // Brand decides the background picture and the assistant name in the description; an empty
        // title is shown as XXXXXX.
        if (DeviceUtils.isHonorBrand()) {
            image.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_yoyo);
            customDescMessageView.setText(
                    String.format(getString(R.string.hiscenario_voice_control_desc_message_new),
                    getString(R.string.hiscenario_voice_control_honor),
                    TextUtils.isEmpty(sceneTitle) ? "XXXXXX" : sceneTitle));
        } else {
            image.setBackgroundResource(R.drawable.hiscenario_voice_control_bg_xiaoyi);
            customDescMessageView.setText(
                    String.format(getString(R.string.hiscenario_voice_control_desc_message_new),
                    getString(R.string.hiscenario_voice_control_huawei),
                    TextUtils.isEmpty(sceneTitle) ? "XXXXXX" : sceneTitle));
        }

        String[] keyWords = intent.getStringArrayExtra("keyWords");
        // Keywords from the caller become the editable rows.
        voiceItems = VoiceControlService.toItems(keyWords, false);

        int mode = intent.getIntExtra("createMode", 0);
        boolean isLightCreate = intent.getBooleanExtra("initMode", false);
        // Create mode 1 hides the image area; any other value keeps it. isLightCreate is only
        // passed on to the adapter.
        if (mode == 1) {
            imageArea.setVisibility(View.GONE);
        } else {
            FindBugs.nop();
        }

        HwRecyclerView customAreaView = findViewById(R.id.custom_area_view);
        adapter = new VoiceControlListAdapter(sceneTitle, voiceItems, isLightCreate,
                new VoiceControlListAdapter.ItemEventListener() {
                    @Override
                    public void onErrorStateChanged(boolean hasError) {
                        float alpha;
                        // Any error disables submit and dims it to 0.38 alpha; when errors clear,
                        // it is enabled at full alpha.
                        if (hasError) {
                            rightButton.setEnabled(false);
                            alpha = 0.38f;
                        } else {
                            rightButton.setEnabled(true);
                            alpha = 1f;
                        }
                        rightButton.setAlpha(alpha);
                    }

                    @Override
                    public void onItemTextChanged(int position) {
                        // An edit can change whether other rows are valid, so every other row is
                        // revalidated; rows with no bound holder, such as those off screen, are
                        // skipped.
                        for (int i = 0; i < voiceItems.size(); i++) {
                            if (i != position) {
                                RecyclerView.ViewHolder holder =
                                        customAreaView.findViewHolderForAdapterPosition(i);
                                if (holder instanceof VoiceControlListAdapter.VoiceItemViewHolder) {
                                    VoiceControlListAdapter.VoiceItemViewHolder viewHolder =
                                            ((VoiceControlListAdapter.VoiceItemViewHolder)
                                                    holder);
                                    viewHolder.validateInput(i, voiceItems.get(i).getText());
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemAdded() {
                        // Posted so the scroll runs after the new row has been laid out.
                        new Handler().post(() -> scrollToBottom(customAreaView));
                    }

                    private void scrollToBottom(HwRecyclerView customAreaView) {
                        customAreaView.smoothScrollToPosition(voiceItems.size());
                    }
                });

        customAreaView.setAdapter(adapter);
        customAreaView.setLayoutManager(new LinearLayoutManager(this));
        customAreaView.enableOverScroll(false);
        // Disables pooling for view type 0, so scrapped rows are not reused from the pool and new
        // holders are created instead.
        customAreaView.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCustomVoiceClick(View view) {
        // Submission is asynchronous; its outcome arrives as a message on VoiceHandler.
        String[] keyWords = VoiceControlService.toKeyWords(voiceItems);
        VoiceControlService.submitVoiceCommands(scenarioId,
                sceneTitle, keyWords, new VoiceHandler(this));
    }

    /**
     * Receives submission results; it holds the activity weakly so a pending message does not keep
     * a closed screen alive, and it drops messages once the activity is gone, finishing or
     * destroyed.
     */
    public static class VoiceHandler extends Handler {
        public final WeakReference<VoiceControlActivity> activityRef;

        public VoiceHandler(VoiceControlActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoiceControlActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                logger.error("voiceControlActivity has been recycled.");
                return;
            }
            switch (msg.what) {
                // Success returns the keywords from the message with result code 101 and closes
                // the screen.
                case 1: {
                    Intent updatedIntent = new Intent();
                    String[] keyWords = (String[]) msg.obj;
                    updatedIntent.putExtra("keyWords", keyWords);
                    activity.setResult(101, updatedIntent);
                    activity.finish();
                    break;
                }
                case 2: {
                    // Keywords that already exist are marked in the adapter, and a notice dialog
                    // with a single dismiss button is shown.
                    String[] duplicatedWords = (String[]) msg.obj;
                    activity.adapter.updateExistingTexts(duplicatedWords);
                    View updatedKeywordsView =
                            View.inflate(activity, R.layout.hiscenario_voice_control_error_notice, null);
                    AlertDialogWrapper.Builder itemsWarningDialogBuilder =
                            new AlertDialogWrapper.Builder(activity);
                    // Uppercased with the English locale so the label does not depend on the
                    // device locale.
                    itemsWarningDialogBuilder.positiveButtonText =
                            activity.getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
                    itemsWarningDialogBuilder.positiveButtonListener = (dialog, which) -> dialog.dismiss();
                    itemsWarningDialogBuilder.customView = updatedKeywordsView;
                    itemsWarningDialogBuilder.build().show();
                    break;
                }
                case 3: {
                    // Repeat command: the toast names the scene, prefixed by the scene-name label.
                    String sceneName = activity.getString(R.string.hiscenario_scene_name)
                            + activity.sceneTitle;
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_voice_command_repeat,
                            sceneName), Toast.LENGTH_SHORT);
                    break;
                }
                case 4: {
                    // Network not ready: only a toast is shown and the screen stays open.
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                }
                // Other codes are ignored.
                default:
                    break;
            }
        }
    }
}
