package com.nortaria.wivarunning.Instructions;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

/**
 * The three tutorial pages of InstructionsPager. Only the last page shows the end button; its
 * android:onClick (end_instructions_click) resolves on InstructionsPager because the page is
 * inflated with the pager's context.
 */
class MyPagerAdapter extends PagerAdapter {

    private static final int[] PAGE_TEXTS = {R.string.instructions_page_1, R.string.instructions_page_2, R.string.instructions_page_3};

    MyPagerAdapter() {
    }

    @Override
    public int getCount() {
        return PAGE_TEXTS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.instructions_page, container, false);

        Typeface veneerTwo = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/VeneerTwo.otf");

        TextView text = (TextView) page.findViewById(R.id.instructions_page_text);
        Button endButton = (Button) page.findViewById(R.id.instructions_end_button);
        text.setText(PAGE_TEXTS[position]);
        text.setTypeface(veneerTwo);
        endButton.setTypeface(veneerTwo);
        endButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);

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
