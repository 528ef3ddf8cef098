/*
 * Stand-in for Google Mobile Ads' AdView: the ad service is not rebuilt here. The layouts hold it
 * under the ids the pages look up; it shows nothing and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Fetches nothing, unlike the real view, which requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
