// Replacement for Gloading (com.billy.android.loading, not served): shows an adapter's loading view over an activity's content.
package com.billy.android.loading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;

    private static Gloading defaultGloading;
    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultGloading = new Gloading(adapter);
    }

    /** The default instance; without initDefault its holders show nothing. */
    public static Gloading getDefault() {
        if (defaultGloading == null) {
            defaultGloading = new Gloading(null);
        }
        return defaultGloading;
    }

    public Holder wrap(Activity activity) {
        return new Holder(adapter, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    /** Gives the view for a status; convertView is the view it gave before, or null. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    public static class Holder {
        private final Adapter adapter;
        private final ViewGroup wrapper;
        private View statusView;

        Holder(Adapter adapter, ViewGroup wrapper) {
            this.adapter = adapter;
            this.wrapper = wrapper;
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public void showLoading() {
            show(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            show(STATUS_LOAD_SUCCESS);
        }

        private void show(int status) {
            if (adapter == null || wrapper == null) {
                return;
            }
            View view = adapter.getView(this, statusView, status);
            if (view != statusView && statusView != null) {
                wrapper.removeView(statusView);
            }
            if (view != null && view.getParent() == null) {
                wrapper.addView(view);
            }
            statusView = view;
        }
    }
}
