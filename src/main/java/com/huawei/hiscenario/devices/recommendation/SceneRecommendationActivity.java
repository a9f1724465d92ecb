/*
 * Shows a paged, staggered grid of recommended scene cards and lets the user open one card's
 * detail or add several at once. The activity keeps shared state: the card list, the current page,
 * the page size, whether more pages exist and a loading flag. Every user event is routed through
 * the current PageMode, either NormalMode or BatchAddMode, so changing `mode` and calling
 * setupToolbar changes what each click does. Network queries run through RecommendQueryCallback
 * subclasses, which store their results and post a message to MyHandler; the handler then calls
 * back onLoadSucceeded or onLoadFailed to update the views. onCreateImpl must create the handler,
 * views and modes before the first page query starts.
 */
package com.huawei.hiscenario.devices.recommendation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.BatchAddCallback;
import com.huawei.hiscenario.SceneRecommendItemDecoration;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.common.view.NoNetworkActivity;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.devices.recommendation.adapter.SceneRecommendationAdapter;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.mine.MineFragment;
import com.huawei.hiscenario.service.bean.BatchCardReq;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.bean.discovery.SceneRecommendationCards;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.service.network.NetWorkChangeReceiver;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Registered as a network-change listener in initBottomBar and unregistered in onDestroy, so a
 * reconnect while the page is open reloads the first page.
 */
public class SceneRecommendationActivity extends AutoResizeToolbarActivity implements NetWorkChangeReceiver.OnNetWorkChangeListener {

    /**
     * Set true by RecommendQueryCallback.query() and set false again in every
     * onLoadSucceeded/onLoadFailed. The refresh and load-more gestures check it and skip while a
     * request is pending; onCreateImpl, the error-view tap, a network reconnect and
     * onActivityResultImpl start a query without checking it.
     */
    public boolean loading;

    public SceneRecommendationAdapter adapter;
    public View loadMoreProgressBar;

    public View bottomBar;

    public ConstraintLayout exceptionView;

    public ImageView exceptionImage;

    public HwTextView exceptionWord;

    public HwButton setNetworkButton;

    public LinearLayout progressView;

    public HwTextView progressWord;

    public TextView goFindMoreView;

    public View bottomView;

    public OverScrollLayout overScrollLayout;

    public NormalMode normalMode;

    public BatchAddMode batchAddMode;

    /**
     * Created in onCreateImpl before the first query, because every query callback and the
     * batch-add request deliver their results through this handler.
     */
    public MyHandler handler;
    public RecyclerView recyclerView;
    /**
     * Stops onRightClick from sending a second batch request while one is in flight; the 406 and
     * 407 handler cases clear it.
     */
    public boolean batchAdding;
    /**
     * The current strategy object. The toolbar buttons, back press, item clicks, refresh and
     * load-more all read this field when the event happens, not when the listener was set.
     */
    public PageMode mode;

    /**
     * The list shown by the adapter. onCardsLoaded assigns the same list to this field and to
     * adapter.setNewInstance, and later code reads cards.size() after adapter.addData/remove, so
     * both are treated as one list.
     */
    public List<IDiscoveryCard> cards = Collections.emptyList();
    /**
     * The last page that loaded successfully; pages start at 1. InitialLoadCallback asks for page
     * 1 and LoadMoreCallback for currentPage + 1, so after the first page a load-more asks for
     * page 2.
     */
    public int currentPage;
    /**
     * Computed once in onCreateImpl from the screen size. It is sent with every query and also
     * used to detect the last page.
     */
    public int pageSize;
    /**
     * Mirrors the last response's hasMoreCards and drives overScrollLayout.setLoadMoreEnable. It
     * is false until a page loads, so load-more starts disabled.
     */
    public boolean hasMore;
    /**
     * The server's total card count, written on every OK response. BatchAddMode uses it as the
     * initial selected count.
     */
    public int totalCount;
    public static final int defaultFlag = 0;

