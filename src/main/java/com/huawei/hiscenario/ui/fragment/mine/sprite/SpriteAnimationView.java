/*
 * Shows a frame animation cut from a sprite-sheet image in the app cache, configured from XML
 * attributes or setters. loadSprite queues a decode on a one-thread executor. The background task
 * opens the file, slices it into equal frames along one axis, and posts them to a SpriteHandler,
 * which calls applyFrames to build a SpriteDrawable and set it as the background. Playback starts
 * there if the view is visible and playing is set, and window focus changes later start or stop
 * it. A stopped drawable leaves its last frame as the background, which is why playAnimation puts
 * the animation back before starting.
 */
package com.huawei.hiscenario.ui.fragment.mine.sprite;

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

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.StreamCloser;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Sprite animation view.
 */
public class SpriteAnimationView extends View {
    public static final Logger LOG = LoggerFactory.getLogger(SpriteAnimationView.class);
    /**
     * Static and shared by every instance: one worker decodes sprites one at a time, up to 1000
     * wait in the queue, and DiscardPolicy silently drops any request beyond that, so that view
     * never receives frames.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1,
        1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1000), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Stays null until frames arrive; once it is set, loadSprite does nothing, so a later sprite
     * name is stored but never loaded.
     */
    @Nullable
    public SpriteDrawable animation;

    /**
     * Total length of one pass in milliseconds, split evenly among the frames; defaults to 1200.
     */
    public int duration;
    public SpriteHandler handler;
    /**
     * 1 means the frames lie side by side horizontally; any other value, including the default 0,
     * stacks them vertically.
     */
    public int orientation;
    public int placeholderRes;
    public String spriteName;
    public boolean repeat;
    /**
     * Requested play state; it lets applyFrames start the animation as soon as frames that arrive
     * late are set.
     */
    public boolean playing;
    /**
     * Frame size in pixels; decodeFrames shrinks these fields to the image size when they are
     * larger.
     */
    public int frameWidth;
    public int frameHeight;
    public String iconUrl;

