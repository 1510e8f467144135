/*
 * Adapter base that holds a list and click listeners for its rows. Each ViewHolder subclass
 * inflates its layout in its constructor, and the constructor attaches the holder as click
 * listener to the row and to each registered child id. Listeners are therefore read when a holder
 * is built, so they need to be set before the holders are created. onClick maps the clicked view
 * back to a position and calls the matching listener.
 */
package com.selviro.tesn.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with item and child click listeners.
 */
public abstract class AppAdapter<T> extends RecyclerView.Adapter<AppAdapter<?>.ViewHolder> {

    private final Context mContext;
    /**
     * setData installs the caller's list itself, not a copy, and removeItem changes that same
     * list.
     */
    private List<T> mDataSet = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public AppAdapter(@NonNull Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void setData(List<T> data) {
        mDataSet = data;
        // Redraws every row, since the adapter can't tell what changed.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so holders can inflate against it and listeners can receive it.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull AppAdapter<?>.ViewHolder holder, int position) {
        holder.onBindView(position);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // The RecyclerView is passed only for layout params; false leaves attaching the view
            // to the RecyclerView.
            super(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
            // Wired once per holder, so a listener set after holders exist reaches only holders
            // built later.
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            // Each registered child id found in this layout gets the holder as its listener; ids
            // not in the layout are skipped.
            for (int i = 0; i < mChildClickListeners.size(); i++) {
                View child = findViewById(mChildClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        public abstract void onBindView(int position);

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // The layout position is -1 (NO_POSITION) while a holder is being removed; the range
            // check drops such clicks.
            int position = getLayoutPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            if (view == itemView) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
                return;
            }
            // Any other clicked view is one of the registered children, found by its id.
            mChildClickListeners.get(view.getId()).onChildClick(mRecyclerView, view, position);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {

        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
