/*
 * Builds a four-column grid of apps the user can pick, opens a capability screen for the picked
 * app and passes that screen's result to the hosting activity. onCreateView inflates the layout
 * and calls loadApps. loadApps parses a capability list from the "select_app_brief" argument,
 * collects its package names plus the remap keys, loads AppInfo entries for them, renames remapped
 * packages, sorts by name and installs the adapter. A tap starts SystemCapabilityActivity with the
 * matching capability as JSON. onActivityResult forwards the returned text when the result code is
 * 3. callback is set in onAttach only if the activity implements DeviceSelectCallback, and it is
 * cleared in onDetach.
 */
package com.huawei.wisescenario.fragment.selectapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.create.systemcapability.SystemCapabilityActivity;
import com.huawei.hiscenario.create.basecapability.appservice.AppServiceAdapter;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectAppFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(SelectAppFragment.class);
    public Context context;
    public View rootView;
    public HwRecyclerView recyclerView;
    public SelectAppAdapter adapter;
    public List<AppInfo> appList;
    /**
     * Lookup names for AppInfoLoader: the capability package names followed by the remap keys.
     */
    public final ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Stays null when the argument is empty or cannot be parsed.
     */
    public List<SystemCapabilityInfo> capabilityInfos;
    // Android package names replaced by their Huawei counterparts in the app list
    public static HashMap<String, String> PACKAGE_REMAP = new HashMap<String, String>();
    public DeviceSelectCallback callback;

    static {
        PACKAGE_REMAP.put("com.android.mediacenter", "com.huawei.music");
        PACKAGE_REMAP.put("com.android.deskclock", "com.huawei.deskclock");
        PACKAGE_REMAP.put("com.android.calendar", "com.huawei.calendar");
    }

    public void loadApps() {
        // Uses the context from AccountUtils, not the one passed to onAttach, for the grid, the
        // loader and the launch intent.
        context = AccountUtils.getContext();
        SafeBundle safeBundle = new SafeBundle(getArguments());
        String actionBrief = safeBundle.getString("select_app_brief");
        // With a missing or empty argument nothing is parsed and no remap keys are added.
        if (!TextUtils.isEmpty(actionBrief)) {
            try {
                Type type = TypeToken.getParameterized(List.class, SystemCapabilityInfo.class).getType();
                capabilityInfos = (List) GsonUtils.fromJson(actionBrief, type);
                for (SystemCapabilityInfo systemCapabilityInfo : capabilityInfos) {
                    packageNames.add(systemCapabilityInfo.getPackageName());
                }
                // The remap keys are added even when the capability list lacks them, so those
                // Android apps are loaded and then renamed below. HashMap order does not matter
                // because the list is sorted afterwards.
                for (Map.Entry<String, String> entry : PACKAGE_REMAP.entrySet()) {
                    packageNames.add(entry.getKey());
                }
            } catch (JsonParseException2 e) {
                LOG.error("Select App parse systemCapabilityInfos failed");
            }
        }
        // Four columns per row, and the grid itself never scrolls vertically.
        NonScrollableGridLayoutManager gridLayoutManager = new NonScrollableGridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        appList = AppInfoLoader.loadAppInfos(context, packageNames);
        for (AppInfo info : appList) {
            String oldPackageName = info.getPackageName();
            // For example, an entry loaded as com.android.calendar becomes com.huawei.calendar.
            // The tap lookup then matches a capability whose package name is com.huawei.calendar.
            if (PACKAGE_REMAP.containsKey(oldPackageName)) {
                String newPackageName = PACKAGE_REMAP.get(oldPackageName);
                info.setPackageName(newPackageName);
            }
        }
        // Sorting happens after renaming and uses Chinese-locale collation on app names. A new
        // Collator is fetched for every comparison.
        Collections.sort(appList, (o1, o2) -> {
            Collator collator = Collator.getInstance(Locale.CHINA);
            return collator.compare(o1.getAppName(), o2.getAppName());
        });
        adapter = new SelectAppAdapter(appList);
        // Set before setAdapter so that every holder created gets a click handler.
        adapter.setOnItemClickListener(new AppServiceAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, SystemCapabilityActivity.class);
                // The adapter holds this same sorted list, so the tapped position indexes the
                // entry that was shown.
                String packageName = appList.get(position).getPackageName();
                SystemCapabilityInfo capabilityInfo =
                    capabilityInfos.stream().filter(item -> Objects.equals(item.getPackageName(), packageName)).findFirst().orElse(null);
                intent.putExtra("systemCapabilityInfo", GsonUtils.toJson(capabilityInfo));
                // Request code 3000 is sent, but onActivityResult checks only the result code.
                SafeIntentUtils.safeStartActivityForResult(SelectAppFragment.this, intent, 3000);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, and any other result code is dropped.
        if (resultCode == 3) {
            SafeIntent safeIntent = new SafeIntent(data);
            String action = safeIntent.getStringExtra("MessageNoticeContent");
            // The returned text is passed up under the key "addActionFragment".
            callback.onFragmentResult("addActionFragment", action);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof DeviceSelectCallback) {
            callback = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hiscenario_select_app, container, false);
        recyclerView = (HwRecyclerView) rootView.findViewById(R.id.hiscenario_select_app_recycleView);
        loadApps();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static class NonScrollableGridLayoutManager extends GridLayoutManager {

        public NonScrollableGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
