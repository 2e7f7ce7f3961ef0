/*
 * Handles the user side of the SDK: login, the stored current user, the member-center page, and
 * coin changes, all through the shared SdkManager instance and AdApi posts. Login posts to
 * "binduser". On a status-0 reply with a model, it stores the parsed QfqUser in SdkManager, where
 * getUser, openUserCenter and the coin calls later read it. reward and deduct post to an action of
 * the same name and write the returned balance back into the stored user. Login and the coin calls
 * first check SdkManager's init flag and stop if it is false. WeChat bind results are only passed
 * on to a listener the caller sets.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.activity.QfqWebViewActivity;
import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;
import vip.qfq.sdk.ad.model.res.QfqCoinChange;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.util.AdConstants;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.ToastUtils;

public class UserManagerImpl implements QfqUserManager {

    /**
     * Set by setWxBindListener and read only by wxLaunchAppletCallback; a later set replaces the
     * earlier one.
     */
    private WxBindListener wxBindListener;

    @Override
    public void login(String userId, UserListener userListener) {
        if (AdHelper.isEmpty(userId)) {
            userListener.loginFailed("userId为空");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            userListener.loginFailed("参数出错");
            return;
        }

        bindUser(jsonObject, userListener);
    }

    @Override
    public void login(UserListener userListener) {
        bindUser(null, userListener);
    }

    @Override
    public void logout() {
        SdkManager.getInstance().setUser(null);
    }

    @Override
    public QfqUserInfo getUser() {
        if (SdkManager.getInstance().getUser() != null
                && SdkManager.getInstance().getUser().getModel() != null) {
            return toUserInfo(SdkManager.getInstance().getUser());
        } else {
            return null;
        }
    }

    @Override
    public void openUserCenter(Activity activity) {
        if (SdkManager.getInstance().getUser() == null) {
            ToastUtils.showToast(activity, "用户尚未登录");
            return;
        }

        QfqWebViewConfig.Builder builder = new QfqWebViewConfig.Builder();
        String uri = AdConstants.memberUrl;

        if (SdkManager.getInstance().config != null && SdkManager.getInstance().config.isDebug()) {
            uri = AdConstants.testMemberUrl;
        }

        builder.url(uri);

        QfqWebViewActivity.startActivity(activity, builder.build());
    }


    @Override
    public void reward(String coinTitle, int coinCount, String coinName, ResponseListener responseListener) {
        if (!SdkManager.getInstance().getInitFlag().get()) {
            return;
        }

        sendCoinChange(coinTitle, coinCount, coinName, "reward", responseListener);
    }

    @Override
    public void deduct(String coinTitle, int coinCount, String coinName, ResponseListener responseListener) {
        if (!SdkManager.getInstance().getInitFlag().get()) {
            return;
        }
        sendCoinChange(coinTitle, coinCount, coinName, "deduct", responseListener);
    }

    /**
     * Success needs a non-null reply whose parsed user has a model and status 0. The user is
     * stored before loginSucceed runs, so the listener can already read it through getUser. Any
     * other reply gives a data error, and a request failure gives a separate message.
     */
    private void bindUser(JSONObject jsonObject, final UserListener userListener) {
        if (!SdkManager.getInstance().getInitFlag().get()) {
            userListener.loginFailed("SDK初始化失败");
            return;
        }
        AdApi.getInstance().post(null, "binduser", jsonObject, new Response.JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleBindResponse((JSONObject) response);
            }
            public void handleBindResponse(JSONObject response) {
                if (response != null) {
                    QfqUser user = new Gson().fromJson(response.toString(), QfqUser.class);
                    if (user != null && user.getModel() != null && user.getStatus() == 0) {
                        SdkManager.getInstance().setUser(user);
                        userListener.loginSucceed(toUserInfo(user));
                        return;
                    }
                }

                userListener.loginFailed("数据返回出错");
            }
        }, new Response.ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                userListener.loginFailed("请求错误");
            }
        });
    }

    /**
     * Builds the public view from the coin in the user's ext part and the id and registration time
     * from its model. Returns null when the SDK is not initialized.
     */
    private QfqUserInfo toUserInfo(QfqUser user) {
        if (!SdkManager.getInstance().getInitFlag().get()) {
            return null;
        }
        QfqUserInfo userInfo = new QfqUserInfo();
        userInfo.setCoin(user.getExt().getCoin());
        userInfo.setId(user.getModel().getId());
        // A time that does not match this pattern leaves the registration time unset instead of
        // failing the call.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            userInfo.setRegistTime(df.parse(user.getModel().getTime()));
        } catch (ParseException e) {

        }
        return userInfo;
    }


    /**
     * The arguments map onto these body keys: coinTitle to "state", coinCount to "coin", coinName
     * to "title". The action string is the endpoint posted to.
     */
    private void sendCoinChange(String coinTitle, int coinCount, String coinName, String action, final ResponseListener responseListener) {
        if (!SdkManager.getInstance().getInitFlag().get()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", coinTitle);
            jsonObject.put("coin", coinCount);
            jsonObject.put("title", coinName);
        } catch (JSONException e) {
            // A failed JSON build returns without telling responseListener.
            e.printStackTrace();
            return;
        }

        AdApi.getInstance().post(null, action, jsonObject, new Response.JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleCoinResponse((JSONObject) response);
            }
            public void handleCoinResponse(JSONObject object) {
                if (object != null) {
                    QfqCoinChange qfqCoinChange = new Gson().fromJson(object.toString(), QfqCoinChange.class);
                    // Success needs status 0 with both the ext and model parts present; anything
                    // else falls through to the parse-error failure.
                    if (qfqCoinChange != null && qfqCoinChange.getStatus() == 0
                            && qfqCoinChange.getExt() != null && qfqCoinChange.getModel() != null) {
                        // The cached balance of a stored user is updated before succeed runs.
                        if (SdkManager.getInstance().getUser() != null) {
                            SdkManager.getInstance().getUser().getExt().setCoin(qfqCoinChange.getExt().getCoin());
                        }
                        // The caller gets the model's coin as text, so 120 becomes "120", while
                        // the stored user takes the ext coin.
                        responseListener.succeed(qfqCoinChange.getModel().getCoin() + "");
                        return;
                    }
                }
                responseListener.failed("数据解析出错");
            }
        }, new Response.ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                responseListener.failed("请求错误");
            }
        });
    }


    @Override
    public void setWxBindListener(WxBindListener listener) {
        this.wxBindListener = listener;
    }

    @Override
    public void wxLaunchAppletCallback(String code, String state) {
        if (wxBindListener != null) {
            wxBindListener.bindWechat(code, state);
        }
    }
}
