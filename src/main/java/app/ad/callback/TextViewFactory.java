/*
 * Supplies the views for a ViewSwitcher in the download activity. Each makeView call builds a new
 * centred TextView with white text of size 10 in the default scaled-pixel unit.
 */
package app.ad.callback;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;

public class TextViewFactory implements ViewSwitcher.ViewFactory {
    public final ToCoinDownloadAdActivity activity;

    public TextViewFactory(ToCoinDownloadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10.0F);
        textView.setTextColor(Color.WHITE);
        return textView;
    }
}
