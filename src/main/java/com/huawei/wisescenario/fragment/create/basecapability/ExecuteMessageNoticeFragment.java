/*
 * Lets the user type notification text inside ExecuteSystemActivity and uses the host's right
 * image button as the confirm control. The host intent supplies a capability JSON and an
 * "executeSystem" flag. Input is capped at 100 characters, and special characters disable the
 * confirm button, which stays dimmed while disabled. On confirm with flag 0 the trimmed text goes
 * straight back to the host with result code 3. Any other flag value requests the capability's
 * action detail. dispatchInstanceActions can then write the text into the first action's input and
 * title, and finishes the host with result code 1.
 */
package com.huawei.wisescenario.fragment.create.basecapability;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.SaveCallback;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 输入通知消息内容的Fragment
 */
public class ExecuteMessageNoticeFragment extends Fragment {

    public static final Logger LOGGER = LoggerFactory.getLogger(ExecuteMessageNoticeFragment.class);

    /**
     * 系统能力实体
     */
    public SystemCapabilityInfo capabilityInfo;

    /**
     * 系统能力信息json
     */
    public String capabilityJson;

    /**
     * 输入公告名输入框
     */
    public HwEditText messageNoticeContent;

    /**
     * 提示信息
     */
    public HwTextView lineTip;

    /**
     * 完成
     */
    public ImageButton done;

    /**
     * Read from the "executeSystem" extra; 0 returns plain text, and any other value goes through
     * the action-detail request.
     */
    public int executeSystemFlag = 0;

    public static ExecuteMessageNoticeFragment newInstance() {
        return new ExecuteMessageNoticeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int mainContentId = R.layout.hiscenario_fragment_execute_notice_message;
        // A larger layout is used when the font scale is large.
        if (AppUtils.isFontScaleL()) {
            mainContentId = R.layout.hiscenario_fragment_execute_notice_message_big;
        }
        View root = LayoutInflater.from(getContext()).inflate(mainContentId, null);
        initViews(root);
        return root;
    }

    public final void initViews(View root) {
        SafeIntent safeIntent = new SafeIntent(getActivity().getIntent());
        this.capabilityJson = safeIntent.getStringExtra("systemCapabilityInfo");
        executeSystemFlag = safeIntent.getIntExtra("executeSystem", 0);
        if (!TextUtils.isEmpty(capabilityJson)) {
            // If the parse fails, capabilityInfo keeps its previous value, usually null, and the
            // nonzero-flag confirm path reads it.
            try {
                capabilityInfo = GsonUtils.fromJson(capabilityJson, SystemCapabilityInfo.class);
            } catch (JsonParseException2 e) {
                LOGGER.warn("system Capability data read fail");
            }
        }
        messageNoticeContent = root.findViewById(R.id.execute_notice_name);
        lineTip = root.findViewById(R.id.tv_line_notice);
        FragmentActivity activity = requireActivity();
        FindBugs.cast(activity);
        // The host must be ExecuteSystemActivity; its right image button is reused as this
        // screen's confirm button.
        done = ((ExecuteSystemActivity) activity).getRightImageButton();
        done.setEnabled(false);
        // Alpha 0.38 is the dimmed look for a disabled button; alpha 1.0 restores it when input is
        // valid.
        done.setAlpha(0.38F);
        InputFilter[] filters = {
            new TextLengthFilter(100, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
                @Override
                public void onNotMeet() {
                    showError(null);
                    lineTip.setVisibility(View.GONE);
                }

                @Override
                public void onMeet() {
                    if (lineTip.getVisibility() != View.VISIBLE) {
                        showError(getString(R.string.hiscenario_scene_name_input, 1, 100));
                    }
                }
            })
        };
        messageNoticeContent.setFilters(filters);
        messageNoticeContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables confirm; text with special characters shows an error and
                // disables it; any other text enables it.
                if (s.length() <= 0) {
                    done.setEnabled(false);
                    done.setAlpha(0.38F);
                } else {
                    if (StringUtils.isContainsSpecialCharacters(s.toString())) {
                        showError(getString(R.string.hiscenario_can_not_contains_special_characters));
                        done.setEnabled(false);
                        done.setAlpha(0.38F);
                    } else {
                        done.setEnabled(true);
                        done.setAlpha(1.0F);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        done.setOnClickListener(v -> onConfirmClicked(v));
    }

    // 点击事件
    private void onConfirmClicked(View view) {
        // The input is checked again on confirm after trimming, because the watcher only toggles
        // the button and does not trim, so whitespace-only input is caught here.
        final String trim = messageNoticeContent.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            getContext();
            ToastHelper.showToast(getString(R.string.hiscenario_enter_message_content));
            return;
        }
        if (messageNoticeContent.getText().toString().trim().length() > 100) {
            String tip = getString(R.string.hiscenario_scene_name_input, 1, 100);
            showError(tip);
            return;
        }
        if (StringUtils.isContainsSpecialCharacters(messageNoticeContent.getText().toString().trim())) {
            String tip = getString(R.string.hiscenario_can_not_contains_special_characters);
            showError(tip);
            return;
        }
        if (executeSystemFlag == 0) {
            Intent intent = new Intent();
            intent.putExtra("MessageNoticeContent",
                messageNoticeContent.getText().toString().trim());
            intent.putExtra("type", 1);
            getActivity().setResult(3, intent);
            getActivity().finish();
        } else {
            String noticeName = messageNoticeContent.getText().toString().trim();
            // The type string must parse as an int, or Integer.parseInt throws
            // NumberFormatException; the trimmed text goes to SaveCallback along with this
            // fragment.
            GetAbilityInfoReqBean reqBean = GetAbilityInfoReqBean.builder().subType(4)
                .type(Integer.parseInt(capabilityInfo.getType()))
                .prodId(capabilityInfo.getId()).build();
            NetworkService.proxy().queryActionDetail(reqBean).enqueue(new SaveCallback(this, noticeName));
        }
    }

