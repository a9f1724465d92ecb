/*
 * Base activity that wraps each screen's content inside a shared outer layout. setContentView
 * inflates the subclass layout from getLayoutResId(), finds its container, background and mask
 * views, and inflates the requested content layout without attaching it. setContentViewReal must
 * be called afterwards: it adds the content to the container and installs the outer layout as the
 * real content view. The class also supplies many click and event handlers that either finish the
 * activity or go back.
 */
package com.huawei.hiscenario.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.util.ScreenUtils;

public abstract class AutoResizeBaseActivity extends BaseActivity {
    /**
     * Created in onCreateImpl; subclasses read margins and animations from it.
     */
    protected AutoScreenColumn mAutoScreenColumn;
    /**
     * The first child of android.R.id.content, when that child is a ViewGroup. Otherwise it stays
     * null and layouts are inflated without a parent.
     */
    protected ViewGroup mRootViewGroup;
    protected View mInflater; // root inflated from getLayoutResId()
    protected RelativeLayout mContainerLayout;
    protected ImageView mBackgroundImageView;
    protected ImageView mMaskView;
    /**
     * The subclass's own layout, held detached until setContentViewReal places it inside
     * mContainerLayout.
     */
    protected View mContentView;

    /**
     * Handlers named for dismissal or closing call finish() directly. Back-style handlers call
     * onBackPressed(), so any back handling a subclass adds applies to them.
     */
    public void onFinishEvent(Object obj) {
        finish();
    }

    public void onCancelEvent(Object obj) {
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onDismissEvent(Object event) {
        finish();
    }

    public void onCloseEvent(Object event) {
        finish();
    }

    public void onSwipeBackClick(View v) {
        finish();
    }

    public void onImageBackClick(View v) {
        onBackPressed();
    }

    public void onReturnClick(View v) {
        onBackPressed();
    }

    public void onFooterBackClick(View v) {
        onBackPressed();
    }

    public void onEdgeBackClick(View v) {
        onBackPressed();
    }

    public void onEndCloseClick(View v) {
        finish();
    }

    public void onNavBackClick(View v) {
        onBackPressed();
    }

    public void onLegacyBackClick(View v) {
        onBackPressed();
    }

    public void onLegacyReturnClick(View v) {
        onBackPressed();
    }

    public void onUpClick(View v) {
        onBackPressed();
    }

    public abstract int getLayoutResId();

    public void onLeftIconClick(View v) {
        onBackPressed();
    }

    public void onCloseButtonClick(View v) {
        finish();
    }

    public void onCancelClick(View v) {
        finish();
    }

    public void onDoneClick(View v) {
        finish();
    }

    public void onTitleBackClick(View v) {
        onBackPressed();
    }

    public void onToolbarBackClick(View v) {
        onBackPressed();
    }

    private void onCreateFinishEvent(Object obj) {
        finish();
    }

    public void onFinishAction() {
        finish();
    }

    public void onExitClick(View v) {
        finish();
    }

    public void onHomeClick(View v) {
        onBackPressed();
    }

    public void onPreviousClick(View v) {
        onBackPressed();
    }

    public void onArrowClick(View v) {
        onBackPressed();
    }

    public void onMaskClick(View v) {
        onBackPressed();
    }

    public void onOutsideClick(View v) {
        onBackPressed();
    }

    public void onSecondaryBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onCreateImpl(@Nullable final Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.mAutoScreenColumn = new AutoScreenColumn(this);
        // Display mode is initialized on the window before any content is set, so later layout
        // measurements use it.
        DensityUtils.initDisplayMode(getWindow());
        ScreenUtils.setStatusBarHideOrShow(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        ViewGroup contentGroup = (ViewGroup) this.findViewById(android.R.id.content);
        if (contentGroup.getChildAt(0) instanceof ViewGroup) {
            mRootViewGroup = (ViewGroup) contentGroup.getChildAt(0);
        }
        // With a non-null root, LayoutInflater.inflate(resource, root) attaches the layout and
        // returns the root itself. mInflater is then mRootViewGroup rather than the new layout's
        // top view.
        mInflater = LayoutInflater.from(this)
                .inflate(getLayoutResId(), mRootViewGroup);
        mContainerLayout = mInflater.findViewById(R.id.container);
        mBackgroundImageView = mInflater.findViewById(R.id.background);
        mMaskView = mInflater.findViewById(R.id.mask);
        // Without a container there is nowhere to put the content. mContentView is left as it was,
        // and setContentViewReal would then fail on the null container.
        if (null == mContainerLayout) {
            FastLogger.error(
                    "Cannot find view with id=container. "
                            + "Please ensure you have a RelativeLayout named @+id/id="
                            + " R.id.container.");
            return;
        }
        // attachToRoot is false, so the root only supplies layout params. The view stays detached
        // until setContentViewReal adds it to the container.
        mContentView = LayoutInflater.from(this)
                .inflate(layoutResID, mRootViewGroup, false);
    }

    /**
     * Must follow setContentView(int). It calls the View overload of setContentView, not the int
     * overload overridden here, so it does not re-enter the inflation steps.
     */
    public void setContentViewReal(RelativeLayout.LayoutParams containerLayoutParams) {
        mContainerLayout.addView(mContentView, containerLayoutParams);
        // show the wrapping root layout that now holds the content view
        setContentView(mInflater);
    }
}
