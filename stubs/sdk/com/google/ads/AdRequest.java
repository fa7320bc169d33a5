// Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (retired, not served): a request for one ad.
package com.google.ads;

public class AdRequest {

    /**
     * Why no ad came. Here no ad server can be reached, so every request ends with NETWORK_ERROR.
     */
    public enum ErrorCode {
        NETWORK_ERROR
    }

    public AdRequest() {
    }
}
