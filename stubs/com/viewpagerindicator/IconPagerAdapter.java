// Stands in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator), from the copy that the project carried:
// a pager adapter that gives each page's tab an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
}
