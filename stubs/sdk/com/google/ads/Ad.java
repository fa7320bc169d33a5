// Stand-in for the legacy AdMob SDK's com.google.ads.Ad (retired, not served): the type every ad shares.
package com.google.ads;

public interface Ad {
}
