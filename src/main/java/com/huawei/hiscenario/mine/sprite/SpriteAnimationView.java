/*
 * Plays a sprite-sheet animation: one image of equal-size frames laid side by side or stacked,
 * read from a file in the app cache directory. A shared single-thread pool slices the image into
 * frame bitmaps with BitmapRegionDecoder and posts them through a handler that holds the view
 * weakly. On arrival the frames become a SpriteAnimationDrawable set as background. mIsSpritePay
 * records whether playback was requested, so frames arriving later start on their own if the view
 * is visible, and on stop the last frame replaces the background.
 */
package com.huawei.hiscenario.mine.sprite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.secure.android.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * 序列帧动画使用规范：
 * 1、代码调用时需保证sprite_pic_name存在；
 */
public class SpriteAnimationView extends View {
    /**
     * 横向
     */
    public static final int ORIENTATION_HORIZONTAL = 1;
    /**
     * 竖向
     */
    public static final int ORIENTATION_VERTICAL = 0;

    /**
     * Time in ms for one pass through all frames, split evenly between them.
     */
    private static final int DEFAULT_DURATION = 1200;
    /**
     * One worker shared by all instances, so sheets decode one at a time; with 1000 tasks already
     * queued, further loads are silently dropped by DiscardPolicy.
     */
    private static final ExecutorService SINGLE_POOL = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(1000), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Only the StringBuilder's starting capacity; longer paths still fit because the builder
     * grows.
     */
    private static final int IMAGE_PATH_LENGTH = 64;
    protected SpriteAnimationDrawable mAnimationDrawable;
    private String mSpriteName;
    private int mFrameHeight;
    private int mFrameWidth;
    /**
     * Compared with ORIENTATION_HORIZONTAL; any other value is handled as vertical.
     */
    private int mOrientation;
    /**
     * -1 means no placeholder resource was given.
     */
    private int mSpritePlaceHolderSrc;
    /**
     * True once playback is requested; checked when frames arrive to decide whether to start.
     */
    private boolean mIsSpritePay;
    private boolean mIsSpriteRepeat;
    private LoadDrawableHandler loadDrawableHandler;
    private int mDuration;
    private String mImageUrl;

