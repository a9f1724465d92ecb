/*
 * Draws an animated voice-assistant indicator on a GLSurfaceView. Idle balls over a background
 * give way to five echo models that pulse with the microphone level, spread into a breathing ring
 * while thinking, then collapse back into the idle balls. State changes from the caller go into
 * pendingStates. Each frame, onDrawFrame polls that queue, a step method maps the state to an
 * AnimState, and drawCurrentAnim draws it. Each transition draw sets its stageFlags entry when it
 * ends, and the next step call reads that flag to move on. onSurfaceCreated must run before
 * onSurfaceChanged and any drawing, because it builds every model, and honorMode chooses which
 * model family is built.
 */
package com.huawei.voiceball;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.SparseBooleanArray;

import com.huawei.voiceball.model.BaseListening;
import com.huawei.voiceball.model.HonorIdle;
import com.huawei.voiceball.model.HonorListeningModel;
import com.huawei.voiceball.model.ImageModel;
import com.huawei.voiceball.model.ListeningModel;
import com.huawei.voiceball.model.StaticModel;
import com.huawei.voiceball.model.SuperimposedBall;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.CubicBezierInterpolator;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.OutSlowInInterpolator;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器
 */
public class VoiceAnimatorRender implements GLSurfaceView.Renderer, VoiceStateManager.StateChangeListener {
    private static final String TAG = "VoiceAnimatorRender";
    /** 平面的顶点坐标和纹理坐标 */
    public static final float[] quadVertices = new float[] {
            -1.0f, 1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, 1.0f, -1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, -1.0f, 1.0f, 1.0f,
            -1.0f, -1.0f, -1.0f, 0.0f, 1.0f,
    };
    /** 收音状态下远左侧球位置 */
    public static final float[] posFarLeft = new float[] {-0.511f, 0f, -0.25f};
    /** 收音状态下近左侧球位置 */
    public static final float[] posLeft = new float[] {-0.2555f, 0f, -0.25f};
    /** 收音状态下正中央球位置 */
    public static final float[] posCenter = new float[] {0f, 0f, -0.25f};
    /** 收音状态下近右侧球位置 */
    public static final float[] posRight = new float[] {0.2555f, 0f, -0.25f};
    /** 收音状态下远右侧球位置 */
    public static final float[] posFarRight = new float[] {0.511f, 0f, -0.25f};
    /**
     * Ordered far left to far right. Index i lines up with listenings[i], listeningScales[i] and
     * ListeningProcessor.index, and drawInputToThink pairs basePositions[i] with
     * spreadPositions[i].
     */
    public static final float[][] basePositions = new float[][] {posFarLeft, posLeft, posCenter, posRight, posFarRight};
    /** 思考状态下远左侧球位置 */
    public static final float[] spreadFarLeft = new float[] {-0.6f, 0f, -0.25f};
    /** 思考状态下近左侧球位置 */
    public static final float[] spreadLeft = new float[] {-0.3f, 0f, -0.25f};
    /** 思考状态下正中央球位置 */
    public static final float[] spreadCenter = new float[] {0f, 0f, -0.25f};
    /** 思考状态下近右侧球位置 */
    public static final float[] spreadRight = new float[] {0.3f, 0f, -0.25f};
    /** 思考状态下远右侧球位置 */
    public static final float[] spreadFarRight = new float[] {0.6f, 0f, -0.25f};
    /**
     * Each step is 0.3 here against 0.2555 in basePositions, so the echoes move outward as
     * thinkProgress goes from 0 to 1. drawThinkToPresent later pulls them from these points back
     * to the origin.
     */
    public static final float[][] spreadPositions = new float[][] {spreadFarLeft, spreadLeft, spreadCenter, spreadRight, spreadFarRight};
    /** 黄球缩放比例 */
    public static final float[] yellowBallScale = new float[] {1f, 3f, 1f};
    /** 紫球缩放比例 */
    public static final float[] purpleBallScale = new float[] {5f, 1f, 1.5f};
    /** 蓝球缩放比例 */
    public static final float[] blueBallScale = new float[] {-1f, -1f, 1f};
    /** 空载时球的缩放比例 */
    public static final float[] defaultBallScale = new float[] {1.0f, 3.0f, 1.0f};
    /** 圆的半径比例 */
    public static final float[] listeningScales = new float[] {0.8846f, 1.1538f, 1.4231f, 1.6923f, 2.0000f,};
    /** 缓动值 */
    public static final CubicBezierInterpolator easeInterpolator =
            new CubicBezierInterpolator(0.3f, 0, 0.3f, 1f);

    /**
     * The five echo models are built in createListenings. Their concrete type is ListeningModel or
     * HonorListeningModel, depending on honorMode.
     */
    public BaseListening yellowListening;
    public BaseListening pinkListening;
    public BaseListening blueListening;
    public BaseListening purpleListening;
    public BaseListening greenListening;
    /**
     * Slot order is yellow, pink, purple, blue, green, matching basePositions from left to right.
     */
    public BaseListening[] listenings = new BaseListening[5];
    /**
     * Filled lazily by drawInputToThink and emptied by stepThinking when an input-to-think
     * transition starts. The think, collapse and present paths then reuse the same processors.
     */
    public List<ListeningProcessor> processors = new ArrayList<>(5);
    /** 黄球 */
    public SuperimposedBall yellowBall;
    /** 紫球 */
    public SuperimposedBall purpleBall;
    /** 蓝球 */
    public SuperimposedBall blueBall;
    /**
     * Built only when honorMode is false. drawBackground uses it together with imageProgram and
     * textureIds.
     */
    public ImageModel imageModel;
    public ImageProgram imageProgram;
    /** 视图的投影矩阵 */
    public float[] projectionMatrix = new float[16];
    /** 视图的视野矩阵 */
    public float[] viewMatrix = new float[16];
    /** 视图的投影*视野矩阵 */
    public float[] viewProjectionMatrix = new float[16];
    /** 相机方位 */
    public float[] cameraPosition = new float[]{0f, 0f, 5f};
    /** 声音数值 */
    public float soundAmplitude = 0.2f;
    /** 音量数值 */
    public float volumeFactor = 0.75f;
    /** 递增步长 */
    public int rampStep = 0;
    /** 当前动画状态 */
    public AnimState animState = AnimState.NONE_ANIM;
    /**
     * The VoiceStateManager state being animated. pollState takes it from pendingStates; it is
     * null only if poll returns nothing.
     */
    public VoiceStateManager.State state = VoiceStateManager.State.NONE;
    /** 等待队列 */
    public LinkedBlockingQueue<VoiceStateManager.State> pendingStates = new LinkedBlockingQueue<>();
    /** 动画播放进度 */
    public float thinkPhase = 0;
    /**
     * Angle in degrees that drawInputAnim advances every frame. computeListeningLevel feeds it,
     * minus a per-echo offset, to a sine.
     */
    public float inputPhase = 0;
    /**
     * Elapsed time of the wait-to-input transition in units of 17 ms, computed at the end of
     * drawWaitToInput.
     */
    public float waitPhase = 0;
    /**
     * Advanced by 2, or by 4 when the icon is shown, in every drawThinkToPresent frame.
     * stepPresent resets it when the collapse starts.
     */
    public float presentPhase = 0;
    /** 思考进度 */
    public float thinkProgress = 0;
    /** 静态动画进度 */
    public float staticPhase = 0;
    /** 呈现进度 */
    public float presentProgress = 0;
    /**
     * Passed to every model and shader constructor to load resources.
     */
    public Context context;
    /** 空闲纹理数组 */
    public int[] textureIds;
    /**
     * Loaded into textureIds by initBalls. drawBackground samples only the first texture.
     */
    public int[] idleTextureRes = {R.drawable.idle_souce_d};
    /** 思考开始时的系统时间 */
    public long thinkStartTime;
    /** 当前声音相对力度 */
    public float[] listeningAmplitudes = new float[5];
    /** 各回声的放大系数 */
    public float[] listeningLevels = new float[] {0.1f, 0.1f, 0.1f, 0.1f, 0.1f};
    /** 屏幕宽、高 */
    public int[] viewportSize = new int[2];
    /** 当前帧的系统时间 */
    public long frameTime;
    /**
     * Drives the 0.85 to 1.0 entry scale bounce in the present, static and collapse animations.
     */
    public OutSlowInInterpolator outSlowInterpolator = new OutSlowInInterpolator();
    /**
     * Read from VoiceAnimatorConstant in onSurfaceCreated, before initBalls and createListenings
     * branch on it. When true, HonorIdle and HonorListeningModel are used; otherwise the three
     * SuperimposedBall objects, the background and ListeningModel are used.
     */
    public boolean honorMode = false;
    /** 是否静态模式 */
    public boolean staticMode = false;
    /**
     * Non-null only when honorMode is true. onSurfaceChanged and the idle drawing paths call it
     * without a null check.
     */
    public HonorIdle honorIdle;
    /** 收音态准备收音时系统时间 */
    public long waitStartTime = 0;
    /**
     * Uptime of the most recent onSurfaceChanged, written together with frameTime.
     */
    public long surfaceChangedTime;
    /**
     * Built only when staticMode is true. drawStaticAnim calls it without a null check, so
     * STATIC_ANIM requires staticMode.
     */
    public StaticModel staticModel;
    /** 事件呈现进行中的时系统时间 */
    public long presentStartTime = 0;
    /** 标识，保证动画按照从低到高的顺序播放 */
    public final SparseBooleanArray stageFlags = new SparseBooleanArray();
    /** 绑定的GPU顶点数组，纹理缓存类，方便释放资源 */
    public GlCache glCache = new GlCache();
    /** 初始化绘制回调 */
    public OnInitCompleteListener initListener;

