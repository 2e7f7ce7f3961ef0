/*
 * Robolectric test that starts the game and drives its loading view with JS-to-native events. It
 * checks the progress bar, the message text and the view's removal from the window, and it checks
 * how LoadViewStep maps a count into a step's share of the bar.
 */
package com.drarotia.game.loadview;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadViewTest extends GameTestBase {

    @Test
    public void gameDrivesTheLoadViewUntilItHidesIt() {
        // The view is kept for the life of the process; each test stands for a new one.
        LoadViewManager.mLoadView = null;
        // startGame runs after the reset, so the view read on the next line is the one this run
        // creates.
        startGame();
        LoadView view = LoadViewManager.mLoadView;
        assertTrue(view.isAttachedToWindow());
        ProgressBar bar = view.findViewById(R.id.progressBar);
        // The hot update step is done: its share of the bar is full.
        assertEquals(30, bar.getProgress());

        j2n(JsEvent.J2N_LOADMESSAGE, "{\"msg\":\"loading map\"}");
        assertEquals("loading map", ((TextView) view.findViewById(R.id.msgText)).getText().toString());

        j2n(JsEvent.J2N_LOADPROGRESS, "{\"current\":5,\"total\":10}");
        assertEquals(35, bar.getProgress());
        // The same 5 of 10 lands at 57 instead of 35 once a step is named. The step therefore
        // decides which part of the 0 to 100 bar the count fills.
        j2n(JsEvent.J2N_LOADPROGRESS, "{\"current\":5,\"total\":10,\"step\":\"EGRET_LOADRES\"}");
        assertEquals(57, bar.getProgress());
        assertEquals(100, bar.getMax());

        // Hiding the loading view detaches it from the window, but the test keeps its reference.
        j2n(JsEvent.J2N_HIDELOADING, "");
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void stepProgressMapsIntoTheStepShare() {
        // Index 1 of the result is the bar value. These cases show EGRET_SAVE running from 75 at 0
        // of 10 to 100 at 10 of 10, while an unknown step gives the plain share, 4 of 10 being 40.
        assertEquals(75, (int) LoadViewStep.getStepPrgress(LoadViewStep.EGRET_SAVE, 10, 0)[1]);
        assertEquals(100, (int) LoadViewStep.getStepPrgress(LoadViewStep.EGRET_SAVE, 10, 10)[1]);
        assertEquals(40, (int) LoadViewStep.getStepPrgress("UNKNOWN", 10, 4)[1]);
    }
}
