/*
 * Sorts download ads into three groups by state ordinal, and the stable Collections.sort keeps ads
 * of equal rank in their existing order.
 */
package coin.download.ad.list;

import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;

import java.util.Comparator;

public class AdStateComparator implements Comparator {
    public AdStateComparator(AdListAdapter adapter) {}

    @Override
    public int compare(Object o1, Object o2) {
        ToDownloadAdNew ad1 = (ToDownloadAdNew) o1;
        ToDownloadAdNew ad2 = (ToDownloadAdNew) o2;
        // rank by state ordinal: 0 -> 0, 5 -> 1, any other -> 2; higher ranks sort first
        int ad1Ordinal = ad1.getAdState().ordinal();
        int ad1Flag = ad1Ordinal == 0 ? 0 :
            ad1Ordinal == 5 ? 1 : 2;
        int ad2Ordinal = ad2.getAdState().ordinal();
        int ad2Flag = ad2Ordinal == 0 ? 0 :
            ad2Ordinal == 5 ? 1 : 2;
        // Example: comparing ordinal 5 with ordinal 0 gives 0 - 1 = -1, so the first ad goes
        // ahead.
        return ad2Flag - ad1Flag;
    }
}