    /**
     * 动画点缩放变换
     *
     * @param matrix 矩阵
     * @param offset ball在viewMatrix和projectionMatrix的位置
     * @param scale ball的缩放比
     * @return 运用位移和缩放变换后的矩阵
     */
    public static float[] applyOffsetScale(float[] matrix, float[] offset, float scale) {
        // Works on a clone, so the caller's matrix stays untouched. translateM and scaleM both
        // post-multiply, so a vertex is scaled first (x and y only) and then moved to offset. If
        // offset is null or too short, the copy is returned with no scale at all.
        float[] result = matrix.clone();
        if (offset != null && offset.length >= 2) {
            Matrix.translateM(result, 0, offset[0], offset[1], offset[2]);
            Matrix.scaleM(result, 0, scale, scale, 1.0f);
        }
        return result;
    }

    /**
     * Pins progress to [0, 1] before the (0.3, 0, 0.3, 1) curve. Callers may therefore pass raw
     * phases: for example, 1 - 20/15 = -0.33 is eased as 0.
     */
    public static float easeCubic(float progress) {
        float copy = progress;
        if (copy > 1.0f) {
            copy = 1.0f;
        }
        if (copy < 0) {
            copy = 0;
        }
        return easeInterpolator.getInterpolation(copy);
    }

    /**
     * This constructor leaves stageFlags empty. SparseBooleanArray.get returns false for absent
     * keys, so the transitions still start out unfinished.
     */
    public VoiceAnimatorRender(Context context) {
        this.context = context;
    }

    public static float[] getListeningScales() {
        return listeningScales;
    }

    /**
     * 动画点缩放变换
     *
     * @param matrix 矩阵
     * @param offset ball在viewMatrix和projectionMatrix的位置
     * @param scale ball的缩放比
     * @return 运用位移和缩放变换后的矩阵
     */
    public static float[] applyTransform(float[] matrix, float[] offset, float scale) {
        return applyOffsetScale(matrix, offset, scale);
    }

    /**
     * Computes 1 - (1 - p)^2 with no clamping. For example, 0.5 gives 0.75 and 0.1 gives 0.19.
     */
    public static float easeOutQuad(float progress) {
        return 1.0f - (float) Math.pow(1.0f - progress, 2);
    }

    /**
     * Same as easeCubic. It is the name the nested processor uses for clamped easing.
     */
    public static float easeClamped(float progress) {
        return easeCubic(progress);
    }

    /**
     * 构造渲染器
     *
     * @param context context
     * @param staticMode 是否静态模式
     */
    public VoiceAnimatorRender(Context context, boolean staticMode) {
        this.context = context;
        this.staticMode = staticMode;
        // Seeds the three transition-finished flags that stepInputting, stepThinking and
        // stepPresent read.
        this.stageFlags.put(AnimState.WAIT_TO_INPUT_ANIM.index, false);
        this.stageFlags.put(AnimState.INPUT_TO_THINK_ANIM.index, false);
        this.stageFlags.put(AnimState.THINK_TO_PRESENT_AIM.index, false);
    }

