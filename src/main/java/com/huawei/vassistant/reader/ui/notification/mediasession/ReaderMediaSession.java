/*
 * Mirrors reader playback into a framework MediaSession, as metadata and PlaybackState, while
 * passing each call on to a ReaderNotification, so system media controls and the notification stay
 * in step. show() creates and activates the session, hands its token to the notification as a
 * media style, then shows the notification. Before that, and after remove() releases it, session
 * updates are skipped but the notification still gets the forwarded calls. Play, pause and seek
 * requests from the session come back through ReaderSessionCallback into the onClick methods,
 * which update the playing flag and post reader events.
 */
package com.huawei.vassistant.reader.ui.notification.mediasession;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;
import com.huawei.vassistant.reader.ui.notification.custom.ReaderNotification;

import java.util.Locale;
import java.util.Optional;

public class ReaderMediaSession implements NotificationInterface {
    private static final String TAG = "ReaderMediaSession";

    @NonNull
    public final Context context = AppConfig.getAppContext();
    @NonNull
    public final MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
    @Nullable
    public MediaSession mediaSession;
    public boolean playing = false;
    public ReaderNotification notification = new ReaderNotification();
    /**
     * 默认播放速度为 1.0f
     */
    public float speed = 1.0f;
    /**
     * Number of progress units; setProgress divides by it, so zero disables position updates.
     */
    public int totalProgress;

    /**
     * Total duration, reported as the session's DURATION and used to turn progress into a
     * position.
     */
    public int totalTime;

    /**
     * Last position stored in the session's PlaybackState, or 0 when there is no session or no
     * state yet.
     */
    public final long getPlaybackPosition() {
        return Optional.ofNullable(mediaSession)
                .map(MediaSession::getController)
                .map(MediaController::getPlaybackState)
                .map(PlaybackState::getPosition)
                .orElse(0L);
    }

