/*
 * Shows a toast from any thread by posting it to the main looper; empty text and resource id 0 are
 * ignored.
 */
package com.to.base.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.ToastMessage;
import app.common.ToastResource;

public class ToastUtils {

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            new Handler(Looper.getMainLooper()).post(new ToastMessage(text));
        }
    }

    public static void show(int msgId) {
        if (msgId != 0) {
            new Handler(Looper.getMainLooper()).post(new ToastResource(msgId));
        }
    }

}
