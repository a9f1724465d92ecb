/*
 * Handles touch and click events for the dialog list and the quick-reply list of the caption float
 * window. Dragging on the list moves the whole window from the position recorded at touch down.
 * The touching flag lets other code know a touch is in progress. A tap on a user-input item
 * toggles reading it aloud. A long press opens the save-text dialog.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.ui.bean.DialogSentence;
import com.huawei.vassistant.caption.ui.view.SimpleItemTouchListener;
import com.huawei.vassistant.caption.ui.view.TextShowViewImpl;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;

import java.util.Optional;

/**
 * 对话列表和快捷回复列表的点击事件
 *
 */
public class SimpleItemClickListenerImpl implements SimpleItemTouchListener.OnItemClickListener {
    public boolean touching = false;
    /**
     * downX and downY hold the window position at touch down, not the finger position. onMove adds
     * the finger offset to them.
     */
    public float downX;
    public float downY;
    public TextShowViewImpl textShowView;

    public SimpleItemClickListenerImpl(TextShowViewImpl textShowView) {
        this.textShowView = textShowView;
    }

    @Override
    public boolean isUserTouching() {
        return touching;
    }

    @Override
    public void onBackgroundClick() {
        textShowView.onContentClick();
    }

    @Override
    public void onDown(MotionEvent evt) {
        downX = textShowView.getMainView().getX();
        downY = textShowView.getMainView().getY();
        touching = true;
    }

    @Override
    public void onItemClick(View view, int position) {
        Optional<DialogSentence> optional = textShowView.getAdapter().getSentenceAt(position);
        // A position with no sentence is treated as a tap on the background.
        if (!optional.isPresent()) {
            textShowView.onContentClick();
            return;
        }
        // 13为用户输入文本的条目类型
        if (optional.get().getType() == 13) {
            DialogSentence sentence = optional.get();
            UserInputTextView userInputTextView = view.findViewById(R.id.ids_item_right);
            // Speaking starts only when no animation is running and the text is not from call
            // mode. Any other state stops the animation and cancels speaking, so a second tap
            // works as a stop.
            if ((!userInputTextView.isAnimatorRunning()) && (!sentence.isCallModeText())) {
                userInputTextView.startAnimator();
                sentence.setSpeaking(true);
                textShowView.getPresenter().speakUserInput(sentence.getDisplayText());
            } else {
                sentence.setSpeaking(false);
                userInputTextView.cancelAnimator();
                textShowView.getPresenter().cancelUserSpeak();
            }
        } else {
            textShowView.onContentClick();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        ShowTextAdapter adapter = textShowView.getAdapter();
        // An empty list, or a list holding only one pending sentence, has nothing to save, so the
        // long press is ignored.
        if (adapter.getItemCount() == 0) {
            return;
        }
        if (adapter.getItemCount() == 1 && adapter.hasPendingSentence()) {
            return;
        }
        textShowView.getPresenter().showSaveTextDialog();
        // Records that the long-press feature has been used, under the showLongClickTips key.
        CaptionKeyUtils.putBoolean("showLongClickTips", true);
    }

    @Override
    public void onMove(float distanceX, float distanceY) {
        textShowView.updateViewPosition(downX + distanceX, downY + distanceY);
    }

    @Override
    public void onUp() {
        // The flag is cleared before the window is pulled back inside the screen.
        touching = false;
        textShowView.adjustFloatWithinScreen();
    }
}
