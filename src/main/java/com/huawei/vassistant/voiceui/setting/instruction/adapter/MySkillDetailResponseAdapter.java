/*
 * Binds the replies of one skill into list rows, choosing between a one-slot and a two-slot row
 * layout. getItemViewType classifies each row and stores the result in the viewType field.
 * onCreateViewHolder and bindIntentBean then read that field rather than their arguments, so they
 * follow whichever row was classified last. Binding sets the reply text, picks a background by
 * mode and attaches a click handler that forwards to the registered listener.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

import java.util.List;

public class MySkillDetailResponseAdapter extends BaseListViewAdapter<MySkillBean.IntentListBean> {
    private static final String logTag = MySkillDetailResponseAdapter.class.getSimpleName();

    private OnItemClickListener itemClickListener;

    /**
     * Row type, 0 for one-slot and 1 for two-slot. Only getItemViewType writes it; the
     * constructor's viewType argument goes to the base class instead.
     */
    private int viewType;

    /**
     * When true, every reply with a non-empty sentence gets the simulate background, whatever its
     * intent name.
     */
    private boolean simulate;

    public MySkillDetailResponseAdapter(Context context, List<MySkillBean.IntentListBean> dataList,
            int viewType, boolean simulate) {
        super(context, dataList, viewType);
        this.simulate = simulate;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int baseViewType) {
        VaLog.log(logTag, "onCreateViewHolder");
        // Uses the field last set by getItemViewType; baseViewType is not consulted.
        if (this.viewType == 0) {
            return BaseViewHolder.create(context, R.layout.item_layout_my_skill_response_one_slot_detail, parent,
                    this.viewType);
        } else {
            return BaseViewHolder.create(context, R.layout.item_layout_my_skill_response_two_slot_detail, parent,
                    this.viewType);
        }
    }

    @Override
    public void bindData(BaseViewHolder viewHolder, MySkillBean.IntentListBean object, int position) {
        bindIntentBean(viewHolder, object, position);
    }


    public void bindIntentBean(BaseViewHolder viewHolder, MySkillBean.IntentListBean object,
            final int position) {
        VaLog.log(logTag, "bindData");
        // The reply is read from datas by position; the passed object is not used.
        if (!checkPosition(position) || viewHolder == null) {
            VaLog.log(logTag, "error position = " + position);
            return;
        }
        MySkillBean.IntentListBean responseBean = datas.get(position);
        // Clearing the text, background and click handler keeps a reused holder from showing an
        // earlier row's state.
        if (TextUtils.isEmpty(responseBean.getSentence())) {
            viewHolder.setText2(R.id.my_skill_detail_reponse_content, "");
            viewHolder.getView(R.id.response_item_rl).setBackgroundResource(0);
            viewHolder.getView(R.id.response_item_rl).setOnClickListener(null);
            return;
        }
        String domainCode = responseBean.getDomainCode();
        List<MySkillBean.SlotsBean> slots = responseBean.getSlots();
        String usetText = "";
        // Only the first slot's user input is used, and it stays empty when there are no slots.
        if (slots != null && slots.size() > 0) {
            usetText = slots.get(0).getUserInput();
        }

        if (viewType == 1) {
            viewHolder.getView(R.id.my_skill_detail_reponse_music_name).setVisibility(View.GONE);
            String sentceText = responseBean.getSentence();
            int usertextIndex = -1;
            if (!TextUtils.isEmpty(usetText)) {
                usertextIndex = sentceText.indexOf(usetText);
            }
            String showText = sentceText;
            // Cuts the sentence right after the first match of the user input. For example,
            // sentence "play Song by X" with input "Song" gives index 5 and shown text "play
            // Song". With no match or empty input the whole sentence shows.
            if (usertextIndex > -1) {
                showText = sentceText.substring(0, usertextIndex);
                showText += usetText;
                viewHolder.setText2(R.id.my_skill_detail_reponse_content, showText);
            } else {
                viewHolder.setText2(R.id.my_skill_detail_reponse_content, sentceText);
            }
        } else {
            //设置真机情景智能显示
            if (viewHolder.getView(R.id.my_skill_detail_reponse_secenc) != null) {
                // The scene marker shows only for the setScene domain and is skipped when the
                // layout has no such view.
                viewHolder.getView(R.id.my_skill_detail_reponse_secenc).setVisibility("setScene"
                        .equals(domainCode) ? View.VISIBLE : View.GONE);
            }
            viewHolder.setText2(R.id.my_skill_detail_reponse_content, responseBean.getSentence());
        }

        int bgRes = R.drawable.bg_response_text;
        // Simulate takes precedence over the shortcut background, which needs a non-empty intent
        // name; otherwise the plain text background stays.
        if (simulate) {
            bgRes = R.drawable.bg_response_simulate;
        } else if (!TextUtils.isEmpty(responseBean.getIntentName())) {
            bgRes = R.drawable.bg_response_shot_cut;
        }

        viewHolder.getView(R.id.response_item_rl).setBackgroundResource(bgRes);

        viewHolder.getView(R.id.response_item_rl).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onResponseItemClick();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        VaLog.log(logTag, "getItemViewType");
        // Invalid positions fall back to type 0.
        if (!checkPosition(position)) {
            VaLog.log(logTag, "error position = " + position);
            viewType = 0;
            return viewType;
        }
        String domainCode = datas.get(position).getDomainCode();

        List<MySkillBean.SlotsBean> slots = datas.get(position).getSlots();
        String userinput = "";
        if (slots != null && slots.size() > 0) {
            userinput = slots.get(0).getUserInput();
        }

        // 播放音乐且带有用户输入的回复使用两句式模板
        if ("neteaseCloudMusicPlaySong".equals(domainCode)
                || "QQMusicPlaySong".equals(domainCode)
                || "huaweiMusicPlaySong".equals(domainCode)) {
            // Type 1 needs both a music-play domain code and non-empty first-slot user input; for
            // example, QQMusicPlaySong without slots yields 0.
            if (!TextUtils.isEmpty(userinput)) {
                viewType = 1;
                return viewType;
            }
        }

        viewType = 0;
        return viewType;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Notified when a reply row with a non-empty sentence is tapped; no position or data is
     * passed.
     */
    public interface OnItemClickListener {
        void onResponseItemClick();
    }
}
