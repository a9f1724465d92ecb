/*
 * Carries the checked state of one card item, together with its card id, its dialog id and a flag
 * for whether all items need updating. The bitmap is optional and is set only after construction
 * through setBitmap, so getBitmap returns null until then.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class BaseItemCheckedInfo {
    private boolean isChecked;

    private String cardId;

    private boolean needUpdateAll;

    private String dialogId;

    private Bitmap bitmap;

    public BaseItemCheckedInfo(boolean isChecked, String cardId, boolean needUpdateAll, String dialogId) {
        this.isChecked = isChecked;
        this.cardId = cardId;
        this.needUpdateAll = needUpdateAll;
        this.dialogId = dialogId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCardId() {
        return cardId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isNeedUpdateAll() {
        return needUpdateAll;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setNeedUpdateAll(boolean needUpdateAll) {
        this.needUpdateAll = needUpdateAll;
    }
}
