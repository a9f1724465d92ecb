package com.huawei.hiscenario;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hiscenario.ui.view.CardRecyclerView;

/**
 * Tells the card list's move listener when a finger drags DEFAULT_CARD_MARGIN px or more from
 * where it first moved, and reports the click on release.
 */
public class CardTouchListener implements View.OnTouchListener {
    private final CardRecyclerView recyclerView;
    private float startX;
    private float startY;
    private boolean firstMove = true;

    public CardTouchListener(CardRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (firstMove) {
                    firstMove = false;
                    startX = motionEvent.getX();
                    startY = motionEvent.getY();
                } else {
                    float distanceX = Math.abs(motionEvent.getX() - startX);
                    float distanceY = Math.abs(motionEvent.getY() - startY);
                    if ((distanceX >= CardRecyclerView.DEFAULT_CARD_MARGIN
                        || distanceY >= CardRecyclerView.DEFAULT_CARD_MARGIN) && recyclerView.cardMoveListener != null) {
                        recyclerView.cardMoveListener.onCardMoved();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                firstMove = true;
                recyclerView.performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                firstMove = true;
                break;
            default:
                break;
        }
        return false;
    }
}
