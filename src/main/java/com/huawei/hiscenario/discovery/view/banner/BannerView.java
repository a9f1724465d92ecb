package com.huawei.hiscenario.discovery.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

import java.util.List;

/**
 * Self-scrolling BannerView interface
 *
 * @param <C> IDiscoveryCard subclass
 */
public class BannerView<C extends IDiscoveryCard> extends RelativeLayout {
    /**
     * Initial roll quantity
     */
    protected static final int INITIAL_TURNS = 50;

    /**
     * Roll the boundary value
     */
    protected static final int ROLL_NUM_THRESHOLD = 50000;

    /**
     * Autoplay delay
     */
    protected static final long AUTO_PLAY_DURATION = 5000L;

    /**
     * Automatically roll the message id
     */
    protected static final int WHAT_AUTO_PLAY = 1;

    /**
     * Item click callback
     */
    protected OnItemClickListener mOnItemClickListener;

    /**
     * All constructors chain down to the five-argument form.
     */
    public BannerView(Context context, List<C> list) {
        this(context, null, list);
    }

    public BannerView(Context context, AttributeSet attrs, List<C> list) {
        this(context, attrs, 0, list);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, List<C> list) {
        this(context, attrs, defStyleAttr, 0, list);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, List<C> list) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // init runs inside this constructor, after inflation but before subclass field
        // initializers, so overrides can find inflated views but must not rely on their own
        // initialized fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        init(list, context);
    }

    /**
     * Subclasses must override getLayoutId, init, startScroll and stopScroll; these base versions
     * always throw.
     */
    public int getLayoutId() {
        throw new UnsupportedOperationException();
    }

    public void init(List<C> list, Context context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Set the List <C> click callback
     *
     * @param onItemClickListener Item click callback
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Roll Start
     */
    public void startScroll() {
        throw new UnsupportedOperationException();
    }

    /**
     * Stop rolling
     */
    public void stopScroll() {
        throw new UnsupportedOperationException();
    }

    public interface OnItemClickListener {
        /**
         * onClick Event
         * @param adapter Adapter
         * @param view View
         * @param position position
         */
        void onClick(BaseQuickAdapter adapter, View view, int position);
    }
}
