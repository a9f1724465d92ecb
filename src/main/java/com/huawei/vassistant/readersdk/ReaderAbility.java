/*
 * Exposes the reader SDK as static entry points guarded by one shared volatile init flag. init
 * validates the parameters, raises the flag, stores the context, and hands router registration to
 * a background task. That task registers the data service, the player and, when a UI is wanted,
 * the UI presenter, then reports code 0 through the callback. Every playback call checks the flag
 * and forwards to the player looked up through Router. release tears the services down and clears
 * the flag so init can run again.
 */
package com.huawei.vassistant.readersdk;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.Router;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder;
import com.huawei.vassistant.readersdk.api.ReaderCallBack;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.data.manager.ReadDataServiceImpl;
import com.huawei.vassistant.readersdk.player.ReaderPlayer;
import com.huawei.vassistant.readersdk.player.ReaderService;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;
import com.huawei.vassistant.readersdk.report.ExposureReporter;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;
import com.huawei.vassistant.readersdk.ui.impl.ReaderUiPresenterImpl;
import com.huawei.vassistant.readersdk.util.ParamChecker;
import com.huawei.vassistant.readersdk.util.ReaderThreads;

/**
 * 新闻对外服务能力的类
 *
 */
public class ReaderAbility {
    private static final String TAG = "ReaderAbility";
    /**
     * Volatile so a write on one thread is seen by callers on other threads. It is raised before
     * the background registration runs, so it records that init was accepted.
     */
    public static volatile boolean isInit = false;

    /**
     * 初始化sdk，路由注册在后台线程完成后回调
     *
     * @param context      应用上下文
     * @param readerParam  业务相关参数
     * @param callBack     初始化回调
     * @param playListener 播放器状态监听回调
     * @param isShowUi     是否使用sdk界面
     * @return 初始化结果
     */
    public static Result init(Context context, ReaderParam readerParam, ReaderCallBack callBack,
                               PlayerListener playListener, boolean isShowUi) {
        // The fixed version string is logged on every call, repeated calls included.
        AppLog.info(TAG, "init, sdk version:{}", "1.1.3.306");
        // A repeat call after an accepted init returns 0 at once. It does not check the new
        // arguments, register anything or call the new callback.
        if (isInit) {
            return new Result(0);
        }
        // A nonzero ParamChecker code is returned unchanged and the flag stays false, so the
        // caller can call init again with corrected arguments.
        Result result = ParamChecker.check(context, readerParam, callBack);
        if (result.getCode() != 0) {
            AppLog.error(TAG, "init check failed");
            return result;
        }
        isInit = true;
        // The context is stored process-wide before the background task is queued.
        ContextHolder.setContext(context);
        // Because init returns 0 right away, only the callback tells the caller that registration
        // has finished.
        ReaderThreads.execute(() -> registerRoutersAndCallBack(context, readerParam, playListener, isShowUi, callBack));
        return new Result(0);
    }
    /**
     * Order matters: the data service is registered and initialized before the player. With
     * isShowUi, the UI presenter is registered and initialized and the player's init is not called
     * here. playListener therefore reaches the player only in the no-UI case.
     */
    public static void registerRouters(Context context, ReaderParam readerParam,
                                        PlayerListener playListener, boolean isShowUi) {
        AppLog.debug(TAG, "add router start");
        Router.register(ReadDataService.class, new ReadDataServiceImpl());
        Router.get(ReadDataService.class).init(context, readerParam);
        Router.register(ReaderService.class, new ReaderPlayer());
        if (isShowUi) {
            Router.register(ReaderUiPresenter.class, new ReaderUiPresenterImpl());
            Router.get(ReaderUiPresenter.class).init();
        } else {
            Router.get(ReaderService.class).init(playListener);
        }
        AppLog.debug(TAG, "add router end");
    }

    /**
     * Runs on the background task queued by init. The callback gets code 0 only after
     * registerRouters returns normally; if registration throws, onResult is never called.
     */
    public static void registerRoutersAndCallBack(Context context, ReaderParam readerParam, PlayerListener playListener,
                                                   boolean isShowUi, ReaderCallBack callBack) {
        registerRouters(context, readerParam, playListener, isShowUi);
        callBack.onResult(new Result(0));
    }

