package com.huawei.hiscenario;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.BaseSceneBean;
import com.huawei.hiscenario.ui.adapter.SelectSceneAdapter;

import java.util.List;

/**
 * The drop-down of the mine page that lists the scene classes to filter the cards by.
 */
public class SceneSelectPopup extends PopupWindow {
    public SelectSceneAdapter adapter;

    /**
     * Taken by the adapter once it exists.
     */
    public SceneActionListener pendingListener;

    public SceneSelectPopup(Context context, List<BaseSceneBean> sceneList) {
        super(new RecyclerView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView recyclerView = (RecyclerView) getContentView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectSceneAdapter(sceneList);
        recyclerView.setAdapter(adapter);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(SizeUtils.dp2px(16.0F));
        setBackgroundDrawable(background);
        setElevation(SizeUtils.dp2px(8.0F));
        setOutsideTouchable(true);
    }

    /**
     * Shows the list under the anchor, as wide as a card column allows.
     */
    public void showBelow(View anchor, AutoScreenColumn screenColumn) {
        if (pendingListener != null) {
            adapter.setListener(pendingListener);
            pendingListener = null;
        }
        setWidth(screenColumn.getMaxPopupMenuWidth());
        showAsDropDown(anchor);
    }
}
