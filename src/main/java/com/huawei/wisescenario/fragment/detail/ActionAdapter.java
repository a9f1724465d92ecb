/*
 * Renders a scene's triggers, actions, conditions, author card and "add" rows as a RecyclerView
 * list, with an optional header view at adapter position 0. getItemViewType reads each ShowData's
 * item type, and onCreateViewHolder maps that type to one inner holder class. Before handing text
 * to a BubbleTextView, the bubble holders rewrite the item's description twice: first
 * refreshBubbleText marks deleted devices and shortens long device lists, then refreshBubbles
 * restyles locked or restricted bubbles. Bubble taps go to a new AppConfig2 handler that carries
 * the adapter's uploadBundle, and row taps go to the OnItemClickListener2 with the adapter
 * position. The holders read shared adapter state at bind time: context, selectMode, itemMode,
 * disabled, createFragment and showAuthor.
 */
package com.huawei.wisescenario.fragment.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ColorUtils;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.PaddingLayoutListener;
import com.huawei.hiscenario.StringHelper;
import com.huawei.hiscenario.TriggerItemView;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.create.bean.ConditionItem;
import com.huawei.hiscenario.create.bean.ECAStatus;
import com.huawei.hiscenario.ui.bean.recyclerview.EcaItem;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.fragment.create.SceneCreateFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When headerView is set, every ShowData sits one adapter position after its list index, and view
 * type 0 is reserved for the header.
 */
public class ActionAdapter extends RecyclerView.Adapter {
    public static final Logger logger = LoggerFactory.getLogger(ActionAdapter.class);

    /**
     * Built in the constructor only when the host is a SceneCreateFragment or a
     * DetailShowFragment. For any other host it stays null, yet each bubble handler still receives
     * it and setScenarioName dereferences it.
     */
    public UpLoadBundle uploadBundle;

    /**
     * The caller's list is stored by reference, so changes made through getShowDataList or by the
     * caller show up on the next bind. Its index is the data position, which differs from the
     * adapter position by one when a header is present.
     */
    public List<ShowData> showDataList;

    /**
     * Host fragment. Its runtime type chooses how uploadBundle is filled. The add-trigger and head
     * holders cast it to SceneCreateFragment to read per-position counts.
     */
    public Fragment fragment;

    /**
     * Passed unchanged into every AppConfig2 bubble handler that a holder creates on a tap.
     */
    public DialogStateListener dataHelper;

    /**
     * May be null, and every click handler checks for that before forwarding the view and adapter
     * position.
     */
    public OnItemClickListener2 itemClickListener;

    /**
     * A non-null header adds one to getItemCount and takes position 0 with view type 0.
     */
    public View headerView;

    /**
     * Icon edge in pixels for an add row whose position has no content yet. Rows that already have
     * content use the smaller size below.
     */
    public static final int largeIconSize = CollectionUtils.dpToPx(28);

    public static final int smallIconSize = CollectionUtils.dpToPx(24);

    /**
     * Forwarded only to the BubbleTextView of CreateSceneTriggerHolder.
     */
    public boolean createFragment = false;

    /**
     * Read by AuthorHolder.bind to show or hide the author content block.
     */
    public boolean showAuthor = true;

    /**
     * Taken from the most recently inflated item view in onCreateViewHolder. Bubble refresh code
     * and most holders read it, so it must be set before any bind that touches strings, colors or
     * drawables.
     */
    public Context context;

    /**
     * Passed to every handleBubbleClick call.
     */
    public boolean selectMode;

    /**
     * Starts at -1. The holders test only for 0, which turns off the trigger "more" and head
     * controls, and for 2, which does the same for the action ones.
     */
    public int itemMode = -1;

    /**
     * When true, ActionHolder disables and dims its checkbox, and the head holders dim their icon.
     */
    public boolean disabled;

