/*
 * Background thread that asks the Turing SDK for a device id object for the given context. On a
 * nonzero error code it logs an error and stops. Otherwise it logs the open id ticket at debug
 * level.
 */
package app.ad.turingid;

import android.content.Context;

import app.util.StringUtils;

import com.tencent.turingfd.sdk.base.TuringFdService;
import com.to.base.common.TLog;

public final class TuringIdFetchThread extends Thread {

    public final Context context;

    public TuringIdFetchThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        TuringFdService.ITuringDID turingDID = TuringFdService.getTuringDID(context);
        if (turingDID.getErrorCode() != 0) {
            TLog.e("TuringFdHelper", "turing error");
            return;
        }

        TLog.d("TuringFdHelper", StringUtils.newBuilder("openid ticket : ")
                .append(turingDID.getOpenIdTicket()).toString());
    }

}
