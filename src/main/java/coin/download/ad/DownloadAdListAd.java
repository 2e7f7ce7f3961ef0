/*
 * Shows a list of download ads. It registers each ad with the shared reward handler under the
 * caller's listener, then hands the list and three coin amounts to ToCoinDownloadAdActivity
 * through a static field and an intent extra.
 */
package coin.download.ad;

import android.app.Activity;
import android.content.Intent;

import com.to.base.common.TLog;
import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;

import java.util.ArrayList;
import java.util.List;

import ad.callback.AdCallbackHolder;

public class DownloadAdListAd implements ToDownListAd {
    public List<ToDownloadAd> ads;

    public DownloadAdListAd(List<ToDownloadAd> ads) {
        this.ads = ads;
    }

    @Override
    public void showAd(Activity activity, int[] coinArr, DownloadListAdInteractionListener listener) {
        // All three coin values must be present and positive, so {5, 10, 0} is rejected; entries
        // beyond the third are ignored.
        if (coinArr.length < 3 || coinArr[0] <= 0 || coinArr[1] <= 0 || coinArr[2] <= 0) {
            TLog.e("ToSdkAd", "请输入正确的金币参数");
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            AdCallbackHolder<ToDownloadAd, ToDownListAd.DownloadListAdInteractionListener> holder = new AdCallbackHolder<ToDownloadAd, ToDownListAd.DownloadListAdInteractionListener>(
                    ads.get(i), listener);
            DownloadAdRewardHandler.Holder.instance.register(holder);
        }

        // The ad list is passed through a static field, not the intent, so the field holds only
        // the most recently shown list.
        ToCoinDownloadAdActivity.downloadAds = ads;
        Intent intent = new Intent(activity, ToCoinDownloadAdActivity.class);
        ArrayList<Integer> coinRules = new ArrayList<>();
        coinRules.add(coinArr[0]);
        coinRules.add(coinArr[1]);
        coinRules.add(coinArr[2]);
        intent.putIntegerArrayListExtra("intent_key_coin_count", coinRules);
        activity.startActivity(intent);
    }

}
