/*
 * Shows the system ringtones of the type named in the dialog params as a full-height list and
 * reports the tapped ringtone back. parseParams, called from the constructor, reads the ring type
 * and the current title and uri from the input entries. onViewCreatedImpl loads the ring list for
 * that type; when a title is already chosen, it marks the matching ringtone and adds a section for
 * the current sound above the list. A tap goes to onRingtoneClicked, which writes the title and
 * uri into the first non-null input entry and passes a GenericParams to the ResultCallback2 found
 * in onAttach.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.adapter.RingtoneAdapter;
import com.huawei.hiscenario.common.dialog.bean.SystemRingtone;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.SystemRingHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneDialog extends RecyclerViewBottomSheetDialogFragment {

    public ResultCallback2 resultCallback;

    public HwRecyclerView recyclerView;

    public DialogParams dialogParams;

    public RingtoneAdapter adapter;

    public ArrayList ringItems;

    public String ringTitle;

    public String selectedTitle;

    public String selectedUri;

    public String ringType;

    public RingtoneDialog() {}

    /**
     * Title clicks do nothing here; going back is handled by the title's left button, wired in
     * onViewCreatedImpl.
     */
    @Override
    public final void onClick(View view) {

    }

    @Override
    public final int getHeightMode() {
        // 全高
        return FULL_HEIGHT;
    }

    @Override
    public final int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An activity that implements ResultCallback2 wins over a parent fragment, as it is
        // assigned last.
        if (getParentFragment() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2)FindBugs.nonNullCast((getParentFragment()));
        }
        if (getActivity() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2)FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // ringType was set by parseParams in the constructor, and the list section's header uses
        // the name for that type.
        List<SystemRingtone> ringList = SystemRingHelper.getRingList(getContext(), ringType);
        ringTitle = SystemRingHelper.getRingTitleName(getContext(), ringType);
        if (!CollectionUtils.isEmpty(ringList)) {
            // With no current title, the items are just a header and the whole list; uiType 1
            // entries carry a title, and uiType 3 entries wrap a list through setData.
            if (TextUtils.isEmpty(selectedTitle)) {
                SystemRingtone ringtone = new SystemRingtone();
                ringtone.setUiType(1);
                ringtone.setTitle(ringTitle);

                SystemRingtone listRingtone = new SystemRingtone();
                listRingtone.setUiType(3);
                listRingtone.setData(ringList);
                ringItems = new ArrayList();
                ringItems.add(ringtone);
                ringItems.add(listRingtone);
            } else {
                // Only the first ringtone whose title equals selectedTitle is checked and made
                // clickable. isClickable stays false when none matches, and that flag decides
                // whether the current-sound entry can be tapped.
                boolean isClickable = false;
                for (SystemRingtone ringtone : ringList) {
                    if (selectedTitle.equals(ringtone.getTitle())) {
                        isClickable = true;
                        ringtone.setCheck(true);
                        ringtone.setClickable(isClickable);
                        break;
                    }
                }
                ringItems = buildRingtoneItems(ringList, isClickable);
            }

        }
        generalTitleView.setTitle(ringTitle);
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)FindBugs.cast(
            recyclerView.getLayoutParams());
        // The list's start and end margins follow the screen column's card margin.
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        adapter = new RingtoneAdapter(ringItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Taps on ringtone rows reach onRingtoneClicked, and the title's left button goes to
        // onSkipClick.
        adapter.clickListener = this::onRingtoneClicked;
        this.generalTitleView.getLeftImageButton().setOnClickListener(this::onSkipClick);
    }

    /**
     * Reads the input entries at construction, before any view exists, so onViewCreatedImpl can
     * use the ring type and the current selection.
     */
    public RingtoneDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        parseParams();
    }

    public final void onRingtoneClicked(View view, SystemRingtone systemRingtone) {
        // A ringtone that is not clickable, such as the current-sound entry when it matched no
        // system ringtone, closes the sheet without a result.
        if (!systemRingtone.isClickable()) {
            BubbleTextView.setClickFlag(false);
            dismiss();
            return;
        }

        String title = systemRingtone.getTitle();
        String uri = systemRingtone.getUri();
        // 仅当找到可写入的输入项时才回传输入列表
        List<JsonObject> inputList = (List<JsonObject>) FindBugs.nullRef();
        if (dialogParams != null) {
            List<JsonObject> candidates = dialogParams.getInput();
            if (!CollectionUtils.isEmpty(candidates)) {
                // Only the first non-null entry is written, and only then does selectedTitle
                // change; if none is written, showVal below keeps the title parsed earlier.
                for (JsonObject input : candidates) {
                    if (input == null) {
                        continue;
                    }
                    selectedTitle = title;
                    input.addProperty("title", selectedTitle);
                    input.addProperty("uri", uri);
                    inputList = candidates;
                    break;
                }
            }
        }
        // Without params there is nothing to report, so the sheet closes without calling the
        // callback.
        if (dialogParams == null) {
            BubbleTextView.setClickFlag(false);
            dismiss();
            return;
        }
        GenericParams.GenericParamsBuilder genericParamsBuilder = GenericParams.builder()
                .showVal(selectedTitle)
                .dialogName(dialogName)
                .actions(dialogParams.getActions())
                .input(inputList);
        GenericParams genericParams = ParamsBuilderHelper.applyDialogParams(dialogParams, genericParamsBuilder)
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex()).build();
        resultCallback.onResult(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    /**
     * Builds four entries in display order: a header for the current sound, a one-item list with
     * the current title and uri, a header with the ring type's name, and the full system list. The
     * current entry is checked and clickable only when isClickable is true, that is, when
     * selectedTitle matched a system ringtone.
     */
    public final ArrayList buildRingtoneItems(List ringList, boolean isClickable) {
        SystemRingtone usingSystemRingtone = new SystemRingtone();
        usingSystemRingtone.setUiType(1);
        usingSystemRingtone.setTitle(getString(R.string.hiscenario_current_use_sound));

        SystemRingtone using = new SystemRingtone();
        using.setUiType(2);
        using.setTitle(selectedTitle);
        using.setUri(selectedUri);
        using.setClickable(isClickable);
        using.setCheck(isClickable);
        ArrayList usingList = new ArrayList();
        usingList.add(using);
        SystemRingtone usingListRingtone = new SystemRingtone();
        usingListRingtone.setUiType(3);
        usingListRingtone.setData(usingList);

        SystemRingtone ringtone = new SystemRingtone();
        ringtone.setUiType(1);
        ringtone.setTitle(ringTitle);

        SystemRingtone listRingtone = new SystemRingtone();
        listRingtone.setUiType(3);
        listRingtone.setData(ringList);
        ArrayList ringItems = new ArrayList();
        ringItems.add(usingSystemRingtone);
        ringItems.add(usingListRingtone);
        ringItems.add(ringtone);
        ringItems.add(listRingtone);
        return ringItems;
    }

    public final void parseParams() {
        if (dialogParams == null) {
            return;
        }
        List<JsonObject> inputList = dialogParams.getInput();
        if (CollectionUtils.isEmpty(inputList)) {
            return;
        }
        // Every non-null entry is read, and a later entry overwrites a key set by an earlier one.
        // With an entry holding only ringType followed by one holding title and uri, all three
        // fields are set. Keys absent from every entry leave their fields unchanged.
        for (JsonObject input : inputList) {
            if (input == null) {
                continue;
            }
            JsonElement ringTypeElement = input.get("ringType");
            if (ringTypeElement != null) {
                ringType = ringTypeElement.getAsString();
            }
            JsonElement selectedTitleElement = input.get("title");
            if (selectedTitleElement != null) {
                selectedTitle = selectedTitleElement.getAsString();
            }
            JsonElement selectedUriElement = input.get("uri");
            if (selectedUriElement != null) {
                selectedUri = selectedUriElement.getAsString();
            }
        }
    }
}
