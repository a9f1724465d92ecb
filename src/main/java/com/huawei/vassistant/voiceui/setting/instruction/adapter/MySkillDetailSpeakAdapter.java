/*
 * Binds spoken command strings into list rows, showing each in double quotes and forwarding row
 * taps to an optional listener that receives no position.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

public class MySkillDetailSpeakAdapter extends BaseListViewAdapter {
    private static final String logTag = MySkillDetailSpeakAdapter.class.getSimpleName();

    private OnItmeClickListener itemClickListener;

    public MySkillDetailSpeakAdapter(Context context, List dataList, int viewType) {
        super(context, dataList, viewType);
    }

    @Override
    public void bindData(BaseViewHolder viewHolder, Object object, int position) {
        // The cast requires every list item to be a String.
        bindSpeakText(viewHolder, (String) object, position);
    }


    public void bindSpeakText(BaseViewHolder viewHolder, String object, int position) {
        VaLog.log(logTag, "bindData");
        if (!checkPosition(position)) {
            VaLog.log(logTag, "error position = " + position);
            return;
        }
        // Text comes from datas at the position and the object argument is unused; an item hello
        // is shown as "hello".
        String speakText = (String) datas.get(position);
        viewHolder.setText2(R.id.my_skill_detail_speak_content, "\"" + speakText + "\"");
        // The row view must be a RelativeLayout or the cast fails.
        RelativeLayout linearLayout = (RelativeLayout) viewHolder.getView(R.id.response_item_rl);
        linearLayout.setOnClickListener(v -> {
            // Taps before a listener is set are ignored.
            if (itemClickListener != null) {
                itemClickListener.onSpeakItemClick();
            }
        });

    }

    public void setOnItemClickListener(OnItmeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface OnItmeClickListener {
        void onSpeakItemClick();
    }

}
