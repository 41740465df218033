package com.nortaria.wivarunning.SetupPages.TypeSetupSwipe;

import com.nortaria.wivarunning.R;

/**
 * Running environment pages. The page index is the stored type_environment value:
 * 0 = indoor, 1 = outdoor. They are built like the position pages, with no picture.
 */
public class PagerAdapterEnvironment extends PagerAdapterLocation {

    public PagerAdapterEnvironment() {
        super(new int[]{R.string.indoor, R.string.outdoor}, null);
    }
}
