/*
 * Shows colour swatches from a list of ColorScheme entries, fills each with its primary colour and
 * marks the swatch at selectedIndex. A tap reports the swatch's index to ColorSelectListener. The
 * adapter never changes selectedIndex itself, so moving the mark needs the field to be changed
 * from outside and a rebind, or a new adapter.
 */
package com.evlazo.voicerecord_with_note.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.e.ColorScheme;

import java.util.ArrayList;
import java.util.List;

public class NoteColorAdapter extends RecyclerView.Adapter {

    private List<ColorScheme> colors = new ArrayList<>();
    /**
     * Index of the marked swatch. A value outside 0 to size-1 marks none.
     */
    int selectedIndex;
    private Context context;
    private ColorSelectListener listener;

    public interface ColorSelectListener {
        void onColorSelected(int index);
    }

    public NoteColorAdapter(Context context, List<ColorScheme> colors, int selectedIndex,
                            ColorSelectListener listener) {
        this.context = context;
        // The caller's list is kept by reference, and getItemCount reads its current size.
        this.colors = colors;
        this.listener = listener;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Inflated from the parent's context without attaching, because the RecyclerView adds the row
     * itself.
     */
    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .note_color_selection_item, parent, false);
        return new ColorViewHolder(row);
    }

    public void bindHolder(ColorViewHolder holder, final int position) {
        ColorScheme colorScheme = colors.get(position);

        // getPrimary must be a string that Color.parseColor accepts, such as #RRGGBB; anything
        // else throws IllegalArgumentException during binding.
        holder.colorView.setBackgroundColor(Color.parseColor(colorScheme.getPrimary()));

        // Both branches run so that a recycled holder loses a stale mark.
        if (position == selectedIndex) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the position captured when this holder was bound.
                listener.onColorSelected(position);
            }
        });
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout parentLayout;
        private View selectedView;
        private View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            selectedView = itemView.findViewById(R.id.view_selected);
            colorView = itemView.findViewById(R.id.view_color);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
