/*
 * Keeps an in-memory list of ScenarioBrief cards, plus a map from card id to the same objects, and
 * mirrors changes to a single JSON entry in DataStore. Stored data is read lazily by the first
 * public call that needs it, using a volatile flag checked before and after taking the
 * ReentrantLock that also guards the list and map. Mutating methods change the list and map under
 * the lock and persist the result. They then notify registered observers after unlocking. add and
 * updateAll store clones and getBriefs returns clones, while query, update, updateIf, forEach,
 * replace and onUpdated work with the stored objects themselves.
 */
package com.huawei.hiscenario.mine.repository;

import android.database.Observable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.MapX;
import com.huawei.hiscenario.common.jdk8.Predicate;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单例仓库，管理Scenario卡片数据，持久化到文件
 */

public final class ScenarioRepository {

    public static final ScenarioRepository INSTANCE = new ScenarioRepository();

    /**
     * 可能被多线程访问的字段，使用可重入的Lock
     */
    private final ReentrantLock mBriefsLock = new ReentrantLock();

    /**
     * Set once stored data has been read, or when updateAll replaces everything; volatile so the
     * unlocked first check in loadBriefs sees a write made under the lock on another thread.
     */
    private volatile boolean mBriefsLoaded;

    private final PersistentBriefs mPersistentBriefs = new PersistentBriefs();

    /**
     * Order here is what gets persisted and copied out; mId2Brief must hold exactly these objects
     * keyed by card id, because delete and replace find list entries through the map.
     */
    private final List<ScenarioBrief> mBriefs = new ArrayList<>();

    private final Map<String, ScenarioBrief> mId2Brief = new HashMap<>();

    /**
     * 内部线程安全，外部需根据需要加锁
     */
    private final MyObservable mObservable = new MyObservable();

    private ScenarioRepository() {
    }

    @NonNull
    private List<ScenarioBrief> copyBriefs() {
        // Clones are taken while holding the lock so a concurrent add or delete cannot alter the
        // list mid-iteration; callers may then modify the returned copies freely.
        List<ScenarioBrief> dst = new ArrayList<>();
        mBriefsLock.lock();
        try {
            for (ScenarioBrief brief : mBriefs) {
                // 防止将inner的ScenarioBrief暴露到外部，修改会影响inner同步
                ScenarioBrief copy = brief.myClone();
                dst.add(copy);
            }
        } finally {
            mBriefsLock.unlock();
        }
        return dst;
    }

    private void loadBriefs() {
        // 已加载 || 无效
        if (mBriefsLoaded) {
            return;
        }
        // Without an application context the flag stays false, so the next public call tries
        // loading again.
        if (AppContext.getContext() == null) {
            FastLogger.error("loadBriefs failed: AppContext.getContext() == null");
            return;
        }

        mBriefsLock.lock();
        try {
            // 二次确认，防止重复加载
            if (mBriefsLoaded) {
                return;
            }
            // A null result (no entry, empty entry or unparsable JSON) adds nothing, but loading
            // is still marked done below.
            List<ScenarioBrief> cache = mPersistentBriefs.load();
            if (cache != null) {
                mBriefs.addAll(cache);
            }
            // 过滤、填充
            Iterator<ScenarioBrief> it = mBriefs.iterator();
            while (it.hasNext()) {
                ScenarioBrief brief = it.next();
                // 该情形不应该出现
                if (brief == null) {
                    FastLogger.error("Null ScenarioBrief");
                    it.remove();
                    continue;
                }
                // 防重复
                ScenarioBrief old = MapX.putIfAbsent(mId2Brief, brief.getScenarioCardId(), brief);
                if (old != null) {
                    FastLogger.error("Duplicated ScenarioBrief");
                    it.remove();
                    continue;
                }

                // 可以在此对ScenarioBrief进一步加工
            }
            mBriefsLoaded = true;
        } finally {
            mBriefsLock.unlock();
        }

        // 加载完成，通知观察者获取数据
        if (mBriefsLoaded) {
            mObservable.onAllUpdated();
        }
    }

    /**
     * @param brief 传入非null对象
     */
    public void add(ScenarioBrief brief) {
        Objects.requireNonNull(brief);
        // Loading happens before locking so the new card is checked against stored ids, and
        // loadBriefs may notify observers itself.
        loadBriefs();
        // 修改会影响inner同步
        ScenarioBrief copy = brief.myClone();

        mBriefsLock.lock();
        try {
            // 防止重复
            ScenarioBrief old = MapX.putIfAbsent(mId2Brief, copy.getScenarioCardId(), copy);
            // On a duplicate id nothing is stored or saved and no observer hears about it; the
            // call just returns.
            if (old != null) {
                FastLogger.error("Duplicated ScenarioBrief");
                return;
            }
            mBriefs.add(copy);
            // The whole list is serialized again on each change, so save cost grows with the
            // number of briefs.
            mPersistentBriefs.save(mBriefs);
        } finally {
            mBriefsLock.unlock();
        }
        // 将ScenarioBrief通知给观察者时，可避免耗时操作
        mObservable.onAdded(copy);
    }

