// Stands in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator) as modified in the copy that the project
// carried: it follows the app's CustomViewPager, and setCurrentItem takes the indicators' animation flag.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

import com.fenletro.platform.widget.CustomViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(CustomViewPager view);

    void setViewPager(CustomViewPager view, int initialPosition);

    void setCurrentItem(int item, int flag);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
