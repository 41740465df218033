package com.nortaria.wivarunning.Utility;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The route map page of an outdoor run, page 0 of the summary pager. A Fragment, despite the
 * name.
 */
public class MainActivity extends Fragment {

    public static MainActivity newInstance() {
        return new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