    /**
     * @param scenarioCardId 传入非null对象
     */
    public ScenarioBrief delete(String scenarioCardId) {
        Objects.requireNonNull(scenarioCardId);
        // 会检查是否已加载，加载过程中会访问mObservable，此处不能上锁
        loadBriefs();

        ScenarioBrief brief;

        mBriefsLock.lock();
        try {
            // 存在检查
            brief = mId2Brief.get(scenarioCardId);
            if (brief == null) {
                // The id is passed through fuzzyData before logging, and null tells the caller no
                // such card exists.
                FastLogger.info("Invalid scenarioId={}", SecurityUtils.fuzzyData(scenarioCardId));
                return null;
            }
            mId2Brief.remove(scenarioCardId);
            // Removes the exact object taken from the map; after unlocking it goes to onDeleted
            // and is returned to the caller.
            mBriefs.remove(brief);
            mPersistentBriefs.save(mBriefs);
        } finally {
            mBriefsLock.unlock();
        }
        // 将ScenarioBrief通知给观察者时，可避免耗时操作
        mObservable.onDeleted(brief);
        return brief;
    }

    /**
     * 使用场景：如果临时修改对象使其与inner的ScenarioBrief同步，需要谨慎。这里难以判断who使用了这个ScenarioBrief。
     * {@code
     * //在page中强行修改对象
     * scenarios.forEach(scenarioBrief -> {
     * //inner的ScenarioBrief已改变？改变后如何通知观察者？如何确保各个观察者同步？又如何确保用户可见数据与inner同步？
     * scenarioBrief.setStatus(enabled ? Status.ENABLED : Status.DISABLED);
     * //进行相关操作
     * //...
     * //inner的ScenarioBrief已改变？改变后如何恢复？同样不好确保与其它观察者同步
     * scenarioBrief.setStatus(enabled ? Status.DISABLED : Status.ENABLED);
     * //同样本身很奇怪，如果进行耗时操作，inner的ScenarioBrief就一直不可用，forEach更不好拿到不可用的ScenarioBrief
     * });
     * //}
     *
     * @param action 该业务场景下，不应对参数做任何修改
     */
    public void forEach(Consumer<? super ScenarioBrief> action) {
        loadBriefs();
        mBriefsLock.lock();
        try {
            // The action runs on the stored objects while the lock is held, so other threads using
            // the repository wait until it finishes.
            IterableX.forEach(mBriefs, action);
        } finally {
            mBriefsLock.unlock();
        }
    }

    public List<ScenarioBrief> getBriefs() {
        loadBriefs();
        // Loads first so the copy reflects stored data on the first call.
        return copyBriefs();
    }

    /**
     * 本函数允许的使用场景如下：
     * 1. 在其中作为输入参数使用，无其它使用
     * 2. 在其中将该对象拷贝后，对外传递，传递后的对象可对外按需修改
     *
     * @param scenarioCardId 传入非null对象
     * @param action         该业务场景下，不应对参数做任何修改
     */
    public boolean query(String scenarioCardId, Consumer<ScenarioBrief> action) {
        Objects.requireNonNull(scenarioCardId);
        loadBriefs();
        // 存在检查
        mBriefsLock.lock();
        try {
            // Returns false when no brief has this id; true means the action ran on the stored
            // object under the lock.
            ScenarioBrief brief = mId2Brief.get(scenarioCardId);
            if (brief == null) {
                FastLogger.error("ScenarioBrief absent");
                return false;
            }
            // 保证不会拿着inner的ScenarioBrief外流
            action.accept(brief);
        } finally {
            mBriefsLock.unlock();
        }
        return true;
    }

    /**
     * @param observer 传入非null对象
     */
    public void registerObserver(@NonNull Observer observer) {
        // 不能去重，否则若多个observer对数据进行操作，事件可能无法正常通知完
        mObservable.registerObserver(observer);
        // 完事之后发现无数据可能会奇怪，所以要通知一次
        observer.onAllUpdated();
    }

    public void removeAll() {
        // Goes through updateAll, so storage keeps an empty list, the repository counts as loaded
        // and observers get onAllUpdated.
        updateAll(Collections.emptyList());
    }

