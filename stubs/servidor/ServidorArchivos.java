// Stand-in del servidor de dialogos (https://www.dialogos.example), que aqui no se puede alcanzar:
// un servidor HTTPS en esta maquina que sirve los archivos de una carpeta segun la ruta pedida, con un
// certificado propio para www.dialogos.example que crea keytool. NordaFen llega a el con la URL de
// siempre a traves del proxy HTTPS de Java (https.proxyHost, https.proxyPort): el stand-in acepta el
// CONNECT del proxy y abre el TLS sobre la misma conexion. contexto() confia en ese certificado.
package servidor;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ServidorArchivos {
	private static final char[] CLAVE = "dialogos".toCharArray();
	private final ServerSocket mServidor;
	private final SSLContext mContexto;

	// Crea el certificado y arranca el servidor en un puerto libre de esta maquina
	public ServidorArchivos(final File carpeta) throws Exception {
		File almacen = File.createTempFile("dialogos", ".p12");
		almacen.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", almacen.getPath(), "-storetype", "PKCS12", "-storepass", new String(CLAVE),
				"-alias", "dialogos", "-keyalg", "RSA", "-dname", "CN=www.dialogos.example",
				"-ext", "SAN=dns:www.dialogos.example").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool no ha creado el certificado");
		}
		KeyStore claves = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(almacen)) {
			claves.load(in, CLAVE);
		}
		almacen.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(claves, CLAVE);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(claves);
		mContexto = SSLContext.getInstance("TLS");
		mContexto.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		mServidor = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread hilo = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!mServidor.isClosed()) {
					try (Socket conexion = mServidor.accept()) {
						atender(conexion, carpeta);
					} catch (IOException e) {
						// La conexion se pierde; el servidor sigue
					}
				}
			}
		});
		hilo.setDaemon(true);
		hilo.start();
	}

	// CONNECT del proxy, el TLS y despues la peticion GET de un archivo
	private void atender(Socket conexion, File carpeta) throws IOException {
		leerCabecera(conexion.getInputStream());
		conexion.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		SSLSocket tls = (SSLSocket) mContexto.getSocketFactory().createSocket(conexion, null, conexion.getPort(), false);
		tls.setUseClientMode(false);
		String[] peticion = leerCabecera(tls.getInputStream()).split(" ");
		File archivo = new File(carpeta, peticion[1]);
		OutputStream out = tls.getOutputStream();
		if (peticion[0].equals("GET") && archivo.isFile()) {
			byte[] datos = Files.readAllBytes(archivo.toPath());
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + datos.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.write(datos);
		} else {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
					.getBytes(StandardCharsets.US_ASCII));
		}
		out.flush();
		tls.close();
	}

	// Lee la cabecera hasta la linea en blanco y devuelve su primera linea
	private static String leerCabecera(InputStream in) throws IOException {
		StringBuilder cabecera = new StringBuilder();
		while (cabecera.indexOf("\r\n\r\n") < 0) {
			int c = in.read();
			if (c < 0) {
				throw new EOFException();
			}
			cabecera.append((char) c);
		}
		return cabecera.substring(0, cabecera.indexOf("\r\n"));
	}

	public int puerto() {
		return mServidor.getLocalPort();
	}

	// Confia en el certificado del servidor
	public SSLContext contexto() {
		return mContexto;
	}
}