    /**
     * Instantiates a new Sprite animation view.
     */
    public SpriteAnimationView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Sprite animation view.
     */
    public SpriteAnimationView(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Instantiates a new Sprite animation view.
     */
    public SpriteAnimationView(@NonNull Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initTypeArray(context, attr, defStyle);
        handler = new SpriteHandler(this);
        // With no sprite name, neither the placeholder nor a load is set up; a later setSpriteName
        // starts the load.
        if (TextUtils.isEmpty(spriteName)) {
            return;
        }
            if (placeholderRes != -1) {
                setBackground(ContextCompat.getDrawable(getContext(), placeholderRes));
            }
        loadSprite();
    }

    private void initTypeArray(@NonNull Context context, @Nullable AttributeSet attr, int defStyle) {
        if (context == null) {
            LOG.error("initTypeArray context is null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SpriteAnimationView, defStyle, 0);
        orientation = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_orientation, 0);
        // -1 marks that no placeholder was given, which the constructor checks before setting a
        // background.
        placeholderRes = typedArray.getResourceId(R.styleable.SpriteAnimationView_sprite_placeholder_src, -1);
        spriteName = typedArray.getString(R.styleable.SpriteAnimationView_sprite_pic_name);
        iconUrl = typedArray.getString(R.styleable.SpriteAnimationView_sprite_pic_url);
        frameWidth = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_frame_width, 0);
        frameHeight = typedArray.getInt(R.styleable.SpriteAnimationView_sprite_frame_height, 0);
        repeat = typedArray.getBoolean(R.styleable.SpriteAnimationView_sprite_repeat, false);
        playing = typedArray.getBoolean(R.styleable.SpriteAnimationView_sprite_pay, false);
        duration = typedArray.getInt(R.styleable.SpriteAnimationView_duration, 1200);
        typedArray.recycle();
    }

    private void loadSpriteInBackground() {
        // Runs on the executor thread; the finally block closes the stream even if decoding
        // throws.
        InputStream inputStream = getDuolaSpriteInputStream();
        SpriteFrames frames;
        try {
            frames = decodeFrames(inputStream);
        } finally {
            StreamCloser.close(inputStream);
        }
        // The frames reach the view through the handler instead of being applied here; a failed
        // decode still sends a message, which applyFrames then ignores.
        Message msg = Message.obtain();
        msg.obj = frames;
        handler.sendMessage(msg);
    }

    public final SpriteFrames decodeFrames(InputStream inputStream) {
        if (inputStream == null) {
            LOG.error("getSpriteInputStream is null");
            return (SpriteFrames) FindBugs.nullRef();
        }
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (IOException ex) {
            LOG.error("BitmapRegionDecoder.newInstance IOException");
        }
        if (decoder == null) {
            LOG.error("BitmapRegionDecoder is null");
            return (SpriteFrames) FindBugs.nullRef();
        }

        // get image info
        int imageWidth = decoder.getWidth();
        int imageHeight = decoder.getHeight();
        // Clamping keeps every frame rectangle inside the image, e.g. a 200-pixel frame height on
        // a 150-pixel-tall image becomes 150.
        if (frameWidth > imageWidth) {
            frameWidth = imageWidth;
        }
        if (frameHeight > imageHeight) {
            frameHeight = imageHeight;
        }

        // get frames
        int frameCount;
        if (orientation == 1) {
            // The frame count is the number of tiles that fit. A 1000-pixel strip of 100-pixel
            // frames gives 10 frames, and a zero frame size gives 0.
            frameCount = frameWidth > 0 ? imageWidth / frameWidth : 0;
        } else {
            // Vertical sheets follow the same rule: a 600-pixel-tall image of 200-pixel frames
            // gives 3, and any leftover pixels below the last full frame are ignored.
            frameCount = frameHeight > 0 ? imageHeight / frameHeight : 0;
        }
        int frameDuration;
        // With no frames there is nothing to loop, so repeat is cleared as well.
        if (frameCount == 0) {
            frameDuration = 0;
            repeat = false;
        } else {
            // This is integer division: 1200 ms over 7 frames gives 171 ms each, so one pass runs
            // slightly shorter than duration.
            frameDuration = duration / frameCount;
        }
        SpriteFrames frames = new SpriteFrames();
        frames.frames = new ArrayList<>(frameCount);
        frames.frameDuration = frameDuration;
        frames.frameCount = frameCount;

        // decode frame
        int startX;
        int startY;
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        for (int i = 0; i < frameCount; i++) {
            startX = 0;
            startY = 0;
            if (orientation == 1) {
                // Frame i starts i frame widths along the strip, e.g. frame 3 of 100-pixel frames
                // covers x 300 to 400, while the other axis stays at 0.
                startX = frameWidth * i;
            } else {
                startY = frameHeight * i;
            }
            bitmap = decoder.decodeRegion(new Rect(startX, startY, startX + frameWidth, startY + frameHeight),
                options);
            frames.frames.add(new BitmapDrawable(getResources(), bitmap));
        }

        // Frees the decoder only after every region has been cut; the decoded bitmaps live on in
        // the drawables.
        decoder.recycle();
        return frames;
    }


    /**
     * 设置图标图片链接
     *
     * @param iconUrl 动效图地址
     */
    public void setIconByUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        // Only stores the URL and passes it with the placeholder to ImageLoader2 for this view;
        // the sprite animation is untouched.
        ImageLoader2.loadImage(this, this.iconUrl, placeholderRes);
    }

    /**
     * Sets Sprite name.
     *
     * @param spriteName the sprite name
     */
    public void setSpriteName(String spriteName) {
        if (TextUtils.isEmpty(spriteName)) {
            return;
        }
        this.spriteName = spriteName;
        loadSprite();
    }

    @Nullable
    private InputStream getDuolaSpriteInputStream() {
        // The path is the canonical cache dir, then hiscenario-shortcut, then the sprite name; 64
        // is only the builder's starting capacity.
        StringBuilder spritePath = new StringBuilder(64);
        try {
            spritePath.append(AppUtils.getAppContext().getCacheDir().getCanonicalPath()).append(File.separator)
                .append("hiscenario-shortcut").append(File.separator).append(spriteName);
            return FileUtils.openInputStream(new File(spritePath.toString()));
        } catch (IOException e) {
            // A missing or unreadable file ends in the failure value below, which decodeFrames
            // handles as having no stream.
            LOG.error("getDuolaSpriteInputStream err");
        }
        return (InputStream) FindBugs.nullRef();
    }

