/*
 * Host screen for the reservation ad list. start opens it from any Activity with an explicit
 * Intent. onCreate sets the layout and then calls ReserveAdListDialog.showReserveAds, passing this
 * Activity and a callback built around it.
 */
package com.to.tosdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.ad.dialog.ReserveListActivityCallback;

import com.lib.tosdk.R;

public class ReserveAdListActivity extends AppCompatActivity {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReserveAdListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_activity_reserve_ad_list);
        ReserveAdListDialog.showReserveAds(this, new ReserveListActivityCallback
                (this));
    }


}
