/*
 * Lets the user move personalization tags between an enabled list and a stopped list, stored as
 * JSON under the secure key fusion_assistant_label_status. onCreate loads the saved status into
 * mEnableLists and mStopLists through initLabelStatus. onViewCreated then wraps each list in its
 * own PersonalizedAdapter on a flexbox RecyclerView, so the adapters see lists that are already
 * filled. Tapping an enabled chip calls disableItem and tapping a stopped chip calls enableItem.
 * Both move one tag and call saveInfo, which writes both lists back, updates the no-tag
 * placeholder and notifies both adapters.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.platform.ui.mainui.view.customview.NestRecyclerView;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizedManageFragment extends Fragment {
    private static final String TAG = "PersonalizedManageFragment";
    /**
     * Tag set used when the hiai package metadata does not report profile version 2.
     */
    public static final List<String> PROFILE_TAGS = Arrays.asList("Gender", "BirthYear", "HomeCity", "CompanyCity",
            "TravelMode", "OwnCar", "DailyAverageCellphoneUsingHour", "PhotoPreference", "GamePreference");
    /**
     * Tag set used when the hiai profile version is 2.
     */
    public static final List<String> INTEREST_TAGS = Arrays.asList("economy", "society", "location", "nature", "apps",
            "poi", "device", "dailySchedule", "e-commerce", "catering", "education", "finance", "travel", "car", "news",
            "multimedia", "game", "read", "social", "houseEstate");
    public PersonalizedAdapter mAdapter0;
    public PersonalizedAdapter mAdapter1;
    public ArrayList<String> mEnableLists = new ArrayList<>();
    /**
     * Null until onViewCreated; updateTagState checks for that before touching it.
     */
    public LinearLayout mNoTag;
    public ArrayList<String> mStopLists = new ArrayList<>();
    public NestRecyclerView mTagRecycler0;
    public NestRecyclerView mTagRecycler1;

    /**
     * position indexes mEnableLists. The tag is read before it is removed and is appended to the
     * end of the stopped list.
     */
    public final void disableItem(int position) throws JSONException {
        this.mStopLists.add(this.mEnableLists.get(position));
        this.mEnableLists.remove(position);
        saveInfo();
    }

    /**
     * Mirror of disableItem with position indexing mStopLists: with stopped [a, b] and enabled
     * [c], position 0 gives enabled [c, a] and stopped [b].
     */
    public final void enableItem(int position) throws JSONException {
        this.mEnableLists.add(this.mStopLists.get(position));
        this.mStopLists.remove(position);
        saveInfo();
    }

    /**
     * Bundle.getInt gives 0 when the key is absent, so a package without this metadata counts as
     * version 0.
     */
    public static Integer getProfileVersion(Bundle bundle) {
        return bundle.getInt("support_profile_version");
    }

    /**
     * Appends to the current lists without clearing them and skips non-string elements.
     * JSONObject.get throws when a key is missing, so if unenableLabels is absent, the enabled
     * tags already added stay and the stopped list is left as it was.
     */
    public final void parseInfo(String labelStatus) throws JSONException {
        JSONObject jSONObject = new JSONObject(labelStatus);
        Object enableLabels = jSONObject.get("enableLabels");
        if (enableLabels instanceof JSONArray) {
            JSONArray enableArray = (JSONArray) enableLabels;
            for (int i = 0; i < enableArray.length(); i++) {
                if (enableArray.get(i) instanceof String) {
                    this.mEnableLists.add((String) enableArray.get(i));
                }
            }
        }
        Object unenableLabels = jSONObject.get("unenableLabels");
        if (unenableLabels instanceof JSONArray) {
            JSONArray stopArray = (JSONArray) unenableLabels;
            for (int i = 0; i < stopArray.length(); i++) {
                if (stopArray.get(i) instanceof String) {
                    this.mStopLists.add((String) stopArray.get(i));
                }
            }
        }
    }

    /**
     * Writes the same enableLabels and unenableLabels shape that parseInfo reads. If building the
     * JSON fails it only logs, and the display is still refreshed. Both adapters must exist, which
     * holds because saveInfo is reached only from their click listeners.
     */
    public final void saveInfo() {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray enableArray = new JSONArray(this.mEnableLists);
            JSONArray stopArray = new JSONArray(this.mStopLists);
            jSONObject.put("enableLabels", enableArray);
            jSONObject.put("unenableLabels", stopArray);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_label_status", jSONObject.toString());
        } catch (JSONException unused) {
            VaLog.error(TAG, "json is error");
        }
        updateTagState();
        this.mAdapter0.notifyDataSetChanged();
        this.mAdapter1.notifyDataSetChanged();
    }

    public final void updateTagState() {
        LinearLayout linearLayout = this.mNoTag;
        if (linearLayout == null) {
            return;
        }
        // The placeholder shows only while no tag is stopped.
        linearLayout.setVisibility(this.mStopLists.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public final void initLabelStatus() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.secureKv;
        String string = kv.getString("fusion_assistant_label_status", "");
        // Reads support_profile_version from the com.huawei.hiai package metadata; no metadata
        // gives 0.
        int intValue = PackageUtil.getMetaData("com.huawei.hiai").map(bundle -> getProfileVersion(bundle)).orElse(0);
        List<String> list = intValue == 2 ? INTEREST_TAGS : PROFILE_TAGS;
        // Nothing stored yet: every tag of the chosen set starts enabled.
        if (TextUtils.isEmpty(string)) {
            this.mEnableLists.addAll(list);
        } else if (intValue == 2 && PROFILE_TAGS.stream().anyMatch(string::contains)) {
            // Stored labels still use the old profile tags: reset them to the interest tags
            kv.set("fusion_assistant_label_status", null);
            // For example, version 2 with a stored value containing "Gender" leaves all twenty
            // interest tags enabled and none stopped.
            this.mEnableLists.addAll(INTEREST_TAGS);
        } else {
            try {
                // Any other stored value is parsed as it is, including interest tags stored while
                // the version is not 2.
                parseInfo(string);
            } catch (JSONException unused) {
                // Malformed JSON leaves the lists as far as parseInfo got, possibly empty.
                VaLog.error(TAG, "error is JSONException.");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Must run before onViewCreated so the adapters created there wrap lists that already hold
        // the stored tags.
        initLabelStatus();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_personalized_manage, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mNoTag = (LinearLayout) view.findViewById(R.id.no_tag);
        this.mTagRecycler0 = (NestRecyclerView) view.findViewById(R.id.my_recycler);
        PersonalizedAdapter enableAdapter = new PersonalizedAdapter(getActivity(), this.mEnableLists);
        this.mAdapter0 = enableAdapter;
        this.mTagRecycler0.setAdapter(enableAdapter);
        this.mTagRecycler0.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        // A tap on an enabled chip stops that tag; the listener on mAdapter1 below does the
        // reverse.
        this.mAdapter0.setOnItemClickListener(position -> disableItem(position));
        this.mTagRecycler1 = (NestRecyclerView) view.findViewById(R.id.stop_recycler);
        PersonalizedAdapter stopAdapter = new PersonalizedAdapter(getActivity(), this.mStopLists);
        this.mAdapter1 = stopAdapter;
        this.mTagRecycler1.setAdapter(stopAdapter);
        this.mTagRecycler1.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        this.mAdapter1.setOnItemClickListener(position -> enableItem(position));
        // Sets the placeholder for the loaded lists before any tap.
        updateTagState();
    }
}
