// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest: holds the custom targeting of a
// request that the stand-in ad service will answer with "no fill".
package com.google.android.gms.ads.doubleclick;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PublisherAdRequest {

    /** The "no fill" error code: the request was fine but no ad was available. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    public String toString() {
        return "PublisherAdRequest" + customTargeting;
    }

    public static final class Builder {

        private final Map<String, String> customTargeting = new LinkedHashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new LinkedHashMap<>(customTargeting));
        }
    }
}
