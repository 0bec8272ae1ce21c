package com.bramerel.art;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import servidor.ServidorArchivos;

// El arranque de la app en el host (Robolectric): la abre como el lanzador, con el stand-in del
// servidor de dialogos detras del proxy HTTPS de Java, y escribe en target/ un PNG de la pantalla.
// Se lanza con -Dtest=Inicio; las pruebas arrancan la app con arrancar().
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	// NordaFen llega al stand-in del servidor de dialogos por el proxy HTTPS de Java y confia en su certificado
	static {
		try {
			ServidorArchivos servidor = new ServidorArchivos(new File("stubs/sitio"));
			System.setProperty("https.proxyHost", "localhost");
			System.setProperty("https.proxyPort", String.valueOf(servidor.puerto()));
			HttpsURLConnection.setDefaultSSLSocketFactory(servidor.contexto().getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// Abre la actividad que el lanzador abre para este paquete
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> arrancar() throws ClassNotFoundException {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bramerel.art");
		Class<T> actividad = (Class<T>) Class.forName(lanzador.getComponent().getClassName());
		return Robolectric.buildActivity(actividad, lanzador).setup();
	}

	@Test
	public void pantalla() throws Exception {
		Principal principal = Inicio.<Principal>arrancar().get();
		principal.nordaFen.get();
		ShadowLooper.idleMainLooper();

		View pantalla = principal.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(bm));
		File png = new File("target/principal.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Pantalla de Principal: " + png);
	}
}
