/*
 * Report screen for a community post. Report reasons are read from a JSON array of strings stored
 * in DataStore and shown as single-choice radio rows next to a free-text field. Choosing a radio
 * row clears the text, and focusing the text field unchecks every row. The submit button's enabled
 * state follows "UGC_EDIT_TEXT" events from LifeCycleBus. Submitting sends reportPost through
 * NetworkService with the chosen reason or the typed text, passes the page type and position from
 * the launching intent to ReportPostCallback, and closes the screen without waiting for the reply.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.huawei.hiscenario.RadioItemClickListener;
import com.huawei.hiscenario.ReportPostCallback;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.features.ugc.adapter.UgcReportAdapter;
import com.huawei.hiscenario.features.ugc.view.UgcEditText;
import com.huawei.hiscenario.service.bean.ugc.ReportPostReason;
import com.huawei.hiscenario.service.bean.ugc.ReportReason;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class UgcReportActivity extends UgcBaseActivity {
    /**
     * Backs the adapter; each selection change mutates the items here and then notifies the
     * adapter.
     */
    public final ArrayList<ReportReason> reasonList = new ArrayList<>();
    public UgcEditText editText;
    public HwButton submitButton;
    public UgcReportAdapter reportAdapter;
    public HwRecyclerView recyclerView;
    public RadioItemClickListener radioClickListener;
    public LinearLayout emptyView;

    @Override
    public final String getPageId() {
        return "page_ugc_report_scenario";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // initViews must run first: initListeners attaches a listener to editText, which is only
        // set there.
        initViews();
        initListeners();

        recyclerView.addItemDecoration(new CustomDividerItemDecoration(AppContext.getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        // Created after initListeners, so radioClickListener is already non-null when it is handed
        // to the adapter below.
        reportAdapter = new UgcReportAdapter(reasonList);

        reportAdapter.addChildClickViewIds(R.id.radioButton);
        reportAdapter.setRadioItemClickListener(radioClickListener);
        recyclerView.setAdapter(reportAdapter);

        // An empty or missing string is only logged; the list stays empty and emptyView keeps its
        // layout visibility.
        String complainReasonStr = DataStore.getInstance().getString("ugc_post_report_reason_list");
        if (TextUtils.isEmpty(complainReasonStr)) {
            FastLogger.error("get complainReasonStr is null");
        } else {
            // The list is cleared before parsing so a reload cannot duplicate entries.
            reasonList.clear();
            try {
                // Example: a stored value of ["A","B"] yields two unchecked reasons with uiType 0;
                // a stored value of [] shows emptyView instead.
                JsonArray jsonArray = GsonUtils.fromJson(complainReasonStr, JsonArray.class);
                if (jsonArray.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    FastLogger.error("reportReason jsonArray size is 0");
                } else {
                    for (int position = 0; position < jsonArray.size(); position++) {
                        String detail = jsonArray.get(position).getAsString();
                        ReportReason reportReason = ReportReason.builder().reason(detail).uiType(0).isCheck(false).build();
                        reasonList.add(reportReason);
                    }
                    emptyView.setVisibility(View.GONE);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (GsonUtilException e) {
                // On a parse failure, the list stays empty after the clear above.
                FastLogger.error("gson parse complainReasonJson failed");
            }
        }
        FastLogger.info("UgcReportActivity onCreate()");
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
    }

    public final void initViews() {
        setContentView(R.layout.hiscenario_ugc_complain_page);
        editText = findViewById(R.id.ugc_edit_text_view);
        editText.setHint(getString(R.string.hiscenario_complain_reason_hint));
        GeneralTitleView generalTitleView = findViewById(R.id.baseGeneralTitleView);
        generalTitleView.setTitle(getString(R.string.hiscenario_complain));
        generalTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        generalTitleView.setRightDrawable(0);
        generalTitleView.getLeftImageButton().setOnClickListener(this::onPreviousClick);
        submitButton = findViewById(R.id.ugc_complain_submit);
        // Submit starts dimmed to 40% alpha and disabled; only updateSubmitState turns it on.
        submitButton.setAlpha(0.4F);
        submitButton.setEnabled(false);
        recyclerView = findViewById(R.id.rcv_action);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        emptyView = findViewById(R.id.ugc_empty);
        SafeIntent intent = new SafeIntent(getIntent());
        // Missing int extras default to 0, and missing string extras leave their fields null in
        // the report.
        int pageType = intent.getIntExtra("ugc_page_type", 0);
        int position = intent.getIntExtra("ugc_post_position", 0);
        String postId = intent.getStringExtra("ugc_post_id");
        String uid = intent.getStringExtra("ugc_uid");
        String title = intent.getStringExtra("ugc_post_title");
        String nickname = intent.getStringExtra("ugc_user_nickname");
        // Built once here; its reason is filled in only at submit time.
        ReportPostReason reportPostReason = ReportPostReason.builder().postId(postId).postOwner(uid).nickName(nickname).title(title).build();
        bindSubmitClick(pageType, position, reportPostReason);
    }

    public final void initListeners() {
        // Keeps at most one reason checked. A click on a radio button or a row unchecks all
        // reasons, clears and unfocuses the text, and then checks the clicked row. A negative
        // position or an empty list is ignored.
        radioClickListener = (view, position) -> {
            if (position < 0) {
                return;
            }
            if (reasonList.size() == 0) {
                return;
            }
            if (view.getId() == R.id.radioButton || view.getId() == R.id.item_parent) {
                for (int index = 0; index < reasonList.size(); index++) {
                    reasonList.get(index).setCheck(false);
                }
                editText.setText("");
                editText.clearFocus();
                reasonList.get(position).setCheck(true);
                reportAdapter.notifyDataSetChanged();
                FastLogger.warn("ugc click radio position={}", position);
            }
        };
        // Focusing the free-text field clears any selected reason
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (v.getId() == R.id.edit_text && hasFocus) {
                for (int index = 0; index < reasonList.size(); index++) {
                    reasonList.get(index).setCheck(false);
                }
                reportAdapter.notifyDataSetChanged();
            }
        });
        // The subscription is tied to this activity's lifecycle, and each event payload is passed
        // to updateSubmitState.
        LifeCycleBus.getInstance().subscribe(this, "UGC_EDIT_TEXT", this::updateSubmitState);
    }

    /**
     * Submit is disabled only when the payload is "edit_text_empty" and no reason is checked. Any
     * other payload, or an empty text with one checked reason, enables it. Example: an
     * "edit_text_empty" event with one row checked gives count 1, so the button ends at full alpha
     * and enabled.
     */
    public final void updateSubmitState(Object object) {
        String emptyState = FindBugs.cast(object);
        if (Objects.equals(emptyState, "edit_text_empty")) {
            int count = 0;
            for (int index = 0; index < reasonList.size(); index++) {
                if (reasonList.get(index).isCheck()) {
                    count++;
                }
            }
            if (count == 0) {
                submitButton.setAlpha(0.4F);
                submitButton.setEnabled(false);
                return;
            }
        }
        submitButton.setAlpha(1.0F);
        submitButton.setEnabled(true);
    }

    public final void bindSubmitClick(int pageType, int position, ReportPostReason reportPostReason) {
        // Looks up the same button view that initViews already stored.
        submitButton = findViewById(R.id.ugc_complain_submit);
        submitButton.setOnClickListener(
                view -> submitReport(reportPostReason, pageType, position, view));
    }

    /**
     * A checked reason is sent only when the text is empty. In every other case the typed text
     * becomes the reason, even when that text is empty and nothing is checked.
     */
    public final void submitReport(ReportPostReason reportPostReason, int pageType, int position, View view) {
        String inputText = editText.getText();
        int chooseCount = 0;
        for (int index = 0; index < reasonList.size(); index++) {
            if (reasonList.get(index).isCheck()) {
                chooseCount++;
            }
        }
        if (chooseCount > 0 && TextUtils.isEmpty(inputText)) {
            for (int index = 0; index < reasonList.size(); index++) {
                if (reasonList.get(index).isCheck()) {
                    // The shared request object gets its reason set just before each enqueue; the
                    // radio listener keeps this loop to one send.
                    reportPostReason.setReason(reasonList.get(index).getReason());
                    NetworkService.proxy()
                            .reportPost(reportPostReason)
                            .enqueue(new ReportPostCallback(pageType, position, reportPostReason));
                }
            }
        } else {
            reportPostReason.setReason(inputText);
            NetworkService.proxy()
                    .reportPost(reportPostReason)
                    .enqueue(new ReportPostCallback(pageType, position, reportPostReason));
        }
        // The screen closes right after enqueueing; handling the result is left to
        // ReportPostCallback with the page type and position.
        finish();
    }
}
