/*
 * Shows a TableHandler's rows as one TextView each in a RecyclerView. initializeContent takes a
 * snapshot of the handler's items and installs an adapter that tags each row view with its
 * TableRow and sends clicks to this fragment. It then restores the scroll position and stops any
 * refresh spinner. onClick reads the tag back to navigate.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * shows a TableHandler's rows; a tap opens the row's action.
 */
public class TableFragment extends HandlerListFragment {
    /**
     * The framework recreates fragments through this empty constructor.
     */
    public TableFragment() {
    }

    public TableFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public void onClick(View v) {
        if (canClickItem(v)) {
            NavigationHandler.navigate((TableRow) v.getTag(), getContext());
        }
    }

    @Override
    public void initializeContent() {
        super.initializeContent();

        final List<TableRow> items = ((TableHandler) handler).items;
        // A copy, so later changes to the handler's list cannot change the count the adapter
        // reports; a null list shows zero rows.
        final List<TableRow> rows = items != null ? new ArrayList<>(items) : new ArrayList<>();
        setRecyclerViewAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The root of the row layout must be a TextView, because binding casts itemView to
                // one.
                final View view = LayoutInflater.from(parent.getContext()).inflate(getRowLayoutResourceId(), parent, false);
                view.setOnClickListener(TableFragment.this);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TableRow row = rows.get(position);
                // Set on every bind, because views are recycled across positions and onClick reads
                // the row from this tag.
                holder.itemView.setTag(row);
                ((TextView) holder.itemView).setText(row.title);
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        loadScrollPosition();

        final SwipeRefreshLayout refreshLayout = contentRootView.findViewById(R.id.swipe_refresh);
        // The content view may lack a refresh layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
