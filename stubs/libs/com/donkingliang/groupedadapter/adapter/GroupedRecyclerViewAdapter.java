package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GroupedRecyclerViewAdapter, written for this app: a RecyclerView adapter over
 * groups. Each group shows as its header row (when hasHeader), its child rows, then its footer
 * row (when hasFooter). A subclass says how many groups and children there are, which layout
 * each kind of row uses, and binds the rows; taps on child rows go to the OnChildClickListener.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /** View types handed to getHeaderLayout, getChildLayout and getFooterLayout. */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CHILD = 2;
    public static final int TYPE_FOOTER = 3;

    /** Told which child row was tapped. */
    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
                          int childPosition);
    }

    protected Context mContext;
    private OnChildClickListener onChildClickListener;
    /** Row count of each group, as counted by the last getItemCount. */
    private final List<Integer> groupRows = new ArrayList<Integer>();

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    /**
     * Removes the rows of this group from the list on screen. The subclass's data must no longer
     * count the group when the list next asks (remove it from the data before or right after).
     */
    public void removeGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groupRows.size()) {
            return;
        }
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += groupRows.get(i);
        }
        int count = groupRows.remove(groupPosition);
        notifyItemRangeRemoved(start, count);
    }

    @Override
    public int getItemCount() {
        groupRows.clear();
        int total = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = getChildrenCount(group) + (hasHeader(group) ? 1 : 0) + (hasFooter(group) ? 1 : 0);
            groupRows.add(rows);
            total += rows;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, place[0]);
        } else if (place[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, place[0]);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (onChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        int[] now = locate(adapterPosition);
                        onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, now[0], now[2]);
                    }
                }
            });
            onBindChildViewHolder(holder, place[0], place[2]);
        }
    }

    /**
     * @return {group, view type, child index (children only)} of the row at position
     */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < groupRows.size(); group++) {
            int rows = groupRows.get(group);
            if (position < start + rows) {
                int offset = position - start;
                if (hasHeader(group)) {
                    if (offset == 0) {
                        return new int[]{group, TYPE_HEADER, -1};
                    }
                    offset--;
                }
                if (offset < getChildrenCount(group)) {
                    return new int[]{group, TYPE_CHILD, offset};
                }
                return new int[]{group, TYPE_FOOTER, -1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
