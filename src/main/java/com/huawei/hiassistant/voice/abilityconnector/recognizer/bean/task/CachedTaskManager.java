package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Full-duplex requests that arrive while a recognizer is still initialising. Each task is kept with
 * the recognizer it was cached for and runs, in arrival order, only on that recognizer once it
 * reports init; tasks of a replaced recognizer are dropped.
 */
public class CachedTaskManager {
    private static final String TAG = "CachedTaskManager";

    private final List<CachedTask> cachedTasks = new ArrayList<>();

    public synchronized void cacheAudioTask(RecognizeAbilityInterface ability, Session session) {
        cachedTasks.add(new CachedTask(ability, target -> target.sendFullDuplexAudioEvent(session)));
    }

    public synchronized void cacheRecognizeTask(RecognizeAbilityInterface ability, Session session) {
        cachedTasks.add(new CachedTask(ability, target -> target.sendFullDuplexRecognizeEvent(session)));
    }

    public synchronized void cacheStreamBodyTask(RecognizeAbilityInterface ability, Session session, Intent intent) {
        cachedTasks.add(new CachedTask(ability,
            target -> target.sendFullDuplexStreamRequestBodyEvent(session, intent)));
    }

    public synchronized boolean hasCachedTask() {
        return !cachedTasks.isEmpty();
    }

    public synchronized void clearCachedTasks() {
        cachedTasks.clear();
    }

    public void executeCachedTasks(RecognizeAbilityInterface ability) {
        List<CachedTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(cachedTasks);
            cachedTasks.clear();
        }
        KitLog.info(TAG, "executeCachedTasks size=" + tasks.size());
        for (CachedTask task : tasks) {
            if (task.ability == ability) {
                task.action.accept(ability);
            }
        }
    }

    private static class CachedTask {
        private final RecognizeAbilityInterface ability;

        private final Consumer<RecognizeAbilityInterface> action;

        CachedTask(RecognizeAbilityInterface ability, Consumer<RecognizeAbilityInterface> action) {
            this.ability = ability;
            this.action = action;
        }
    }
}
