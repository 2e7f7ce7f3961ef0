/*
 * Result popup shown once a download ad finishes. The static show method packs the coin count and
 * the commit result into the fragment arguments, and onCreate reads them back. onViewCreated then
 * shows either a success title with the amount or a failure title. Both the action button and the
 * close view dismiss the popup.
 */
package com.to.tosdk.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lib.tosdk.R;
import com.to.tosdk.FlavorConfig;

/**
 * 展示广告完成的结果弹窗
 */
public class AdCompleteDialog extends BaseDialog implements View.OnClickListener {
    public TextView titleText;
    public int coinCount;
    public boolean commitSucceeded;
    public TextView actionText;


    /**
     * Does nothing when the fragment manager is null, so callers can pass the result of
     * getFragmentManager without checking it.
     */
    public static void show(FragmentManager fragmentManager, int coinCount, boolean commitSucceeded) {
        if (fragmentManager == null) {
            return;
        }

        DialogFragment dialogFragment = new AdCompleteDialog();
        Bundle bundle = new Bundle();
        // The values go into the arguments Bundle rather than into fields, so they can be read
        // again in onCreate if the fragment is recreated.
        bundle.putInt("args_coin_count", coinCount);
        bundle.putBoolean("args_coin_commit_result", commitSucceeded);
        dialogFragment.setArguments(bundle);
        // Adds the dialog by tag with commitAllowingStateLoss, so the call does not throw after
        // the host has saved its state; the trade-off is that the transaction can be lost on
        // restore.
        fragmentManager.beginTransaction().add(dialogFragment,
                "download_new_ad_dialog_complete").commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_dialog_download_new_complete;
    }

    @Override
    public void onClick(View v) {
        // The action text and the close view share this one handler, and either of them just
        // dismisses the popup.
        if (v.getId() == R.id.tv_action || v.getId() == R.id.v_close) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to 0 coins and a failed commit, which leads to the failure
        // title.
        coinCount = getArguments().getInt("args_coin_count", 0);
        commitSucceeded = getArguments().getBoolean("args_coin_commit_result", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = findView(R.id.tv_title);
        actionText = findView(R.id.tv_action);
        findView(R.id.v_close).setOnClickListener(this);
        findView(R.id.tv_action).setOnClickListener(this);

        // The success title is an HTML string formatted with the coin count and the flavor's coin
        // name, so markup in the resource is rendered; the failure title is plain text.
        if (commitSucceeded) {
            titleText.setText(Html.fromHtml(getString(R.string
                    .to_coin_download_complete_title, coinCount, FlavorConfig.sCoinText)));
        } else {
            titleText.setText(getString(R.string.to_coin_download_failed_title));
        }
        actionText.setText(getString(R.string.to_coin_download_complete_action));
    }
}
