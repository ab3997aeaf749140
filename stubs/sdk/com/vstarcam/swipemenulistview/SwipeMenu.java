/*
 * Stand-in for the camera maker's swipe-menu list library (not served by any registry): the
 * buttons of one row's menu, made by the list's SwipeMenuCreator.
 */
package com.vstarcam.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