    /**
     * Runs all UI work that follows network results and the detail lookup, bound to this activity
     * as LifecycleOwner through SafeHandlerEx.
     */
    public class MyHandler extends SafeHandlerEx {
        public MyHandler(@NonNull LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message message) {
            switch (message.what) {
                case 5: {
                    // Reads the card position from arg2 and the template id from the data bundle.
                    // If the position is out of range or the card there has another template id,
                    // the list has changed since the request, so it logs and opens nothing.
                    int position = message.arg2;
                    long templateId = message.getData().getLong("templateId");
                    IDiscoveryCard card = position >= SceneRecommendationActivity.this.cards.size() ? null : SceneRecommendationActivity.this.cards.get(position);
                    if (card == null || card.getTemplateId() != templateId) {
                        FastLogger.error("Card with templateId(={}) is absent", Long.valueOf(templateId));
                        return;
                    }
                    DiscoveryCardInfo item = (DiscoveryCardInfo) FindBugs.cast(SceneRecommendationActivity.this.adapter.getItem(position));
                    // Raises the usage count on the local item and redraws only that row, so the
                    // counter updates without reloading the page.
                    item.setUsages(item.getUsages() + 1L);
                    SceneRecommendationActivity.this.adapter.notifyItemChanged(position);
                    Intent intent = new Intent(AppContext.getContext(), SceneRecommendationDetailActivity.class);
                    intent.putExtra("sceneJsonString", (String) FindBugs.cast(message.obj));
                    intent.putExtra("sceneAuthorType", "authorItem");
                    intent.putExtra("SCENE_TEMPLATE_ID", card.getTemplateId());
                    intent.putExtra("SCENE_CARD_POSITION", position);
                    // Request code 1101. The result comes back through onActivityResultImpl, which
                    // checks the SCENE_CARD_POSITION and SCENE_TEMPLATE_ID extras set here again
                    // before removing a card.
                    IntentJumpUtil.jumpForResult(SceneRecommendationActivity.this, SceneRecommendationActivity.this.getPageId(), intent, 1101, false);
                    return;
                }
                case 6:
                    // The same message gives a different toast depending on whether the device has
                    // a network connection right now.
                    if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                        return;
                    } else {
                        ToastHelper.showToast(R.string.hiscenario_network_no);
                        return;
                    }
                case 12:
                    ToastHelper.showToast(R.string.hiscenario_sdk_new_version_app_force_content);
                    return;
                // For 403 and 405, obj is the RecommendQueryCallback that made the request. The
                // subclass (initial load or load more) therefore decides how the UI reacts.
                case 403:
                    ((RecommendQueryCallback) FindBugs.cast(message.obj)).onLoadSucceeded();
                    return;
                case 405:
                    ((RecommendQueryCallback) FindBugs.cast(message.obj)).onLoadFailed();
                    return;
                case 406: {
                    SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
                    // Batch add succeeded: clears the in-flight flag, records that recommended
                    // scenes were added, and restores the overlay's default look (progress hidden,
                    // word shown). It then notifies the MINE_OPERATE_SCENE listeners and
                    // deep-links into the host app's my-scenes tab.
                    sceneRecommendationActivity.batchAdding = false;
                    SpUtils.saveAddedRecommendScene(true);
                    sceneRecommendationActivity.progressView.setVisibility(View.GONE);
                    sceneRecommendationActivity.progressWord.setVisibility(View.VISIBLE);
                    LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                    MineFragment.setFormDeviceRecommendSceneDeepLink(true);
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    Uri parse = Uri.parse("hilink://smarthome.huawei.com?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendAddBatch");
                    intent2.setData(parse);
                    SafeIntent safeIntent = new SafeIntent(intent2);
                    safeIntent.setPackage("com.huawei.smarthome");
                    SafeIntentUtils.safeStartActivity(sceneRecommendationActivity, safeIntent);
                    // Finishes after starting the deep link, so back from the target screen does
                    // not return to this page.
                    sceneRecommendationActivity.finish();
                    return;
                }
                case 407: {
                    SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
                    // Batch add failed: arg1 carries an error code. The value 3001 picks the
                    // scene-limit message and any other value the generic failure. onRightClick
                    // prepares this message with arg1 set to 0.
                    int errorCode = message.arg1;
                    sceneRecommendationActivity.batchAdding = false;
                    sceneRecommendationActivity.progressView.setVisibility(View.GONE);
                    sceneRecommendationActivity.progressWord.setVisibility(View.VISIBLE);
                    String string = sceneRecommendationActivity.getString(R.string.hiscenario_add_scene_fail);
                    if (errorCode == 3001) {
                        string = sceneRecommendationActivity.getString(R.string.hiscenario_create_scene_limit);
                    }
                    ToastHelper.showToast(string);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Base class for the two page modes. The fields hold the toolbar title, left and right icons,
     * and the bottom bar visibility. Subclasses set them in their constructors and give the
     * behavior for each event.
     */
    public abstract class PageMode {
        @StringRes
        public int titleRes;
        @DrawableRes
        public int leftIconRes;
        @DrawableRes
        public int rightIconRes;
        public int bottomBarVisibility;

        public abstract void onBack();

        public abstract void onItemClick(int position);

        public abstract void onRefresh2();

        public abstract void onRightClick();

        public abstract void showCardSelection(List<IDiscoveryCard> list);

        public abstract void onLoadMore();

        /**
         * Applies this mode's toolbar resources and bottom bar visibility. The click listeners
         * call SceneRecommendationActivity.this.mode, not this instance, so they stay correct
         * after a mode switch. bottomBar and overScrollLayout must already be assigned;
         * onCreateImpl assigns them before the first call.
         */
        public void setupToolbar() {
            SceneRecommendationActivity.getTitleViewLeft(SceneRecommendationActivity.this).setTitle(titleRes);
            SceneRecommendationActivity.getTitleViewForLeftIcon(SceneRecommendationActivity.this).setLeftDrawable(leftIconRes);
            SceneRecommendationActivity.getTitleViewForRightIcon(SceneRecommendationActivity.this).setRightDrawable(rightIconRes);
            SceneRecommendationActivity.getTitleViewForSetup(SceneRecommendationActivity.this).getLeftImageButton()
                    .setOnClickListener(view -> SceneRecommendationActivity.this.mode.onBack());
            SceneRecommendationActivity.getTitleViewRight(SceneRecommendationActivity.this).getRightImageButton()
                    .setOnClickListener(view -> SceneRecommendationActivity.this.mode.onRightClick());
            SceneRecommendationActivity.this.bottomBar.setVisibility(bottomBarVisibility);
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            sceneRecommendationActivity.overScrollLayout.setLoadMoreEnable(sceneRecommendationActivity.hasMore);
        }

        public abstract void updateSelectionTitle(List<IDiscoveryCard> list);
    }

    /**
     * One instance per request, with its page fixed at construction. The response fields are
     * filled in onNetResponse and read later by the subclass's onLoadSucceeded, after the handler
     * delivers the 403 message.
     */
    public abstract class RecommendQueryCallback extends NetResultCallback<SceneRecommendationCards> {
        public final int page;
        public boolean hasMoreCards;
        public List<DiscoveryCardInfo> cardInfos;

        public RecommendQueryCallback(int page) {
            this.page = page;
        }

        @Override
        public final void onFailure(Throwable th) {
            // Failure is posted as 405 carrying this callback, so the failure UI also runs through
            // the handler.
            Message message = Message.obtain();
            message.what = 405;
            message.obj = this;
            SceneRecommendationActivity.this.handler.sendMessage(message);
            FastLogger.error("Failed to get recommend scene data");
        }

        @Override
        public final void onNetResponse(Response<SceneRecommendationCards> response) {
            if (response.isOK()) {
                FastLogger.info("Successfully get recommend scene data");
                SceneRecommendationCards body = response.getBody();
                // A null card list is turned into an empty list, so the size check and the loop
                // below do not fail and onCardsLoaded can show the empty state.
                this.cardInfos = body.getCardInfoList();
                this.hasMoreCards = body.isHasMore();
                SceneRecommendationActivity.this.totalCount = body.getTotal();
                if (this.cardInfos == null) {
                    this.cardInfos = Collections.emptyList();
                }
                // A page shorter than pageSize ends paging. Example: pageSize 10 and 7 cards
                // returned give hasMoreCards false, even if the body said more.
                if (this.cardInfos.size() < SceneRecommendationActivity.this.pageSize) {
                    this.hasMoreCards = false;
                }
                for (DiscoveryCardInfo discoveryCardInfo : this.cardInfos) {
                    discoveryCardInfo.setViewType(ViewType.HALF_BG_PURE_COLOR_VIEW);
                    discoveryCardInfo.setBackgroundLoadTag("sceneRecommend");
                    discoveryCardInfo.setAuthorAvatarLoadTag("sceneRecommend");
                    // Each new card gets fresh selection fields set to false, so it starts with
                    // its checkbox hidden and unchecked. BatchAddMode.showCardSelection turns them
                    // on when the page arrives in batch mode.
                    discoveryCardInfo.rebindSelectedButtonVisible(new ObservableField<>(false));
                    discoveryCardInfo.rebindSelectedButtonChecked(new ObservableField<>(false));
                }
                // The cards are prepared here, but all view changes are left to the handler's 403
                // case.
                Message message = SceneRecommendationActivity.this.handler.obtainMessage(403, this);
                SceneRecommendationActivity.this.handler.sendMessage(message);
                return;
            }
            Message message2 = Message.obtain();
            message2.what = 405;
            message2.obj = this;
            SceneRecommendationActivity.this.handler.sendMessage(message2);
            // A non-OK response is treated like a network failure (405); only the response code is
            // logged.
            FastLogger.error("Get recommend scene data failed, responseCode = {}", Integer.valueOf(response.getCode()));
        }

        /**
         * Sets the shared loading flag before the request is queued, then asks for this callback's
         * page with the current pageSize. enqueue(this) returns the result to onNetResponse or
         * onFailure.
         */
        public final void query() {
            SceneRecommendationActivity.this.loading = true;
            NetworkService.proxy().queryRecommendScene(this.page, SceneRecommendationActivity.this.pageSize).enqueue(this);
        }

        public abstract void onLoadFailed();

        public abstract void onLoadSucceeded();
    }

    /**
     * Replaces the whole displayed list. For a non-empty list the mode first updates its selection
     * marks and title, so batch mode marks the cards before the adapter binds them; then the grid,
     * bottom area and mode-specific bottom bar are shown and the overlays hidden. An empty list
     * forces normal mode and shows the empty state, with the go-find-more link and no
     * tap-to-retry.
     */
    public static void onCardsLoaded(SceneRecommendationActivity sceneRecommendationActivity, List list) {
        if (CollectionUtils.isNotEmpty(list)) {
            sceneRecommendationActivity.mode.updateSelectionTitle(list);
            sceneRecommendationActivity.cards = list;
            sceneRecommendationActivity.adapter.setNewInstance(list);
            sceneRecommendationActivity.recyclerView.setVisibility(View.VISIBLE);
            sceneRecommendationActivity.bottomView.setVisibility(View.VISIBLE);
            sceneRecommendationActivity.bottomBar.setVisibility(sceneRecommendationActivity.mode.bottomBarVisibility);
            sceneRecommendationActivity.exceptionView.setVisibility(View.GONE);
            sceneRecommendationActivity.progressView.setVisibility(View.GONE);
            return;
        }
        sceneRecommendationActivity.mode = sceneRecommendationActivity.normalMode;
        sceneRecommendationActivity.mode.setupToolbar();
        sceneRecommendationActivity.showException(R.string.hiscenario_add_done_recommend_scene_va, R.drawable.hiscenario_ic_empty_scene, true);
    }

    /**
     * Sends a click analytics event for the given click and page ids with a fixed "succ" result
     * and empty extra fields.
     */
    public static void reportClick(String clickId, String pageId) {
        BiUtils.getHiScenarioClick(clickId, pageId, "", "", "succ", "", "");
    }

    /**
     * Used by the link in the empty state: reports the click, deep-links into the host app's
     * discover tab, finishes this page and fades out.
     */
    public final void onGoFindMoreClick(View view) {
        reportClick("click_discover_more_scenario", "page_scene_recommend_scenario");
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri parse = Uri.parse("hilink://smarthome.huawei.com?action=hiscenario&login=true&switchTo=discover&subAction=sceneRecommendFindMore");
        intent.setData(parse);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.setPackage("com.huawei.smarthome");
        SafeIntentUtils.safeStartActivity(this, safeIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same action as onGoFindMoreClick, wired to the find-more button in the bottom bar.
     */
    public final void onFindMoreClick(View view) {
        reportClick("click_discover_more_scenario", "page_scene_recommend_scenario");
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri parse = Uri.parse("hilink://smarthome.huawei.com?action=hiscenario&login=true&switchTo=discover&subAction=sceneRecommendFindMore");
        intent.setData(parse);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.setPackage("com.huawei.smarthome");
        SafeIntentUtils.safeStartActivity(this, safeIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Entry point that receives a Map with "context", "prodId" and "suiteId"; the callback is
     * ignored. The "from" extra set here is the marker onCreateImpl checks to reset the banner
     * preferences. The return value is always FindBugs.UNUSED.
     */
    public static Object startActivity(Object obj, HiScenario.Callback cb) {
        FindBugs.unused(cb);
        Map map = (Map) FindBugs.cast(obj);
        Context context = (Context) FindBugs.cast(map.get("context"));
        String prodId = (String) FindBugs.cast(map.get("prodId"));
        String suiteId = (String) FindBugs.cast(map.get("suiteId"));
        Intent intent = new Intent(context, SceneRecommendationActivity.class);
        intent.putExtra("from", "SmartHome-recommendScene");
        intent.putExtra("prodId", prodId);
        intent.putExtra("suiteId", suiteId);
        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    /**
     * Batch-add mode: the right icon becomes a confirm action, the bottom bar is hidden, and
     * tapping a card toggles its checkbox instead of opening it.
     */
    public final class BatchAddMode extends PageMode {
        /**
         * Starts at totalCount each time cards are marked and changes by one per toggle in
         * onItemClick.
         */
        public int selectedCount;

        public BatchAddMode() {
            super();
            this.leftIconRes = R.drawable.hiscenario_state_list_drawable_back;
            this.rightIconRes = R.drawable.hiscenario_state_list_drawable_confirm;
            this.titleRes = R.string.hiscenario_batch_add;
            this.bottomBarVisibility = View.GONE;
        }

        @Override
        public final void onBack() {
            // Leaving batch mode switches back to normal mode and then hides and unchecks every
            // loaded card, so normal-mode rows show no checkboxes.
            SceneRecommendationActivity.reportClick("click_batch_add_back_scenario", "page_batch_add_scenario");
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            sceneRecommendationActivity.mode = sceneRecommendationActivity.normalMode;
            sceneRecommendationActivity.mode.setupToolbar();
            for (IDiscoveryCard iDiscoveryCard : SceneRecommendationActivity.this.cards) {
                iDiscoveryCard.setSelectedButtonVisible(false);
                iDiscoveryCard.setSelectedButtonChecked(false);
            }
        }

        @Override
        public final void onItemClick(int position) {
            IDiscoveryCard item = SceneRecommendationActivity.this.adapter.getItem(position);
            // Flips the tapped card's checked state and moves the count by one in the matching
            // direction, reporting a checked or unchecked click.
            boolean booleanValue = (Boolean) item.isSelectedButtonChecked().get();
            item.setSelectedButtonChecked(!booleanValue);
            if (!booleanValue) {
                SceneRecommendationActivity.reportClick("click_batch_add_checked_scenario", "page_batch_add_scenario");
                this.selectedCount++;
            } else {
                SceneRecommendationActivity.reportClick("click_batch_add_unchecked_scenario", "page_batch_add_scenario");
                this.selectedCount--;
            }
            // Above zero, the title shows the plural count and confirm stays enabled. At zero the
            // batch-add title returns and confirm is disabled. Example: totalCount 2, uncheck both
            // cards, the count goes 2 → 1 → 0 and confirm turns off.
            if (this.selectedCount > 0) {
                SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
                int count = this.selectedCount;
                String quantityString = sceneRecommendationActivity.getResources().getQuantityString(R.plurals.hiscenario_number_of_selected_scenarios, count, Integer.valueOf(count));
                SceneRecommendationActivity.getTitleViewForSelection(SceneRecommendationActivity.this).setTitle(quantityString);
                SceneRecommendationActivity.getTitleViewForEnable(SceneRecommendationActivity.this).getRightImageButton().setEnabled(true);
                return;
            }
            SceneRecommendationActivity.getTitleViewForTitleReset(SceneRecommendationActivity.this).setTitle(this.titleRes);
            SceneRecommendationActivity.getTitleViewForDisable(SceneRecommendationActivity.this).getRightImageButton().setEnabled(false);
        }

        @Override
        public final void onLoadMore() {
            // Same load-more path as normal mode. The LoadMoreCallback then calls this mode's
            // showCardSelection, so the new cards arrive marked.
            if (!SceneRecommendationActivity.this.loading) {
                SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
                sceneRecommendationActivity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                new LoadMoreCallback().query();
            }
        }

        @Override
        public final void onRefresh2() {
            if (!SceneRecommendationActivity.this.loading) {
                new InitialLoadCallback().query();
            }
        }

        @Override
        public final void onRightClick() {
            SceneRecommendationActivity.reportClick("click_batch_add_confirm_scenario", "page_batch_add_scenario");
            // Ignores taps while a batch request is in flight; the flag stays set until the
            // handler's 406 or 407 case clears it.
            if (!SceneRecommendationActivity.this.batchAdding) {
                SceneRecommendationActivity.this.batchAdding = true;
                SceneRecommendationActivity.this.progressView.setVisibility(View.VISIBLE);
                SceneRecommendationActivity.this.progressWord.setVisibility(View.GONE);
                // selectedCount is only the initial capacity; the list grows as the loop below
                // adds ids.
                ArrayList<String> arrayList = new ArrayList<>(SceneRecommendationActivity.this.batchAddMode.selectedCount);
                // Collect the template ids of the cards that are not checked
                for (IDiscoveryCard iDiscoveryCard : SceneRecommendationActivity.this.cards) {
                    if (!(Boolean) iDiscoveryCard.isSelectedButtonChecked().get()) {
                        arrayList.add(String.valueOf(iDiscoveryCard.getTemplateId()));
                    }
                }
                // The MINE_OPERATE_SCENE event is published before the request is sent, as well as
                // again in the 406 success case.
                LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                Message obtain = Message.obtain();
                obtain.what = 407;
                obtain.arg1 = 0;
                // BatchAddCallback receives the handler, a prepared 407 message with arg1 0, and
                // the id list. The outcome returns to the handler's 406 or 407 case, which hides
                // the progress overlay shown above.
                NetworkService.proxy().batchAddDeviceRecommendScene(BatchCardReq.builder().templateIdList(arrayList).build()).enqueue(new BatchAddCallback(SceneRecommendationActivity.this.handler, obtain, arrayList));
            }
        }

        @Override
        public final void setupToolbar() {
            super.setupToolbar();
            for (IDiscoveryCard iDiscoveryCard : SceneRecommendationActivity.this.cards) {
                iDiscoveryCard.setSelectedButtonVisible(true);
                iDiscoveryCard.setSelectedButtonChecked(true);
            }
            this.selectedCount = SceneRecommendationActivity.this.totalCount;
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            int count = this.selectedCount;
            String quantityString = sceneRecommendationActivity.getResources().getQuantityString(R.plurals.hiscenario_number_of_selected_scenarios, count, Integer.valueOf(count));
            SceneRecommendationActivity.getTitleViewForSelection(SceneRecommendationActivity.this).setTitle(quantityString);
            SceneRecommendationActivity.getTitleViewForEnable(SceneRecommendationActivity.this).getRightImageButton().setEnabled(true);
        }

        @Override
        public final void updateSelectionTitle(List<IDiscoveryCard> list) {
            showCardSelection(list);
            this.selectedCount = SceneRecommendationActivity.this.totalCount;
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            int count = this.selectedCount;
            String quantityString = sceneRecommendationActivity.getResources().getQuantityString(R.plurals.hiscenario_number_of_selected_scenarios, count, Integer.valueOf(count));
            SceneRecommendationActivity.getTitleViewForSelection(SceneRecommendationActivity.this).setTitle(quantityString);
            SceneRecommendationActivity.getTitleViewForEnable(SceneRecommendationActivity.this).getRightImageButton().setEnabled(true);
        }

        @Override
        public final void showCardSelection(List<IDiscoveryCard> list) {
            for (IDiscoveryCard iDiscoveryCard : list) {
                iDiscoveryCard.setSelectedButtonVisible(true);
                iDiscoveryCard.setSelectedButtonChecked(true);
            }
        }
    }

    /**
     * Loads page 1 and, on success, replaces the whole list through onCardsLoaded.
     */
    public final class InitialLoadCallback extends RecommendQueryCallback {
        public InitialLoadCallback() {
            super(1);
        }

        @Override
        public final void onLoadFailed() {
            SceneRecommendationActivity.this.loading = false;
            SceneRecommendationActivity.this.overScrollLayout.refreshComplete();
            // The error view, with tap to retry, is shown only when nothing is displayed yet.
            // Cards already on screen stay visible and only a toast reports the failure.
            if (SceneRecommendationActivity.this.cards.isEmpty()) {
                SceneRecommendationActivity.this.showException(R.string.hiscenario_try_touch_screen_va, R.drawable.hiscenario_ic_error_network, false);
            } else {
                ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
            }
        }

        @Override
        public final void onLoadSucceeded() {
            SceneRecommendationActivity.this.loading = false;
            SceneRecommendationActivity.this.overScrollLayout.refreshComplete();
            // The page and hasMore are recorded before onCardsLoaded, so load-more is enabled or
            // disabled to match this response.
            SceneRecommendationActivity.this.currentPage = this.page;
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            sceneRecommendationActivity.hasMore = this.hasMoreCards;
            sceneRecommendationActivity.overScrollLayout.setLoadMoreEnable(SceneRecommendationActivity.this.hasMore);
            SceneRecommendationActivity.onCardsLoaded(SceneRecommendationActivity.this, (List) FindBugs.cast(this.cardInfos));
        }
    }

    /**
     * The page to request, currentPage + 1, is fixed when the callback is constructed, not when
     * the response arrives.
     */
    public final class LoadMoreCallback extends RecommendQueryCallback {
        public LoadMoreCallback() {
            super(SceneRecommendationActivity.this.currentPage + 1);
        }

        @Override
        public final void onLoadFailed() {
            SceneRecommendationActivity.this.loading = false;
            SceneRecommendationActivity.this.loadMoreProgressBar.setVisibility(View.GONE);
            SceneRecommendationActivity.this.overScrollLayout.loadMoreComplete();
            ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
        }

        @Override
        public final void onLoadSucceeded() {
            SceneRecommendationActivity.this.loading = false;
            SceneRecommendationActivity.this.loadMoreProgressBar.setVisibility(View.GONE);
            SceneRecommendationActivity.this.overScrollLayout.loadMoreComplete();
            SceneRecommendationActivity.this.currentPage = this.page;
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            sceneRecommendationActivity.hasMore = this.hasMoreCards;
            sceneRecommendationActivity.overScrollLayout.setLoadMoreEnable(SceneRecommendationActivity.this.hasMore);
            List list = (List) FindBugs.cast(this.cardInfos);
            // When no cards are shown (for example after onActivityResultImpl removed the last
            // one), the new page goes through onCardsLoaded, which also handles an empty response.
            // Otherwise the page is marked for the current mode, appended, and the grid scrolls to
            // its first new item. Example: 10 cards shown and 10 new cards scroll to position 10.
            if (SceneRecommendationActivity.this.cards.isEmpty()) {
                SceneRecommendationActivity.onCardsLoaded(SceneRecommendationActivity.this, list);
            } else if (CollectionUtils.isNotEmpty(list)) {
                SceneRecommendationActivity.this.mode.showCardSelection(list);
                int size = SceneRecommendationActivity.this.cards.size();
                SceneRecommendationActivity.this.adapter.addData(list);
                SceneRecommendationActivity.this.recyclerView.smoothScrollToPosition(size);
            }
        }
    }

    /**
     * Default mode: browsing with back and bottom bar. Tapping a card starts a detail lookup;
     * there is no right-icon action.
     */
    public final class NormalMode extends PageMode {
        public NormalMode() {
            super();
            this.leftIconRes = R.drawable.hiscenario_state_list_drawable_back;
            this.rightIconRes = -1;
            this.titleRes = R.string.hiscenario_recommend_scene_va;
            this.bottomBarVisibility = View.VISIBLE;
        }

        @Override
        public final void onBack() {
            SceneRecommendationActivity.this.finish();
        }

        @Override
        public final void onItemClick(int position) {
            SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
            // Requires a signed-in account, otherwise it only shows a toast. The bundle's
            // templateId and the position bundle go to DiscoveryRepository together with this
            // activity's handler. The click is reported whether or not the user is signed in.
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            } else {
                IDiscoveryCard item = sceneRecommendationActivity.adapter.getItem(position);
                long templateId = item.getTemplateId();
                long tabId = item.getTabId();
                DiscoveryRepository.PositionBundle positionBundle = new DiscoveryRepository.PositionBundle(-10, position, templateId, tabId);
                Bundle bundle = new Bundle();
                bundle.putLong("templateId", item.getTemplateId());
                DiscoveryRepository.queryResourceWithTab(bundle, sceneRecommendationActivity.handler, positionBundle);
            }
            SceneRecommendationActivity.reportClick("click_scene_card_scenario", "page_scene_recommend_scenario");
        }

        @Override
        public final void onLoadMore() {
            if (!SceneRecommendationActivity.this.loading) {
                SceneRecommendationActivity sceneRecommendationActivity = SceneRecommendationActivity.this;
                sceneRecommendationActivity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                new LoadMoreCallback().query();
            }
        }

        @Override
        public final void onRefresh2() {
            if (!SceneRecommendationActivity.this.loading) {
                new InitialLoadCallback().query();
            }
        }

        /**
         * Normal mode has no confirm action and keeps no selection marks, so this override and the
         * next two do nothing.
         */
        @Override
        public final void onRightClick() {
        }

        @Override
        public final void showCardSelection(List<IDiscoveryCard> list) {
        }

        @Override
        public final void updateSelectionTitle(List<IDiscoveryCard> list) {
        }
    }

    /**
     * Reached only when showException left the error view clickable (error state). It hides
     * everything, shows progress and reloads page 1.
     */
    public final void onExceptionViewClick(View view) {
        this.recyclerView.setVisibility(View.GONE);
        this.bottomView.setVisibility(View.GONE);
        this.exceptionView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);
        new InitialLoadCallback().query();
    }

    public final void onSetNetworkClick(View view) {
        SafeIntentUtils.safeStartActivity(this, new Intent(this, NoNetworkActivity.class));
    }

    @Override
    public final String getPageId() {
        return "page_scene_recommend_scenario";
    }

    @Override
    public final void setEdges(RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public final void setMarginForContent() {
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent safeIntent) {
        super.onActivityResultImpl(requestCode, resultCode, safeIntent);
        // Result code 5004 from the detail screen marks that recommended scenes were added and
        // removes that card here.
        if (resultCode == 5004) {
            SpUtils.saveAddedRecommendScene(true);
            SafeIntent safeIntent2 = new SafeIntent(safeIntent);
            int intExtra = safeIntent2.getIntExtra("SCENE_CARD_POSITION", -1);
            // The card is removed only if the returned position is still in range and its template
            // id matches. This stops a list changed in the meantime from losing the wrong card.
            if (intExtra >= 0 && intExtra < this.cards.size() && safeIntent2.getLongExtra("SCENE_TEMPLATE_ID", -1L) == this.adapter.getItem(intExtra).getTemplateId()) {
                this.adapter.remove(intExtra);
                if (this.cards.isEmpty()) {
                    // When the last card was removed and the server has more pages, the next page
                    // (currentPage + 1) loads behind the progress view. Its LoadMoreCallback finds
                    // the list empty and calls onCardsLoaded. Without more pages, the empty state
                    // is shown in normal mode.
                    if (this.hasMore) {
                        this.recyclerView.setVisibility(View.GONE);
                        this.bottomView.setVisibility(View.GONE);
                        this.exceptionView.setVisibility(View.GONE);
                        this.progressView.setVisibility(View.VISIBLE);
                        new LoadMoreCallback().query();
                        return;
                    }
                    this.mode = this.normalMode;
                    this.mode.setupToolbar();
                    showException(R.string.hiscenario_add_done_recommend_scene_va, R.drawable.hiscenario_ic_empty_scene, true);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back goes through the mode: in batch mode it leaves batch mode, in normal mode it
        // finishes the activity.
        this.mode.onBack();
    }

    @Override
    public final void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_scene_recommendation);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.handler = new MyHandler(this);
        // When opened through startActivity's "from" marker, the banner show time is saved and the
        // banner-cancel and added-scene flags are cleared.
        if ("SmartHome-recommendScene".equals(new SafeIntent(getIntent()).getStringExtra("from"))) {
            SpUtils.saveRecommendSceneBannerShowTime();
            SpUtils.saveRecommendSceneBannerCancelOperation(false);
            SpUtils.saveAddedRecommendScene(false);
        }
        AutoScreenColumn autoScreenColumn = this.mAutoScreenColumn;
        // Only on a pad in landscape (per DensityUtils) that is not in the pad_port grid model and
        // has the navigation bar showing is the bottom margin subtracted from the usable width;
        // otherwise 0.
        int navigationMargin = DensityUtils.isPadLandscapeMagic(autoScreenColumn.getContext())
                && !"pad_port".equals(DensityUtils.getGridModel(autoScreenColumn.getContext()))
                && !NavigationUtils.getInstance().isNavigationHide()
                ? autoScreenColumn.getBottomMarginWithoutBottomNavigation() : 0;
        // The side margin used for sizing: on a normal screen it is the basic margin minus the
        // card margin (the pad card margin in pad portrait); otherwise it is the toolbar content
        // margin minus 12dp.
        int lrMargin = autoScreenColumn.isScreenNormal()
                ? autoScreenColumn.getBasicLRMargin() - (DensityUtils.isPadPortrait(autoScreenColumn.getContext())
                        ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView()
                        : autoScreenColumn.getCardMargin4CardRecyclerView())
                : autoScreenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f);
        // Usable grid width: screen width minus both side margins and any navigation margin.
        int screenWidth = ScreenUtils.getScreenWidth(autoScreenColumn.getContext()) - lrMargin * 2 - navigationMargin;
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int spanCountSceneRecommend = this.mAutoScreenColumn.getSpanCountSceneRecommend();
        int columnWidth = screenWidth / spanCountSceneRecommend;
        // Enough cards to cover the screen height
        this.pageSize = (screenHeight + columnWidth - 1) / columnWidth * spanCountSceneRecommend;
        initAdapter();
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Uses the same span count as the pageSize calculation, so a page fills whole rows.
        this.recyclerView.setLayoutManager(new HideousStaggeredLayoutManger(this.mAutoScreenColumn.getSpanCountSceneRecommend(), androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new SceneRecommendItemDecoration());
        AutoScreenColumn autoScreenColumn2 = this.mAutoScreenColumn;
        // The same margin as lrMargin above, applied to the content container's start and end, so
        // the laid-out grid matches the width used for pageSize.
        int lrMarginForToolbarContent = autoScreenColumn2.isScreenNormal()
                ? autoScreenColumn2.getBasicLRMargin() - (DensityUtils.isPadPortrait(autoScreenColumn2.getContext())
                        ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView()
                        : autoScreenColumn2.getCardMargin4CardRecyclerView())
                : autoScreenColumn2.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f);
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) FindBugs.cast(((LinearLayout) findViewById(R.id.ll_content)).getLayoutParams());
        layoutParams.setMarginStart(lrMarginForToolbarContent);
        layoutParams.setMarginEnd(lrMarginForToolbarContent);
        // Must run before the modes' setupToolbar, which sets bottomBar's visibility. It also
        // registers this page for network-change events.
        initBottomBar();
        this.bottomView = findViewById(R.id.ll_bottom_view);
        this.exceptionView = (ConstraintLayout) findViewById(R.id.cl_exception_view);
        this.exceptionImage = (ImageView) findViewById(R.id.exception_image);
        this.exceptionWord = (HwTextView) findViewById(R.id.exception_word);
        this.progressView = (LinearLayout) findViewById(R.id.ll_progress_view);
        this.progressWord = (HwTextView) findViewById(R.id.progress_word);
        this.setNetworkButton = (HwButton) findViewById(R.id.btn_set_network);
        this.exceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneRecommendationActivity.this.onExceptionViewClick(view);
            }
        });
        this.setNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneRecommendationActivity.this.onSetNetworkClick(view);
            }
        });
        this.overScrollLayout = (OverScrollLayout) findViewById(R.id.overScrollLayout);
        this.overScrollLayout.setHeaderViewId(new PullProgressView(this));
        this.overScrollLayout.setFooterViewId(new View(this));
        // A 1dp trigger distance starts refresh or load-more almost as soon as the list is pulled
        // past its edge.
        this.overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0f));
        // Both gestures go through the mode read at event time, which checks the loading flag
        // before querying.
        this.overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                SceneRecommendationActivity.this.mode.onRefresh2();
            }

            @Override
            public final void onLoading() {
                SceneRecommendationActivity.this.mode.onLoadMore();
            }
        });
        // The modes are built only after the views exist, because setupToolbar uses bottomBar and
        // overScrollLayout. hasMore is still false here, so load-more starts disabled.
        this.normalMode = new NormalMode();
        this.batchAddMode = new BatchAddMode();
        this.mode = this.normalMode;
        this.mode.setupToolbar();
        // Only the progress view is visible until the first page answers; then onCardsLoaded or
        // showException replaces it.
        this.recyclerView.setVisibility(View.GONE);
        this.bottomView.setVisibility(View.GONE);
        this.exceptionView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);
        new InitialLoadCallback().query();
    }

    @Override
    public final void onDestroy() {
        // Matches the registerListener call in initBottomBar.
        NetWorkChangeReceiver.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public final void onNetWorkChange(boolean isConnected) {
        // A reconnect always reloads page 1 behind the progress view, whatever is shown; losing
        // the connection changes nothing here.
        if (isConnected) {
            this.recyclerView.setVisibility(View.GONE);
            this.bottomView.setVisibility(View.GONE);
            this.exceptionView.setVisibility(View.GONE);
            this.progressView.setVisibility(View.VISIBLE);
            new InitialLoadCallback().query();
        }
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
    }

    /**
     * Every getTitleView* accessor in this class returns the same inherited mTitleView; the
     * different names only separate the call sites.
     */
    public static GeneralTitleView getTitleViewForSetup(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewRight(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    /**
     * isEmptyState true means the empty state: go-find-more shown and no tap to retry. false
     * means the error state, where tapping the view reloads. With no network, the given text and
     * image are replaced by the no-network ones and the network settings button appears.
     */
    public final void showException(int textRes, int imageRes, boolean isEmptyState) {
        this.recyclerView.setVisibility(View.GONE);
        this.bottomView.setVisibility(View.GONE);
        this.exceptionView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.GONE);
        boolean isNetworkConnected = WiFiUtil.isNetworkConnected(this);
        HwTextView hwTextView = this.exceptionWord;
        if (!isNetworkConnected) {
            textRes = R.string.hiscenario_no_network;
        }
        hwTextView.setText(textRes);
        ImageView imageView = this.exceptionImage;
        if (!isNetworkConnected) {
            imageRes = R.drawable.hiscenario_ic_error_network;
        }
        imageView.setBackgroundResource(imageRes);
        this.goFindMoreView.setVisibility(isEmptyState ? View.VISIBLE : View.GONE);
        this.setNetworkButton.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
        this.exceptionView.setClickable(!isEmptyState);
    }

    public static GeneralTitleView getTitleViewForTitleReset(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewForEnable(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewForSelection(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewForDisable(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewForRightIcon(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public static GeneralTitleView getTitleViewLeft(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public final void onBatchAddClick(View view) {
        // Switches to batch mode. Its setupToolbar marks every loaded card selected, enables
        // confirm and hides the bottom bar.
        reportClick("click_batch_add_scenario", "page_scene_recommend_scenario");
        this.mode = this.batchAddMode;
        this.mode.setupToolbar();
    }

    public static GeneralTitleView getTitleViewForLeftIcon(SceneRecommendationActivity sceneRecommendationActivity) {
        return sceneRecommendationActivity.mTitleView;
    }

    public final void initBottomBar() {
        // Looks up the bottom controls and the empty-state link so showException can toggle
        // goFindMoreView later. It also registers the network listener that onDestroy removes.
        this.loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        this.bottomBar = findViewById(R.id.bottomBar);
        this.bottomBar.findViewById(R.id.addBatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneRecommendationActivity.this.onBatchAddClick(view);
            }
        });
        this.bottomBar.findViewById(R.id.findMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneRecommendationActivity.this.onFindMoreClick(view);
            }
        });
        this.goFindMoreView = (TextView) findViewById(R.id.tv_go_find_more);
        this.goFindMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneRecommendationActivity.this.onGoFindMoreClick(view);
            }
        });
        NetWorkChangeReceiver.getInstance().registerListener(this);
    }

    public final void initAdapter() {
        // Starts with an empty list until the first page arrives. Item clicks go through the
        // current mode, so the same listener opens details in normal mode and toggles selection in
        // batch mode.
        this.cards = Collections.emptyList();
        this.adapter = new SceneRecommendationAdapter(this.mAutoScreenColumn);
        this.adapter.setNewInstance(this.cards);
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> this.mode.onItemClick(position));
    }
}
