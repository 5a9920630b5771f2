// Stand-in for EasyRecyclerView's BaseViewHolder: a RecyclerView holder that binds one item through setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    RecyclerView.Adapter ownerAdapter;
    int boundPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The adapter that bound this holder last. */
    protected RecyclerView.Adapter getOwnerAdapter() {
        return ownerAdapter;
    }

    /** Index of the bound item in the adapter's data. */
    protected int getDataPosition() {
        int position = getAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : boundPosition;
    }
}
