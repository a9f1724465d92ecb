/*
 * Wraps another TextWatcher for an EditText and adds an agent picker. When the whole text becomes
 * "@", a list popup anchored to the field shows a title row and then the sorted agents from
 * AgentService. Picking an agent rewrites the text to "@name " followed by any text after the old
 * mention, colors "@name" with AgentColorSpan, stores the name as the field's R.id.text tag and
 * caches the agent. The tag and span have to match: afterTextChanged drops both once the colored
 * text no longer reads "@" plus the tag. Every callback is passed on to the wrapped watcher,
 * except the keystroke that opens the popup.
 */
package com.huawei.vassistant.platform.ui.agent;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * agent pop helper
 */
public class AgentPopHelper implements TextWatcher {
    /**
     * Receives every callback after this class has handled it; onTextChanged may pass it an empty
     * string instead of the real text.
     */
    public final TextWatcher wrappedWatcher;
    public final Context context;
    public final ListPopupWindow popupWindow;
    public final EditText editText;

    public AgentPopHelper(@NonNull TextWatcher textWatcher, @NonNull Context context,
        @NonNull EditText editText) {
        this.wrappedWatcher = textWatcher;
        this.context = context;
        this.editText = editText;

        // The popup sizes itself to its content in both directions.
        this.popupWindow = new ListPopupWindow(context);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // setShadowEnabled is looked up and called by reflection; if that fails, the error is
        // logged and the popup works without it.
        try {
            Method method = popupWindow.getClass().getMethod("setShadowEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, Boolean.TRUE);
        } catch (Exception ignored) {
            VaLog.error("AgentPopHelper", "exception");
        }

        popupWindow.setAnchorView(editText);
        popupWindow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The agent list is fetched again on every call, so the row count follows the
                // service's current list; with 3 agents the count is 4.
                List<AgentInfo> sortedAgentList = VoiceRouter.createService(AgentService.class).getSortedAgentList();
                return sortedAgentList.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // No item object is provided; the click handler reads the agent from the service
                // list by position instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = LayoutInflater.from(context).inflate(
                    R.layout.edit_pop_item, parent, false);
                TextView textView = itemView.findViewById(R.id.text);
                ImageView agentIcon = itemView.findViewById(R.id.image);
                ImageView selectIcon = itemView.findViewById(R.id.select_image);
                // Row 0 is a title row with larger text and no icons; agent rows are offset by
                // one, so row 2 shows agent index 1.
                if (position == 0) {
                    textView.setTextSize(0,
                        context.getResources()
                            .getDimension(R.dimen.emui_text_size_subtitle1));
                    textView.setText(R.string.agent_name);
                    agentIcon.setVisibility(View.GONE);
                    selectIcon.setVisibility(View.GONE);
                } else {
                    AgentInfo agentInfo = VoiceRouter.createService(AgentService.class).getSortedAgentList().get(position - 1);
                    agentIcon.setVisibility(View.VISIBLE);
                    GlideUtils.displayImageUrl(context, agentInfo.getIcon(), agentIcon);
                    textView.setText(agentInfo.getName());
                    // The check mark appears on the row whose name equals the agent currently
                    // stored in the field's tag.
                    if (TextUtils.equals((String)editText.getTag(R.id.text), agentInfo.getName())) {
                        selectIcon.setVisibility(View.VISIBLE);
                    }
                }
                return itemView;
            }
        });
        // Item clicks go to onAgentItemClick, which rebuilds the field's text.
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onAgentItemClick(editText, parent, view, position, id));
    }

    /**
     * Replaces the text with the spannable so the span is kept, then moves the cursor to the end.
     */
    public static void setTextWithSpan(EditText editText, SpannableStringBuilder agentSpan) {
        editText.setText(agentSpan, TextView.BufferType.SPANNABLE);
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        AgentColorSpan agentSpan = getAgentSpan();
        // Example: with tag "Chef", colored text "@Chef" keeps the mention; deleting the last
        // letter leaves "@Che", so the span and the tag are both removed.
        if (agentSpan != null && s != null) {
            CharSequence charSequence = s.subSequence(
                s.getSpanStart(agentSpan), s.getSpanEnd(agentSpan));
            VaLog.debug("AgentPopHelper",
                "afterTextChanged charSequence {} tag {}",
                charSequence, editText.getTag(R.id.text));
            if (!TextUtils.equals(charSequence,
                (Character.toString('@') + editText.getTag(R.id.text)))) {
                s.removeSpan(agentSpan);
                editText.setTag(R.id.text, null);
            }
        }
        // The wrapped watcher is always called, whether or not the mention was cleared.
        this.wrappedWatcher.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.wrappedWatcher.beforeTextChanged(s, start, count, after);
    }

    /**
     * Returns only the first AgentColorSpan found, or null for empty text or no span.
     */
    public final AgentColorSpan getAgentSpan() {
        Editable editable = editText.getText();
        if (Objects.isNull(editable) || editable.length() == 0) {
            return null;
        }

        AgentColorSpan[] spans = editable.getSpans(0, editable.length(), AgentColorSpan.class);
        if (Objects.nonNull(spans) && spans.length > 0) {
            return spans[0];
        }
        return null;
    }

    /**
     * Returns {start, end} of the first agent span, with end exclusive, or null for empty text or
     * no span.
     */
    public final int[] getAgentSpanRange() {
        Editable editable = editText.getText();
        if (Objects.isNull(editable) || editable.length() == 0) {
            return null;
        }

        AgentColorSpan[] spans = editable.getSpans(0, editable.length(), AgentColorSpan.class);
        if (Objects.nonNull(spans) && spans.length > 0) {
            AgentColorSpan span = spans[0];
            return new int[] {editable.getSpanStart(span), editable.getSpanEnd(span)};
        }
        return null;
    }
    /**
     * 1. set text to edit text with spanner.
     * 2. set agent to agent card
     *
     * @param editText editText
     * @param parent adapterView
     * @param view view
     * @param position position
     * @param id id
     */
    public final void onAgentItemClick(EditText editText, AdapterView<?> parent, View view,
        int position, long id) {
        VaLog.debug("AgentPopHelper", "onItemClick " + position);
        // The title row is not an agent, so the click does nothing.
        if (position == 0) {
            return;
        }
        AgentService agentService = VoiceRouter.createService(AgentService.class);
        List<AgentInfo> sortedAgentList = agentService.getSortedAgentList();
        AgentInfo agentInfo = sortedAgentList.get(position - 1);
        String agentName = agentInfo.getName();
        SpannableStringBuilder agentSpan = new SpannableStringBuilder(
            Character.toString('@') + agentName + " ");
        // The span covers "@name" but not the trailing space; 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays uncolored.
        agentSpan.setSpan(new AgentColorSpan(), 0, agentSpan.length() - 1, 33);

        CharSequence text = editText.getText();
        int[] agentSpanRange = getAgentSpanRange();
        // Keeps what the user typed after an existing mention and skips the one character after
        // it. Example: "@Chef hello" has span [0,5) and length 11, so subSequence(6,11) gives
        // "hello" and the result is "@Cook hello".
        if (Objects.nonNull(agentSpanRange) && agentSpanRange[1] < text.length()) {
            CharSequence charSequence = text.subSequence(agentSpanRange[1] + 1, text.length());
            agentSpan.append(charSequence);
        }
        // The tag is set before the posted setText, so the afterTextChanged that setText triggers
        // finds the span text equal to "@" plus the tag and keeps it.
        editText.setTag(R.id.text, agentName);
        popupWindow.dismiss();
        editText.post(() -> setTextWithSpan(editText, agentSpan));

        // set agent to agent card
        agentService.cacheAgentInfo(agentService.getSortedAgentList().get(position - 1));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        VaLog.debug("AgentPopHelper", "onTextChanged s {} start {} before {} count {}",
            s, start, count, after);

        // pass through if agent list is empty or agent mode is on
        if (VoiceRouter.createService(AgentService.class).getSortedAgentList().isEmpty() ||
            VoiceRouter.createService(AgentService.class).isAgentMode()) {
            this.wrappedWatcher.onTextChanged(s, start, count, after);
            return;
        }

        // While the popup is open, any text change closes it and the change is passed on.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            this.wrappedWatcher.onTextChanged(s, start, count, after);
        } else if (Objects.nonNull(s) && s.length() == 1 && s.charAt(0) == '@') {
            popupWindow.show();
        } else {
            Object object = editText.getTag(R.id.text);
            // When the field holds only the mention, for example "@Chef" or "@Chef " with tag
            // "Chef", the wrapped watcher receives an empty string so it sees no query content.
            if (TextUtils.equals(Character.toString('@') + object + " ", editText.getText()) ||
                TextUtils.equals(Character.toString('@') + object, editText.getText())) {
                // check if no text input
                VaLog.debug("AgentPopHelper", "onTextChanged no content");
                this.wrappedWatcher.onTextChanged("",start, count, after);
            } else {
                this.wrappedWatcher.onTextChanged(s, start, count, after);
            }
        }
    }
}
