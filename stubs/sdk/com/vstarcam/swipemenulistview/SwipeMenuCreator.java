/*
 * Stand-in for the camera maker's swipe-menu list library (not served by any registry): fills
 * the menu of each row.
 */
package com.vstarcam.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
