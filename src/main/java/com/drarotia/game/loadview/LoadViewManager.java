/*
 * Static holder for one LoadView and one AgreementView, each created on first show and then
 * reused, and attached to and removed from the Activity's window through WindowManager. Callers
 * pass an Activity as the context; any failure, including a non-Activity context, is caught and
 * logged. The progress and message methods forward to the LoadView once it exists, and do nothing
 * before the first showLoadView.
 */
package com.drarotia.game.loadview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.drarotia.game.utils.BbgUtils;

public class LoadViewManager {
    static String TAG = "LoadViewManager";
    /**
     * Created with the context of the first show call and reused for every later one.
     */
    static LoadView mLoadView = null;
    static AgreementView mAgreementView = null;

    static public void initLoadViewManager(){
    }

    static public void showLoadView(Context context) {
        try {
            if (mLoadView == null) {
                mLoadView = new LoadView(context);
            }
            WindowManager wm = ((Activity) context).getWindowManager();
            // Detaching first lets a repeat show re-add the same view; WindowManager rejects
            // adding a view that is already attached.
            LoadViewManager.hideLoadView(context);
            LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to the Activity's own window.
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.START | Gravity.TOP;
            wm.addView(mLoadView, params);
            BbgUtils.hideBottomUIMenu((Activity) context);
        } catch (Exception e) {
            Log.d(TAG, "showLoadView: err" + e.getMessage());
        }
    }

    static public void hideLoadView(Context context) {
        try {
            if (mLoadView != null) {
                WindowManager wm = ((Activity) context).getWindowManager();
                // Throws if the view is not attached, as on the first show; the catch below
                // absorbs it.
                wm.removeView(mLoadView);
            }
        } catch (Exception e) {
            Log.d(TAG, "hideLoadView: err " + e.getMessage());
        }
    }

    static public void showAgreementView(Context context, AgreementCallback _cb) {
        try {
            if (mAgreementView == null) {
                mAgreementView = new AgreementView(context);
            }
            WindowManager wm = ((Activity) context).getWindowManager();
            LoadViewManager.hideAgreementView(context);
            LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.START | Gravity.TOP;
            // The callback is replaced on every show, so only the latest caller hears the result.
            mAgreementView.setCallback(_cb);
            wm.addView(mAgreementView, params);
            BbgUtils.hideBottomUIMenu((Activity) context);
        } catch (Exception e) {
            Log.d(TAG, "showAgreementView: err" + e.getMessage());
        }
    }

    static public void hideAgreementView(Context context) {
        try {
            if (mAgreementView != null) {
                WindowManager wm = ((Activity) context).getWindowManager();
                wm.removeView(mAgreementView);
            }
        } catch (Exception e) {
            Log.d(TAG, "hideAgreementView: err " + e.getMessage());
        }
    }



    public static void onPrgress(Integer max, Integer current) {
        // Still forwards while the view is hidden, since the instance is kept.
        if (mLoadView != null) {
            mLoadView.onPrgress(max, current);
        }
    }

    public static void onPrgress(String step, Integer max, Integer current) {
        if (mLoadView != null) {
            mLoadView.onPrgress(step, max, current);
        }
    }

    public static void onMsg(String msg) {
        if (mLoadView != null) {
            mLoadView.onMsg(msg);
        }
    }

}
