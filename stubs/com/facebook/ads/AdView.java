// Stand-in for Facebook Audience Network's banner AdView: an empty view that draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never calls the listener, unlike Audience Network, which reports a load or an error.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
