/*
 * Lets an APK download's URL, file name, progress and page callback pass between components as a
 * Parcelable. The Parcel constructor must read the four fields in exactly the order writeToParcel
 * writes them, so a new field has to go in at the same position in both.
 */
package vip.qfq.sdk.ad.model.deliver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An APK download handed to QfqDownloadApkService and its progress sent back to the page.
 */
public class QfqDownloadModel implements Parcelable {
    public String url;
    public String fileName;
    public int progress;
    /**
     * The page's JavaScript function that receives the progress.
     */
    public String jsCallback;

    public QfqDownloadModel() {
    }

    protected QfqDownloadModel(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        progress = in.readInt();
        jsCallback = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeInt(progress);
        dest.writeString(jsCallback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR; it is what rebuilds the object when it is read back from
     * an Intent or Bundle.
     */
    public static final Creator<QfqDownloadModel> CREATOR = new Creator<QfqDownloadModel>() {
        @Override
        public QfqDownloadModel createFromParcel(Parcel in) {
            return new QfqDownloadModel(in);
        }

        @Override
        public QfqDownloadModel[] newArray(int size) {
            return new QfqDownloadModel[size];
        }
    };
}