    public void removeBriefs() {
        mBriefsLock.lock();
        try {
            // 自己加载自己退出，只能删local
            mBriefs.clear();
            mId2Brief.clear();
            // The stored entry is deleted rather than overwritten with an empty list;
            // mBriefsLoaded is left as it was, so if already set, later calls keep using the empty
            // in-memory state without re-reading storage.
            mPersistentBriefs.remove();
        } finally {
            mBriefsLock.unlock();
        }
        mObservable.onAllUpdated();
    }

    public boolean replace(ScenarioBrief brief) {
        Objects.requireNonNull(brief);
        loadBriefs();

        mBriefsLock.lock();
        try {
            // 存在检查
            ScenarioBrief old = mId2Brief.put(brief.getScenarioCardId(), brief);
            // 调用该函数的使用场景错误
            if (old == brief) {
                // Getting back the very object already stored means the caller held an inner
                // reference, which is rejected; the map still maps the id to that object.
                throw new IllegalStateException("Outer should NOT keep ScenarioBrief referred by inner");
            }
            if (old == null) {
                FastLogger.error("ScenarioBrief deleted");
                // put above inserted an id that did not exist; removing it again leaves the card
                // absent.
                mId2Brief.remove(brief.getScenarioCardId()); // 恢复
                return false;
            }
            int index = 0;
            for (; index < mBriefs.size(); index++) {
                // The old entry is found by identity, keeping its position; replacing B in [A, B,
                // C] with B' gives [A, B', C].
                if (mBriefs.get(index) == old) {
                    mBriefs.set(index, brief);
                    break;
                }
            }
            mPersistentBriefs.save(mBriefs);
            // 注意：此处不拷贝
            // 将ScenarioBrief通知给观察者时，可避免耗时操作
        } finally {
            mBriefsLock.unlock();
        }
        // The caller's object is now the stored one, so later changes the caller makes affect the
        // repository's data directly.
        mObservable.onUpdated(brief);
        return true;
    }

    /**
     * 内部线程安全，这里不上锁
     */
    public void unregisterObserver(@NonNull Observer observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * 本函数允许的使用场景如下：
     * 1. 在其中作为输入参数使用，无其它使用
     * 2. 在其中将该对象拷贝后，对外传递，传递后的对象可对外按需修改
     *
     * @param scenarioCardId 传入非null对象
     * @param action         该业务场景下，不应对参数做任何修改
     */
    public boolean update(String scenarioCardId, Consumer<ScenarioBrief> action) {
        Objects.requireNonNull(scenarioCardId);
        loadBriefs();
        ScenarioBrief brief;

        mBriefsLock.lock();
        try {
            // 存在检查
            brief = mId2Brief.get(scenarioCardId);
            if (brief == null) {
                FastLogger.error("ScenarioBrief absent");
                return false;
            }
            // The action mutates the stored object in place; the list is saved afterwards whether
            // or not anything changed.
            action.accept(brief);
            // 刷新
            mPersistentBriefs.save(mBriefs);
        } finally {
            mBriefsLock.unlock();
        }

        // 将ScenarioBrief通知给观察者时，可避免耗时操作
        mObservable.onUpdated(brief);
        return true;
    }

    /**
     * @param briefs 传入非null对象
     */
    public void updateAll(@NonNull List<ScenarioBrief> briefs) {
        // No loadBriefs call: everything is replaced and marked loaded, so stored data not yet
        // read is discarded.
        Objects.requireNonNull(briefs);
        mBriefsLock.lock();
        try {
            // 完全刷新，只能删local
            mBriefs.clear();
            mId2Brief.clear();
            // 填充
            for (ScenarioBrief brief : briefs) {
                // 可能出现脏数据
                if (brief == null) {
                    FastLogger.error("Null ScenarioBrief");
                    continue;
                }
                // 修改会影响inner同步
                ScenarioBrief copy = brief.myClone();
                // 防止重复
                ScenarioBrief old = MapX.putIfAbsent(mId2Brief, copy.getScenarioCardId(), copy);
                // First brief per id wins, so duplicates never reach the list and list and map
                // stay in step.
                if (old != null) {
                    FastLogger.error("Duplicated ScenarioBrief");
                    continue;
                }
                mBriefs.add(copy);
                // 可以在此对ScenarioBrief进一步加工
            }
            mPersistentBriefs.save(mBriefs);
            // Marking loaded stops a later loadBriefs from appending the old stored entries on top
            // of this list.
            mBriefsLoaded = true;
        } finally {
            mBriefsLock.unlock();
        }
        mObservable.onAllUpdated();
    }

    /**
     * @param predicate 判断是否更新
     */
    public boolean updateIf(String scenarioCardId, Predicate<ScenarioBrief> predicate) {
        Objects.requireNonNull(scenarioCardId);
        loadBriefs();

        final boolean apply;
        ScenarioBrief brief;

        mBriefsLock.lock();
        try {
            // 存在检查
            brief = mId2Brief.get(scenarioCardId);
            if (brief == null) {
                FastLogger.error("ScenarioBrief absent");
                return false;
            }
            // The predicate may modify the brief and reports whether it did; only then is the list
            // saved and observers told. The method still returns true when the predicate says no,
            // so its result only shows the id exists.
            apply = predicate.test(brief);
            if (apply) {
                mPersistentBriefs.save(mBriefs);
            }
            // 注意：此处不拷贝
            // 将ScenarioBrief通知给观察者时，可避免耗时操作
        } finally {
            mBriefsLock.unlock();
        }

        if (apply) {
            mObservable.onUpdated(brief);
        }
        return true;
    }

    /**
     * Repository callbacks arrive on the thread that made the change, outside the repository lock.
     */
    public interface Observer {
        void onAdded(ScenarioBrief brief);

        void onAllUpdated();

        void onDeleted(ScenarioBrief brief);

        void onUpdated(ScenarioBrief brief);
    }

    /**
     * Fans each Observer callback out to every registered observer, so the repository calls one
     * object as if it were a single observer.
     */
    public static final class MyObservable extends Observable<Observer> implements Observer {

        private MyObservable() {
        }

        public List<Observer> getObservers() {
            Observer[] observers;
            synchronized (mObservers) {
                // Copied while synchronized on the base class's mObservers, the monitor
                // Observable's register and unregister use, so broadcasts iterate a snapshot that
                // concurrent registration changes cannot disturb.
                observers = mObservers.toArray(new Observer[0]);
            }
            return Arrays.asList((Observer[]) FindBugs.cast(observers));
        }

        @Override
        public void onAdded(ScenarioBrief brief) {
            List<Observer> listeners = getObservers();
            // 倒序遍历，事件广播过程中注销不会出现问题
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onAdded(brief);
            }
        }

        @Override
        public void onAllUpdated() {
            List<Observer> listeners = getObservers();
            // Iteration starts at the end of the snapshot, so observers registered later are
            // called first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onAllUpdated();
            }
        }

