// Stand-in for the Turing device-id SDK (com.tencent.turingfd): hands out a ticket derived from the
// configured id once init has run (error code 0), error code -1 before.
package com.tencent.turingfd.sdk.base;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TuringFdService {
    private static TuringFdConfig config;

    public interface ITuringDID {
        int getErrorCode();

        String getOpenIdTicket();
    }

    public static void init(TuringFdConfig turingFdConfig) {
        config = turingFdConfig;
        Log.i("Turing", "init " + config.id);
    }

    public static ITuringDID getTuringDID(Context context) {
        final TuringFdConfig current = config;
        return new ITuringDID() {
            @Override
            public int getErrorCode() {
                return current == null ? -1 : 0;
            }

            @Override
            public String getOpenIdTicket() {
                return current == null ? "" : UUID.nameUUIDFromBytes(current.id.getBytes()).toString();
            }
        };
    }
}
