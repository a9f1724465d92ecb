/*
 * Bottom-sheet dialog that shows scenario cards so the user can pick one. onViewCreated parses a
 * JSON list from the "scene_data" argument and keeps items of type 0 or 1, marking type 0 to be
 * drawn with alpha. It shows them through SceneEnableCardAdapter in a staggered grid whose column
 * count comes from the usable modal width. onSceneSelected passes the chosen card id and title to
 * the host activity's ResultCallback2 with code 1003, then dismisses. Cancel dismisses and clears
 * BubbleTextView's click flag.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ItemClickListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hiscenario.ui.view.CardRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;

public class ManualSceneSelectDialog extends RecyclerViewBottomSheetDialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(ManualSceneSelectDialog.class);

    /**
     * Starts as an empty list so that filtering works without arguments; it is then replaced by
     * the parsed list, and a null result is only logged.
     */
    public List<ScenarioBrief> manualBriefs = Collections.emptyList();

    /**
     * Holds the filtered items that SceneEnableCardAdapter shows.
     */
    public final List<ScenarioBrief> selectableBriefs = new ArrayList<>();

    public SceneEnableCardAdapter sceneAdapter;

    public CardRecyclerView cardRecyclerView;

    public ResultCallback2 resultCallback;

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_dialog_scenario;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle info = getArguments();
        if (info != null) {
            String sceneBriefs = info.getString("scene_data");
            try {
                manualBriefs =
                    GsonUtils.fromJson(sceneBriefs, new TypeToken<List<ScenarioBrief>>() {}.getType());
            } catch (JsonParseException2 exception) {
                // On a parse failure manualBriefs keeps its previous value, the empty list at
                // first, so the grid shows no cards.
                logger.error("parse scenarioBriefs failed.");
            }
        }
        cardRecyclerView = view.findViewById(R.id.recyclerView);
        cardRecyclerView.updateMargins(mAutoScreenColumn);
        generalTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        generalTitleView.setRightDrawable(-1);
        generalTitleView.setTitle(R.string.hiscenario_create_select_scene_title);
        // On a pad screen, or a pad-density device in the Mate X screen type, the title gets a 12
        // dp start margin; this assumes RelativeLayout params.
        if(mAutoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD
        		||
        		(DensityUtils.isPad(getContext()) &&  mAutoScreenColumn.getScreenType()== ScreenType.SCREEN_MATE_X)
        		) {
        	ViewGroup.LayoutParams params = generalTitleView.getLayoutParams();
        	RelativeLayout.LayoutParams layoutParams = FindBugs.cast(params);
        	layoutParams.setMarginStart(SizeUtils.dp2px(12.0F));
        }

        new WeakHandler(this);
        cardRecyclerView.updateMargins(mAutoScreenColumn);
        cardRecyclerView.setAnimation(false);

        if (manualBriefs == null) {
            logger.error("the manualScenarioBriefs is null");
        } else {
            for (ScenarioBrief brief : manualBriefs) {
                // Only item types 0 and 1 can be selected; type 0 cards are shown with alpha.
                if (brief.getItemType() == 0 || brief.getItemType() == 1) {
                    if (brief.getItemType() == 0) {
                        brief.setHasAlpha(true);
                    }
                    selectableBriefs.add(brief);
                }
            }
        }
        sceneAdapter = new SceneEnableCardAdapter(selectableBriefs, getContext(), cardRecyclerView, false);
        cardRecyclerView.setAdapter(sceneAdapter);
        cardRecyclerView.setLayoutManager(mAutoScreenColumn);
        // Example: usable width 1000 px, side margin 24 and card margin 8 give 1000 - (48 - 16) =
        // 968; at 2 px per dp, 162 dp is 324 px, so 968 / 324 gives 2 columns.
        int mContentWithOutMargins =
            mAutoScreenColumn.getUsableWidthForModal() - (mAutoScreenColumn.getBasicLRMargin() * 2 - CardRecyclerView.getCardMargin(mAutoScreenColumn) * 2);
        int mMaxSpanCount = mContentWithOutMargins / DensityUtils.dipToPx(getContext(), 162.0F);
        // This staggered manager replaces the one set just above, so it is the manager in use.
        cardRecyclerView.setLayoutManager(new HideousStaggeredLayoutManger(mMaxSpanCount, RecyclerView.VERTICAL));
        // Item clicks go to an ItemClickListener built around this dialog.
        sceneAdapter.setOnItemClickListener(new ItemClickListener(this));

    }

    /**
     * Holds the dialog only through a WeakReference, so pending messages do not keep it alive; any
     * message refreshes the adapter while the dialog still exists.
     */
    public static class WeakHandler extends Handler {
        public WeakReference<ManualSceneSelectDialog> dialogRef;

        public WeakHandler(ManualSceneSelectDialog fragment) {
            this.dialogRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ManualSceneSelectDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            if (dialog.sceneAdapter != null) {
                dialog.sceneAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void onSceneSelected(ScenarioBrief brief) {
        Intent intent = new Intent();
        intent.putExtra("scenarioId", brief.getScenarioCardId());
        intent.putExtra("scenarioTitle", brief.getTitle());
        // Sends result code 1003 with the card id and title extras before dismissing;
        // resultCallback comes from onAttach.
        resultCallback.onResult(1003,
                intent);

        dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity fragmentActivity = getActivity();
        // The host activity is taken as the ResultCallback2 that onSceneSelected reports to.
        this.resultCallback = FindBugs.cast(fragmentActivity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
            // Reset clicked status
            BubbleTextView.setClickFlag(false);
        }
    }
}
