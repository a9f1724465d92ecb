/* Stand-in for the phone maker's UI kit widget SearchView (huawei.android.widget); no registry serves it. A stock SearchView; its text field is found by its framework id. */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getSearchSrcTextView() {
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        return findViewById(id);
    }
}