    public SpriteAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public SpriteAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpriteAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeArray(context, attrs, defStyleAttr);
        loadDrawableHandler = new LoadDrawableHandler(this);
        // 配置了sprite_pic_name时，先显示占位图
        if (TextUtils.isEmpty(mSpriteName)) {
            return;
        }
        if (mSpritePlaceHolderSrc != -1) {
            setBackground(ContextCompat.getDrawable(getContext(), mSpritePlaceHolderSrc));
        }
    }

    private int getFramesNum(BitmapRegionDecoder decoder) {
        int pictureWidth = decoder.getWidth();
        int pictureHeight = decoder.getHeight();
        // Frame size is clamped to the image, and the clamped value is written back to the field,
        // so later loads use it too.
        if (mFrameWidth > pictureWidth) {
            mFrameWidth = pictureWidth;
        }
        if (mFrameHeight > pictureHeight) {
            mFrameHeight = pictureHeight;
        }
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            // Integer division along the chosen axis: a horizontal 1000 px image with 120 px
            // frames gives 8 frames and its last 40 px are ignored; a frame size of 0 gives 0
            // frames.
            return mFrameWidth > 0 ? (pictureWidth / mFrameWidth) : 0;
        } else {
            return mFrameHeight > 0 ? (pictureHeight / mFrameHeight) : 0;
        }
    }

    private FrameData getSpriteFrameData(InputStream srcSpriteInputStream) {
        if (srcSpriteInputStream == null) {
            FastLogger.error("getSpriteInputStream is null");
            return FindBugs.nullRef();
        }
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(srcSpriteInputStream, false);
        } catch (IOException e) {
            FastLogger.error("BitmapRegionDecoder.newInstance IOException");
        }
        if (decoder == null) {
            FastLogger.error("BitmapRegionDecoder is null");
            return FindBugs.nullRef();
        }
        int frameNumber = getFramesNum(decoder);
        int frameDuration = 0;
        // Zero frames turns repeating off and leaves duration 0; otherwise each frame gets
        // mDuration / frameNumber, e.g. 1200 / 8 = 150 ms.
        if (frameNumber == 0) {
            mIsSpriteRepeat = false;
        } else {
            frameDuration = mDuration / frameNumber;
        }
        final FrameData frameData = new FrameData();
        frameData.mBitmapDrawables = new ArrayList<>(frameNumber);
        frameData.mFrameDuration = frameDuration;
        frameData.mFrameNumber = frameNumber;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        for (int frameIdx = 0; frameIdx < frameNumber; frameIdx++) {
            int left = 0;
            int top = 0;
            if (mOrientation == SpriteAnimationView.ORIENTATION_HORIZONTAL) {
                // Frame i starts at i times the frame size along the sheet's axis and the other
                // coordinate stays 0; horizontally with 120 px frames, frame 2 covers x 240 to
                // 360.
                left = frameIdx * mFrameWidth;
            } else {
                top = frameIdx * mFrameHeight;
            }
            final Rect rect = new Rect(left, top, left + mFrameWidth, top + mFrameHeight);
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            frameData.mBitmapDrawables.add(new BitmapDrawable(getResources(), bitmap));
        }
        // Freed once every region is decoded; the bitmaps already produced stay in frameData.
        decoder.recycle();
        return frameData;
    }

    private void initTypeArray(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (context == null) {
            FastLogger.error("initTypeArray context is null");
            return;
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpriteAnimationView, defStyleAttr,
                0);
        mOrientation = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_orientation,
                ORIENTATION_VERTICAL);
        mSpritePlaceHolderSrc = typedArray.getResourceId(R.styleable.SpriteAnimationView_sprite_placeholder_src,
                -1);
        mSpriteName = typedArray.getString(R.styleable.SpriteAnimationView_sprite_pic_name);
        mImageUrl = typedArray.getString(R.styleable.SpriteAnimationView_sprite_pic_url);
        // Both default to 0, which yields no frames along the chosen orientation unless XML sets a
        // size.
        mFrameWidth = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_frame_width, 0);
        mFrameHeight = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_frame_height, 0);
        mIsSpriteRepeat = typedArray.getBoolean(R.styleable.SpriteAnimationView_sprite_repeat, false);
        mIsSpritePay = typedArray.getBoolean(R.styleable.SpriteAnimationView_sprite_pay, false);
        mDuration = typedArray.getInt(R.styleable.SpriteAnimationView_duration, DEFAULT_DURATION);

        typedArray.recycle();
    }

    /**
     * 创建序列帧流
     */
    @Nullable
    public InputStream getDuolaSpriteInputStream() {
        StringBuilder spritePic = new StringBuilder(IMAGE_PATH_LENGTH);
        try {
            // Path is cache dir, then hiscenario-shortcut, then the sprite name; a path rejected
            // by filePathIsValidNew, a missing file or any IOException gives null, which
            // getSpriteFrameData logs and turns into null frame data.
            spritePic.append(AppUtils.getAppContext().getCacheDir().getCanonicalPath())
                    .append(File.separator)
                    .append("hiscenario-shortcut")
                    .append(File.separator)
                    .append(mSpriteName);
            if (!FileUtil.filePathIsValidNew(spritePic.toString())) {
                return FindBugs.nullRef();
            }
            return FileUtils.openInputStream(new File(spritePic.toString()));
        } catch (IOException e) {
            FastLogger.error("getDuolaSpriteInputStream err");
        }
        return FindBugs.nullRef();
    }

    public void initAnimationDrawableAsync() {
        // Once a drawable exists nothing reloads, so a later setSpriteName with another name keeps
        // the frames already built.
        if (this.mAnimationDrawable != null) {
            return;
        }
        // 序列帧动画又复杂又耗时
        SINGLE_POOL.execute(() -> {
            // Decoding stays off the UI thread; the FrameData, possibly null, travels back in the
            // message to loadDrawableHandler.
            FrameData frameData = loadAnimationFrames();
            Message message = Message.obtain();
            message.obj = frameData;
            this.loadDrawableHandler.sendMessage(message);
        });
    }

    public FrameData loadAnimationFrames() {
        InputStream in = null;
        try {
            in = getDuolaSpriteInputStream();
            return getSpriteFrameData(in);
        } finally {
            // Closed whether or not decoding succeeded.
            IoUtils.closeSecure(in);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.loadDrawableHandler.setHostAlive(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.loadDrawableHandler.setHostAlive(false);
    }

    public void onLoadSpriteFramesComplete(FrameData frameData) {
        // On a failed load no drawable is created and the current background, such as the
        // placeholder, stays; a later initAnimationDrawableAsync can try again.
        if (frameData == null || frameData.mBitmapDrawables == null) {
            return;
        }
        mAnimationDrawable = new SpriteAnimationDrawable(this);
        // 容错，序列帧数据不合法，认为无序列帧，不重复播放
        if (frameData.mFrameNumber == 0) {
            mIsSpriteRepeat = false;
            mAnimationDrawable.setOneShot(true);
        } else {
            // With frames present, the animation loops only when the repeat attribute was set.
            mAnimationDrawable.setOneShot(!mIsSpriteRepeat);
        }
        final int duration = frameData.mFrameDuration;
        for (BitmapDrawable bd : frameData.mBitmapDrawables) {
            if (bd == null) {
                continue;
            }
            mAnimationDrawable.addFrame(bd, duration);
        }
        setBackground(mAnimationDrawable);
        // Starts by itself only if playback was already requested, by start() or the sprite_pay
        // attribute, and the view is visible.
        if (getVisibility() == View.VISIBLE && mIsSpritePay && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setIconByUrl(String url) {
        this.mImageUrl = url;
        // Loads the image at the url through GlideUtils with the placeholder resource; the sprite
        // drawable is left untouched.
        GlideUtils.setBackgroundWithCallback(this, url, mSpritePlaceHolderSrc);
    }

    public void setSpriteName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.mSpriteName = name;
        initAnimationDrawableAsync();
    }

    /**
     * 设置标题背景图为序列播放停止后动画最后一帧图片
     */
    public void stop() {
        // Cleared even without a drawable, so frames arriving later will not start by themselves.
        this.mIsSpritePay = false;
        if (this.mAnimationDrawable == null) {
            return;
        }
        // This reaches SpriteAnimationDrawable.stop, which shows the last frame as background.
        this.mAnimationDrawable.stop();
    }

    public void start() {
        start(false);
    }

    /**
     * 播放序列帧, 可设置是否将序列帧重新设为背景
     */
    public void start(boolean replaceBackground) {
        if (getVisibility() != View.VISIBLE) {
            // When not visible nothing changes, not even the play flag.
            return;
        }
        // Set before the null check so frames still loading will start when they arrive.
        this.mIsSpritePay = true;
        final AnimationDrawable animDrawable = this.mAnimationDrawable;
        if (animDrawable == null) {
            return;
        }
        if (this.mAnimationDrawable.isRunning()) {
            // Stopping lets the following start() begin again from the first frame; this stop also
            // swaps the background to the last frame's bitmap, which replaceBackground = true
            // undoes.
            this.mAnimationDrawable.stop();
        }
        if (replaceBackground && ! (getBackground() instanceof AnimationDrawable)) {
            setBackground(this.mAnimationDrawable);
        }
        this.mAnimationDrawable.start();
    }

    public static class LoadDrawableHandler extends SafeHandler {
        private final WeakReference<SpriteAnimationView> reference;

        public LoadDrawableHandler(SpriteAnimationView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // The weak reference lets a destroyed view be collected while a load is pending; a
            // cleared reference drops the result.
            final SpriteAnimationView v = reference.get();
            if (v == null) {
                return;
            }
            // msg.obj is the FrameData, or null, built by the loading task.
            v.onLoadSpriteFramesComplete(FindBugs.cast(msg.obj));
        }
    }

    public static final class SpriteAnimationDrawable extends AnimationDrawable {

        private SpriteAnimationView mAnimationView;

        private SpriteAnimationDrawable(SpriteAnimationView animationView) {
            this.mAnimationView = animationView;
        }

        /**
         * 动画停止时背景图显示最后一帧
         *
         * @param index 帧数
         */
        private void setAnimationBackground(int index) {
            // getNumberOfFrames() - 1 is -1 when no frame was added, which ends here.
            if (index < 0) {
                return;
            }
            final Drawable backgroundDrawable = this.getFrame(index);
            if (backgroundDrawable != null) {
                this.mAnimationView.setBackground(backgroundDrawable);
            }
        }

        @Override
        public void stop() {
            super.stop();
            // After the base class stops, the final frame becomes the view's static background.
            setAnimationBackground(getNumberOfFrames() - 1);
        }
    }

    public static class FrameData {
        /**
         * Filled on the worker thread and read on the UI thread after the message arrives; the
         * list holds mFrameNumber entries.
         */
        List<BitmapDrawable> mBitmapDrawables;
        int mFrameDuration;
        int mFrameNumber;
    }
}
