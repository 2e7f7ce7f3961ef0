/*
 * Sorts style ads by the size of their download, smallest first. It opens one HTTP connection per
 * ad to read the reported content length, so it blocks on each ad and belongs on a worker thread.
 * Each length is paired with its ad, the pairs are sorted, and the ads are copied into a new list.
 */
package app.ad.filter;

import android.support.annotation.WorkerThread;

import com.tmsdk.module.ad.StyleAdEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告尺寸排序器 <p>
 * 按广告中apk的大小升序排序
 *
 *
 */
public class AdSizeSorter implements AdSortable<StyleAdEntity> {

    /**
     * 对广告列表根据内容大小，进行升序排序
     *
     * @param ads 广告列表
     * @return 返回排序后的广告列表
     */
    @WorkerThread
    public List<StyleAdEntity> sortBySize(List<StyleAdEntity> ads) {
        // A null or single-item list is returned as given, while an empty list falls through and
        // yields a new empty list.
        if (ads == null || ads.size() == 1) return ads;

        List<SizedAd> sizedAds = new ArrayList<>();
        SizedAd sizedAd;
        String mDownloadUrl;

        for (StyleAdEntity ad : ads) {
            mDownloadUrl = ad.mDownloadUrl;
            HttpURLConnection connection = null;
            // Stays 0 when the URL is malformed or the connection fails, so such ads sort together
            // with zero-size ones.
            int contentLength = 0;
            try {
                connection = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
                // getContentLength returns -1 when the length is unknown, which sorts before any
                // known size.
                contentLength = connection.getContentLength();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            sizedAd = new SizedAd(contentLength, ad);
            sizedAds.add(sizedAd);
        }

        Collections.sort(sizedAds, new ContentLengthComparator(this));
        ads = new ArrayList<>();
        for (SizedAd ad : sizedAds) {
            ads.add(ad.entity);
        }
        return ads;
    }

    static class SizedAd {

        public SizedAd(int contentLength, StyleAdEntity entity) {
            this.contentLength = contentLength;
            this.entity = entity;
        }

        public int contentLength;
        public StyleAdEntity entity;
    }
}
