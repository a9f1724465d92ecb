/*
 * Lets the user pick one app shortcut intent from two expandable lists, system apps and the user's
 * own apps, and returns it to the caller as the activity result. onCreate shows a loading dialog
 * and queues message 6, whose handler case asks HiSkillService for the app list. AtomicCallback
 * hands the reply to sendAppListMessage, and message 1 then runs handleAppList, which splits the
 * beans into systemAppList and myAppList and requests their icons. Icons come back through
 * onRefreshAppIcon as messages 2 or 3, which store PNG bytes and refresh an adapter. Both click
 * handlers share selectedIntent and clear the other list's earlier pick, and the save icon then
 * calls submitSelection.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.huawei.fastengine.fastview.download.utils.PackageUtils;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ImageFormatUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.ShotCutSettingsAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.SkillPayloadBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * This activity is passed to both adapters, and icon results for either list are answered in
 * onRefreshAppIcon through ShotCutSettingsAdapter.ImageCallBack.
 */
public class ShotCutSettingsActivity extends SkillBaseActivity implements ShotCutSettingsAdapter.ImageCallBack {
    public static final String TAG = ShotCutSettingsActivity.class.getSimpleName();

    /**
     * 系统程序
     */
    public static final String[] SYSTEM_PACKAGES = new String[]{
            PackageNameConst.FM_RADIO_PACKAGE,
            PackageNameConst.CALENDAR_PACKAGE,
            PackageNameConst.CONTACTS_PACKAGE_RESOLVED,
            PackageNameConst.SECURITY_SERVER_PACKAGE,
            "com.android.settings"
    };

    public ExpandableListView systemAppListView;
    public ShotCutSettingsAdapter systemAppAdapter;
    public ExpandableListView myAppListView;
    public ShotCutSettingsAdapter myAppAdapter;
    public List<MySkillBean> systemAppList = new ArrayList<>(0);
    public List<MySkillBean> myAppList = new ArrayList<>(0);
    public ActionBar actionBar;
    public HwTextView systemAppTitle;
    public HwTextView myAppTitle;
    public HwAdvancedCardView systemAppCardView;
    public HwAdvancedCardView myAppCardView;
    /**
     * Group and child index of the current pick in each list, with -1 meaning none; a click in one
     * list sets its own pair and resets the other pair to -1.
     */
    public int systemSelectedGroup = -1;
    public int systemSelectedChild = -1;
    public int myAppSelectedGroup = -1;
    public int myAppSelectedChild = -1;
    /**
     * Null until a child is clicked; submitSelection returns without a result while it is null.
     */
    public MySkillBean.IntentListBean selectedIntent;
    public HiSkillService hiSkillService;

    /**
     * Attached only by the child click handlers; until then the end icon has no listener.
     */
    public View.OnClickListener saveClickListener = view -> submitSelection();

