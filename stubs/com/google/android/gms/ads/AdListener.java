// Stand-in de la escucha de anuncios de la biblioteca de anuncios, que no se sirve aqui.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
