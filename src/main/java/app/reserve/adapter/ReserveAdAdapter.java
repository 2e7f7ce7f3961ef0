/*
 * A RecyclerView adapter that shows ads three per page. A list longer than three is padded with
 * empty AdHolder placeholders to a multiple of three, getItemCount caps the rows at three, and
 * onBindViewHolder reads entries offset by currentPage * 3. Each row shows its icon, title and
 * action only when its item has a StyleAdEntity, and the action text depends on whether the item
 * is activated. Clicks on filled rows pass through AdItemClickListener to clickListener.
 */
package app.reserve.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.common.ImageLoader;

import ads.config.AdConfigManager;

import com.lib.tosdk.R;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;

import java.util.List;

/**
 * 预约任务列表的广告适配器
 */
public class ReserveAdAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself is kept and padded in place, so it must allow add.
     */
    public List<AdItem> adList;
    public LayoutInflater inflater;
    /**
     * Zero-based page: row p shows adList[currentPage * 3 + p].
     */
    public int currentPage = 0;

    @Override
    public int getItemCount() {
        // One page at most: a list of 2 gives 2 rows, and a list of 9 gives 3.
        return adList.size() <= 3 ? adList.size() : 3;
    }

    public ReserveAdAdapter(List<AdItem> taskList, Context context) {
        if (taskList == null) {
            throw new NullPointerException("AD LIST CAN NOT BE NULL IN ADAPTER");
        }
        this.adList = taskList;

        // Example: 7 items leave remainder 1, so 2 empty holders make 9. Lists of three or fewer,
        // and exact multiples of three, are left as they are.
        int remainder = this.adList.size() % 3;
        if (this.adList.size()%3 != 0 && this.adList.size() > 3){
            for (int i = 0; i < 3-remainder; i++) {
                this.adList.add(new AdHolder(AdState.AD_STATE_EMPTY));
            }
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        // Page 1, row 2 reads index 5. Every item is cast to AdHolder below, so the list must hold
        // only AdHolder instances.
        AdItem adItem = adList.get(currentPage * 3 + position);

        // INVISIBLE rather than GONE keeps a placeholder row the same size as a filled one.
        adViewHolder.icon.setVisibility(adItem.getStyleAdEntity() == null ? View.INVISIBLE : View.VISIBLE);
        adViewHolder.title.setVisibility(adItem.getStyleAdEntity() == null ? View.INVISIBLE : View.VISIBLE);
        adViewHolder.actionLayout.setVisibility(adItem.getStyleAdEntity() != null ? View.VISIBLE : View.INVISIBLE);
        adViewHolder.actionLayout.setActivated(((AdHolder) adItem).state == AdState.AD_STATE_ACTIVATED);
        adViewHolder.coinIcon.setVisibility(((AdHolder) adItem).state == AdState.AD_STATE_ACTIVATED ? View.GONE : View.VISIBLE);
        // Activated items show the claimed label and hide the coin icon; the others format
        // coinCount with the configured reserve text.
        adViewHolder.action.setText((((AdHolder) adItem).state == AdState.AD_STATE_ACTIVATED) ?
                "已领取" :
                String.format(AdConfigManager.sConfig.reserveTextFormat, ((AdHolder) adItem).coinCount));

        if (adItem.getStyleAdEntity() != null) {
            // Clearing first keeps a recycled row from showing the previous item's icon.
            adViewHolder.icon.setImageBitmap(null);
            new ImageLoader().loadBitmapAlt(adViewHolder.icon, adItem.getIconUrl());

            adViewHolder.title.setText(adItem.getSubTitle());
        }

        // A resource of 0 means no custom coin icon, so the layout's own image stays.
        if (ToSdkAd.sCoinIconRes != 0) {
            adViewHolder.coinIcon.setImageResource(ToSdkAd.sCoinIconRes);
        }

        if (adItem.getStyleAdEntity() == null) {
            // A recycled holder must drop its old listener, or a placeholder row would still
            // respond to clicks.
            adViewHolder.itemView.setOnClickListener(null);
        } else {
            adViewHolder.itemView.setOnClickListener(new AdItemClickListener(this, position, adItem));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = inflater.inflate(R.layout.to_list_item_reserve_ad, parent, false);
        return new AdViewHolder(view);
    }

    // 点击事件
    public OnAdClickListener clickListener;

    public OnAdClickListener getListener() {
        return clickListener;
    }

    // 内部类
    static class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView action;
        public LinearLayout actionLayout;
        public ImageView coinIcon;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_ad_icon);
            title = itemView.findViewById(R.id.tv_ad_title);
            actionLayout = itemView.findViewById(R.id.ll_ad_action);
            action = itemView.findViewById(R.id.tv_ad_action);
            coinIcon = itemView.findViewById(R.id.iv_coin);
        }

    }

    public interface OnAdClickListener {
        void onItemClick(int position, AdItem adItem);
    }
}
