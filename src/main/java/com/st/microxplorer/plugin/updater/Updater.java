package com.st.microxplorer.plugin.updater;

import com.st.components.util.VersionDescriptor;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * "Updater": downloads of the software packs and of the finder's data, over HTTP through the JVM's
 * proxy settings (http.proxyHost, http.proxyPort). Tasks: 2 the firmware packs of a series (none),
 * 3 the repository folder, 6 the connection parameters, 8 connected, 12 download a list of files,
 * 13 the pack of a firmware (""), 16 the automatic refresh type (0 none, 1 data, 2 data and docs),
 * 18 check for updates, 19 a refresh is due, 20 the date of the last refresh, 29 install / remove
 * packs; the others answer 21, not initialized.
 */
public class Updater extends PluginView {

	static final Logger log = Logger.getLogger(Updater.class.getName());

	/** Answer of a task that needs the connection. */
	private static final int NOT_INITIALIZED = 21;

	/** List of the packs the vendor's server offers (CMSIS pack index) */
	private static final String UPDATES_URL = "http://downloads.example/updates/index.pidx";
	/**
	 * In milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;
	/** Period of the automatic data refresh */
	private static final long REFRESH_PERIOD = 24L * 3600 * 1000;
	/** Download status of a file the server could not be reached for */
	private static final int NOT_CONNECTED = 13;

	/** Settings: repository folder, refresh type, date of the last refresh */
	private final Preferences prefs = Preferences.userRoot().node("stm_microxplorer").node("updater");
	/**
	 * volatile because isBusy may be read on another thread than the one downloading.
	 */
	private volatile boolean busy = false;

	@Override
	public String getName() {
		return "Updater";
	}

