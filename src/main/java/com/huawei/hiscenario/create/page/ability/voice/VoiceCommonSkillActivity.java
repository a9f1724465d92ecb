/*
 * Lets the user type or pick a voice command and turns it into a skill action built from a raw
 * JSON template, which is published over the LifeCycleBus. onCreateImpl sets the layout and status
 * bar, then initView binds the views, titles the page from the CREATE_CAPABILITY_BEAN extra,
 * installs the length filter and the character check, and starts fetching suggestion tags. The
 * text watcher keeps content and the enabled state of the right title button in step, and that
 * button passes content to backFillYiSkillAction. Tapping a suggestion tag sets the edit text,
 * which runs the watcher again.
 */
package com.huawei.hiscenario.create.page.ability.voice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.YiVoiceBean;
import com.huawei.hiscenario.create.view.TagTextLayout;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCommonSkillActivity extends BaseCreateActivity {
    /**
     * Cap handed to TextLengthFilter, also shown in its error message as the allowed range 1 to
     * MAX_LENGTH.
     */
    private static final int MAX_LENGTH = 40;
    private HwEditText editSkill;

    private TagTextLayout tagLayout;

    private HwTextView errorTips;

    /**
     * Currently accepted text; set to "" whenever the input is empty or has disallowed characters,
     * so the confirm button does not send text that was later changed.
     */
    private String content;

    /**
     * Label shown once suggestions load and hidden when the server answers not OK; a network
     * failure leaves it as it is.
     */
    private HwTextView htvSkillTry;

    /**
     * Runs in the network callback. View updates are posted to the UI thread. If parsing
     * fails, the tags stay unchanged.
     */
    private void doSuccess(final String body) {
        try {
            // The label is shown before parsing, so it stays visible even when the body cannot be
            // parsed.
            runOnUiThread(() -> htvSkillTry.setVisibility(View.VISIBLE));
            YiVoiceBean yiVoiceBean = GsonUtils.fromJson(body, YiVoiceBean.class);
            List<YiVoiceBean.VoiceInfo> voices = yiVoiceBean.getData();
            FastLogger.info("query voice info success, size: {}" + voices.size());
            // voices is captured for the UI-thread post, so setTags runs on the UI thread and not
            // on the network callback thread.
            runOnUiThread(() -> tagLayout.setTags(voices));
        } catch (GsonUtilException e) {
            FastLogger.error("query voice info success but json parse failure");
        }
    }

    /**
     * Asks the inquiry service for intent "query-voice-info" asynchronously; OK responses go to
     * doSuccess, while failures only log, apart from hiding the try label on a not-OK answer.
     */
    private void getVoices() {
        FastLogger.info("start to query voice info");
        InquiryReq inquiryReq = InquiryReq.builder()
                .intent("query-voice-info")
                .build();
        NetworkService.proxy().inquiry(inquiryReq)
                .enqueue(new NetResultCallback<String>() {
                    @Override
                    public void onFailure(final Throwable e) {
                        FastLogger.error("query voice info onFailure");
                    }

                    @Override
                    public void onNetResponse(final Response<String> response) {
                        if (response.isOK()) {
                            doSuccess(response.getBody());
                        } else {
                            FastLogger.error("query voice info not ok");
                            runOnUiThread(() -> htvSkillTry.setVisibility(View.GONE));
                        }
                    }
                });
    }

    /**
     * Called from onCreateImpl after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private void initView() {
        tagLayout = findViewById(R.id.tag_layout);
        editSkill = findViewById(R.id.edit_skill);
        errorTips = findViewById(R.id.tv_error_tips);
        htvSkillTry = findViewById(R.id.htv_skill_try);
        Intent intent = getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        String createJsonString = safeIntent.getStringExtra("CREATE_CAPABILITY_BEAN");
        try {
            CreateCapabilityBean bean = GsonUtils.fromJson(createJsonString, CreateCapabilityBean.class);
            // A parse failure only logs and leaves the title unset.
            mTitleView.setTitle(bean.getLabel());
        } catch (GsonUtilException e) {
            FastLogger.error("device select parse error");
        }
        mTitleView.getLeftImageButton().setOnClickListener(view -> finish());
        mTitleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        // Starts disabled; the watcher enables it once acceptable text is present.
        mTitleView.getRightImageButton().setEnabled(false);
        mTitleView.getRightImageButton().setOnClickListener(view -> backFillYiSkillAction(content));
        TextView txtView = findViewById(R.id.hiscenario_voice_skill_todo);
        txtView.setText(ScenarioCommonUtil.hiVoiceTextIns(getString(R.string.hiscenario_voice_skill_todo)));

        // TextLengthFilter caps the text at MAX_LENGTH and reports through onMeet and onNotMeet
        // whether the cap was reached, which switches the error background and message.
        editSkill.setFilters(new InputFilter[]{new TextLengthFilter(MAX_LENGTH, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
            @Override
            public void onMeet() {
                editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                errorTips.setText(getResources().getString(R.string.hiscenario_scene_name_input, 1, MAX_LENGTH));
                errorTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotMeet() {
                editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                errorTips.setVisibility(View.GONE);
            }
        })});
        editSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty and rejected input both clear content and disable confirm; text the
                // character check accepts is stored exactly as typed, without trimming.
                if (TextUtils.isEmpty(charSequence)) {
                    editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                    errorTips.setVisibility(View.GONE);
                    mTitleView.getRightImageButton().setEnabled(false);
                    content = "";
                } else {
                    if (StringUtils.isNotOnlyContainsNumAndCharactersAndSpace(charSequence.toString())) {
                        editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                        errorTips.setText(getResources().getString(R.string.hiscenario_can_input_nums_and_characters_and_english_and_space));
                        errorTips.setVisibility(View.VISIBLE);
                        mTitleView.getRightImageButton().setEnabled(false);
                        content = "";
                    } else {
                        editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                        errorTips.setVisibility(View.GONE);
                        mTitleView.getRightImageButton().setEnabled(true);
                        content = charSequence.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // setText fires the watcher, so a picked tag is checked like typed text; the cursor moves
        // to the end of the tag, falling back to position 0 if that index is out of range for the
        // text actually set.
        tagLayout.setButtonListener((item, position) -> {
            if(TextUtils.isEmpty(item)) {
                return;
            }
            editSkill.setText(item);
            try {
                editSkill.setSelection(item.length());
            } catch (IndexOutOfBoundsException e) {
                FastLogger.warn("cannot set editSkill.");
                editSkill.setSelection(0);
            }
        });
        // The fetch starts last, after the tag listener is in place to receive the tags.
        getVoices();
    }


    /**
     * backfillYiSkillAction
     *
     * @param voice voice
     */
    public void backFillYiSkillAction(final String voice) {
        if (TextUtils.isEmpty(voice)) {
            return;
        }
        // Loads the raw template and lets ReflectionUtils replace resource references in it before
        // it is parsed.
        String templateYiSkill = FileUtils.getRawResource(R.raw.hiscenario_template_create_action_yi_skill);
        templateYiSkill = ReflectionUtils.replaceResource(templateYiSkill, this);
        try {
            JSONObject yiSkillJson = new JSONObject(templateYiSkill);
            JSONArray inputArray = yiSkillJson.optJSONArray("input");
            JSONObject inputJson = inputArray.optJSONObject(0);
            // The voice text goes into the "text" field of the first input entry.
            inputJson.put("text", voice);
            // ASCII and full-width colons in the prefix become spaces before the template title is
            // appended.
            String title = ScenarioCommonUtil.hiVoiceTextIns(getString(R.string.hiscenario_voice_skill_do)).replace(":", " ").replace("：", " ") + yiSkillJson.optString("title");
            // Drops the last character of the combined title and appends the voice plus "}", for
            // example "Do {}" with voice "hi" becomes "Do {hi}".
            yiSkillJson.put("title", new StringBuffer().append(SafeString.substring(title, 0, title.length() - 1)).append(voice).append("}").toString());
            templateYiSkill = yiSkillJson.toString();
        } catch (JSONException e) {
            FastLogger.error("voice skill json parse error");
        }

        // Publishes with ability type "2", as the URL activity does; this method does not close
        // the activity.
        CreateMessageBean createMessageBean = CreateMessageBean.builder()
                .abilityType("2")
                .content(templateYiSkill)
                .build();
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", createMessageBean);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_fragment_create_yi_skill);
        // Light status-bar icons are requested only outside dark mode.
        if (!ScreenUtils.getInstance().isDarkMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Runs after setContentView so initView can find its views.
        initView();
    }
}
