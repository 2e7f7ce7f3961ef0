package sdk.core.base.stat;

/**
 * One stat record, filled by StatHelper.createAdStatInfo.
 */
public class AdStatInfo {
    /**
     * Every field starts null and stays null until it is filled.
     */
    public String id, source, extra, title, url, type;
}
