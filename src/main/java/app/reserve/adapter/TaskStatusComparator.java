/*
 * A comparator over AdHolder items that ranks each state by ordinal: 0 for ordinal 0, 1 for
 * ordinal 5, and 2 for any other ordinal. It returns the second rank minus the first, so higher
 * ranks sort earlier.
 */
package app.reserve.adapter;

import java.util.Comparator;

import app.ad.model.AdHolder;

public class TaskStatusComparator implements Comparator {

    public TaskStatusComparator(ReserveAdAdapter adapter) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        int taskStatus1;
        int taskStatus2;
        // Sort order by the ordinal of the ad state: 0 first, then 5, then the rest
        switch (((AdHolder) o1).state.ordinal()) {
            case 0: {
                taskStatus1 = 0;
            }
            break;
            case 5: {
                taskStatus1 = 1;
            }
            break;
            default: {
                taskStatus1 = 2;
            }
        }
        switch (((AdHolder) o2).state.ordinal()) {
            case 0: {
                taskStatus2 = 0;
            }
            break;
            case 5: {
                taskStatus2 = 1;
            }
            break;
            default: {
                taskStatus2 = 2;
            }
        }
        // Example: o1 ordinal 0 (rank 0) and o2 ordinal 3 (rank 2) give 2, so o2 sorts before o1.
        return taskStatus2 - taskStatus1;
    }
}
