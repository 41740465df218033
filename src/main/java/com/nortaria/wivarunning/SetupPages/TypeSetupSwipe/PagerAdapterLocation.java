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

    private final int[] pageTexts;
    private final int[] pageImages;

    public PagerAdapterLocation() {
        this(new int[]{R.string.device_position_back, R.string.device_position_left_leg, R.string.device_position_right_leg},
                new int[]{R.drawable.back, R.drawable.foot_sx, R.drawable.foot_dx});
    }

    /** Pages with these labels and pictures; without pictures only the labels show. */
    PagerAdapterLocation(int[] pageTexts, int[] pageImages) {
        this.pageTexts = pageTexts;
        this.pageImages = pageImages;
    }

    @Override
    public int getCount() {
        return pageTexts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.type_setup_page, container, false);

        Typeface veneerTwo = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/VeneerTwo.otf");

        ImageView image = (ImageView) page.findViewById(R.id.type_setup_page_image);
        TextView text = (TextView) page.findViewById(R.id.type_setup_page_text);
        if (pageImages == null)
            image.setVisibility(View.GONE);
        else
            image.setImageResource(pageImages[position]);
        text.setText(pageTexts[position]);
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
