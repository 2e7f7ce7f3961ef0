/*
 * Collects device and app details such as MAC address, OS level, package name, screen size, brand,
 * model and an optional location into the inherited json object, then signs it. All of these are
 * read through the SDK's application context, so SdkManager must already hold a context before
 * toJson is called.
 */
package vip.qfq.sdk.ad.model.request;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.DisplayUtils;
import vip.qfq.sdk.ad.util.LocationHelper;
import vip.qfq.sdk.ad.util.RequestSigner;

public class ConfigRequest extends ParamsBase {


    public ConfigRequest() {
        super();
    }

    public JSONObject toJson() {
        try {

            json.put("mac", AdHelper.getMacAddress(SdkManager.getInstance().getAppContext()));

            // Numbers are appended to an empty string so they are sent as strings, for example SDK
            // level 30 becomes "30".
            json.put("osversion", Build.VERSION.SDK_INT + "");

            json.put("packagename", SdkManager.getInstance().getAppContext().getPackageName());

            json.put("screenheight", DisplayUtils.getScreenHeight(SdkManager.getInstance().getAppContext()) + "");

            json.put("screenwidth", DisplayUtils.getScreenWidth(SdkManager.getInstance().getAppContext()) + "");

            json.put("brand", Build.MANUFACTURER);

            json.put("model", Build.MODEL);


            // Latitude and longitude are added only when a location is available; the location is
            // fetched separately for the check and for each coordinate.
            if (LocationHelper.getLocation(SdkManager.getInstance().getAppContext()) != null) {
                json.put("latitude", LocationHelper.getLocation(SdkManager.getInstance().getAppContext()).getLatitude() + "");
                json.put("longitude", LocationHelper.getLocation(SdkManager.getInstance().getAppContext()).getLongitude() + "");
            }

            // Signing comes last so it covers every device field put above.
            RequestSigner.signParams(json);

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, possibly without a
            // signature.
            e.printStackTrace();
        }
        return json;
    }
}