    private void init() {
        // Starts with the faded icon and a null listener, so saving does nothing until a child
        // click swaps in the solid icon with saveClickListener.
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok_alpha, null);
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.create_skill_save_btn));

        systemAppTitle = findViewById(R.id.system_app_title_subheader);
        myAppTitle = findViewById(R.id.my_app_title_subheader);
        systemAppCardView = findViewById(R.id.system_app_list_cardview);
        myAppCardView = findViewById(R.id.my_app_list_cardview);
        ActivityUtil.applyInsetsListener(systemAppTitle, this);
        ActivityUtil.applyInsetsListener(myAppTitle, this);

        initSystemAppList();
        initMyAppList();
    }

    /**
     * Returns the chosen intent bean under the extra "intentListBean" with result code 2, then
     * closes.
     */
    private void submitSelection() {
        if (selectedIntent == null) {
            VaLog.debug(TAG, "valid intent data");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("intentListBean", selectedIntent);
        setResult(2, intent);
        finish();
    }

    public final void sendAppListMessage(List<MySkillBean> appList) {
        // An empty list posts no message, so handleMessage never runs for it; only the loading dialog is dismissed.
        if (appList.size() <= 0) {
            handler.post(() -> dismissProgressDialog());
            return;
        }
        // Message 1 carries the list to the main-looper handler, which shows the titles and runs
        // handleAppList; that method clears this list once it has copied it.
        Message msg = handler.obtainMessage();
        msg.obj = appList;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public final void initSystemAppList() {
        systemAppListView = findViewById(R.id.system_app_list);
        systemAppAdapter = new ShotCutSettingsAdapter(
                systemAppList, this, this, getString(R.string.skill_learn_system_app));
        systemAppListView.setAdapter(systemAppAdapter);
        // A null indicator removes the default expand arrow from the group rows.
        systemAppListView.setGroupIndicator(null);
        systemAppListView.setOnChildClickListener(this::onSystemAppChildClick);
        systemAppListView.setOnGroupExpandListener(this::onSystemAppGroupExpand);
        systemAppListView.setOnGroupCollapseListener(this::onSystemAppGroupCollapse);
    }

    public final void initMyAppList() {
        myAppListView = findViewById(R.id.my_app_list);
        myAppAdapter = new ShotCutSettingsAdapter(
                myAppList, this, this, getString(R.string.skill_my_app));
        myAppListView.setAdapter(myAppAdapter);
        myAppListView.setGroupIndicator(null);
        myAppListView.setOnChildClickListener(this::onMyAppChildClick);
        myAppListView.setOnGroupExpandListener(this::onMyAppGroupExpand);
        myAppListView.setOnGroupCollapseListener(this::onMyAppGroupCollapse);
    }

    /**
     * The order matters because PackageNameConst.SECURITY_SERVER_PACKAGE is also in SYSTEM_PACKAGES. When
     * PackageUtil.isPackageAvailable rejects it, it must be hidden before the system-package check shows it unconditionally. An
     * empty name is never hidden. Any other non-system package is hidden when it is not installed.
     */
    public final boolean shouldHidePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (TextUtils.equals(PackageNameConst.SECURITY_SERVER_PACKAGE, packageName)
                && !PackageUtil.isPackageAvailable(packageName, false)) {
            return true;
        }
        if (Arrays.asList(SYSTEM_PACKAGES).contains(packageName)) {
            return false;
        }

        // For example "com.android.settings" returns false at the system check without any install
        // lookup, while a non-system package that PackageUtils reports as not installed returns
        // true.
        return !PackageUtils.isInstallByPackage(this, packageName);
    }

    /**
     * Walks every child of every my-app group so that the clicked child is checked and all others
     * are unchecked; the picked child also gets its group's app name and package name before it
     * becomes selectedIntent. Returns true so the list treats the click as handled.
     */
    public final boolean onMyAppChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {
        int size = myAppList.size();
        for (int i = 0; i < size; i++) {
            int sizeChild = myAppList.get(i).getIntentList().size();
            for (int j = 0; j < sizeChild; j++) {
                MySkillBean.IntentListBean intentListBean =
                        myAppList.get(i).getIntentList().get(j);
                if (i == groupPosition && j == childPosition) {
                    myAppSelectedGroup = groupPosition;
                    myAppSelectedChild = childPosition;
                    intentListBean.setChecked(true);
                    selectedIntent = intentListBean;
                    intentListBean.setAppName(myAppList.get(i).getAppName());
                    selectedIntent.setPackageName(myAppList.get(i).getPackageName());
                    ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok, saveClickListener);
                } else {
                    intentListBean.setChecked(false);
                }
            }
        }
        // An empty message 3 has no drawable, so the handler skips the icon write and only
        // refreshes the adapter and dismisses the dialog.
        handler.sendEmptyMessage(3);
        // Clears the system list's earlier pick, if any, so the two lists don't both show a
        // checked child.
        if (systemSelectedGroup != -1 && systemSelectedChild != -1) {
            systemAppList.get(systemSelectedGroup).getIntentList()
                    .get(systemSelectedChild).setChecked(false);
            handler.sendEmptyMessage(2);
            systemSelectedGroup = -1;
            systemSelectedChild = -1;
        }
        return true;
    }

    public final void onMyAppGroupExpand(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= myAppList.size()) {
            return;
        }
        // A group whose app is not installed is collapsed right after expanding, so its intents
        // can't be picked; the expanded announcement is still made.
        if (!myAppList.get(groupPosition).isAppInstalled()) {
            myAppListView.collapseGroup(groupPosition);
        }
        myAppListView.announceForAccessibility(getString(R.string.description_expanded));
    }

    public final void onMyAppGroupCollapse(int groupPosition) {
        myAppListView.announceForAccessibility(getString(R.string.description_collapsed));
    }

    /**
     * Same steps as onMyAppChildClick with the lists swapped: message 2 refreshes the system list
     * and any my-app pick is cleared.
     */
    public final boolean onSystemAppChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        int size = systemAppList.size();
        for (int i = 0; i < size; i++) {
            int sizeChild = systemAppList.get(i).getIntentList().size();
            for (int j = 0; j < sizeChild; j++) {
                MySkillBean.IntentListBean intentListBean =
                        systemAppList.get(i).getIntentList().get(j);
                if (i == groupPosition && j == childPosition) {
                    systemSelectedGroup = groupPosition;
                    systemSelectedChild = childPosition;
                    intentListBean.setChecked(true);
                    selectedIntent = intentListBean;
                    intentListBean.setAppName(systemAppList.get(i).getAppName());
                    selectedIntent.setPackageName(systemAppList.get(i).getPackageName());
                    ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok, saveClickListener);
                } else {
                    intentListBean.setChecked(false);
                }
            }
        }
        handler.sendEmptyMessage(2);
        if (myAppSelectedGroup != -1 && myAppSelectedChild != -1) {
            myAppList.get(myAppSelectedGroup).getIntentList()
                    .get(myAppSelectedChild).setChecked(false);
            handler.sendEmptyMessage(3);
            myAppSelectedGroup = -1;
            myAppSelectedChild = -1;
        }
        return true;
    }

    public final void onSystemAppGroupExpand(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= systemAppList.size()) {
            return;
        }
        if (!systemAppList.get(groupPosition).isAppInstalled()) {
            systemAppListView.collapseGroup(groupPosition);
        }
        systemAppListView.announceForAccessibility(getString(R.string.description_expanded));
    }

    public final void onSystemAppGroupCollapse(int groupPosition) {
        systemAppListView.announceForAccessibility(getString(R.string.description_collapsed));
    }

    public final void addBeanToAdapter(MySkillBean bean) {
        // Routing compares appType with the localized system-app string; any other value, null
        // included, goes to the my-app adapter.
        if (getString(R.string.skill_learn_system_app).equals(bean.getAppType())) {
            loadBeanIcon(systemAppAdapter, bean);
        } else {
            loadBeanIcon(myAppAdapter, bean);
        }
    }

    /**
     * With an empty package name the icon is requested through requestNetIcon using the bean's
     * appIcon value, otherwise through requestLocalIcon by package. The app name is passed as the
     * class argument, and onRefreshAppIcon later finds the bean by matching both values.
     */
    public final void loadBeanIcon(ShotCutSettingsAdapter adapter, MySkillBean bean) {
        String appPkg = bean.getPackageName();
        String appClazz = bean.getAppName();
        if (TextUtils.isEmpty(appPkg)) {
            adapter.requestNetIcon(appPkg, appClazz, bean.getAppIcon());
        } else {
            adapter.requestLocalIcon(appPkg, appClazz);
        }
    }

    /**
     * Bound to the main looper, so every list, adapter and dialog change below runs on the UI
     * thread whichever thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Writes only into myAppList; case 3 checks arg1 against its size before calling this.
        public final void setBeanIcon(Message msg, Drawable drawable) {
            byte[] icon = ImageFormatUtil.drawableToPngBytes(drawable);
            myAppList.get(msg.arg1).setDrawableByte(icon);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message except the start-fetch one, including plain refreshes, dismisses the loading dialog.
            if (msg.what != 6) {
                dismissProgressDialog();
            }
            switch (msg.what) {
                case 1:// 显示APP列表
                    showTitles();
                    if (msg.obj != null && msg.obj instanceof List) {
                        List<MySkillBean> appList = (List<MySkillBean>) msg.obj;
                        handleAppList(appList);
                    }
                    break;
                case 2:// 更新系统应用列表图片
                    // arg1 is the bean's index from onRefreshAppIcon; the empty refresh messages
                    // from the click handlers carry no drawable and only redraw the list.
                    if (msg.arg1 >= 0 && msg.obj != null && msg.obj instanceof Drawable) {
                        byte[] icon = ImageFormatUtil.drawableToPngBytes((Drawable) msg.obj);
                        systemAppList.get(msg.arg1).setDrawableByte(icon);
                    }
                    systemAppAdapter.notifyDataSetChanged();
                    break;
                case 3:// 更新我的应用列表图片
                    if (msg.arg1 >= 0 && msg.arg1 < myAppList.size()) {
                        ClassUtil.castNonNullToOptional(msg.obj, Drawable.class)
                                .ifPresent(drawable -> setBeanIcon(msg, drawable));
                    }
                    myAppAdapter.notifyDataSetChanged();
                    break;
                case 4:// 显示错误信息
                    // A null text skips the toast, though the dialog was already dismissed above.
                    if (msg.obj == null) {
                        break;
                    }
                    ToastUtil.showEmuiToastText(msg.obj.toString(), 0);
                    break;
                case 6:// 获取app列表
                    // Request code 11; the reply reaches a new AtomicCallback, which ends by
                    // sending message 1 or 4, or only dismissing the dialog when the list is
                    // empty.
                    hiSkillService.requestWithParams(new AtomicCallback(), 11, null);
                    break;
                default:
                    break;
            }
            VaLog.debug(TAG, "handle message what = {}", msg.what);
        }
    };

    /**
     * Each bean is deep-cloned and a null clone is skipped; a hidden package is marked not
     * installed and so dropped, and each remaining installed bean is appended by appType. For
     * example, a reply holding "com.android.settings" of system type reported installed, an
     * uninstalled third-party app and an installed user app adds one bean to systemAppList, one to
     * myAppList, and requests two icons.
     */
    public final void handleAppList(List<MySkillBean> appList) {
        List<MySkillBean> showBeanList = new ArrayList<>(0);
        int size = appList.size();
        for (int i = 0; i < size; i++) {
            MySkillBean bean = MySkillUtil.deepClone(appList.get(i));
            if (bean == null) {
                continue;
            }
            if (shouldHidePackage(bean.getPackageName())) {
                bean.setAppInstalled(false);
            }
            if (bean.isAppInstalled()) {
                showBeanList.add(bean);
                if (getString(R.string.skill_learn_system_app).equals(bean.getAppType())) {
                    systemAppList.add(bean);
                } else {
                    myAppList.add(bean);
                }
            }
        }
        // The incoming list is emptied after copying; the lists on screen hold the clones, not its
        // entries.
        appList.clear();
        systemAppAdapter.notifyDataSetChanged();
        myAppAdapter.notifyDataSetChanged();
        if (showBeanList.size() > 0) {
            // Icons are requested only after the beans are in the lists, because onRefreshAppIcon
            // finds a bean's index by searching these lists.
            showBeanList.forEach(bean -> addBeanToAdapter(bean));
        }
        // Both cards are shown even when one of the lists ended up empty.
        systemAppCardView.setVisibility(View.VISIBLE);
        myAppCardView.setVisibility(View.VISIBLE);
    }

    public final void showTitles() {
        systemAppTitle.setVisibility(View.VISIBLE);
        myAppTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_shot_cut_settings);
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBarEx.setStartContentDescription(toolbar, getString(R.string.create_skill_back_btn));
        // Stays up until the fetch result reaches the handler.
        showProgressDialog(true);
        init();
        // Created before message 6 is sent, because case 6 calls it.
        hiSkillService = new HiSkillService();
        handler.sendEmptyMessage(6);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VaLog.debug(TAG, "onOptionsItemSelected");
        // The home button closes without setting a result, unlike the save icon.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefreshAppIcon(String appType, String packageName, String appClazz, Drawable icon) {
        VaLog.debug(TAG, "onRefreshAppIcon");
        List<MySkillBean> appList = new ArrayList<>(0);
        int what = -1;
        if (getString(R.string.skill_learn_system_app).equals(appType)) {
            appList = systemAppList;
            what = 2;
        }
        if (getString(R.string.skill_my_app).equals(appType)) {
            appList = myAppList;
            what = 3;
        }
        if (appList.size() > 0) {
            int size = appList.size();
            for (int i = 0; i < size; i++) {
                MySkillBean bean = appList.get(i);
                if (TextUtils.equals(packageName, bean.getPackageName())
                        && TextUtils.equals(appClazz, bean.getAppName())) {
                    Message setIconfMsg = handler.obtainMessage();
                    setIconfMsg.obj = icon;
                    setIconfMsg.arg1 = i;
                    setIconfMsg.what = what;
                    handler.sendMessage(setIconfMsg);
                    return;
                }
            }
        }
    }

    /**
     * callback for service
     */
    public class AtomicCallback implements HiSkillCallback {
        @Override
        public void onSuccess(int requestCode, JSONObject result) {
            BaseBean baseBean = new BaseBean(result);
            // A reply without a payload is shown as the bad-server error through message 4.
            if (baseBean.getPayLoad() != null) {
                SkillPayloadBean skillPayloadRspBean = new SkillPayloadBean(baseBean.getPayLoad());
                sendAppListMessage(skillPayloadRspBean.getSkillApplication());
            } else {
                Message msg = handler.obtainMessage();
                msg.obj = getString(R.string.skill_edit_bad_server);
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(int retCode, String errorMsg) {
            VaLog.error(TAG, "doGetAtomic: onError, code = {}", retCode);
            Message msg = handler.obtainMessage();
            // Code 801009 is shown with the skill_network_unavailable string; every other code
            // gets the bad-server string.
            if (retCode == 801009) {
                msg.obj = getString(R.string.skill_network_unavailable);
            } else {
                msg.obj = getString(R.string.skill_edit_bad_server);
            }
            // Message 4 also dismisses the loading dialog, since the handler hides it for every
            // code but 6.
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }
}
