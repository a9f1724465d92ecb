package com.huawei.hiscenario.ui.fragment.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.huawei.hiscenario.core.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pager adapter that always reports three pages. Each page inflates a banner card view whose
 * title is picked by wrapping the position over the titles list. titles and inflater are public
 * fields with no constructor setting them, so both must be assigned before the first page is
 * instantiated.
 */
public class IndicatorAdapter extends PagerAdapter implements LoadMoreModule {
    private static final Logger logger = LoggerFactory.getLogger(IndicatorAdapter.class);

    public List<String> titles;
    public LayoutInflater inflater;

    @Override
    public int getCount() {
        // The page count is fixed at three whatever the size of titles.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // The page key is the inflated view itself, as returned from instantiateItem.
        return view == obj;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only View page objects are removed from the container.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Positions wrap over the titles; with two titles, position 2 maps to 0. An empty titles
        // list makes the modulo throw ArithmeticException.
        int actualPosition = position % titles.size();
        actualPosition = actualPosition < 0 ? actualPosition + titles.size() : actualPosition;
        View view = inflater.inflate(R.layout.hiscenario_discovery_card_banner, container, false);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(titles.get(actualPosition));
        // The page is added to the container before it is returned, as PagerAdapter requires.
        container.addView(view);
        return view;
    }
}
