/*
 * Finds the jar with the highest version number in a folder, reads its PlugIn.properties for a
 * display name and a class name, then loads and instantiates that class through a new
 * URLClassLoader. Call loadJar before getLibClass or getLibObject, which stay null until it
 * succeeds. When the folder or a matching jar is missing, a message goes to both System.err and
 * the errors of the given Result, and nothing is loaded. getJarVersion turns a file name into one
 * comparable integer.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import result.Result;

public class LibraryLoader {
	private String jarFolder;
	private Class<?> libClass = null;
	private Object libObject = null;
	/**
	 * These defaults remain only while no properties file has been read, because getProperty
	 * returns null for an absent key.
	 */
	private String toolchainName = "unknown";
    private String libClassName = "unknown";
    private Result result;

	public LibraryLoader(String jarDir, Result result) {
		this.jarFolder = jarDir;
		this.result = result;
	}
	
	public String getJarFolder() {
		return this.jarFolder;
	}
	
	public Class<?> getLibClass() {
		return this.libClass;
	}
	public Object getLibObject() {
		return this.libObject;
	}
	
	public String getToolchainName() {
		return this.toolchainName;
	}
	
	public String getLibClassName() {
		return this.libClassName;
	}

	@SuppressWarnings("resource")
	public void loadJar() throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		String jarPath = getCubeIDEServicesJar();
		if (jarPath != null) {

			JarFile jarFile = new JarFile(jarPath);
			// Without this entry the loader still goes on, asking for whatever class name is held
			// at that point.
			JarEntry x = jarFile.getJarEntry("PlugIn.properties");
			if (x != null) {
				InputStream is = jarFile.getInputStream(x);
				Properties properties = new Properties();
				properties.load(is);
				is.close();
				toolchainName = properties.getProperty("ListOfDisplayName");
				libClassName = properties.getProperty("Class");
			}
			URL jarURL = new File(jarPath).toURI().toURL();
			URLClassLoader cl = URLClassLoader.newInstance(new URL[] { jarURL });

			libClass = cl.loadClass(libClassName);
			libObject = libClass.newInstance();
		}
	}

	private String getCubeIDEServicesJar() {
		File jarFolder_File = new File(jarFolder);

		if (!jarFolder_File.exists() || !jarFolder_File.isDirectory()) {
			System.err.println(jarFolder_File.getPath() + ": " + "No such CubeIDE Services folder");
			result.getErrors().add(jarFolder_File.getPath() + ": " + "No such CubeIDE Services folder");
			return null;
		}

		String[] jarFolder_list = jarFolder_File.list();

		int latestJarVerion = 0;
		String latestJarFile = null;

		for (String file : jarFolder_list) {
			if (file.endsWith(".jar")) {
				// Names that fail the pattern score -1 and can never beat the starting 0, so they
				// are skipped, and on a tie the first name listed is kept.
				int verion = getJarVersion(new File(file).getName());
				if (verion > latestJarVerion) {
					latestJarVerion = verion;
					latestJarFile = file;
				}
			}
		}

		if (latestJarFile != null) {
			latestJarFile = jarFolder_File.getPath() + "/" + latestJarFile;
			return latestJarFile;
		}

		System.err.println("No CubeIDE Services Jar file found in : " + jarFolder_File.getPath());
		result.getErrors().add("No CubeIDE Services Jar file found in : " + jarFolder_File.getPath());
		return null;
	}

	private static int getJarVersion(String jarName) {
		// The pattern expects a name, a dash, three dotted numbers, an optional separator, an
		// optional tag with its number, then .jar, as in svc-1.2.3-rc2.jar.
		Pattern p = Pattern.compile("\\S+-(\\d+)\\.(\\d+)\\.(\\d+)[-|\\.]?((a|A|b|B|rc|RC)(\\d+))*\\.jar");
		Matcher m = p.matcher(jarName);
		if (m.matches()) {
			// For svc-1.2.3.jar this gives 10203000 plus 400 for a release, which is 10203400. For
			// svc-1.2.3-rc2.jar it gives 10203000 + 300 + 2 = 10203302, so the release ranks
			// higher.
			int v = Integer.parseInt(m.group(1)) * 10000000 + Integer.parseInt(m.group(2)) * 100000
					+ Integer.parseInt(m.group(3)) * 1000;
			// append the release tag weight in the last 3 digits:
			// release (no tag) - 400
			// alpha version - 100 plus tag number
			// beta version - 200 plus tag number
			// rc version - 300 plus tag number
			int r = 0;
			
			if (m.group(4) == null) {
				r = 400;
			} else {
				switch (m.group(5)) {
				case "a":
				case "A":
					r = 100;
					break;
				case "b":
				case "B":
					r = 200;
					break;
				case "rc":
				case "RC":
					r = 300;
					break;
				default:
					r = 0;
				}
				r += Integer.parseInt(m.group(6));
			}
			v += r;
			return v;
		}
		return -1;
	}
}
