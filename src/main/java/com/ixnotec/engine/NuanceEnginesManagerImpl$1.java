/*
 * Handles parsed wakeup information. It copies the parser's timestamps into the manager's phrase
 * spotter result and sets end-of-audio timeouts on the backup pipe according to the wakeup mode.
 * It then trims the buffered audio to the spotted phrase plus the configured leading and trailing
 * silence. After a successful wakeup it may start NVSL identification on that window, and it tells
 * every listener a phrase was detected. If ASR is enabled, recognition then starts on either the
 * window or the whole backup pipe.
 */
package com.ixnotec.engine;

import com.ixnotec.audio.source.BufferingPipe;
import com.ixnotec.audio.source.WakeupInfoParser;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.nvsl.NVSLExtVadInfo;

import java.util.Iterator;

final class NuanceEnginesManagerImpl$1 implements WakeupInfoParser.WakeupCallback {
    final NuanceEnginesManagerImpl manager;

    NuanceEnginesManagerImpl$1(NuanceEnginesManagerImpl manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onResult(boolean wakeupSuccess) {
        Iterator iterator;
        // A bound left at -1 is not used by the current wakeup mode: mode 2 sets only the minimum,
        // mode 4 only the maximum, mode 3 both, and any other mode neither.
        int minTimeoutMs = -1;
        int maxTimeoutMs = -1;
        manager.phraseSpotterResult.setMxEBeginTimestamp(manager.audioParser.getWakeupTimestamp()).setMxEEndTimestamp(manager.audioParser
                .getStartTimestamp()).setMxEScore(manager.audioParser.getDurationMs());
        Logger.i("NuanceEnginesManager", "onDspInfoParsed  mxeBTS " + manager.phraseSpotterResult.getMxEBeginTimestamp() + " mxeETS " + manager
                .phraseSpotterResult.getMxEEndTimestamp() + " mxeScore " + manager.phraseSpotterResult.getMxEScore());

        if (manager.initParam.getWakeupMode() == 2) {
            minTimeoutMs = manager.taskParam.getMinTimeout();
        } else if (manager.initParam.getWakeupMode() == 3) {
            minTimeoutMs = manager.taskParam.getMinTimeout();
            maxTimeoutMs = manager.taskParam.getMaxTimeout();
        } else if (manager.initParam.getWakeupMode() == 4) {
            maxTimeoutMs = manager.taskParam.getMaxTimeout();
        }

        final int minTimeout = minTimeoutMs;
        final int maxTimeout = maxTimeoutMs;
        if(manager.backupAudioPipe != null) {
            manager.backupAudioPipe.setTimeouts(new BufferingPipe.TimeoutListener() {
                @Override
                public void onTimeout(int timestamp) {
                    Logger.i("NuanceEnginesManager", "onTimeout at " + timestamp);
                    // Both branches end the audio, so it stops once the timestamp passes the
                    // maximum or reaches the minimum; with min 500 and max 3000, a call at 200
                    // does nothing while one at 600 or 4000 ends it.
                    if (timestamp > maxTimeout) {
                        manager.endAudio();
                    } else if (timestamp >= minTimeout) {
                        manager.endAudio();
                    }
                }
            }, minTimeout, maxTimeout);
        }
        else{
            Logger.e("NuanceEnginesManager","mBackupAudioPipe is null");
        }

        BufferingPipe source;
        manager.asrAudioSink = manager.backupAudioPipe;
        long phraseStart = -1;
        long phraseEnd = -1;
        if (wakeupSuccess && manager.backupAudioPipe != null) {
            phraseStart = manager.backupAudioPipe.copy();
            long mxeBTS = manager.phraseSpotterResult.getMxEBeginTimestamp();
            long mxeETS = manager.phraseSpotterResult.getMxEEndTimestamp();
            // The value returned by copy() is the lower bound of the window, and a phrase begin
            // earlier than it is raised to that bound.
            if (mxeBTS < phraseStart) {
                mxeBTS = phraseStart;
            }
            // At most leadingSilenceMs is kept before the phrase; with a bound of 1000, a begin of
            // 1800 and 300 ms, the start moves to 1500, while a begin of 1200 leaves it at 1000.
            if (mxeBTS - phraseStart > manager.leadingSilenceMs) {
                phraseStart = mxeBTS - manager.leadingSilenceMs;
            }

            phraseEnd = manager.trailingSilenceMs + mxeETS;
            Logger.i("NuanceEnginesManager", "Trim audio by MxE from " + phraseStart + " to " + phraseEnd);
            if (manager.initParam.isNvslEnabled()) {
                source = manager.createNamedAudioSource(manager.backupAudioPipe, "nvslAudioSource");
                source.setStartTimestamp(phraseStart);
                source.setEndTimestamp(phraseEnd);
                // The window is split into leading silence, speech and trailing silence; with
                // start 1500, begin 1800, end 2500 and window end 2900, the lengths are 300, 700
                // and 400.
                NVSLExtVadInfo vadInfo = (new NVSLExtVadInfo.Builder()).setLsLength((int) (mxeBTS - phraseStart)).setSpeechLength((int) (mxeETS - mxeBTS)).setTsLength((int) (phraseEnd - mxeETS)).build();
                manager.startNvslIdentify(vadInfo, source);
            }

            iterator = manager.listeners.values().iterator();

            while (iterator.hasNext()) {
                NuanceEnginesManagerListener listener = (NuanceEnginesManagerListener) iterator.next();
                listener.onPhraseDetected(null);
            }
        }

        if (manager.initParam.isAsrEnabled()) {
            boolean recognizeFromStart = false;
            // After a failed wakeup, or in mode 3, recognition is not limited to the trimmed
            // window, so the -1 bounds left by a failed wakeup are never applied.
            if (!wakeupSuccess || manager.initParam.getWakeupMode() == 3) {
                recognizeFromStart = true;
            }

            source = manager.createNamedAudioSource(manager.backupAudioPipe, "asrAudioSource");
            if (!recognizeFromStart) {
                source.setStartTimestamp(phraseStart);
                source.setEndTimestamp(phraseEnd);
            }

            manager.startVoconRecognizeAudio(recognizeFromStart, source);
        }

    }
}
