package com.mellalor.myrecycleview.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter over a list whose rows are inflated from one layout, or from the layout that
 * setBoadyView picks for an item; subclasses bind each row in setDate.
 */
public abstract class RecyclerUniversalAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    protected final Context context;
    private final int layoutId;
    private List<T> list;

    public RecyclerUniversalAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setList(List<T> list) {
        this.list = list;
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
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int layout = setBoadyView(list.get(position), position);
        return layout != 0 ? layout : layoutId;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {
        setDate(holder, list.get(position), position);
    }
}
