/*
 * Exposes transcription agents to a bound client through the ITranscriptionService binder
 * interface, with every call keyed by a privacy session string that TranscriptionAgentManager maps
 * to an agent. A client creates a session, registers a callback, then sends string commands. Each
 * command is gated by TranscriptionPrivacyManager. The last command and session are kept so the
 * privacy callback can replay them once consent or the audio permission arrives. Agent events come
 * back through an adapter that turns them into calls on the client's ITranscriptionCallback and
 * swallows client failures. Unregistering releases the agent and removes it from the manager.
 */
package com.huawei.vassistant.transcription.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.privacy.transcription.PrivacyAndEventCallback;
import com.huawei.vassistant.platform.privacy.transcription.TranscriptionPrivacyManager;
import com.huawei.vassistant.transcription.ITranscriptionCallback;
import com.huawei.vassistant.transcription.ITranscriptionService;
import com.huawei.vassistant.transcription.TranscriptionAgent;
import com.huawei.vassistant.transcription.TranscriptionAgentManager;
import com.huawei.vassistant.transcription.TranscriptionStateCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;

/**
 * Binder stub that holds one pending command and one session at a time, so commands for different
 * sessions overwrite each other's pending state.
 */
public class TranscriptionAgentServiceWrapper extends ITranscriptionService.Stub {
    /**
     * Command strings matched in onCommand; a client must send these exact values, and anything
     * else only logs an error.
     */
    private static final String COMMAND_RESUME_TRANSCRIPTION = "resumeTranscription";

    private static final String COMMAND_START_TRANSCRIPTION = "startTranscription";

    private static final String COMMAND_STOP_TRANSCRIPTION = "stopTranscription";

    private static final String COMMAND_START_REPLAY = "startReplay";

    private static final String COMMAND_RESUME_REPLAY = "resumeReplay";

    private static final String COMMAND_STOP_REPLAY = "stopReplay";

    private static final String COMMAND_PREPARE_AUDIO = "prepareAudio";

    private static final String COMMAND_REFRESH_AUDIO = "refreshAudio";

    private static final String COMMAND_START_NON_REAL_TIME_ASR = "nonrelatimeasr";

    /**
     * State names sent to the client through onStateChanged by the callback adapter.
     */
    private static final String STATE_TRANSCRIPTION_START = "transcription_start";

    private static final String STATE_TRANSCRIPTION_END = "transcription_end";

    private static final String STATE_PLAYBACK_START = "playback_start";

    private static final String STATE_PLAYBACK_STOP = "playback_stop";

    private static final String STATE_PLAYBACK_FINISHED = "playback_finished";

    private static final String TAG = "TranscriptionAgentServiceWrapper";

    private TranscriptionService mTranscriptionService;

    /**
     * Last command passed to onCommand, kept even when privacy blocks it so the privacy callback
     * can replay it; it is cleared when the audio permission is refused.
     */
    private String mCommand = "";

    /**
     * Session of the last onCommand; the privacy callback uses it to find the agent to notify and
     * replay on, so a later command for another session redirects any pending replay.
     */
    private String mPrivacySession = "";

    /**
     * Throttle baseline for transcription progress, shared by every adapter this wrapper creates.
     * It is set to each forwarded update, so it drops again when progress restarts below it.
     */
    private long mLastProgress = 0;

    /**
     * Created in the constructor and set to null by releasePrivacyManager; each user checks for
     * null, so calls after release return quietly instead of throwing.
     */
    private TranscriptionPrivacyManager mTranscriptionPrivacyManager;

