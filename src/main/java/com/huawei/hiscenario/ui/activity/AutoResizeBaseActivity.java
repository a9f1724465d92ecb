package com.huawei.hiscenario.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class that places a subclass layout inside a shared root layout holding the container,
 * background and mask. Subclasses choose when to attach it.
 */
public abstract class AutoResizeBaseActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(AutoResizeBaseActivity.class);

    public RelativeLayout container;

    public ImageView background;

    public ImageView mask;

    public ViewGroup contentParent;

    public AutoScreenColumn screenColumn;

    /**
     * The following fields are used when setContentView(int layoutResID) is called.
     */
    public View rootView;

    public View contentView;

    /**
     * Same as screenColumn and contentView, under the names that subclasses written against
     * base.activity.AutoResizeBaseActivity read.
     */
    protected AutoScreenColumn mAutoScreenColumn;

    protected View mContentView;

    /**
     * Adds the inflated content view to the container and shows the root view.
     *
     * @param params layout params of the content view
     */
    public void addContentToContainer(RelativeLayout.LayoutParams params) {
        // setContentView(View) is the framework overload, so it does not re-enter the int override
        // below.
        container.addView(contentView, params);
        setContentView(rootView);
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Assigned after super.onCreateImpl, so it replaces any instance a subclass created
        // earlier.
        screenColumn = new AutoScreenColumn(this);
        mAutoScreenColumn = screenColumn;
        DensityUtils.initDisplayMode(getWindow());
        ScreenUtils.setStatusBarHideOrShow(this);

    }

    /**
     * Inflates the root layout and the given content layout; subclasses add the content to the container.
     *
     * @param layoutResID layoutResID an XML layout resource
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // When the first child is not a ViewGroup, contentParent keeps its previous value, which
        // is null on the first call.
        if (viewGroup.getChildAt(0) instanceof ViewGroup) {
            contentParent = (ViewGroup) viewGroup.getChildAt(0);
        }
        // When a root is given, inflate attaches to it and returns that root. The lookups below
        // then search all of contentParent.
        rootView = LayoutInflater.from(this).inflate(getLayoutResId(), contentParent);
        container = rootView.findViewById(R.id.container);
        background = rootView.findViewById(R.id.background);
        mask = rootView.findViewById(R.id.mask);
        // Without a container, the content layout is never inflated and contentView keeps its
        // previous value.
        if (container == null) {
            logger.error("Cannot find view with id=container. Please ensure you have a RelativeLayout named @+id/id= R.id.container.");
            return;
        }

        contentView = LayoutInflater.from(this).inflate(layoutResID, contentParent);
        mContentView = contentView;
    }

    /**
     * Layout holding the container, background and mask views.
     *
     * @return layout resource id
     */
    public abstract int getLayoutResId();
}
