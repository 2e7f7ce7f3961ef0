// Stand-in for the Turing device-id SDK (com.tencent.turingfd): the id and metadata the service is set up with.
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class TuringFdConfig {
    final Context context;
    final String id;
    String metaData;

    private TuringFdConfig(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public static Builder newBuilder(Context context, String id) {
        return new Builder(new TuringFdConfig(context, id));
    }

    public static class Builder {
        private final TuringFdConfig config;

        Builder(TuringFdConfig config) {
            this.config = config;
        }

        public Builder metaData(String metaData) {
            config.metaData = metaData;
            return this;
        }

        public TuringFdConfig build() {
            return config;
        }
    }
}
