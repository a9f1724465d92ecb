package com.huawei.hiscenario;

import com.huawei.wisescenario.fragment.create.CheckUpdateAiHomeFragment;

import java.util.TimerTask;

/**
 * One tick of the update poll of the whole-home page: asks the hub for the plug-in status again.
 * The page schedules it every two seconds while an update runs and cancels it when done.
 */
public class AiHomePollTask extends TimerTask {
    private final CheckUpdateAiHomeFragment fragment;

    public AiHomePollTask(CheckUpdateAiHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.aiHomePresenter.checkPluginStatus();
    }
}
