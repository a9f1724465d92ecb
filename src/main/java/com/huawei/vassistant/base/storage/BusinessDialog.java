package com.huawei.vassistant.base.storage;

import android.text.TextUtils;

/**
 * State of the current dialog within the session: its ids, whether it is running, and whether
 * its answer is spoken and shown as a card.
 */
public class BusinessDialog {
    private static volatile long dialogId;

    private static volatile int interactionId;

    private static volatile boolean isInDialog;

    private static volatile boolean isNeedTts = true;

    private static volatile boolean isCardDisplay = true;

    private BusinessDialog() {
    }

    public static long getDialogId() {
        return dialogId;
    }

    public static int getInteractionId() {
        return interactionId;
    }

    public static void setInteractionId(int id) {
        interactionId = id;
    }

    public static boolean isInDialog() {
        return isInDialog;
    }

    public static void setInDialog(boolean inDialog) {
        isInDialog = inDialog;
    }

    public static boolean isNeedTts() {
        return isNeedTts;
    }

    public static void setNeedTts(boolean needTts) {
        isNeedTts = needTts;
    }

    public static boolean needDisplayCard() {
        return isCardDisplay;
    }

    public static void setCardDisplay(boolean cardDisplay) {
        isCardDisplay = cardDisplay;
    }

    /**
     * A new session starts a new dialog: a new dialog id and interaction 0.
     */
    public static void setNewSession(boolean isNewSession) {
        if (isNewSession) {
            dialogId = System.currentTimeMillis();
            interactionId = 0;
        }
    }

    /**
     * The business is the session the dialog runs in.
     */
    public static String getCurrentBusiness() {
        return BusinessSession.getSessionId();
    }

    public static boolean isInBusiness() {
        return !TextUtils.isEmpty(BusinessSession.getSessionId());
    }

    /**
     * Ends the dialog and puts speech and card display back on.
     */
    public static void clearDialogState() {
        isInDialog = false;
        isNeedTts = true;
        isCardDisplay = true;
    }

    public static void clear() {
        clearDialogState();
        dialogId = 0;
        interactionId = 0;
    }
}
