/*
 * QfqAdSlot describes a requested ad: view width and height, ad code, and user, action, task and
 * channel ids. It has no setters, so Builder.build() is the only code shown that fills it. A plain
 * new QfqAdSlot() through the implicit constructor leaves every field 0 or null. AdReport.fromSlot
 * reads actionId, taskId and adCode from a slot.
 */
package vip.qfq.sdk.ad.model;

public class QfqAdSlot {
    /*
    广告宽度
     */
    private int adWidth;
    /*
    广告高度
     */
    private int adHeight;
    /*
    广告code
     */
    private String adCode;
    /*
    用户id
     */
    private String userId;
    /*
    行为id
     */
    private String actionId;
    /*
    任务id
     */
    private String taskId;
    /*
    渠道
     */
    private String channel;

    public String getUserId() {
        return userId;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getActionId() {
        return actionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * adSlot生成器。
     */
    public static class Builder {
        private int adWidth;
        private int adHeight;
        private String adCode;
        private String userId;
        private String actionId;
        private String taskId;
        private String channel;

        public Builder adCode(String adCode) {
            this.adCode = adCode;
            return this;
        }

        /**
         * Sets width and height together. If it is never called, both stay 0 in the built slot.
         */
        public Builder adViewAcceptedSize(int width, int height) {
            this.adWidth = width;
            this.adHeight = height;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder actionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Copies the builder's current values into a new slot. Later builder calls do not affect
         * slots already built, and calling build twice gives two independent slots with equal
         * values.
         */
        public QfqAdSlot build() {
            QfqAdSlot adSlot = new QfqAdSlot();
            adSlot.adCode = adCode;
            adSlot.adWidth = adWidth;
            adSlot.adHeight = adHeight;
            adSlot.userId = userId;
            adSlot.actionId = actionId;
            adSlot.taskId = taskId;
            adSlot.channel = channel;
            return adSlot;
        }

    }
}
