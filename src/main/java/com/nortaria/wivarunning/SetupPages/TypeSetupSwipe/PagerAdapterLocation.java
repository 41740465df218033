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
 * Device position pages. The page index is the stored type_location value:
 * 0 = back (pelvis), 1 = left leg, 2 = right leg.
 */
public class PagerAdapterLocation extends PagerAdapter {

    private static final int[] PAGE_TEXTS = {R.string.device_position_back, R.string.device_position_left_leg, R.string.device_position_right_leg};
    private static final int[] PAGE_IMAGES = {R.drawable.back, R.drawable.foot_sx, R.drawable.foot_dx};

    public PagerAdapterLocation() {
    }

    @Override
    public int getCount() {
        return PAGE_TEXTS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.type_setup_page, container, false);

        Typeface veneerTwo = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/VeneerTwo.otf");

        ImageView image = (ImageView) page.findViewById(R.id.type_setup_page_image);
        TextView text = (TextView) page.findViewById(R.id.type_setup_page_text);
        image.setImageResource(PAGE_IMAGES[position]);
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
