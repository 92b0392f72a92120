/*
 * Computes spacing around each grid cell of a RecyclerView. The column is the adapter position
 * modulo spanCount, and the chosen SpaceType decides how outRect is filled. The share
 * column*spacing/spanCount is moved between the left and right offsets, so every column gets the
 * same total horizontal padding.
 */
package com.obbetia.lib.smart.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    private SpaceType spaceType = SpaceType.ALL;

    /**
     * spanCount must not be zero, because getItemOffsets divides by it. A null spaceType matches
     * no branch and leaves outRect unchanged.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, SpaceType spaceType) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.spaceType = spaceType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (spaceType == SpaceType.ALL) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. The outer edges get 30 and each inner gap is 10+20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else if (spaceType == SpaceType.HEIGHT) {
            // This is the same split without outer edges: with spanCount 3 and spacing 30, the
            // columns get 0/20, 10/10 and 20/0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        } else if (spaceType == SpaceType.EDGA) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        } else if (spaceType == SpaceType.WIDTH) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        } else if (spaceType == SpaceType.RIGHT_BOTTOM) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = spacing;
        }
    }

    public static enum SpaceType {
        ALL, HEIGHT, WIDTH, EDGA, RIGHT_BOTTOM;
    }
}