    /**
     * 仅初始化播放器，不使用sdk界面
     * <p> 初始化sdk接口，必须在所有对外接口之前。
     *
     * @param context      应用上下文
     * @param readerParam  业务相关配置
     * @param callBack     初始化回调
     * @param playListener 播放器状态监听回调
     * @return 初始化结果
     */
    public static Result initPlayerOnly(Context context, ReaderParam readerParam,
                                        ReaderCallBack callBack, PlayerListener playListener) {
        // Same as init with isShowUi false: no UI presenter is registered and the player receives
        // playListener directly.
        return init(context, readerParam, callBack, playListener, false);
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * 获取当前播放器播放状态
     *
     * @return true，播放中；false，已暂停；
     */
    public static boolean isPlaying() {
        // Before init, or after release, this reports false without touching the router.
        if (!isInit) {
            return false;
        }
        return Router.get(ReaderService.class).isPlaying();
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        if (!isInit) {
            return;
        }
        Router.get(ReaderService.class).pause();
    }

    /**
     * 恢复上次暂停的播放
     *
     * @return 是否执行成功
     */
    public static boolean play() {
        // Returns false when not initialized; otherwise returns the player's own result.
        if (!isInit) {
            return false;
        }
        return Router.get(ReaderService.class).play();
    }

    /**
     * 释放资源
     */
    public static void release() {
        AppLog.info(TAG, "release, sdk version:{} {}", "1.1.3.306", isInit);
        // The services are released only while the flag is set. The flag reset and
        // ExposureReporter.release run unconditionally, so a second release skips the services but
        // still releases the reporter.
        if (isInit) {
            Router.get(ReaderService.class).release();
            Router.get(ReadDataService.class).release();
        }
        isInit = false;
        ExposureReporter.release();
    }

    /**
     * 重置播放器
     */
    public static void reset() {
        if (!isInit) {
            return;
        }
        Router.get(ReaderService.class).reset();
    }

    /**
     * 基于播报行的跳转
     *
     * @param position 新跳转到的播报行
     */
    public static void seekToLine(int position) {
        // position is passed to the player unchecked.
        if (!isInit) {
            return;
        }
        Router.get(ReaderService.class).seekToLine(position);
    }

    /**
     * 加载播报内容
     *
     * @param content 需要播报的内容
     * @return 加载结果
     */
    public static Result prepareContent(ReadContent content) {
        // Code -1 means not initialized, the same code ReaderSdk.hidePanel uses.
        if (!isInit) {
            // sdk未初始化
            return new Result(-1);
        }
        // A null content or an empty title gives 206 before the player is touched.
        if (content == null || TextUtils.isEmpty(content.getTitle())) {
            // 输入参数不合法
            AppLog.error(TAG, "start check failed");
            return new Result(206);
        }
        ReaderService service = Router.get(ReaderService.class);
        // Audio takes priority: when getAudioInfo is non-null, the contents list is not checked at
        // all and the player is loaded with type 1.
        if (content.getAudioInfo() != null) {
            // 如果外部传入音频会话，优先播报音频会话的内容。
            service.reset();
            service.setData(1, content);
            // 若想控制播放，直接调用play，若想仅加载可使用prepareContent加载。
            return new Result(0);
        }
        // 无音频会话，则继续播报文本
        if (content.getContents() == null || content.getContents().isEmpty()) {
            return new Result(206);
        }
        // The reset clears the previous content before the new text is loaded with type 2.
        service.reset();
        service.setData(2, content);
        // 若想控制播放，直接调用play，若想仅加载可使用prepareContent加载。
        return new Result(0);
    }
    /**
     * 播报客户端设定的播报内容
     *
     * @param content 需要播报的内容
     * @return 开始播放结果
     */
    public static Result start(ReadContent content) {
        // start is prepareContent followed by play. The play result is ignored, so code 0 means
        // the content loaded, not that playback began. When prepare fails, play is skipped.
        AppLog.info(TAG, "start, isInit:{}, sdk version:{}", isInit, "1.1.3.306");
        Result result = prepareContent(content);
        if (result.getCode() == 0) {
            Router.get(ReaderService.class).play();
        }
        return result;
    }
    /**
     * 倍速修改
     *
     * @param speed 倍速值
     */
    public static void setSpeed(float speed) {
        if (!isInit) {
            return;
        }
        // speed goes to the player with no range check here.
        Router.get(ReaderService.class).setSpeed(speed);
    }
}
