/*
 * Keeps a process-wide registry of activities. Callers can finish them by instance, by class, by
 * fully qualified class name or by a list of names, or look them up. Each activity is held through
 * a WeakReference in an insertion-ordered list, so registering a screen does not keep it alive.
 * Finishing or removing clears the reference but leaves the entry in the list, and every scan
 * skips boxes whose referent is null. All access to the list goes through one ReentrantLock. The
 * public methods at the end only forward to the named operations above them.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * ia方式启动的Activity管理类
 */
public class IaActivityManager {
    private static final String TAG = IaActivityManager.class.getSimpleName();

    /**
     * Guards every iteration and change of activities, because LinkedList has no synchronization
     * of its own.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Insertion order matters here. The last element is what getTopActivity returns, and the first
     * AbstractLockBaseActivity found is what getLockBaseActivity returns. No method here removes
     * an element, so the list keeps cleared boxes.
     */
    private List<WeakReference<Activity>> activities = new LinkedList<>();

    /**
     * 单例类
     *
     */
    private static class InstanceHolder {

        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call. JVM
         * class initialization makes this lazy creation happen once without extra locking.
         */
        private static final IaActivityManager INSTANCE = new IaActivityManager();

        private InstanceHolder() {}

        private static IaActivityManager getInstance() {
            return INSTANCE;
        }
    }

    public static IaActivityManager getInstance() {
        return IaActivityManager.InstanceHolder.getInstance();
    }

    private IaActivityManager() {
    }

    /**
     * 添加activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // A null activity is ignored rather than stored as an empty reference.
        if (Objects.isNull(activity)) {
            return;
        }

        VaLog.d(TAG, "addActivity: {}", activity.getClass().getName());
        // A weak reference means registration alone does not keep the activity from garbage
        // collection. The box is built before taking the lock so the locked section stays short.
        WeakReference<Activity> box = new WeakReference<Activity>(activity);
        lock.lock();
        activities.add(box);
        lock.unlock();
    }

    /**
     * Finishes the activity in box when its fully qualified class name passes matcher, then clears
     * the box so later scans treat it as gone. Returns true only when it finished something. A
     * null box, a null matcher or an already collected activity yields false, which lets
     * removeActivitiesByName keep searching.
     */
    private boolean finishMatching(WeakReference<Activity> box, Predicate<String> matcher) {
        if (Objects.nonNull(box) && Objects.nonNull(matcher)) {
            Activity activity = box.get();
            if (Objects.isNull(activity)) {
                return false;
            }

            if (matcher.test(activity.getClass().getName())) {
                activity.finish();
                box.clear();
                return true;
            }
        }

        return false;
    }

    /**
     * 清空所有activity
     *
     */
    public void finishAll() {
        VaLog.d(TAG, "clear");
        lock.lock();
        // Finishes every activity still referenced, oldest first, and clears each box. The boxes
        // stay in the list, so its size does not drop.
        Iterator<WeakReference<Activity>> iter = activities.iterator();
        while (iter.hasNext()) {
            WeakReference<Activity> box = iter.next();
            Activity activity = box.get();
            if (Objects.nonNull(activity)) {
                activity.finish();
                box.clear();
            }
        }

        lock.unlock();
    }

    /**
     * 获取lockbaseactivity
     *
     * @return AbstractLockBaseActivity
     */
    public Optional<AbstractLockBaseActivity> getLockBaseActivity() {
        lock.lock();
        try {
            // Returns the first live activity, which is the oldest registered one, that is an
            // AbstractLockBaseActivity or a subclass of it. Collected entries give null and fail
            // instanceof.
            for (WeakReference<Activity> box : activities) {
                Activity activity = box.get();
                if (activity instanceof AbstractLockBaseActivity) {
                    return Optional.of((AbstractLockBaseActivity) activity);
                }
            }
        } finally {
            lock.unlock();
        }

        return Optional.empty();
    }

