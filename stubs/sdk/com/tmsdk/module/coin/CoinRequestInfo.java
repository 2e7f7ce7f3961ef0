// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): who asks the coin centre.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId, loginKey;
}
