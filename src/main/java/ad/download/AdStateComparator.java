/*
 * Orders AdHolder objects for sorting: a higher state ordinal comes first, and within equal states
 * the earlier update time comes first.
 */
package ad.download;

import java.util.Comparator;

import app.ad.model.AdHolder;

public class AdStateComparator implements Comparator {
    @Override
    public int compare(Object ad1, Object ad2) {
        if (((AdHolder) ad1).state == ((AdHolder) ad2).state
                && ((AdHolder) ad1).getUpdateTime() == ((AdHolder) ad2).getUpdateTime()) {
            return 0;
        }
        // A positive result means ad1 sorts after ad2; for example, equal states with update times
        // 200 versus 100 return 1.
        if (((AdHolder) ad1).state.ordinal() < ((AdHolder) ad2).state.ordinal()
                || (((AdHolder) ad1).state.ordinal() <= ((AdHolder) ad2).state.ordinal()
                && ((AdHolder) ad1).getUpdateTime() > ((AdHolder) ad2).getUpdateTime())) {
            return 1;
        }
        return -1;
    }

    public AdStateComparator(AdInstallManager manager) {

    }
}
