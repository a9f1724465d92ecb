/*
 * Adds lazy access to the current MediaController on top of MusicServiceManager for subclasses.
 * The controller comes from the VoiceMediaSessionManager singleton and is cached once it is
 * non-null, and the transport controls are read from it. Both methods return an empty Optional
 * while no controller is available.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.Context;
import android.media.session.MediaController;

import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;

import java.util.Optional;

/**
 * Music Media Controller
 */
public abstract class MusicMediaController extends MusicServiceManager {
    protected MediaController mediaController;

    public MusicMediaController(Context context) {
        super(context);
    }

    /**
     * get Media Controller
     *
     * @return MediaController
     */
    public Optional<MediaController> getMediaController() {
        // The lookup runs again on each call while no controller is cached; once a controller is
        // found it is kept and never refreshed.
        if (mediaController == null) {
            mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        }

        return Optional.ofNullable(mediaController);
    }

    /**
     * get Transport Controls
     *
     * @return MediaController.TransportControls
     */
    public Optional<MediaController.TransportControls> getTransportControls() {
        // Empty whenever getMediaController is empty, so callers can chain playback commands
        // without checking for null.
        return getMediaController().map(MediaController::getTransportControls);
    }
}
