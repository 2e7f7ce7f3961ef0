/*
 * Plain data holder with public fields for display texts, a style number and several identifiers;
 * it has no behavior, so callers set and read fields directly.
 */
package vip.qfq.sdk.ad.model.deliver;

public class AppRunningModel {

    /**
     * 主要文本
     */
    public String primaryText;

    /**
     * 次级文本
     */
    public String secondaryText;

    /**
     * 行为文本
     */
    public String actionText;

    /**
     * 样式
     */
    public int style;

    public String actionId;

    public String taskId;

    public String packageId;

    public int installId;
}
