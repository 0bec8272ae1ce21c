package com.bramerel.art;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Anuncios extends Activity {

	// Identificadores de las distintos anuncios que podemos mostrar
	private static final String AD_UNIT_ID_1 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
	private static final String AD_UNIT_ID_2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
	private static final String AD_UNIT_ID_3 = "YOUR_INTERSTITIAL_AD_UNIT_ID_3";
	private static final String AD_UNIT_ID_4 = "YOUR_INTERSTITIAL_AD_UNIT_ID_4";
	private static final String AD_UNIT_ID_5 = "";
	private static final String AD_UNIT_ID_6 = "";
	private static final String AD_UNIT_ID_7 = "";
	private static final String AD_UNIT_ID_8 = "";
	private static final String AD_UNIT_ID_9 = "";
	private static final String AD_UNIT_ID_10 = "";
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "Anuncios";
	private Activity mActivity;

	// Carga y muestra el anuncio intersticial correspondiente al numero indicado
	protected void Anuncio(int numAnun) {
		
		// Obtenemos el contexto en el que estamos
		mActivity = this;
		
		// Nuevo objeto InterstitialAd
		interstitialAd = new InterstitialAd(this);
		
		// Segun el numero recibido asignamos uno u otro identificador al anuncio
		switch (numAnun) {
		case 1:
			interstitialAd.setAdUnitId(AD_UNIT_ID_1);
			break;
		case 2:
			interstitialAd.setAdUnitId(AD_UNIT_ID_2);
			break;
		case 3:
			interstitialAd.setAdUnitId(AD_UNIT_ID_3);
			break;
		case 4:
			interstitialAd.setAdUnitId(AD_UNIT_ID_4);
			break;
		case 5:
			interstitialAd.setAdUnitId(AD_UNIT_ID_5);
			break;
		case 6:
			interstitialAd.setAdUnitId(AD_UNIT_ID_6);
			break;
		case 7:
			interstitialAd.setAdUnitId(AD_UNIT_ID_7);
			break;
		case 8:
			interstitialAd.setAdUnitId(AD_UNIT_ID_8);
			break;
		case 9:
			interstitialAd.setAdUnitId(AD_UNIT_ID_9);
			break;
		case 10:
			interstitialAd.setAdUnitId(AD_UNIT_ID_10);
			break;
		default:
			interstitialAd.setAdUnitId(AD_UNIT_ID_1);
			break;
		}

		// Creamos una solicitud de anuncio.
		AdRequest adRequestInstersticial = new AdRequest.Builder()
				.build();
		
		// Comienza a cargar el anuncio solicitado.
		interstitialAd.loadAd(adRequestInstersticial);

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

		// Establecemos la escucha de anuncios.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

	}

	@Override
	protected void onStart() {

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		
	}

	@Override
	protected void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
	}

}
