package com.huawei.hiscenario;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.PageInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UICheckDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgWnd;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIParseCtx;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;

/**
 * Drives one dialog tree in its window: parses the pages of a dataInfo ("mainPage" is the
 * top-level dialog, the other members the dialogs its rows open), shows the current dialog in the
 * list and on the title bar, and turns the title bar's buttons into confirm and cancel.
 */
public class DialogPageController {
    public final UIDlgWnd wnd;

    public UIDlg rootDlg;

    public UIDlg currentDlg;

    public DialogLayoutHelper adapterHolder;

    public TitleBarActions titleBar;

    public View selectAllColumn;

    /**
     * True until a nested dialog is confirmed.
     */
    public boolean initialState = true;

    public Runnable updateCallback;

    public DialogPageController(UIDlgWnd wnd) {
        this.wnd = wnd;
    }

    /**
     * Gives the list a layout manager, the adapter and the divider.
     */
    public static void attachRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, Context context,
        RecyclerView.ItemDecoration decoration) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Parses the dialog tree, loads its values from the window and keeps them as the state a
     * cancel returns to. The top-level dialog becomes the current one.
     */
    public void setData(JsonObject dataInfo) throws GsonUtilException {
        JsonObject mainPage = GsonUtils.getJsonObject(dataInfo, "mainPage");
        UIParseCtx ctx = new UIParseCtx(dataInfo, GsonUtils.optJsonObject(mainPage, "conflicts"));
        UIDlg dlg = UIDlg.newDlgImpl(mainPage, null);
        dlg.setDlgWnd(wnd);
        dlg.parseJson(mainPage, ctx);
        dlg.loadData();
        dlg.alignTreeStateTo(1);
        rootDlg = dlg;
        currentDlg = dlg;
        initialState = true;
    }

    /**
     * Binds the lists and shows the current dialog. Rows take their clicks themselves.
     */
    public void init(DialogLayoutHelper holder, View selectAll, Context context, UIDlgWnd window) {
        adapterHolder = holder;
        selectAllColumn = selectAll;
        if (currentDlg != null) {
            display(currentDlg);
        }
    }

    public void setUpdateCallback(Runnable callback) {
        updateCallback = callback;
    }

    /**
     * Shows dlg; a dialog being opened without a saved state saves it for a later cancel. Null closes the tree:
     * on confirm the top-level dialog saves its values to the window first. Returns false when the
     * tree is closed, so the window can hand back the result.
     */
    public boolean showDialog(UIDlg dlg, boolean isOpening, boolean isConfirmed, TitleBarActions bar) {
        if (bar != null) {
            titleBar = bar;
        }
        if (dlg == null) {
            if (isConfirmed && rootDlg != null) {
                wnd.onPreSaveData();
                rootDlg.saveData();
            }
            return false;
        }
        // a dialog keeps one saved state, the one a cancel returns to
        if (isOpening && dlg.mStateStack.isEmpty()) {
            dlg.saveState();
        }
        if (isConfirmed) {
            initialState = false;
        }
        currentDlg = dlg;
        display(dlg);
        return true;
    }

    /**
     * The title bar's right button confirms the current dialog; the left one cancels it, or
     * keeps the choice on pages with only a back button.
     */
    public void handleClick(View view) {
        if (currentDlg == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.hiscenario_ib_confirm) {
            if (currentDlg.canBeConfirmed()) {
                currentDlg.onConfirm();
            }
        } else if (id == R.id.hiscenario_ib_cancel) {
            if (currentDlg.getTitleUIStyle() == PageInfo.TitleUIStyle.back) {
                currentDlg.onConfirm();
            } else {
                currentDlg.onCancel();
            }
        }
    }

    /**
     * Checks every box of the current check dialog, or clears them all when all are checked.
     */
    public void onSelectAllClick(View view) {
        if (!(currentDlg instanceof UICheckDlg)) {
            return;
        }
        UICheckDlg checkDlg = (UICheckDlg) currentDlg;
        checkDlg.checkAllItems(!checkDlg.isAllChecked());
        checkDlg.updateAllSelectStatus();
        wnd.updateConfirmButton();
        if (adapterHolder != null) {
            adapterHolder.getAdapter().notifyDataSetChanged();
        }
    }

    private void display(UIDlg dlg) {
        if (adapterHolder != null) {
            adapterHolder.getAdapter().setList(dlg.getUIMetaInfoList());
        }
        if (titleBar != null) {
            if (dlg.titleName != null && !dlg.titleName.isEmpty()) {
                titleBar.setTitle(dlg.titleName);
            }
            PageInfo.TitleUIStyle style = dlg.getTitleUIStyle();
            if (style == PageInfo.TitleUIStyle.back) {
                titleBar.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
            } else if (style == PageInfo.TitleUIStyle.voice) {
                titleBar.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL);
            } else {
                titleBar.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
            }
            if (style == PageInfo.TitleUIStyle.confirm) {
                titleBar.setRightImageButtonEnabled(dlg.canBeConfirmed());
            }
        }
        if (selectAllColumn != null) {
            selectAllColumn.setVisibility(dlg.canShowAllSelectContainer() ? View.VISIBLE : View.GONE);
            dlg.updateAllSelectStatus();
        }
        if (updateCallback != null) {
            updateCallback.run();
        }
    }
}
