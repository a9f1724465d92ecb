/*
 * Drive-mode home screen that inflates a large-font or normal layout, wraps it in
 * DriveHomeViewHolder and fills it with a DriveModeHomeViewEntry whose card clicks go to
 * onCardClick. Whether music is playing is worked out from AudioManager and the active media
 * sessions, both at setup and whenever refreshMusicState is called. Card visibility follows
 * landscape orientation at creation and on each configuration change. When the phone is idle, a
 * card click switches the activity to dialog content, starts text recognition with the card's
 * text, and reports the launch and the card type.
 */
package com.huawei.vassistant.drivemode.ui.main.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.util.DriveModeReportUtil;
import com.huawei.vassistant.drivemode.manager.recommend.entry.DriveModeHomeViewEntry;
import com.huawei.vassistant.drivemode.manager.recommend.entry.DriveModeRecommendViewEntry;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.drivemode.ui.main.view.DriveHomeViewHolder;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

import java.util.List;

/*
 * 类介绍: 车控主页面界面
 */
public class DriveModeHomeFragment extends Fragment {

    private static final String TAG = "DriveModeHomeFragment";
    /**
     * Both managers are overwritten as a side effect of each isMusicPlaying call.
     */
    public MediaSessionManager mediaSessionManager;
    public AudioManager audioManager;
    /**
     * Created in onCreateView; updateModeEntry uses it without a check, so setupModeEntry must run
     * after creation.
     */
    public DriveHomeViewHolder viewHolder;

    public DriveModeMainActivity mainActivity;

    /**
     * on attach
     *
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        VaLog.log(TAG, "onAttach");
        if (context instanceof  DriveModeMainActivity) {
            mainActivity = (DriveModeMainActivity) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewHolder != null) {
            viewHolder.updateCardVisibility(IaUtils.isLandscape());
        }
    }

    /**
     * 创建view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view;
        // The super font size setting selects the alternate layout; the same holder class wraps
        // either one.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            view = inflater.inflate(R.layout.fragment_drive_home_big_size, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_drive_home, container, false);
        }
        viewHolder = new DriveHomeViewHolder(view);
        // Initial visibility is set here because onConfigurationChanged covers only later
        // orientation changes.
        viewHolder.updateCardVisibility(IaUtils.isLandscape());
        setupModeEntry();
        return view;
    }

    public final void setupModeEntry() {
        DriveModeHomeViewEntry entry = new DriveModeHomeViewEntry();
        entry.setIsEnabled(true);
        entry.setmCardClickListener(this::onCardClick);
        updateModeEntry(entry);
    }

    /**
     * Two checks must both pass: AudioManager.isMusicActive, then at least one active media
     * session whose playback state is non-null and equal to STATE_PLAYING. A missing audio or
     * session service returns false.
     */
    public final boolean isMusicPlaying() {
        Context appContext = AppConfig.getAppContext();
        ClassUtil.castNonNullToOptional(appContext.getSystemService(Context.AUDIO_SERVICE),
                    AudioManager.class)
                .ifPresent(this::setAudioManager);
        if (audioManager == null) {
            return false;
        }
        boolean isPlaying = audioManager.isMusicActive();
        if (!isPlaying) {
            return false;
        }
        mediaSessionManager = appContext.getSystemService(MediaSessionManager.class);
        if (mediaSessionManager == null) {
            return false;
        }
        List<MediaController> controllers =
                mediaSessionManager.getActiveSessions(
                        new ComponentName(appContext, NotificationListenerService.class));
        // An empty session list falls through to false, even when the audio manager reports active
        // music.
        if (controllers.size() > 0) {
            for (MediaController info : controllers) {
                if (info != null && info.getPlaybackState() != null
                        && info.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * During a call, only the in-call toast is shown and nothing else happens. Otherwise the
     * launch is reported with code 4, and the click with 1 for a navigation card, 3 for a music
     * card and 2 for any other type.
     */
    public final void onCardClick(DriveModeRecommendViewEntry.DriveModeCardType type, String text) {
        if (!VoiceRouter.getService(TelephoneService.class).isPhoneIdle()) {
            ToastUtils.showInCallErrorToast();
            return;
        }
        VaLog.d(TAG, "stop mic firstly");
        mainActivity.getMainPage().toDialogContent();
        // The card text goes in the "text" extra, and "calledType" marks the request as coming
        // from drive mode.
        Intent intent = new Intent().putExtra("text", text);
        intent.putExtra("calledType", "driveMode");
        AppManager.RECOGNIZE.startTextRecognize(intent, false);
        DriveModeReportUtil.reportLaunchVaEvent(4);
        if (type == DriveModeRecommendViewEntry.DriveModeCardType.CARD_NAVI) {
            DriveModeReportUtil.reportClickRecommendEvent(1);
        } else if (type == DriveModeRecommendViewEntry.DriveModeCardType.CARD_MUSIC) {
            DriveModeReportUtil.reportClickRecommendEvent(3);
        } else {
            DriveModeReportUtil.reportClickRecommendEvent(2);
        }
    }

    public final void setAudioManager(AudioManager value) {
        this.audioManager = value;
    }

    /**
     * 分析并填充该界面当前所需要的数据
     */
    public final void updateModeEntry(DriveModeHomeViewEntry entry) {
        VaLog.log(TAG, "updateModeEntry");
        entry.setMusicPlay(isMusicPlaying());
        // prepared data
        entry.analyzeDate();
        viewHolder.setEntry(entry);
    }

    /**
     * refresh music state
     */
    public void refreshMusicState() {
        // Does nothing until onCreateView has built the holder.
        if (viewHolder != null) {
            viewHolder.updateMusicState(isMusicPlaying());
        }
    }
}