    /**
     * Fills uploadBundle from whichever of the two known host types is present. Each ValueChain
     * maps the scenario detail to its card and then to the id or title, and applies the setter
     * only when a value is present at the end.
     */
    public ActionAdapter(List<ShowData> showDataList, Fragment fragment, DialogStateListener dataHelper) {
        this.showDataList = showDataList;
        this.fragment = fragment;
        this.dataHelper = dataHelper;
        // A scene being created is marked as built from zero and not reached from discovery or a
        // theme.
        if (fragment instanceof SceneCreateFragment) {
            uploadBundle = new UpLoadBundle();
            uploadBundle.setFromDiscoveryTheme(false);
            uploadBundle.setSceneCreateFromZero(true);
            uploadBundle.setFromDiscovery(false);
            ValueChain.of(((SceneCreateFragment) fragment).getScenarioDetail2())
                .map(ScenarioDetail::getScenarioCard)
                .map(ScenarioCard::getScenarioCardId)
                .ifPresent(uploadBundle::setScenarioId);
            ValueChain.of(((SceneCreateFragment) fragment).getScenarioDetail2())
                .map(ScenarioDetail::getScenarioCard)
                .map(ScenarioCard::getTitle)
                .ifPresent(uploadBundle::setScenarioName);
        }
        // A detail host copies its theme and template identifiers and names into the bundle.
        if (fragment instanceof DetailShowFragment) {
            uploadBundle = new UpLoadBundle();
            uploadBundle.setFromDiscoveryTheme(((DetailShowFragment) fragment).isFromTheme());
            uploadBundle.setSceneCreateFromZero(false);
            uploadBundle.setThemeId(((DetailShowFragment) fragment).getThemeId());
            uploadBundle.setThemeName(((DetailShowFragment) fragment).getNameId());
            uploadBundle.setTemplateId(((DetailShowFragment) fragment).getTemplateId2());
            uploadBundle.setTemplateName(((DetailShowFragment) fragment).getTemplateName());
            // The scene counts as coming from discovery exactly when the fragment reports a
            // non-null author type.
            uploadBundle.setFromDiscovery(((DetailShowFragment) fragment).getSceneAuthorType() != null);
            uploadBundle.setFromDiscoveryThemeListCard(((DetailShowFragment) fragment).isFromThemeListCard());
            ValueChain.of(((DetailShowFragment) fragment).getScenarioDetail())
                .map(ScenarioDetail::getScenarioCard)
                .map(ScenarioCard::getScenarioCardId)
                .ifPresent(uploadBundle::setScenarioId);
            ValueChain.of(((DetailShowFragment) fragment).getScenarioDetail())
                .map(ScenarioDetail::getScenarioCard)
                .map(ScenarioCard::getTitle)
                .ifPresent(uploadBundle::setScenarioName);
        }
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    /**
     * Notifies only adapter position 0, the slot the header occupies.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemChanged(0);
    }

    public List<ShowData> getShowDataList() {
        return this.showDataList;
    }

    public void setCreateFragment(boolean createFragment) {
        this.createFragment = createFragment;
    }

    public void setShowAuthor(boolean showAuthor) {
        this.showAuthor = showAuthor;
    }

    /**
     * Example with a header set: position 0 returns 0, and position 3 returns the item type of
     * showDataList.get(2). Without a header, the position is used directly as the list index.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.headerView == null) {
            return this.showDataList.get(position).getItemType();
        }
        if (position == 0) {
            return 0;
        }
        return this.showDataList.get(position - 1).getItemType();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    @NonNull
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // itemView stays null for the header case and for unknown types. In those cases context is
        // not refreshed, and an unknown type returns a null holder.
        View itemView = null;
        BaseHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // 头布局
                viewHolder = new HeaderHolder(headerView);
                break;
            case 1:
                // The trigger row is a TriggerItemView built in code rather than inflated, so
                // TriggerHolder can call setShowData on it.
                itemView = new TriggerItemView(parent.getContext());
                FindBugs.cast(itemView);
                viewHolder = new TriggerHolder((TriggerItemView) itemView);
                break;
            case 2: // 正常item布局
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_action, parent, false);
                viewHolder = new ActionHolder(itemView);
                break;
            case 3: // 作者信息
                // The large-font setting picks a separate author layout; case 6 below does the
                // same for the add-scene row.
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_item_scenedetail_author_big_font
                        : R.layout.hiscenario_item_scenedetail_author, parent, false);
                viewHolder = new AuthorHolder(itemView);
                break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_process, parent, false);
                viewHolder = new ProcessHolder(itemView);
                break;
            case 5:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_show, parent, false);
                viewHolder = new ShowHolder(itemView);
                break;
            case 6: // 详情页添加场景
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_item_scenedetail_addscene_big
                        : R.layout.hiscenario_item_scenedetail_addscene, parent, false);
                viewHolder = new AddSceneHolder(itemView);
                break;
            case 7:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_expand, parent, false);
                viewHolder = new ExpandHolder(itemView);
                break;
            case 8:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_card, parent, false);
                viewHolder = new CardHolder(itemView);
                break;
            case 9: // 创建页面
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_addtrigger, parent, false);
                viewHolder = new AddTriggerHolder(itemView);
                break;
            case 10:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_addaction, parent, false);
                viewHolder = new AddActionHolder(itemView);
                break;
            case 11:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_add_trigger, parent, false);
                viewHolder = new CreateSceneTriggerHolder(itemView);
                break;
            case 12:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_add_action, parent, false);
                viewHolder = new CreateSceneActionHolder(itemView);
                break;
            case 13:
                // 完成时显示
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_done, parent, false);
                viewHolder = new CreateSceneDoneHolder(itemView);
                break;
            case 14: // 创建页面添加触发条件Item
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_addtrigger_head, parent, false);
                viewHolder = new AddTriggerHeadHolder(itemView);
                break;
            case 15: // 创建页面添加动作Item
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_addaction_head, parent, false);
                viewHolder = new AddActionHeadHolder(itemView);
                break;
            case 16:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenecreate_add_global_condition, parent, false);
                viewHolder = new CreateSceneConditionHolder(itemView);
                break;
            case 17:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_item_scenedetail_global_condition, parent, false);
                viewHolder = new DetailSceneConditionHolder(itemView);
                break;
            default:
                break;
        }
        // Every inflated holder overwrites the shared context, so all holders end up using the
        // context of the most recently created row.
        if (itemView != null) {
            context = itemView.getContext();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds without payloads delegate to the BaseHolder overload below, which uses the
        // position directly as the list index.
        onBindViewHolder((BaseHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(this.showDataList.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Every payload bind goes through rebindHolder, which works out the list index from the
        // holder's layout position instead of from the position argument.
        rebindHolder((BaseHolder)holder, payloads);
    }

    /**
     * Converts the holder's layout position to a list index by removing the header offset. Example
     * with a header: layout position 0 becomes -1 and is skipped, so the header is never rebound
     * here, while layout position 4 binds showDataList.get(3). Both branches end in the same bind
     * call for that index.
     */
    public void rebindHolder(BaseHolder holder, List payloads) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position--;
        }
        if (position > -1) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else  {
                holder.bind(showDataList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows at all, not even the header.
        if (this.showDataList == null) {
            return 0;
        }
        // Example: five ShowData entries plus a header give six rows.
        return this.headerView == null ? this.showDataList.size() : this.showDataList.size() + 1;
    }

    /**
     * 刷新气泡文字，标记已删除的设备并修正气泡位置
     *
     * @param showData ShowData
     * @param bubbleBeans 气泡列表
     */
    public void refreshBubbleText(ShowData showData, List<BubbleBean> bubbleBeans) {
        FindBugs.unused(0);
        // Running difference between the rewritten text and the original text before the current
        // bubble. Each bubble's stored indices are shifted by it because earlier replacements
        // moved everything after them. Example: if the first bubble grows by 4 characters, a later
        // bubble stored at 10..15 becomes 14..19.
        int changedLength = 0;
        for (int index = 0; index < bubbleBeans.size(); index++) {
            TriggerItem triggerItem = showData.getTriggerItem();
            String deleteTips = "";
            String nameDescription;
            // The description comes from the trigger item first, then the action item. If neither
            // exists the text is empty, and the check below ends the whole method.
            if (triggerItem != null) {
                nameDescription = showData.getTriggerItem().getNameDescription();
            } else if (showData.getActionItem() != null) {
                nameDescription = showData.getActionItem().getNameDescription();
            } else {
                logger.warn("the show data has no valid param");
                nameDescription = "";
            }
            // An empty description returns rather than continuing, so this bubble and all later
            // bubbles keep their unshifted indices.
            if (TextUtils.isEmpty(nameDescription)) {
                return;
            }
            BubbleBean bubbleBean = bubbleBeans.get(index);
            // The shifted indices are written back into the bubble itself, so they persist into
            // refreshBubbles and into later binds of the same ShowData.
            int start = bubbleBean.getUIStartIndex() + changedLength;
            int end = bubbleBean.getUIEndIndex() + changedLength;
            bubbleBean.setUIStartIndex(start);
            bubbleBean.setUIEndIndex(end);
            // bubbleText is the part of the description this bubble currently covers.
            String bubbleText = SafeString.substring(nameDescription, bubbleBean.getUIStartIndex(),
                    bubbleBean.getUIEndIndex());
            List<DeleteDeviceInfo> deleteDeviceInfos = bubbleBean.getDeleteDeviceInfos();
            String bubbleName = bubbleBean.getBubbleName().trim();
            // Only the three bubble names listed here get deleted-device handling. Any other
            // bubble only has its indices shifted.
            if (bubbleName.equals("ui.huawei.selectIoTDevice") || bubbleName.equals("ui.huawei.selectIoTDeviceList")
                    || bubbleName.equals("ui.twoLevel.linear.checkBoxAndMore-checkBox.iot-devices-list")) {
                // Without deletion info, or with the special bubble color, the text is only
                // shortened. changedLength then moves by the change in end index; for example, end
                // 20 shortened to 17 gives -3.
                if (skipDeleteCheck(bubbleBean, deleteDeviceInfos)) {
                    setNameDescription2(showData, shortenBubbleText(nameDescription, bubbleBean, bubbleText));
                    changedLength += bubbleBean.getUIEndIndex() - end;
                } else {
                    // deleteSuffix is the localized "device deleted" string wrapped in
                    // parentheses.
                    String deleteSuffix = "(" + context.getString(R.string.hiscenario_device_delete) + ")";
                    // The hasDeleteDevice flag makes the deleted-device rewrite happen only once
                    // per bubble, so a later bind of the same ShowData leaves the text as already
                    // rewritten.
                    if (!bubbleBean.isHasDeleteDevice()) {
                        bubbleBean.setHasDeleteDevice(true);
                        // Text without the localized comma is handled as a single device;
                        // otherwise it is a comma-separated list.
                        if (!bubbleText.contains(context.getString(R.string.hiscenario_comma))) {
                            String onlyTypeCategory = bubbleBean.getOnlyTypeCategory();
                            int itemType = showData.itemType;
                            // For item types 1 and 11, a category string that contains any of
                            // these four codes suppresses the deleted suffix, leaving deleteTips
                            // empty.
                            boolean noDeleteTips = (itemType == 11 || itemType == 1)
                                    && (onlyTypeCategory.contains("M004") || onlyTypeCategory.contains("M005")
                                    || onlyTypeCategory.contains("M008") || onlyTypeCategory.contains("M0AB"));
                            if (!noDeleteTips) {
                                deleteTips = deleteSuffix;
                            }
                            // A deleted single device gets the suffix appended, which may be
                            // empty. A device that still exists has its text replaced by its
                            // current name, except for the abilities bubble. Example: "Lamp"
                            // renamed to "Desk lamp" adds 9 - 4 = 5 to changedLength.
                            if (deleteDeviceInfos.get(0).isDelete()) {
                                bubbleText = StringHelper.concat(bubbleText, deleteTips);
                                changedLength += deleteTips.length();
                            } else {
                                String deviceName = deleteDeviceInfos.get(0).getDeviceName();
                                if (!StringHelper.isBubbleName(bubbleBean, "ui.huawei.selectIoTAbilities")) {
                                    changedLength += deviceName.length() - bubbleText.length();
                                    bubbleText = deviceName;
                                }
                            }
                        } else {
                            // Each split name is paired with the deletion info at the same index.
                            // If the two counts differ, the method returns and later bubbles keep
                            // their old indices.
                            String[] names = bubbleText.split(context.getString(R.string.hiscenario_comma));
                            StringBuilder builder = new StringBuilder();
                            if (names.length != deleteDeviceInfos.size()) {
                                return;
                            }
                            // Rebuilds the list one device at a time and adds each length change
                            // to changedLength. Example with the comma ",": names "A" and "B",
                            // where B is deleted and the suffix is 3 characters, gives "A,B" plus
                            // the suffix and adds 3. If A has been renamed to "AA", that adds 1
                            // more.
                            for (int deviceIndex = 0; deviceIndex < deleteDeviceInfos.size(); deviceIndex++) {
                                int length;
                                if (deleteDeviceInfos.get(deviceIndex).isDelete()) {
                                    builder.append(names[deviceIndex]);
                                    builder.append(deleteSuffix);
                                    length = deleteSuffix.length();
                                } else {
                                    String deviceName = deleteDeviceInfos.get(deviceIndex).getDeviceName();
                                    builder.append(deviceName);
                                    length = deviceName.length() - names[deviceIndex].length();
                                }
                                changedLength = length + changedLength;
                                // The comma goes only between names, never after the last one.
                                if (deviceIndex < names.length - 1) {
                                    builder.append(context.getString(R.string.hiscenario_comma));
                                }
                            }
                            bubbleText = builder.toString();
                        }
                        // shortenBubbleText splices the rebuilt text into the original description
                        // and moves the bubble's end index. The next statement then adds the
                        // length of the final on-screen slice minus the length of the rebuilt
                        // text. Example: rebuilt text of 12 characters shortened to 9 adds -3.
                        String newDescription = shortenBubbleText(nameDescription, bubbleBean, bubbleText);
                        changedLength = SafeString.substring(newDescription, bubbleBean.getUIStartIndex(),
                                bubbleBean.getUIEndIndex()).length() - bubbleText.length() + changedLength;
                        setNameDescription2(showData, newDescription);
                    }
                }
            }
        }
    }

    /**
     * 超过两个设备时只显示前两个设备和设备数量，并替换描述中的气泡文字
     *
     * @param nameDescription 原描述
     * @param bubbleBean 气泡
     * @param bubbleText 气泡文字
     * @return 新描述
     */
    public final String shortenBubbleText(String nameDescription, BubbleBean bubbleBean, String bubbleText) {
        // Splits on the localized comma. Any result with more than two names is reduced to the
        // first two plus a count.
        String[] names = bubbleText.split(context.getString(R.string.hiscenario_comma));
        if (names.length > 2) {
            // Picks the plural form for the full device count and formats the number with
            // Locale.ROOT.
            String countText = String.format(Locale.ROOT,
                    context.getResources().getQuantityString(R.plurals.hiscenario_devices_with_number, names.length),
                    Integer.valueOf(names.length));
            StringBuilder builder = new StringBuilder();
            // Example with the comma ",": "A,B,C" becomes "A, B", which is then passed with a
            // space and the three-device count text to StringHelper.join.
            for (int index = 0; index < 2; index++) {
                builder.append(names[index]);
                if (index == 0) {
                    builder.append(context.getString(R.string.hiscenario_comma));
                    builder.append(" ");
                }
            }
            bubbleText = StringHelper.join(builder, " ", countText);
        }
        // Replaces the description between the bubble's current start and end with bubbleText.
        // This happens even when nothing was shortened, which simply puts the same text back.
        int start = bubbleBean.getUIStartIndex();
        int end = bubbleBean.getUIEndIndex();
        String newDescription = SafeString.substring(nameDescription, 0, start) + bubbleText
                + SafeString.substring(nameDescription, end);
        // Only the end index moves: it becomes start plus the new text length.
        bubbleBean.setUIEndIndex(bubbleText.length() + start);
        return newDescription;
    }

    /**
     * Returns true when the bubble's color int equals the parsed "#007DFF", the same color
     * bindEcaItem gives its not-supported bubble, or when there is no deletion info. A null list
     * is treated the same as an empty one.
     */
    public boolean skipDeleteCheck(BubbleBean bubbleBean, List<DeleteDeviceInfo> deleteDeviceInfos) {
        if (ColorUtils.parseColor("#007DFF") == bubbleBean.getBubbleColorInt()) {
            return true;
        }
        return deleteDeviceInfos == null || deleteDeviceInfos.size() == 0;
    }

    /**
     * 绑定ECA条目，不支持时在描述后追加不支持的说明
     *
     * @param ecaItem ECA条目
     * @param bubbleText 气泡文本控件
     * @return 是否支持
     */
    public final boolean bindEcaItem(EcaItem ecaItem, BubbleTextView bubbleText) {
        // A null item or null view returns false without changing the view.
        if (ecaItem != null && bubbleText != null) {
            String nameDescription = ecaItem.getNameDescription();
            List<BubbleBean> bubbleBeans = new ArrayList<>();
            ECAStatus ecaStatus = ecaItem.getEcaStatus();
            // For an unsupported status, the status description is appended to the item's
            // description and shown as a single bubble that replaces the item's own bubbles.
            if (ecaStatus != null && !ecaStatus.isSupport()) {
                String text = nameDescription + ecaStatus.getDescription();
                BubbleBean.BubbleBeanBuilder builder = BubbleBean.builder()
                        .bubbleDescription(ecaStatus.getDescription()).bubbleName("ui.huawei.eca_not_support")
                        .needKeepWhenClick(true).bubbleBackgroundColor("#0D000000")
                        .bubbleColorInt(ColorUtils.parseColor("#007DFF")).descEndIndex(0).descStartIndex(0)
                        .paramsKey("actions[capabilityId|onOff].input.commandParams.on");
                // The new bubble covers exactly the appended part. Example: a 10-character
                // description plus a 5-character status gives a UI range of 10 to 15.
                int length = ecaItem.getNameDescription().length();
                bubbleBeans.add(builder.UIEndIndex(ecaStatus.getDescription().length() + length)
                        .UIStartIndex(ecaItem.getNameDescription().length()).typeCategoryAndParams("").build());
                bubbleText.setBubbles(bubbleBeans);
                bubbleText.setText(text);
                bubbleText.refreshBubbles();
                return false;
            }
            // A supported item, or one with no status, shows its own description and bubbles and
            // returns true.
            bubbleText.setText(ecaItem.getNameDescription());
            bubbleText.setBubbles(ecaItem.getBubbleBeans());
            return true;
        }
        return false;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setScenarioName(String scenarioName) {
        // Needs uploadBundle, which exists only for the two host fragment types handled in the
        // constructor.
        this.uploadBundle.setScenarioName(scenarioName);
    }

    /**
     * Writes to the same trigger-first, then action, item that the refresh methods read from, so a
     * rewrite lands on the item it came from.
     */
    public void setNameDescription2(ShowData showData, String newNameDescription) {
        if (showData.getTriggerItem() != null) {
            showData.getTriggerItem().setNameDescription(newNameDescription);
        } else if (showData.getActionItem() != null) {
            showData.getActionItem().setNameDescription(newNameDescription);
        } else {
            logger.warn("the show data has no valid param");
        }
    }

    /**
     * Holds the header view passed to setHeaderView. Its bind does nothing, so the header is shown
     * as given.
     */
    public class HeaderHolder extends BaseHolder {
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ShowData showData, int position) {

        }
    }

    /**
     * The position passed in is the adapter position, which includes the header offset when a
     * header is present.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int adapterPosition);
    }

    /**
     * VIEW is the holder's root view type, and getItemView returns itemView cast to it.
     */
    public abstract class BaseHolder<VIEW extends View> extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull VIEW v) {
            super(v);
        }

