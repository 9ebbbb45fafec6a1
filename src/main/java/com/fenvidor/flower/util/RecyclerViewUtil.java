/*
 * Tells whether a RecyclerView is scrolled to its end: the visible extent plus the scroll offset
 * reaches the full range; null yields false.
 */
package com.fenvidor.flower.util;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }
}
