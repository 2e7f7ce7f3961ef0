/*
 * Handles user sessions and coin balances. Login takes an app user id or none, reward and deduct
 * change coins through a ticker and an amount, and results reach the caller through its listener.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqUserInfo;

public interface QfqUserManager {

    /**
     * 登陆，使用用户自己的人员id登陆
     */
    void login(String userId, UserListener userListener);

    /**
     * 登陆
     */
    void login(UserListener userListener);

    /**
     * 用户奖励金币
     */
    void reward(String ticker, int amount, String remark, ResponseListener responseListener);


    /**
     * 用户扣减金币
     */
    void deduct(String ticker, int amount, String remark, ResponseListener responseListener);

    /**
     * 打开用户中心
     */
    void openUserCenter(Activity activity);

    /**
     * 登出
     */
    void logout();

    
    /**
     * Returns the current user info as held by the implementation.
     */
    QfqUserInfo getUser();

    void setWxBindListener(WxBindListener wxBindListener);

    /**
     * Receives the result and nonce from a WeChat mini program launch; its binding is reported
     * through WxBindListener.
     */
    void wxLaunchAppletCallback(String result, String nonceStr);
    
    interface UserListener {
        void loginSucceed(QfqUserInfo user);
        void loginFailed(String error);
    }
    
    interface ResponseListener {
        void succeed(String message);
        void failed(String message);
    }

    interface WxBindListener {
        void bindWechat(String unionId,String nickname);
    }


}
