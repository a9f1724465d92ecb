/*
 * Keeps two bitmap caches, one for the idle animation and one for the listening animation, each
 * filled from a fixed list of drawable ids. preloadResource queues one decode task per cache on a
 * shared cached thread pool. The get methods return empty for an id outside a cache's list;
 * otherwise they wait for any running load and then look the id up. Each CacheInfo shares its map,
 * lock, condition and loading flag between the loading thread and readers. destroyCache waits for
 * any load in progress before emptying both maps, so a later preloadResource decodes again.
 */
package com.huawei.voiceball.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.util.Logger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 灵动球的资源缓存类，用于缓存和加载灵动球所需资源
 */
public class VoiceBallResourcePool {
    private static final String TAG = "VoiceBallResourcePool";

    // 用于加载唤醒态动画的资源id数组
    public static int[] idleResourceIds = new int[] {
        R.drawable.idle_cyan_souce_circle, R.drawable.idle_cyan_mask, R.drawable.idle_cyan_c,
        R.drawable.idle_purple_souce_circle, R.drawable.idle_purple_mask, R.drawable.idle_purple_c,
        R.drawable.idle_yellow_souce_circle, R.drawable.idle_yellow_mask, R.drawable.idle_yellow_c,
        R.drawable.idle_souce_d
    };

    // 用于加载倾听态动画的资源id数组
    public static int[] listeningResourceIds = new int[] {
        R.drawable.listening_mask, R.drawable.default_lite_listening_background
    };

    // 用于加载荣耀版本唤醒态动画的资源id数组
    public static int[] honorIdleResourceIds = new int[] { R.drawable.honor_idle };

    // 用于加载荣耀版本倾听态动画的资源id数组
    public static int[] honorListeningResourceIds = new int[] {
        R.drawable.honor_listening_backgroud, R.drawable.honor_listening_point_3
    };

    /**
     * Each pool thread gets the fixed prefix plus the System.nanoTime value read when the thread
     * is created.
     */
    public static final ThreadFactory threadFactory = command -> newThread(command);

    /**
     * A cached pool creates threads on demand, so the two preloads queued back to back can decode
     * on separate threads at the same time.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);

    /**
     * The id list is chosen once, when the class initializes, from
     * VoiceAnimatorConstant.isHonor(). listeningCache makes the same choice.
     */
    public static CacheInfo idleCache = new CacheInfo(
        CacheInfo.CACHE_TYPE_IDLE,
        VoiceAnimatorConstant.isHonor() ? honorIdleResourceIds : idleResourceIds);

    public static CacheInfo listeningCache = new CacheInfo(
        CacheInfo.CACHE_TYPE_LISTENING,
        VoiceAnimatorConstant.isHonor() ? honorListeningResourceIds : listeningResourceIds);

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * 灵动球线程池创建线程
     *
     * @param runnable 任务实体
     * @return 新建的线程
     */
    public static Thread newThread(Runnable runnable) {
        return new Thread(runnable, "VoiceBall-" + System.nanoTime());
    }

    /**
     * 销毁缓存，目前实际为释放内存占用
     */
    public static void destroyCache() {
        Logger.debug(TAG, "destroyCache");
        CacheInfo.clearCache(idleCache);
        CacheInfo.clearCache(listeningCache);
    }

    /**
     * 得到唤醒态的对应资源
     *
     * @param resourceId 唤醒态资源id
     * @return 唤醒态对应资源组成的位图
     */
    public static Optional<Bitmap> getIdleBitmapByResourceId(int resourceId) {
        return CacheInfo.getBitmap(idleCache, resourceId);
    }

    /**
     * 得到倾听态的对应资源
     *
     * @param resourceId 倾听态资源id
     * @return 倾听态对应资源组成的位图
     */
    public static Optional<Bitmap> getListeningBitmapByResourceId(int resourceId) {
        return CacheInfo.getBitmap(listeningCache, resourceId);
    }

    /**
     * 预加载特定资源
     *
     * @param context 上下文
     */
    public static void preloadResource(Context context) {
        Logger.debug(TAG, "preloadResource");
        CacheInfo.preload(idleCache, context);
        CacheInfo.preload(listeningCache, context);
    }

    /**
     * 灵动球资源缓存类，用于保存缓存资源ID，进行缓存
     */
    public static class CacheInfo {
        private static final int CACHE_TYPE_IDLE = 1;

        private static final int CACHE_TYPE_LISTENING = 2;

        public final int cacheType;

        public final int[] resourceIds;

