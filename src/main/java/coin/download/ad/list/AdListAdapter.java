/*
 * Shows download ads as RecyclerView rows, one page of five at a time. The constructor pads long
 * lists with empty placeholder ads, getItemCount caps rows at five, and the page field selects
 * which slice of the list is bound. Binding sets each row's views from the ad's state and entity,
 * reports a display stat and wires clicks through AdItemClickListener to actionListener.
 */
package coin.download.ad.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import coin.download.list.NewDownloadAd;
import coin.download.list.NewDownloadRewardHandler;
import app.common.ImageLoader;
import app.sdk.common.stat.AdStatReporter;

import com.lib.tosdk.R;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;

import java.util.ArrayList;
import java.util.List;

public class AdListAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's own list, so the constructor's padding and any outside sort act on the
     * same list object.
     */
    public List<ToDownloadAdNew> ads;
    public LayoutInflater inflater;
    public AdItemActionCallback actionListener;
    /**
     * Zero-based page index; row position p binds ads index page * 5 + p.
     */
    public int page = 0;

    public interface AdItemActionCallback {

    }

    public AdListAdapter(List<ToDownloadAdNew> ads, Context context) {
        if (ads == null) {
            throw new NullPointerException("AD LIST CAN NOT BE NULL IN ADAPTER");
        }
        this.ads = ads;
        // pad a list longer than one page with empty ads up to a multiple of 5
        int left = ads.size() % 5;
        if (ads.size() % 5 != 0 && ads.size() > 5) {
            for (int i = 0; i < 5 - left; i++) {
                this.ads.add(new NewDownloadAd(null));
            }
        }
        this.inflater = LayoutInflater.from(context);
    }

    public static AdItemActionCallback getActionListener(AdListAdapter adapter) {
        return adapter.actionListener;
    }

    @Override
    public int getItemCount() {
        // For 3 ads this returns 3, and for 10 ads it returns 5.
        return ads.size() <= 5 ? ads.size() : 5;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AdViewHolder holder = (AdViewHolder) viewHolder;
        // With page 1 and position 2, this reads ads index 7.
        ToDownloadAdNew ad = ads.get(page * 5 + position);
        // Placeholders with no entity hide every child view with INVISIBLE, so the row keeps its
        // layout space but shows nothing.
        for (View view : holder.visibleViews) {
            view.setVisibility(ad.getStyleAdEntity() == null ? View.INVISIBLE : View.VISIBLE);
        }
        holder.actionView.setActivated(ad.getAdState() == AdState.AD_STATE_ACTIVATED);
        // The coin icon and amount are removed with GONE for activated and empty ads; every other
        // state shows them.
        holder.coinIconView.setVisibility(ad.getAdState() == AdState.AD_STATE_ACTIVATED
                        || ad.getAdState() == AdState.AD_STATE_EMPTY ? View.GONE : View.VISIBLE);
        holder.coinView.setVisibility(ad.getAdState() == AdState.AD_STATE_ACTIVATED
                        || ad.getAdState() == AdState.AD_STATE_EMPTY ? View.GONE : View.VISIBLE);
        holder.actionView.setText(ad.getAdState() == AdState.AD_STATE_ACTIVATED ?
                        holder.itemView.getContext().getText(R.string.to_coin_download_action_activated) :
                        holder.itemView.getContext().getText(R.string.to_coin_download_action));
        holder.coinView.setText(StringUtils.newBuilder("+").append(ad.getCoinCount()).toString());
        // A zero sCoinIconRes leaves the layout's own coin image in place.
        if (ToSdkAd.sCoinIconRes != 0) {
            holder.coinIconView.setImageResource(ToSdkAd.sCoinIconRes);
        }
        if (ad.getStyleAdEntity() != null) {
            // The old bitmap is cleared first so that a reused holder does not keep the previous
            // ad's icon until the new one is set.
            holder.iconView.setImageBitmap(null);
            new ImageLoader().loadBitmapAlt(holder.iconView, ad.getIconUrl());
            holder.titleView.setText(ad.getSubTitle());
            holder.subtitleView.setText(ad.getTitle());
        }
        // The display stat and the reward handler's shown notice fire only for non-empty ads that
        // have a task and for which displayAd returns true, and this check runs on every bind of
        // the row.
        if (ad.getAdState() != AdState.AD_STATE_EMPTY && ad.getAdTask() != null && ad.displayAd(ad.getStyleAdEntity())) {
            AdStatReporter.report("AD_DISPLAY", StatHelper.createAdStatInfo(String.valueOf(ToSdkAd.TO_COIN_DOWNLOAD_AD_NEW), ad.getStyleAdEntity()), null);
            NewDownloadRewardHandler.Holder.instance.notifyAdShown(ad);
        }
        if (ad.getStyleAdEntity() == null) {
            // Placeholder rows get no click listener, which clears any listener left over from a
            // reused holder.
            holder.itemView.setOnClickListener(null);
        } else {
            // position is the row index within the page, not the index into ads.
            holder.itemView.setOnClickListener(new AdItemClickListener(this, position, ad));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(R.layout.to_coin_ad_item, viewGroup, false);
        return new AdViewHolder(view);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView, coinIconView;
        public TextView titleView, subtitleView, coinView, actionView;
        public List<View> visibleViews = new ArrayList<>();
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.visibleViews.add(this.iconView = itemView.findViewById(R.id.iv_ad_icon));
            this.visibleViews.add(this.coinIconView = itemView.findViewById(R.id.iv_ad_coin));
            this.visibleViews.add(this.titleView = itemView.findViewById(R.id.tv_ad_title));
            this.visibleViews.add(this.subtitleView = itemView.findViewById(R.id.tv_ad_subtitle));
            this.visibleViews.add(this.coinView = itemView.findViewById(R.id.tv_ad_coin));
            this.visibleViews.add(this.actionView = itemView.findViewById(R.id.tv_ad_action));
        }
    }
}
