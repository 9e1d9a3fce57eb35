/* Stand-in for the ads SDK, which is not served: it never fills, so no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
