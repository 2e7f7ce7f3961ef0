package vip.qfq.sdk.ad.activity;

import android.app.Activity;

/**
 * The reward pop-up window (extra "ext_popwindow_model").
 */
public class QfqPopAdWindowActivity extends Activity {
}
