// Stand-in for Google Mobile Ads' RequestConfiguration: settings applied to every ad request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the devices that get test ads.
 */
public class RequestConfiguration {

    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /** Builds a {@link RequestConfiguration}. */
    public static class Builder {

        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            if (ids != null) {
                testDeviceIds.addAll(ids);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds));
        }
    }
}
