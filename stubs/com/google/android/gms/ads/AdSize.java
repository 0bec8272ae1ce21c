// Stand-in del tamaño de banner de la biblioteca de anuncios, que no se sirve aqui.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
