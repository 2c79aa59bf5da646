/*
 * Stands in for the vendor's web server: the catalogue API (getMCUsForMCUFinderPC.php, getFiles.php,
 * getEvaluationBoard.php, getEvalFiles.php), the download server (examples and cross-reference
 * databases, documents, software packs) and the updates list.
 * A small HTTP server on the loopback address. It answers by URL path from the files of its folder
 * (default stubs/webserver/site) and the loader queries from the catalogue files of that folder.
 * The program reaches it as its HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import org.apache.log4j.Logger;

public class VendorWebServer {

	private static final Logger log = Logger.getLogger(VendorWebServer.class.getName());

	/** Loader queries and the file of the folder that answers each */
	private static final Map<String, String> QUERIES = Map.of(
			"getMCUsForMCUFinderPC.php", "mcu/mcusFeaturesAndDescription.json",
			"getFiles.php", "mcu/mcusDocs.json",
			"getEvaluationBoard.php", "mcu/boards.json",
			"getEvalFiles.php", "mcu/boardsDocs.json");

	private final File root;
	private final HttpServer server;

	/**
	 * @param root folder of the served files
	 * @param port port on the loopback address, 0 for any free one
	 */
	public VendorWebServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
		log.info("Vendor web server on port " + getPort() + ", folder " + root);
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		// As a proxy it receives the whole URL; only its path counts.
		String path = exchange.getRequestURI().getPath();
		String query = QUERIES.get(path.substring(path.lastIndexOf('/') + 1));
		File file = new File(root, query != null ? query : path).getCanonicalFile();
		boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
		log.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found ? " -> " + file : " -> 404"));
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(found ? 200 : 404, head || !found ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}

	/**
	 * Starts the server: [folder [port]], by default stubs/webserver/site and port 8080.
	 */
	public static void main(String[] args) throws IOException {
		org.apache.log4j.BasicConfigurator.configure();
		File folder = new File(args.length > 0 ? args[0] : "stubs/webserver/site");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		new VendorWebServer(folder, port).start();
	}
}
