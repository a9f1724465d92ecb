/*
 * Reports the playback position of a MediaPlayer to a handler on each tick of a java.util.Timer.
 * The view model schedules it every 20 ms. Each run sends a fresh Message that copies the routing
 * fields of a template message. If the player has left a valid state, the task stops its own
 * updates and resets the player.
 */
package com.huawei.wisescenario.dialog.record.viewmodel;

import android.media.MediaPlayer;
import android.os.Message;

import com.huawei.hiscenario.common.dialog.record.RecordDialog.RecordDialogHandler;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.TimerTask;
import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;

public class PlaybackTimerTask extends TimerTask {
    public final RecordViewModel owner;

    public final Message sourceMessage;

    public final MediaPlayer mediaPlayer;

    public final RecordDialogHandler handler;

    public PlaybackTimerTask(RecordViewModel owner, Message sourceMessage, MediaPlayer mediaPlayer,
                             RecordDialogHandler handler) {
        this.owner = owner;
        this.sourceMessage = sourceMessage;
        this.mediaPlayer = mediaPlayer;
        this.handler = handler;
    }

    @Override
    public void run() {

        // A new Message is obtained on each tick because Android will not enqueue a Message
        // instance that is already in use. Only what and arg1 are copied from the template, and
        // obj carries the current position in milliseconds.
        Message message = Message.obtain();
        message.what = sourceMessage.what;
        message.arg1 = sourceMessage.arg1;
        try {
            message.obj = mediaPlayer.getCurrentPosition();
            handler.sendMessage(message);
        } catch (IllegalStateException e) {
            FastLogger.error("Failed to send message.");
            owner.progressTimer.cancel();
            mediaPlayer.reset();
        }
    }
}