    /**
     * Receives the outcome of the privacy and permission requests and resumes or fails the pending
     * command. It is assigned in the field initializer, which runs before the constructor body, so
     * it is already non-null when it is handed to the privacy manager.
     */
    private PrivacyAndEventCallback mPrivacyAndEventCallback = new PrivacyAndEventCallback() {
        @Override
        public void onPrivacyAgreed() {
            VaLog.d(TAG, "onPrivacyAgreed");
            try {
                // The agent is notified first, then the stored command is replayed; onCommand
                // checks privacy again, so the replay only runs the command if the manager now
                // reports that privacy passes.
                TranscriptionAgentManager.findAgent(mPrivacySession).ifPresent(
                    TranscriptionAgent::notifyError4001);
                onCommand(mCommand, mPrivacySession);
            } catch (RemoteException e) {
                VaLog.d(TAG, "privacy onCommand RemoteException");
            } catch (Exception e) {
                VaLog.d(TAG, "onError client Error cause");
            }
        }

        @Override
        public void onPrivacyRejected() {
            VaLog.d(TAG, "onPrivacyRejected");
            // The pending command is not cleared here, so it stays stored until the next onCommand
            // overwrites it.
            TranscriptionAgentManager.findAgent(mPrivacySession).ifPresent(
                TranscriptionAgent::notifyError4000);
        }

        @Override
        public void onPermissionUpdate() {
            VaLog.d(TAG, "onPermissionUpdate");
            // Checked against the app context when the update arrives, so the branch follows the
            // current grant state.
            if (AppConfig.getAppContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                VaLog.i(TAG, "PermissionAgreed");
                if (mTranscriptionPrivacyManager == null) {
                    VaLog.e(TAG, "mTranscriptionPrivacyManager is null");
                    return;
                }
                // Both the permission and privacy must pass; if this returns false, this branch
                // neither notifies nor replays anything.
                if (mTranscriptionPrivacyManager.checkOrRequestPrivacy()) {
                    try {
                        TranscriptionAgentManager.findAgent(mPrivacySession).ifPresent(
                            TranscriptionAgent::notifyError4004);
                        // The recorder is rebuilt before the command is replayed, so the replayed
                        // command uses the recreated recorder.
                        recreateRecorder(mPrivacySession);
                        onCommand(mCommand, mPrivacySession);
                    } catch (RemoteException e) {
                        VaLog.d(TAG, "privacy onCommand RemoteException");
                    } catch (Exception e) {
                        VaLog.d(TAG, "onError client Error cause");
                    }
                }
            } else {
                VaLog.i(TAG, "PermissionReject");
                // With the command cleared, a later replay from onPrivacyAgreed reaches onCommand
                // with an empty string, which matches no case and only logs an error.
                mCommand = "";
                TranscriptionAgentManager.findAgent(mPrivacySession).ifPresent(
                    TranscriptionAgent::notifyError4003);
            }
        }
    };

    public TranscriptionAgentServiceWrapper(TranscriptionService transcriptionService) {
        mTranscriptionService = transcriptionService;
        mTranscriptionPrivacyManager =
                new TranscriptionPrivacyManager(AppConfig.getAppContext(), mPrivacyAndEventCallback);
    }

