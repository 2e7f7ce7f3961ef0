package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        new AQuery(context).id(imageView).image(url);
    }
}
