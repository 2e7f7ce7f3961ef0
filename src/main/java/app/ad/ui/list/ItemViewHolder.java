package app.ad.ui.list;

import android.support.v7.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    protected ItemViewHolder() {
        super(null);
    }
}