    /**
     * Builds a new adapter for each registration that captures the given client callback; each
     * forwarding method returns early on a null callback and catches every exception, so a failing
     * client never throws back into the agent.
     */
    private TranscriptionStateCallback getTranscriptionStateCallback(ITranscriptionCallback iTranscriptionCallback) {
        return new TranscriptionStateCallback() {
            @Override
            public void onAudioData(int progress) {
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onAudioData mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onAudio(progress);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onAudioData remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onTranscriptionProgressUpdate(long progress) {
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onTranscriptionProgressUpdate mITranscriptionCallback is null");
                    return;
                }
                // Only forward updates that moved more than 100 since the last one sent, or went below it
                if (progress >= mLastProgress && progress - mLastProgress <= 100L) {
                    return;
                }
                // The baseline moves only for forwarded values. Example starting from 0: 50 is
                // dropped; 150 is sent and becomes the baseline; 250 is dropped because the gap is
                // exactly 100; 251 is sent; 30 is sent because it is below 251 and becomes the new
                // baseline.
                mLastProgress = progress;
                try {
                    iTranscriptionCallback.onTranscriptionTimeUpdate(progress);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onTranscriptionProgressUpdate remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onPlaybackProgressUpdate(long playbackTime) {
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onPlaybackProgressUpdate mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onPlaybackProgressUpdate(playbackTime);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackProgressUpdate remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onTranscriptionEnd() {
                VaLog.d(TAG, "onTranscriptionEnd");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onTranscriptionEnd mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onStateChanged(STATE_TRANSCRIPTION_END);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onTranscriptionEnd remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onTranscriptionStart() {
                VaLog.d(TAG, "onTranscriptionStart");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onTranscriptionStart mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onStateChanged(STATE_TRANSCRIPTION_START);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onTranscriptionStart remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onPlaybackStart() {
                VaLog.d(TAG, "onPlaybackStart");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onPlaybackStart mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onStateChanged(STATE_PLAYBACK_START);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackFinished remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onPlaybackResourceReady(long duration) {
                VaLog.d(TAG, "onPlaybackResourceReady");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onPlaybackResourceReady mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onPlaybackResourceReady(duration);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackResourceReady remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onPlaybackStop(boolean isPause) {
                VaLog.d(TAG, "onPlaybackStop");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onPlaybackStop mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onStateChanged(STATE_PLAYBACK_STOP);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackFinished remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onPlaybackFinished() {
                VaLog.d(TAG, "onPlaybackFinished");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onPlaybackFinished mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onStateChanged(STATE_PLAYBACK_FINISHED);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackFinished remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onAgentRelease() {
                VaLog.d(TAG, "onAgentRelease");
            }

            @Override
            public void onError(int errCode) {
                VaLog.d(TAG, "onError errCode:{}", errCode);
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onError " + "mITranscriptionCallback is null");
                    return;
                }
                try {
                    // The client receives only the numeric code; the message is always an empty
                    // string.
                    iTranscriptionCallback.onError(errCode, "");
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onError remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            // ASR results and the two offset events are not forwarded; these handlers do nothing.
            @Override
            public void onAsrResult(RealTimeAsrResponse realTimeAsrResponse) {
            }

            @Override
            public void onRefreshAudio(byte[] data) {
                VaLog.d(TAG, "onRefreshAudio");
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onRefreshAudio mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onRefreshAudio(data);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPlaybackFinished remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }

            @Override
            public void onSpeakerOffset(int offset) {
            }

            @Override
            public void onSpeakTimeOffset(long timeOffset) {
            }

            @Override
            public void onSampleData(int pcmToChar, double duration, double[] mSamples) {
                if (iTranscriptionCallback == null) {
                    VaLog.d(TAG, "onSampleData mITranscriptionCallback is null");
                    return;
                }
                try {
                    iTranscriptionCallback.onSampleData(pcmToChar, duration, mSamples);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onSampleData remote exception: " + e.getMessage());
                } catch (Exception e) {
                    VaLog.d(TAG, "onError client Error cause");
                }
            }
        };
    }

    /**
     * Records the command and session before any check so the privacy callback can replay them
     * later. It then runs the command on the session's agent only if privacy passes. With no agent
     * registered under the session, the call does nothing.
     */
    @Override
    public void onCommand(String command, String privacySession) throws RemoteException {
        mPrivacySession = privacySession;
        mCommand = command;

        if (mTranscriptionPrivacyManager == null) {
            VaLog.e(TAG, "mTranscriptionPrivacyManager is null");
            return;
        }
        // When this returns false, the command is not run now; it stays in mCommand until a
        // privacy or permission callback replays it or a new command replaces it.
        if (!mTranscriptionPrivacyManager.checkOrRequestPrivacy()) {
            VaLog.d(TAG, "privacy is not pass");
            return;
        }

        TranscriptionAgentManager.findAgent(privacySession).ifPresent(agent -> {
            switch (command) {
                case COMMAND_PREPARE_AUDIO:
                    agent.prepareAudio();
                    break;
                case COMMAND_START_TRANSCRIPTION:
                    agent.startTranscription();
                    break;
                case COMMAND_STOP_TRANSCRIPTION:
                    agent.stopTranscription(true);
                    break;
                case COMMAND_RESUME_TRANSCRIPTION:
                    agent.resumeTranscription();
                    break;
                case COMMAND_START_REPLAY:
                    agent.replayAudio();
                    break;
                case COMMAND_RESUME_REPLAY:
                    agent.resumeAudioReplay();
                    break;
                case COMMAND_STOP_REPLAY:
                    agent.stopPlayback(true);
                    break;
                // Accepted as a valid command, but it starts nothing on the agent.
                case COMMAND_REFRESH_AUDIO:
                    VaLog.d(TAG, "do nothing");
                    break;
                // Unknown commands, including the empty string left after a refused permission,
                // end here with only a log entry.
                default:
                    VaLog.e(TAG, "invalid command");
                    break;
            }
        });
    }

    /**
     * Used only on the permission-granted path, before the pending command is replayed.
     */
    private void recreateRecorder(String privacySession) {
        TranscriptionAgentManager.findAgent(privacySession).ifPresent(
            TranscriptionAgent::recreateAudioRecorder);
    }

    /**
     * Replaces the agent's primary callback with a new adapter around the client callback; the
     * session must already exist from createNewSession, otherwise nothing is registered.
     */
    @Override
    public void registerCallback(ITranscriptionCallback iTranscriptionCallback, String privacySession)
        throws RemoteException {
        VaLog.d(TAG, "registerCallback");
        TranscriptionAgentManager.findAgent(privacySession).ifPresent(
            transcriptionAgent -> transcriptionAgent.setPrimaryCallback(
                getTranscriptionStateCallback(iTranscriptionCallback)));
    }

    @Override
    public void createNewSession(String audioUri, String resultUri, String privacySession) throws RemoteException {
        // The agent is configured and initialised only when registerAgent returns true; on false
        // nothing else is done here.
        boolean ans = TranscriptionAgentManager.registerAgent(privacySession);
        VaLog.i(TAG, "createNewSession: {}", ans);
        if (ans) {
            TranscriptionAgentManager.findAgent(privacySession).ifPresent(transcriptionAgent -> {
                // Both URIs are set before init is called.
                transcriptionAgent.setAudioUri(audioUri);
                transcriptionAgent.setResultUri(resultUri);
                transcriptionAgent.init();
            });
        }
    }

    /**
     * Tears down the whole session, not just the callback: the agent is released, its callback is
     * cleared and it is removed from the manager. The callback argument is never compared with the
     * registered one, so any caller with the session string ends the session.
     */
    @Override
    public void unregisterCallback(ITranscriptionCallback iTranscriptionCallback, String privacySession)
        throws RemoteException {
        VaLog.d(TAG, "unregisterCallback");
        // Any exception from release or removal is logged and swallowed, so the client's binder
        // call does not fail.
        try {
            TranscriptionAgentManager.findAgent(privacySession).ifPresent(transcriptionAgent -> {
                transcriptionAgent.release();
                transcriptionAgent.setPrimaryCallback(null);
            });
            // Removal runs whether or not an agent was found.
            TranscriptionAgentManager.removeAgent(privacySession);
        } catch (Exception e) {
            VaLog.e(TAG, "unregisterCallback exception");
        }
    }

    @Override
    public void seek(long progress, String privacySession) throws RemoteException {
        // Progress is passed on unchanged; an unknown session makes this a no-op.
        TranscriptionAgentManager.findAgent(privacySession).ifPresent(transcriptionAgent ->
            transcriptionAgent.seek(progress));
    }

    @Override
    public boolean canPrivacyAndPermissionPass(String privacySession) throws RemoteException {
        if (mTranscriptionPrivacyManager == null) {
            VaLog.e(TAG, "canPrivacyAndPermissionPass error: mTranscriptionPrivacyManager is null");
            return false;
        }
        return mTranscriptionPrivacyManager.isTranscriptionAvailable();
    }

    /**
     * Called from the service's onDestroy. Afterwards, onCommand and canPrivacyAndPermissionPass
     * take their null branch, and so does onPermissionUpdate when the permission is granted.
     */
    public void releasePrivacyManager() {
        if (mTranscriptionPrivacyManager != null) {
            mTranscriptionPrivacyManager.release();
            // Nulling the field makes a second call a no-op.
            mTranscriptionPrivacyManager = null;
        }
    }
}
