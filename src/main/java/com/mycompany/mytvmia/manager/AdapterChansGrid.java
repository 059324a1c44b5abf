/*
 * Binds a list of LoopItem channels into a RecyclerView grid and marks one cell as selected.
 * currPosition holds the selected index. Binding draws a yellow outline behind that cell and a
 * plain outline behind the others. A click first tells the listener, then moves the selection and
 * rebinds both affected cells.
 */
package com.mycompany.mytvmia.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.model.LoopItem;
import com.mycompany.mytvmia.utils.Tools;

import java.util.List;

public class AdapterChansGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LoopItem> items;
    private final Context ctx;
    private final int layout_id;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so the first cell is outlined as selected before any click. It is an index into
     * items, not an id, so it marks whatever item sits at that index.
     */
    private int currPosition = 0;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterChansGrid(Context context, List<LoopItem> items, int layout_id) {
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
            Drawable backgroundDrawable;
            // The outline is chosen on every bind rather than kept in the holder, because recycled
            // holders move between positions. For example, with currPosition 2, binding position 2
            // gives the yellow outline and any other position gets the plain one.
            if (position == currPosition) {
                backgroundDrawable = ResourcesCompat.getDrawable(ctx.getResources(),
                        R.drawable.ic_border_outer_yellow, null);
            } else {
                backgroundDrawable = ResourcesCompat.getDrawable(ctx.getResources(),
                        R.drawable.ic_border_outer, null);
            }
            view.lyt_parent.setBackground(backgroundDrawable);
            Tools.displayImageOriginalWithUrl(ctx, view.image, p.img);
            view.lyt_parent.setOnClickListener(v -> {
                if (mOnItemClickListener == null) return;
                // The listener runs before currPosition changes, so during the callback the
                // previous selection is still the current one.
                mOnItemClickListener.onItemClick(v, items.get(position), position);
                // The old and the new position are rebound so the outline moves at once. It is
                // skipped when no listener is set, because of the early return.
                int oldPosition = currPosition;
                currPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
