/*
 * Builds the list of media-playing capabilities for this sub-category page and keeps only entries
 * whose app icon can be loaded from the installed packages. When a data notification arrives on
 * the bus, initDataBus runs filterCapability, which calls hasIcon for each entry. hasIcon decides
 * whether the entry is removed and also fills the shared iconMap that the adapter receives.
 * Filtering runs only while iconMap is still empty, so once icons are cached, later notifications
 * are shown unfiltered.
 */
package com.huawei.hiscenario.create.page.ability.media;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.create.page.category.adapter.CreateCapabilityAdapter;
import com.huawei.hiscenario.create.page.subcategory.AbilitySubCategoryActivity;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PlayMediaActivity extends AbilitySubCategoryActivity {
    /**
     * Returns the application icon of the named package, or null when the package is not installed
     * or the lookup throws a runtime error.
     */
    private Drawable getIcon(String pkgName) {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 16384);
            if (pkgInfo != null) {
                return pkgInfo.applicationInfo.loadIcon(packageManager);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return null;
        }
        return null;
    }

    /**
     * Returns true when no icon could be loaded, which tells the removeIf caller to drop the
     * entry; on success it caches the icon in iconMap under the package name.
     */
    private boolean hasIcon(CreateCapabilityBean createCapabilityBean) {
        if (Objects.equals(createCapabilityBean.getPackageName(), "com.huawei.music")) {
            // Falls back to the media center package when the music app is not installed
            Drawable iconMusic = getIcon("com.huawei.music");
            Drawable iconMediacenter = getIcon("com.android.mediacenter");
            if (iconMusic == null && iconMediacenter == null) {
                return true;
            } else if(iconMusic != null) {
                iconMap.put("com.huawei.music", iconMusic);
            } else if(iconMediacenter != null) {
                // Changes the bean's package name so that it matches the key the media center icon
                // is stored under.
                createCapabilityBean.setPackageName("com.android.mediacenter");
                iconMap.put("com.android.mediacenter", iconMediacenter);
            }
        } else {
            Drawable iconMusic = getIcon(createCapabilityBean.getPackageName());
            if (iconMusic == null) {
                return true;
            }
            iconMap.put(createCapabilityBean.getPackageName(), iconMusic);
        }
        return false;
    }

    @Override
    public List<CreateCapabilityBean> filterCapability(List<CreateCapabilityBean> capabilityBeanList) {
        List<CreateCapabilityBean> dstList = new ArrayList<>();
        if (CollectionUtils.isEmpty(capabilityBeanList)) {
            return dstList;
        }
        // Copying leaves the caller's list intact, but the bean objects are shared, so the setters
        // below also change the caller's objects.
        dstList.addAll(capabilityBeanList);
        IterableX.removeIf(dstList, createCapabilityBean -> {
            if (TextUtils.isEmpty(createCapabilityBean.getPackageName())) {
                return true;
            }
            // Tags each candidate with a package name before the icon check, so entries dropped by
            // that check are tagged as well.
            createCapabilityBean.setCategoryEnName("actionPlayMedia");
            return hasIcon(createCapabilityBean);
        });

        return dstList;
    }

    @Override
    public void initDataBus() {
        LifeCycleBus.getInstance().subscribe(this, "SUB_CATEGORY_NOTIFY_DATA", object -> {
            List<CreateCapabilityBean> capabilityBeanList = FindBugs.cast(object);
            if (null == iconMap || iconMap.size() == 0 ) {
                capabilityBeanList = filterCapability(capabilityBeanList);
            }
            abilityDecoration.setDataList(capabilityBeanList);
            CreateCapabilityAdapter createCapabilityAdapter = new CreateCapabilityAdapter(this,
                    capabilityBeanList, iconMap);
            recyclerView.setAdapter(createCapabilityAdapter);
        });
    }
}
