// Stand-in for the looping variant of the ViewPagerIndicator library's CirclePageIndicator, made
// in code: its pagers carry a LoopingPagerAdapter, whose real page count the parent already uses.
package com.viewpagerindicator;

import android.content.Context;

public class LoopingCirclePageIndicator extends CirclePageIndicator {

    public LoopingCirclePageIndicator(Context context) {
        super(context);
    }
}
