/*
 * Mutable holder for a user's id, coin balance and registration date. It does no parsing or
 * checking, so each field holds whatever its setter last received and stays null or 0 until set.
 */
package vip.qfq.sdk.ad.model;

import java.util.Date;

/**
 * The logged-in user as the SDK hands it to the app.
 */
public class QfqUserInfo {
    private String id;
    private int coin;
    private Date registTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public Date getRegistTime() {
        return registTime;
    }

    public void setRegistTime(Date registTime) {
        this.registTime = registTime;
    }
}
