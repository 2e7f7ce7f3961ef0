/*
 * QfqWebViewConfig carries the settings for a web view screen: url, title, orientation, flags for
 * refresh, back and close buttons, back-button interception, toolbar status and status-bar color.
 * Its constructor is private, so instances come only from Builder.build() or from CREATOR when an
 * Android Parcel is read back. writeToParcel and the Parcel constructor must handle fields in the
 * same order for the object to survive being passed between components.
 */
package vip.qfq.sdk.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QfqWebViewConfig implements Parcelable {
    //url
    private String url;
    //标题
    private String title;
    //是否有刷新按钮
    private boolean hasRefresh = false;
    //是否有 返回按钮
    private boolean hasBack = false;
    //是否有 x号关闭按钮
    private boolean hasClose = false;
    //是否拦截 返回按钮
    private boolean hasInterceptBackBtn = false;
    //控制 工具栏 状态
    private int toolbarStatus = 0;
    //状态栏颜色
    private String statusBarColor;
    //屏幕方向
    private int orientation;


    /**
     * Private, so callers must use Builder. The field initializers still give false flags and
     * toolbarStatus 0 before build() overwrites them.
     */
    private QfqWebViewConfig() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: url, title, orientation, four flag bytes,
     * toolbarStatus, statusBarColor. Changing one side without the other shifts every later value.
     */
    protected QfqWebViewConfig(Parcel in) {
        url = in.readString();
        title = in.readString();
        orientation = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        hasRefresh = in.readByte() != 0;
        hasBack = in.readByte() != 0;
        hasClose = in.readByte() != 0;
        hasInterceptBackBtn = in.readByte() != 0;
        toolbarStatus = in.readInt();
        statusBarColor = in.readString();
    }

    /**
     * Android unparcels a Parcelable through a public static field named CREATOR, so the field
     * must keep this name and stay static.
     */
    public static final Creator<QfqWebViewConfig> CREATOR = new Creator<QfqWebViewConfig>() {
        @Override
        public QfqWebViewConfig createFromParcel(Parcel in) {
            return new QfqWebViewConfig(in);
        }

        @Override
        public QfqWebViewConfig[] newArray(int size) {
            return new QfqWebViewConfig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRefresh() {
        return hasRefresh;
    }

    public boolean isBack() {
        return hasBack;
    }

    public boolean isClose() {
        return hasClose;
    }

    public boolean isInterceptBackBtn() {
        return hasInterceptBackBtn;
    }

    public int getToolbarStatus() {
        return toolbarStatus;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(this.orientation);
        dest.writeByte((byte) (hasRefresh ? 1 : 0));
        dest.writeByte((byte) (hasBack ? 1 : 0));
        dest.writeByte((byte) (hasClose ? 1 : 0));
        dest.writeByte((byte) (hasInterceptBackBtn ? 1 : 0));
        dest.writeInt(toolbarStatus);
        // 读取端总会读取该字段，因此必须总是写入
        dest.writeString(this.statusBarColor);
    }

    /**
     * Defaults are every flag false, toolbarStatus 0, orientation 0 and null strings. Unset values
     * pass through build() unchanged.
     */
    public static class Builder {
        //屏幕方向
        private int orientation;
        //url
        private String url;
        //标题
        private String title;
        //是否有刷新按钮
        private boolean hasRefresh = false;
        //是否有 返回按钮
        private boolean hasBack = false;
        //是否有 x号关闭按钮
        private boolean hasClose = false;
        //是否拦截 返回按钮
        private boolean hasInterceptBackBtn = false;
        //控制 工具栏 状态
        private int toolbarStatus = 0;
        //状态栏颜色
        private String statusBarColor;

        public Builder() {

        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder hasRefresh(boolean value) {
            this.hasRefresh = value;
            return this;
        }

        public Builder hasBack(boolean value) {
            this.hasBack = value;
            return this;
        }

        public Builder hasClose(boolean value) {
            this.hasClose = value;
            return this;
        }

        public Builder hasInterceptBackBtn(boolean value) {
            this.hasInterceptBackBtn = value;
            return this;
        }

        public Builder toolbarStatus(int value) {
            this.toolbarStatus = value;
            return this;
        }

        public Builder statusBarColor(String value) {
            this.statusBarColor = value;
            return this;
        }


        /**
         * Copies all nine values into a new config, so the builder can be reused and later builder
         * changes do not affect configs already built.
         */
        public QfqWebViewConfig build() {
            QfqWebViewConfig config = new QfqWebViewConfig();
            config.url = this.url;
            config.hasBack = this.hasBack;
            config.hasClose = this.hasClose;
            config.hasInterceptBackBtn = this.hasInterceptBackBtn;
            config.hasRefresh = this.hasRefresh;
            config.toolbarStatus = this.toolbarStatus;
            config.statusBarColor = this.statusBarColor;
            config.title = this.title;
            config.orientation = this.orientation;
            return config;
        }

    }

}
