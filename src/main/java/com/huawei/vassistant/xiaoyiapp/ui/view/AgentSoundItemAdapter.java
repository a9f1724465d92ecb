/*
 * Backs a RecyclerView list of agent TTS voices, where the user can pick a voice, hear a sample,
 * tune pitch and speed in a bottom sheet, and manage their own recorded voice (recording, training
 * progress, popup menu). The selected row lives in selectedIndex, mirrored in each item's select
 * and playStatus flags. onBindViewHolder reads those flags, and click handlers, selection calls
 * and message-bus TTS start/complete events change them. Picking a voice publishes a SELECT_ITEM
 * event, speaks a sample through AppManager.SDK and saves the choice with ToneUtils. The
 * constructor subscribes to the UI message bus, so release() must be called to unsubscribe and
 * stop speech.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.api.AgentSoundEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.bean.agent.AgentWakeupAudio;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.sondclone.ui.StartRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.AgentAudioSourceUtil;

import huawei.android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 声音适配器
 */
public class AgentSoundItemAdapter extends RecyclerView.Adapter<AgentSoundItemAdapter.AgentSoundViewHolder> {
    private static final String TAG = "AgentSoundItemAdapter";
    /**
     * Speech style sent for the user's own voice in buildMyToneIntent, whatever style list the
     * item carries.
     */
    private static final String STYLE_CHAT = "interaction-oral";
    private static final String LANGUAGE = "zh";
    private static final String LANGUAGE_KEY = "language";
    /**
     * Items whose label equals this constant are the user's own recorded voice. They take separate
     * branches in binding, clicking, long-pressing, preview and selection, and their layout
     * depends on getTaskState().
     */
    private static final String MY_SOUND_LABEL = "我的";
    private static final String AUDIO_FORMAT = "audioFormat";
    /**
     * Intent extra keys shared by the TTS intents (tone colour, style, speed, pitch, language,
     * audio format) and the recording activity intent (continue flag, task id, finish index, agent
     * id, source).
     */
    private static final String INSTANT_RECORD_CONTINUE = "is_continue_record";
    private static final String TASK_ID = "taskId";
    private static final String FINISH_INDEX = "finish_index";
    private static final String STYLE = "style";
    private static final String FROM = "from";
    private static final String AGENT_ID = "agentId";
    private static final String TONE_COLOR = "toneColor";
    private static final String SPEED = "speed";
    private static final String PITCH = "pitch";
    /**
     * Seekbar positions 1 to 5 used by both the pitch and the speed bars in the setting dialog.
     */
    private static final int PROGRESS_PEECH_ONE = 1;
    private static final int PROGRESS_PEECH_TWO = 2;
    private static final int PROGRESS_PEECH_THREE = 3;
    private static final int PROGRESS_PEECH_FOUR = 4;
    private static final int PROGRESS_PEECH_FIVE = 5;
    /**
     * Stored pitch and speed values that pair with the seekbar positions: position 1↔1, 2↔3, 3↔5,
     * 4↔7, 5↔10. mapPitchToProgress and mapProgressToPitch convert between them.
     */
    private static final int PROGRESS_FIVE = 10;
    private static final int PROGRESS_FOUR = 7;
    private static final int PROGRESS_THREE = 5;
    private static final int PROGRESS_TWO = 3;
    private static final int PROGRESS_ONE = 1;

    /**
     * Holds the very list passed to the constructor, not a copy. setData clears and refills this
     * same object, so the caller's list changes too.
     */
    private List<AgentTtsSoundInfo> soundInfoList = new ArrayList<>();
    private Context context;
    /**
     * Row index of the selected voice, or -1 when none is selected. onBindViewHolder compares each
     * position against it to pick the selected or the plain look.
     */
    private int selectedIndex = -1;
    /**
     * Index that was selected before the latest change. It is kept only so that row can be rebound
     * and lose its selected look.
     */
    private int lastSelectedIndex = -1;
    private String defaultName = "";
    /**
     * Together with previewImage, refers to the preview controls of the most recently built
     * setting dialog. initSettingDialog overwrites both, and onTtsComplete uses them to swap the
     * wave animation back to the play icon.
     */
    private LottieAnimationView waveView;
    private String agentId = "";
    private String fromSource = "xiaoyi";
    /**
     * Model used to find the selected item at construction, check whether a person id is in the
     * list, and save speed and pitch changes.
     */
    private AgentSoundModel soundModel;
    /**
     * Kept in a field so the exact instance passed to subscribe can later be passed to unsubscribe
     * in release().
     */
    private final VaEventListener messageListener = message -> handleMessage(message);
    private ImageView previewImage;
    /**
     * Most recently shown popup menu. Its item-click handler dismisses it through this field.
     */
    private PopupWindow popupWindow;
    /**
     * Last setting dialog created. showSettingDialog refuses to open a second one while this one
     * is showing, and commit or close dismiss it.
     */
    private Dialog settingDialog;