    /**
     * 状态变化时放到等待状态列表
     *
     * @param oldState old
     * @param newState new
     */
    @Override
    public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
        Logger.info(TAG, "oldState " + oldState + " newState " + newState);
        try {
            // 新的状态与队首相同时清空队列（state recycle: NONE -> THINKING -> NONE -> THINKING）
            if (newState == pendingStates.peek()) {
                Logger.info(TAG, "state recycle, clear all old state");
                pendingStates.clear();
            }
            pendingStates.add(newState);
        } catch (IllegalStateException e) {
            // The queue is created without a capacity, so add throws only if Integer.MAX_VALUE
            // entries are already queued.
            Logger.error(TAG, "add " + newState +" failed!");
        }
    }

    /**
     * Runs on the GL thread. It builds every GPU model, so it must finish before onSurfaceChanged
     * and onDrawFrame touch them.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        android.os.Process.setThreadPriority(-20);
        Logger.info(TAG, "onSurfaceCreated start");
        // Clears to fully transparent black. Depth testing lets the balls and echoes hide one
        // another by z.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        honorMode = VoiceAnimatorConstant.isHonor();
        initStaticModel();
        initBalls();
        createListenings();
        // Called on the GL thread once every model exists.
        if (initListener != null) {
            initListener.onComplete();
        }
        Logger.info(TAG, "onSurfaceCreated end");
        android.os.Process.setThreadPriority(-4);
    }

    /**
     * Slot order must match basePositions and listeningScales, because drawing and
     * ListeningProcessor use the same index.
     */
    public final void createListenings() {
        yellowListening = createListening(ShaderUtil.BallColor.YELLOW);
        listenings[0] = yellowListening;
        pinkListening = createListening(ShaderUtil.BallColor.PINK);
        listenings[1] = pinkListening;
        purpleListening = createListening(ShaderUtil.BallColor.PURPLE);
        listenings[2] = purpleListening;
        blueListening = createListening(ShaderUtil.BallColor.BLUE);
        listenings[3] = blueListening;
        greenListening = createListening(ShaderUtil.BallColor.GREEN);
        listenings[4] = greenListening;
        // Re-points existing processors to the newly created models by index, so processors that
        // outlive a surface re-creation draw with objects from the current GL context.
        for (ListeningProcessor processor : processors) {
            processor.listening = listenings[processor.index];
        }
    }

    /**
     * Builds the static model only when staticMode is set; otherwise staticModel stays null.
     */
    public final void initStaticModel() {
        if (staticMode) {
            staticModel = new StaticModel(context, honorMode, glCache);
        }
    }

    /**
     * Builds the idle scene for the current honorMode. honorMode must already be set, and
     * onSurfaceChanged resizes whichever branch was built here.
     */
    public final void initBalls() {
        if (honorMode) {
            honorIdle = new HonorIdle(context, glCache);
        } else {
            Logger.info(TAG, "initWaiting start");
            purpleBall = new SuperimposedBall(context, ShaderUtil.BallColor.PURPLE, cameraPosition, purpleBallScale, glCache);
            yellowBall = new SuperimposedBall(context, ShaderUtil.BallColor.YELLOW, cameraPosition, yellowBallScale, glCache);
            blueBall = new SuperimposedBall(context, ShaderUtil.BallColor.BLUE, cameraPosition, blueBallScale, glCache);
            imageModel = new ImageModel(quadVertices);
            imageProgram = new ImageProgram(context, R.raw.image_vert, R.raw.image_frag_idle, glCache);
            textureIds = TextureUtil.loadIdleTextures(context, idleTextureRes);
            Logger.info(TAG, "initWaiting end");
        }
    }

    /**
     * 每帧渲染
     *
     * @param gl GLES
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Single clock for this frame. Every time-based progress (present, wait, input-to-think)
        // is measured against it.
        frameTime = SystemClock.uptimeMillis();
        // In NONE a queued state takes effect in the same frame. Otherwise the current animation
        // is drawn first, and the queue is polled only when drawCurrentAnim returns false, so a
        // running transition finishes before the next state is taken. INPUT_ANIM and THINK_ANIM
        // always return false, so they poll every frame.
        if (state == VoiceStateManager.State.NONE) {
            pollState();
            stepAnimation();
            drawCurrentAnim(viewProjectionMatrix);
        } else {
            if (!drawCurrentAnim(viewProjectionMatrix)) {
                pollState();
            }
            stepAnimation();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.debug(TAG, "onSurfaceChanged start");
        viewportSize[0] = width;
        viewportSize[1] = height;
        GLES20.glViewport(0, 0, width, height);
        if (honorMode) {
            // Both branches assume onSurfaceCreated already built the matching models.
            honorIdle.resize(width, height);
        } else {
            yellowBall.setScreenSize(width, height);
            purpleBall.setScreenSize(width, height);
            blueBall.setScreenSize(width, height);
        }
        // A zero height would divide by zero, so an aspect ratio of 1 is used instead.
        float ratio = height != 0 ? (float) width / (float) height : 1;
        // 16 degree vertical field of view with a depth range of 3 to 7. The camera sits at z = 5
        // looking at the origin, so the balls at z = -0.25 are about 5.25 away and well inside
        // that range.
        Matrix.perspectiveM(projectionMatrix, 0, 16f, ratio, 3f, 7f);
        Matrix.setLookAtM(viewMatrix, 0,
                cameraPosition[0], cameraPosition[1], cameraPosition[2], .0f, .0f, .0f, .0f, 1f, .0f);
        // Restarts frameTime so time-based progress does not count the interval before the resize.
        frameTime = surfaceChangedTime = SystemClock.uptimeMillis();
        // viewProjectionMatrix = projection × view, the matrix onDrawFrame hands to every draw.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * 数字声音级别转模型竖直动画参数
     *
     * @param soundLevel 声音级别{0～100}
     */
    @Override
    public void soundLevelUpdated(int soundLevel) {
        // 界外处理
        if (soundLevel < 0) {
            // Values below 0 or above 100 are pinned to the ends of the 0 to 100 range.
            soundLevel = 0;
        } else if (soundLevel > 100) {
            soundLevel = 100;
        }
        // Maps 0..100 to roughly 10..100, so silence still leaves a visible pulse. Level 0 gives
        // 10 and level 100 gives 100.
        int toRatio = (int) ((0.9f * soundLevel / 100f + 0.1f) * 100);

        float lastVolumeFactor = volumeFactor;
        // soundAmplitude then spans easeOutQuad(0.1) = 0.19 up to 1.
        soundAmplitude = easeOutQuad(toRatio / 100f);
        // Two speed tiers for the input pulse: 0.75 below level 20 and 1.0 from 20 up.
        volumeFactor = soundLevel < 20 ? 0.75f : 1.0f;
        // Only on a tier change: falling from 1.0 to 0.75 sets rampStep to 5, and rising sets it
        // to 0. updateRampStep then walks it one step per input frame, and drawInputAnim and
        // updateListeningLevel read it to blend between the tiers.
        if (Math.abs(lastVolumeFactor - volumeFactor) > 0.0001f) {
            rampStep = lastVolumeFactor > volumeFactor ? 5 : 0;
        }
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Leaves phases, processors and stageFlags as they are. Because state becomes NONE, the
        // next onDrawFrame polls before stepping.
        this.state = VoiceStateManager.State.NONE;
        this.animState = AnimState.NONE_ANIM;
        this.pendingStates.clear();
    }

    /**
     * 释放纹理缓存资源。
     */
    public void releaseGlCache() {
        // Releases the GPU vertex arrays and textures that the models registered in glCache.
        glCache.clear();
    }

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        initListener = listener;
    }

    /**
     * Takes at most one state per call. If the queue is drained between isEmpty and poll, state
     * becomes null, which stepAnimation guards against.
     */
    public final void pollState() {
        if (!pendingStates.isEmpty()) {
            this.state = pendingStates.poll();
            Logger.info(TAG, "poll state : " + state);
        }
    }

    public final void stepAnimation() {
        if (state == null) {
            Logger.warn(TAG, "state null");
            return;
        }
        // NONE and any other unlisted state leave animState unchanged, so the last animation keeps
        // drawing.
        switch (state) {
            case STATIC:
                stepStatic();
                break;
            case WAITING:
                stepWaiting();
                break;
            case INPUTTING:
                stepInputting();
                break;
            case THINKING:
                stepThinking();
                break;
            case PRESENT:
                stepPresent();
                break;
            case INPUTTING_DIRECTLY:
                stepInputtingDirectly();
                break;
            default:
                break;
        }
    }

    /**
     * Jumps straight to the input pulse with no wait-to-input transition. presentProgress = 1
     * keeps a later drawPresentAnim from replaying its entry bounce.
     */
    public final void stepInputtingDirectly() {
        animState = AnimState.INPUT_ANIM;
        presentProgress = 1;
    }

    /**
     * Set on every frame the state stays STATIC. drawStaticAnim then advances staticPhase.
     */
    public final void stepStatic() {
        animState = AnimState.STATIC_ANIM;
    }

    /**
     * Waiting reuses the present drawing path through drawCurrentAnim.
     */
    public final void stepWaiting() {
        animState = AnimState.WAIT_ANIM;
    }

    /**
     * Three cases. While WAIT_TO_INPUT_ANIM runs, it waits for drawWaitToInput to set the flag,
     * then resets inputPhase and enters INPUT_ANIM. From STATIC_ANIM (-1) or WAIT_ANIM (0) it
     * starts the transition. From any other state, such as THINK_ANIM or NONE_ANIM, whose index is
     * MAX_VALUE, it jumps straight to INPUT_ANIM.
     */
    public final void stepInputting() {
        if (animState == AnimState.WAIT_TO_INPUT_ANIM) {
            if (stageFlags.get(AnimState.WAIT_TO_INPUT_ANIM.index)) {
                inputPhase = 0;
                stageFlags.put(AnimState.WAIT_TO_INPUT_ANIM.index, false);
                animState = AnimState.INPUT_ANIM;
            }
        } else if (animState.before(AnimState.WAIT_TO_INPUT_ANIM)) {
            // Zeroing both makes drawWaitToInput restart its clock and draw the first transition
            // frame at phase 0.
            waitStartTime = 0;
            waitPhase = 0;
            // Clearing the flag keeps a stale completion from an earlier run from ending the new
            // transition at once.
            stageFlags.put(AnimState.WAIT_TO_INPUT_ANIM.index, false);
            animState = AnimState.WAIT_TO_INPUT_ANIM;
        } else if (animState != AnimState.INPUT_ANIM) {
            inputPhase = 0;
            animState = AnimState.INPUT_ANIM;
        }
    }

    /**
     * Same three-way pattern as stepInputting. Only STATIC, WAIT, WAIT_TO_INPUT and INPUT (index
     * below 3) start the 200 ms input-to-think transition. From PRESENT_ANIM or NONE_ANIM it
     * enters THINK_ANIM with whatever processors exist, and none are drawn if the list is empty.
     */
    public final void stepThinking() {
        if (animState == AnimState.INPUT_TO_THINK_ANIM) {
            if (stageFlags.get(AnimState.INPUT_TO_THINK_ANIM.index)) {
                thinkPhase = 0;
                stageFlags.put(AnimState.INPUT_TO_THINK_ANIM.index, false);
                animState = AnimState.THINK_ANIM;
            }
        } else if (animState.before(AnimState.INPUT_TO_THINK_ANIM)) {
            // Starts the 200 ms clock that drawInputToThink turns into thinkProgress.
            thinkStartTime = SystemClock.uptimeMillis();
            thinkProgress = 0;
            // Emptying the list makes drawInputToThink rebuild the processors from the echo levels
            // of this moment.
            processors.clear();
            stageFlags.put(AnimState.INPUT_TO_THINK_ANIM.index, false);
            animState = AnimState.INPUT_TO_THINK_ANIM;
        } else if (animState != AnimState.THINK_ANIM) {
            thinkPhase = 0;
            animState = AnimState.THINK_ANIM;
        }
    }

    /**
     * Same pattern for the collapse. Only states with index below 5 start it, and presentPhase is
     * reset so drawThinkToPresent begins at 0.
     */
    public final void stepPresent() {
        if (animState == AnimState.THINK_TO_PRESENT_AIM) {
            if (stageFlags.get(AnimState.THINK_TO_PRESENT_AIM.index)) {
                stageFlags.put(AnimState.THINK_TO_PRESENT_AIM.index, false);
                animState = AnimState.PRESENT_ANIM;
            }
        } else if (animState.before(AnimState.THINK_TO_PRESENT_AIM)) {
            //重置参数
            presentPhase = 0;
            // Clears the flag so a completion left from an earlier collapse cannot end this one on
            // its first frame.
            stageFlags.put(AnimState.THINK_TO_PRESENT_AIM.index, false);
            animState = AnimState.THINK_TO_PRESENT_AIM;
        } else if (animState != AnimState.PRESENT_ANIM) {
            //保持现在参数
            animState = AnimState.PRESENT_ANIM;
        }
    }

    /**
     * Returns true only while a transition or entry bounce is still running. onDrawFrame uses that
     * to hold back the next queued state.
     */
    public final boolean drawCurrentAnim(float[] matrix) {
        boolean running = false;
        switch (animState) {
            case STATIC_ANIM:
                presentProgress = 1;
                running = drawStaticAnim(matrix);
                break;
            case WAIT_ANIM:
            // WAIT and PRESENT share the idle drawing. Before drawing, every processor's current
            // scale and alpha are restored to the values computed at think phase 0.
            case PRESENT_ANIM:
                copyProcessorStates();
                running = drawPresentAnim(matrix);
                break;
            case WAIT_TO_INPUT_ANIM:
                running = drawWaitToInput(matrix);
                break;
            case INPUT_ANIM:
                // The input and think loops never report running, so the next state may be taken
                // on any frame.
                drawInputAnim(matrix);
                break;
            case INPUT_TO_THINK_ANIM:
                running = drawInputToThink(matrix);
                // Once the 200 ms spread ends, the processors' current scale and alpha are seeded
                // from thinkPhase.
                if (!running) {
                    updateProcessorPhases();
                }
                break;
            case THINK_ANIM:
                drawThinkAnim(matrix);
                break;
            case THINK_TO_PRESENT_AIM:
                running = drawThinkToPresent(matrix);
                break;
            default:
                break;
        }
        return running;
    }

    /**
     * Copies each processor's phase-0 alpha and scale into its current values, which
     * drawCollapsing starts from.
     */
    public final void copyProcessorStates() {
        for (ListeningProcessor processor : processors) {
            processor.currentAlpha = processor.initialAlpha;
            processor.currentScale = processor.initialScale;
        }
    }

    public final boolean drawPresentAnim(float[] matrix) {
        float[] fixed = matrix.clone();
        float bottomScale = 1.0f;
        // The start time is taken lazily on the first frame that draws this animation.
        if (presentStartTime == 0) {
            presentStartTime = SystemClock.uptimeMillis();
        }
        boolean animed = false;
        if (presentProgress < 1) {
            animed = true;
            bottomScale = outSlowInterpolator.getInterpolation(presentProgress);
            float absRatio = outSlowInterpolator.getInterpolation(presentProgress);
            // Scale runs from 0.85 to 1.0 as the interpolated progress goes from 0 to 1.
            // bottomScale carries the same eased value into the draw calls.
            float tmpScale = 0.15f * absRatio + 0.85f;
            Matrix.scaleM(fixed, 0, tmpScale, tmpScale, 1.0f);
        } else {
            presentProgress = 1;
            presentStartTime = 0;
        }
        presentProgress = (float) (frameTime - presentStartTime) / 350f;
        if (honorMode) {
            honorIdle.draw(fixed, bottomScale, bottomScale);
        } else {
            drawBackground(fixed, bottomScale);
            // The last argument is a per-ball factor (1, 1.2, 1.4), doubled when the icon is
            // shown.
            blueBall.draw(fixed, bottomScale , VoiceAnimatorConstant.isShowIcon() ? 2f : 1f);
            purpleBall.draw(fixed, bottomScale, VoiceAnimatorConstant.isShowIcon() ? 2.4f : 1.2f);
            yellowBall.draw(fixed,bottomScale, VoiceAnimatorConstant.isShowIcon() ? 2.8f : 1.4f);
        }
        return animed;
    }

    /**
     * The echoes start one phase unit (17 ms) apart, from far right to far left. Each flies in
     * over 15 units and then ramps its level over delay + 10 units. Green starts at 0 and finishes
     * at 15 + 14 = 29; yellow starts at 4 and finishes at 4 + 15 + 10 = 29. All five reach level
     * 0.2 exactly at the end.
     */
    public final boolean drawWaitToInput(float[] matrix) {
        float positionA = waitPhase - 0;  //5个球依次开始
        if (positionA > 0) {
            drawListeningAt(matrix, positionA, greenListening, posFarRight, 4);
        }
        float positionB = waitPhase - 1;
        if (positionB > 0) {
            drawListeningAt(matrix, positionB, blueListening, posRight, 3);
        }
        float positionC = waitPhase - 2;
        if (positionC > 0) {
            drawListeningAt(matrix, positionC, purpleListening, posCenter, 2);
        }
        float positionD = waitPhase - 3;
        if (positionD > 0) {
            drawListeningAt(matrix, positionD, pinkListening, posLeft, 1);
        }
        float positionE = waitPhase - 4;
        if (positionE > 0) {
            drawListeningAt(matrix, positionE, yellowListening, posFarLeft, 0);
        }
        // The idle balls are drawn in the same frame and shrink away while the echoes arrive.
        if (honorMode) {
            drawHonorIdle(matrix);
        } else {
            drawWaitBalls(matrix);
        }
        // stepInputting zeroed the start time, so the first transition frame records it here.
        if (waitStartTime == 0) {
            waitStartTime = SystemClock.uptimeMillis();
        }
        boolean running = true;
        // Ends at waitPhase 29, about 29 × 17 ≈ 493 ms. It sets the flag that stepInputting
        // consumes and reports that it is no longer running.
        if (!(waitPhase < 15 + 14)) {
            waitStartTime = 0;
            stageFlags.put(AnimState.WAIT_TO_INPUT_ANIM.index, true);
            running = false;
        }
        // Computed after drawing, so the next frame draws with the phase from this frame's clock.
        waitPhase = (float) (frameTime - waitStartTime) / 17f;
        return running;
    }

    /**
     * Counted in frames, not time. staticPhase rises by 0.022 per frame, so the 0.85 to 1.0 bounce
     * lasts about 46 frames before it is pinned at 1.
     */
    public final boolean drawStaticAnim(float[] matrix) {
        boolean running = false;
        float[] fixed = matrix.clone();
        float bouncedY1 = 1.0f;
        if (staticPhase < 1) {
            running = true;
            bouncedY1 = outSlowInterpolator.getInterpolation(staticPhase);
            float absRatio = outSlowInterpolator.getInterpolation(staticPhase);
            float tmpScale = 0.15f * absRatio + 0.85f;
            Matrix.scaleM(fixed, 0, tmpScale, tmpScale, 1.0f);
        } else {
            staticPhase = 1;
        }
        staticPhase += 0.022f;
        staticModel.draw(fixed, bouncedY1);
        return running;
    }

    /**
     * The background shrinks as easeCubic(1 - waitPhase/15), from 1 at phase 0 to 0 at phase 15.
     * Blue, purple and yellow start at phases 0, 2 and 4 and move toward their echo slots. Their
     * own values fade as easeCubic(1 - p × 2.5/d) with d = 15, 13 and 11, so they vanish at p = 6,
     * 5.2 and 4.4 respectively.
     */
    public final void drawWaitBalls(float[] matrix) {
        float[] fixed;
        float p;
        float warpedScale;
        float warpedX1;
        float warpedX2;
        warpedScale = easeCubic(1 - waitPhase / 15);
        fixed = matrix.clone();
        Matrix.scaleM(fixed, 0, warpedScale, warpedScale, 1.0f);
        drawBackground(fixed, warpedScale);

        float queueConstA = 0;
        float rightX = waitPhase - queueConstA;
        if (rightX > 0) {
            p = rightX;
            warpedX1 = easeCubic(1 - p * 2.5f / 15);
            float[] z = transformWithScale(matrix, posFarRight, p, 15);
            blueBall.draw(z, warpedX1, 1.0f);
        } else {
            // A ball whose start phase has not been reached is drawn unmoved at full value.
            blueBall.draw(matrix, 1.0f, 1.0f);
        }
        float queueConstB = 2;
        float centerX = waitPhase - queueConstB;
        if (centerX > 0) {
            p = centerX;
            warpedX2 = easeCubic(1 - p * 2.5f / 13);
            float[] z = transformWithScale(matrix, posCenter, p, 15);
            purpleBall.draw(z, warpedX2, 1.2f);
        } else {
            purpleBall.draw(matrix, 1.0f, 1.2f);
        }
        float queueConstC = 4;
        float leftX = waitPhase - queueConstC;
        if (leftX > 0) {
            float p4 = leftX;
            warpedX2 = easeCubic(1 - p4 * 2.5f / 11);
            float[] z = transformWithScale(matrix, posFarLeft, p4, 15);
            yellowBall.draw(z, warpedX2, 1.4f);
        } else {
            yellowBall.draw(matrix, 1.0f, 1.4f);
        }
    }

    /**
     * Fades from 1 at phase 0 to 0 at waitPhase 6. The second argument maps the same value into
     * the 0.85 to 1.0 range.
     */
    public final void drawHonorIdle(float[] matrix) {
        float bottomScale = easeCubic(1 - waitPhase * 2.5f / 15);
        honorIdle.draw(matrix, bottomScale, bottomScale * 0.15f + 0.85f);
    }

    /**
     * Requires the non-honorMode models. imageProgram and imageModel are null when honorMode is
     * true.
     */
    public final void drawBackground(float[] fixed, float bottomScale) {
        // 渲染背景
        imageProgram.use();
        // The clone keeps the extra 1.2× enlargement from leaking back into the caller's matrix.
        fixed = fixed.clone();
        Matrix.scaleM(fixed, 0, 1.2f, 1.2f, 1.0f);
        if (textureIds != null && textureIds.length > 0) {
            imageProgram.setUniform(fixed, textureIds[0], bottomScale);
        }
        imageModel.bindProgram(imageProgram);
        imageModel.draw();
    }

    public final boolean drawInputToThink(float[] matrix) {
        // Processors are built from the amplitudes at that moment. stepThinking clears the list
        // when a transition begins, so each transition uses its own levels.
        if (processors.isEmpty()) {
            for (int i = 0; i < listenings.length; i++) {
                ListeningProcessor processor = new ListeningProcessor(
                        i, listeningAmplitudes[i], listeningScales[i]);
                processor.listening = listenings[i];
                processor.basePosition = basePositions[i];
                processor.spreadPosition = spreadPositions[i];
                processors.add(processor);
            }
        }
        // Processors draw with thinkProgress from the previous frame. The value is refreshed
        // below, so the first frame of the transition draws at 0.
        int processorCount = processors.size();
        for (int i = 0; i < processorCount; i++) {
            ListeningProcessor processor = processors.get(i);
            processor.drawAtLevel(thinkProgress, matrix, viewportSize);
        }
        boolean isInputThinkDrawing = false;
        // A 200 ms linear spread. For example, 100 ms after thinkStartTime gives 0.5, and clamp01
        // holds it at 1 afterwards.
        thinkProgress = clamp01((frameTime - thinkStartTime) / 200f);
        if (thinkProgress < 1) {
            isInputThinkDrawing = true;
        } else {
            // Tells stepThinking that the spread is complete so it can enter THINK_ANIM.
            stageFlags.put(AnimState.INPUT_TO_THINK_ANIM.index, true);
        }
        return isInputThinkDrawing;
    }

    /**
     * Pins a value to [0, 1]: -0.5 becomes 0 and 1.3 becomes 1.
     */
    public final float clamp01(float value) {
        return Float.max(Float.min(value, 1F), 0F);
    }

    /**
     * Writes each processor's currentScale and currentAlpha from thinkPhase without drawing.
     */
    public final void updateProcessorPhases() {
        int count = processors.size();
        for (int i = 0; i < count; i++) {
            ListeningProcessor processor = processors.get(i);
            processor.updateScale(thinkPhase);
        }
    }

    /**
     * thinkPhase is read in degrees by computeAmplitude through |sin|, whose period is 180
     * degrees. One breath therefore takes 180 / 4.5 = 40 frames normally, or about 43 frames at
     * 4.14 when honorMode is true.
     */
    public final void drawThinkAnim(float[] matrix) {
        int count = processors.size();
        for (int i = 0; i < count; i++) {
            ListeningProcessor processor = processors.get(i);
            processor.drawExpanded(thinkPhase, matrix, viewportSize);
        }
        if (honorMode) {
            thinkPhase += 4.14f;
        } else {
            thinkPhase += 4.5f;
        }
    }

    /**
     * Processors are drawn from the far right back to the far left. presentPhase grows by 2 per
     * frame (or 4 with the icon) and is checked before it is incremented. The non-honorMode branch
     * ends on the frame drawn at phase 18 (10 frames) or 20 (6 frames).
     */
    public final boolean drawThinkToPresent(float[] matrix) {
        boolean inPresent = true;
        float progress = Float.min(presentPhase / 17f, 1f);
        int lastIndex = processors.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            ListeningProcessor processor = processors.get(i);
            processor.drawCollapsing(progress, matrix, viewportSize);
        }

        if (honorMode) {
            // The honorMode idle starts fading in once presentPhase passes 9. The collapse
            // continues until presentPhase reaches 32.
            float freq = presentPhase - 15 + 6;
            if (freq > 0) {
                float timeFrame = 17;
                float base = freq / timeFrame;
                float eased = easeCubic(base);
                float bottomScale = outSlowInterpolator.getInterpolation(base);
                float[] tmp = matrix.clone();
                bottomScale = bottomScale * 0.15f + 0.85f;
                Matrix.scaleM(tmp, 0, bottomScale, bottomScale, 1.0f);
                honorIdle.draw(tmp, eased, bottomScale);
            }
            if (!(presentPhase < 15 + 17)) {
                inPresent = false;
                stageFlags.put(AnimState.THINK_TO_PRESENT_AIM.index, true);
            }
        } else {
            float rawAlpha = presentPhase / 17f;
            float bottomScale = easeCubic(rawAlpha);
            float[] tmp = matrix.clone();
            Matrix.scaleM(tmp, 0, bottomScale, bottomScale, 1.0f);
            // The cap applies only to the value handed to the draws. The background matrix was
            // already scaled with the uncapped value.
            if (bottomScale > 0.99f) {
                bottomScale = 0.99f;
            }
            // 渲染背景
            drawBackground(tmp, bottomScale);

            // Each ball travels from its spread slot to the origin as progress goes from 0 to 1.
            float[] blueTmp = interpolateToward(matrix, spreadFarRight, progress);
            // 蓝球渲染
            blueBall.draw(blueTmp, bottomScale, 1.0f);

            float[] purpleTmp = interpolateToward(matrix, spreadCenter, progress);
            // 紫球渲染
            purpleBall.draw(purpleTmp, bottomScale, 1.2f);

            float[] yellowTmp = interpolateToward(matrix, spreadFarLeft, progress);
            // 黄球渲染
            yellowBall.draw(yellowTmp, bottomScale, 1.4f);
            if (!(presentPhase < 17)) {
                inPresent = false;
                stageFlags.put(AnimState.THINK_TO_PRESENT_AIM.index, true);
            }
        }
        presentPhase += VoiceAnimatorConstant.isShowIcon() ? 4 : 2;
        return inPresent;
    }

    /**
     * The angle offsets 45, 90, 22.5, 67.5 and 0 stagger the sine peaks, so neighbouring echoes do
     * not pulse in step.
     */
    public final void drawInputAnim(float[] matrix) {
        // 渲染几何体
        drawListeningLevel(matrix, 0, yellowListening, 45, posFarLeft);
        drawListeningLevel(matrix, 1, pinkListening, 90, posLeft);
        drawListeningLevel(matrix, 2, purpleListening, 22.5f, posCenter);
        drawListeningLevel(matrix, 3, blueListening, 67.5f, posRight);
        drawListeningLevel(matrix, 4, greenListening, 0, posFarRight);

        // Degrees added per frame: 11.25, or 22.5 with the icon, times a speed factor. The factor
        // is 0.75 + 0.05 × rampStep for rampStep 1 to 4, and volumeFactor otherwise. For example,
        // no icon, quiet and rampStep 0 give 11.25 × 0.75 = 8.4375.
        float offset = (VoiceAnimatorConstant.isShowIcon() ? 22.5F : 11.25F)  * (rampStep < 5 && rampStep > 0 ? 0.75f + 0.05f * rampStep : volumeFactor);
        // rampStep is updated after this frame's offset is computed, so the change shows on the
        // next frame.
        updateRampStep();
        inputPhase += offset;
    }

    /**
     * 计算调节系数
     */
    public final void updateRampStep() {
        // Walks rampStep one step per input frame toward 5 while volumeFactor is 1.0, and toward 0
        // while it is 0.75.
        if (rampStep < 5 && Math.abs(volumeFactor - 1.0f) < 0.0001f) {
            rampStep++;
        } else if (rampStep > 0 && Math.abs(volumeFactor - 0.75f) < 0.0001f) {
            rampStep--;
        }
    }

    /**
     * At progress 0 the pose sits at offset with scale 0.31. At progress 1 it sits at the origin
     * with scale 1.0 (0.31 + 0.69).
     */
    public final float[] interpolateToward(float[] matrix, float[] offset, float progress) {
        float[] tmp = matrix.clone();
        float x = (0.0f - offset[0]) * easeCubic(progress);
        float y = (0.0f - offset[1]) * easeCubic(progress);
        float z = (0.0f - offset[2]) * easeCubic(progress);
        Matrix.translateM(tmp, 0, offset[0] + x, offset[1] + y, offset[2] + z);
        float bottomScale = easeCubic(progress) * 0.69f + 0.31f;
        Matrix.scaleM(tmp, 0, bottomScale, bottomScale, 1.0f);
        return tmp;
    }

    /**
     * Moves from the origin toward offset along an eased path. The scale is easeCubic(0.69 - 0.69
     * × p/duration), which reaches 0 at p = duration, so the ball shrinks to nothing as it
     * arrives.
     */
    public final float[] transformWithScale(float[] matrix, float[] offset, float progress, float duration) {
        float[] tmp = matrix.clone();
        float x = offset[0] * easeCubic(progress / duration);
        float y = offset[1] * easeCubic(progress / duration);
        float z = offset[2] * easeCubic(progress / duration);
        Matrix.translateM(tmp, 0, x, y, z);
        float scale = easeCubic(0.69f - 0.69f / duration * progress);
        Matrix.scaleM(tmp, 0, scale, scale, 1.0f);
        return tmp;
    }

    /**
     * For the first 15 units the echo flies in at level 0 with alpha 1 - (1 - p/15)^10, already
     * about 0.89 at p = 3. It then stays at scale 0.31 while its level eases up to 0.2 over delay
     * + 10 units.
     */
    public final void drawListeningAt(float[] matrix, float progress, BaseListening listening, float[] offset, float delay) {
        float alpha;
        float[] tmp;
        if (progress / 15 < 1) {
            alpha = 1 - (float) Math.pow(1 - progress / 15, 10);
            tmp = transformByProgress(matrix, offset, progress, 15);

            if (listening instanceof ListeningModel) {
                ((ListeningModel) listening).draw(matrix, viewportSize, 0, tmp, alpha);
            } else if(listening instanceof HonorListeningModel) {
                ((HonorListeningModel) listening).draw(matrix, viewportSize, 0, tmp, alpha);
            } else {
                Logger.warn(TAG, "wrong listening mode");
            }
        } else {
            tmp = applyOffsetScale(matrix, offset, 0.31f);
            float p = (progress - 15) / (delay + 10);
            float level = 0.2f * easeCubic(p);
            if (listening instanceof ListeningModel) {
                ((ListeningModel) listening).draw(matrix, viewportSize, level, tmp, 1);
            } else if(listening instanceof HonorListeningModel) {
                ((HonorListeningModel) listening).draw(matrix, viewportSize, level, tmp, 1);
            } else {
                Logger.warn(TAG, "wrong listening mode");
            }
        }
    }

    /**
     * 收音的中间过程动画
     *
     * @param matrix 最终视图投影矩阵
     * @param index 有序id，不能乱，其等于{@link #listenings}的下标
     * @param listening 回声模型
     * @param listeningPosition 平移位置
     * @param shrinkZPoint 角度偏移
     */
    public final void drawListeningLevel(float[] matrix, int index, BaseListening listening,
            float shrinkZPoint, float[] listeningPosition) {
        // Stores the level so drawInputToThink can build its processors from the last pulse sizes.
        listeningAmplitudes[index] = computeListeningLevel(inputPhase - shrinkZPoint, index);
        float[] tmp = applyOffsetScale(matrix, listeningPosition, 0.31f);
        if (listening instanceof ListeningModel) {
            ((ListeningModel) listening).draw(matrix, viewportSize, listeningAmplitudes[index], tmp, 1);
        } else if(listening instanceof HonorListeningModel) {
            ((HonorListeningModel) listening).draw(matrix, viewportSize, listeningAmplitudes[index], tmp, 1);
        } else {
            Logger.warn(TAG, "wrong listening mode");
        }
    }

    /**
     * 计算各回声的大小比例
     */
    public final float computeListeningLevel(float lineToCircleAngle, int index) {
        // Before the phase reaches this echo's offset the level is held at the 0.2 baseline, the
        // same value the wait-to-input transition ends on.
        if(lineToCircleAngle < 0) {
            return 0.2f;
        }
        // Level = 0.2 + 0.5 × listeningLevels × |sin|. With a factor of 1 at the sine peak it
        // reaches 0.7.
        float sin = (float) Math.abs(Math.sin(Math.toRadians(lineToCircleAngle)));
        updateListeningLevel(sin, index);
        return 0.2f + 0.5f * listeningLevels[index] * sin;
    }

    /**
     * 使回声放大系数逐步逼近当前声音数值
     *
     * @param force sin值，范围[0, 1]
     */
    public final void updateListeningLevel(float force, int index) {
        // Near each zero crossing (|sin| below 0.1) the factor snaps to the current
        // soundAmplitude, so a new loudness takes effect at the start of each bump.
        if (force < 0.1f) {
            listeningLevels[index] = soundAmplitude;
            return;
        }
        // Between crossings the factor closes 1/(5 - rampStep) of the gap when loud and 1/rampStep
        // when quiet. With rampStep 4 while loud it jumps straight to the target. With rampStep 0
        // while quiet neither branch runs and the factor stays put.
        if (rampStep < 5 && Math.abs(volumeFactor - 1.0f) < 0.1f) {
            listeningLevels[index] += (soundAmplitude - listeningLevels[index]) / (5 - rampStep);
        } else if (rampStep > 0 && Math.abs(volumeFactor - 0.75f) < 0.1f){
            listeningLevels[index] += (soundAmplitude - listeningLevels[index]) / rampStep;
        }
    }

    /**
     * Translation follows the eased progress. The scale falls linearly from 1.725 + 0.31 = 2.035
     * at p = 0 to 0.31 at p = duration, which matches the fixed 0.31 used once the fly-in ends.
     */
    public final float[] transformByProgress(float[] matrix, float[] offset, float progress, float duration) {
        float[] tmp = matrix.clone();
        float x = offset[0] * easeCubic(progress / duration);
        float y = offset[1] * easeCubic(progress / duration);
        float z = offset[2] * easeCubic(progress / duration);
        Matrix.translateM(tmp, 0, x, y, z);
        float scale = 1.725f - progress * 1.725f / duration + 0.31f;
        Matrix.scaleM(tmp, 0, scale, scale, 1.0f);
        return tmp;
    }

    /**
     * Called only after honorMode is set in onSurfaceCreated. Every model registers its GPU
     * resources in glCache.
     */
    public final BaseListening createListening(ShaderUtil.BallColor color) {
        if (honorMode) {
            return new HonorListeningModel(context, color, cameraPosition, glCache);
        } else {
            return new ListeningModel(context, color, cameraPosition, glCache);
        }
    }

    /**
     * 动画状态
     */
    public enum AnimState {
        /**
         * before and beforeOrIs compare these indexes. NONE_ANIM's MAX_VALUE makes it never before
         * any state, and STATIC_ANIM's -1 makes it before all states.
         */
        NONE_ANIM(Integer.MAX_VALUE),
        STATIC_ANIM(-1),
        //等待的
        WAIT_ANIM(0),
        WAIT_TO_INPUT_ANIM(1),
        //收音的
        INPUT_ANIM(2),
        INPUT_TO_THINK_ANIM(3),
        //思考的
        THINK_ANIM(4),
        THINK_TO_PRESENT_AIM(5),
        //呈现的
        PRESENT_ANIM(6);

        int index;
        AnimState(int index) {
            this.index = index;
        }
        /**
         * Strict comparison: a state is never before itself.
         */
        public boolean before(AnimState other) {
            return this.index < other.index;
        }
        public boolean beforeOrIs(AnimState other) {
            return this.index <= other.index;
        }
    }

    /**
     * One processor per echo. It keeps the echo's levels from the end of input and computes its
     * pose, scale and alpha through the spread, think and collapse stages.
     */
    public static class ListeningProcessor {
        /**
         * The largest radius ratio, 2.0. Every echo's think radius oscillates between 1 and this
         * value.
         */
        public static final float maxRatio = getListeningScales()[4];
        public BaseListening listening;
        public float[] basePosition;
        public float[] spreadPosition;
        public final int index;
        public final float initialLevel;
        public final float ratio;
        public final float halfRatio;
        public float currentScale;
        public float currentAlpha;
        public final double phaseOffset;
        public final float initialScale;
        public final float initialAlpha;

        /**
         * @param index index
         * @param initialLevel level，{@link #listeningAmplitudes}
         * @param ratio {@link #listeningScales}
         */
        public ListeningProcessor(int index, float initialLevel, float ratio) {
            this.index = index;
            this.initialLevel = initialLevel;
            this.ratio = ratio;
            this.halfRatio = 0.5f * ratio;
            // phaseOffset = π - asin((ratio - 1)/(maxRatio - 1)), so |sin(offset)| = |ratio -
            // 1|/(maxRatio - 1). For ratio 2 this gives π/2. For any ratio of 1 or more,
            // computeAmplitude(0) × ratio equals ratio, so the breathing starts at the echo's own
            // radius.
            this.phaseOffset = Math.PI - Math.asin((ratio - 1f) / (maxRatio - 1f));
            double ratioT = computeAmplitude(0f);
            // For example, ratio 1.1538 gives initialScale ≈ 0.31 × 1.1538 ≈ 0.358 and
            // initialAlpha ≈ 0.4 + 0.6 × 0.1538 ≈ 0.49.
            this.initialScale = (float) (0.31f * ratioT * ratio);
            this.initialAlpha = computeAlpha((float) (ratioT * ratio));
        }

        /**
         * Maps radius 1 to alpha 0.4 and maxRatio 2 to alpha 1.0, linearly in between.
         */
        public final float computeAlpha(float fixedRatio) {
            return 0.4f + 0.6f * (fixedRatio - 1f) / (maxRatio - 1f);
        }

        /**
         * Same scale and alpha rule as drawExpanded, without drawing.
         */
        public void updateScale(float thinkPhase) {
            float ratio = (float) computeAmplitude(thinkPhase);
            this.currentScale = 0.31f * ratio * this.ratio;
            this.currentAlpha = computeAlpha(ratio * this.ratio);
        }

        /**
         * Fades linearly from currentLevel at progress 0 to 0 at progress 1.
         */
        public final float fadeLevel(float progress, float currentLevel) {
            if (progress <= 0) {
                return currentLevel;
            }
            if (progress >= 1) {
                return 0f;
            }
            return currentLevel * (1f - progress);
        }

        /**
         * At either end it returns the given array itself, not a copy, so callers must not write
         * into the result.
         */
        public final float[] interpolateArray(float progress, float[] from, float[] to) {
            float[] out = new float[from.length];
            if (progress <= 0) {
                return from;
            } else if (progress >= 1) {
                return to;
            }
            for (int index = 0; index < out.length; index++) {
                float fromValue = from[index];
                out[index] = fromValue + (to[index] - fromValue) * progress;
            }
            return out;
        }

        /**
         * 由收音位置过渡到思考位置
         */
        public void drawAtLevel(float progress, float[] matrix, int[] viewport) {
            // Slides from the input slot to the spread slot as the 200 ms progress goes from 0 to
            // 1.
            float[] position = interpolateArray(progress, basePosition, spreadPosition);
            float[] pose = applyTransform(matrix, position, 0.31f);

            float baseLevel = initialLevel;
            float level = fadeLevel(progress, baseLevel);

            // The radius grows linearly from 1 to this.ratio.
            float ratio = interpolateRatio(progress);
            Matrix.scaleM(pose, 0,
                    ratio,
                    ratio,
                    1.0f);

            float finalRadio = halfRatio;

            // Alpha = 1 + s × (r - 1), with s = (halfRatio - 1)/(ratio - 1), so it runs from 1 at
            // progress 0 down to halfRatio at progress 1. For ratio 2, s is 0 and alpha stays 1. A
            // ratio of exactly 1 would divide by zero, and none of listeningScales equals 1.
            float scale = (finalRadio - 1) / (this.ratio - 1);
            float alpha = (1 - scale) + scale * ratio;
            if (this.listening instanceof ListeningModel) {
                ((ListeningModel) this.listening).draw(matrix, viewport, level, pose, alpha);
            } else if (this.listening instanceof HonorListeningModel) {
                ((HonorListeningModel) this.listening).draw(matrix, viewport, level, pose, alpha);
            } else {
                Logger.warn(TAG, "wrong listening mode");
            }
        }

        public final float interpolateRatio(float progress) {
            return (this.ratio - 1) * progress + 1;
        }

        public void drawExpanded(float thinkPhase, float[] matrix, int[] viewport) {

            // The pose is placed at the spread slot with base scale 0.31 × this.ratio. The local
            // ratio below shadows the field and multiplies in the breathing amplitude.
            float[] pose = applyTransform(matrix, spreadPosition, 0.31f * ratio);

            float ratio = (float) computeAmplitude(thinkPhase);

            Matrix.scaleM(pose, 0,
                    ratio,
                    ratio,
                    1.0f);

            // Kept so the collapse begins from the size and alpha of the last think frame.
            this.currentScale = 0.31f * ratio * this.ratio;
            this.currentAlpha = computeAlpha(ratio * this.ratio);

            if (this.listening instanceof ListeningModel) {
                ((ListeningModel) this.listening).draw(matrix, viewport, 0.0f, pose, this.currentAlpha);
            } else if (this.listening instanceof HonorListeningModel) {
                ((HonorListeningModel) this.listening).draw(matrix, viewport, 0.0f, pose, this.currentAlpha);
            } else {
                Logger.warn(TAG, "wrong listening mode");
            }
        }

        /**
         * Slides from the spread slot to the origin while the scale grows from currentScale to 2.
         */
        public void drawCollapsing(float progress, float[] matrix, int[] viewport) {
            float[] pose = matrix.clone();
            float[] position = spreadPosition;
            // The same eased value scales all three coordinates, so the path is a straight line.
            float x1 = position[0] * (1 - easeClamped(progress));
            float y = position[1] * (1 - easeClamped(progress));
            float z1 = position[2] * (1 - easeClamped(progress));

            Matrix.translateM(pose, 0, x1, y, z1);

            float ratio = easeClamped(progress);
            Matrix.scaleM(pose, 0,
                    this.currentScale + (2 - this.currentScale) * ratio,
                    this.currentScale + (2 - this.currentScale) * ratio,
                    1.0f);

            if (this.listening instanceof ListeningModel) {
                float alpha;
                // ListeningModel echoes brighten to full alpha during the first 20% of the
                // collapse, then fade to 0 by progress 1, since (1 - 0.2) × 1.25 = 1.
                // HonorListeningModel echoes fade as currentAlpha × (1 - p)^2.
                if (progress < 0.2f) {
                    alpha = this.currentAlpha + (1 - this.currentAlpha) * easeClamped(5 * progress);
                } else {
                    alpha = 1 - easeClamped((progress - 0.2f) * 1.25f);
                }
                ((ListeningModel) this.listening).draw(matrix, viewport, 0.0f, pose, alpha);
            } else if (this.listening instanceof HonorListeningModel){
                ((HonorListeningModel) this.listening).draw(matrix, viewport, 0.0f, pose, (float) (this.currentAlpha * Math.pow((1 - progress), 2)));
            } else {
                Logger.warn(TAG, "wrong listening mode");
            }
        }

        /** 按思考相位计算振幅系数 */
        public final double computeAmplitude(float phase) {
            // Returns ((maxRatio - 1) × |sin(phase° + phaseOffset)| + 1)/ratio. Multiplied by
            // ratio, the radius always lies between 1 and maxRatio, and it repeats every 180
            // degrees of phase.
            return (Math.abs(maxRatio - 1) * Math.abs(
                    (float) Math.sin(Math.toRadians(phase) + phaseOffset)) + 1)
                    / ratio;
        }
    }

}
