// Stand-in for the Google Mobile Ads SDK, which the game brings; not the real SDK and not in the plug-in's jar.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** One ad request: the extras it carries for each ad network. */
public class AdRequest {
    /**
     * Read directly by StandInAd's log; the real class offers getNetworkExtrasBundle, which is
     * missing here.
     */
    final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
