// Stand-in del banner de la biblioteca de anuncios, que no se sirve aqui: no hay red de anuncios,
// nada se carga ni se muestra; loadAd escribe en el log el anuncio pedido.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	// Sin anuncio cargado el banner no ocupa sitio
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + mAdUnitId);
	}
}
