/*
 * Each create call returns a new NetworkRequestQueue with its own worker thread and HTTP client.
 */
package vip.qfq.sdk.ad.outer.request.toolbox;

import android.content.Context;

import vip.qfq.sdk.ad.outer.request.NetworkRequestQueue;

public class RequestQueues {

    public static NetworkRequestQueue create(Context context) {
        return new NetworkRequestQueue();
    }
}
