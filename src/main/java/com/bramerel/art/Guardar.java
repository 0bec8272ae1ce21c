package com.bramerel.art;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class Guardar extends Anuncios {
	// Btun para guardar o compartir la imagen
	ImageButton btnGuardar, compartir;

	// ImageView donde se situara la imagen y donde el marco sobre esta ultima
	ImageView foto, marco;

	// FrameLayout sobre el que emplaza todo lo anterior
	FrameLayout frameMod;

	// Variables enteras necesarias para la situacion y movimiento de la foto
	int inicioMargenL, inicioMargenT, inicioX, inicioY;

	// Variables necesarias para el manejo de mapas de bits
	Bitmap bmImgMarco;

	// Mapa de bits que manejara la foto una vez que se situe y amplie o
	// reduzca, y posteriormente unido con el mapa de bits que contiene el marco
	Bitmap bmFoto;

	Bitmap aux;

	// Variable para mostrar el link de descarga de nuestra proxima aplicación
	SharedPreferences preferencias;

	ProgressDialog pDialog;

	// Identificador del banner creado con Admob
	private static final String BANNER_ID_1 = "YOUR_BANNER_AD_UNIT_ID";

	// Variable sobre booleano que actua como flag para confirma si se ha guardado la imagen o no
	boolean imgGuardada;

	// Variable sobre adView que actya como vista del banner creado en admob
	private AdView adView;

	// Variable que contiene codigo imagen seleccionada anteriormente para añadir el marco
	// anteriormente seleccionado
	int imageseleccionada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guardar);

		// Cargamos el banner en la vista
		banner();	
		
		// Cargamos el anuncio en la vista
		Anuncio(3);
			
				// Publicity Dialog Descargar
				descargar();

				// Obtenemos el id del frame ubicado en la vista guardar.xml
				frameMod = findViewById(R.id.frameMod2);

				// Obtenemos el id de imageView ubicado en la vista guardar.xml, que
				// lleva el marco superpuesto a la imagen
				marco = findViewById(R.id.imgConMarco);

				// Declaración del bton que permite guardar la imagen
				btnGuardar = findViewById(R.id.guardar);

				// Declaración del bton que permite compartir la imagen
				compartir = findViewById(R.id.share);

				// Inicializamos las variables a 0
				inicioMargenL = 0;
				inicioMargenT = 0;
				inicioX = 0;
				inicioY = 0;

				// Obtenemos el id del imageView ubicado en la vista
				// guardar.xml
				foto = findViewById(R.id.imgFoto);

				// Enviamos la foto al frente
				foto.bringToFront();

				// Obenemos como un bitmap la imagen almacenada en un archivo temporal
				bmFoto = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoArt/Temp/imgTemp.png");
				
				// Introducimos el mapa de bit en la imagen
				foto.setImageBitmap(bmFoto);

				ViewGroup.LayoutParams paramFoto = foto.getLayoutParams();
				paramFoto.width = bmFoto.getWidth();
				paramFoto.height = bmFoto.getHeight();

				// Inicio del oyente cpara el principal bton para guardar la imagen
				btnGuardar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						save();

					}
				});
				// Guarda la imagen y la comparte
				compartir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						save();
						// Si no se ha podido guardar no hay imagen que compartir
						if (!imgGuardada) return;
						// Obtenemos la direccion del directorio y el archivo
						File fich = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoArt/");
						String[] listaArchivos = fich.list();
						// Ordenados por nombre, la imagen mas reciente queda la ultima
						Arrays.sort(listaArchivos);
						File f = new File(fich,listaArchivos[listaArchivos.length-1]);  //es el el sdcard
						Uri uri=Uri.fromFile(f);
						Intent intent = new Intent(Intent.ACTION_SEND);  
						intent.setType("image/PNG");  
						intent.putExtra(Intent.EXTRA_STREAM,uri);  
						startActivity(Intent.createChooser(intent, "Compartir foto"));  

					}
				});

	}

	// Controla el bton fisico de retroceso
	@Override
	public void onBackPressed() {

		// Ira a la nueva actividad con la intencion creada
		Intent i = new Intent(getBaseContext(), Principal.class);
		startActivity(i);

		finish();

	}


	// Funcion que guarda en la memoria externa la imagen que se muestra en pantalla
		public void save() {

			//Asignamos imagGuardada a true
			imgGuardada = true;

			//Comprobamos que efectivamente esta a true
			if(imgGuardada){

				// Se crea la cache para que quede mapeado
				frameMod.setDrawingCacheEnabled(true);
				frameMod.buildDrawingCache();
				// Guardamos lo que se hay en la cache en un bitmap
				Bitmap bmFrameMod = frameMod.getDrawingCache();

				// Se obtienen las dimensiones del bitmap construido
				int heightI = bmFrameMod.getHeight();
				int widthI = bmFrameMod.getWidth();

				// Se obtienen el tamaño de la seleccion a guardar de la imagen
				int w = foto.getRight() - foto.getLeft();
				int h = foto.getBottom() - foto.getTop();

				// Creamos el bitmap que contendra la imagen una vez manipulada
				Bitmap bmImgFinal = Bitmap.createBitmap(bmFrameMod, foto.getLeft(), foto.getTop(), w, h);

				// Comprobamos si esta montada la memoria
				String estadoSD = Environment.getExternalStorageState();

				// Si no es posible mostramos el mensaje con un toast que no es
				// posible guardar la imagen
				if (!estadoSD.equals(Environment.MEDIA_MOUNTED)) {

					Toast.makeText(getBaseContext(),
							"la imagen solo se puede guardar en una memoria externa", Toast.LENGTH_SHORT).show();
					imgGuardada = false;

					// sino guardamos la imagen en la memoria externa
				} else {

					// Obtenemos la direccion del directorio y el archivo
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoArt/");
					// Si no exise el directorio lo creamos
					dir.mkdir();
					Time fechaActual = new Time();
					fechaActual.setToNow();
					// Obtenemos la fecha del sistema que compondra parte del  nombre
					// del archivo para que no sucedan con el mismo nombre
					String fecha = fechaActual.format2445();

					// Obtenemos el archivo de forma especifica donde esta el
					// directorio y el nombre img+fecha.png
					final File file = new File(dir, "img" + fecha + ".png");

					try {
						// creamos un flujo con el archivo
						FileOutputStream out = new FileOutputStream(file);
						// Metemos la imagen en el canal; si no se puede escribir no queda guardada
						imgGuardada = bmImgFinal.compress(Bitmap.CompressFormat.PNG, 100, out);

						out.close();

					} catch (FileNotFoundException e) {
						imgGuardada = false;

						e.printStackTrace();
					} catch (IOException e) {
						imgGuardada = false;

						e.printStackTrace();
					}

					// Cliente que avisa al escaner de medios del nuevo archivo para que aparezca en la galeria
			        MediaScannerConnection.MediaScannerConnectionClient mClient = new MediaScannerConnection.MediaScannerConnectionClient() {  
			            public MediaScannerConnection msc = null;   
			            { msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); }  
			            public void onMediaScannerConnected() {  
			                msc.scanFile(file.getAbsolutePath(), null);  
			            }  
			            public void onScanCompleted(String path, Uri uri)  
			            {  
			                msc.disconnect();  
			            }  
			        };  


					// Mostramos el mensaje donde se halla la imagen, o que no se ha podido guardar
					Toast.makeText(getBaseContext(), imgGuardada ? "Image Saved in " + file.getAbsolutePath()
							: "No se ha podido guardar la imagen", Toast.LENGTH_LONG)
							.show();

				}

				// Eliminamos la cache del frameLayout
				frameMod.setDrawingCacheEnabled(false);
			}
		}

	// Funcion encargada de publicar el banner en nuestra vista
	public void banner() {

		// Definimos un tamaño de banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(BANNER_ID_1);

		// Definimos un layout donde emplazar el banner
		LinearLayout layout = findViewById(R.id.hueco_banner);
		layout.addView(adView);

		// Cargamos el banner
		AdRequest adRequestBanner = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequestBanner);

	}

	public void descargar() {

		// Preferencia para saber si es la primera vez que se carga el dialogo
		preferencias = PreferenceManager.getDefaultSharedPreferences(this);

		// Variables necesarias para guardar el mensaje segun el lenguaje
		String TitleDialog = "";
		String description = "";
		String button1 = "";
		String button2 = "";
		// Contador control
		int control = 0;

		// Obtenemos el lenguaje del sistema
		String idioma = Locale.getDefault().getLanguage();

		// Mensaje en español
		if (idioma.equals("es")) {
			TitleDialog = "NUEVA VERSION !!";
			description = "Descarga la nueva version PHOTO COLLAGE !!!";
			button1 = "Descargar";
			button2 = "Cancelar";
			control = 1;
		}

		// Mensaje en italiano
		if (idioma.equals("it")) {
			TitleDialog = "NUOVA VERSIONE !!";
			description = "Scarica la nuova versione PHOTO COLLAGE !!!";
			button1 = "Scaricare";
			button2 = "Cancellare";
			control = 1;
		}

		// Mensaje en turco
		if (idioma.equals("tr")) {
			TitleDialog = "YENI S\u00dcR\u00dcM !!!!";
			description = "Yeni s\u00fcr\u00fcm\u00fc PHOTO COLLAGE";
			button1 = "Indir";
			button2 = "Iptal";
			control = 1;
		}

		// Mensaje en portugues
		if (idioma.equals("pt")) {
			TitleDialog = "NOVA VERS\u00e3O !!!";
			description = "Baixe a nova vers\u00e3o do PHOTO COLLAGE !!!";
			button1 = "Baixar";
			button2 = "Cancelar";
			control = 1;
		}

		// Mensaje en frances
		if (idioma.equals("fr")) {
			TitleDialog = "NOUVELLE VERSION";
			description = "T\u00e9l\u00e9chargez la nouvelle version PHOTO COLLAGE !!!! ";
			button1 = "T\u00e9l\u00e9charger";
			button2 = "Annuler";
			control = 1;
		}

		// Mensaje en aleman
		if (idioma.equals("de")) {

			TitleDialog = "Neufassung !!!!";
			description = "Laden Sie die neue Version PHOTO COLLAGE !!!!";
			button1 = "Download";
			button2 = "Stornieren";
			control = 1;
		}

		// Mensaje por defecto ingles
		if (control == 0) {

			TitleDialog = "NEW VERSION !!!!";
			description = "Download the new version PHOTO COLLAGE !!!!";
			button1 = "DOWNLOAD";
			button2 = "Cancel";
		}

		// Mostramos el dialogo mientras el usuario no haya pulsado
		// el boton de descarga
		if (preferencias.getBoolean("primeraVezDialogoDescargar", true)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(TitleDialog);
			builder.setMessage(description);

			builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					preferencias.edit().putBoolean("primeraVezDialogoDescargar", false).commit();

					final String appPackageName = "com.bramerel.collage";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + appPackageName));
					startActivity(intent);

				}
			});

			builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});

			builder.show();

		}
		
		//Cargamos el anuncio
		Anuncio(4);
		
	}
	 
}
