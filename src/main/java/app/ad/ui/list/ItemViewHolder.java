/*
 * View holder that only hands its item view to RecyclerView.ViewHolder.
 */
package app.ad.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    protected ItemViewHolder(View itemView) {
        super(itemView);
    }
}
