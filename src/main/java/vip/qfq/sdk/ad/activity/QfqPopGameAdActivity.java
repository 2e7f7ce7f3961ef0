package vip.qfq.sdk.ad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import vip.qfq.sdk.R;

/**
 * The reward pop-up window with an icon (extra "ext_popwindow_model", model.icon a drawable id).
 */
public class QfqPopGameAdActivity extends QfqPopAdWindowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent must run first, because it reads the model this method uses.
        super.onCreate(savedInstanceState);
        // An icon id of 0 means no icon, and the view keeps the visibility set in its layout.
        if (model.icon != 0) {
            ImageView icon = findViewById(R.id.qfq_pop_icon);
            icon.setImageResource(model.icon);
            icon.setVisibility(View.VISIBLE);
        }
    }
}
