// Stand-in for the ad service's SDK, which is not rebuilt here: only the members the editor uses.
// No ad service is reachable, so an ad never loads: loadAd reports an error and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	/**
	 * Both arguments are ignored here; the SDK uses the placement id to choose the ad it loads.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, new AdError());
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean isAdInvalidated() {
		return true;
	}

	public boolean show() {
		return false;
	}

	public void destroy() {
	}
}