        @Override
        public void onDeleted(ScenarioBrief brief) {
            List<Observer> listeners = getObservers();
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onDeleted(brief);
            }
        }

        @Override
        public void onUpdated(ScenarioBrief brief) {
            List<Observer> listeners = getObservers();
            for (int i = listeners.size() - 1; i >= 0; i--) {
                // 维护特色！不能拷贝
                // 必须将同一个ScenarioBrief对象，通知给多个Observer，使得多个Observer内部保持同步
                listeners.get(i).onUpdated(brief);
            }
        }
    }

    public static final class PersistentBriefs {

        private static final DataStore DATA_STORE = DataStore.getInstance();

        private PersistentBriefs() {
        }

        @Nullable
        public List<ScenarioBrief> load() {
            // All briefs live under one DataStore key; null means nothing has been saved or the
            // entry was removed.
            String jsonScenarioBriefs = DATA_STORE.getString("SCENARIO_CARD_BRIEF");
            // 不存在时
            if (jsonScenarioBriefs == null) {
                // 无此文件
                FastLogger.info("No SCENARIO_CARD_BRIEF cache file");
                return null;
            }
            // 损坏时
            if (jsonScenarioBriefs.isEmpty()) {
                // 该情形不应该出现
                FastLogger.error("Corrupt SCENARIO_CARD_BRIEF cache file");
                return null;
            }
            try {
                // The anonymous TypeToken subclass keeps the List<ScenarioBrief> element type so
                // Gson builds ScenarioBrief objects; all three failure cases return null, which
                // loadBriefs treats as no cached briefs.
                return GsonUtils.fromJson(jsonScenarioBriefs, new TypeToken<List<ScenarioBrief>>() {
                }.getType());
            } catch (GsonUtilException e) {
                FastLogger.error("Parse jsonScenarioBriefs failed");
                return null;
            }
        }

        public void remove() {
            DATA_STORE.removeString("SCENARIO_CARD_BRIEF");
        }

        public void save(List<ScenarioBrief> briefs) {
            // Callers in this class hold the repository lock, so the list cannot change while it
            // is serialized.
            String jsonScenarioBriefs = GsonUtils.toJson(briefs);
            DATA_STORE.putString("SCENARIO_CARD_BRIEF", jsonScenarioBriefs);
        }
    }
}
