/*
 * Shows a discovery scene's detail screen and decides which result code and data go back to the
 * screen that opened it. A like change or a returned scenario brief stores a result and sets
 * hasResult, so the default 5004 result set on leaving does not replace it. Leaving by back press
 * or by the from-author action goes through showConfirmDialog, which either finishes at once or
 * shows a confirm dialog, depending on the flag onPageVisibleChanged sets. Opening a scenario adds
 * it and then jumpToMyScenes starts a deep link, queues a refresh task for the mine page and
 * closes this screen.
 */
package com.huawei.hiscenario.ui.fragment.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ScenarioCallback;
import com.huawei.hiscenario.SceneCacheUtil;
import com.huawei.hiscenario.ScenarioAddHelper;
import com.huawei.hiscenario.SceneResultHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.detail.SceneDetailActivity;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverySceneDetailActivity extends SceneDetailActivity
        implements ScenarioCallback, DetailShowFragment.FromAuthorListener {
    public static final Logger logger = LoggerFactory.getLogger(DiscoverySceneDetailActivity.class);
    /**
     * 是否点赞；
     */
    public boolean liked = false;
    /**
     * Starts false, so back and from-author close without a dialog until onPageVisibleChanged
     * passes true.
     */
    public boolean likeEnabledDialog;

    /**
     * Holds the last confirm dialog shown so onDestroy can dismiss it; it stays null when
     * showConfirmDialog finishes without building one.
     */
    public AlertDialogWrapper dialog = null;

    /**
     * Set once a like or brief result has been stored, so showConfirmDialog does not overwrite
     * that result with 5004.
     */
    private boolean hasResult = false;

    public DiscoverySceneDetailActivity() {
        logger.info("DEEP_LINK DiscoverySceneDetailActivity");
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        logger.info("DEEP_LINK onCreateImpl");
        super.onCreateImpl(savedInstanceState);
        new SafeIntent(getIntent()).getStringExtra("from");
    }


    /**
     * The like delta comes from liked XOR the card's isLikeEnable. For example, liked true and
     * isLikeEnable false give answer 1 and result code 4998; liked false and isLikeEnable true
     * give -1 and 4999; equal values give 0 and -1, the value of Activity.RESULT_OK.
     */
    @Override
    public void onLikeStateChanged(String channel, String sceneId, int type) {
        Intent resultIntent = new Intent();
        // 1：新增点赞，-1：取消点赞，0：未变化
        long answer = 0L;
        // With no detail or no card loaded, answer stays 0.
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
            if (liked ^ scenarioDetail.getScenarioCard().isLikeEnable()) {
                answer = liked ? 1L : -1L;
            }
        }
        // The result extras are written even when answer is 0, so the caller always gets channel,
        // scene id and type.
        SceneResultHelper.putResult(resultIntent, channel, sceneId, type, answer);
        int resultCode = -1;
        if (answer == 1L) {
            resultCode = 4998;
        } else if (answer == -1L) {
            resultCode = 4999;
        }
        setResult(resultCode, resultIntent);
        hasResult = true;
    }

    /**
     * 显示确认对话框；
     *
     * @param message 消息；
     * @param positive 确定按钮文字；
     * @param negative 取消按钮文字；
     * @param doConfirm 确定按钮回调；
     * @param doCancel 取消按钮回调；
     */
    public void showConfirmDialog(int message, int positive, int negative,
        DialogInterface.OnClickListener doConfirm, DialogInterface.OnClickListener doCancel) {
        // This runs before every early return, so each path through here leaves 5004 as the result
        // unless a like or scene result was already set or something later replaces it.
        if (!hasResult) {
            setDefaultResult();
        }
        // Unless onPageVisibleChanged turned the flag on, the screen closes at once without
        // asking.
        if (!likeEnabledDialog) {
            finish();
            return;
        }
        View dialogView = View.inflate(this, R.layout.hiscenario_dialog_detail_back, null);
        ((TextView) dialogView.findViewById(R.id.tv_detail_back_alert))
                .setText(R.string.hisenario_author_dialog_title);
        ((TextView) dialogView.findViewById(R.id.tv_detail_back_alert)).setText(message);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(17);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.contentView = dialogView;
        builder.contentLayoutParams = layoutParams;
        // Upper-casing with a fixed English locale keeps the button text from following the device
        // locale's casing rules.
        builder.positiveText = getString(positive).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = doConfirm;
        builder.negativeText = getString(negative).toUpperCase(Locale.ENGLISH);
        builder.negativeListener = doCancel;
        // The reference is kept so onDestroy can dismiss a dialog that is still showing.
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Confirm handler for the from-author dialog: dismisses and closes the screen, keeping
     * whatever result showConfirmDialog left set.
     */
    private void onPrivacyAgree(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Exit handler for the back dialog; the result was already settled before the dialog was
     * shown.
     */
    private void onExitClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Result code 5004 with no data Intent.
     */
    public void setDefaultResult() {
        setResult(5004);
    }

    /**
     * Hands the brief back as JSON under "scenarioBrief" with code 5001 and marks the result as
     * set, so leaving later keeps it.
     */
    @Override
    public void returnScenarioBrief(ScenarioBrief scenarioBrief) {
        Intent intent = new Intent();
        intent.putExtra("scenarioBrief", GsonUtils.toJson(scenarioBrief));
        setResult(5001, intent);
        hasResult = true;
    }

    @Override
    public void openScenario(ScenarioBrief brief) {
        // jumpToMyScenes is passed as the callback, together with this activity and its launching
        // intent.
        ScenarioAddHelper.addScenario(this, getIntent(), brief, this::jumpToMyScenes);
    }

    public final void jumpToMyScenes(ScenarioBrief brief) {
        Uri parse = Uri.parse("hilink://app.example?action=hiscenario"
                + "&login=true&switchTo=myScenes&duola_jump=deepLinkToDora");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // Read before the task is queued so the lambda captures the item type as a plain int.
        final int itemType = brief.getItemType();
        startActivity(intent);
        // The task is keyed "myScenes" and runs whenever SceneCacheUtil executes it. If no
        // MineFragment instance exists then, it does nothing. Otherwise the fragment is marked for
        // refresh and given the brief, and item type 3 attaches its recycler while any other type
        // detaches it.
        SceneCacheUtil.addPendingTask("myScenes", () -> {
            MineFragment fragment = MineFragment.instance;
            if (fragment == null) {
                return;
            }
            fragment.markNeedRefresh();
            MineFragment.instance.onScenarioBriefChanged(brief);
            if ((3) == (itemType)) {
                MineFragment.instance.attachRecycler();
            } else {
                MineFragment.instance.detachRecycler();
            }
        });
        // The screen closes right after starting the deep link; the override uses no enter
        // animation and the given exit animation.
        finish();
        overridePendingTransition(0, R.anim.hiscenario_slide_in_left);

    }

    /**
     * 设置返回时是否弹出确认对话框；
     * @param isLikeInformed 是否弹出；
     */
    @Override
    public void onPageVisibleChanged(boolean isLikeInformed) {
        this.likeEnabledDialog = isLikeInformed;
    }

    /**
     * Here confirm dismisses and closes the screen, while cancel only dismisses the dialog and
     * stays.
     */
    @Override
    public void onFromAuthorClick() {
        showConfirmDialog(R.string.hisenario_author_dialog_title, R.string.hisenario_author_dialog_continue,
                R.string.hisenario_author_dialog_back, (d, w) -> onPrivacyAgree(d, w),
                (d, w) -> d.dismiss());
    }

    /**
     * The button roles are the reverse of the from-author dialog: confirm only dismisses and
     * stays, while cancel exits through onExitClick.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(R.string.hiscenario_detail_back_alert, R.string.hiscenario_edit_back_dialog_look_button,
                R.string.music_light_abandon, (d, i) -> { d.dismiss(); }, (d, i) -> onExitClick(d, i));
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info("DEEP_LINK onResume");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The whole activity is rebuilt on any configuration change; onDestroy dismisses an open
        // dialog first.
        recreate();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
