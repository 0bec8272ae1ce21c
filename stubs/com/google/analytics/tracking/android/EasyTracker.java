// Stand-in del seguimiento de la biblioteca de analitica, que no se sirve aqui: no envia nada,
// escribe en el log el nombre de la actividad que empieza o termina.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker INSTANCIA = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCIA;
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activityStart " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activityStop " + activity.getLocalClassName());
	}
}
