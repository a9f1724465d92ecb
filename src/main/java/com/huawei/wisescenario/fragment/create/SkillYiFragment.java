/*
 * Lets the user type a voice skill phrase, or pick one from tags suggested by the server, and
 * turns it into a create-action JSON built from a raw template. The host activity is stored in
 * onAttach as DeviceSelectCallback. It gets every edit through onSkillTextChanged, with an empty
 * string when the text is empty or invalid, and gets the final JSON through onActionResult.
 * onCreateView sets rootView, and onViewCreated then calls initViews. initViews binds the views,
 * sets a 40-character filter and a text watcher, and starts the asynchronous "query-voice-info"
 * request whose answer fills the tags. initViews and the watcher call sceneNavigator directly, so
 * they rely on the host implementing DeviceSelectCallback.
 */
package com.huawei.wisescenario.fragment.create;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.create.view.TagTextLayout;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.bean.YiVoiceBean;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillYiFragment extends Fragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(SkillYiFragment.class);
    /**
     * Set in onCreateView and read by initViews, which therefore needs onCreateView to have run
     * first.
     */
    public View rootView;
    public TagTextLayout tagLayout;
    public DeviceSelectCallback sceneNavigator;
    public HwEditText editSkill;
    public HwTextView errorTips;
    public HwTextView trySkillButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host implementing DeviceSelectCallback is kept; otherwise sceneNavigator stays
        // null.
        if (getActivity() instanceof DeviceSelectCallback) {
            this.sceneNavigator = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        sceneNavigator = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Clearing the field runs the text watcher, which reports an empty skill to the host
            // each time the fragment is shown again.
            editSkill.setText("");
        }
    }

    public final void initViews() {
        tagLayout = rootView.findViewById(R.id.tag_layout);
        editSkill = rootView.findViewById(R.id.edit_skill);
        errorTips = rootView.findViewById(R.id.tv_error_tips);
        trySkillButton = rootView.findViewById(R.id.htv_skill_try);
        // The host starts with an empty skill before any input.
        sceneNavigator.onSkillTextChanged("");
        TextView textView = rootView.findViewById(R.id.hiscenario_voice_skill_todo);
        textView.setText(
                AccountUtils.adaptText(getString(R.string.hiscenario_voice_skill_todo)));
        // The filter reports through onMeet and onNotMeet. onMeet switches to the error background
        // and shows the 1 to 40 length message; onNotMeet restores the normal background and hides
        // the message.
        editSkill.setFilters(new InputFilter[]{new TextLengthFilter(40, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
            @Override
            public void onNotMeet() {
                editSkill.setBackground(getResources().
                        getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                errorTips.setVisibility(View.GONE);
            }

            @Override
            public void onMeet() {
                editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                errorTips.setText(getResources()
                        .getString(R.string.hiscenario_scene_name_input,
                                1,
                                40));
                errorTips.setVisibility(View.VISIBLE);
            }
        })});
        editSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears any error and reports "", so the host sees no usable skill.
                if (TextUtils.isEmpty(s)) {
                    editSkill.setBackground(getResources().
                            getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                    errorTips.setVisibility(View.GONE);
                    sceneNavigator.onSkillTextChanged("");
                } else {
                    // Text with special characters gets the error state and is also reported as
                    // "". Only text that passes this check reaches the host unchanged.
                    boolean textsContained = StringUtils.isContainsSpecialCharacters(s.toString());
                    if (textsContained) {
                        editSkill.setBackground(getResources().
                                getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                        errorTips.setText(getResources().
                                getString(R.string.hiscenario_can_input_nums_and_characters));
                        errorTips.setVisibility(View.VISIBLE);
                        sceneNavigator.onSkillTextChanged("");
                    } else {
                        editSkill.setBackground(getResources().
                                getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                        errorTips.setVisibility(View.GONE);
                        sceneNavigator.onSkillTextChanged(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tagLayout.setButtonListener((s, index) -> onTagClick(s, index));
        // Asks the server for "query-voice-info"; the skills it answers are shown as tags.
        InquiryReq req = InquiryReq.builder().intent("query-voice-info").build();
        // The response is handled by parseSkillJson, which moves every view change onto the UI
        // thread.
        NetworkService.proxy().inquiry(req).enqueue(new ResultCallback<String>() {
            @Override
            public void onResponse(Response<String> response) {
                // Only an OK response with a body is parsed. Anything else, like a failure, leaves
                // the tags unchanged and is only logged.
                if (response.isOK() && response.getBody() != null) {
                    handleSkillJson(SkillYiFragment.this, response.getBody());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOGGER.error("query voice info failed");
            }
        });
    }

    private void onTagClick(String s, int index) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Setting the text runs the text watcher, so a tag is validated and reported to the host
        // the same way as typed text.
        editSkill.setText(s);
        try {
            // If the field holds fewer characters than s, for example after the length filter cut
            // it, this throws, and the cursor goes to the start instead.
            editSkill.setSelection(s.length());
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn("cannot set editSkill.");
            editSkill.setSelection(0);
        }
    }

    public static void handleSkillJson(SkillYiFragment fragment, String jsonStr) {
        // A static entry used by the network callback, delegating to the instance.
        fragment.parseSkillJson(jsonStr);
    }

    public final void parseSkillJson(String jsonStr) {
        try {
            // Shown (on the UI thread) before parsing, so it stays visible even when parsing fails.
            trySkillButton.post(() -> trySkillButton.setVisibility(View.VISIBLE));
            YiVoiceBean cardBean = GsonUtils.fromJson(jsonStr, YiVoiceBean.class);
            List<YiVoiceBean.VoiceInfo> data = cardBean.getData();
            // The tags are set on the UI thread; they are skipped if the fragment is no
            // longer attached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> showTags(data));
            }
        } catch (JsonParseException2 ex) {
            LOGGER.error("Yi Skill Gson failure");
        }
    }

    private void showTags(List<YiVoiceBean.VoiceInfo> tags) {
        tagLayout.setTags(tags);
    }

    /**
     * Submit the skill.
     *
     * @param skillText skill text entered by the user
     */
    public void submitSkill(String skillText) {
        // Reads the template, resolves its resource references through
        // ReflectionUtils.replaceResource, writes the skill into input[0].text and extends the
        // title. The result goes to the host.
        InputStream inputStream = getResources().
                openRawResource(R.raw.hiscenario_template_create_action_yi_skill);
        String tempStr = FileUtils.readInputStream(inputStream);
        String jsonStr = ReflectionUtils.replaceResource(tempStr, getContext());
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray inputArr = jsonObject.optJSONArray("input");
            JSONObject inputChild = inputArr.optJSONObject(0);
            // This relies on the template having an "input" array whose first element is an
            // object.
            inputChild.put("text", skillText);
            // The prefix is the hiscenario_voice_skill_do text with ASCII and full-width colons
            // turned into spaces, followed by the template title. Example: a title ending "{}"
            // with skill "hello" ends "{hello}" after the put below, because its last character is
            // dropped and the skill plus "}" is appended.
            String title = AccountUtils.adaptText(getContext().
                    getString(R.string.hiscenario_voice_skill_do)).replace(":", " ")
                    .replace("：", " ") + jsonObject.optString("title");
            // the title ends with '}', the skill text goes in front of it
            jsonObject.put("title", SafeString.substring(title, 0, title.length() - 1) + skillText + "}");
            jsonStr = jsonObject.toString();
        } catch (JSONException ex) {
            Log.i("AddActionFragment", "json");
        }
        // If parsing or editing threw, jsonStr is still the resolved template without the skill
        // text, and that is what the host receives.
        sceneNavigator.onActionResult("addActionFragment", jsonStr);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in rootView because initViews finds all its views through it.
        rootView = inflater.inflate(R.layout.hiscenario_fragment_create_yi_skill, container, false);
        return rootView;
    }
}
