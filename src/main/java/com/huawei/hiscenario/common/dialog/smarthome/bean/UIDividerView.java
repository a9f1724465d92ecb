package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.HarmonyDividerView;

/**
 * 自定义分割线。
 *
 */
public class UIDividerView extends UIDlgItem {
    public UIDividerView(UIDlg dlg) {
        super(dlg);
    }

    /**
     * Paints the divider in the sheet's own background colour when shown from a bottom sheet,
     * otherwise in the sub-background colour, so it blends into its container.
     */
    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        UIDlgWnd uiDlgWnd = mDlg.getDlgWnd();
        HarmonyDividerView dividerView = holder.getView(R.id.dividerView);
        dividerView.setColor(ContextCompat.getColor(uiDlgWnd.getContext(),
                uiDlgWnd.isFromBottomSheet() ? R.color.emui_bottomsheet_bg : R.color.emui_color_subbg));
    }

    /**
     * Dividers carry no state, so loading and saving do nothing.
     */
    @Override
    public void loadState(JsonObject dlgState) {

    }

    @Override
    public void saveState(JsonObject dlgState) {

    }

    @Override
    public int getItemType() {
        // Fixed item type; each item class returns its own constant (5, 17, 21 and 25 here).
        return 17;
    }
}
