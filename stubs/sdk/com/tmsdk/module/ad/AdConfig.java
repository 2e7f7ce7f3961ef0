// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): one ad request (position and parameters).
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    public enum AD_KEY { AD_NUM, AD_CHANNEL_NO }

    final int positionId;
    final Bundle params;

    public AdConfig(int positionId, Bundle params) {
        this.positionId = positionId;
        this.params = params;
    }
}
