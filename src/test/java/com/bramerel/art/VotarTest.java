/*
 * Tests the rating dialog Principal shows on back. salir opens the app, lets NordaFen finish its
 * download and presses back. Each test then presses a dialog button or removes the network first.
 * In every case Principal ends up finishing, and only the positive button opens a store link.
 */
package com.bramerel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VotarTest {

	// Arranca Principal, espera a que NordaFen descargue y lea el dialogo y pulsa atras
	private Principal salir() throws Exception {
		Principal principal = Inicio.<Principal>arrancar().get();
		// get() blocks until NordaFen's work completes, and idling the main looper then runs what
		// it posted, so the dialog is ready before back is pressed.
		principal.nordaFen.get();
		ShadowLooper.idleMainLooper();
		principal.onBackPressed();
		return principal;
	}

	@Test
	public void votarAbreLaDireccionServidaYCierraPrincipal() throws Exception {
		Principal principal = salir();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you like PhotoArt?", shadowOf(dialogo).getTitle());
		assertEquals("Rate the app in the store", shadowOf(dialogo).getMessage());
		assertEquals("Rate", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click is dispatched on the main looper, hence the idle before reading the
		// started activities.
		ShadowLooper.idleMainLooper();

		Intent tienda = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		// The store link names this app's own package.
		assertEquals("market://details?id=com.bramerel.art", tienda.getDataString());
		assertTrue(principal.isFinishing());
	}

	@Test
	@Config(qualifiers = "es")
	public void cancelarEnEspanolCierraPrincipalSinAbrirNada() throws Exception {
		Principal principal = salir();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Te gusta PhotoArt?", shadowOf(dialogo).getTitle());
		// Under the es qualifier the dialog texts are Spanish.
		assertEquals("Cancelar", dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(dialogo.isShowing());
		// A null here means Cancel started no activity at all.
		assertNull(shadowOf(principal).getNextStartedActivity());
		assertTrue(principal.isFinishing());
	}

	@Test
	public void sinRedAtrasCierraPrincipalSinDialogo() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes the device look offline before salir runs.
		shadowOf(cm).setActiveNetworkInfo(null);
		Principal principal = salir();

		// Solo se mostro el "Loading..." de la descarga
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Back still finishes Principal without showing a rating dialog.
		assertTrue(principal.isFinishing());
	}
}