	/**
	 * Checks the connection once at start, so that no page asks for the proxy settings when the
	 * server cannot be reached until the user asks for a download.
	 */
	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		// At start-up this can wait up to TIMEOUT to connect plus TIMEOUT for the answer.
		WebUtils.setProxyStatus(isConnected() ? WebUtils.PROXY_VALID : WebUtils.PROXY_NOT_VALID);
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 2:
			return new ArrayList<String>();
		case 3:
			return getRepository();
		case 6:
			setConnectionParameters();
			return isConnected();
		case 8:
			return isConnected();
		case 12:
			return downloadFiles((List<Object>) parameter);
		case 13:
			return "";
		case 16:
			return prefs.getInt("RefreshType", 0);
		case 18:
			return checkForUpdates();
		case 19:
			// A refresh that never happened (0) counts as due.
			return System.currentTimeMillis() - prefs.getLong("LastRefresh", 0) > REFRESH_PERIOD;
		case 20:
			// The parameter must be a Date; null throws.
			prefs.putLong("LastRefresh", ((Date) parameter).getTime());
			return null;
		case 29:
			return installOrRemovePacks();
		default:
			log.info("Updater: task " + task + " not done");
			// Unknown tasks answer 21, not null.
			return NOT_INITIALIZED;
		}
	}

	/**
	 * Settings of the updater: the repository folder and the automatic data refresh of the finder.
	 */
	@Override
	public void addToUserPreferences(Container userPreferences) {
		JPanel panel = new JPanel(new GridLayout(0, 2, 10, 5));
		panel.setBorder(BorderFactory.createTitledBorder("Updater"));
		JTextField repository = new JTextField(getRepository());
		// Trailing slashes and backslashes are cut, since getRepository adds one separator. E.g.
		// C:\Repo\ is stored as C:\Repo.
		repository.addActionListener(e -> prefs.put("RepositoryPath", repository.getText().replaceAll("[/\\\\]+$", "")));
		repository.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the field stores the value, as Enter does.
				repository.postActionEvent();
			}
		});
		JComboBox<String> refreshType = new JComboBox<>(new String[] {"No auto-refresh", "Auto-refresh data", "Auto-refresh data and docs"});
		// The stored value must be 0 to 2, or setSelectedIndex throws.
		refreshType.setSelectedIndex(prefs.getInt("RefreshType", 0));
		refreshType.addActionListener(e -> prefs.putInt("RefreshType", refreshType.getSelectedIndex()));
		panel.add(new JLabel("Repository folder"));
		panel.add(repository);
		panel.add(new JLabel("Data refresh"));
		panel.add(refreshType);
		userPreferences.add(panel);
	}

	/**
	 * @return the repository folder, ending with a separator
	 */
	private String getRepository() {
		String home = System.getProperty("user.home");
		// By default this gives <home>/STM32Cube/Repository/.
		return prefs.get("RepositoryPath", home + File.separator + "STM32Cube" + File.separator + "Repository") + File.separator;
	}

	/**
	 * Asks for the HTTP proxy (host:port, empty for none) and sets it for the whole JVM.
	 */
	private void setConnectionParameters() {
		String proxy = System.getProperty("http.proxyHost", "");
		if (!proxy.isEmpty()) {
			// Port 80 is shown when no port is set.
			proxy += ":" + System.getProperty("http.proxyPort", "80");
		}
		proxy = JOptionPane.showInputDialog(null, "HTTP proxy (host:port, empty for none)", proxy);
		// Cancel keeps the present settings.
		if (proxy == null) {
			return;
		}
		// E.g. "host:8080" gives host and 8080, and further ':' parts are dropped. Empty input
		// gives [""], which clears the proxy.
		String[] hostPort = proxy.trim().split(":");
		if (hostPort[0].isEmpty()) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", hostPort[0]);
			// System properties, so they apply to every HTTP connection the JVM opens afterwards.
			System.setProperty("http.proxyPort", hostPort.length > 1 ? hostPort[1] : "80");
		}
	}

	/**
	 * Opens a connection through the JVM's proxy settings (http.proxyHost, http.proxyPort).
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * @return true when the vendor's server answers
	 */
	private boolean isConnected() {
		try {
			HttpURLConnection connection = open(UPDATES_URL);
			connection.setRequestMethod("HEAD");
			// Any answer other than 200 counts as not connected.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			log.warn("Cannot connect to " + UPDATES_URL + ": " + e);
			return false;
		}
	}

	/**
	 * @param request [progress bar, unzip, overwrite mode, target folder, list of [url, file name]]
	 * @return [1 if all files came, else 0 (2 when busy), list of the status of each file: 1 ok,
	 *         13 server not reached, 0 other failure]
	 */
	private List<Object> downloadFiles(List<Object> request) {
		List<Object> result = new ArrayList<>();
		if (busy) {
			result.add(2);
			return result;
		}
		busy = true;
		List<Integer> status = new ArrayList<>();
		try {
			// Index 4 holds the files, 3 the target folder and 1 the unzip flag; indexes 0 and 2
			// are not read.
			for (List<String> file : (List<List<String>>) request.get(4)) {
				String url = file.get(0);
				// An empty name takes the last part of the URL, e.g. .../a/b.zip gives b.zip.
				String name = file.get(1).isEmpty() ? url.substring(url.lastIndexOf('/') + 1) : file.get(1);
				status.add(download(url, new File((String) request.get(3), name), (Boolean) request.get(1)));
			}
		} finally {
			// Cleared even when a download throws.
			busy = false;
		}
		// An empty file list gives 1.
		result.add(status.stream().allMatch(s -> s == 1) ? 1 : 0);
		result.add(status);
		return result;
	}

	/**
	 * Downloads a file, replacing the one there; a zip is unpacked beside it when asked.
	 * @return 1 when done, 13 when the server is not reached, 0 on another failure
	 */
	private static int download(String url, File file, boolean unzip) {
		HttpURLConnection connection;
		try {
			connection = open(url);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("Download of " + url + " failed: HTTP " + connection.getResponseCode());
				return 0;
			}
		} catch (IOException e) {
			log.error("Cannot connect to " + url + ": " + e);
			// The connection is made in getResponseCode, so an unreachable server ends up here.
			return NOT_CONNECTED;
		}
		try (InputStream in = connection.getInputStream()) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The zip file itself stays beside what it unpacks.
			if (unzip && file.getName().endsWith(".zip")) {
				unzip(file, file.getParentFile());
			}
			log.info("Downloaded " + url + " to " + file);
			return 1;
		} catch (IOException e) {
			log.error("Download of " + url + " failed: " + e);
			return 0;
		}
	}

	private static void unzip(File zip, File folder) throws IOException {
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(folder, entry.getName());
				// Refuses an entry that leaves the folder, e.g. ../x. The added separator keeps a
				// sibling such as folder2 from matching. Entries unpacked before it stay on disk.
				if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside its folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					// Copies only the current entry; the stream ends at the entry's end.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * @return the packs of the server's list: vendor, name, version, url of the pack file
	 */
	private static List<String[]> readPackList() throws IOException {
		HttpURLConnection connection = open(UPDATES_URL);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + UPDATES_URL);
		}
		List<String[]> packs = new ArrayList<>();
		try (InputStream in = connection.getInputStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and DTDs of the list are not loaded.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			NodeList nodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("pdsc");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element pdsc = (Element) nodes.item(i);
				String vendor = pdsc.getAttribute("vendor");
				String name = pdsc.getAttribute("name");
				String version = pdsc.getAttribute("version");
				// The three parts become folder names under the repository, so each must be one
				// plain path part.
				if (!isPlainName(vendor) || !isPlainName(name) || !isPlainName(version)) {
					log.warn("Pack skipped, bad folder name: " + vendor + "/" + name + "/" + version);
					continue;
				}
				// The pack URL is the url attribute followed by vendor.name.version.pack; e.g.
				// base/ with V, N, 1.0.0 gives base/V.N.1.0.0.pack.
				packs.add(new String[] {vendor, name, version, pdsc.getAttribute("url") + vendor + "." + name + "." + version + ".pack"});
			}
		} catch (Exception e) {
			// Any parse failure becomes an IOException, which the callers report as no connection.
			throw new IOException("Unreadable list " + UPDATES_URL + ": " + e.getMessage(), e);
		}
		return packs;
	}

	private static boolean isPlainName(String s) {
		// E.g. ".." or "a/b" would lead out of the pack folder.
		return !s.isEmpty() && !s.equals(".") && !s.equals("..") && !s.contains("/") && !s.contains("\\");
	}

	private File getPackFolder(String[] pack) {
		// getRepository already ends with a separator. The version folders sit under this one.
		return new File(getRepository() + "Packs" + File.separator + pack[0] + File.separator + pack[1]);
	}

	/**
	 * @return the highest version of the pack in the repository, or null
	 */
	private String getInstalledVersion(String[] pack) {
		String installed = null;
		String[] versions = getPackFolder(pack).list();
		for (String version : versions != null ? versions : new String[0]) {
			// Every entry of the folder is read as a version, files included.
			if (installed == null || new VersionDescriptor(version).isHigherThan(new VersionDescriptor(installed))) {
				installed = version;
			}
		}
		return installed;
	}

	/**
	 * Compares the installed versions with the server's list and reports the newer ones.
	 * @return the report
	 */
	private String checkForUpdates() {
		StringBuilder report = new StringBuilder();
		try {
			for (String[] pack : readPackList()) {
				String installed = getInstalledVersion(pack);
				// A pack that is not installed at all is reported as available.
				if (installed == null || new VersionDescriptor(pack[2]).isHigherThan(new VersionDescriptor(installed))) {
					report.append(pack[0] + "." + pack[1] + " " + pack[2] + " is available (installed: " + (installed == null ? "none" : installed) + ")\n");
				}
			}
			if (report.length() == 0) {
				report.append("No update available");
			}
		} catch (IOException e) {
			log.error(e);
			report.append("Cannot connect to the update server");
		}
		show(report.toString().trim(), "Check for Updates");
		return report.toString().trim();
	}

	/**
	 * Lists the packs of the server's list, each with a button that installs it into the
	 * repository or removes it from there.
	 * @return the panel of the list, or the message when the server cannot be reached
	 */
	private Object installOrRemovePacks() {
		List<String[]> packs;
		try {
			packs = readPackList();
		} catch (IOException e) {
			log.error(e);
			show("Cannot connect to the update server", "Install / Remove");
			return "Cannot connect to the update server";
		}
		JPanel panel = new JPanel(new GridLayout(0, 2, 10, 5));
		for (String[] pack : packs) {
			File folder = new File(getPackFolder(pack), pack[2]);
			JButton button = new JButton(folder.isDirectory() ? "REMOVE" : "INSTALL");
			// Runs on the Swing event thread, so the window waits until a download ends.
			button.addActionListener(e -> button.setText(installOrRemove(pack, folder) ? "REMOVE" : "INSTALL"));
			panel.add(new JLabel(pack[0] + "." + pack[1] + " " + pack[2]));
			panel.add(button);
		}
		show(panel, "Install / Remove");
		return panel;
	}

	/**
	 * Installs the pack into its folder, or removes the folder when it is there.
	 * @return true when the pack is installed afterwards
	 */
	private boolean installOrRemove(String[] pack, File folder) {
		try {
			if (folder.isDirectory()) {
				FileUtils.deleteDirectory(folder);
				log.info("Removed " + folder);
				return false;
			}
			// The pack file is put at the repository root and deleted after unpacking.
			File file = new File(getRepository(), pack[3].substring(pack[3].lastIndexOf('/') + 1));
			if (download(pack[3], file, false) == 1) {
				unzip(file, folder);
				Files.delete(file.toPath());
				log.info("Installed " + folder);
				return true;
			}
			show("Cannot download " + pack[3], "Install / Remove");
		} catch (IOException e) {
			log.error("Install / remove of " + folder + " failed", e);
		}
		// After a failure, the answer follows whether the version folder exists now.
		return folder.isDirectory();
	}

	/**
	 * Shows a message in a dialog that does not block, when there is a display.
	 */
	private static void show(Object message, String title) {
		if (message instanceof String) {
			log.info(title + ": " + message);
		}
		if (!GraphicsEnvironment.isHeadless()) {
			JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(title);
			// Not modal, so the caller goes on at once while the dialog stays open.
			dialog.setModal(false);
			dialog.setVisible(true);
		}
	}
}
