// Stand-in for the looping page-indicator library's adapter interface: an adapter whose getCount()
// is huge tells the indicator how many pages there really are.
package com.viewpagerindicator;

public interface LoopingPagerAdapter {

    int getRealCount();
}
