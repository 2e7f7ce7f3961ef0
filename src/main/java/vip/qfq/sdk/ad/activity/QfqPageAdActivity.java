package vip.qfq.sdk.ad.activity;

import android.app.Activity;

/**
 * A page that shows the ad of the code in extra "codeId".
 */
public class QfqPageAdActivity extends Activity {
}
