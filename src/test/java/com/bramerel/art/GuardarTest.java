/*
 * Checks the Guardar screen under Robolectric. Each test reaches it through
 * PrincipalTest.abrirGuardar, which picks a red 40 x 30 photo in Principal. The test then presses
 * buttons or back and inspects the files under photoArt, toasts, started intents, dialogs,
 * preferences and log lines. Before every test, telefono registers Medios as the media provider so
 * that scan requests can be read back from its list. It also mounts external storage, which lets a
 * single test unmount it.
 */
package com.bramerel.art;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.android.internal.os.BackgroundThread;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Bitmap encoding and decoding produce real pixels, which the size and
 * colour checks on the saved file depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuardarTest {

	// El proveedor de medios del telefono, que recibe los archivos que se mandan escanear
	public static class Medios extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance created by Robolectric recorded;
		 * each call appends one entry in arrival order, so get(0) is the first scan request.
		 */
		static final List<String> escaneados = new ArrayList<>();

		@Override
		public Bundle call(String metodo, String ruta, Bundle extras) {
			// The path to scan arrives as the second argument of call; the save test compares it
			// with the saved file's canonical path.
			escaneados.add(ruta);
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Principal writes its temporary copy into Temp inside this folder, so the folder already
	 * holds a Temp directory before Guardar saves anything, and the assertions below allow for
	 * that entry.
	 */
	private final File photoArt = new File(Environment.getExternalStorageDirectory(), "PhotoArt");

	@Before
	public void telefono() {
		// The list is static and would otherwise keep an earlier test's paths, shifting what
		// get(0) returns.
		Medios.escaneados.clear();
		Robolectric.setupContentProvider(Medios.class, "media");
		// Mounted by default; sinMemoriaExternaMontadaNoGuardaNada overrides it before opening
		// Guardar.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void guardarEscribeLaFotoLaEscaneaYLoAvisa() throws Exception {
		Guardar guardar = PrincipalTest.abrirGuardar();
		guardar.findViewById(R.id.guardar).performClick();
		// Idling the background looper runs anything queued on it, so the listing that follows
		// sees any work the click handed to that thread.
		shadowOf(BackgroundThread.get().getLooper()).idle();

		// The name filter drops Principal's Temp directory, so a length of 1 means exactly one
		// saved image.
		File[] imagenes = photoArt.listFiles((dir, nombre) -> nombre.startsWith("img"));
		assertEquals(1, imagenes.length);
		Bitmap bm = BitmapFactory.decodeFile(imagenes[0].getPath());
		// Size and colour match the photo abrirGuardar built: 40 x 30 and all red, with (20, 15)
		// at its centre.
		assertEquals(40, bm.getWidth());
		assertEquals(30, bm.getHeight());
		assertEquals(Color.RED, bm.getPixel(20, 15));
		// The toast shows the absolute path, while the scan list holds the canonical path of the
		// same file.
		assertEquals("Image Saved in " + imagenes[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals(imagenes[0].getCanonicalPath(), Medios.escaneados.get(0));
	}

	@Test
	public void sinMemoriaExternaMontadaNoGuardaNada() throws Exception {
		// Unmounted before abrirGuardar so Guardar already sees the removed state when it opens;
		// Principal's temporary write does not check this state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Guardar guardar = PrincipalTest.abrirGuardar();
		guardar.findViewById(R.id.guardar).performClick();

		assertEquals("la imagen solo se puede guardar en una memoria externa", ShadowToast.getTextOfLatestToast());
		// Only Principal's Temp entry is left, so the save button wrote nothing into the folder.
		assertArrayEquals(new String[] {"Temp"}, photoArt.list());
	}

	@Test
	public void compartirTrasDosGuardadosComparteLaFotoMasNueva() throws Exception {
		Guardar guardar = PrincipalTest.abrirGuardar();
		guardar.findViewById(R.id.share).performClick();
		// Advancing the clock a minute puts the two shares at different times; the count of 3
		// below (Temp plus two images) shows the second one did not replace the first.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		guardar.findViewById(R.id.share).performClick();
		// Strips the 15-character "Image Saved in " prefix from the second share's toast to get
		// the path of the newest file.
		String nueva = ShadowToast.getTextOfLatestToast().substring("Image Saved in ".length());

		Intent selector = shadowOf(guardar).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		assertEquals("Compartir foto", selector.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the SEND intent in EXTRA_INTENT, and that intent's stream must be a
		// file Uri for the newest path.
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("image/PNG", envio.getType());
		assertEquals(Uri.fromFile(new File(nueva)), envio.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(3, photoArt.list().length);
	}

	@Test
	public void descargarGuardaLaPreferenciaYAbreLaTienda() throws Exception {
		Guardar guardar = PrincipalTest.abrirGuardar();
		// The download dialog is already showing once abrirGuardar returns.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("NEW VERSION !!!!", shadowOf(dialogo).getTitle());
		assertEquals("Download the new version PHOTO COLLAGE !!!!", shadowOf(dialogo).getMessage());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered through the main looper, so it is idled before the
		// intent and the preference are checked.
		ShadowLooper.idleMainLooper();

		Intent tienda = shadowOf(guardar).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.bramerel.collage", tienda.getDataString());
		// The preference is read with a default of true, so false means the click stored it.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(guardar).getBoolean("primeraVezDialogoDescargar", true));
		// reset forgets the earlier dialog, so a null result below means the new Guardar showed
		// none.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Guardar.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "es")
	public void cancelarSoloCierraElDialogoQueVuelveAlAbrirDeNuevo() throws Exception {
		PrincipalTest.abrirGuardar();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The es qualifier selects the Spanish texts, checked here through the title.
		assertEquals("NUEVA VERSION !!", shadowOf(dialogo).getTitle());
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Cancel leaves the preference alone, so the second Guardar shows the dialog again;
		// reading its button text would fail on a null dialog if none appeared.
		assertFalse(dialogo.isShowing());
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Guardar.class).setup();
		assertEquals("Cancelar", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void atrasAbrePrincipalYCierraGuardar() throws Exception {
		Guardar guardar = PrincipalTest.abrirGuardar();
		guardar.onBackPressed();
		assertEquals(Principal.class.getName(), shadowOf(guardar).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guardar.isFinishing());
	}

	@Test
	public void elBannerVaEnSuHuecoYSePidenLosIntersticiales3y4() throws Exception {
		Guardar guardar = PrincipalTest.abrirGuardar();
		LinearLayout hueco = guardar.findViewById(R.id.hueco_banner);
		// The banner must be the first child of the hueco_banner layout.
		assertTrue(hueco.getChildAt(0) instanceof AdView);
		// The log lists are compared whole, so they must hold every request logged since Principal
		// opened: one banner and interstitials 3 and 4, in that order.
		assertEquals(Arrays.asList("loadAd YOUR_BANNER_AD_UNIT_ID"), PrincipalTest.log("AdView"));
		assertEquals(Arrays.asList("loadAd YOUR_INTERSTITIAL_AD_UNIT_ID_3", "loadAd YOUR_INTERSTITIAL_AD_UNIT_ID_4"),
				PrincipalTest.log("InterstitialAd"));
	}
}
