/*
 * Backs an expandable list in which each group is a MySkillBean, shown as an app row with an icon,
 * a name and an expand arrow. Each child is one of that skill's intents, with a radio button
 * reflecting its checked flag. Group and child views are recycled through a ViewHolder stored in
 * the view tag, and group icons are decoded from bytes held in the bean. Separately,
 * requestLocalIcon and requestNetIcon fetch an app icon on a background executor and hand it to
 * ImageCallBack together with sourceKey, the package name and the key, so the owner can store it
 * and refresh the list.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ImageFormatUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 查看快捷语adapter
 *
 */
public class ShotCutSettingsAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ShotCutSettingsAdapter.class.getSimpleName();
    private Context context;
    private List<MySkillBean> skills;
    private ImageCallBack imageCallBack;
    /**
     * Passed unchanged to every icon callback.
     */
    private String sourceKey;

    /**
     * 图片回调接口，方便拿到图片之后刷新adapter
     */
    public interface ImageCallBack {
        /**
         * 回调
         *
         * @param sourceKey 来源
         * @param pkgName   包名
         * @param name      key值
         * @param drawable  icon
         */
        void onRefreshAppIcon(String sourceKey, String pkgName, String name, Drawable drawable);
    }

    /**
     * 简要视图holder类
     *
     */
    private static class ViewHolder {
        /**
         * One holder class serves both row types. Group rows fill title, leftIcon and arrowIcon;
         * child rows fill only title and radio.
         */
        private TextView title;

        private ImageView leftIcon;

        private ImageView arrowIcon;

        private RadioButton radio;
    }

    public ShotCutSettingsAdapter(List<MySkillBean> skills, Context context,
                                  ImageCallBack imageCallBack, String sourceKey) {
        this.context = context;
        this.skills = skills;
        this.imageCallBack = imageCallBack;
        this.sourceKey = sourceKey;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static void setIcon(ViewHolder holder, Drawable drawable) {
        holder.leftIcon.setImageDrawable(drawable);
    }

    /**
     * 获取本地应用的icon
     *
     * @param pkgName 包名
     * @param key     key值
     */
    private void loadLocalIcon(String pkgName, String key) {
        // Runs on the background executor. A failed package lookup is only logged, and the
        // callback fires only when a drawable was found, unlike loadNetIcon, which also reports
        // null.
        Drawable drawable = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.error(TAG, "getIcon: NameNotFoundException.");
        }
        if (info != null) {
            drawable = packageManager.getApplicationIcon(info);
        }
        if (drawable != null) {
            imageCallBack.onRefreshAppIcon(sourceKey, pkgName, key, drawable);
        }
    }

    /**
     * 获取子项视图
     *
     * @param groupPos 组的位置
     * @param childPos 子表项位置
     * @return childView
     */
    @Override
    public View getChildView(int groupPos, int childPos, boolean condition,
                             View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_child_basicl_style,
                    viewGroup, false);
            holder.title = view.findViewById(R.id.tv_title);
            holder.radio = view.findViewById(R.id.label_expand_radio_btn);
            view.setTag(holder);
        } else {
            // If a recycled view's tag is not a ViewHolder, holder is null and the text and radio
            // updates below are skipped.
            holder = ClassUtil.castNonNullToOptional(view.getTag(), ViewHolder.class).orElse(null);
        }

        MySkillBean.IntentListBean bean = null;
        // Out-of-range positions leave bean null. The radio is then unchecked while the title
        // keeps its recycled text.
        if (groupPos >= 0 && groupPos < skills.size()) {
            List<MySkillBean.IntentListBean> beanList = skills.get(groupPos).getIntentList();
            if (childPos >= 0 && childPos < beanList.size()) {
                bean = beanList.get(childPos);
            }
        }
        String intentName = "";
        if (bean != null) {
            intentName = bean.getIntentName();
        }
        // An empty intent name also leaves the previous title on a recycled view.
        if (!TextUtils.isEmpty(intentName) && holder != null) {
            holder.title.setText(intentName);
        }
        if (holder != null) {
            holder.radio.setChecked(bean != null && bean.isChecked());
        }
        return view;
    }

    /**
     * 获取技能对应子分组I个数
     *
     * @param position 分组Index
     * @return 对应子分组的子视图个数
     */
    @Override
    public int getChildrenCount(int position) {
        if (position < 0 || position > skills.size() - 1) {
            return 0;
        }
        // The child count is the size of that skill's intent list.
        return skills.get(position).getIntentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition > skills.size() - 1) {
            return null;
        }
        return skills.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return skills.size();
    }

    @Override
    public long getGroupId(int position) {
        return position;
    }

    /**
     * 修改GroupView页面布局
     *
     * @param groupPos group位置
     * @param condition 是否展开
     * @param view view
     * @param viewGroup view对应组
     * @return groupview
     */
    @Override
    public View getGroupView(int groupPos, boolean condition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.hwexpandablelistview_list_group_basic_style, viewGroup, false);
            holder.title = view.findViewById(R.id.tv_title);
            holder.leftIcon = view.findViewById(R.id.icon_left);
            holder.arrowIcon = view.findViewById(R.id.iv_arrow);
            view.setTag(holder);
        } else {
            holder = ClassUtil.castNonNullToOptional(view.getTag(), ViewHolder.class).orElse(null);
        }
        // Only in-range groups with a holder get the app name, the icon and the installed check.
        if ((groupPos >= 0 && groupPos < skills.size()) && holder != null) {
            MySkillBean bean = skills.get(groupPos);
            holder.title.setText(bean.getAppName());
            // If the bytes do not decode, the Optional is empty and the icon view keeps its
            // previous image.
            ImageFormatUtil.bytesToDrawable(context, bean.getDrawableByte())
                .ifPresent(drawable -> setIcon(holder, drawable));
            // An uninstalled app is dimmed to 0.3 and always looks collapsed: the arrow is
            // unrotated and the description says expand, whatever the expanded state. The early
            // return skips the alpha reset below.
            if (!bean.isAppInstalled()) {
                view.setAlpha(0.3f);
                holder.arrowIcon.setRotation(0);
                setAccessibilityDesc(view, context.getString(R.string.description_expand));
                return view;
            }
        }
        // Resets alpha because a recycled view may come from a dimmed, uninstalled row.
        view.setAlpha(1.0f);
        if (holder != null) {
            if (condition) {
                // The arrow is turned 180 degrees for an expanded group, and the accessibility
                // action then offers collapse.
                holder.arrowIcon.setRotation(180);
                setAccessibilityDesc(view, context.getString(R.string.description_collapse));
            } else {
                holder.arrowIcon.setRotation(0);
                setAccessibilityDesc(view, context.getString(R.string.description_expand));
            }
        }
        return view;
    }

    /**
     * 设置无障碍描述
     *
     * @param view view
     * @param mess message
     */
    private void setAccessibilityDesc(View view, String mess) {
        // Replaces the view's delegate on every bind, so the click action's spoken label always
        // matches the current expanded state.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfo.ACTION_CLICK, mess));
            }
        });
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so the same ids repeat in every group.
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition > skills.size() - 1) {
            return null;
        }
        List<MySkillBean.IntentListBean> beanList = skills.get(groupPosition).getIntentList();
        if (childPosition < 0 || childPosition > beanList.size() - 1) {
            return null;
        }
        return beanList.get(childPosition);
    }

    /**
     * 创建线程，从网络上加载icon
     *
     * @param pkgName 包名
     * @param key     key值
     * @param urlPath icon网络路径
     */
    public void requestNetIcon(String pkgName, String key, String urlPath) {
        // An empty URL makes no request and fires no callback.
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        AppExecutors.BACKGROUND_EXECUTOR.execute(() -> loadNetIcon(urlPath, pkgName, key), "loadNetImage");
    }

    /**
     * 创建线程，从本地加载icon
     *
     * @param pkgName 包名
     * @param key     key值
     */
    public void requestLocalIcon(String pkgName, String key) {
        // Both the package name and the key are required, or no lookup is made.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(key)) {
            return;
        }
        AppExecutors.BACKGROUND_EXECUTOR.execute(() -> loadLocalIcon(pkgName, key), "loadLocalImage");
    }

    /**
     * 从网络加载icon
     *
     * @param urlPath URL地址
     * @param pkgName 包名
     * @param key     key值
     */
    private void loadNetIcon(String urlPath, String pkgName, String key) {
        Drawable drawable = null;
        // try-with-resources closes the stream. createFromStream can return null for data it
        // cannot decode.
        try (InputStream is = new URL(urlPath).openStream()) {
            drawable = Drawable.createFromStream(is, null);
        } catch (MalformedURLException e1) {
            VaLog.error(TAG, "loadNetImage: MalformedURLException.");
        } catch (IOException e2) {
            VaLog.error(TAG, "loadNetImage: IOException.");
        } catch (NetworkOnMainThreadException e3) {
            VaLog.error(TAG, "loadNetImage: NetworkOnMainThreadException.");
        }
        // Always called, with a null drawable after any caught failure. It runs on the executor
        // thread, not the UI thread.
        imageCallBack.onRefreshAppIcon(sourceKey, pkgName, key, drawable);
    }
}
