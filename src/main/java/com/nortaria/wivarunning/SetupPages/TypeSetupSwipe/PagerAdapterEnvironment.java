package com.nortaria.wivarunning.SetupPages.TypeSetupSwipe;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

/**
 * Running environment pages. The page index is the stored type_environment value:
 * 0 = indoor, 1 = outdoor.
 */
public class PagerAdapterEnvironment extends PagerAdapter {

    private static final int[] PAGE_TEXTS = {R.string.indoor, R.string.outdoor};

    public PagerAdapterEnvironment() {
    }

    @Override
    public int getCount() {
        return PAGE_TEXTS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.type_setup_page, container, false);

        Typeface veneerTwo = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/VeneerTwo.otf");

        // The environment pages have no picture, only their label.
        ImageView image = (ImageView) page.findViewById(R.id.type_setup_page_image);
        TextView text = (TextView) page.findViewById(R.id.type_setup_page_text);
        image.setVisibility(View.GONE);
        text.setText(PAGE_TEXTS[position]);
        text.setTypeface(veneerTwo);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
