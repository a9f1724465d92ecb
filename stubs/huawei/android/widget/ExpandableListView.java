/* Stand-in for the phone maker's UI kit widget ExpandableListView (huawei.android.widget); no registry serves it. Works as its stock base ExpandableListView. */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {
    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
