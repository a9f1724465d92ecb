/*
 * Fills three FlowLayout containers with keyphrase chips. The constructor finds the layouts and
 * loads three string arrays, using index 0, 1 and 2 for the navigation, music and phone resources.
 * inflateKeyphrases then inflates one TextView per string into the layout with the same index, and
 * only on its first call.
 */
package com.huawei.vassistant.drivemode.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.common.widget.FlowLayout;

public class DriveHomeTipsHolder {
    /**
     * The layout at index i receives the strings of keyphraseArrays[i], so the two arrays must
     * stay in the same order.
     */
    public FlowLayout[] keyphraseLayouts = new FlowLayout[3];
    public final String[][] keyphraseArrays = new String[3][];
    public final LayoutInflater inflater;
    public boolean inflated = false;

    public DriveHomeTipsHolder(View view) {
        inflater = LayoutInflater.from(view.getContext());
        keyphraseLayouts[0] = (FlowLayout) view.findViewById(R.id.drive_tips_navi_keyphrase);
        keyphraseLayouts[1] = (FlowLayout) view.findViewById(R.id.drive_tips_music_keyphrase);
        keyphraseLayouts[2] = (FlowLayout) view.findViewById(R.id.drive_tips_phone_keyphrase);
        Context context = view.getContext();
        keyphraseArrays[0] = context.getResources().getStringArray(R.array.drive_tips_navi_keyphrase_array);
        keyphraseArrays[1] = context.getResources().getStringArray(R.array.drive_tips_music_keyphrase_array);
        keyphraseArrays[2] = context.getResources().getStringArray(R.array.drive_tips_phone_keyphrase_array);
    }

    /**
     * 初始化关键词控件
     */
    public void inflateKeyphrases() {
        if (inflated) {
            return;
        }
        // The flag is set before the loop, so later calls return early and never add duplicate
        // chips.
        inflated = true;
        for (int i = 0; i < keyphraseArrays.length; i++) {
            for (int j = 0; j < keyphraseArrays[i].length; j++) {
                // attachToRoot is false, so the inflated view gets layout params from its
                // FlowLayout but is only added by the explicit addView below, and only when it is
                // a TextView.
                View keyphraseView = inflater.inflate(
                        R.layout.drivemode_tips_keyphrase, keyphraseLayouts[i], false);
                if (keyphraseView instanceof TextView) {
                    TextView keyphrase = (TextView) keyphraseView;
                    keyphrase.setText(keyphraseArrays[i][j]);
                    keyphraseLayouts[i].addView(keyphrase);
                }
            }
        }
    }
}
