/*
 * Downloads an XML file into app-private storage in the background, then reads from it the dialog
 * texts for the device language plus a link, which mostrarDialogo then shows. A spinner appears in
 * onPreExecute and is dismissed in onPostExecute. doInBackground writes the download to
 * dialogo.xml, and onPostExecute parses that file into the fields on the UI thread. mostrarDialogo
 * should run only after that parse, because until then its texts are empty and the link is null.
 * Each way out of mostrarDialogo finishes the activity, so mContext must be an Activity.
 */
package com.nordafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class NordaFen extends AsyncTask<Void, Void, Void> {
	/**
	 * These stay empty until readXML finds a dialogo element whose first attribute matches the
	 * device language, while mDirUrl stays null until a direccionURL element is read.
	 */
	private String mBotonCancelar = "", mBotonVotar = "", mDescripcion = "",
			mLocale = "", mDirUrl, mTitulo = "";
	private Context mContext;
	private ProgressDialog mPDialog;

	public NordaFen(Context c) {
		mContext = c;
		// The spinner cannot be cancelled, so it stays up from onPreExecute until onPostExecute
		// dismisses it.
		mPDialog = new ProgressDialog(mContext);
		mPDialog.setCancelable(false);
		mPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mPDialog.setMessage("Loading...");
	}

	// descargarArchivos - Método que descarga el archivo desde una url mediante HttpURLConnection
	private void descargarArchivos(String linkURL) {
			//Si existe conexion
		if(isOnline()){
			// The local file is opened only after connect succeeds, so a failed connection leaves
			// any earlier dialogo.xml in place; once opened, MODE_PRIVATE replaces its contents.
			try {
	            //Creamos una nueva URL y le pasamos por parámetro la linkURL
	            URL url = new URL(linkURL);	
	            // Creamos una HttpURLConnection y abrimos la conexión, todavia no estan conectadas.
	            HttpURLConnection c = (HttpURLConnection) url.openConnection();
	            // Especificamos el metodo de obtencion de datos.
	            c.setRequestMethod("GET");
	            // Permite recibir Información.
	            c.setDoInput(true);
	            // Permite conectar la conexion.
	            c.connect();
	            // Se crea un canal de salida al archivo local
	            FileOutputStream fileOutput = mContext.openFileOutput("dialogo.xml", Context.MODE_PRIVATE);
	            // Crea un canal entrada del url
	            InputStream inputStream = c.getInputStream();
	            // Crea un buffer
	            byte[] buffer = new byte[1024];
	            int bufferLength = 0; // usado para almacenar los datos en el buffer
	            int downloadedSize = 0;
	            // read returns -1 at the end of the stream, which stops the loop; each chunk is
	            // written with its real length, so a 2500-byte body goes out as 1024, 1024 and 452
	            // bytes.
	            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
	                fileOutput.write(buffer, 0, bufferLength);
	                downloadedSize += bufferLength;
	            }
	            // Cerramos la salida y la entrada de datos
	            fileOutput.close();
	            inputStream.close();
	            c.disconnect();
			} catch (MalformedURLException e) {
				// Errors are only printed; readXML later copes with a missing or partial file.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	protected Void doInBackground(Void... unused) {
		if(isOnline()){
			descargarArchivos("https://www.dialogos.example/xml/dialogo.xml");
		}
		return (null);
	}

	private boolean isOnline() {
		ConnectivityManager cm =
			        (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    // The device counts as online only if there is an active network that is both
			    // available and connected; with no active network netInfo is null and the method
			    // returns false.
			    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			        return true;
			    }
			    return false;
	}

	/**
	 * The dialog is built on the given context, while mContext opens the link and is cast to
	 * Activity so it can be finished.
	 */
	public void mostrarDialogo(Context context) {
		// When offline, the activity is finished without showing any dialog.
		if (isOnline()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setTitle(mTitulo);
			builder.setMessage(mDescripcion);

			builder.setPositiveButton(mBotonVotar,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mDirUrl));
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}
					});

			builder.setNegativeButton(mBotonCancelar,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((Activity) mContext).finish();
						}
					});

			builder.show();
		} else {
			((Activity) mContext).finish();

		}
	}

	protected void onPostExecute(Void unused) {
		// Parsing runs only when online; otherwise the fields keep their defaults.
		if (isOnline()) {
			readXML();
			Log.e("adv", "Finalizado correctamente");
		}

		// The spinner is dismissed whether or not the file was read.
		mPDialog.dismiss();
		super.onPostExecute(unused);
	}

	protected void onPreExecute() {

		mPDialog.show();
		super.onPreExecute();
	}

	public void readXML() {

		FileInputStream fin;
		String locale;
		XmlPullParser parser;
		try {
			fin = mContext.openFileInput("dialogo.xml");
			// Languages outside the list fall back to the "Otros" entry, so for example "en"
			// becomes "Otros".
			locale = Locale.getDefault().getLanguage();
			if (!(locale.equals("es") || locale.equals("it")
					|| locale.equals("tr") || locale.equals("pt") || locale
						.equals("de"))) {
				locale = "Otros";
			}
			parser = Xml.newPullParser();
		} catch (Exception e) {
			// Sin archivo descargado no hay nada que leer
			return;
		}
		try {
			parser.setInput(fin, "UTF-8");
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {

				if (event == XmlPullParser.START_TAG
						&& parser.getName().equals("dialogo")) {
					// Attributes are read by position: 0 is the language, 1 the title, 2 the
					// description, 3 the positive button and 4 the negative button. A later
					// matching element overwrites an earlier one.
					mLocale = parser.getAttributeValue(0);
					if (mLocale.equals(locale)) {
						mTitulo = parser.getAttributeValue(1);
						mDescripcion = parser.getAttributeValue(2);
						mBotonVotar = parser.getAttributeValue(3);
						mBotonCancelar = parser.getAttributeValue(4);
					}
				} else if (event == XmlPullParser.START_TAG
						&& parser.getName().equals("direccionURL")) {
					// When there are several direccionURL elements, the last one wins.
					mDirUrl = parser.getAttributeValue(0);
				}
				event = parser.next();
			}
			fin.close();
			Log.e("adv", "leido correctamente");

		} catch (Exception e) {
			// On a parse error the file is closed and the exception message is shown as a toast.
			try {
				fin.close();
				Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG)
						.show();
			} catch (Exception e1) {
			}
		}
	}
}
