// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): a coin balance.
package com.tmsdk.module.coin;

public class Coin {
    public int totalCoin;
}
