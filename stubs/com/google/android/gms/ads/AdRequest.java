/*
 * Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here, and a request
 * asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignores the agent string, unlike the real builder, which records it on the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
