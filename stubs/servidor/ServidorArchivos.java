// Stand-in del servidor de dialogos (http://www.dialogos.example), que aqui no se puede alcanzar:
// un servidor HTTP en esta maquina que sirve los archivos de una carpeta segun la ruta pedida.
// NordaFen llega a el con la URL de siempre a traves del proxy HTTP de Java (http.proxyHost, http.proxyPort).
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ServidorArchivos {
	private final HttpServer mServidor;

	// Arranca el servidor en un puerto libre de esta maquina
	public ServidorArchivos(final File carpeta) throws IOException {
		mServidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mServidor.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange intercambio) throws IOException {
				File archivo = new File(carpeta, intercambio.getRequestURI().getPath());
				if (archivo.isFile()) {
					byte[] datos = Files.readAllBytes(archivo.toPath());
					intercambio.sendResponseHeaders(200, datos.length);
					intercambio.getResponseBody().write(datos);
				} else {
					intercambio.sendResponseHeaders(404, -1);
				}
				intercambio.close();
			}
		});
		mServidor.start();
	}

	public int puerto() {
		return mServidor.getAddress().getPort();
	}

	public void parar() {
		mServidor.stop(0);
	}
}
