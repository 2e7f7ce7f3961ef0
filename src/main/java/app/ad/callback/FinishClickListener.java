/*
 * Dialog button listener that finishes the coin video activity, whichever button index arrives in
 * which.
 */
package app.ad.callback;

import android.content.DialogInterface;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

public class FinishClickListener implements DialogInterface.OnClickListener {

    public final ToCoinVideoAdActivity activity;

    public FinishClickListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
