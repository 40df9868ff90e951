package com.mellalor.myrecycleview.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list whose rows are inflated from one layout, or from the layout that
 * setBoadyView picks for an item; subclasses bind each row in setDate.
 */
public abstract class RecyclerUniversalAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    protected final Context context;
    private final int layoutId;
    private List<T> list;
    /** Rows shown above the items, in the order added. */
    private final List<View> headViews = new ArrayList<>();

    public RecyclerUniversalAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of rows.
     */
    public void addListMore(List<T> more) {
        if (more == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(more);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Adds a row above the items; it is bound through setHeadDate.
     */
    public void addHeadView(View headView) {
        headViews.add(headView);
        notifyDataSetChanged();
    }

    public abstract void setDate(RecycleViewHolder vh, T data, int position);

    /**
     * The layout of this item's row, or 0 for the adapter's layout.
     */
    public abstract int setBoadyView(T data, int position);

    /**
     * Binds a header row, for lists that have one.
     */
    public abstract void setHeadDate(View headView, int number);

    /**
     * Binds a footer row, for lists that have one.
     */
    public abstract void setFootDate(View footView, int number);

    @Override
    public int getItemCount() {
        return headViews.size() + (list == null ? 0 : list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A header's type is its index, negated below zero so it never equals a layout id.
        if (position < headViews.size()) {
            return -1 - position;
        }
        position -= headViews.size();
        int layout = setBoadyView(list.get(position), position);
        return layout != 0 ? layout : layoutId;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new RecycleViewHolder(headViews.get(-1 - viewType));
        }
        return new RecycleViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {
        if (position < headViews.size()) {
            setHeadDate(holder.itemView, position);
            return;
        }
        position -= headViews.size();
        setDate(holder, list.get(position), position);
    }
}
