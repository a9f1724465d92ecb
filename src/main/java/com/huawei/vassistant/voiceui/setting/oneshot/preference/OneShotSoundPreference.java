/*
 * A settings row for one recorded wake-up response sound, chosen by position in a shared sound
 * list, with a listen button and an edit button. The constructor builds the media player,
 * registers the row with OneShotResponseManager and prebuilds the delete-confirmation dialog;
 * setSoundData then supplies the position, list and edit listener that every later action reads.
 * Listening plays the sound's local path, or starts producing the sound through
 * ResponseProcessorManager when no path exists yet. Editing opens an update/delete list;
 * confirming a delete removes the sound's files and reports it to the edit listener. Player
 * callbacks swap the play/pause icon and report play state to the manager, and onSoundState
 * enables or disables the listen button.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceViewHolder;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaManagerListener;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotResponseManager;
import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundEditListener;
import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundPlayListener;

import java.util.List;

/**
 * OneShotSoundPreference
 *
 */
public class OneShotSoundPreference extends BasePreference
    implements View.OnClickListener, MediaManagerListener, OnSoundPlayListener {
    private static final String TAG = "OneShotSoundPreference";

    /**
     * Index into soundList for this row; every lookup through ResponseSoundUtil uses this pair.
     */
    public int position;

    /**
     * Stays null until the row is bound, so every player callback checks it before touching the
     * icon.
     */
    public ImageView listenView;

    public ImageView editView;

    /**
     * Built in the constructor, so onDetached can dismiss it without a null check.
     */
    public AlertDialog deleteDialog;

    /**
     * Created on the first edit click; null until then, hence the check in onDetached.
     */
    public AlertDialog editDialog;

    /**
     * Only the reference is stored, so later changes to the caller's list are seen here.
     */
    public List<ResponseSoundBean> soundList;

    public OnSoundEditListener editListener;

    public GuideMediaManager mediaManager;

    public OneShotSoundPreference(Context context) {
        this(context, null);
    }

    public OneShotSoundPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneShotSoundPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public OneShotSoundPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Played on the region's TTS stream; the player is released in onDetached.
        mediaManager = GuideMediaManager.createWithStreamType(true, RegionVoiceGuideUtils.getTtsStreamType());
        mediaManager.setMediaManagerListener(this);
        // Registers this row, which also implements OnSoundPlayListener, for the play-state
        // notifications that arrive through onSoundState.
        OneShotResponseManager.getInstance().registerListener(this);
        deleteDialog = createDeleteDialog();
    }

    /**
     * Must run before any click is handled: playback, the dialogs and the reports all read these
     * fields, and editListener is called without a null check.
     */
    public void setSoundData(int position, List<ResponseSoundBean> soundList, OnSoundEditListener editListener) {
        this.position = position;
        this.soundList = soundList;
        this.editListener = editListener;
    }

    @Override
    public void onSoundState(boolean isPlaying) {
        // Disables listening while a sound is reported as playing, and enables it again when
        // playback ends.
        if (listenView != null) {
            listenView.setEnabled(!isPlaying);
        }
    }

    /**
     * Icon and state notification are both skipped while the row is unbound.
     */
    @Override
    public void onStart() {
        if (listenView != null) {
            listenView.setImageResource(R.drawable.ic_public_pause_norm);
            OneShotResponseManager.getInstance().notifySoundState(true);
        }
    }

    @Override
    public void onComplete() {
        if (listenView != null) {
            listenView.setImageResource(R.drawable.ic_public_play_norm);
            OneShotResponseManager.getInstance().notifySoundState(false);
        }
    }

    /**
     * Handled like completion, so a failed playback does not leave the pause icon and the playing
     * state behind.
     */
    @Override
    public void onError(int result, int type) {
        if (listenView != null) {
            listenView.setImageResource(R.drawable.ic_public_play_norm);
            OneShotResponseManager.getInstance().notifySoundState(false);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        VaLog.debug(TAG, "onDetached");
        // Releases the player and closes both dialogs, so none of them outlive the row.
        mediaManager.release();
        deleteDialog.dismiss();
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder != null) {
            View listen = holder.findViewById(R.id.iv_listen);
            View edit = holder.findViewById(R.id.iv_edit);
            // Both views must be ImageViews; otherwise the fields keep the views from any earlier
            // bind.
            if (listen instanceof ImageView && edit instanceof ImageView) {
                listenView = (ImageView) listen;
                editView = (ImageView) edit;
                listenView.setOnClickListener(this);
                editView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click that comes too soon after the previous one counts as a rapid repeat and is
        // dropped before any action.
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.i(TAG, "click is fast!");
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_listen) {
            playSound();
        } else if (id == R.id.iv_edit) {
            // An existing dialog only gets a new title, because setSoundData may have changed
            // position or soundList since it was built.
            if (editDialog == null) {
                editDialog = createEditDialog();
            } else {
                editDialog.setTitle(
                        getContext().getString(R.string.oneshot_trigger_quot,
                                ResponseSoundUtil.getResponseSoundText(position, soundList)));
            }
            CommonOperationReport.reportMotionNumberWord("4", "",
                    ResponseSoundUtil.getResponseSoundText(position, soundList));
            editDialog.show();
        } else {
            VaLog.debug(TAG, "unknown id");
        }
    }

    /**
     * With a path, the sound is played and the listen is reported. With an empty path, the row
     * shows a network-error toast when offline; when online it shows a processing toast and passes
     * the bean to ResponseProcessorManager.startBySilence without playing anything.
     */
    public final void playSound() {
        String url =
            ResponseSoundUtil.getResponseSoundPath(ResponseSoundUtil.getResponseSoundAt(position, soundList));
        if (TextUtils.isEmpty(url)) {
            if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                ToastUtil.showEmuiToastByResId(R.string.wakeup_response_net_error, Toast.LENGTH_SHORT);
                return;
            }
            ToastUtil.showEmuiToastByResId(R.string.wakeup_response_processing, Toast.LENGTH_SHORT);
            ResponseSoundBean responseSoundAt = ResponseSoundUtil.getResponseSoundAt(position, soundList);
            ResponseProcessorManager.getInstance().startBySilence(responseSoundAt);
            return;
        }
        mediaManager.startPlayUrl(url);
        CommonOperationReport.reportMotionNumberWord("5", "",
                ResponseSoundUtil.getResponseSoundText(position, soundList));
    }

    /**
     * Item order is the contract with onEditOptionSelected: index 0 is update and index 1 is
     * delete.
     */
    public final AlertDialog createEditDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setTitle(getContext().getString(R.string.oneshot_trigger_quot,
                ResponseSoundUtil.getResponseSoundText(position, soundList)));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.dialog_simple_list_item,
            new String[] {getContext().getString(R.string.wakeup_response_update),
                getContext().getString(R.string.wakeup_response_delete)});

        dialogBuilder.setAdapter(arrayAdapter, (dialog, which) -> onEditOptionSelected(dialog, which));
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));

        return dialogBuilder.create();
    }

    /**
     * The positive button deletes and the negative button cancels; each path sends its own report
     * before dismissing.
     */
    public final AlertDialog createDeleteDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setMessage(R.string.wakeup_response_confirm_delete);
        dialogBuilder.setPositiveButton(
            getContext().getString(R.string.wakeup_response_delete),
            (dialog, which) -> onDeleteConfirmed(dialog, which));
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onDeleteCancelled(dialog, which));
        return dialogBuilder.create();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void onEditOptionSelected(DialogInterface dialog, int which) {
        // Index 0 asks the edit listener to edit this position, and any other index opens the
        // delete confirmation; the edit dialog is dismissed in both cases.
        if (which == 0) {
            editListener.onItemEdit(position);
            CommonOperationReport.reportMotionNumberWord("6", "",
                    ResponseSoundUtil.getResponseSoundText(position, soundList));
        } else {
            // The report carries the current sound count, for example "3" for a list of three
            // sounds.
            CommonOperationReport.reportMotionNumberWord("7", getResponseCount() + "",
                    ResponseSoundUtil.getResponseSoundText(position, soundList));
            deleteDialog.show();
            // 删除按钮标红，需在对话框显示后设置
            TextView button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(getContext().getColor(R.color.emui_functional_red));
            }
        }
        dialog.dismiss();
    }

    /**
     * Files are deleted first, using the bean at position, and then the listener receives that
     * position with the entry's text.
     */
    public final void onDeleteConfirmed(DialogInterface dialog, int which) {
        CommonOperationReport.reportMotionNumberWord("8", getResponseCount() + "",
                ResponseSoundUtil.getResponseSoundText(position, soundList));
        deleteSoundFiles();
        editListener.onSoundDeleted(position, ResponseSoundUtil.getResponseSoundText(position, soundList));
        dialog.dismiss();
    }

    /**
     * A null or empty list gives 0, and any other list gives its size.
     */
    public final int getResponseCount() {
        return CollectionUtil.isEmpty(soundList) ? 0 : soundList.size();
    }

    public final void onDeleteCancelled(DialogInterface dialog, int which) {
        CommonOperationReport.reportMotionNumberWord("9", "",
                ResponseSoundUtil.getResponseSoundText(position, soundList));
        dialog.dismiss();
    }

    /**
     * Deletes one file per tone colour in ToneUtils.toneColors, each path being derived from the
     * same bean.
     */
    public final void deleteSoundFiles() {
        ResponseSoundBean response = ResponseSoundUtil.getResponseSoundAt(position, soundList);
        for (Integer toneColor : ToneUtils.toneColors) {
            FileUtil.deleteFile(ResponseSoundUtil.getResponseSoundFile(response, toneColor));
        }
    }
}
