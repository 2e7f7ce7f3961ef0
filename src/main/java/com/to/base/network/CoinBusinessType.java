package com.to.base.network;

/**
 * What a coin request pays for.
 */
public enum CoinBusinessType {
    /**
     * requestCoin sends name(), so renaming a constant changes the value sent.
     */
    APP_DOWNLOAD, APP_OPEN, APP_TRY_PLAY, VIDEO_INSTALL, VIDEO_COIN
}
