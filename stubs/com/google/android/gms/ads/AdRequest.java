// Stand-in de la solicitud de anuncio de la biblioteca de anuncios, que no se sirve aqui.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
