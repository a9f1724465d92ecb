/* Stand-in for the phone maker's UI kit widget HwToolbar (huawei.android.widget); no registry serves it. A stock Toolbar whose start icon is shown as the navigation icon (clearing the navigation icon keeps it) and whose end icon is an image button at the end. */
package huawei.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    private LinearLayout iconLayout;
    private ImageButton endIcon;
    private Drawable startIcon;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The layout that holds the end icon. */
    public View getIconLayout() {
        if (iconLayout == null) {
            iconLayout = new LinearLayout(getContext());
            endIcon = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
            endIcon.setVisibility(GONE);
            iconLayout.addView(endIcon);
            addView(iconLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
        return iconLayout;
    }

    public void setStartIcon(boolean show, Drawable icon, OnClickListener listener) {
        startIcon = show ? icon : null;
        setNavigationIcon(startIcon);
        setNavigationOnClickListener(listener);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon == null ? startIcon : icon);
    }

    public void setEndIcon(boolean show, Drawable icon, OnClickListener listener) {
        getIconLayout();
        endIcon.setVisibility(show ? VISIBLE : GONE);
        if (icon != null) {
            endIcon.setImageDrawable(icon);
        }
        endIcon.setOnClickListener(listener);
    }

    public void setStartContentDescription(CharSequence description) {
        setNavigationContentDescription(description);
    }

    public void setEndContentDescription(CharSequence description) {
        getIconLayout();
        endIcon.setContentDescription(description);
    }
}
