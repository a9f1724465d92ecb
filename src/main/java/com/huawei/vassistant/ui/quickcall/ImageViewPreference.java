/*
 * Shows a non-selectable preference row with a looping six-frame image animation and a tip text.
 * Each time the row is bound, onBindView stores the row view and its image and text children, then
 * initRes rebuilds the animation and sets the text. Each frame bitmap comes from
 * setAnimFrameBitmap, which decodes a slot's image once and keeps it in mImgBm1..mImgBm6. The
 * cache lasts until cancelMotionAnimation stops the animation, detaches it from the view and
 * releases every slot. Both activities here call cancelMotionAnimation from onDestroy.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;

public class ImageViewPreference extends Preference {
    private static final int FRAME_ANIM_DURATION_1000 = 1000;
    private static final int FRAME_ANIM_DURATION_300 = 300;
    private static final int FRAME_ANIM_DURATION_500 = 500;
    private static final int FRAME_NUM_1 = 1;
    private static final int FRAME_NUM_2 = 2;
    private static final int FRAME_NUM_3 = 3;
    private static final int FRAME_NUM_4 = 4;
    private static final int FRAME_NUM_5 = 5;
    private static final int FRAME_NUM_6 = 6;
    private static final String TAG = "ImageViewPreference";
    /**
     * Image and text children of the most recently bound row view; null until the first bind.
     */
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Animation currently set as the image view's background, or null before the first bind and
     * after cancelMotionAnimation.
     */
    private AnimationDrawable frameAnim = null;
    /**
     * Decoded frame bitmaps, one per slot number 1 to 6, kept across rebinds so a rebind does not
     * decode again.
     */
    private Bitmap mImgBm1 = null;
    private Bitmap mImgBm2 = null;
    private Bitmap mImgBm3 = null;
    private Bitmap mImgBm4 = null;
    private Bitmap mImgBm5 = null;
    private Bitmap mImgBm6 = null;
    private Context mContext = null;
    /**
     * Row view from the last bind; addAnimFrame takes its Resources to wrap each bitmap, so it
     * must be set before any frame is added.
     */
    private View mView = null;

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.xml.imageview_preference);
        // The row only displays content, so it cannot be selected or clicked.
        setSelectable(false);
        mContext = context;
    }

    public ImageViewPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Stored before initRes runs, because building the frames reads resources from this view.
        mView = view;
        mImageView = (ImageView) view.findViewById(R.id.tutorial_anim);
        mTextView = (TextView) view.findViewById(R.id.tutorial_sum);
        initRes();
    }

    /**
     * If this is called before any bind, both children are still null, so nothing is built and no
     * text is set.
     */
    public void initRes() {
        initAnimation(mImageView);
        initTextView(mTextView);
    }

    private void initAnimation(ImageView contentView) {
        mImageView = contentView;
        if (mImageView != null) {
            // Built afresh on each bind; the decoded bitmaps stay cached until cancelMotionAnimation.
            if (this.frameAnim != null) {
                this.frameAnim.stop();
            }
            this.frameAnim = new AnimationDrawable();
            // Frame times in milliseconds: 2000, 2000, 500, 300, 1000 and 1500, so one full loop
            // lasts 7300 ms.
            int aniDur1 = FRAME_ANIM_DURATION_1000*2;
            int aniDur2 = FRAME_ANIM_DURATION_1000*2;
            int aniDur3 = ImageViewPreference.FRAME_ANIM_DURATION_500;
            int aniDur4 = ImageViewPreference.FRAME_ANIM_DURATION_300;
            int aniDur5 = ImageViewPreference.FRAME_ANIM_DURATION_1000;
            int aniDur6 = 1500;
            int aniBm1 = R.drawable.qc_motion_tutorial_flip1;
            int aniBm2 = R.drawable.qc_motion_tutorial_flip2;
            int aniBm3 = R.drawable.qc_motion_tutorial_flip3;
            // Slots 4 and 5 show the same images as slots 1 and 3, but each slot decodes and
            // caches its own bitmap.
            int aniBm4 = R.drawable.qc_motion_tutorial_flip1;
            int aniBm5 = R.drawable.qc_motion_tutorial_flip3;
            int aniBm6 = R.drawable.qc_motion_tutorial_flip4;
            addAnimFrame(this.frameAnim, aniBm1, ImageViewPreference.FRAME_NUM_1, aniDur1);
            addAnimFrame(this.frameAnim, aniBm2, ImageViewPreference.FRAME_NUM_2, aniDur2);
            addAnimFrame(this.frameAnim, aniBm3, ImageViewPreference.FRAME_NUM_3, aniDur3);
            addAnimFrame(this.frameAnim, aniBm4, ImageViewPreference.FRAME_NUM_4, aniDur4);
            addAnimFrame(this.frameAnim, aniBm5, ImageViewPreference.FRAME_NUM_5, aniDur5);
            addAnimFrame(this.frameAnim, aniBm6, ImageViewPreference.FRAME_NUM_6, aniDur6);
            // Not one-shot, so the sequence repeats until stop() is called.
            this.frameAnim.setOneShot(false);
            this.mImageView.setBackground(this.frameAnim);
            this.frameAnim.start();
            return;
        }
        Log.d("", "null null null null");
    }

    private void initTextView(TextView contentView) {
        mTextView = contentView;
        if (mTextView != null) {
            // The tip string depends on the region check: one text inside the China area and a
            // global text elsewhere.
            if (ContactsUtils.isChinaArea()) {
                mTextView.setText(R.string.quick_calling_tips_new);
            } else {
                mTextView.setText(R.string.quick_calling_tips_global);
            }
        }
    }

    /**
     * Adds a frame only when a bitmap is found for the slot. The result is true for any nonzero
     * resource id, even when the bitmap was null and no frame was added.
     */
    private boolean addAnimFrame(AnimationDrawable fAnim, int aniBmResId, int num, int dur) {
        boolean added = false;
        if (aniBmResId != 0) {
            Bitmap bm = setAnimFrameBitmap(aniBmResId, num);
            if (bm != null) {
                this.frameAnim.addFrame(new BitmapDrawable(this.mView.getResources(), bm), dur);
            } else {
                VALog.d(TAG, "addAnimFrame() bm is null ...... ");
            }
            added = true;
        }
        return added;
    }

    /**
     * Looks up the cache slot for num and decodes the resource only if that slot is empty. Once a
     * slot is filled, the id passed in is ignored and the cached bitmap is returned. A num outside
     * 1 to 6 gives null.
     */
    private Bitmap setAnimFrameBitmap(int aniBmResId, int num) {
        Bitmap bm = null;
        switch (num) {
            case 1:
                if (this.mImgBm1 == null) {
                    this.mImgBm1 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm1;
                break;
            case 2:
                if (this.mImgBm2 == null) {
                    this.mImgBm2 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm2;
                break;
            case 3:
                if (this.mImgBm3 == null) {
                    this.mImgBm3 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm3;
                break;
            case 4:
                if (this.mImgBm4 == null) {
                    this.mImgBm4 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm4;
                break;
            case 5:
                if (this.mImgBm5 == null) {
                    this.mImgBm5 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm5;
                break;
            case 6:
                if (this.mImgBm6 == null) {
                    this.mImgBm6 = VAUtils.decodeImageRes(this.mContext, aniBmResId, FRAME_NUM_1);
                }
                bm = this.mImgBm6;
                break;
        }
        return bm;
    }

    /**
     * Stops the animation, then clears the view background so the view no longer refers to the
     * drawable whose bitmaps are released next. If no animation exists, the cache is still
     * cleared.
     */
    public void cancelMotionAnimation() {
        if (this.frameAnim != null) {
            this.frameAnim.stop();
            if (this.mImageView != null) {
                this.mImageView.setBackground(null);
            }
            this.frameAnim = null;
        }
        clearBitmapCache();
    }

    /**
     * Each slot is handed to VAUtils.recycleBitmap and then nulled, so the next bind decodes all
     * six frames again.
     */
    private void clearBitmapCache() {
        VAUtils.recycleBitmap(this.mImgBm1);
        this.mImgBm1 = null;
        VAUtils.recycleBitmap(this.mImgBm2);
        this.mImgBm2 = null;
        VAUtils.recycleBitmap(this.mImgBm3);
        this.mImgBm3 = null;
        VAUtils.recycleBitmap(this.mImgBm4);
        this.mImgBm4 = null;
        VAUtils.recycleBitmap(this.mImgBm5);
        this.mImgBm5 = null;
        VAUtils.recycleBitmap(this.mImgBm6);
        this.mImgBm6 = null;
    }
}