        public VIEW getItemView() {
            View itemView = this.itemView;
            FindBugs.cast(itemView);
            return (VIEW) itemView;
        }

        public abstract void bind(ShowData showData, int position);

        /**
         * Second pass over the description after refreshBubbleText. Like the first pass, it shifts
         * each bubble by the length change of earlier bubbles. Locked bubbles are restyled only.
         * Restricted bubbles are greyed, with the light-strip bubble getting a specific title and
         * other restricted bubbles getting a purchase-tips suffix. The final text is written back
         * to the trigger or action item.
         */
        public void refreshBubbles(ShowData showData, List<BubbleBean> bubbleBeans) {
            String nameDescription = "";
            if (showData.getTriggerItem() != null) {
                nameDescription = showData.getTriggerItem().getNameDescription();
            } else if (showData.getActionItem() != null) {
                nameDescription = showData.getActionItem().getNameDescription();
            } else {
                logger.warn("the show data has no valid param");
            }
            // Edits are made on a copy, so the substring indices read below always refer to the
            // partly rewritten text.
            StringBuilder description = new StringBuilder(nameDescription);
            int changedLength = 0;
            for (int index = 0; index < bubbleBeans.size(); index++) {
                BubbleBean bubbleBean = bubbleBeans.get(index);
                bubbleBean.setUIStartIndex(changedLength + bubbleBean.getUIStartIndex());
                bubbleBean.setUIEndIndex(changedLength + bubbleBean.getUIEndIndex());
                int start = bubbleBean.getUIStartIndex();
                int end = bubbleBean.getUIEndIndex();
                // Locked bubbles without a purchase guide keep their text and only change color,
                // background and click behaviour.
                if (AppConfig2.isLockedBubble(bubbleBean) && !bubbleBean.isNeedPurchaseGuide()) {
                    bubbleBean.setBubbleColorInt(ContextCompat.getColor(context, R.color.hiscenario_black90));
                    bubbleBean.setBubbleBackgroundColor("#FFFFFF");
                    bubbleBean.setNeedKeepWhenClick(true);
                } else if (AppConfig2.isRestrictedBubble(bubbleBean, showData)) {
                    // The light-strip bubble's text is replaced by LightCommands' title. Example:
                    // a 7-character slice replaced by a 10-character title adds 3 to changedLength
                    // and moves this bubble's end by 3.
                    if (bubbleBean.getBubbleName().equals("ui.onelevel.multipleChoice.lightstrip")) {
                        String head = description.substring(0, start);
                        String light = description.substring(start, end);
                        String tail = description.substring(end);
                        String title = LightCommands.getSpecificLightTitle();
                        changedLength += title.length() - light.length();
                        description = new StringBuilder(head);
                        description.append(title);
                        description.append(tail);
                        bubbleBean.setUIEndIndex(end + title.length() - light.length());
                    } else {
                        // On the manufacturer branch reported by DeviceUtils, restricted bubbles
                        // get no suffix and are only greyed.
                        if (!DeviceUtils.isHonorManufacturer()) {
                            String suffix = "(" + context.getString(R.string.hiscenario_purchase_tips) + ")";
                            // 当前展示文字已经存在标签信息，无需重复添加
                            if (description.substring(start, end).endsWith(suffix)) {
                                // Skipping also skips the grey styling below for this bubble, and
                                // changedLength is left unchanged.
                                continue;
                            }
                            // The suffix is inserted at the bubble's end and the end index is
                            // extended, so the suffix becomes part of the bubble. Example: end 12
                            // with a 6-character suffix becomes 18, and every later bubble moves
                            // by 6.
                            description.insert(end, suffix);
                            bubbleBean.setUIEndIndex(end + suffix.length());
                            changedLength += suffix.length();
                        } else {
                            FindBugs.nop();
                        }
                    }
                    // Every restricted bubble that reaches this point is drawn in the grey text
                    // color with no background.
                    bubbleBean.setBubbleColorInt(ContextCompat.getColor(context, R.color.hiscenario_black38));
                    bubbleBean.setBubbleBackgroundColor(null);
                    bubbleBean.setNeedKeepWhenClick(true);
                }
            }
            if (showData.getTriggerItem() != null) {
                showData.getTriggerItem().setNameDescription(description.toString());
            } else if (showData.getActionItem() != null) {
                showData.getActionItem().setNameDescription(description.toString());
            } else {
                logger.warn("the show data has no valid param");
            }
        }
    }

    public class TriggerHolder extends BaseHolder<TriggerItemView> {
        public BubbleTextView bubbleText;

        public TriggerHolder(TriggerItemView v) {
            super(v);
            // The bubble text view is looked up inside the TriggerItemView built in
            // onCreateViewHolder.
            bubbleText = v.findViewById(R.id.ttv_condition_item);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // Pads the bubble text 12dp on every side through a layout listener whose container is
            // the text view's direct parent.
            if (bubbleText != null) {
                View contentView;
                View completeIconContainer;
                ViewParent parent = bubbleText.getParent();
                FindBugs.cast(parent);
                contentView = (View)parent;
                int padding = CollectionUtils.dpToPx(12f);
                completeIconContainer = contentView;
                int bubbleEnd = padding;
                int bubbleTop = padding;
                int bubbleBottom = padding;
                int bubbleStart = padding;
                bubbleText.addOnLayoutChangeListener(new PaddingLayoutListener(bubbleText, completeIconContainer, bubbleStart, bubbleEnd, bubbleTop, bubbleBottom));
            }

            // refreshBubbleText must run before refreshBubbles because the second pass relies on
            // the indices and text the first one leaves. bindEcaItem then pushes the final
            // description into the view.
            refreshBubbleText(showData, showData.getTriggerItem().getBubbleBeans());
            refreshBubbles(showData, showData.getTriggerItem().getBubbleBeans());
            TriggerItem triggerItem = (TriggerItem) showData.getTriggerItem();
            bindEcaItem(triggerItem, this.bubbleText);
            // The lambda keeps the ShowData and position from this bind, so a tap reports the
            // position the row had when it was last bound.
            this.bubbleText.setClickListener(false, (bubbleBean, bubbleIndex) -> {
                onBubbleClick(showData, position, bubbleBean, bubbleIndex);
            });
            this.getItemView().setShowData(showData);
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            // A fresh handler is built for every tap from the adapter's current fragment,
            // dataHelper, uploadBundle and context. The view is assigned to it before
            // handleBubbleClick runs.
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }
    }

    public class ActionHolder extends BaseHolder implements View.OnClickListener {
        public HwCheckBox checkBox;

        public BubbleTextView bubbleText;

        public HwImageView hintIcon;

        public ActionHolder(View v) {
            super(v);
            checkBox = v.findViewById(R.id.selected);
            bubbleText = (BubbleTextView) v.findViewById(R.id.action);
            hintIcon = v.findViewById(R.id.iv_action_hint);
            // The checkbox and the hint icon share one onClick, so the listener must tell them
            // apart by the view it receives.
            checkBox.setOnClickListener(this);
            hintIcon.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {
            List<BubbleBean> bubbleBeans = showData.getActionItem().getBubbleBeans();
            refreshBubbleText(showData, bubbleBeans);
            refreshBubbles(showData, bubbleBeans);
            // The tap handler is replaced on every bind, so it always refers to the current
            // ShowData and position.
            this.bubbleText.setClickListener(false, (bubbleBean, bubbleIndex) -> {
                onBubbleClick(showData, position, bubbleBean, bubbleIndex);
            });
            this.bubbleText.setAction(true);
            this.checkBox.setChecked(showData.getActionItem().isChecked());
            // Replaces the checkbox's button with a 24dp drawable shown as the left compound
            // drawable. The button drawable is cleared so the box is not drawn twice.
            Drawable drawable = ActionAdapter.this.context.getResources().getDrawable(R.drawable.hiscenario_checkbox_dialog, null);
            int drawableSize = CollectionUtils.dpToPx(24f);
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            this.checkBox.setCompoundDrawables(drawable, null, null, null);
            this.checkBox.setButtonDrawable(null);

            // Returns false for an unsupported status, and also when the item or view is null.
            boolean support = bindEcaItem(showData.getActionItem(), this.bubbleText);

            // The checkbox is disabled and drawn at 0.38 alpha when the action has changed, is
            // grey-and-sink, is unsupported, or the whole adapter is disabled.
            boolean uncompatible = showData.getActionItem().isChanged() || showData.getActionItem().isGrayAndSink() || !support || disabled;
            this.checkBox.setEnabled(!uncompatible);
            this.checkBox.setAlpha(uncompatible ? 0.38F : 1.0F);
            // The hint icon shows only when the ShowData has a non-empty hint.
            hintIcon.setVisibility(TextUtils.isEmpty(showData.getHint()) ? View.GONE : View.VISIBLE);
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports the adapter position, which includes the header offset when a header is
                // present.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

    /**
     * Bind leaves the inflated card layout unchanged.
     */
    public class CardHolder extends BaseHolder {

        public CardHolder(View v) {
            super(v);
        }

        @Override
        public void bind(ShowData showData, int position) {

        }
    }

    public class AuthorHolder extends BaseHolder implements View.OnClickListener {
        public FrameLayout authorContent;

        public RelativeLayout authorLayout;

        public RoundCornerImageView headImage;

        public HwTextView nameText;

        public HwTextView titleText;

        public ImageButton labelButton;

        public HwButton attentionButton;

        public LinearLayout titleLayout;

        public AuthorHolder(View v) {
            super(v);
            this.authorContent = v.findViewById(R.id.content_author);
            authorLayout = v.findViewById(R.id.scenario_detail_author_layout);
            headImage = v.findViewById(R.id.detail_authorHeadImage);
            nameText = v.findViewById(R.id.detail_authorName);
            titleText = v.findViewById(R.id.detail_authorTitle);
            labelButton = v.findViewById(R.id.detail_authorLabel);
            attentionButton = v.findViewById(R.id.detail_authorAttention);
            // Taps on the head image, label, follow button and the whole author layout all go to
            // one onClick.
            headImage.setOnClickListener(this);
            labelButton.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            titleLayout = v.findViewById(R.id.ll_detail_authorTitle);
            authorLayout.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // The logo load is posted through the host activity's runOnUiThread.
            ActionAdapter.this.fragment.getActivity().runOnUiThread(() -> loadAuthorLogo(showData));
            nameText.setText(showData.getAuthorItem().getAuthorName());
            titleText.setText(showData.getAuthorItem().getTitle());
            // showAuthor hides or shows only the author content block. The row itself stays in the
            // list.
            authorContent.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
            // The title row is hidden when the title is empty or exactly "--".
            titleLayout.setVisibility((TextUtils.isEmpty(showData.getAuthorItem().getTitle())
                || "--".equals(showData.getAuthorItem().getTitle())) ? View.GONE : View.VISIBLE);
        }

        private void loadAuthorLogo(ShowData showData) {
            // A tagless author uses the default person image as the placeholder; an author with a
            // tag uses the other author image.
            ImageLoader2.load(showData.getAuthorItem().getAuthorLogo(), headImage,
                    TextUtils.isEmpty(showData.getAuthorItem().getTag())
                            ? R.drawable.hiscenario_default_person_image
                            : R.drawable.hiscenario_detail_buttom_author_new_image);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class ExpandHolder extends BaseHolder implements View.OnClickListener {
        public HwTextView expandText;

        public HwImageView expandIcon;

        public RelativeLayout layout;

        public ExpandHolder(View v) {
            super(v);
            expandText = v.findViewById(R.id.ttv_item_expand_text);
            expandIcon = v.findViewById(R.id.iv_item_expand_icon);
            layout = v.findViewById(R.id.item_scenedetail_layout);
            layout.setOnClickListener(this);
            expandIcon.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {
            expandText.setText(showData.getExpandItem().getExpandDescription());
            // The expand flag only chooses between the open and closed icon backgrounds. Toggling
            // the flag is left to the click listener.
            if (showData.getExpandItem().isExpand()) {
                expandIcon.setBackgroundResource(R.drawable.hiscenario_ic_item_expand_open);
            } else {
                expandIcon.setBackgroundResource(R.drawable.hiscenario_ic_item_expand_close);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class ShowHolder extends BaseHolder {
        public HwTextView showText;

        public ShowHolder(View v) {
            super(v);
            showText = v.findViewById(R.id.ttv_action_show);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // Shows the action's description as plain text, without bubbles.
            showText.setText(showData.getActionItem().getNameDescription());
        }
    }

    public class AddSceneHolder extends BaseHolder implements View.OnClickListener {
        public HwButton addSceneButton;

        public AddSceneHolder(View v) {
            super(v);
            addSceneButton = v.findViewById(R.id.marketPageAddScene);
            addSceneButton.setOnClickListener(this);
        }

        /**
         * Bind leaves the view as inflated; the add-scene button only forwards its taps.
         */
        @Override
        public void bind(ShowData showData, int position) {

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class ProcessHolder extends BaseHolder {
        public HwTextView processText;

        public ProcessHolder(View v) {
            super(v);
            processText = v.findViewById(R.id.detail_process_action_text);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // Shows the action's description as plain text, without bubbles.
            processText.setText(showData.getActionItem().getNameDescription());
        }
    }

    public class AddTriggerHolder extends BaseHolder implements View.OnClickListener {
        public ImageView iconView;

        public LinearLayout itemLayout;

        public AddTriggerHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.ll_create_add_trigger_item);
            iconView = v.findViewById(R.id.iv_create_add_trigger_icon);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // The fragment is cast without a type check, so this holder needs a
            // SceneCreateFragment host. The bind position is used as the index into that
            // fragment's action positions.
            SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) ActionAdapter.this.fragment;
            List<ActionPostion> actionPostions = sceneCreateFragment.getActionPositions();
            // An empty list or an out-of-range position returns early, leaving the row as it was
            // last bound.
            if (CollectionUtils.isEmpty(actionPostions) || position < 0 || actionPostions.size() <= position) {
                return;
            }
            //该Position下有事件或者全局条件时隐藏添加项
            if (sceneCreateFragment.getActionPositions().get(position).getEventCount() > 0
                    || sceneCreateFragment.getActionPositions().get(position).getGlobalConditionCount() > 0) {
                // The add row collapses: its layout is hidden and the item view falls back to
                // match-parent width and wrap-content height.
                this.itemLayout.setVisibility(View.GONE);
                this.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            } else {
                this.itemLayout.setVisibility(View.VISIBLE);
                // Inside this branch the event count is already 0, so in effect only the action
                // count decides hasContent.
                boolean hasContent = sceneCreateFragment.getActionPositions().get(position).getActionCount() > 0
                        || sceneCreateFragment.getActionPositions().get(position).getEventCount() > 0;
                // Row height is 72dp when the position has content; otherwise it is 112dp with
                // large fonts and 106dp without.
                this.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CollectionUtils.dpToPx(hasContent ? 72 : AppUtils.isFontScaleL() ? 112 : 106)));
                ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
                // The icon's layout params are edited in place, small when the position has
                // content and large when it is empty.
                params.height = hasContent ? smallIconSize : largeIconSize;
                params.width = hasContent ? smallIconSize : largeIconSize;
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class CreateSceneActionHolder extends BaseHolder {
        public BubbleTextView bubbleText;

        public RelativeLayout moreLayout;

        public CreateSceneActionHolder(View v) {
            super(v);
            bubbleText = (BubbleTextView) v.findViewById(R.id.tv_create_add_text);
            moreLayout = v.findViewById(R.id.rl_create_add_action_more);
            // Taps on the "more" area go through DebouncedClickListener before reaching
            // itemClickListener.
            moreLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bind(ShowData showData, int position) {
            // In item mode 2 the "more" area is hidden and its listener removed. Nothing in this
            // bind restores them for other modes.
            if (itemMode == 2) {
                moreLayout.setVisibility(View.INVISIBLE);
                moreLayout.setOnClickListener(null);
            }

            // Same order as the other bubble holders: rewrite text and indices first, then
            // restyle, then show the result.
            refreshBubbleText(showData, showData.getActionItem().getBubbleBeans());
            refreshBubbles(showData, showData.getActionItem().getBubbleBeans());

            this.bubbleText.setAction(true);
            ActionItem actionItem = (ActionItem) showData.getActionItem();
            bindEcaItem(actionItem, this.bubbleText);
            this.bubbleText.setClickListener(false,
                    (bubbleBean, bubbleIndex) -> onBubbleClick(showData, position, bubbleBean, bubbleIndex));
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }
    }

    public class CreateSceneTriggerHolder extends BaseHolder {
        public BubbleTextView bubbleText;

        public RelativeLayout moreLayout;

        public CreateSceneTriggerHolder(View v) {
            super(v);
            bubbleText = (BubbleTextView) v.findViewById(R.id.tv_create_add_text);
            moreLayout = v.findViewById(R.id.rl_create_add_tigger_more);
            moreLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bind(ShowData showData, int position) {
            // In item mode 0 the trigger's "more" area is hidden and its listener removed.
            if (itemMode == 0) {
                moreLayout.setVisibility(View.INVISIBLE);
                moreLayout.setOnClickListener(null);
            }

            // If any row in the whole list has type 16 (a global condition row), trigger rows get
            // a 16dp start margin; otherwise the margin is 0.
            boolean hasGlobal = false;
            for (ShowData curData : showDataList) {
                if (curData.getItemType() == 16) {
                    hasGlobal = true;
                    break;
                }
            }
            ViewGroup.LayoutParams params = this.itemView.getLayoutParams();
            FindBugs.cast(params);
            ((ViewGroup.MarginLayoutParams)params).setMarginStart(hasGlobal ? DensityUtils.dipToPx(context, 16) : 0);

            refreshBubbleText(showData, showData.getTriggerItem().getBubbleBeans());
            refreshBubbles(showData, showData.getTriggerItem().getBubbleBeans());

            TriggerItem triggerItem = (TriggerItem) showData.getTriggerItem();
            bindEcaItem(triggerItem, this.bubbleText);
            // The create-page flag is set on the view before its click listener is installed.
            this.bubbleText.setCreateFragment(createFragment);
            this.bubbleText.setClickListener(false,
                    (bubbleBean, bubbleIndex) -> onBubbleClick(showData, position, bubbleBean, bubbleIndex));
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }
    }

    public class DetailSceneConditionHolder extends BaseHolder {
        public BubbleTextView bubbleText;

        public DetailSceneConditionHolder(@NonNull View itemView) {
            super(itemView);
            bubbleText = itemView.findViewById(R.id.tv_create_add_text);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // refreshBubbleText and refreshBubbles read and write the trigger or action item, not
            // this condition. bindEcaItem then sets the text again from the condition itself.
            ConditionItem condition = showData.getConditionItem();
            List<BubbleBean> bubbleBeans = condition.getBubbleBeans();
            refreshBubbleText(showData, bubbleBeans);
            refreshBubbles(showData, bubbleBeans);

            this.bubbleText.setText(condition.getNameDescription());
            this.bubbleText.setBubbles(bubbleBeans);
            bindEcaItem(showData.getConditionItem(), this.bubbleText);
            this.bubbleText.setClickListener(false,
                (bubbleBean, bubbleIndex) -> onBubbleClick(showData, position, bubbleBean, bubbleIndex));
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }
    }

    public class CreateSceneConditionHolder extends BaseHolder {
        public BubbleTextView bubbleText;

        public RelativeLayout moreLayout;

        public CreateSceneConditionHolder(@NonNull View itemView) {
            super(itemView);
            bubbleText = itemView.findViewById(R.id.tv_create_add_text);
            moreLayout = itemView.findViewById(R.id.rl_create_add_condition_more);
            moreLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bind(ShowData showData, int position) {
            // Same flow as the detail condition holder, plus setAction(true) on the text and a
            // debounced "more" area.
            ConditionItem condition = showData.getConditionItem();
            List<BubbleBean> bubbleBeans = condition.getBubbleBeans();
            refreshBubbleText(showData, bubbleBeans);
            refreshBubbles(showData, bubbleBeans);

            this.bubbleText.setText(condition.getNameDescription());
            this.bubbleText.setBubbles(bubbleBeans);
            bindEcaItem(showData.getConditionItem(), this.bubbleText);
            this.bubbleText.setAction(true);
            this.bubbleText.setClickListener(false,
                (bubbleBean, bubbleIndex) -> onBubbleClick(showData, position, bubbleBean, bubbleIndex));
        }

        private void onBubbleClick(ShowData showData, int position, BubbleBean bubbleBean, int bubbleIndex) {
            AppConfig2 bubbleHandler = new AppConfig2(fragment, showData, dataHelper, uploadBundle, context);
            bubbleHandler.bubbleText = bubbleText;
            bubbleHandler.handleBubbleClick(bubbleBean, bubbleIndex, position, selectMode);
        }
    }

    public class AddTriggerHeadHolder extends AddEventOrActionHeadHolder {

        public AddTriggerHeadHolder(View v) {
            // Passes the trigger layout and icon ids, so the base holder finds the right views in
            // this layout.
            super(v, R.id.rl_create_trigger_item, R.id.iv_create_trigger_icon);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // The base bind runs first, so the mode-0 changes below override its icon visibility.
            super.bind(showData, position);
            if (itemMode == 0) {
                ((ConstraintLayout) itemView.findViewById(R.id.rl_create_trigger_item)).setOnClickListener(null);
                ((HwImageView) itemView.findViewById(R.id.iv_create_trigger_icon)).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int countItems(ActionPostion actionPostion) {
            // The head counts as having content when the position has any events or global
            // conditions.
            return actionPostion.getEventCount() + actionPostion.getGlobalConditionCount();
        }
    }

    public class CreateSceneDoneHolder extends BaseHolder implements  View.OnClickListener {
        public HwButton doneButton;

        public CreateSceneDoneHolder(@NonNull View itemView) {
            super(itemView);
            // The done button forwards taps with its adapter position; bind has nothing to update.
            doneButton = (HwButton) itemView.findViewById(R.id.btn_create_scene_done);
            doneButton.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class AddActionHeadHolder extends AddEventOrActionHeadHolder {
        @Override
        public void bind(ShowData showData, int position) {
            super.bind(showData, position);
            // In item mode 2 the action head loses its click listener and hides its icon after the
            // base bind.
            if (itemMode == 2) {
                ((ConstraintLayout) itemView.findViewById(R.id.rl_create_action_item)).setOnClickListener(null);
                ((HwImageView) itemView.findViewById(R.id.iv_create_action_icon)).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int countItems(ActionPostion actionPostion) {
            // The action head counts only actions.
            return actionPostion.getActionCount();
        }

        public AddActionHeadHolder(View v) {
            super(v, R.id.rl_create_action_item, R.id.iv_create_action_icon);
        }
    }

    public class AddActionHolder extends BaseHolder implements View.OnClickListener {
        public LinearLayout itemLayout;

        public HwImageView iconView;

        public HwTextView textView;

        public AddActionHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.iv_create_add_action_icon);
            textView = v.findViewById(R.id.tv_create_add_action_text);
            itemLayout = v.findViewById(R.id.ll_create_add_action_item);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bind(ShowData showData, int position) {
            // For any host other than SceneCreateFragment, bind returns without changing the view.
            if (!(ActionAdapter.this.fragment instanceof SceneCreateFragment)) {
                return;
            }
            SceneCreateFragment sceneCreateFragment = (SceneCreateFragment) ActionAdapter.this.fragment;
            List<ActionPostion> actionPositions = sceneCreateFragment.getActionPositions();
            // An empty list or an out-of-range position returns before the drawable, color and
            // enabled state are applied.
            if (CollectionUtils.isEmpty(actionPositions) || position < 0 || actionPositions.size() <= position) {
                return;
            }

            Drawable addActionDrawable = ActionAdapter.this.context.getResources().getDrawable(R.drawable.hiscenario_ic_create_add, null);
            int addActionIconColor = ContextCompat.getColor(ActionAdapter.this.context, R.color.hiscenario_blue);

            // The add-action row collapses once the position has at least one action.
            if (sceneCreateFragment.getActionPositions().get(position).getActionCount() > 0) {
                this.itemLayout.setVisibility(View.GONE);
                this.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            } else {
                this.itemLayout.setVisibility(View.VISIBLE);

                // Inside this branch the action count is 0, so hasContent depends only on events.
                // The height is 72dp with events and 106dp without, and there is no large-font
                // variant.
                boolean hasContent = sceneCreateFragment.getActionPositions().get(position).getActionCount() > 0
                        || sceneCreateFragment.getActionPositions().get(position).getEventCount() > 0;
                this.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, CollectionUtils.dpToPx(hasContent ? 72 : 106)));
                ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
                params.height = hasContent ? smallIconSize : largeIconSize;
                params.width = hasContent ? smallIconSize : largeIconSize;
            }

            // The add drawable is bounded to 32dp and set as the icon's background; the label
            // takes the blue color resource.
            int actionIconSizePx = CollectionUtils.dpToPx(32);
            addActionDrawable.setBounds(0, 0, actionIconSizePx, actionIconSizePx);
            this.iconView.setBackgroundDrawable(addActionDrawable);
            this.textView.setTextColor(addActionIconColor);
            itemLayout.setEnabled(true);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Shared by the trigger and action head rows. Each subclass supplies its layout and icon ids
     * and decides through countItems what counts as content.
     */
    public abstract class AddEventOrActionHeadHolder extends BaseHolder implements View.OnClickListener {
        public HwImageView iconView;
        public ConstraintLayout itemLayout;

        public AddEventOrActionHeadHolder(View v, int layout_id, int icon_id) {
            super(v);
            itemLayout = v.findViewById(layout_id);
            this.iconView = v.findViewById(icon_id);
            itemLayout.setOnClickListener(this);
        }

        /**
         * The icon is visible only when countItems for this position is positive. For an empty
         * list or an out-of-range position the icon keeps its previous visibility.
         */
        @Override
        public void bind(ShowData showData, int position) {
            boolean enabled = false;
            List<ActionPostion> positions = ((SceneCreateFragment)fragment).getActionPositions();
            if (!CollectionUtils.isEmpty(positions) && position >= 0 && positions.size() > position) {
                if (countItems(positions.get(position))> 0) {
                    enabled = true;
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                }
            }
            itemLayout.setEnabled(enabled);
            itemLayout.setEnabled(!disabled);
            // Icon alpha drops to 0.4 while the adapter is disabled.
            iconView.setAlpha(disabled ? 0.4F : 1.0F);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * Returns how many entries at this action position count as content for the head row.
         */
        public abstract int countItems(ActionPostion actionPostion);
    }

}