    /**
     * 智能体声音构造函数
     *
     * @param context 上下文
     * @param agentId 智能体ID
     * @param fromSource 来源
     * @param data 数据
     */
    public AgentSoundItemAdapter(Context context, String agentId, String fromSource, List<AgentTtsSoundInfo> data) {
        // Takes the initial selection from the data, subscribes for TTS events, and re-saves the
        // selected voice's tone colour so stored settings match the list.
        this.context = context;
        this.agentId = agentId;
        this.fromSource = fromSource;
        this.soundInfoList = data;
        // If several items report isSelect(), the highest index wins, because each later match
        // overwrites selectedIndex.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                selectedIndex = i;
            }
        }
        this.soundModel = new AgentSoundModel();
        // Must come before any TTS playback so ON_TTS_START/ON_TTS_COMPLETE reach handleMessage.
        // release() undoes it.
        VaMessageBus.subscribe(VaUnitName.UI, messageListener);
        AgentTtsSoundInfo info = soundModel.getSelectedInfo(data);
        // A selected item needs a non-empty display name to be saved. A missing language is filled
        // with "zh" first so the stored tone always carries one.
        if (info != null && !TextUtils.isEmpty(info.getDisplayName())) {
            if (TextUtils.isEmpty(info.getLanguage())) {
                info.setLanguage(LANGUAGE);
            }
            ToneUtils.setAgentToneColor(agentId, info.getPerson(), info);
        }
    }

    private void handleMessage(VaMessage message) {
        // Converts the bus message's event type into a VaEvent and acts only on TTS start and
        // completion. All other events are ignored.
        VaEvent event = VaEvent.findEvent(message.getEvent().type());
        switch (event) {
            case ON_TTS_START:
                onTtsStart();
                break;
            case ON_TTS_COMPLETE:
                onTtsComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 重置播放状态
     *
     * @param viewHolder 列表项
     */
    private void resetPlayState(@NonNull AgentSoundViewHolder viewHolder) {
        // Restores the play icon, hides the wave animation and stops any speech. Wired to the wave
        // image, so tapping the animation stops playback.
        viewHolder.img.setVisibility(View.VISIBLE);
        viewHolder.waveImg.setVisibility(View.GONE);
        AppManager.SDK.stopSpeak();
    }

    @NonNull
    @Override
    public AgentSoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_sound_item,
                parent, false);
        return new AgentSoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentSoundViewHolder holder, int position) {
        // An empty or null list, or a position past the end, leaves the holder untouched instead
        // of throwing.
        if (soundInfoList == null || soundInfoList.size() <= 0) {
            VaLog.error(TAG, "onBindViewHolder agentSoundInfoList is null");
            return;
        }
        if (position >= soundInfoList.size()) {
            return;
        }
        VaLog.debug(TAG, "onBindViewHolder");
        AgentTtsSoundInfo agentTtsSoundInfo =  soundInfoList.get(position);
        // Holders are recycled, so every bind must set the selected or the plain look explicitly.
        // Otherwise a reused view would keep the previous row's state.
        if (position == selectedIndex) {
            showSelectedState(holder, agentTtsSoundInfo);
        } else {
            resetItemViews(holder);
        }
        // Hidden on every bind for the same recycling reason. bindMySoundItem turns it back on
        // only for task states 1 and 4.
        holder.progressLayout.setVisibility(View.GONE);
        // Own-voice rows get text, avatar and clickability from their task state. Other rows show
        // description, avatar and display name.
        if (agentTtsSoundInfo.getLabel().equals(MY_SOUND_LABEL)) {
            bindMySoundItem(holder, agentTtsSoundInfo);
        } else {
            holder.desc.setText(agentTtsSoundInfo.getDescription());
            Glide.with(AppConfig.getAppContext()).load(agentTtsSoundInfo.getAvatar())
                    .placeholder(R.drawable.ic_hivoice_avatar_status).into(holder.avatar);
            // Falls back to the raw name when no display name is set.
            if (!TextUtils.isEmpty(agentTtsSoundInfo.getDisplayName())) {
                holder.name.setText(agentTtsSoundInfo.getDisplayName());
            } else {
                holder.name.setText(agentTtsSoundInfo.getName());
            }
        }
        Glide.with(AppConfig.getAppContext()).load(R.drawable.agent_sound_select)
                .into(holder.selectImg);
        // Only own-voice rows get a long-press menu. Other rows get null so a recycled holder does
        // not keep an old own-voice listener.
        if (MY_SOUND_LABEL.equals(agentTtsSoundInfo.getLabel())) {
            holder.itemLayout.setOnLongClickListener(view ->
                onItemLongClick(agentTtsSoundInfo, holder, view));
        } else {
            holder.itemLayout.setOnLongClickListener(null);
        }
        // The lambda captures the position as it was at bind time, so a change in list order needs
        // a rebind for clicks to match.
        holder.itemLayout.setOnClickListener(view ->
            onItemClick(agentTtsSoundInfo, position, view));
        holder.settingImgLayout.setOnClickListener(view ->
            onSettingClick(agentTtsSoundInfo, holder, view));
        holder.img.setOnClickListener(view ->
            onPlayClick(holder, agentTtsSoundInfo, view));
        holder.waveImg.setOnClickListener(view -> {
            resetPlayState(holder);
        });
    }

    private boolean onItemLongClick(AgentTtsSoundInfo agentTtsSoundInfo,
        AgentSoundViewHolder holder, View view) {
        // The setting button stays visible only when the task state is 2 and the item is selected.
        // In every other case it is made invisible while the popup is anchored to it. Returning
        // true consumes the long press so no click follows.
        if (agentTtsSoundInfo.getTaskState() != 2) {
            holder.settingImgLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!agentTtsSoundInfo.isSelect()) {
                holder.settingImgLayout.setVisibility(View.INVISIBLE);
            }
        }
        showPopupMenu(holder.settingImgLayout, agentTtsSoundInfo);
        return true;
    }

    private void onItemClick(AgentTtsSoundInfo agentTtsSoundInfo, int position, View view) {
        // A rapid repeated tap is dropped so one voice is not selected or spoken twice.
        if (IaUtils.isFastClick()) {
            VaLog.info(TAG, "agentSoundSelect fast click");
            return;
        }
        // An own-voice item in task state 0 opens the recording screen instead of being selected.
        // Any other item, including own-voice items in other states, goes through selectItem.
        if (agentTtsSoundInfo.getLabel().equals(MY_SOUND_LABEL)
            && agentTtsSoundInfo.getTaskState() == 0) {
            startRecording(agentTtsSoundInfo);
        } else {
            selectItem(position, agentTtsSoundInfo);
        }
    }

    private void onSettingClick(AgentTtsSoundInfo agentTtsSoundInfo,
        AgentSoundViewHolder holder, View view) {
        // Own-voice rows get the popup menu. Every other voice gets the pitch/speed bottom-sheet
        // dialog.
        if (agentTtsSoundInfo.getLabel().equals(MY_SOUND_LABEL)) {
            showPopupMenu(holder.settingImgLayout, agentTtsSoundInfo);
        } else {
            showSettingDialog(agentTtsSoundInfo);
        }
    }

    private void onPlayClick(AgentSoundViewHolder holder, AgentTtsSoundInfo agentTtsSoundInfo,
        View view) {
        // The holder is passed on so previewSound can swap this row's play icon for the wave
        // animation.
        previewSound(holder, agentTtsSoundInfo);
    }

    /**
     * Caches the row's child views once per holder so binding does not repeat findViewById calls.
     */
    public static class AgentSoundViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private TextView name;
        private TextView desc;
        private LinearLayout imgLayout;
        private ImageView img;
        private LottieAnimationView waveImg;
        private FrameLayout settingImgLayout;
        private LinearLayout selectImgLayout;
        private RoundImageView selectImg;
        private ConstraintLayout itemLayout;
        private RelativeLayout progressLayout;
        private HwProgressBar progressBar;
        private TextView progressNum;

        public AgentSoundViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.agent_sound_avatar);
            this.name = itemView.findViewById(R.id.agent_sound_name);
            this.desc = itemView.findViewById(R.id.agent_sound_desc);
            this.imgLayout = itemView.findViewById(R.id.agent_sound_img_layout);
            this.img = itemView.findViewById(R.id.agent_sound_img);
            this.waveImg = itemView.findViewById(R.id.agent_sound_wave_img);
            this.settingImgLayout = itemView.findViewById(R.id.agent_sound_setting_img_layout);
            this.selectImgLayout = itemView.findViewById(R.id.agent_sound_select_img_layout);
            this.selectImg = itemView.findViewById(R.id.agent_select_img);
            this.itemLayout = itemView.findViewById(R.id.agent_sound_item_layout);
            this.progressLayout = itemView.findViewById(R.id.progress_layout);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.progressNum = itemView.findViewById(R.id.progress_num);

            // Name and description text pass through SuperFontSizeUtil with a factor of 1.3F.
            SuperFontSizeUtil.scaleTextSize(this.name, 1.3F);
            SuperFontSizeUtil.scaleTextSize(this.desc, 1.3F);
        }
    }

    /**
     * Plain, unselected look: hides the selection mark, play controls and setting button, and
     * removes the avatar dimming that showSelectedState applies.
     */
    private void resetItemViews(@NonNull AgentSoundViewHolder holder) {
        holder.selectImgLayout.setVisibility(View.GONE);
        holder.imgLayout.setVisibility(View.GONE);
        holder.settingImgLayout.setVisibility(View.GONE);
        holder.avatar.clearColorFilter();
    }

    private void showSelectedState(@NonNull AgentSoundViewHolder holder,
                                   AgentTtsSoundInfo agentTtsSoundInfo) {
        // Selected look: shows the selection mark and play controls. The setting button is hidden
        // only when agentId is "1" and the label contains the given text.
        holder.selectImgLayout.setVisibility(View.VISIBLE);
        holder.imgLayout.setVisibility(View.VISIBLE);
        if ("1".equals(agentId) && agentTtsSoundInfo.getLabel().contains("小艺音色")) {
            holder.settingImgLayout.setVisibility(View.GONE);
        } else {
            holder.settingImgLayout.setVisibility(View.VISIBLE);
        }
        // Dims the avatar with black at alpha 150 of 255, drawn over the image pixels (SRC_ATOP)
        // so transparent corners stay clear.
        holder.avatar.setColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        // The wave shows only if this item is marked as playing (playStatus 0, set by onTtsStart)
        // and the SDK is still speaking. A stale flag after speech ends therefore falls back to
        // the play icon.
        if (agentTtsSoundInfo.getPlayStatus() == 0
            && AppManager.SDK.isSpeaking()) {
            holder.img.setVisibility(View.GONE);
            holder.waveImg.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.waveImg.setVisibility(View.GONE);
        }
    }

    private void showPopupMenu(View anchorView, AgentTtsSoundInfo soundInfo) {
        // Own-voice items are the only ones with a menu. Any other label just logs and returns.
        if (!soundInfo.getLabel().equals(MY_SOUND_LABEL)) {
            VaLog.debug(TAG, "binPopupWindow is not my sound");
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        // Measuring with UNSPECIFIED lets the content report its natural size, which becomes the
        // popup size below.
        dialogView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(anchorView.getContext()));
        String[] menuList = getPopupMenuItems(soundInfo);
        List<CharSequence> menuItems = Arrays.asList(menuList);
        // A tapped entry is passed on by its text, not its index, because the entries shown vary
        // with task state. The popup is dismissed afterwards.
        PopupAdapter adapter = new PopupAdapter(menuItems, position -> {
            SoundCloneUtil.handlePopupMenuClick(soundInfo, String.valueOf(menuItems.get(position)), context,
                agentId, fromSource);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(dialogView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A PopupWindow built from just a view starts with zero width and height. It is sized here
        // from the measured content so it actually appears.
        popupWindow.getContentView().measure(0, 0);
        int height = popupWindow.getContentView().getMeasuredHeight();
        int width = popupWindow.getContentView().getMeasuredWidth();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Shown below the anchor, shifted 100 px to the left of its left edge.
        popupWindow.showAsDropDown(anchorView, -100, 0, Gravity.BOTTOM);
    }

    private String[] getPopupMenuItems(AgentTtsSoundInfo soundInfo) {
        // Picks entries from the custom_tone_popup_menu array by task state. States 1 and 4 get
        // entries 0 and 1, state 2 gets entries 0 and 1 plus entry 2 while enhancement rounds
        // remain, and any other state gets only entry 0.
        String[] menuItems = AppConfig.getAppContext().getResources()
            .getStringArray(R.array.custom_tone_popup_menu);
        switch (soundInfo.getTaskState()) {
            case 1:
            case 4:
                return new String[]{menuItems[0], menuItems[1]};
            case 2:
                int totalEnhance = SoundCloneUtil.getTotalEnhanceCount(soundInfo.getTaskId());
                int enhanceIndexReal = SoundCloneUtil.getTotalCount(soundInfo.getTaskId());
                // Enhancement done so far is finished recordings minus the base total. For
                // example, finishedCount 25 and getTotalCount 20 give 5. With getTotalEnhanceCount
                // 10 that is below the limit, so three entries are returned.
                int currentEnhance = soundInfo.getFinishedCount() - enhanceIndexReal;
                VaLog.debug(TAG, "currentEnhance {} totalEnhance {}", currentEnhance, totalEnhance);
                if (currentEnhance < totalEnhance) {
                    return new String[]{menuItems[0], menuItems[1], menuItems[2]};
                } else {
                    return new String[]{menuItems[0], menuItems[1]};
                }
            default:
                return new String[]{menuItems[0]};
        }
    }

    private void bindMySoundItem(@NonNull AgentSoundViewHolder holder,
                                 AgentTtsSoundInfo agentTtsSoundInfo) {
        // Loads the stored avatar with a default placeholder first. The branches below then set
        // text, clickability and progress by task state.
        Glide.with(AppConfig.getAppContext()).load(agentTtsSoundInfo.getAvatar())
            .placeholder(R.drawable.img_hivoice_avatar1).into(holder.avatar);
        // State 0 shows the to_be_recorded and re_record strings, and the avatar is forced back to
        // the placeholder image.
        if (agentTtsSoundInfo.getTaskState() == 0) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.itemLayout.setClickable(true);
            holder.name.setText(context.getString(R.string.to_be_recorded));
            holder.desc.setText(context.getString(R.string.re_record));
            Glide.with(AppConfig.getAppContext()).load(R.drawable.img_hivoice_avatar1)
                .into(holder.avatar);
        } else if (agentTtsSoundInfo.getTaskState() == 1 ||
            agentTtsSoundInfo.getTaskState() == 4) {
            holder.itemLayout.setClickable(false);
            holder.name.setText(agentTtsSoundInfo.getName());
            showTrainingProgress(holder, agentTtsSoundInfo);
        } else if (agentTtsSoundInfo.getTaskState() == 2) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.name.setText(agentTtsSoundInfo.getName());
            holder.desc.setText(agentTtsSoundInfo.getDescription());
            holder.itemLayout.setClickable(true);
        } else if (agentTtsSoundInfo.getTaskState() == 3) {
            holder.name.setText(agentTtsSoundInfo.getName());
            holder.desc.setText(context.getString(R.string.custom_item_state_training_fail));
            holder.progressLayout.setVisibility(View.GONE);
            holder.itemLayout.setClickable(false);
        } else {
            holder.name.setText(agentTtsSoundInfo.getName());
            holder.desc.setText(agentTtsSoundInfo.getDescription());
            holder.progressLayout.setVisibility(View.GONE);
            holder.itemLayout.setClickable(false);
        }
    }

    private void showTrainingProgress(AgentSoundViewHolder holder,
                                      AgentTtsSoundInfo agentTtsSoundInfo) {
        // Progress is elapsed time over elapsed plus estimated remaining time, in minutes. For
        // example, training started 6 minutes ago with 4 minutes estimated left gives 6 / 10 × 100
        // = 60 percent.
        holder.progressLayout.setVisibility(View.VISIBLE);
        long startTime = agentTtsSoundInfo.getTrainStartTime();
        long currentTime = System.currentTimeMillis();
        double elapsedTime = (currentTime - startTime) * 1.0 / (60 * 1000);
        double estimateLeftTime = agentTtsSoundInfo.getEstimateLeftTime();
        double totalTime = elapsedTime + estimateLeftTime;
        int progressPercentage = 0;
        // If the start time lies in the future (elapsed below 0) or the total is not positive, the
        // bar stays at 0 instead of showing a negative or infinite value.
        if (elapsedTime >= 0 && totalTime > 0) {
            progressPercentage = (int) (elapsedTime / totalTime * 100);
        }
        holder.progressBar.setProgress(progressPercentage);
        String s = context.getString(R.string.progress_percent, progressPercentage);
        Spannable spannable = new SpannableString(s);
        // Only the last character of the formatted percent string is styled: 6 dip in size and the
        // tone_custom_progress colour.
        spannable.setSpan(new AbsoluteSizeSpan(6, true), s.length() - 1, s.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getColor(
            com.huawei.vassistant.sondclone.R.color.tone_custom_progress)),
            s.length() - 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.progressNum.setText(spannable);
        // Remaining time is cut to whole minutes, for example 4.8 becomes 4. The same number picks
        // the plural form and fills the placeholder.
        int estimatedRemainingTime = (int) agentTtsSoundInfo.getEstimateLeftTime();
        holder.desc.setText(context.getResources().getQuantityString(
            R.plurals.custom_item_state_training_remain_time_one, estimatedRemainingTime,
            String.valueOf(estimatedRemainingTime)));
        // Masks the avatar with tone_custom_bg_mask while training is under way.
        holder.avatar.setColorFilter(context.getColor(R.color.tone_custom_bg_mask));
    }

    @Override
    public int getItemCount() {
        // Counts the current list directly. Unlike the other methods, it has no null check.
        return soundInfoList.size();
    }

    /**
     * Plays a sample without changing the selection. An own voice uses a fixed greeting with
     * buildMyToneIntent, and any other voice uses its example text with its stored pitch and
     * speed.
     */
    private void previewSound(@NonNull AgentSoundViewHolder holder, AgentTtsSoundInfo agentTtsSoundInfo) {
        Intent intent;
        String text;
        if (MY_SOUND_LABEL.equals(agentTtsSoundInfo.getLabel())) {
            intent = buildMyToneIntent(agentTtsSoundInfo);
            text = "你好,我是你的智慧助手";
        } else {
            intent = buildSoundIntent(agentTtsSoundInfo, agentTtsSoundInfo.getPitch(),
                agentTtsSoundInfo.getSpeed());
            text = agentTtsSoundInfo.getExampleText();
        }
        // The row shows the wave at once. onTtsComplete later resets play flags and rebinds the
        // selected row.
        holder.img.setVisibility(View.GONE);
        holder.waveImg.setVisibility(View.VISIBLE);
        AppManager.SDK.textToSpeak(text, intent);
    }

    private void selectItem(int position, AgentTtsSoundInfo agentTtsSoundInfo) {
        // Selecting means updating the highlight, speaking a sample in the new voice and saving it
        // as the agent's tone colour, in that order.
        VaLog.debug(TAG, "setBaseLayoutClick,person:{},des:{},name:{}", agentTtsSoundInfo.getPerson(),
            agentTtsSoundInfo.getDescription(), agentTtsSoundInfo.getName());
        // A missing language is filled with "zh" before the voice is spoken or saved.
        if (TextUtils.isEmpty(agentTtsSoundInfo.getLanguage())) {
            agentTtsSoundInfo.setLanguage(LANGUAGE);
        }
        if (MY_SOUND_LABEL.equals(agentTtsSoundInfo.getLabel())) {
            // An own voice can be selected only in task state 2. Any other state only logs a
            // warning and nothing changes.
            if (agentTtsSoundInfo.getTaskState() == 2) {
                updateSelection(position, agentTtsSoundInfo);
                Intent intent = buildMyToneIntent(agentTtsSoundInfo);
                AppManager.SDK.textToSpeak("你好,我是你的智慧助手", intent);
                ToneUtils.setAgentToneColor(agentId, agentTtsSoundInfo.getPerson(), agentTtsSoundInfo);
            } else {
                VaLog.warn(TAG, "TaskState is not finish");
            }
        } else {
            updateSelection(position, agentTtsSoundInfo);
            // Wake-up audio downloads for the chosen voice start before the sample is spoken.
            downloadWakeupAudios(agentTtsSoundInfo);
            Intent intent = buildSoundIntent(agentTtsSoundInfo, agentTtsSoundInfo.getPitch(),
                agentTtsSoundInfo.getSpeed());
            AppManager.SDK.textToSpeak(agentTtsSoundInfo.getExampleText(), intent);
            ToneUtils.setAgentToneColor(agentId, agentTtsSoundInfo.getPerson(), agentTtsSoundInfo);
        }
    }

    /**
     * Builds the intent that AppManager.SDK.textToSpeak reads. The caller passes pitch and speed
     * so the dialog preview can use unsaved seekbar values.
     */
    private Intent buildSoundIntent(AgentTtsSoundInfo agentTtsSoundInfo, int pitch, int speed) {
        String style = "";
        // Uses the first entry of the style list. A null or empty list sends an empty style.
        if (agentTtsSoundInfo.getStyleList() != null && agentTtsSoundInfo.getStyleList().size() > 0) {
            style = agentTtsSoundInfo.getStyleList().get(0);
        }
        VaLog.debug(TAG, "getParams,getPerson:{},style:{},speed:{},pitch:{}", agentTtsSoundInfo.getPerson(),
            style, speed, pitch);
        Intent intent = new Intent();
        intent.putExtra(TONE_COLOR, agentTtsSoundInfo.getPerson());
        intent.putExtra(STYLE, style);
        intent.putExtra(SPEED, speed);
        intent.putExtra(PITCH, pitch);
        String language = agentTtsSoundInfo.getLanguage();
        intent.putExtra(LANGUAGE_KEY, TextUtils.isEmpty(language) ? LANGUAGE : language);
        intent.putExtra(AUDIO_FORMAT, 0);
        return intent;
    }

    /**
     * Own-voice intent with fixed chat style, and pitch and speed both 5, the stored value for the
     * middle seekbar position.
     */
    private Intent buildMyToneIntent(AgentTtsSoundInfo agentTtsSoundInfo) {
        VaLog.debug(TAG, "getMySoundParams,getPerson:{}", agentTtsSoundInfo.getPerson());
        Intent intent = new Intent();
        intent.putExtra(TONE_COLOR, agentTtsSoundInfo.getPerson());
        intent.putExtra(STYLE, STYLE_CHAT);
        intent.putExtra(PITCH, 5);
        intent.putExtra(SPEED, 5);
        String language = agentTtsSoundInfo.getLanguage();
        intent.putExtra(LANGUAGE_KEY, TextUtils.isEmpty(language) ? LANGUAGE : language);
        intent.putExtra(AUDIO_FORMAT, 0);
        return intent;
    }

    /**
     * Opens StartRecordSoundActivity carrying the task id, finished count, agent id and source.
     */
    private void startRecording(AgentTtsSoundInfo agentTtsSoundInfo) {
        Intent intent = new Intent(context, StartRecordSoundActivity.class);
        // The continue flag is true exactly when getIsEnhanced() returns 0.
        intent.putExtra(INSTANT_RECORD_CONTINUE, agentTtsSoundInfo.getIsEnhanced() == 0);
        intent.putExtra(TASK_ID, agentTtsSoundInfo.getTaskId());
        intent.putExtra(FINISH_INDEX, agentTtsSoundInfo.getFinishedCount());
        intent.putExtra(AGENT_ID, agentId);
        intent.putExtra(FROM, fromSource);
        // FLAG_ACTIVITY_NEW_TASK is set because the adapter's context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StoryItemBean storyItemBean = SoundCloneUtil.getStoryItemBean(agentTtsSoundInfo.getTaskId());
        // When a story item is stored for this task, its index is sent as the style extra.
        // Otherwise the extra is omitted.
        if (storyItemBean != null) {
            intent.putExtra(STYLE, String.valueOf(storyItemBean.getIndex()));
        }
        // Launches only if an Activity can be found from the context. Otherwise the Optional is
        // empty and nothing happens.
        ActivityUtil.findActivity(context).ifPresent(activity -> launchActivity(intent, activity));
    }

    private static void launchActivity(Intent intent, Activity activity) {
        // Started for a result with request code 3, so the host Activity must handle that code to
        // learn when recording ends.
        ActivityUtil.startActivityForResultWithAnimation(activity, intent, 3);
    }

    /**
     * Moves the highlight to newPosition. An empty or null list is rejected before anything is
     * published or changed.
     */
    private void updateSelection(int newPosition, AgentTtsSoundInfo agentTtsSoundInfo) {
        if (soundInfoList == null || soundInfoList.size() <= 0) {
            VaLog.error(TAG, "setSelectTrue agentSoundInfoList is null");
            return;
        }
        // Tells the XIAO_YI_APP unit which person was chosen, before local state is updated.
        VaMessageBus.publish(PhoneUnitName.XIAO_YI_APP, AgentSoundEvent.SELECT_ITEM,
            agentTtsSoundInfo.getPerson());
        lastSelectedIndex = selectedIndex;
        selectedIndex = newPosition;
        updateSelectState(agentTtsSoundInfo);
        // Rebinds both the old and the new row so one loses and the other gains the selected look.
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(selectedIndex);
    }

    private void updateSelectState(AgentTtsSoundInfo agentTtsSoundInfo) {
        // Marks every entry with the same person id as selected and ready to play (playStatus 0),
        // and every other entry as unselected and idle (playStatus 1). Duplicate person ids are
        // all marked selected.
        for (AgentTtsSoundInfo info : soundInfoList) {
            if (agentTtsSoundInfo.getPerson() == info.getPerson()) {
                info.setSelect(true);
                info.setPlayStatus(0);
            } else {
                info.setSelect(false);
                info.setPlayStatus(1);
            }
        }
    }

    /**
     * 设置列表数据
     * */
    public void setData(List<AgentTtsSoundInfo> data, int defaultIndex, boolean notifyDataSetChanged) {
        // Null or empty input is ignored, so the list cannot be emptied through this method.
        if (data == null || data.isEmpty()) {
            VaLog.warn(TAG, "setData received null/empty list");
            return;
        }
        // The input is copied before clearing. If the caller passes the adapter's own list,
        // clear() would otherwise wipe the data about to be added.
        List<AgentTtsSoundInfo> newList = new ArrayList<>(data);
        this.soundInfoList.clear();
        this.soundInfoList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * 设置选中的音色
     * */
    public void setSelectedPerson(int selectPerson) {
        // Moves the highlight to the row whose person matches selectPerson, for example after a
        // choice made elsewhere.
        if (soundInfoList == null || soundInfoList.size() <= 0) {
            VaLog.error(TAG, "setSelectedPerson datas is null");
            return;
        }
        // If the person is not in the list and a row is highlighted, the highlight is removed and
        // that row rebound. If nothing was highlighted, the loop below runs and finds no match.
        if (!soundModel.containsPerson(soundInfoList, selectPerson) && selectedIndex != -1) {
            lastSelectedIndex = selectedIndex;
            selectedIndex = -1;
            if (lastSelectedIndex < soundInfoList.size()) {
                notifyItemChanged(lastSelectedIndex);
            }
            return;
        }
        // Every matching row moves the selection, so with duplicate person ids the last match ends
        // up selected.
        for (int i = 0; i < soundInfoList.size(); i++) {
            AgentTtsSoundInfo soundInfo = soundInfoList.get(i);
            if (soundInfo.getPerson() == selectPerson) {
                lastSelectedIndex = selectedIndex;
                selectedIndex = i;
                if (lastSelectedIndex < soundInfoList.size()) {
                    notifyItemChanged(lastSelectedIndex);
                }
                if (selectedIndex < soundInfoList.size()) {
                    notifyItemChanged(selectedIndex);
                }
            }
        }
    }

    /**
     * 释放
     * */
    public void release() {
        // Must be called when the adapter's screen goes away. Otherwise the bus keeps a reference
        // to this adapter and speech may keep playing.
        VaMessageBus.unsubscribe(VaUnitName.UI, messageListener);
        AppManager.SDK.stopSpeak();
    }

    /**
     * On speech end every item becomes idle (playStatus 1). The dialog's preview icon is restored
     * if a dialog was built, and the selected row is rebound so showSelectedState shows the play
     * icon again.
     */
    private void onTtsComplete() {
        if (soundInfoList == null || soundInfoList.size() <= 0) {
            VaLog.error(TAG, "onTtsFinish datas is null");
            return;
        }
        for (int i = 0; i < soundInfoList.size(); i++) {
            soundInfoList.get(i).setPlayStatus(1);
        }
        if (previewImage != null && waveView != null) {
            previewImage.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.GONE);
        }
        notifyItemChanged(selectedIndex);
    }

    /**
     * Marks only the selected row as playing. No rebind happens here, so the flag takes effect on
     * the next bind of that row.
     */
    private void onTtsStart() {
        if (soundInfoList == null || soundInfoList.size() <= 0) {
            VaLog.error(TAG, "onTtsStart datas is null");
            return;
        }
        for (int i = 0; i < soundInfoList.size(); i++) {
            if (i == selectedIndex) {
                soundInfoList.get(i).setPlayStatus(0);
            } else {
                soundInfoList.get(i).setPlayStatus(1);
            }
        }
    }

    /**
     * Opens a bottom sheet to tune pitch and speed. A second tap while the sheet is showing is
     * ignored.
     */
    private void showSettingDialog(AgentTtsSoundInfo soundInfo) {
        if (settingDialog != null && settingDialog.isShowing()) {
            VaLog.warn(TAG, "shareDialog isShowing");
            return;
        }
        settingDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.agent_sound_setting_dialog, null, false);
        initSettingDialog(view, soundInfo);
        settingDialog.setCancelable(true);
        settingDialog.setCanceledOnTouchOutside(true);
        settingDialog.setContentView(view);
        // The design_bottom_sheet view exists only after setContentView. It is then cast to
        // FrameLayout and expanded fully, so the sheet does not open half collapsed.
        ClassUtil.cast(settingDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet), FrameLayout.class)
            .ifPresent(this::expandBottomSheet);
        settingDialog.show();
    }

    private void expandBottomSheet(FrameLayout frameLayout) {
        try {
            // BottomSheetBehavior.from throws IllegalArgumentException when the view has no
            // bottom-sheet behaviour. That case is logged and the sheet keeps its default state.
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(frameLayout);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "from IllegalArgumentException");
        }
    }

    /**
     * Fills the dialog from the item and wires its controls. Both seekbars start from the item's
     * stored values, and commit writes the converted positions back.
     */
    private void initSettingDialog(View settingLayout, AgentTtsSoundInfo agentTtsSoundInfo) {
        RoundImageView avatar = settingLayout.findViewById(R.id.agent_sound_dialog_avatar);
        Glide.with(AppConfig.getAppContext()).load(agentTtsSoundInfo.getAvatar())
            .placeholder(R.drawable.ic_hivoice_avatar_status).into(avatar);
        TextView name = settingLayout.findViewById(R.id.agent_sound_dialog_name);
        name.setText(agentTtsSoundInfo.getDisplayName());
        TextView desc = settingLayout.findViewById(R.id.agent_sound_dialog_desc);
        SuperFontSizeUtil.scaleTextSize(name, 1.3F);
        SuperFontSizeUtil.scaleTextSize(desc, 1.3F);
        desc.setText(agentTtsSoundInfo.getDescription());

        HwSeekBar seekBarHeight = settingLayout.findViewById(R.id.seekbar_sound_height);
        TextView soundHeightValue = settingLayout.findViewById(R.id.pitch_value);
        // The label is set from the stored value first. The change listener is attached after
        // setProgress, so it does not fire for this initial position.
        setLevelText(soundHeightValue, false, agentTtsSoundInfo.getPitch());
        seekBarHeight.setProgress(mapPitchToProgress(agentTtsSoundInfo.getPitch()));
        bindPitchSeekBar(seekBarHeight, soundHeightValue);
        HwSeekBar seekBarSpeed = settingLayout.findViewById(R.id.seekbar_speed);
        TextView speedValue = settingLayout.findViewById(R.id.speed_value);
        setLevelText(speedValue, true, agentTtsSoundInfo.getSpeed());
        // Speed uses the same value-to-position table as pitch.
        seekBarSpeed.setProgress(mapPitchToProgress(agentTtsSoundInfo.getSpeed()));
        bindSpeedSeekBar(seekBarSpeed, speedValue);
        // Overwrites the adapter-wide preview fields, so TTS completion always acts on the newest
        // dialog.
        previewImage = settingLayout.findViewById(R.id.agent_sound_img);
        waveView = settingLayout.findViewById(R.id.agent_sound_wave_img);
        previewImage.setOnClickListener(view -> onPreviewPlayClick(agentTtsSoundInfo, seekBarHeight, seekBarSpeed, view));
        waveView.setOnClickListener(this::onPreviewStopClick);
        ImageView settingSelectBtn = settingLayout.findViewById(R.id.agent_sound_dialog_select);
        ImageView settingCloseBtn = settingLayout.findViewById(R.id.agent_sound_dialog_close);
        settingSelectBtn.setOnClickListener(view -> onSettingCommit(agentTtsSoundInfo, seekBarHeight, seekBarSpeed, view));
        settingCloseBtn.setOnClickListener(view -> onSettingClose(view));
    }

    private void onPreviewPlayClick(AgentTtsSoundInfo agentTtsSoundInfo, HwSeekBar seekBarSoundHeight,
        HwSeekBar seekBarSpeed, View view) {
        // Plays with the seekbars' current positions converted to stored values, so the user hears
        // unsaved changes before committing.
        previewImage.setVisibility(View.GONE);
        waveView.setVisibility(View.VISIBLE);
        Intent intent = buildSoundIntent(agentTtsSoundInfo, mapProgressToPitch(seekBarSoundHeight.getProgress()),
        mapProgressToPitch(seekBarSpeed.getProgress()));
        AppManager.SDK.textToSpeak(agentTtsSoundInfo.getExampleText(), intent);
    }

    /**
     * Shows the play icon again and stops speech at once, without waiting for the completion
     * event.
     */
    private void onPreviewStopClick(View preViewView) {
        previewImage.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        AppManager.SDK.stopSpeak();
    }

    /**
     * Saves the seekbar positions as stored values (for example, position 4 becomes 7) on the item
     * and through soundModel. The tone is then persisted, a toast shown, the dialog closed and
     * playback stopped.
     */
    private void onSettingCommit(AgentTtsSoundInfo agentTtsSoundInfo, HwSeekBar seekBarSoundHeight,
        HwSeekBar seekBarSpeed, View commitView) {
        agentTtsSoundInfo.setPitch(mapProgressToPitch(seekBarSoundHeight.getProgress()));
        agentTtsSoundInfo.setSpeed(mapProgressToPitch(seekBarSpeed.getProgress()));
        soundModel.updateSpeedAndPitch(agentId, agentTtsSoundInfo,
            mapProgressToPitch(seekBarSpeed.getProgress()), mapProgressToPitch(seekBarSoundHeight.getProgress()), fromSource);
        // For the "call_assitant" source the whole item is saved as JSON. Every other source saves
        // it as the agent's tone colour, with language defaulted to "zh" first.
        if ("call_assitant".equals(fromSource)) {
            ToneUtils.saveAgentSound(GsonUtils.toJson(agentTtsSoundInfo));
        } else {
            if (TextUtils.isEmpty(agentTtsSoundInfo.getLanguage())) {
                agentTtsSoundInfo.setLanguage(LANGUAGE);
            }
            ToneUtils.setAgentToneColor(agentId, agentTtsSoundInfo.getPerson(), agentTtsSoundInfo);
        }
        ToastUtil.showToast(context, context.getString(R.string.agent_sound_dialog_commit_success), Toast.LENGTH_SHORT);
        if (settingDialog != null) {
            settingDialog.dismiss();
        }
        // Speech started by preview would keep playing after the dialog closes, so it is stopped
        // here.
        if (AppManager.SDK.isSpeaking()) {
            AppManager.SDK.stopSpeak();
        }
    }

    /**
     * Closes without saving. The item's pitch and speed stay as they were, and any preview speech
     * is stopped.
     */
    private void onSettingClose(View closeView) {
        if (settingDialog != null) {
            settingDialog.dismiss();
        }
        if (AppManager.SDK.isSpeaking()) {
            AppManager.SDK.stopSpeak();
        }
    }

    /**
     * Limits the pitch bar to positions 1 to 5 and updates its label on every change. Position 3
     * shares the agent_sound_settings_three string with the speed bar.
     */
    private void bindPitchSeekBar(HwSeekBar seekBar, TextView textView) {
        seekBar.setMax(PROGRESS_PEECH_FIVE);
        seekBar.setMin(PROGRESS_PEECH_ONE);
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // Positions outside 1 to 5 leave the label unchanged.
                if (progress == PROGRESS_PEECH_ONE) {
                    textView.setText(context.getString(R.string.agent_sound_peech_one));
                } else if (progress == PROGRESS_PEECH_TWO) {
                    textView.setText(context.getString(R.string.agent_sound_peech_two));
                } else if (progress == PROGRESS_PEECH_THREE) {
                    textView.setText(context.getString(R.string.agent_sound_settings_three));
                } else if (progress == PROGRESS_PEECH_FOUR) {
                    textView.setText(context.getString(R.string.agent_sound_peech_four));
                } else if (progress == PROGRESS_PEECH_FIVE) {
                    textView.setText(context.getString(R.string.agent_sound_peech_five));
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
            }
        });
    }

    /**
     * Same range and behaviour as the pitch bar, but positions 1, 2, 4 and 5 use the speed
     * strings.
     */
    private void bindSpeedSeekBar(HwSeekBar seekBar, TextView textView) {
        seekBar.setMax(PROGRESS_PEECH_FIVE);
        seekBar.setMin(PROGRESS_PEECH_ONE);
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                if (progress == PROGRESS_PEECH_ONE) {
                    textView.setText(context.getString(R.string.agent_sound_speed_one));
                } else if (progress == PROGRESS_PEECH_TWO) {
                    textView.setText(context.getString(R.string.agent_sound_speed_two));
                } else if (progress == PROGRESS_PEECH_THREE) {
                    textView.setText(context.getString(R.string.agent_sound_settings_three));
                } else if (progress == PROGRESS_PEECH_FOUR) {
                    textView.setText(context.getString(R.string.agent_sound_speed_four));
                } else if (progress == PROGRESS_PEECH_FIVE) {
                    textView.setText(context.getString(R.string.agent_sound_speed_five));
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
            }
        });
    }

    /**
     * Converts a stored value (1, 3, 5, 7, 10) to a seekbar position (1 to 5). For example, 7
     * becomes 4. Any other value, such as 6, falls to the middle position 3.
     */
    private int mapPitchToProgress(int pitch) {
        int progress;
        switch (pitch) {
            case PROGRESS_ONE:
                progress = PROGRESS_PEECH_ONE;
                break;
            case PROGRESS_TWO:
                progress = PROGRESS_PEECH_TWO;
                break;
            case PROGRESS_FOUR:
                progress = PROGRESS_PEECH_FOUR;
                break;
            case PROGRESS_FIVE:
                progress = PROGRESS_PEECH_FIVE;
                break;
            case PROGRESS_THREE:
            default:
                progress = PROGRESS_PEECH_THREE;
                break;
        }
        return progress;
    }

    /**
     * Inverse of mapPitchToProgress. For example, position 5 becomes 10, and anything outside 1 to
     * 5 becomes 5. A stored 6 therefore comes back as 5 after one dialog commit.
     */
    private int mapProgressToPitch(int progress) {
        int pitch;
        switch (progress) {
            case PROGRESS_PEECH_ONE:
                pitch = PROGRESS_ONE;
                break;
            case PROGRESS_PEECH_TWO:
                pitch = PROGRESS_TWO;
                break;
            case PROGRESS_PEECH_FOUR:
                pitch = PROGRESS_FOUR;
                break;
            case PROGRESS_PEECH_FIVE:
                pitch = PROGRESS_FIVE;
                break;
            case PROGRESS_PEECH_THREE:
            default:
                pitch = PROGRESS_THREE;
                break;
        }
        return pitch;
    }

    /**
     * Despite the parameter name, this takes a stored value (1, 3, 5, 7, 10), not a seekbar
     * position. Value 3 here is seekbar position 2, and any unknown value shows the middle label.
     */
    private void setLevelText(TextView view, boolean isSpeed, int progress) {
        switch (progress) {
            case PROGRESS_ONE:
                if (isSpeed) {
                    view.setText(context.getString(R.string.agent_sound_speed_one));
                } else {
                    view.setText(context.getString(R.string.agent_sound_peech_one));
                }
                break;
            case PROGRESS_TWO:
                if (isSpeed) {
                    view.setText(context.getString(R.string.agent_sound_speed_two));
                } else {
                    view.setText(context.getString(R.string.agent_sound_peech_two));
                }
                break;
            case PROGRESS_THREE:
                view.setText(context.getString(R.string.agent_sound_settings_three));
                break;
            case PROGRESS_FOUR:
                if (isSpeed) {
                    view.setText(context.getString(R.string.agent_sound_speed_four));
                } else {
                    view.setText(context.getString(R.string.agent_sound_peech_four));
                }
                break;
            case PROGRESS_FIVE:
                if (isSpeed) {
                    view.setText(context.getString(R.string.agent_sound_speed_five));
                } else {
                    view.setText(context.getString(R.string.agent_sound_peech_five));
                }
                break;
            default:
                view.setText(context.getString(R.string.agent_sound_settings_three));
        }
    }

    /**
     * 下载唤醒音频资源
     *
     * @param soundInfo 音色信息
     */
    private void downloadWakeupAudios(AgentTtsSoundInfo soundInfo) {
        // Does nothing when the item or its wake-up audio list is null.
        if (soundInfo == null || soundInfo.getWakeupAudios() == null) {
            return;
        }
        // Files are keyed by the person id and a 1-based counter in list order. For example, three
        // audios get ids "1", "2" and "3".
        int wakeupId = 1;
        for (AgentWakeupAudio wakeupAudio : soundInfo.getWakeupAudios()) {
            AgentAudioSourceUtil.downloadResource(wakeupAudio.getWakeupUrl(),
                String.valueOf(soundInfo.getPerson()), String.valueOf(wakeupId));
            wakeupId++;
        }
    }
}
