/*
 * Feeds the drawer's RecyclerView: each Choice becomes a row with its name as text and its id as
 * the icon resource. The framework calls onCreateViewHolder and onBindViewHolder, which hand the
 * work to createHolder and bindHolder using the concrete NavViewHolder type. A tap on a row
 * reports its position to the NavItemListener given at construction.
 */
package com.evlazo.voicerecord_with_note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.e.Choice;

import java.util.Collections;
import java.util.List;

public class NavAdapter extends RecyclerView.Adapter {

    // create an empty list of choices to hold the data
    List<Choice> data = Collections.emptyList();

    private int selectedIndex = -1;

    private Context mContext;
    private LayoutInflater inflater;
    NavItemListener navItemListener;

    public static interface NavItemListener {
        public void onItemClick(View view, int position);
    }

    public NavAdapter(Context context, List<Choice> data, NavItemListener itemListener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.navItemListener = itemListener;
    }

// inflate the row layout from xml when needed
    public NavViewHolder createHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.list_view_item_row, parent, false);
        return new NavViewHolder(view);
    }

    // load data in each row element
    public void bindHolder(NavViewHolder holder, final int position) {
        Choice current = data.get(position);
        holder.nameView.setText(current.getName());
        // The Choice id is used as a drawable resource id.
        holder.iconView.setImageResource(current.getId());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time and passes the row layout as the
                // view.
                navItemListener.onItemClick(v, position);
            }
        });
    }

    // return the size of your data
    @Override
    public int getItemCount() {
        return data.size();
    }

    class NavViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        View itemLayout;

        public NavViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textViewName);
            iconView = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NavViewHolder instances.
        bindHolder((NavViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
