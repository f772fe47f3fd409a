/*
 * Base class for a NavigationHandler's screen. Subclasses name the layout, and the base inflates
 * it and keeps it in contentRootView. On view creation it shows the handler's data at once, asks
 * the handler to load it, or shows an error. The loading, error and content methods only toggle
 * the views with ids loading and error, so a layout may leave either one out.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmetra.thechurchapp.R;

/**
 * base fragment of a handler's screen: starts the handler's load and shows loading, error or
 * content.
 */
public abstract class HandlerFragment extends Fragment {
    protected NavigationHandler handler;
    protected View contentRootView;

    public HandlerFragment() {
    }

    public HandlerFragment(NavigationHandler handler) {
        this.handler = handler;
    }

    public abstract int getLayoutResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, since the fragment manager adds the returned view to the
        // container itself.
        contentRootView = inflater.inflate(getLayoutResourceId(), container, false);
        return contentRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // There are three outcomes. A missing handler or a failed loadData start shows the generic
        // error. Data already present is shown at once. A started load leaves the view as
        // inflated, with nothing else done here.
        if (handler == null) {
            showError(ActionHandler.LoadFailure.NONE);
        } else if (handler.hasData()) {
            initializeContent();
        } else if (!handler.loadData()) {
            showError(ActionHandler.LoadFailure.NONE);
        }
    }

    public void showLoading() {
        setVisibility(R.id.loading, View.VISIBLE);
        setVisibility(R.id.error, View.GONE);
    }

    public void showError(ActionHandler.LoadFailure reason) {
        setVisibility(R.id.loading, View.GONE);
        final TextView error = contentRootView != null ? contentRootView.findViewById(R.id.error) : null;
        if (error != null) {
            // Only AUTH_FAILED gets its own text; every other reason, NONE included, shows the
            // content-unavailable message.
            error.setText(reason == ActionHandler.LoadFailure.AUTH_FAILED ? R.string.error_auth_failed : R.string.error_content_is_unavailable);
            error.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        setVisibility(R.id.loading, View.GONE);
        setVisibility(R.id.error, View.GONE);
    }

    /**
     * shows the handler's data; called once it has loaded.
     */
    public void initializeContent() {
        showContent();
        // Assumes a non-null handler, as onViewCreated calls this only after that check. The title
        // is skipped when the fragment has no activity or the handler has no title.
        if (getActivity() != null && handler.getTitle() != null) {
            getActivity().setTitle(handler.getTitle());
        }
    }

    public void setBackgroundResource(int resId) {
        if (contentRootView != null) {
            contentRootView.setBackgroundResource(resId);
        }
    }

    public void setBackgroundColor(int color) {
        if (contentRootView != null) {
            contentRootView.setBackgroundColor(color);
        }
    }

    /**
     * the background colour as hex, or null for none.
     */
    public String getBackgroundColorHex() {
        return null;
    }

    private void setVisibility(int id, int visibility) {
        final View view = contentRootView != null ? contentRootView.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
