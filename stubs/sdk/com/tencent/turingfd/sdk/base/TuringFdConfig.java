// Stand-in for the Turing device-id SDK (com.tencent.turingfd): the id the service is set up with.
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class TuringFdConfig {
    final String id;

    private TuringFdConfig(String id) {
        this.id = id;
    }

    public static Builder newBuilder(Context context, String id) {
        return new Builder(new TuringFdConfig(id));
    }

    public static class Builder {
        private final TuringFdConfig config;

        Builder(TuringFdConfig config) {
            this.config = config;
        }

        public Builder metaData(String metaData) {
            return this;
        }

        public TuringFdConfig build() {
            return config;
        }
    }
}
