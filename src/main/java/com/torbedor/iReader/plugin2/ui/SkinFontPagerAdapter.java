package com.torbedor.iReader.plugin2.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The two pages of the skin and font screen: the skin grid (0) and the font grid (1).
 */
final class SkinFontPagerAdapter extends PagerAdapter
{
    private final View[] pages;

    SkinFontPagerAdapter(View[] pages)
    {
        this.pages = pages;
    }

    @Override
    public final int getCount()
    {
        return pages.length;
    }

    @Override
    public final Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView(pages[position], 0);
        return pages[position];
    }

    @Override
    public final void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