    public final Notification.MediaStyle createMediaStyle() {
        if (mediaSession == null) {
            // Null before initMediaSession or after remove(); show() passes this to the
            // notification.
            return null;
        }
        return new Notification.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken());
    }

    public PlaybackState createPlaybackState(long currentTime) {
        VaLog.debug(TAG, "isPlaying: {}, currentTime:{}", playing, currentTime);
        // Play, pause and seek are always offered; the state follows the playing flag, and the
        // current speed is used as the playback rate.
        return new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_SEEK_TO)
                .setState(
                        playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        currentTime,
                        speed)
                .build();
    }

    public final void initMediaSession() {
        // An existing session is reused, but the callback and extras are set again on each call.
        if (mediaSession == null) {
            mediaSession = new MediaSession(context, "hwvassistant_default_channel");
        }
        mediaSession.setCallback(new ReaderSessionCallback(this));
        // hos特有，设置Extra
        Bundle extras = new Bundle();
        extras.putBoolean("HMOS_MEDIA_CONTROLLER_LYRIC", false);
        extras.putBoolean("HMOS_MEDIA_CONTROLLER", true);
        mediaSession.setExtras(extras);
        // Activating the session lets system controls find it and send commands to it.
        mediaSession.setActive(true);
    }

    @Override
    public Notification getNotification() {
        return this.notification.getNotification();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onClickContent() {
        VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CONTENT);
    }

    @Override
    public void onClickPause() {
        // The flag changes before the event is posted, so isPlaying already reflects the request.
        this.playing = false;
        VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_PAUSE);
    }

    @Override
    public void onClickPlay() {
        this.playing = true;
        VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_PLAY);
    }

    @Override
    public void onClickSeekTo(long currentTime) {
        // The notification turns the raw position into progress units, while the session stores
        // the position as is.
        this.notification.onClickSeekTo(currentTime);
        if (mediaSession != null) {
            mediaSession.setPlaybackState(createPlaybackState(currentTime));
        }
    }

    @Override
    public void onLocaleChange(String name) {
        this.notification.onLocaleChange(name);
    }

    @Override
    public void remove() {
        VaLog.debug(TAG, "remove");
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        this.notification.remove();
    }

    @Override
    public void resetProgress() {
        playing = false;
        if (mediaSession != null) {
            // Reports the position as totalTime, so controls show playback at the end.
            mediaSession.setPlaybackState(createPlaybackState(totalTime));
        }
        this.notification.resetProgress();
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        VaLog.debug(TAG, "refreshStatus: {}", isPlaying);
        this.playing = isPlaying;
        // The current position is read before the state is replaced, so only the play state
        // changes.
        PlaybackState playbackState = createPlaybackState(getPlaybackPosition());
        if (mediaSession != null) {
            mediaSession.setPlaybackState(playbackState);
        }
        this.notification.setIsPlaying(isPlaying);
    }

    @Override
    public void setLeftReaderTimeVisibility(int visibility) {
        this.notification.setLeftReaderTimeVisibility(visibility);
    }

    @Override
    public void setMaxProgress(int totalProgress, int totalTime) {
        VaLog.info(TAG, "totalProgress: {}, totalTime: {}", totalProgress, totalTime);
        this.totalProgress = totalProgress;
        this.totalTime = totalTime;
        /*
         * MediaSession不使用progress表示当前播放位置，而是使用DURATION表示总时长。
         */
        metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, totalTime);
        MediaMetadata mediaMetadata = metadataBuilder.build();
        if (mediaSession != null) {
            mediaSession.setMetadata(mediaMetadata);
            // A new duration resets the reported position to 0.
            mediaSession.setPlaybackState(createPlaybackState(0L));
        }
        this.notification.setMaxProgress(totalProgress, totalTime);
    }

    @Override
    public void setProgress(int progress) {
        // Both values are divisors or scale factors below; until setMaxProgress gives them values,
        // the update is dropped.
        if (totalTime == 0 || totalProgress == 0) {
            return;
        }
        if (mediaSession != null) {
            int currentTime;
            if (progress == 0) {
                currentTime = 0;
            } else {
                // Uses the same +1 as the notification, capped at totalProgress: totalProgress
                // 200, totalTime 120000, progress 49 gives min(200,50)=50, then
                // 50*120000/200=30000.
                currentTime = Math.min(totalProgress, progress + 1) * totalTime / totalProgress;
            }
            mediaSession.setPlaybackState(createPlaybackState(currentTime));
        }
        this.notification.setProgress(progress);

    }

    @Override
    public void setSource(String name) {
        VaLog.info(TAG, "setArtist: {}", name);
        // The artist field shows the formatted source, with the unknown-source string when the
        // name is empty.
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, String.format(Locale.ROOT,
                AppConfig.getAppContext().getString(R.string.reader_from),
                TextUtils.isEmpty(name) ? context.getString(R.string.reader_from_not_know) : name));
        // The album art is decoded again on every call.
        metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_reader_content, null));
        MediaMetadata mediaMetadata = metadataBuilder.build();
        if (mediaSession != null) {
            mediaSession.setMetadata(mediaMetadata);
        }
        this.notification.setSource(name);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Keeps the stored position and updates only the rate.
        if (mediaSession != null) {
            mediaSession.setPlaybackState(createPlaybackState(getPlaybackPosition()));
        }
    }

    @Override
    public void setTitle(String title) {
        VaLog.info(TAG, "setTitle: {}", title);
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        MediaMetadata mediaMetadata = metadataBuilder.build();
        if (mediaSession != null) {
            mediaSession.setMetadata(mediaMetadata);
        }
        this.notification.setTitle(title);
    }

    @Override
    public void show() {
        VaLog.debug(TAG, "show");
        // The session must exist first so createMediaStyle has a token to hand to the
        // notification.
        initMediaSession();
        this.notification.setMediaStyle(createMediaStyle());
        this.notification.show();
    }
}
