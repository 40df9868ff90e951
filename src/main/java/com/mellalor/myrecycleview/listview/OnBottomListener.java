/*
 * Declares callbacks for RecyclerView scrolling: vertical distance, top reached, up or down
 * direction, bottom reached, and raw deltas.
 */
package com.mellalor.myrecycleview.listview;

import android.support.v7.widget.RecyclerView;

public interface OnBottomListener {

    public void onScrollY(int dy);

    public void onScrolledToTop();

    public void onScrolledUp();

    public void onScrolledDown();

    public void onBottom();

    public void onMyScrolled(RecyclerView recyclerView, int dx, int dy);
}
