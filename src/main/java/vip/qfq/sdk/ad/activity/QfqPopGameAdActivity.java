package vip.qfq.sdk.ad.activity;

/**
 * The reward pop-up window with an icon (extra "ext_popwindow_model").
 */
public class QfqPopGameAdActivity extends QfqPopAdWindowActivity {
}
