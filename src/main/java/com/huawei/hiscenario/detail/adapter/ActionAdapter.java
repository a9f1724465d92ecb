/*
 * Adapts a list of ShowData rows for the scene create and scene detail pages: each row's item type
 * picks one of many BaseHolder subclasses, and an optional header view takes adapter position 0
 * and pushes every data row down by one. Trigger, action and condition rows share one bind order:
 * setShowDataForDeviceDelete rewrites device names and bubble indices, handleBubbleTitle queues
 * title checks, initShowData marks ringtone and purchase bubbles, and handleEcaNotSupport sets the
 * final text. A bubble tap then builds a BubbleUtil with upLoadBundle. Add rows and heads size
 * their plus buttons from the create fragment's actionPositions, and taps go to one
 * OnItemClickListener.
 */
package com.huawei.hiscenario.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BubbleTriggerView;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.bean.SystemRingtone;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ConditionItem;
import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;
import com.huawei.hiscenario.create.bean.ECAStatus;
import com.huawei.hiscenario.create.bean.EcaItem;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.SystemRingHelper;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hiscenario.util.bubble.strategy.CommonTitleStrategy;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 场景列表的ActionAdapter
 *
 */
public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.BaseHolder> {
    /**
     * Flow counts compared by setFlowTitleVisable, which uses 1 and 2, and by CreateAddFlowHolder,
     * which dims the add-flow button once the scenario holds 10 or more flows.
     */
    private static final int COMMON_VALUE_1 = 1;
    private static final int COMMON_VALUE_2 = 2;
    private static final int COMMON_VALUE_10 = 10;

    /**
     * Add-row heights in dp, turned into pixels with SizeUtils.dp2px where they are used: 112 for
     * an empty add-trigger row under a large font scale, 106 for an empty row otherwise, and the
     * 72 below once the flow already holds something, so the plus row shrinks after the first
     * item.
     */
    private static final int COMMON_HEIGHT_MAX_BIG = 112;
    private static final int COMMON_HEIGHT_MAX = 106;
    /**
     * Plus-icon sizes, already converted to pixels: 28 dp for an empty flow and 24 dp once the
     * flow has content. Because they are computed in static initializers, they use the density
     * seen when the class first loads.
     */
    private static final int IMAGE_HEIGHT_MAX = SizeUtils.dp2px(28f);
    private static final int IMAGE_HEIGHT_MIN = SizeUtils.dp2px(24f);
    private static final int COMMON_HEIGHT_MIN = 72;
    /**
     * Rows in display order. With a header view set, adapter position p shows mList.get(p - 1).
     * The list is held by reference, so edits made elsewhere show up only after a notify call.
     */
    protected List<ShowData> mList;
    /**
     * Taken from the last view inflated or built in onCreateViewHolder. The bindView methods that
     * read resources, strings or colours rely on it, and the header holder never sets it.
     */
    protected Context context;
    private OnItemClickListener onItemClickListener;
    private Fragment fragment;
    /**
     * Read by AuthorHolder to show or hide the author block; a change takes effect on the next
     * bind.
     */
    private boolean isShowAuthor = true;
    private DialogFragmentStateListener dialogFragmentStateListener;
    /**
     * Scenario metadata handed to each BubbleUtil built on a bubble tap. It is rebuilt by
     * refreshScenarioInfo and stays null while the fragment is neither the create page nor the
     * detail page.
     */
    private UpLoadBundle upLoadBundle;
    /**
     * When non-null it sits at adapter position 0 with view type 0, adds one to getItemCount and
     * moves every data row down by one position.
     */
    private View headerView;
    /**
     * Offset added by AddActionHolder to its bind position before it indexes
     * createState.actionPositions; no other code here reads it.
     */
    private int lastAllShowDataCount;
    /**
     * While true, action checkboxes are disabled and dimmed, and the add-event and add-action
     * heads are disabled with their plus icons dimmed.
     */
    private boolean simulateClickScenarioFlag;
    // 0 时触发条件不可修改，2 时动作不可修改
    private int isEACannotModify = -1;
    /**
     * Passed unchanged to each BubbleUtil.bubbleClick call made from a bubble tap.
     */
    private boolean isChangeOrder;

    /**
     * ActionAdapter
     *
     * @param mList mList
     * @param fragment fragment
     * @param fragmentStateListener fragmentStateListener
     */
    public ActionAdapter(List<ShowData> mList,
                         Fragment fragment,
                         DialogFragmentStateListener fragmentStateListener) {
        this.mList = mList;
        this.fragment = fragment;
        this.dialogFragmentStateListener = fragmentStateListener;
        // Calling mList.size() here needs a non-null list, although getItemCount copes with a null
        // list later.
        FastLogger.info("this is ActionAdapter super method mList size is = {}", mList.size());
        // Builds upLoadBundle at construction from the fragment type, so bubble taps have scenario
        // metadata before any caller refreshes it.
        refreshScenarioInfo();
    }


    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Unknown view types fall to default and return a null holder, so every item type placed
        // in mList has to be one of the cases below.
        BaseHolder taskHolder = null;
        View view = null;
        FastLogger.info("ActionAdapter viewType is = {}", viewType);
        switch (viewType) {
            case 0:
                // The header reuses the view given to setHeaderView instead of inflating one, and
                // leaves view null so context is not taken from it.
                taskHolder = new HeaderHolder(headerView);
                break;
            case 1:
                // Type 1 builds its BubbleTriggerView in code instead of inflating a layout; the
                // cast gives TriggerHolder its typed item view.
                view = new BubbleTriggerView(viewGroup.getContext(), 0);
                taskHolder = new TriggerHolder(FindBugs.cast(view));
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_item_scenedetail_action,
                    viewGroup, false);
                taskHolder = new ActionHolder(view);
                break;
            case 3:
                // Author rows, and add-scene rows below, switch to a larger layout when AppUtils
                // reports a large font scale.
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_item_scenedetail_author_big_font
                            : R.layout.hiscenario_item_scenedetail_author,
                        viewGroup,
                        false);
                taskHolder = new AuthorHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_process, viewGroup, false);
                taskHolder = new ProcessHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_show, viewGroup, false);
                taskHolder = new ShowHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_item_scenedetail_addscene_big
                            : R.layout.hiscenario_item_scenedetail_addscene,
                        viewGroup,
                        false);
                taskHolder = new AddSceneHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_expand, viewGroup, false);
                taskHolder = new ExpandHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_card, viewGroup, false);
                taskHolder = new CardHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_addtrigger, viewGroup, false);
                taskHolder = new AddTriggerHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_addaction, viewGroup, false);
                taskHolder = new AddActionHolder(view);
                break;
            case 11:
            // Types 11 and 22 share the create-page trigger layout and holder.
            case 22:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_trigger, viewGroup, false);
                taskHolder = new CreateSceneTriggerHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_action, viewGroup, false);
                taskHolder = new CreateSceneActionHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_done, viewGroup, false);
                taskHolder = new CreateSceneDoneHolder(view);
                break;
            case 14:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_addtrigger_head, viewGroup, false);
                taskHolder = new AddTriggerHeadHolder(view);
                break;
            case 15:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_addaction_head, viewGroup, false);
                taskHolder = new AddActionHeadHolder(view);
                break;
            case 16:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_add_global_condition, viewGroup, false);
                taskHolder = new CreateSceneConditionHolder(view);
                break;
            case 17:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_global_condition, viewGroup, false);
                taskHolder = new DetailSceneConditionHolder(view);
                break;
            case 18:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_add_flow, viewGroup, false);
                taskHolder = new CreateAddFlowHolder(view);
                break;
            case 19:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_trigger_voice, viewGroup, false);
                taskHolder = new CreateSceneVoiceHolder(view);
                break;
            case 20:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_trigger_head, viewGroup, false);
                // Detail-page trigger heads and action heads inflate different layouts but share
                // one holder, which only toggles the add icon.
                taskHolder = new SceneDetailHeaderHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_item_scenedetail_action_head, viewGroup, false);
                taskHolder = new SceneDetailHeaderHolder(view);
                break;
            default:
                break;
        }
        // Only inflated or built views refresh the shared context; the header case leaves it as it
        // was.
        if (view != null) {
            this.context = view.getContext();
        }
        return taskHolder;
    }

    /**
     * getItemViewTypeForEvent
     *
     * @param data data
     * @return view type
     */
    private int getItemViewTypeForEvent(ShowData data) {
        // Voice-control events get view type 19, which creates a CreateSceneVoiceHolder; every
        // other event keeps the row's own item type.
        if (Objects.equals(data.getEvent().getEventType(), "events.huawei.hivoice.voiceControl")) {
            return 19;
        }

        return data.getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Binds by the position it is given with no header shift; the three-argument overload
        // below subtracts the header before calling here.
        holder.bindView(mList.get(position), position);
    }

    private int getRealPosition(RecyclerView.ViewHolder holder) {
        // Layout position minus one when a header exists, so the header itself maps to -1 and
        // adapter row 1 maps to mList index 0.
        int position = holder.getLayoutPosition();
        return headerView != null ? position - 1 : position;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position, List payloads) {
        // The position argument is not used; the index comes from the holder's layout position
        // through getRealPosition instead.
        int newPosition = getRealPosition(holder);
        // A result of -1 means the header row, which has no ShowData to bind.
        if (newPosition > -1) {
            // Both branches bind the whole row, so a payload does not narrow what gets redrawn.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, newPosition);
            } else {
                holder.bindView(mList.get(newPosition), newPosition);
            }
        }
    }

    /**
     * setChangeOrder
     *
     * @param changeOrder changeOrder
     */
    public void setChangeOrder(boolean changeOrder) {
        isChangeOrder = changeOrder;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header the item type is used as is, so the voice-control remap below happens
        // only when a header is set.
        if (headerView == null) {
            return mList.get(position).getItemType();
        }
        if (position == 0) {
            return 0;
        }
        ShowData data = mList.get(position - 1);
        // Rows produced by a simulated click keep their item type even when they carry an event.
        if (data.isMockClick()) {
            return data.getItemType();
        }
        // Voice control events are shown with their own view type
        if (data.getEvent() != null) {
            return getItemViewTypeForEvent(data);
        }
        return data.getItemType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the header adds one slot on top of the data rows.
        if (mList == null) {
            return 0;
        }
        if (headerView != null) {
            return mList.size() + 1;
        }
        return mList.size();
    }

    /**
     * getList
     *
     * @return List<ShowData>
     */
    public List<ShowData> getList() {
        // Returns the live list, not a copy; edits made through it are seen by later binds.
        return mList;
    }

    /**
     * setMList
     *
     * @param mList mList
     */
    public void setMList(List<ShowData> mList) {
        // Swaps the backing list without any notify call, so the caller has to trigger the
        // refresh.
        this.mList = mList;
    }

    /**
     * setScenarioName
     *
     * @param name name
     */
    public void setScenarioName(String name) {
        // Writes into upLoadBundle, which exists only after refreshScenarioInfo ran with a create
        // or detail fragment.
        upLoadBundle.setScenarioName(name);
    }

    /**
     * setIsShowAuthor
     *
     * @param isShowAuthor isShowAuthor
     */
    public void setIsShowAuthor(boolean isShowAuthor) {
        this.isShowAuthor = isShowAuthor;
    }

    /**
     * 处理不支持的ECA项
     *
     * @param item item
     * @param view view
     * @return true if the item is supported
     */
    public boolean handleEcaNotSupport(EcaItem item, BubbleTextView view) {
        // Returns false for a null item or view as well as for an unsupported item. Only
        // ActionHolder uses the result, to disable its checkbox.
        if (item != null && view != null) {
            String nameDescription = item.getNameDescription();
            ArrayList<BubbleBean> list = new ArrayList<>();
            ECAStatus ecaStatus = item.getEcaStatus();
            // Unsupported items show their name followed by the status description, with a single
            // bubble that covers only the appended description; the item's own bubbles are not
            // shown in this case.
            if (ecaStatus != null && !ecaStatus.isSupport()) {
                String content = StringBuilderHelper.create(nameDescription)
                    .append(ecaStatus.getDescription()).toString();
                BubbleBean.BubbleBeanBuilder builder = BubbleBean.builder()
                    .bubbleDescription(ecaStatus.getDescription()).bubbleName("ui.huawei.eca_not_support")
                    .needKeepWhenClick(true).bubbleBackgroundColor("#0D000000")
                    .bubbleColorInt(ScreenUtils.getColorInt("#007DFF"))
                    .paramsKey("actions[capabilityId|onOff].input.commandParams.on");
                // Worked example: a 12-character name and a 15-character description give a bubble
                // from index 12 to 27, which is exactly the appended text.
                int length = item.getNameDescription().length();
                list.add(builder.UIEndIndex(ecaStatus.getDescription().length() + length)
                    .UIStartIndex(item.getNameDescription().length()).typeCategoryAndParams("").build());
                // The grey common text colour marks the line as unavailable while the bubble keeps
                // its blue colour.
                view.setBubbleContent(content, list);
                view.setCommonTextColorGrey();
                return false;
            }
            // Supported items show their prepared description and bubble list unchanged.
            view.setBubbleContent(item.getNameDescription(), item.getBubbleBeans());
            return true;
        }
        return false;
    }

    public final void refreshScenarioInfo() {
        // Each call replaces the bundle with a new one. The bubble-click lambdas read the field at
        // tap time, so they always use the newest bundle.
        if (this.fragment instanceof SceneCreateFragment) {
            upLoadBundle = new UpLoadBundle();
            upLoadBundle.setFromDiscoveryTheme(false);
            // Create page: the bundle is marked as built from scratch and not from discovery or a
            // discovery theme.
            upLoadBundle.setSceneCreateFromZero(true);
            upLoadBundle.setFromDiscovery(false);
            // Scenario id, name and type are copied only when the scenario detail and its card
            // exist; a null card type leaves the bundle's type unset.
            OptionalX.ofNullable(((SceneCreateFragment) this.fragment).createState.getScenarioDetail())
                .map(ScenarioDetail::getScenarioCard)
                .ifPresent(scenarioCard -> {
                    upLoadBundle.setScenarioId(scenarioCard.getScenarioCardId());
                    upLoadBundle.setScenarioName(scenarioCard.getTitle());
                    if (scenarioCard.getType() != null) {
                        upLoadBundle.setScenarioType(scenarioCard.getType());
                    }

                });
        }
        if (this.fragment instanceof DetailShowFragment) {
            upLoadBundle = new UpLoadBundle();
            // Detail page: theme, template and discovery origin are copied from the fragment's
            // detailLogic.
            upLoadBundle.setFromDiscoveryTheme(((DetailShowFragment) this.fragment).detailLogic.isFromDiscoveryTheme);
            upLoadBundle.setSceneCreateFromZero(false);
            upLoadBundle.setThemeId(((DetailShowFragment) this.fragment).detailLogic.themeId);
            upLoadBundle.setThemeName(((DetailShowFragment) this.fragment).detailLogic.themeName);
            upLoadBundle.setTemplateId(((DetailShowFragment) this.fragment).detailLogic.templateId);
            upLoadBundle.setTemplateName(((DetailShowFragment) this.fragment).detailLogic.templateName);
            DetailShowFragment detailShowFragment = (DetailShowFragment) this.fragment;
            // Counts as coming from discovery exactly when detailLogic holds discoveryInfo.
            upLoadBundle.setFromDiscovery(detailShowFragment.detailLogic.discoveryInfo != null);
            upLoadBundle.setFromDiscoveryThemeListCard(((DetailShowFragment) this.fragment).detailLogic
                .fromDiscoveryThemeListCard);
            OptionalX.ofNullable(detailShowFragment.getScenarioDetail())
                .map(ScenarioDetail::getScenarioCard)
                .ifPresent(scenarioCard -> {
                    upLoadBundle.setScenarioId(scenarioCard.getScenarioCardId());
                    upLoadBundle.setScenarioName(scenarioCard.getTitle());
                    if (scenarioCard.getType() != null) {
                        upLoadBundle.setScenarioType(scenarioCard.getType());
                    }

                });
        }

    }

    /**
     * HeaderHolder
     */
    public class HeaderHolder extends BaseHolder {
        /**
         * HeaderHolder
         *
         * @param itemView itemView
         */
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The header view is supplied through setHeaderView and needs no data binding.
         */
        @Override
        public void bindView(ShowData data, int position) {
        }
    }

    /**
     * SceneDetailHeaderHolder
     */
    public class SceneDetailHeaderHolder extends BaseHolder {
        /**
         * HeaderHolder
         *
         * @param itemView itemView
         */
        public SceneDetailHeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // The heads' add buttons belong to the create page; the detail page shows the heads alone.
            itemView.findViewById(R.id.iv_head_add)
                .setVisibility(fragment instanceof SceneCreateFragment ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * TriggerHolder
     */
    public class TriggerHolder extends BaseHolder<BubbleTriggerView> {
        /**
         * Bubble text inside the trigger view; its touch area is widened on every bind.
         */
        private BubbleTextView textView;
        /**
         * Kept per holder, not per row: true only until the first bind, after which titles are
         * rechecked only for rows whose needRefreshTitle flag is set.
         */
        private boolean isNeedRender;

        /**
         * TriggerHolder
         *
         * @param itemView itemView
         */
        public TriggerHolder(BubbleTriggerView itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ttv_condition_item);
            isNeedRender = true;
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Widens the tap area by 12 on each side, in SizeUtils' units, so the small bubble
            // text is easier to hit.
            SizeUtils.expandViewTouchArea(textView, 12, 12, 12, 12);
            List<BubbleBean> bubbleBeans = data.getTriggerItem().getBubbleBeans();
            // Device-name rewriting runs first because it moves the bubble indices that the title
            // check and initShowData then use.
            setShowDataForDeviceDelete(data, bubbleBeans);
            if (isNeedRender || data.isNeedRefreshTitle()) {
                // Type 1 tells the title helpers this is a trigger row; the check is queued
                // through AsyncTask and reports back through TitleParamUtil's callback.
                handleBubbleTitle(data, position, bubbleBeans, 1);
                isNeedRender = false;
                // Clearing the row flag keeps the next rebind from queuing the same title check
                // again.
                data.setNeedRefreshTitle(false);
            }
            initShowData(data, data.getTriggerItem().getBubbleBeans());
            TriggerItem triggerItem = data.getTriggerItem();
            // Runs after initShowData so the text view receives the rewritten description, or the
            // not-supported variant of it.
            handleEcaNotSupport(triggerItem, textView);
            textView.setFocusable(true);
            textView.setContentDescription(data.getTriggerItem().getNameDescription());
            // A new BubbleUtil is built per tap with this row's data, position and the current
            // bundle, and is told which text view was tapped.
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data,
                    dialogFragmentStateListener, upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
            // Lets the BubbleTriggerView redraw with its new content.
            itemView().refresh();
        }

    }

    /**
     * ActionHolder
     */
    public class ActionHolder extends BaseHolder implements View.OnClickListener {
        private HwCheckBox checkBox;
        private BubbleTextView textView;
        private HwImageView hint;
        private boolean isNeedRender;

        /**
         * ActionHolder
         *
         * @param itemView itemView
         */
        public ActionHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.selected);
            textView = itemView.findViewById(R.id.action);
            hint = itemView.findViewById(R.id.iv_action_hint);
            isNeedRender = true;
            // Checkbox and hint taps both go to the adapter-level listener, which tells them apart
            // by the view passed.
            checkBox.setOnClickListener(this);
            hint.setOnClickListener(this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            List<BubbleBean> bubbleBeans = data.getActionItem().getBubbleBeans();
            setShowDataForDeviceDelete(data, bubbleBeans);
            if (isNeedRender || data.isNeedRefreshTitle()) {
                // Type 2 marks an action row for the title helpers.
                handleBubbleTitle(data, position, bubbleBeans, 2);
                isNeedRender = false;
                data.setNeedRefreshTitle(false);
            }
            initShowData(data, bubbleBeans);
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data,
                    dialogFragmentStateListener, upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
            textView.setFocusable(true);
            textView.setContentDescription(data.getActionItem().getNameDescription());
            checkBox.setChecked(data.getActionItem().isChecked());
            // Replaces the stock checkbox button with a 24 dp compound drawable on the left, so
            // the checked state is drawn by that drawable.
            Drawable drawable = context.getResources().getDrawable(R.drawable.hiscenario_checkbox_dialog, null);
            int widthAndHeight = SizeUtils.dp2px(24);
            drawable.setBounds(0, 0, widthAndHeight, widthAndHeight);
            checkBox.setCompoundDrawables(drawable, null, null, null);
            checkBox.setButtonDrawable(null);
            // Handled after initShowData so the support check also sets the final bubble text.
            boolean ecaSupport = handleEcaNotSupport(data.getActionItem(), textView);
            // The checkbox is usable only when the action is unchanged, supported and no simulated
            // click is active; otherwise it is disabled and drawn at 0.38 alpha.
            boolean isEnableClick = !data.getActionItem().isChanged()
                && ecaSupport && !simulateClickScenarioFlag;
            checkBox.setEnabled(isEnableClick);
            checkBox.setAlpha(isEnableClick ? 1.0f : 0.38f);
            // The hint icon appears only for rows that carry a non-empty hint.
            hint.setVisibility(TextUtils.isEmpty(data.getHint()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition counts the header slot, so listeners receive adapter positions
            // rather than mList indices.
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }

    /**
     * AuthorHolder
     */
    public class AuthorHolder extends BaseHolder implements View.OnClickListener {
        private FrameLayout frameLayout;
        private RoundCornerImageView authorHeadImage;
        private HwTextView authorName;
        private HwTextView authorTitle;
        private ImageButton authorLabel;
        private HwButton authorAttention;
        private LinearLayout llDetail;
        private RelativeLayout relativeLayout;

        /**
         * AuthorHolder
         *
         * @param itemView itemView
         */
        public AuthorHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.content_author);
            relativeLayout = itemView.findViewById(R.id.scenario_detail_author_layout);
            authorHeadImage = itemView.findViewById(R.id.detail_authorHeadImage);
            authorName = itemView.findViewById(R.id.detail_authorName);
            authorTitle = itemView.findViewById(R.id.detail_authorTitle);
            authorLabel = itemView.findViewById(R.id.detail_authorLabel);
            authorAttention = itemView.findViewById(R.id.detail_authorAttention);
            authorHeadImage.setOnClickListener(this);
            authorLabel.setOnClickListener(this);
            authorAttention.setOnClickListener(this);
            llDetail = itemView.findViewById(R.id.ll_detail_authorTitle);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // The literal "nil" marks a missing logo and skips loading, leaving whatever image the
            // view already had.
            if (!"nil".equals(data.getAuthorItem().getAuthorLogo())) {
                // Loading runs through the activity's runOnUiThread; the drawable passed to
                // GlideUtils.loadWithError differs between tagged and untagged authors.
                fragment.getActivity().runOnUiThread(() -> GlideUtils.loadWithError(data.getAuthorItem().getAuthorLogo(),
                    authorHeadImage, TextUtils.isEmpty(data.getAuthorItem().getTag())
                        ? R.drawable.hiscenario_default_person_image
                        : R.drawable.hiscenario_detail_buttom_author_new_image));
            }
            // The head image is hidden from accessibility services.
            authorHeadImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            authorName.setText(data.getAuthorItem().getAuthorName());
            authorTitle.setText(data.getAuthorItem().getTitle());
            frameLayout.setVisibility(isShowAuthor ? View.VISIBLE : View.GONE);
            // The layout keeps its click listener for touch, but accessibility services are told
            // it is not clickable and get no click action.
            relativeLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            });
            // The title row shows only for a non-empty title other than the placeholder "--".
            llDetail.setVisibility(!TextUtils.isEmpty(data.getAuthorItem().getTitle())
                            && !Objects.equals(data.getAuthorItem().getTitle(), "--")
                ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * ProcessHolder
     */
    public class ProcessHolder extends BaseHolder {
        private HwTextView textView;

        /**
         * ProcessHolder
         *
         * @param itemView itemView
         */
        public ProcessHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.detail_process_action_text);
        }

        @Override
        public void bindView(ShowData data, int position) {
            textView.setText(data.getActionItem().getNameDescription());
        }
    }

    /**
     * ShowHolder
     */
    public class ShowHolder extends BaseHolder {
        private HwTextView textView;

        /**
         * ShowHolder
         *
         * @param itemView itemView
         */
        public ShowHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ttv_action_show);
        }

        @Override
        public void bindView(ShowData data, int position) {
            textView.setText(data.getActionItem().getNameDescription());
        }
    }

    /**
     * AddSceneHolder
     */
    public class AddSceneHolder extends BaseHolder implements View.OnClickListener {
        private HwButton marketPageAddScene;

        /**
         * AddSceneHolder
         *
         * @param itemView itemView
         */
        public AddSceneHolder(View itemView) {
            super(itemView);
            // 加场景按钮
            marketPageAddScene = itemView.findViewById(R.id.marketPageAddScene);
            marketPageAddScene.setOnClickListener(this);
        }

        @Override
        public void bindView(ShowData data, int position) {
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * ExpandHolder
     */
    public class ExpandHolder extends BaseHolder implements View.OnClickListener {
        private HwTextView expandText;
        private HwImageView expandIcon;
        private RelativeLayout relativeLayout;

        /**
         * ExpandHolder
         *
         * @param itemView itemView
         */
        public ExpandHolder(View itemView) {
            super(itemView);
            expandText = itemView.findViewById(R.id.ttv_item_expand_text);
            expandIcon = itemView.findViewById(R.id.iv_item_expand_icon);
            relativeLayout = itemView.findViewById(R.id.item_scenedetail_layout);
            relativeLayout.setOnClickListener(this);
            expandIcon.setOnClickListener(this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            expandText.setText(data.getExpandItem().getExpandDescription());
            // The icon mirrors the stored expand state; what a tap toggles is left to the click
            // listener.
            if (data.getExpandItem().isExpand()) {
                expandIcon.setBackgroundResource(R.drawable.hiscenario_ic_item_expand_open);
            } else {
                expandIcon.setBackgroundResource(R.drawable.hiscenario_ic_item_expand_close);
            }
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * CardHolder
     */
    public class CardHolder extends BaseHolder {

        /**
         * CardHolder
         *
         * @param itemView itemView
         */
        public CardHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(ShowData data, int position) {
        }
    }

    /**
     * CreateSceneTriggerHolder
     */
    public class CreateSceneTriggerHolder extends BaseHolder {

        /**
         * TextView
         */
        private BubbleTextView textView;
        private RelativeLayout rlCreateAddTriggerMore;

        /**
         * CreateSceneTriggerHolder
         *
         * @param itemView itemView
         */
        public CreateSceneTriggerHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_create_add_text);
            rlCreateAddTriggerMore = itemView.findViewById(R.id.rl_create_add_tigger_more);
            // AntiShakeListener filters rapid repeat taps before onEffectiveClick forwards the
            // tap.
            rlCreateAddTriggerMore.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
                @Override
                public void onEffectiveClick(View view) {
                    if (ActionAdapter.this.onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Triggers locked: the more button keeps its space but is hidden and loses its
            // listener; nothing later in this holder attaches the listener again.
            if (isEACannotModify == 0) {
                rlCreateAddTriggerMore.setVisibility(View.INVISIBLE);
                rlCreateAddTriggerMore.setOnClickListener(null);
            }
            // Only valid on the create page, because the fragment is cast without a check.
            SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) fragment;
            ScenarioDetail scenarioDetail = sceneCreateFragment.createState.getScenarioDetail();
            // actionPositions maps this row's position to its flow index in the scenario detail;
            // that flow's global conditions decide the indent set below.
            int globalPosition = sceneCreateFragment.createState.actionPositions.get(position)
                .getScenarioPosition();
            List<ScenarioTriggerCondition> conditions = scenarioDetail.getFlow().get(globalPosition).getConditions();
            // 如果存在条件标题需要添加边距，如果不存在条件 需要重置边距
            ((ViewGroup.MarginLayoutParams) FindBugs.cast(itemView.getLayoutParams())).setMarginStart(
                CollectionUtils.isNotEmpty(conditions) ? DensityUtils.dipToPx(context, 16) : 0);
            setShowDataForDeviceDelete(data, data.getTriggerItem().getBubbleBeans());
            initShowData(data, data.getTriggerItem().getBubbleBeans());
            TriggerItem triggerItem = data.getTriggerItem();
            handleEcaNotSupport(triggerItem, textView);
            textView.setFocusable(true);
            textView.setContentDescription(data.getTriggerItem().getNameDescription());
            // Labels the icon-only more button for screen readers.
            rlCreateAddTriggerMore.setContentDescription(context.getString(R.string.hiscenario_more));
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data,
                    dialogFragmentStateListener, upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
        }
    }

    /**
     * CreateSceneActionHolder
     */
    public class CreateSceneActionHolder extends BaseHolder {

        /**
         * TextView
         */
        private BubbleTextView textView;

        /**
         * 操作的更多
         */
        private RelativeLayout rlCreateAddActionMore;

        /**
         * CreateSceneActionHolder
         *
         * @param itemView itemView
         */
        public CreateSceneActionHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_create_add_text);
            rlCreateAddActionMore = itemView.findViewById(R.id.rl_create_add_action_more);
            rlCreateAddActionMore.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
                @Override
                public void onEffectiveClick(View view) {
                    if (ActionAdapter.this.onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Actions locked (value 2): the more button is hidden and its listener dropped.
            if (isEACannotModify == 2) {
                rlCreateAddActionMore.setVisibility(View.INVISIBLE);
                rlCreateAddActionMore.setOnClickListener(null);
            }
            setShowDataForDeviceDelete(data, data.getActionItem().getBubbleBeans());
            initShowData(data, data.getActionItem().getBubbleBeans());
            textView.setFocusable(true);
            textView.setContentDescription(data.getActionItem().getNameDescription());
            rlCreateAddActionMore.setContentDescription(context.getString(R.string.hiscenario_more));
            ActionItem actionItem = data.getActionItem();
            handleEcaNotSupport(actionItem, textView);
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data, dialogFragmentStateListener,
                    upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
        }
    }

    /**
     * AddTriggerHolder
     */
    public class AddTriggerHolder extends BaseHolder implements View.OnClickListener {

        /**
         * tiggerview
         */
        private LinearLayout linearLayoutAddTrigger;

        /**
         * ImageView
         */
        private ImageView imageView;

        private LinearLayout titleGroup;
        private HwTextView hwSubHeaderTitle;
        private HwImageView delFlow;
        private View divider;

        /**
         * AddTriggerHolder
         *
         * @param itemView itemView
         */
        public AddTriggerHolder(View itemView) {
            super(itemView);
            linearLayoutAddTrigger = itemView.findViewById(R.id.ll_create_add_trigger_item);
            imageView = itemView.findViewById(R.id.iv_create_add_trigger_icon);
            titleGroup = itemView.findViewById(R.id.rl_title_group);
            hwSubHeaderTitle = itemView.findViewById(R.id.hwsubheader_title_left);
            delFlow = itemView.findViewById(R.id.del_flow);
            divider = itemView.findViewById(R.id.divider);
            linearLayoutAddTrigger.setOnClickListener(AddTriggerHolder.this);
            delFlow.setOnClickListener(AddTriggerHolder.this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Create page only; position indexes createState.actionPositions directly, so that
            // list has to line up with the adapter rows.
            SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) fragment;
            ArrayList<ActionPostion> actionPositions = sceneCreateFragment.createState.actionPositions;
            ActionPostion actionPostion = actionPositions.get(position);
            //actionposition为空则不显示+号
            if (!CollectionUtils.isEmpty(actionPositions) && position >= 0 && actionPositions.size() > position) {
                //判断是否需要显示+thendo
                if (actionPostion.getEventCount() > 0 || actionPostion.getGlobalConditionCount() > 0) {
                    // A flow that already has events or global conditions hides this row and lets
                    // it wrap its content.
                    linearLayoutAddTrigger.setVisibility(View.GONE);
                    linearLayoutAddTrigger.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    //是否存在动作
                    boolean hasAction = actionPostion.getActionCount() > 0 || actionPostion.getEventCount() > 0;

                    // Events are zero in this branch, so hasAction reduces to whether the flow has
                    // actions.
                    linearLayoutAddTrigger.setVisibility(View.VISIBLE);

                    // Example: an empty flow under normal font gets a 106 dp row and a 28 dp icon;
                    // a flow with two actions gets a 72 dp row and a 24 dp icon.
                    int height = hasAction ? COMMON_HEIGHT_MIN
                        : AppUtils.isFontScaleL() ? COMMON_HEIGHT_MAX_BIG : COMMON_HEIGHT_MAX;

                    linearLayoutAddTrigger.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(height)));

                    //根据是否存在动作调整+号大小
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Edits the icon's existing layout params in place.
                    params.height = hasAction ? IMAGE_HEIGHT_MIN : IMAGE_HEIGHT_MAX;
                    params.width = hasAction ? IMAGE_HEIGHT_MIN : IMAGE_HEIGHT_MAX;
                }
            }
            // The divider separates flows, so it is hidden above the first row and whenever only
            // one flow exists.
            isShowDivider(sceneCreateFragment, divider, position);
            //无任何条件和动作时显示流程标题
            if (actionPostion.getActionCount() > 0 || actionPostion.getEventCount() > 0
                || actionPostion.getGlobalConditionCount() > 0) {
                titleGroup.setVisibility(View.GONE);
            } else {
                // Flow titles are 1-based: scenario position 0 shows as flow 1.
                int scenarioPosition = actionPostion.getScenarioPosition();
                hwSubHeaderTitle.setText(
                    fragment.getString(R.string.hiscenario_multi_create_flow_name, scenarioPosition + 1));
                // Whether the title and its delete icon show depends on the flow count and the
                // multi-create mode.
                setFlowTitleVisable(sceneCreateFragment, titleGroup, delFlow);
            }
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * AddActionHolder
     */
    public class AddActionHolder extends BaseHolder implements View.OnClickListener {

        /**
         * ImageView
         */
        private HwImageView imageView;

        /**
         * TextView
         */
        private HwTextView textView;

        /**
         * linearLayoutAddAction
         */
        private LinearLayout linearLayoutAddAction;

        /**
         * AddActionHolder
         *
         * @param itemView itemView
         */
        public AddActionHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_create_add_action_icon);
            textView = itemView.findViewById(R.id.tv_create_add_action_text);
            linearLayoutAddAction = itemView.findViewById(R.id.ll_create_add_action_item);
            linearLayoutAddAction.setOnClickListener(AddActionHolder.this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Outside the create page, or when the shifted position falls outside actionPositions,
            // the row keeps whatever its last bind left.
            if (ActionAdapter.this.fragment instanceof SceneCreateFragment) {
                SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) ActionAdapter.this.fragment;
                ArrayList<ActionPostion> actionPositions = sceneCreateFragment.createState.actionPositions;
                // Shifts by lastAllShowDataCount before indexing actionPositions; for example a
                // count of 5 and position 2 read entry 7.
                position = ActionAdapter.this.lastAllShowDataCount + position;
                // 位置有效时刷新添加动作项
                if (!CollectionUtils.isEmpty(actionPositions) && position >= 0 && actionPositions.size() > position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.hiscenario_ic_create_add, null);
                    int color = ContextCompat.getColor(context, R.color.hiscenario_blue);
                    if (sceneCreateFragment.createState.actionPositions.get(position).getActionCount() > 0) {
                        // A flow that already has actions hides this row and wraps its content.
                        linearLayoutAddAction.setVisibility(View.GONE);
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        linearLayoutAddAction.setVisibility(View.VISIBLE);

                        // Actions are zero in this branch, so then is true exactly when the flow
                        // has events: a 72 dp row and 24 dp icon in that case, 106 dp and 28 dp
                        // otherwise, with no large-font variant.
                        boolean then = sceneCreateFragment.createState
                            .actionPositions.get(position).getActionCount() > 0
                            || sceneCreateFragment.createState
                            .actionPositions.get(position).getEventCount() > 0;

                        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            SizeUtils.dp2px(then ? COMMON_HEIGHT_MIN : COMMON_HEIGHT_MAX)));

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = then ? IMAGE_HEIGHT_MIN : IMAGE_HEIGHT_MAX;
                        params.width = then ? IMAGE_HEIGHT_MIN : IMAGE_HEIGHT_MAX;
                    }
                    // 设置添加图标参数
                    drawable.setBounds(0, 0, SizeUtils.dp2px(32), SizeUtils.dp2px(32));
                    imageView.setBackgroundDrawable(drawable);
                    // Re-applied on every in-range bind so a recycled row always shows the blue,
                    // enabled state.
                    textView.setTextColor(color);
                    linearLayoutAddAction.setEnabled(true);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * AddTriggerHeadHolder
     */
    public class AddTriggerHeadHolder extends AddEventOrActionHeadHolder {

        private HwImageView delFlow;
        private LinearLayout titleGroup;
        private HwTextView hwSubHeaderTitle;
        private View divider;

        /**
         * AddTriggerHeadHolder
         *
         * @param itemView itemView
         */
        public AddTriggerHeadHolder(View itemView) {
            // The shared base wires the clickable layout and plus icon; the delete-flow icon also
            // uses this holder as its listener.
            super(itemView, R.id.rl_create_trigger_item, R.id.iv_create_trigger_icon);
            delFlow = itemView.findViewById(R.id.del_flow);
            delFlow.setOnClickListener(this);
            titleGroup = itemView.findViewById(R.id.rl_title_group);
            hwSubHeaderTitle = itemView.findViewById(R.id.hwsubheader_title_left);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // The base sets icon visibility and the enabled state first, so the lock check below
            // can then hide the icon and detach the click.
            super.bindView(data, position);
            SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) fragment;
            HwImageView iconImageView = itemView.findViewById(R.id.iv_create_trigger_icon);
            // Triggers locked: the whole head loses its click and its icon is hidden, so no
            // trigger can be added from it.
            if (isEACannotModify == 0) {
                ConstraintLayout rlLayout = itemView.findViewById(R.id.rl_create_trigger_item);
                rlLayout.setOnClickListener(null);
                iconImageView.setVisibility(View.INVISIBLE);
            }
            isShowDivider(sceneCreateFragment, divider, position);
            // Same 1-based flow number as the add-trigger row.
            int scenarioPosition = sceneCreateFragment.createState.actionPositions.get(position).getScenarioPosition();
            hwSubHeaderTitle.setText(fragment.getString(R.string.hiscenario_multi_create_flow_name, scenarioPosition + 1));
            setFlowTitleVisable(sceneCreateFragment, titleGroup, delFlow);
            // Labels the icon for accessibility with the add-trigger prompt string.
            AccessibilityAdapter.setBtnWithActionForAccessibility(iconImageView,
                    context.getString(R.string.hiscenario_please_add_trigger_condition));
        }

        @Override
        public int getEventOrActionCount(ActionPostion actionPosition) {
            // Both events and global conditions count, so either one shows the plus icon.
            return actionPosition.getEventCount() + actionPosition.getGlobalConditionCount();
        }

    }

    /**
     * AddActionHeadHolder
     */
    public class AddActionHeadHolder extends AddEventOrActionHeadHolder {

        /**
         * AddActionHeadHolder
         *
         * @param itemView itemView
         */
        public AddActionHeadHolder(View itemView) {
            super(itemView, R.id.rl_create_action_item, R.id.iv_create_action_icon);
        }

        @Override
        public void bindView(ShowData data, int position) {
            super.bindView(data, position);
            HwImageView iconImageView = itemView.findViewById(R.id.iv_create_action_icon);
            // Actions locked: besides dropping the click and hiding the icon, the flow title group
            // of this layout is hidden.
            if (isEACannotModify == 2) {
                ConstraintLayout rlLayout = itemView.findViewById(R.id.rl_create_action_item);
                rlLayout.setOnClickListener(null);
                iconImageView.setVisibility(View.INVISIBLE);
                RelativeLayout rlTitleGroup = itemView.findViewById(R.id.rl_title_group);
                rlTitleGroup.setVisibility(View.GONE);
            }
            AccessibilityAdapter.setBtnWithActionForAccessibility(iconImageView,
                    context.getString(R.string.hiscenario_please_add_action_condition));
        }

        @Override
        public int getEventOrActionCount(ActionPostion actionPosition) {
            // Only actions count for the action head.
            return actionPosition.getActionCount();
        }
    }

    /**
     * abstract Add View holder.
     */
    public abstract class AddEventOrActionHeadHolder extends BaseHolder implements View.OnClickListener {
        private ConstraintLayout rlLayoutAdd;
        private HwImageView imageView;


        /**
         * AddEventOrActionHeadHolder
         *
         * @param itemView itemView
         */
        public AddEventOrActionHeadHolder(View itemView, int layoutId, int imageViewId) {
            super(itemView);
            rlLayoutAdd = itemView.findViewById(layoutId);
            imageView = itemView.findViewById(imageViewId);
            rlLayoutAdd.setOnClickListener(this);
        }

        /**
         * Called last in bindView, so its setEnabled call decides the final state: the row is
         * enabled whenever no simulated click is active, whatever the count gave, and the icon
         * dims to 0.4 alpha during a simulation.
         */
        private void addViewHandle() {
            rlLayoutAdd.setEnabled(!simulateClickScenarioFlag);
            float alpha = !simulateClickScenarioFlag ? 1f : 0.4f;
            imageView.setAlpha(alpha);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Create page only: the fragment is cast without a check.
            ArrayList<ActionPostion> actionPositions = ((SceneCreateFragment) fragment).createState.actionPositions;
            //actionposition为空则不显示+号
            boolean enabled = false;
            // Out-of-range positions leave enabled false and the icon's visibility as it was.
            if (!CollectionUtils.isEmpty(actionPositions) && position >= 0 && actionPositions.size() > position) {
                //判断是否需要显示+thendo
                enabled = getEventOrActionCount(actionPositions.get(position)) > 0;
                imageView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }
            rlLayoutAdd.setEnabled(enabled);
            addViewHandle();
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Supplies the count that decides whether the plus icon shows for a flow.
         */
        public abstract int getEventOrActionCount(ActionPostion actionPosition);
    }

    /**
     * CreateSceneDoneHolder
     */
    public class CreateSceneDoneHolder extends BaseHolder implements View.OnClickListener {
        private HwButton button;

        /**
         * CreateSceneDoneHolder
         *
         * @param itemView itemView
         */
        public CreateSceneDoneHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_create_scene_done);
            button.setOnClickListener(this);
        }

        /**
         * A fixed button row; nothing to bind.
         */
        @Override
        public void bindView(ShowData data, int position) {
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * CreateSceneConditionHolder
     */
    public class CreateSceneConditionHolder extends BaseHolder {

        /**
         * TextView
         */
        private BubbleTextView textView;

        private RelativeLayout rlCreateAddConditionMore;

        /**
         * CreateSceneConditionHolder
         *
         * @param itemView itemView
         */
        public CreateSceneConditionHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_create_add_text);
            rlCreateAddConditionMore = itemView.findViewById(R.id.rl_create_add_condition_more);
            rlCreateAddConditionMore.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
                @Override
                public void onEffectiveClick(View view) {
                    if (ActionAdapter.this.onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindView(ShowData data, int position) {
            ConditionItem conditionItem = data.getConditionItem();
            List<BubbleBean> bubbleBeans = conditionItem.getBubbleBeans();
            // 处理气泡
            setShowDataForDeviceDelete(data, bubbleBeans);
            // initShowData writes back only into a trigger or action item, not into the condition
            // item read here.
            initShowData(data, bubbleBeans);
            // Sets the bubble text directly; handleEcaNotSupport below sets it again, switching to
            // the not-supported text when the condition is unsupported.
            textView.setBubbleContent(conditionItem.getNameDescription(), bubbleBeans);
            textView.setContentDescription(conditionItem.getNameDescription());
            rlCreateAddConditionMore.setContentDescription(context.getString(R.string.hiscenario_more));

            ConditionItem condition = data.getConditionItem();
            handleEcaNotSupport(condition, textView);
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data, dialogFragmentStateListener,
                    upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
        }
    }

    /**
     * DetailSceneConditionHolder
     */
    public class DetailSceneConditionHolder extends BaseHolder {

        /**
         * TextView
         */
        private BubbleTextView textView;

        private boolean isNeedRender;

        /**
         * DetailSceneConditionHolder
         *
         * @param itemView itemView
         */
        public DetailSceneConditionHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_create_add_text);
            isNeedRender = true;
        }

        @Override
        public void bindView(ShowData data, int position) {
            ConditionItem conditionItem = data.getConditionItem();
            List<BubbleBean> bubbleBeans = conditionItem.getBubbleBeans();
            // 处理气泡
            setShowDataForDeviceDelete(data, bubbleBeans);
            if (isNeedRender || data.isNeedRefreshTitle()) {
                // Type 3 marks a condition row for the title helpers; the check runs once per
                // holder unless the row asks for a refresh.
                handleBubbleTitle(data, position, bubbleBeans, 3);
                isNeedRender = false;
                data.setNeedRefreshTitle(false);
            }
            initShowData(data, bubbleBeans);
            textView.setFocusable(true);
            textView.setBubbleContent(conditionItem.getNameDescription(), bubbleBeans);
            textView.setContentDescription(conditionItem.getNameDescription());
            ConditionItem condition = data.getConditionItem();
            handleEcaNotSupport(condition, textView);
            textView.setBubbleClickListener(false, (bean, type) -> {
                BubbleUtil bubbleUtil = new BubbleUtil(fragment, data, dialogFragmentStateListener,
                    upLoadBundle, context);
                bubbleUtil.setCurrentClickView(textView);
                bubbleUtil.bubbleClick(bean, type, position, isChangeOrder);
            });
        }
    }

    /**
     * AddFlowHolder
     */
    public class CreateAddFlowHolder extends BaseHolder implements View.OnClickListener {
        RelativeLayout addFlow;

        /**
         * AddFlowHolder
         *
         * @param itemView itemView
         */
        public CreateAddFlowHolder(@NonNull View itemView) {
            super(itemView);
            addFlow = itemView.findViewById(R.id.add_flow);
            addFlow.setOnClickListener(this);
        }

        @Override
        public void bindView(ShowData data, int position) {
            SceneCreateFragment fragment = (SceneCreateFragment) ActionAdapter.this.fragment;
            // Reads the flow list from the create state, so the fragment has to be the create
            // page.
            int size = fragment.createState.getScenarioDetail().getFlow().size();

            // At 10 or more flows the button is only dimmed to 0.38 alpha; it keeps its listener,
            // so taps still reach onItemClickListener.
            if (size >= COMMON_VALUE_10) {
                addFlow.setAlpha(0.38f);
            } else {
                addFlow.setAlpha(1.0f);
            }
        }

        @Override
        public void onClick(View view) {
            if (ActionAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * 魔法语音event
     */
    public class CreateSceneVoiceHolder extends CreateSceneTriggerHolder {
        private final HwTextView manualTextView;

        /**
         * CreateSceneVoiceHolder
         *
         * @param itemView itemView
         */
        public CreateSceneVoiceHolder(View itemView) {
            super(itemView);
            manualTextView = itemView.findViewById(R.id.tv_manual_text);
        }

        @Override
        public void bindView(ShowData data, int position) {
            // Reuses the create-trigger binding, including its bubble text and more button, then
            // fills the extra manual-trigger label.
            super.bindView(data, position);
            manualTextView.setText(context.getString(R.string.hiscenario_json_click_skill_card));
        }
    }

    /**
     * BaseHolder
     *
     * @param <VIEW> VIEW
     */
    public abstract class BaseHolder<VIEW extends View> extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull VIEW itemView) {
            super(itemView);
        }

        /**
         * 将气泡数据显示到界面上
         *
         * @param data 需要显示的数据
         * @param list 气泡列表
         */
        public void initShowData(ShowData data, List<BubbleBean> list) {
            // Starts from the trigger description, else the action description, else an empty
            // string with a warning.
            String nameDes;
            if (data.getTriggerItem() != null) {
                nameDes = data.getTriggerItem().getNameDescription();
            } else if (data.getActionItem() != null) {
                nameDes = data.getActionItem().getNameDescription();
            } else {
                nameDes = "";
                FastLogger.warn("the show data has no valid param");
            }
            // Edits go into a copy, which is written back into the item at the end.
            StringBuilder sb = new StringBuilder(nameDes);
            // Running count of characters inserted so far in this pass; each later bubble's stored
            // start and end are shifted by it before use.
            int offset = 0;
            for (int i = 0; i < list.size(); i++) {
                BubbleBean bean = list.get(i);
                // Shifted indices are stored back into the bean, so the bubble list stays aligned
                // with the rewritten text.
                bean.setUIStartIndex(bean.getUIStartIndex() + offset);
                bean.setUIEndIndex(bean.getUIEndIndex() + offset);
                int start = bean.getUIStartIndex();
                int end = bean.getUIEndIndex();
                // Ringtone bubbles: when the input names no ringtone, the bubble is skipped with
                // only its shift applied.
                if (bean.getBubbleName().contains("ui.huawei.system.ringtone")) {
                    SystemRingtone systemRingtone = getRingtone(data);
                    if (systemRingtone == null) {
                        continue;
                    }
                    List<SystemRingtone> tones = SystemRingHelper.getRingList(context, systemRingtone.getRingType());
                    // Found among the system ringtones of that type: dark normal colour and
                    // unchanged text.
                    if ((CollectionUtils.isNotEmpty(tones))
                        && tones.contains(systemRingtone)) {
                        bean.setBubbleColorInt(ContextCompat.getColor(context, R.color.hiscenario_black90));
                    } else {
                        // 铃声文件不存在时追加提示
                        bean.setBubbleColorInt(ContextCompat.getColor(context, R.color.hiscenario_color_search_blue));
                        StringBuilder fileNotExitBuilder = new StringBuilder(" ");
                        String fileNotExit = DialogTextResolver.resolve(context,
                            R.string.hiscenario_file_not_exist, fileNotExitBuilder);
                        // The endsWith guard keeps repeated binds from appending the notice twice.
                        // Example: a bubble from 5 to 6 and a 10-character notice give a bubble
                        // from 5 to 16, and a later bubble at 10 to 11 moves to 20 to 21.
                        if (!sb.substring(start, end).endsWith(fileNotExit)) {
                            sb.insert(end, fileNotExit);
                            offset += fileNotExit.length();
                            bean.setUIEndIndex(end + fileNotExit.length());
                        }
                    }
                } else {
                    // Light-ring bubbles that need no purchase guide are drawn dark on white and
                    // stay highlighted after a tap.
                    if (BubbleUtil.isLightRing(bean) && !bean.isNeedPurchaseGuide()) {
                        bean.setBubbleColorInt(ContextCompat.getColor(context, R.color.hiscenario_black90));
                        bean.setBubbleBackgroundColor("#FFFFFF");
                        bean.setNeedKeepWhenClick(true);
                    } else if (BubbleUtil.needPurchaseGuide(bean, data)) {
                        // Light-strip choice: the bubble text is replaced by the purchase name and
                        // later bubbles shift by the length difference; on a rebind the text
                        // already equals that name, so the difference is zero.
                        if (bean.getBubbleName().equals("ui.onelevel.multipleChoice.lightstrip")) {
                            String substringBefore = sb.substring(0, start);
                            String currentBubble = sb.substring(start, end);
                            String substringAfter = sb.substring(end);
                            String mashup = MusicLightDataUtil.getPurchaseName();
                            offset += mashup.length() - currentBubble.length();
                            sb = new StringBuilder(substringBefore);
                            sb.append(mashup);
                            sb.append(substringAfter);
                            bean.setUIEndIndex(end + mashup.length() - currentBubble.length());
                        } else if (!DeviceInfoUtils.isManufacturedByHonor()) {
                            String fileNotExit =
                                "(" + context.getString(R.string.hiscenario_purchase_tips) + ")";
                            if (sb.substring(start, end).endsWith(fileNotExit)) {
                                continue;
                            }
                            sb.insert(end, fileNotExit);
                            offset += fileNotExit.length();
                            bean.setUIEndIndex(end + fileNotExit.length());
                        } else {
                            // When the manufacturer check is true the text is left as is, but the
                            // colour and keep settings below still apply.
                            FindBugs.nop();
                        }
                        // Purchase-guide bubbles are blue with no background and stay highlighted
                        // after a tap.
                        bean.setBubbleColorInt(ContextCompat.getColor(
                            context, R.color.hiscenario_color_search_blue));
                        bean.setBubbleBackgroundColor(null);
                        bean.setNeedKeepWhenClick(true);
                    }
                }
            }
            // Writes the rewritten text back into the same item it was read from, so the next bind
            // starts from it.
            if (data.getTriggerItem() != null) {
                data.getTriggerItem().setNameDescription(sb.toString());
            } else if (data.getActionItem() != null) {
                data.getActionItem().setNameDescription(sb.toString());
            } else {
                FastLogger.warn("the show data has no valid param");
            }
        }

        /**
         * 获取对应的响铃文件
         *
         * @param data data
         * @return SystemRingtone
         */
        private SystemRingtone getRingtone(ShowData data) {
            // Null data or empty input gives null; otherwise the last input object with both a
            // non-empty ringType and a non-empty title wins, overwriting any earlier match.
            if (data != null) {
                List<JsonObject> inputParam = data.getInput();
                if (CollectionUtils.isEmpty(inputParam)) {
                    return null;
                }
                SystemRingtone systemRingtone = null;
                for (JsonObject temp : inputParam) {
                    if (temp == null) {
                        continue;
                    }
                    JsonElement typeTemp = temp.get("ringType");
                    String type = typeTemp != null ? typeTemp.getAsString() : null;
                    JsonElement titleTemp = temp.get("title");
                    String title = titleTemp != null ? titleTemp.getAsString() : null;
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(type)) {
                        systemRingtone = new SystemRingtone();
                        systemRingtone.setTitle(title);
                        systemRingtone.setRingType(type);
                    }
                }
                return systemRingtone;
            }
            return null;

        }

        /**
         * 防止类型强转错误
         *
         * @return view
         */
        public VIEW itemView() {
            // Typed view access, so TriggerHolder can call BubbleTriggerView methods without its
            // own cast.
            return FindBugs.cast(itemView);
        }

        /**
         * bindView
         *
         * @param data data
         * @param position position
         */
        public abstract void bindView(ShowData data, int position);
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * OnItemClickListener
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // One listener serves every clickable holder; a null listener turns taps into no-ops
        // because each holder checks it.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * setLastAllShowDataCount
     *
     * @param lastAllShowDataCount lastAllShowDataCount
     */
    public void setLastAllShowDataCount(int lastAllShowDataCount) {
        // Stored only; AddActionHolder reads it on its next bind.
        this.lastAllShowDataCount = lastAllShowDataCount;
    }

    /**
     * setHeaderView
     *
     * @param headerView headerView
     */
    public void setHeaderView(View headerView) {
        // Only position 0 is notified here, while adding a header also shifts every data row by
        // one.
        this.headerView = headerView;
        notifyItemChanged(0);
    }

    /**
     * 处理已删除设备在气泡中的显示
     *
     * @param data 展示的数据源
     * @param originList 气泡列表
     */
    public void setShowDataForDeviceDelete(ShowData data, List<BubbleBean> originList) {
        FindBugs.unused(0);
        // 整个场景所有增加的偏移
        int offset = 0;
        // Walks the bubbles left to right, shifting each by the length change made to earlier
        // device bubbles in this pass.
        for (int i = 0; i < originList.size(); i++) {
            // The original description is fetched each round; if it is empty the method stops,
            // leaving later bubbles unshifted.
            String oNameDes = TitleParamUtil.getOriginDesName(data);
            if (TextUtils.isEmpty(oNameDes)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            BubbleBean bean = originList.get(i);
            bean.setUIStartIndex(bean.getUIStartIndex() + offset);
            bean.setUIEndIndex(bean.getUIEndIndex() + offset);
            int start = bean.getUIStartIndex();
            int end = bean.getUIEndIndex();
            String currentBubbleContent = SafeString.substring(oNameDes, start, end);
            List<DeleteDeviceInfo> info = bean.getDeleteDeviceInfos();
            String bubbleName = bean.getBubbleName().trim();
            // 只处理设备选择类气泡
            if (!bubbleName.equals("ui.huawei.selectIoTDevice")
                && !bubbleName.equals("ui.huawei.selectIoTDeviceList")
                && !bubbleName.equals("ui.twoLevel.linear.checkBoxAndMore-checkBox.iot-devices-list")) {
                continue;
            }
            // 无需标记删除设备时只折叠设备名
            if (deviceContinue(bean, info)) {
                // A blue bubble, or one with no delete info, only has its device list folded, and
                // the offset grows by the change in its end index.
                TitleParamUtil.setNameDes(data,
                    foldDeviceStringAndRefreshIndex(oNameDes, bean, currentBubbleContent));
                offset += bean.getUIEndIndex() - end;
                continue;
            }
            String deletePrompt =
                "(" + context.getString(R.string.hiscenario_device_delete) + ")";
            // Already marked bubbles are skipped, so the delete notice is added at most once per
            // bean.
            if (bean.isHasDeleteDevice()) {
                continue;
            }
            bean.setHasDeleteDevice(true);
            // The localized comma tells single-device bubbles apart from device lists.
            String devContinue = context.getString(R.string.hiscenario_comma);
            // 单个设备，没有逗号
            if (!currentBubbleContent.contains(devContinue)) {
                // Trigger rows whose category passes isWatchCAEvent get an empty notice.
                deletePrompt = isWatchCAEvent(data, bean.getOnlyTypeCategory()) ? "" : deletePrompt;
                // Single device: a deleted one keeps its shown name plus the notice; a live one
                // takes its current device name, shifting the offset by the length change.
                if (info.get(0).isDelete()) {
                    // 设备已删除
                    String combDeviceName = CacheKeyBuilder.append(currentBubbleContent, deletePrompt);
                    offset += deletePrompt.length();
                    currentBubbleContent = combDeviceName;
                } else {
                    String combDeviceName = info.get(0).getDeviceName();
                    if (!bean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                        offset += combDeviceName.length() - currentBubbleContent.length();
                        currentBubbleContent = combDeviceName;
                    }
                }
                int uiStartIndex = bean.getUIStartIndex();
                int uiEndIndex = bean.getUIEndIndex();
                // Splices the new bubble text between the original prefix and suffix, then moves
                // the bubble end to match.
                String nameDescription = SafeString.substring(oNameDes,
                    0,
                    uiStartIndex) + currentBubbleContent + SafeString.substring(oNameDes, uiEndIndex);
                bean.setUIEndIndex(uiStartIndex + currentBubbleContent.length());
                TitleParamUtil.setNameDes(data, nameDescription);
            } else {
                // 多个设备
                String[] contentArray = currentBubbleContent.split(context.getString(R.string.hiscenario_comma));
                if (contentArray.length != info.size()) {
                    return;
                }
                // Deleted devices keep the shown name plus the notice; live ones switch to their
                // current name. Example with names A,B and B deleted: the text becomes A,B
                // followed by the notice, and the offset grows by the notice length.
                for (int j = 0; j < info.size(); j++) {
                    if (info.get(j).isDelete()) {
                        sb.append(contentArray[j]);
                        sb.append(deletePrompt);
                        offset += deletePrompt.length();
                    } else {
                        sb.append(info.get(j).getDeviceName());
                        offset += info.get(j).getDeviceName().length() - contentArray[j].length();
                    }
                    if (j < contentArray.length - 1) {
                        sb.append(context.getString(R.string.hiscenario_comma));
                    }
                }
                // Folding may shorten the list, and that length change is added to the offset as
                // well.
                offset = handleFoldDeviceOffset(data, oNameDes, offset, bean, sb.toString());
            }

        }
    }

    /**
     * setEACannotModify
     *
     * @param isEACannotModify isEACannotModify
     */
    public void setEACannotModify(int isEACannotModify) {
        // Stored only; create trigger and action rows and heads read it on their next bind.
        this.isEACannotModify = isEACannotModify;
    }

    public boolean deviceContinue(BubbleBean bean, List<DeleteDeviceInfo> info) {
        // handleEcaNotSupport gives its not-supported bubble this same colour, so such bubbles are
        // only folded, never marked.
        if (ScreenUtils.getColorInt("#007DFF") == bean.getBubbleColorInt()) {
            return true;
        }
        return info == null || info.size() == 0;
    }

    public int handleFoldDeviceOffset(ShowData data, String oNameDes, int offset,
                               BubbleBean bean, String result) {
        // Splices the folded result into the description and updates the bubble end.
        String newNameDes = foldDeviceStringAndRefreshIndex(oNameDes, bean, result);
        String newFold = SafeString.substring(newNameDes, bean.getUIStartIndex(), bean.getUIEndIndex());
        // Folded length minus unfolded length, negative when more than two devices collapse; a
        // 15-character list folded to 12 characters lowers the offset by 3.
        int count = newFold.length() - result.length();
        offset += count;
        TitleParamUtil.setNameDes(data, newNameDes);
        return offset;
    }

    public String foldDeviceStringAndRefreshIndex(String oNameDes, BubbleBean bean, String result) {
        String addPart;
        StringBuilder foldSb = new StringBuilder();
        // Splits on the localized comma string, which String.split treats as a regular expression.
        String[] deviceS = result.split(context.getString(R.string.hiscenario_comma));
        // Three or more devices keep the first two, separated by a comma and space, followed by
        // the plural device-count string for the full number; one or two devices stay as given.
        if (deviceS.length > 2) {
            String deviceCount = String.format(Locale.ROOT,
                context.getResources().getQuantityString(R.plurals.hiscenario_devices_with_number, deviceS.length),
                deviceS.length);
            for (int temp = 0; temp < 2; temp++) {
                foldSb.append(deviceS[temp]);
                if (temp == 0) {
                    foldSb.append(context.getString(R.string.hiscenario_comma)).append(" ");
                }
            }
            addPart = StringBuilderUtil.join(foldSb, " ", deviceCount);
        } else {
            addPart = result;
        }
        // The bubble's old start and end select the span replaced in oNameDes; the end then moves
        // to start plus the new text length.
        int start = bean.getUIStartIndex();
        int end = bean.getUIEndIndex();
        String prefix = SafeString.substring(oNameDes, 0, start);
        String suffix = SafeString.substring(oNameDes, end);
        bean.setUIEndIndex(start + addPart.length());
        return prefix + addPart + suffix;
    }

    private boolean isWatchCAEvent(ShowData data, String onlyTypeCategory) {
        // Only item types 11 and 1, the trigger view types, qualify, and only for category strings
        // containing one of the four listed codes.
        return (data.itemType == 11 || data.itemType == 1)
            && (onlyTypeCategory.contains("M004")
            || onlyTypeCategory.contains("M005")
            || onlyTypeCategory.contains("M008")
            || onlyTypeCategory.contains("M0AB"));
    }

    private void handleBubbleTitle(ShowData data, int position, List<BubbleBean> list, int type) {
        // Work is handed to AsyncTask.execute; the bubble list is read there by reference while
        // binding continues.
        AsyncTask.execute(() -> {
            for (BubbleBean bubbleBean : list) {
                // Bubbles whose name has no title strategy, or that yield no title params for this
                // row type, are skipped.
                CommonTitleStrategy commonTitleStrategy = BubbleTitleFactory.getTitleHandler(bubbleBean.getBubbleName());
                if (commonTitleStrategy == null) {
                    continue;
                }
                JsonArray params = TitleParamUtil.getMyTitleParams(data, bubbleBean, type);
                if (params == null) {
                    continue;
                }
                // Results come back through the TitleParamUtil callback built with the row, bubble
                // list, position and type.
                commonTitleStrategy.checkTitle(params, bubbleBean.isConditionFlag(),
                    TitleParamUtil.getCallback(data, bubbleBean, list, position, type));
            }
        });
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * setShowDivider
     *
     * @param sceneCreateFragment sceneCreateFragment
     * @param divider divider
     * @param position position
     */
    private void isShowDivider(SceneCreateFragment sceneCreateFragment, View divider, int position) {
        // One flow never shows a divider; with more flows, only position 0 hides it.
        if (sceneCreateFragment.createState.getScenarioDetail().getFlow().size() == 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setFlowTitleVisable(SceneCreateFragment createFragment,
                                            LinearLayout titleGroup, HwImageView hwImageView) {
        List<ScenarioInfo> flow = createFragment.createState.getScenarioDetail().getFlow();
        // Multi-create always shows the flow title, with the delete icon only when there are more
        // than 2 flows.
        if (createFragment.createState.multiCreate) {
            titleGroup.setVisibility(View.VISIBLE);
            if (flow.size() > COMMON_VALUE_2) {
                hwImageView.setVisibility(View.VISIBLE);
            } else {
                hwImageView.setVisibility(View.GONE);
            }
        } else {
            // Otherwise 1 flow hides the title group and leaves the delete icon as it was, 2 flows
            // show the title without delete, and 3 or more show both.
            if (flow.size() == COMMON_VALUE_1) {
                titleGroup.setVisibility(View.GONE);
            } else if (flow.size() == COMMON_VALUE_2) {
                hwImageView.setVisibility(View.GONE);
                titleGroup.setVisibility(View.VISIBLE);
            } else {
                hwImageView.setVisibility(View.VISIBLE);
                titleGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSimulateClickScenarioFlag(boolean simulateClickScenarioFlag) {
        // Stored only; checkboxes and add heads pick it up on their next bind.
        this.simulateClickScenarioFlag = simulateClickScenarioFlag;
    }
}
