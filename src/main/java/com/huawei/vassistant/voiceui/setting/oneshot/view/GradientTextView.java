/*
 * A TextView whose text is swept by a gradient image each time startTransition runs. The first
 * onSizeChanged with a non-zero width builds a bitmap three view-widths wide. It is filled with
 * the theme's primary text colour, the gradient is drawn into its middle third, and the result is
 * wrapped in a BitmapShader. During the 650 ms animation, updateShaderTranslation slides the
 * shader right and up so the gradient crosses the text. When the animation ends, the shader is
 * removed from the paint, and the listener is told only if the run was not cancelled.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

public class GradientTextView extends TextView {
    private static final String TAG = "GradientTextView";

    private static final int ANIMATOR_DURATION = 650;

    /**
     * The shader's x offset at animation fraction 0, set to -2 * viewWidth by initShader.
     */
    public int initialTranslateX;

    public int textColor;

    public Paint paint;

    public BitmapShader shader;

    public Matrix matrix;

    /**
     * Stays 0 until the first onSizeChanged records it; once non-zero, later size changes do not
     * rebuild the shader.
     */
    public int viewWidth;

    public int viewHeight;

    public ValueAnimator animator;

    public GradientTransitionListener transitionListener;

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
        addAnimationListeners();
    }

    public final void initShader() {
        try {
            // load drawable resource, create shaders
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false decodes the resource at its stored pixel size, without density
            // scaling.
            options.inScaled = false;
            Bitmap gradientBitmap =
                    BitmapFactory.decodeResource(getResources(), R.drawable.oneshot_training_word_transition, options);
            // Trims 230 px from every edge, so the crop is 460 px smaller in each dimension; for
            // example, a 1000x1000 image yields a 540x540 crop. An image of 460 px or less makes
            // the size non-positive, and createBitmap then throws the IllegalArgumentException
            // caught below.
            Bitmap croppedBitmap =
                    Bitmap.createBitmap(gradientBitmap, 230, 230,
                            gradientBitmap.getWidth() - 460, gradientBitmap.getHeight() - 460);
            VaLog.debug(TAG, "onSizeChanged: {} {} {}", gradientBitmap.getHeight(), gradientBitmap.getWidth(), viewWidth);
            gradientBitmap = Bitmap.createScaledBitmap(croppedBitmap, viewWidth, viewWidth, true);
            Bitmap bitmap = createGradientBitmap(viewWidth, viewWidth);
            Canvas canvas = new Canvas(bitmap);
            // Drawing at x = viewWidth puts the gradient in the middle third. The outer thirds
            // keep the solid text colour, so text outside the sweep looks normal.
            canvas.drawBitmap(gradientBitmap, viewWidth, 0, null);
            canvas.setBitmap(null);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = getPaint();

            // With width 600 and height 100, the shader starts at x -1200 and y -(600 - 200) / 2 =
            // -200. Bitmap columns 2w to 3w (solid colour) then cover the view, and the gradient
            // sits off-screen to the left.
            initialTranslateX = -2 * viewWidth;
            matrix = new Matrix();
            matrix.setTranslate(initialTranslateX, -(viewWidth - 2 * viewHeight) / 2);
            shader.setLocalMatrix(matrix);
            postInvalidate();
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "handleOnSizeChanged exception");
        }
    }

    public final void initResources() {
        Context context = AppConfig.getAppContext();
        Context emuiContext = VoiceRouter.createService(EmuiService.class).getThemeEmui(context);
        TypedValue typedValue = new TypedValue();
        // The animator and matrix are created here, before addAnimationListeners registers on the
        // animator, so updateShaderTranslation never sees a null matrix.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATOR_DURATION);

        matrix = new Matrix();
        // The colour is resolved through the themed context's textColorPrimary resource id and
        // read with that theme.
        emuiContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColor = context.getResources().getColor(typedValue.resourceId, emuiContext.getTheme());
    }

    public final Bitmap createGradientBitmap(int viewWidth, int viewHeight) {
        // The bitmap is three widths wide so that both the start offset (-2w) and the end offset
        // (0) leave a solid-colour third over the view; the erased colour also fills everything
        // outside the gradient.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth * 3, viewHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(textColor);
        return bitmap;
    }

    /**
     * As the fraction goes from 0 to 1, x moves from -2w to 0 and y rises by the view height. With
     * w 600, h 100 and fraction 0.5: x = -1200 + 600 = -600, and y = -200 - 50 = -250.
     */
    public final void updateShaderTranslation(ValueAnimator animation) {
        if (shader == null) {
            return;
        }
        float fraction = (float) animation.getAnimatedValue();
        matrix.setTranslate(initialTranslateX + (int) (2 * viewWidth * fraction),
                -(viewWidth - 2 * viewHeight) / 2 - viewHeight * fraction);
        shader.setLocalMatrix(matrix);
        postInvalidate();
    }

    public final void addAnimationListeners() {
        animator.addUpdateListener(animation -> updateShaderTranslation(animation));
        // onAnimationEnd also runs after a cancel, so isCanceled tells a cancelled run apart from
        // one that finished.
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean isCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                VaLog.debug(TAG, "onAnimationStart");
                isCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VaLog.debug(TAG, "onAnimationEnd");
                if (!isCanceled && transitionListener != null) {
                    transitionListener.onTransitionEnd();
                }
                // The shader is cleared after every end, cancelled or not, so the text goes back
                // to plain drawing.
                if (paint != null) {
                    paint.setShader(null);
                }
            }
        });
    }

    public void startTransition() {
        VaLog.debug(TAG, "startTransition");
        // Cancelling first triggers onAnimationEnd, which clears the shader; that is why the
        // shader is set again after the cancel and not before it.
        animator.cancel();
        // enable gradient effect
        if (shader != null && paint != null) {
            paint.setShader(shader);
        }
        animator.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero measured size is used. Later resizes keep the original geometry,
        // and a zero width leaves the shader unbuilt until a later call.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                initShader();
            }
        }
    }

    public void setTransitionListener(GradientTransitionListener listener) {
        this.transitionListener = listener;
    }

    /**
     * Called only when a transition finishes without being cancelled.
     */
    public interface GradientTransitionListener {
        void onTransitionEnd();
    }
}
