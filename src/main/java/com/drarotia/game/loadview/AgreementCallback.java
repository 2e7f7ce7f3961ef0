/*
 * Receives whether the user pressed agree (true) or disagree (false).
 */
package com.drarotia.game.loadview;

public interface AgreementCallback {
    void onResult(boolean agreed);
}
