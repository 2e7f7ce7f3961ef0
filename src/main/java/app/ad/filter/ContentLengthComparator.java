/*
 * Orders sized ads by content length, ascending; the sorter passed to the constructor is not kept.
 */
package app.ad.filter;

import java.util.Comparator;

/**
 * 广告内容长度比较器
 *
 *
 */
public class ContentLengthComparator implements Comparator<AdSizeSorter.SizedAd> {
    public ContentLengthComparator(AdSizeSorter sorter) {
    }

    @Override
    public int compare(AdSizeSorter.SizedAd o1, AdSizeSorter.SizedAd o2) {
        return (o1.contentLength - o2.contentLength);
    }
}
