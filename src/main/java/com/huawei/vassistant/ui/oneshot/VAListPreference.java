/*
 * Shows a list preference as a single-choice dialog whose rows carry a title, an optional summary
 * and a radio button, and commits the choice as soon as a row is tapped. onPrepareDialogBuilder
 * records the index of the current value and installs the adapter. A row tap stores its index and
 * reports a positive close. onDialogClosed turns that index back into an entry value and saves it
 * if the change listener accepts it.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.BaseListPreference;
import com.huawei.vassistant.util.VALog;

public class VAListPreference extends BaseListPreference {
    /**
     * Shared by the dialog click handler, the adapter's radio buttons and onDialogClosed; it is
     * reset to the saved value's index each time the dialog is built.
     */
    private int mClickedDialogEntryIndex = 0;
    private CharSequence[] mEntrySummaries = null;

    public VAListPreference(Context context) {
        super(context);
    }

    public VAListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntrySummaries(CharSequence[] entrySummaries) {
        // A copy is kept, so later changes to the caller's array do not alter the dialog rows.
        mEntrySummaries = entrySummaries.clone();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Without entries or values, the base builder setup is left as it is and no list is
        // installed.
        if (getEntries() == null || getEntryValues() == null) {
            return;
        }

        // A value not found among the entry values gives -1, so no radio button is checked and
        // nothing is saved unless a row is then tapped.
        mClickedDialogEntryIndex = findIndexOfValue(getValue());

        TriggerWordsAdapter adapter = new TriggerWordsAdapter(getContext(), 0,
                android.R.id.text1, getEntries(), mEntrySummaries);
        builder.setSingleChoiceItems(adapter, mClickedDialogEntryIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mClickedDialogEntryIndex = which;
                        VAListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
        // With the positive button removed, tapping a row is the only way to commit a choice.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        CharSequence[] entryValues = getEntryValues();
        // For example, with values {a, b, c} and the second row tapped, the index is 1, so b is
        // offered to the change listener and stored if it is accepted.
        if (positiveResult && mClickedDialogEntryIndex >= 0 && entryValues != null) {
            String value = entryValues[mClickedDialogEntryIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    private class TriggerWordsAdapter<T> extends ArrayAdapter<T> {
        LayoutInflater mInflater = null;
        private T[] mSummaries = null;

        public TriggerWordsAdapter(Context context, int resource, int textViewResourceId, T[] titles, T[] summaries) {
            super(context, resource, textViewResourceId, titles);

            mInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mSummaries = summaries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.va_os_trigger_word_item, parent, false);
            } else {
                view = convertView;
            }

            // A row whose views are not of the expected types is logged and returned with whatever
            // it already showed.
            try {
                // set item title
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setText((CharSequence) getItem(position));

                // set item summary
                TextView summary = (TextView) view.findViewById(R.id.summary);
                // Rows past the end of the summaries array get their summary text cleared.
                if (mSummaries != null && position < mSummaries.length) {
                    summary.setText((CharSequence) mSummaries[position]);
                } else {
                    summary.setText("");
                }

                // set item radio button
                RadioButton rb = (RadioButton) view.findViewById(R.id.radio);
                // Because the adapter reads the shared index, only the row matching the saved or
                // last tapped choice shows as checked.
                if (mClickedDialogEntryIndex == position) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }

            } catch (ClassCastException e) {
                VALog.w("TriggerWordsAdapter:", e.getMessage());
            }

            return view;
        }
    }
}
