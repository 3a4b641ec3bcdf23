package com.bridalix.kuaishang.message.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager of the chat list that also tells how tall the rows laid out are, so the
 * screen can tell how much free space is left under them when the keyboard opens.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * ChatActivity adds rows to the list on worker threads and posts the insert to the main
     * thread, so a layout pass can come between the two and find more rows than it was told of;
     * that pass is skipped and the posted insert lays the rows out.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "列表与数据不一致", e);
        }
    }

    /**
     * The summed height of the rows now laid out, with their decorations and margins.
     */
    public int getRecyclerHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            height += getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
        }
        return height;
    }
}
