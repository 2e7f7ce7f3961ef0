// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): the configuration the host overrides.
package com.tmsdk;

public abstract class AbsTMSConfig {
    public String getServerAddress() {
        return "";
    }
}
