/*
 * An adapter with a fixed item count in which every row inflates the same layout id. RecyclerView
 * creates holders through onCreateViewHolder and createHolder, then onBindViewHolder passes each
 * holder and position to dispatchClick. So the registered listener runs every time a row is bound,
 * not when it is tapped, and with no listener the rows stay as inflated.
 */
package com.melnonor.ngaji.util;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ClickableRecyclerAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(ClickableRecyclerAdapter adapter, ItemViewHolder holder, int position);
    }

    OnItemClickListener listener;
    /**
     * Set only in the constructor, so the row count never changes for this adapter.
     */
    private int itemCount;
    private int layoutId;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ItemViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    public ClickableRecyclerAdapter(int itemCount, int layoutId) {
        super();
        this.itemCount = itemCount;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns ItemViewHolder instances.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        dispatchClick(holder,position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        try {
            this.listener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement OnMGRecyclerAdapterListener");
        }
    }

    public void dispatchClick(ItemViewHolder holder, int position) {
        if (listener!=null) {
            listener.onItemClick(this, holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

}
