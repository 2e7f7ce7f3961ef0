package app.ad.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基础适配器
 *
 * @param <T> 数据类型
 */
@SuppressWarnings("all")
public abstract class BaseClickAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {

}
