/*
 * Adapter that turns a list of contacts into rows of a tappable list, each row showing a 1-based
 * index, the contact's name, its number type and its number.
 */
package com.huawei.vassistant.ui.globaloneshot.Result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.ziri.params.Contact;

import java.util.ArrayList;
import java.util.List;

public class MultiContactsAdapter extends BaseAdapter {
    private Context mContext;
    protected LayoutInflater mInflater;
    protected List<Contact> mList;

    /**
     * A null list is replaced with an empty one, so getCount and getItem never dereference null.
     */
    public MultiContactsAdapter(Context context, List<Contact> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mList = list;
        if (mList == null) {
            mList = new ArrayList<Contact>();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing; getView then fills in only the
        // index and leaves the other fields as the layout defines them.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = (Contact) getItem(position);
        LinearLayout cl = null;
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        cl = (LinearLayout) mInflater.inflate(R.layout.va_oneshot_multi_contacts_select_listitem,
                parent, false);
        TextView tvIndex = null;
        TextView tvName = null;
        TextView tvNumberType = null;
        TextView tvNumber = null;
        tvIndex = (TextView) cl.findViewById(R.id.os_tv_index);
        tvName = (TextView) cl.findViewById(R.id.os_tv_name);
        tvNumberType = (TextView) cl.findViewById(R.id.os_tv_number_type);
        tvNumber = (TextView) cl.findViewById(R.id.os_tv_number);
        // The index is position plus one, so the first row shows 1; this matches the position + 1
        // that the result fragment sends when a row is tapped.
        tvIndex.setText(String.valueOf(position + 1));
        if (contact != null) {
            tvName.setText(contact.getName());
            tvNumberType.setText(contact.getNumType());
            // A null or empty number hides the number view instead of showing blank text.
            if (contact.getNumber() == null || 0 == contact.getNumber().length()) {
                tvNumber.setVisibility(View.GONE);
            } else {
                tvNumber.setText(contact.getNumber());
            }
        }
        return cl;
    }
}
