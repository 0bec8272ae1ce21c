package com.bramerel.art;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.nordafen.NordaFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Principal extends Anuncios {

	// Codigo de la peticion para elegir una foto
	private static final int ELEGIR_FOTO = 1;

	// Dialogo de votacion que se muestra al salir de la aplicacion
	NordaFen nordaFen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);

		// Descargamos el dialogo de votacion mientras se usa la aplicacion
		nordaFen = new NordaFen(this);
		nordaFen.execute();

		// Al pulsar el boton se elige una foto de la galeria
		findViewById(R.id.elegir).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, ELEGIR_FOTO);

			}
		});

	}

	// Guarda la foto elegida en el archivo temporal que lee Guardar y la abre en Guardar
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ELEGIR_FOTO || resultCode != RESULT_OK) {
			return;
		}

		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bmFoto = BitmapFactory.decodeStream(in);
			in.close();

			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoArt/Temp/");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "imgTemp.png"));
			bmFoto.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			startActivity(new Intent(this, Guardar.class));

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	// Controla el bton fisico de retroceso: muestra el dialogo de votacion antes de salir
	@Override
	public void onBackPressed() {

		nordaFen.mostrarDialogo(this);

	}

}