    /**
     * get top activity
     *
     * @return weakreference
     */
    public WeakReference<Activity> getTopActivity() {
        VaLog.d(TAG, "getTopActivity");
        lock.lock();
        try {
            // Returns the box of the most recently added activity even if it was cleared or
            // collected, so callers must check get() for null. Null itself is returned only when
            // nothing was ever added.
            if (activities == null || activities.isEmpty()) {
                return null;
            }
            return activities.get(activities.size() - 1);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 判断activity是否存在
     *
     * @param cls class
     * @return boolean
     */
    public boolean hasActivity(Class<? extends Activity> cls) {
        lock.lock();
        try {
            Iterator<WeakReference<Activity>> iter = activities.iterator();
            while (iter.hasNext()) {
                Activity activity = iter.next().get();
                // Needs an exact class match: a subclass of cls does not count, unlike the
                // instanceof test in getLockBaseActivity.
                if (Objects.nonNull(activity) && activity.getClass().equals(cls)) {
                    return true;
                }
            }
        } finally {
            lock.unlock();
        }

        return false;
    }

    /**
     * 移除activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        VaLog.d(TAG, "removeActivity: {}", activity);
        lock.lock();
        try {
            Iterator<WeakReference<Activity>> iter = activities.iterator();
            while (iter.hasNext()) {
                WeakReference<Activity> box = iter.next();
                Activity a = box.get();
                // Compares by identity and stops at the first hit. It clears the box without
                // calling finish, so the activity keeps running but is hidden from every later
                // lookup and finish call here.
                if (Objects.nonNull(a) && a == activity) {
                    box.clear();
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 移除界面
     *
     * @param cls class
     */
    public void removeActivitiesByClass(Class<? extends Activity> cls) {
        lock.lock();
        // Finishes every live instance whose class is exactly cls; a null cls does nothing.
        if (Objects.nonNull(cls)) {
            VaLog.d(TAG, "removeActivity: {}", cls.getName());
            Iterator<WeakReference<Activity>> iter = activities.iterator();
            while (iter.hasNext()) {
                WeakReference<Activity> box = iter.next();
                Activity activity = box.get();
                if (Objects.nonNull(activity) && activity.getClass().equals(cls)) {
                    activity.finish();
                    box.clear();
                }
            }
        }

        lock.unlock();
    }

    private static boolean equalsName(String name1, String name2) {
        return name1.equals(name2);
    }

    /**
     * 移除名称相同的类
     *
     * @param name name
     */
    public void removeActivitiesByName(String name) {
        VaLog.d(TAG, "removeActivity: {}", name);

        // A null or empty name returns before the lock is taken.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        lock.lock();
        try {
            for (WeakReference<Activity> box : activities) {
                // Stops after the first live match. With two registered instances of the same
                // class, only the older one is finished; removeActivitiesByNames does not stop
                // this way.
                if (finishMatching(box, clsName -> equalsName(name, clsName))) {
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private static boolean containsName(List<String> names, String name) {
        return names.contains(name);
    }

    /**
     * 移除多个相同名称类
     *
     * @param names names
     */
    public void removeActivitiesByNames(List<String> names) {
        // A null or empty list returns without taking the lock.
        if (Objects.isNull(names) || names.size() <= 0) {
            return;
        }

        lock.lock();
        try {
            for (WeakReference<Activity> box : activities) {
                // There is no break here, so every live activity whose fully qualified class name
                // appears in names is finished. Example: names [A, B] with A, A, B registered
                // finishes all three.
                finishMatching(box, (clsName) -> containsName(names, clsName));
            }
        } finally {
            lock.unlock();
        }
    }

    public void finishAllActivities() {
        finishAll();
    }

    public Optional<AbstractLockBaseActivity> getCurrentActivity() {
        return getLockBaseActivity();
    }

    public boolean isActivityExist(Class<? extends Activity> cls) {
        return hasActivity(cls);
    }

    public void finishActivity(Class<? extends Activity> cls) {
        removeActivitiesByClass(cls);
    }

    /**
     * Both finishActivity(String) and finishActivityByName forward to removeActivitiesByName, so
     * they finish only the first matching activity.
     */
    public void finishActivity(String name) {
        removeActivitiesByName(name);
    }

    public void finishActivityByName(String name) {
        removeActivitiesByName(name);
    }

    public void finishActivities(List<String> names) {
        removeActivitiesByNames(names);
    }
}
