/*
 * Abstract base for the ad activities. In onCreate it sets the content view from the subclass's
 * layout id and then calls initView. Any Throwable from registering or unregistering a broadcast
 * receiver is swallowed. The back key-down is consumed. For requests made with
 * REQUEST_PERMISSION_CODE, onPermissionGranted runs only when no result is denied. reportAdStat
 * sends an event with a stat record built from the ad entity and its type.
 */
package com.to.tosdk.activity.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.StatHelper;

public abstract class BaseAdActivity extends AppCompatActivity {
    /** 权限申请请求码 */
    protected static final int REQUEST_PERMISSION_CODE = 0x1d67;

    /**
     * 注册广播，添加调用保护，异常时返回 null，避免出现运行时崩溃
     *
     * @param receiver BroadcastReceiver
     * @param filter   IntentFilter
     * @return 注册结果，异常时为 null
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Callers can't tell a failed registration from one with no matching sticky broadcast,
        // because both return null.
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 同 {@link #registerReceiver(BroadcastReceiver, IntentFilter)}
     *
     * @param receiver BroadcastReceiver
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // This also hides the IllegalArgumentException that Android throws for a receiver that was
        // never registered.
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取布局的id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();


    /**
     * 上报广告状态
     *
     * @param entity entity
     * @param event  event
     * @param adType adType
     */
    public void reportAdStat(StyleAdEntity entity, String event, int adType) {
        // The ad type is sent as its decimal string, for example 4 becomes "4".
        AdStatReporter.report(event,
                StatHelper.createAdStatInfo(String.valueOf(adType), entity), null);
    }

    /**
     * 申请的权限全部授予后回调
     */
    public abstract void onPermissionGranted();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be set before initView, so that findViewById calls inside initView find
        // the layout's views.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key-down as handled. Every other key goes to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to the superclass alone.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean deny = false;
            // The loop stops at the first denial. An empty grantResults array leaves deny false,
            // so onPermissionGranted still runs.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    deny = true;
                    break;
                }
            }
            if (!deny) {
                onPermissionGranted();
            }
        }
    }
}
