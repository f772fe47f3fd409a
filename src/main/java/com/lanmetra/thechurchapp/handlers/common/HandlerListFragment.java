/*
 * Base for fragments that show a scrolling list with swipe-to-refresh. onCreateView applies the
 * background, finds the recycler view and registers this fragment as the refresh listener. onPause
 * records the first visible row and loadScrollPosition restores it. A refresh moves back to the
 * top and makes the handler reload its data. onDestroy unregisters listeners and detaches the
 * adapter and layout manager so the fragment no longer holds them.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler.DataState;
import com.lanmetra.util.ColorUtil;

public abstract class HandlerListFragment extends HandlerFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HandlerListFragment";

    protected RecyclerView recyclerView;

    /**
     * Adapter position of the first visible row; 0 means the top of the list.
     */
    protected int scrollPosition = 0;

    private ViewTreeObserver.OnPreDrawListener preDrawScrollListener = null;

    protected long lastItemClickTimestamp = 0;
    /**
     * Milliseconds that must pass after an accepted item click before canClickItem accepts
     * another.
     */
    protected static final long MINIMUM_CLICK_INTERVAL = 1500;

    private void saveScrollPosition() {
        // Only a LinearLayoutManager can report its first visible row, so with any other manager
        // the previously saved position is kept.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            scrollPosition = manager.findFirstVisibleItemPosition();
        }
    }

    public boolean canClickItem(View v) {
        // Views without a tag are rejected and leave the timer untouched. Example: after a click
        // accepted at 10000 ms, clicks are refused until the clock passes 11500.
        if (v.getTag() != null && System.currentTimeMillis() > lastItemClickTimestamp + MINIMUM_CLICK_INTERVAL) {
            lastItemClickTimestamp = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    public int getBackgroundResourceId() {
        return R.drawable.plain_background;
    }

    public int getLayoutResourceId() {
        return R.layout.table_plain;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getRowLayoutResourceId() {
        return R.layout.table_row_plain;
    }

    /**
     * Needs a layout manager, which exists only after setRecyclerViewAdapter has run; before that
     * this does nothing.
     */
    protected void loadScrollPosition() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    public HandlerListFragment() {
    }

    public HandlerListFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        updateBackground();

        recyclerView = view.findViewById(R.id.recycler_view);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The refresh layout is found again through contentRootView because onCreateView keeps no
        // field for it.
        SwipeRefreshLayout refreshLayout = null;
        if (contentRootView != null) {
            refreshLayout = contentRootView.findViewById(R.id.swipe_refresh);
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
        }

        super.onDestroy();

        if (recyclerView != null) {
            if (preDrawScrollListener != null && recyclerView.getViewTreeObserver().isAlive()) {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawScrollListener);
            }

            // Detaching the layout manager and adapter releases views and data that would
            // otherwise stay referenced by the recycler view.
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
        }

        preDrawScrollListener = null;
        recyclerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        saveScrollPosition();
    }

    public void onRefresh() {
        if (handler != null) {
            // The scroll position is reset before the reload so that the refreshed list starts at
            // the top rather than at the old row.
            resetScrollPosition();

            handler.dataState = DataState.INVALIDATED;
            handler.loadData();
        }
    }

    public void resetScrollPosition() {
        scrollPosition = 0;
        loadScrollPosition();
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            // A new LinearLayoutManager is created on each call, which is the type
            // saveScrollPosition expects.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    public void updateBackground() {
        // A value of -1 means there is no drawable, and the hex color is used instead. The default
        // here returns a drawable, so the color path is reached only when a subclass returns -1.
        if (getBackgroundResourceId() != -1) {
            setBackgroundResource(getBackgroundResourceId());
        } else if (getBackgroundColorHex() != null) {
            setBackgroundColor(ColorUtil.parseHexColor(getBackgroundColorHex()));
        }
    }
}