        /**
         * Keyed by drawable id and sized to the id count. It holds only the ids whose decode
         * returned a non-null bitmap.
         */
        public final Map<Integer, Bitmap> bitmaps;

        public final Lock lock;

        public final Condition condition;

        /**
         * startPreload sets this to true on the caller's thread before the task is queued, and
         * decodeBitmaps sets it back to false in its finally block. It is volatile so that
         * findBitmap and startPreload see changes without taking the lock.
         */
        public volatile boolean loading = false;

        public CacheInfo(int cacheType, int[] resourceIds) {
            this.cacheType = cacheType;
            this.resourceIds = resourceIds;
            this.bitmaps = new ArrayMap<>(resourceIds.length);

            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
        }

        /**
         * 把缓存资源根据id读取存入bitmaps
         *
         * @param cache 灵动球资源缓存类
         * @param context 上下文
         */
        public static void loadBitmaps(CacheInfo cache, Context context) {
            cache.decodeBitmaps(context);
        }

        /**
         * 释放bitmaps的缓存
         *
         * @param cache 灵动球资源缓存类
         */
        public static void clearCache(CacheInfo cache) {
            cache.clear();
        }

        /**
         * 获取缓存图片
         *
         * @param cache 灵动球资源缓存类
         * @param resourceId 目标资源id
         * @return 与目标资源id相符的bitmap
         */
        public static Optional<Bitmap> getBitmap(CacheInfo cache, int resourceId) {
            return cache.findBitmap(resourceId);
        }

        /**
         * 预加载指定资源
         *
         * @param cache 灵动球资源缓存类
         * @param context 上下文
         */
        public static void preload(CacheInfo cache, Context context) {
            cache.startPreload(context);
        }

        /**
         * Decodes every id in resourceIds at its stored pixel size, because inScaled false skips
         * density scaling, and keeps the non-null results. The finally block clears loading even
         * if a decode throws, so the loop in awaitLoading can still exit.
         */
        public final void decodeBitmaps(Context context) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            try {
                for (int resourceId : resourceIds) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
                    if (bitmap != null) {
                        bitmaps.put(resourceId, bitmap);
                    }
                }
            } finally {
                loading = false;
            }
        }

        /**
         * Waiting first keeps the map from being emptied while the loading thread is still filling
         * it.
         */
        public final void clear() {
            awaitLoading();
            bitmaps.clear();
        }

        /**
         * Returns empty in two cases: the id is not in resourceIds, or nothing is cached and no
         * load is running. Otherwise it waits for a running load and looks the id up. The result
         * can still be empty if that id failed to decode.
         */
        public final Optional<Bitmap> findBitmap(int resourceId) {
            boolean isSupportedResource = false;
            for (int id : resourceIds) {
                if (id == resourceId) {
                    isSupportedResource = true;
                    break;
                }
            }

            if (!isSupportedResource) {
                return Optional.empty();
            }

            // With an empty map and no load in progress, nothing will arrive, so the call returns
            // at once instead of waiting.
            if (bitmaps.isEmpty() && !loading) {
                return Optional.empty();
            }
            awaitLoading();
            return Optional.ofNullable(bitmaps.get(resourceId));
        }

        /**
         * Blocks while loading is true, rechecking at least every 3000 ms even if no signal
         * arrives. When the preload task is already running it holds the lock for the whole
         * decode, so lock() itself waits until the task ends. An interrupt ends the wait early and
         * only logs a warning.
         */
        public final void awaitLoading() {
            lock.lock();
            try {
                while (loading) {
                    condition.await(3000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Logger.warn(TAG, "getIdleBitmapByResourceId InterruptedException");
            } finally {
                lock.unlock();
            }
        }

        /**
         * Does nothing if a load is already queued or running, or if the map already holds
         * bitmaps. Repeated calls therefore decode at most once until clear empties the map.
         */
        public final void startPreload(Context context) {
            if (loading) {
                return;
            }
            if (!bitmaps.isEmpty()) {
                return;
            }
            // Set before the task is queued so that a get call made right after preload waits
            // instead of returning empty.
            loading = true;
            Runnable preloadTask = new Runnable() {
                @Override
                public void run() {
                    // Holding the lock for the whole decode makes awaitLoading callers block on
                    // lock(). Calling signalAll in finally wakes them even when decoding throws.
                    lock.lock();
                    try {
                        loadBitmaps(CacheInfo.this, context);
                    } finally {
                        condition.signalAll();
                        lock.unlock();
                    }
                }
            };
            getExecutorService().execute(preloadTask);
        }
    }
}