    public final void loadSprite() {
        if (animation != null) {
            return;
        }
        EXECUTOR.execute(this::loadSpriteInBackground);
    }

    public final void applyFrames(@Nullable SpriteFrames frames) {
        // A failed decode arrives here with no frames and leaves the view unchanged.
        if (frames == null || frames.frames == null) {
            return;
        }
        animation = new SpriteDrawable(this);
        if (frames.frameCount == 0) {
            repeat = false;
            animation.setOneShot(true);
        } else {
            // One-shot unless repeat is set, so a non-repeating sprite plays a single pass and
            // then stops.
            animation.setOneShot(!repeat);
        }
        int frameDuration = frames.frameDuration;
        for (BitmapDrawable frame : frames.frames) {
            if (frame == null) {
                continue;
            }
            animation.addFrame(frame, frameDuration);
        }

        setBackground(animation);
        // Starts only if the view is visible and playing was requested, either by the sprite_pay
        // attribute or by an earlier play call.
        if ((getVisibility() == VISIBLE) && playing && !animation.isRunning()) {
            animation.start();
        }
    }

    /**
     * Play animation.
     */
    public void playAnimation(boolean immediately) {
        // An invisible view neither plays nor records the request.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Set before the null check so that frames arriving later are started by applyFrames.
        playing = true;
        AnimationDrawable anim = animation;
        if (anim == null) {
            return;
        }
        // Stopping first makes start run again from the first frame rather than continue.
        if (anim.isRunning()) {
            anim.stop();
        }
        // SpriteDrawable.stop swaps the background to its last frame, so the animation must be set
        // back or it would run unseen.
        if (!(getBackground() instanceof AnimationDrawable)) {
            setBackground(animation);
        }
        anim.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the handler's host flag in step with window attachment; onDetachedFromWindow
        // clears it again.
        handler.setHostAlive(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.setHostAlive(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On regaining focus, only repeating sprites resume; losing focus stops any animation and
        // clears playing.
        if (hasWindowFocus) {
            if (repeat && getVisibility() == VISIBLE) {
                play();
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Play.
     */
    public void play() {
        playAnimation(false);
    }

    /**
     * Stop playback.
     */
    public void stopPlayback() {
        playing = false;
        AnimationDrawable anim = animation;
        if (anim == null) {
            return;
        }
        anim.stop();
    }

    public static class SpriteHandler extends SafeHandler {
        /**
         * A weak reference keeps a queued message from holding the view; if the view has been
         * collected, the frames are dropped.
         */
        public final WeakReference<SpriteAnimationView> view;

        public SpriteHandler(SpriteAnimationView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SpriteAnimationView view = this.view.get();
            if (view == null) {
                return;
            }
            Object obj = msg.obj;
            FindBugs.cast(obj);
            view.applyFrames((SpriteFrames) obj);
        }
    }

    public static class SpriteFrames {

        /**
         * Drawables in play order, one for each region cut from the sheet.
         */
        public List<BitmapDrawable> frames;

        /**
         * Milliseconds each frame is shown; it is 0 when the sheet yielded no frame.
         */
        public int frameDuration;

        public int frameCount;
    }

    public static final class SpriteDrawable extends AnimationDrawable {
        public SpriteAnimationView owner;

        public SpriteDrawable(SpriteAnimationView dst) {
            this.owner = dst;
        }

        @Override
        public void stop() {
            super.stop();
            // keep showing the last frame once the animation stops
            int pos = getNumberOfFrames() - 1;
            if (pos < 0) {
                return;
            }
            Drawable frame = getFrame(pos);
            if (frame == null) {
                return;
            }
            // Leaves the final frame showing in place of this drawable until playAnimation sets
            // the animation again.
            owner.setBackground(frame);
        }
    }
}
