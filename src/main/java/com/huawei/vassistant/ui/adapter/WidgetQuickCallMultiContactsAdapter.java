/*
 * Builds one list row per contact for a multi-contact picker, reusing the list and inflater held
 * by MultiContactsAdapter. Each getView call fills the row's name, number and number-type text
 * from the contact at that position, and on dual-SIM devices shows a card badge chosen by the
 * contact's slot id.
 */
package com.huawei.vassistant.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.globaloneshot.Result.MultiContactsAdapter;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.params.Contact;

import java.util.List;

public class WidgetQuickCallMultiContactsAdapter extends MultiContactsAdapter {

    private static String TAG = "WidgetQuickCallMultiContactsAdapter";

    public WidgetQuickCallMultiContactsAdapter(Context context, List<Contact> list) {
        super(context, list);
    }

    /**
     * A new row is inflated on every call and the recycled paramView is never reused. A position
     * outside 0..size-1 still returns that bare row, with only an error logged.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, final View paramView, final ViewGroup paramViewGroup) {
        // 适配器中，getView的方法用来设置每一行的布局格式
        View root = mInflater.inflate(R.layout.va_qc_multi_contacts_select_listitem, null);

        if (position >= 0 && position < mList.size()) {
            //联系人姓名
            TextView name = root.findViewById(R.id.tv_name);
            name.setText(mList.get(position).getName());

            //联系人号码
            TextView number = root.findViewById(R.id.tv_number);
            number.setText(mList.get(position).getNumber());

            //联系人号码类型
            TextView numberType = root.findViewById(R.id.tv_numbertype);
            String distance = mList.get(position).getNumType();
            numberType.setText(distance);

            //SIM卡标签
            ImageView sub = root.findViewById(R.id.iv_sub);
            // The badge is set only when the device reports dual SIM, otherwise the image view
            // keeps its layout default. Slot 0 shows the card1 icon and slot 1 the card2 icon. Any
            // other slot id logs and leaves the badge untouched.
            if(TelephoneMgr.getInstance().isDualSim()){
                switch(mList.get(position).getSlotId()){
                    case 0 :
                        sub.setImageResource(R.drawable.ic_contacts_card1);
                        sub.setVisibility(View.VISIBLE);
                        break;
                    case 1 :
                        sub.setImageResource(R.drawable.ic_contacts_card2);
                        sub.setVisibility(View.VISIBLE);
                        break;
                    default:
                        VALog.d(TAG, "Unknown subscription");
                        break;
                }
            }
        } else {
            VALog.e(TAG, "index not correct!");
        }
        return root;
    }
}
