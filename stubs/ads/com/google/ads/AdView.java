/* Stand-in for the ad service, compiled with the app: there is no ad network here, so no ad is ever shown. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad network answers here, so every request ends as "no fill". */
    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
    }
}
