/*
 * Tests Principal under Robolectric and holds helpers that the other test classes share.
 * abrirGuardar drives the photo pick: it checks the gallery request, serves a red PNG through the
 * content resolver, returns RESULT_OK to Principal and builds the Guardar activity that Principal
 * started. log reads back the messages written under one tag.
 */
package com.bramerel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrincipalTest {

	// Arranca la app como el lanzador y elige una foto roja de 40 x 30; devuelve Guardar abierto con ella
	static Guardar abrirGuardar() throws Exception {
		Principal principal = Inicio.<Principal>arrancar().get();
		principal.findViewById(R.id.elegir).performClick();
		Intent eleccion = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, eleccion.getAction());
		assertEquals("image/*", eleccion.getType());

		// A red 40 x 30 bitmap encoded as PNG, so that Principal's decode yields the size and
		// colour the tests check.
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://galeria/foto1");
		// The resolver answers openInputStream for this Uri with these bytes; the Uri names no
		// real provider.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// receiveResult matches the intent to its request code, so onActivityResult gets
		// ELEGIR_FOTO with RESULT_OK and gets past its early return.
		shadowOf(principal).receiveResult(eleccion, Activity.RESULT_OK, new Intent().setData(uri));

		Intent abierta = shadowOf(principal).getNextStartedActivity();
		assertEquals(Guardar.class.getName(), abierta.getComponent().getClassName());
		// Guardar is built from the intent Principal started, and setup takes it through create,
		// start and resume.
		return Robolectric.buildActivity(Guardar.class, abierta).setup().get();
	}

	// Mensajes que los stand-ins de anuncios y analitica escriben en el log
	static List<String> log(String etiqueta) {
		// Each entry's msg is the text logged under the tag, for example "loadAd " followed by the
		// unit id.
		return ShadowLog.getLogsForTag(etiqueta).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void laAppArrancaEnPrincipal() throws Exception {
		Activity inicio = Inicio.arrancar().get();
		assertTrue(inicio instanceof Principal);
		assertTrue(inicio.findViewById(R.id.elegir).isShown());
	}

	@Test
	public void elegirFotoAbreGuardarConLaFotoASuTamano() throws Exception {
		Guardar guardar = abrirGuardar();
		ImageView foto = guardar.findViewById(R.id.imgFoto);
		assertEquals(40, foto.getWidth());
		assertEquals(30, foto.getHeight());
		// bmFoto is read directly from Guardar; (5, 5) is simply a pixel inside the all-red image.
		assertEquals(Color.RED, guardar.bmFoto.getPixel(5, 5));
	}

	@Test
	public void laAnaliticaRecibeElInicioYElFinDeLaPantalla() throws Exception {
		// After setup has started Principal, pause and stop bring it to onStop, so the whole-list
		// comparison requires one start followed by one stop, named by getLocalClassName.
		Inicio.arrancar().pause().stop();
		assertEquals(Arrays.asList("activityStart Principal", "activityStop Principal"), log("EasyTracker"));
	}
}
