package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * 流式文本卡片的自由选词：选词开始时记下菜单位置，选词结束后恢复卡片
 */
public class StreamTextSelectCallback implements ActionMode.Callback {
    private final TextView textView;

    private final Runnable onFinish;

    private final Runnable onStart;

    private ActionMode actionMode;

    public StreamTextSelectCallback(TextView textView, Runnable onFinish, Runnable onStart) {
        this.textView = textView;
        this.onFinish = onFinish;
        this.onStart = onStart;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        onStart.run();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        textView.setTextIsSelectable(false);
        onFinish.run();
    }

    /**
     * 结束选词
     */
    public void finishSelection() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
