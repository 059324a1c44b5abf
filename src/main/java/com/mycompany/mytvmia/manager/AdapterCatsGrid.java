/*
 * Binds a list of LoopItem entries into a RecyclerView grid. Each cell shows the item's name and
 * its image, which Tools loads from the item's img URL, using a cell layout the caller chooses.
 * Clicks on a cell's lyt_parent view go to an optional listener along with the item and its
 * position.
 */
package com.mycompany.mytvmia.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.model.LoopItem;
import com.mycompany.mytvmia.utils.Tools;

import java.util.List;

/**
 * Holds the caller's list itself rather than a copy. Binding and getItemCount therefore see
 * whatever the list holds when RecyclerView asks, and changes to it show only after the caller
 * notifies the adapter.
 */
public class AdapterCatsGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LoopItem> items;
    private final Context ctx;
    /**
     * Layout resource inflated for every cell. It must contain views with the ids image, name and
     * lyt_parent, because binding writes to them without null checks.
     */
    private final int layout_id;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterCatsGrid(Context context, List<LoopItem> items, int layout_id) {
        this.items = items;
        this.ctx = context;
        this.layout_id = layout_id;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LoopItem obj, int position);
    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout_id, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;
            final LoopItem p = items.get(position);
            view.name.setText(p.name);
            Tools.displayImageOriginalWithUrl(ctx, view.image, p.img);
            // The listener is read when the click happens, not at bind time, so a listener set
            // after binding still gets clicks. With none set, the click does nothing.
            view.lyt_parent.setOnClickListener(v -> {
                if (mOnItemClickListener == null) return;
                mOnItemClickListener.onItemClick(v, items.get(position), position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
