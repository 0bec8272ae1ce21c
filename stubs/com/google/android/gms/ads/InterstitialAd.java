// Stand-in del anuncio intersticial de la biblioteca de anuncios, que no se sirve aqui: no hay red
// de anuncios, nada se carga ni se muestra; loadAd escribe en el log el anuncio pedido.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loadAd " + mAdUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener listener) {
	}
}
