/*
 * Maps a named loading step and its own progress onto a slice of one 0–100 bar, so successive
 * steps advance a single bar.
 */
package com.drarotia.game.loadview;

import java.util.HashMap;

public class LoadViewStep {
    public static String HOT_UPDATE = "HOT_UPDATE";
    public static String EGRET_INIT = "EGRET_INIT";
    public static String EGRET_LOADRES = "EGRET_LOADRES";
    public static String EGRET_SAVE = "EGRET_SAVE";
    static
    {
        // The field declared below has no initializer, so this assignment stands.
        startPosMap = new HashMap<String, Integer[]>() {
            {
                put(HOT_UPDATE, new Integer[]{0, 30});
                put(EGRET_INIT, new Integer[]{30, 40});
                put(EGRET_LOADRES, new Integer[]{40, 75});
                put(EGRET_SAVE, new Integer[]{75, 100});
            }
        };
    }

    /**
     * Filled by the static block above when the class is loaded.
     */
    static HashMap<String, Integer[]> startPosMap;

    static public Integer[] getStepPrgress(String step, Integer max, Integer current) {
        Integer[] range = startPosMap.get(step);
        Integer total = 100;
        if (range == null) {
            range = new Integer[]{0, total};
        }
        // For example, EGRET_LOADRES at 50 of 100 gives 40 + 0.5 × 35 = 57.5, returned as {100,
        // 57}; an unknown step uses 0 to 100.
        Double span = range[1].doubleValue() - range[0].doubleValue();
        Double per = range[0].doubleValue() + current.doubleValue() / max.doubleValue() * span.doubleValue();
        return new Integer[]{total, per.intValue()};
    }

}
