/*
 * Binds a DynamicViewEntry to a card row and keeps the card's height stable across binds.
 * updateCardData first sets the RN container's minimum height, taken from the entry or from
 * heights saved per card id. Only for entries from the RecyclerView that are not yet loaded, it
 * then builds an RnBundle and creates the container, and the holder is marked loaded once the load
 * callback fires. A ViewHeightObserver on the container reacts to each height change by
 * re-measuring after 150 ms, 300 ms and 3000 ms, writing item and container heights to the entry
 * and to MMKVUtil, and it stops observing at the last step. onDestroy detaches the observer and
 * the dispatch listener and unloads the container.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.RNSDKManager;
import com.huawei.rnsdk.module.impl.RNSDK;
import com.huawei.rnsdk.module.model.RnBundle;
import com.huawei.rnsdk.util.MMKVUtil;
import com.huawei.rnsdk.view.LoadFinishCallBack;
import com.huawei.rnsdk.view.RNContainerView;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

public class DynamicCardViewHolder extends BaseViewHolder {
    private static final String TAG = "DynamicCardViewHolder";

    /**
     * Record names for the saved heights; each value is stored together with the entry's card id,
     * so every card keeps its own item and container height.
     */
    private static final String KEY_VIEW_HEIGHT = "viewHeight";
    private static final String KEY_CONTAINER_HEIGHT = "containerHeight";

    /**
     * Each delay schedules an updateHeight pass, so after one height change the heights are read,
     * saved and reported twice.
     */
    private static final int DELAY_TIME_ONE = 150; // 延迟时间
    private static final int DELAY_TIME_TWO = 300; // 延迟时间

    /**
     * After this delay the heights are saved a final time and the observer is removed, so later
     * height changes are no longer tracked.
     */
    private static final int DELAY_TIME_MAX = 3000; // 延迟最大时间

    private RNSDK rnsdk;
    private RNContainerView rnContainer;
    private DynamicViewEntry entry;
    private boolean isPendingRender = false;
    /**
     * Set true in the container's load callback and false in onDestroy; while true, updateCardData
     * does not create the container again, and updateHeight may scroll and pin the height.
     */
    private boolean isLoaded = false;
    private DynamicInterceptLayout interceptLayout;
    private ViewHeightObserver heightObserver;

    private View cardView;

    /**
     * constructor
     *
     * @param itemView item view
     * @param parentWindowType parent window type
     * @param parentViewGroup parent view group
     */
    public DynamicCardViewHolder(@NonNull View itemView, int parentWindowType,
        ViewGroup parentViewGroup) {
        super(itemView, parentWindowType, parentViewGroup);
        VaLog.d(TAG, " DynamicCardViewHolder createViewHolder {}", this);
        cardView = itemView;
        interceptLayout = cardView.findViewById(R.id.ll_intercept_layout);
        // 触发长按的回调
        interceptLayout.setOnLongClickCallback(this::onLongClick);
        rnContainer = cardView.findViewById(R.id.rn_container);
        // Every observed height change schedules its own three posts on the main handler, so
        // several changes in quick succession queue several sets; the first 3000 ms post that runs
        // removes the observer.
        heightObserver = new ViewHeightObserver(rnContainer, new ViewHeightObserver.OnHeightChangeListener() {
            @Override
            public void onHeightChanged(int newHeight, int oldHeight) {
                VaLog.d(TAG, " onHeightChanged newHeight:" + newHeight + ", oldHeight:" + oldHeight
                        + ", parentWindowType:" + DynamicCardViewHolder.this.parentWindowType);
                AppExecutors.getMainHandler().postDelayed(() -> updateHeight(DynamicCardViewHolder.this),
                        DELAY_TIME_ONE);
                AppExecutors.getMainHandler().postDelayed(() -> updateHeight(DynamicCardViewHolder.this),
                        DELAY_TIME_TWO);
                AppExecutors.getMainHandler().postDelayed(() -> {
                    // entry stays null until updateCardData has bound a DynamicViewEntry, so the
                    // final save is skipped for a holder that never got one.
                    if (entry != null && itemView != null) {
                        entry.setViewHeight(itemView.getMeasuredHeight());
                        entry.setContainerHeight(rnContainer.getMeasuredHeight());
                        MMKVUtil.putLong(KEY_VIEW_HEIGHT, entry.getCardId(), entry.getViewHeight());
                        MMKVUtil.putLong(KEY_CONTAINER_HEIGHT, entry.getCardId(), entry.getContainerHeight());
                        VaLog.d(TAG,
                            "updateViewHeight height again : {} mRNContainer.getMeasuredHeight: {}, mRNContainer.Height: {}",
                            itemView.getMeasuredHeight(), rnContainer.getMeasuredHeight(), rnContainer.getHeight());
                    }
                    heightObserver.stopObserving();
                }, DELAY_TIME_MAX);
            }
        });
    }

    /**
     * Saves the current item and container heights on the entry and under the card id in MMKVUtil,
     * then posts a scroll and a footer refresh as needed and updates the container's layout
     * height.
     */
    private void updateHeight(DynamicCardViewHolder holder) {
        int measuredHeight = holder.itemView.getMeasuredHeight();
        VaLog.d(TAG,
            " onRenderSuccess height after delay : {} , cardId : {}, mRNContainer.getMeasuredHeight: {}, mRNContainer.Height: {}",
            measuredHeight, entry.getCardId(), rnContainer.getMeasuredHeight(), rnContainer.getHeight());
        entry.setViewHeight(measuredHeight);
        entry.setContainerHeight(rnContainer.getMeasuredHeight());
        MMKVUtil.putLong(KEY_VIEW_HEIGHT, entry.getCardId(), entry.getViewHeight());
        MMKVUtil.putLong(KEY_CONTAINER_HEIGHT, entry.getCardId(), entry.getContainerHeight());

        // The scroll-to-bottom is posted at most once per entry, because renderSuccess is set
        // right after the post; history or disabled entries never post it, and nothing is posted
        // before the container has loaded.
        if (isLoaded && !entry.isRenderSuccess() && entry.isEnabled() && !entry.isHistory()) {
            VaLog.d(TAG, " onRenderSuccess SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM delay : {} , cardId : {}", measuredHeight,
                entry.getCardId());
            // 滚动到底部
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, cardEntry));
            entry.setRenderSuccess(true);
        }
        VaLog.d(TAG, " onRenderSuccess REFRESH_FOOTER delay : {} , cardId : {}", measuredHeight,
            entry.getCardId());
        // Posted on every pass, whether or not the scroll above was sent.
        VaBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.REFRESH_FOOTER, false));
        applyContainerHeight();
        wrapContentHeight();
    }

    /**
     * Lets the container size to its content; it is called last in every updateHeight pass.
     */
    private void wrapContentHeight() {
        ViewGroup.LayoutParams layoutParams = rnContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rnContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, " holder: DynamicCardViewHolder onDestroy {} ", this);
        super.onDestroy();
        // Stopped before unloading, so no further layout passes of this container report height
        // changes to the holder.
        heightObserver.stopObserving();
        rnContainer.setCustomDispatchListener(null);
        // 做rnContainer的卸载
        rnContainer.onDestroy();
        // Reset so that a later bind creates and loads the container again.
        isLoaded = false;
    }

    @Override
    public void updateCardData(ViewEntry cardEntry) {
        // A non-dynamic entry is ignored, and any entry bound before stays in place.
        if (!(cardEntry instanceof DynamicViewEntry)) {
            VaLog.d(TAG,
                " updateCardData cardEntry is not DynamicViewEntry, templateId:" + cardEntry.getTemplateId());
            return;
        }
        DynamicViewEntry dynamicViewEntry = (DynamicViewEntry) cardEntry;
        // entry is stored before the null-container check, so the height callbacks always work on
        // the most recently bound entry.
        this.entry = dynamicViewEntry;
        if (rnContainer == null) {
            VaLog.warn(TAG, " DynamicCardViewHolder mRNContainer is null ");
            return;
        }
        // 之前测量过，则直接复用
        if (dynamicViewEntry.getContainerHeight() != 0) {
            rnContainer.setMinimumHeight(entry.getContainerHeight());
        } else {
            entry.setViewHeight((int) MMKVUtil.getLong(KEY_VIEW_HEIGHT, entry.getCardId(), 0L));
            int oldHeight = (int) MMKVUtil.getLong(KEY_CONTAINER_HEIGHT, entry.getCardId(), 0L);
            entry.setContainerHeight(oldHeight);
            rnContainer.setMinimumHeight(oldHeight);
        }
        VaLog.d(TAG, " updateCardData begin, cardId : {}, isFromRecycler: {}, dynamicViewEntry.getContainerHeight {}",
            entry.getCardId(), entry.isFromRecycler(), entry.getContainerHeight());
        // A loaded holder only refreshes its heights here, and the container keeps its current
        // content.
        if (isLoaded) {
            VaLog.d(TAG, " DynamicCardViewHolder updateCardData finish cardEntry.cardId:"
                + entry.getBundleId());
            return;
        }
        // Entries that did not come from the RecyclerView return before any bundle is built, so no
        // container is created for them.
        if (!entry.isFromRecycler()) {
            VaLog.warn(TAG, " updateCardData cardEntry is not from RecyclerView, templateId:"
                    + cardEntry.getTemplateId());
            return;
        }

        int itemViewHeight = itemView.getMeasuredHeight();
        VaLog.d(TAG, " updateCardData delay : {} , cardId : {}, isFromRecycler: {}", itemViewHeight, entry.getCardId(),
            entry.isFromRecycler());
        // Keeps the larger of the current measure and the saved value; for example, a measure of 0
        // before layout and a saved 380 give 380.
        entry.setViewHeight(Math.max(itemViewHeight, entry.getViewHeight()));

        RnBundle bundle = RnBundle.builder()
                .setBundleId(dynamicViewEntry.getBundleId())
                .setLaunchOptions(dynamicViewEntry.getBundle())
                .setLocalDefault(true)
                .build();
        bundle.setBundleAssetName(entry.getBundleAssetName());

        // The RNSDK instance is looked up by the entry's instance name.
        rnsdk = RNSDKManager.getInstance().getRNSDK(entry.getInstanceName());
        // The callback resumes the container and sets isLoaded; until it runs, updateHeight
        // neither scrolls nor pins the height.
        rnContainer.onCreate(rnsdk, bundle, new LoadFinishCallBack() {
            @Override
            public void onCallBackSuccess() {
                VaLog.d(TAG, "  updateCardData onCallBackSuccess");
                rnContainer.onResume();
                isLoaded = true;
                rnContainer.setCustomDispatchListener(new RNContainerView.OnDispatchListener() {
                    @Override
                    public boolean onDispatch(MotionEvent ev) {
                        // When the container has a scrollable child, parents are asked not to
                        // intercept the gesture; returning false leaves normal dispatch running.
                        if (ChildScrollDetector.hasScrollableChild(rnContainer)) {
                            rnContainer.requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Example: containerHeight 500 with renderSuccess and isLoaded both true sets the height to
     * 500; if the height is 0 or either flag is false, WRAP_CONTENT is used.
     */
    private void applyContainerHeight() {
        int oldHeight = entry.getContainerHeight();
        VaLog.d(TAG, " onRenderSuccess initViewHeight oldHeight : {} , cardId : {}, isRenderSuccess:", oldHeight,
            entry.getCardId(), entry.isRenderSuccess());
        ViewGroup.LayoutParams layoutParams = rnContainer.getLayoutParams();
        if (oldHeight > 0 && entry.isRenderSuccess() && isLoaded) {
            VaLog.d(TAG, " onRenderSuccess initViewHeight oldHeight : {} , cardId : {}", oldHeight, entry.getCardId());
            layoutParams.height = oldHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rnContainer.setLayoutParams(layoutParams);
    }
}
