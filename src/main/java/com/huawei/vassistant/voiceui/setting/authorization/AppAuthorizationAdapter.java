/*
 * Binds a list of AppAuthorizationBean entries to rows that show an app icon, an app name, an
 * authorization switch and a divider. Rows whose package is not installed are hidden. Toggling a
 * switch updates that bean and saves the whole list through MasterSwitchesUtil. Whether a row's
 * divider shows depends on whether any later entry is installed. That scan runs on
 * AppExecutors.multiPool over a copy of the list, and its result is applied on the main thread
 * only if the holder's divider still carries the token from that bind.
 */
package com.huawei.vassistant.voiceui.setting.authorization;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 功能描述 应用授权适配器
 *
 */
public class AppAuthorizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list reference it was given, with no copy, and setData swaps it out.
     * onAuthorizationChanged changes its beans in place before saving the whole list.
     */
    public List<AppAuthorizationBean> appBeans;

    /**
     * 应用授权列表项
     *
     */
    public static class AppAuthorizationViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rootLayout;

        public final ImageView appIcon;

        public final HwTextView appName;

        public final HwSwitch authorizedSwitch;

        public final View divider;

        /**
         * The ids must exist in the app_authorization_item layout that onCreateViewHolder
         * inflates.
         */
        public AppAuthorizationViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.app_root);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            authorizedSwitch = itemView.findViewById(R.id.app_authorized);
            divider = itemView.findViewById(R.id.list_division);
        }
    }

    /**
     * 构造器
     *
     * @param list 应用授权列表
     */
    public AppAuthorizationAdapter(List<AppAuthorizationBean> list) {
        appBeans = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_authorization_item, parent,false);
        return new AppAuthorizationViewHolder(view);
    }

    /**
     * 功能描述 更新应用授权列表数据
     *
     * @param list 应用授权列表
     */
    public void setData(List<AppAuthorizationBean> list) {
        appBeans = list;

        // A full refresh rebinds every visible row, and each rebind starts its own divider check.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position outside the current list, a null bean or a foreign holder type leaves the row
        // as it is.
        if (position < 0 || position >= appBeans.size()) {
            return;
        }
        AppAuthorizationBean appAuthorizationBean = appBeans.get(position);
        if (appAuthorizationBean == null) {
            return;
        }
        if (!(holder instanceof AppAuthorizationViewHolder)) {
            return;
        }

        AppAuthorizationViewHolder authorizationHolder = (AppAuthorizationViewHolder) holder;
        if (!PackageUtil.isAppInstalled2(AppConfig.getAppContext(),
                appAuthorizationBean.getPackageName())) {
            // Binding stops here for an uninstalled app, so its icon, name and switch listener are
            // not set and no divider check starts.
            authorizationHolder.rootLayout.setVisibility(View.GONE);
            return;
        } else {
            // Holders are recycled, so a row once hidden for an uninstalled app must be shown
            // again explicitly.
            authorizationHolder.rootLayout.setVisibility(View.VISIBLE);
        }

        Drawable icon = PackageUtil.getAppIcon(AppConfig.getAppContext(),
                appAuthorizationBean.getPackageName());
        if (icon != null) {
            authorizationHolder.appIcon.setImageDrawable(icon);
            authorizationHolder.appIcon.setVisibility(View.VISIBLE);
        } else {
            // The old drawable is cleared so a recycled row doesn't keep the previous app's icon,
            // and INVISIBLE still reserves the icon's space.
            authorizationHolder.appIcon.setImageDrawable(null);
            authorizationHolder.appIcon.setVisibility(View.INVISIBLE);
        }

        // A null application name is shown as empty text.
        String appName = Optional.ofNullable(PackageUtil.getApplicationName(
                AppConfig.getAppContext(), appAuthorizationBean.getPackageName())).orElse("");
        authorizationHolder.appName.setText(appName);

        // The listener is detached while the stored state is applied, so setChecked doesn't run
        // onAuthorizationChanged and save the list again. It is then re-attached with this
        // position's bean.
        authorizationHolder.authorizedSwitch.setOnCheckedChangeListener(null);
        authorizationHolder.authorizedSwitch.setChecked(appAuthorizationBean.isHasAuthor());
        authorizationHolder.authorizedSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onAuthorizationChanged(authorizationHolder,
                        appAuthorizationBean, buttonView, isChecked));

        // Each bind tags the divider with a new object, and only a match by identity with the tag
        // lets a result through, so a check from an older bind of this holder is dropped.
        Object dividerToken = new Object();
        authorizationHolder.divider.setTag(dividerToken);
        // The pool thread scans this snapshot rather than appBeans, which the main thread may
        // replace or change meanwhile.
        List<AppAuthorizationBean> list = new ArrayList<>(appBeans);
        AppExecutors.multiPool.execute(
                () -> updateDividerVisibility(list, position, authorizationHolder, dividerToken),
                "AppAuthorizationAdapter");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return appBeans == null ? 0 : appBeans.size();
    }

    /**
     * Returns VISIBLE only when some entry after position is installed, so the last shown row gets
     * no divider. Example: A installed, B and C not; A at 0 scans B and C, finds none installed
     * and gets GONE, but gets VISIBLE if C is installed.
     */
    public final int getDividerVisibility(List<AppAuthorizationBean> list, int position) {
        if (position == list.size() -1) {
            return View.GONE;
        }
        for (int i = position + 1; i < list.size(); i++) {
            AppAuthorizationBean nextAuthorizationBean = list.get(i);
            if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(),
                    nextAuthorizationBean.getPackageName())) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

    /**
     * The bean is changed in place, so saving appBeans stores this value together with every other
     * entry in the list.
     */
    public final void onAuthorizationChanged(AppAuthorizationViewHolder holder,
            AppAuthorizationBean appAuthorizationBean, CompoundButton buttonView,
            boolean isChecked) {
        holder.authorizedSwitch.setChecked(isChecked);
        appAuthorizationBean.setAuthor(isChecked);
        MasterSwitchesUtil.saveAppAuthorizationList(appBeans);
    }

    public final void updateDividerVisibility(List<AppAuthorizationBean> newBeans, int position,
            AppAuthorizationViewHolder holder, Object token) {
        // The package lookups run here on the pool thread, and only the resulting visibility goes
        // to the posted task.
        int visibility = getDividerVisibility(newBeans, position);
        // This runs on a pool thread, so the view change is posted to the main thread. Only the
        // result of the latest bind of this holder is applied.
        AppExecutors.getMainHandler().post(() -> {
            if (holder.divider.getTag() == token) {
                setDividerVisibility(holder, visibility);
            }
        });
    }

    public static void setDividerVisibility(AppAuthorizationViewHolder holder, int visibility) {
        holder.divider.setVisibility(visibility);
    }

}