    /**
     * A null text clears and hides the tip; any other value shows it.
     */
    public final void showError(String toastText) {
        if (toastText != null) {
            lineTip.setVisibility(View.VISIBLE);
            lineTip.setText(toastText);
        } else {
            lineTip.setText("");
            lineTip.setVisibility(View.GONE);
        }
    }

    public static void showErrorTip(ExecuteMessageNoticeFragment executeMessageNoticeFragment, String toastText) {
        executeMessageNoticeFragment.showError(toastText);
    }

    /**
     * Static entry point that hands a detail response and the typed text to
     * dispatchInstanceActions.
     */
    public static void sendInstanceAction(ExecuteMessageNoticeFragment executeMessageNoticeFragment,
                                          SystemCapabilityDetailInfo response, String content) {
        executeMessageNoticeFragment.dispatchInstanceActions(response, content);
    }

    public final void dispatchInstanceActions(SystemCapabilityDetailInfo response, String content) {
        // Walks from the response to its instance and then to its action list, and hands the list
        // on through ifPresent.
        ValueChain.of(response)
            .map((Function<SystemCapabilityDetailInfo, SystemCapabilityDetailInfo.InstanceBean>)
                SystemCapabilityDetailInfo::getInstance)
            .map((Function<SystemCapabilityDetailInfo.InstanceBean, List>)
                SystemCapabilityDetailInfo.InstanceBean::getActions)
            .ifPresent(actionList -> {
                sendActionIfAvailable(response, content, actionList);
            });
    }

    private void sendActionIfAvailable(SystemCapabilityDetailInfo response, String content,
                                       List<ScenarioAction> actionList) {
        // 取第一个action填入消息内容
        if (actionList != null && actionList.size() > 0) {
            // Serialises the first action with Gson so that updateActionJson can edit it as
            // org.json objects.
            String actionJson = GsonUtils.toJson(response.getInstance()
                .getActions().get(0), ScenarioAction.class);
            updateActionJson(actionJson, content);
        }
    }

    /**
     * Puts the content into the first input's "text" and replaces the title's last character with
     * the content plus "}", so "Send {msg=}" with "Hi" becomes "Send {msg=Hi}".
     */
    public void updateActionJson(String jsonData, String content) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("input");
            final JSONObject messageJson = jsonArray.optJSONObject(0);
            messageJson.put("text", content);
            String title = jsonObject.optString("title");
            jsonObject.put("title",
                SafeString.substring(title, 0, title.length() - 1) + content + "}");
            final String jsonStr = jsonObject.toString();
            // Finishing is posted to the activity's UI thread, so this method can be called from a
            // network callback.
            getActivity().runOnUiThread(() -> finishWithContent(jsonStr));
        } catch (JSONException e) {
            Log.i("AddActionFragment", "json");
        }
    }

    private void finishWithContent(String jsonStr) {
        final Intent intent = new Intent();
        intent.putExtra("MessageNoticeContent", jsonStr);
        intent.putExtra("type", 1);
        // Result code 1 here differs from the code 3 that the direct flag-0 path uses, although
        // both send type 1.
        getActivity().setResult(1, intent);
        getActivity().finish();
    }
}
