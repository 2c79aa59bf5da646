/*
 * Each constant loads its image file at the first getImage call and keeps it for later calls, and
 * every sized image or icon is a new scaled copy of that cached image. All getters return null
 * when the file cannot be found or read. setAppletInterface chooses the class loader for lookups
 * made after it, so it must be called before an image's first load to affect that image.
 */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Icons and images of the application, read from the class path folder "icons/".
 * Sizes are given in pixels; the image is scaled to them.
 */
public enum IconsList {
	CubeNew("CubeNew.png"),
	ProductIcon("ProductIcon.png"),
	DirectoryBig("DirectoryBig.png"),
	PeriphError("PeriphError.png"),
	WarningYellow("WarningYellow.png"),
	LongevityCommitment("LongevityCommitment.png"),
	Facebook("Facebook.png"),
	YouTube("YouTube.png"),
	Twitter("Twitter.png"),
	E2e("E2e.png"),
	STMicro("STMicro.png"),
	STM32("STM32.png"),
	STM8("STM8.png"),
	Reset("Reset.png"),
	ShowFavoritesClosed("ShowFavoritesClosed.png"),
	saveListBlack("saveListBlack.png"),
	listBlack("listBlack.png"),
	garbageGrey("garbageGrey.png"),
	ExcelWhite("ExcelWhite.png"),
	Collapse("Collapse.png"),
	Expand("Expand.png"),
	Close("Close.png"),
	LinkInButton("LinkInButton.png"),
	LinkGrey("LinkGrey.png"),
	Pdf("Pdf.png"),
	DefaultAd("DefaultAd.png"),
	ThreeState1Hover("ThreeState1Hover.png"),
	ThreeState2Hover("ThreeState2Hover.png"),
	ThreeState3Hover("ThreeState3Hover.png"),
	Favorite("Favorite.png"),
	NotFavorite("NotFavorite.png"),
	FavoriteClicked("FavoriteClicked.png"),
	FavoriteDisabled("FavoriteDisabled.png"),
	PeriphOn("PeriphOn.png"),
	PeriphOff("PeriphOff.png"),
	PeriphSelected("PeriphSelected.png");

	static final Logger log = Logger.getLogger(IconsList.class.getName());

	private static final String ICONS_PATH = "icons/";

	/** Applet (hosted) mode reads the images through the context class loader of the host. */
	private static boolean appletInterface = false;

	private final String fileName;
	/**
	 * Cached image, null until a read succeeds; a failed read leaves it null, so the next call
	 * looks the file up again.
	 */
	private Image image;

	private IconsList(String fileName) {
		this.fileName = fileName;
	}

	public static void setAppletInterface(boolean isApplet) {
		appletInterface = isApplet;
	}

	/**
	 * @return the class path name of the image file
	 */
	public String getFullPath() {
		return ICONS_PATH + fileName;
	}

	public URL getUrl() {
		// The flag is read on every call rather than fixed when the constant is built, but an
		// image already cached is not looked up again.
		ClassLoader loader = appletInterface ? Thread.currentThread().getContextClassLoader() : IconsList.class.getClassLoader();
		return loader.getResource(getFullPath());
	}

	/**
	 * @return the image at its own size
	 */
	public synchronized Image getImage() {
		// The method is synchronized on the constant, so two threads asking at once read the file
		// only once.
		if (image == null) {
			URL url = getUrl();
			if (url == null) {
				log.error("Image not found: " + getFullPath());
				return null;
			}
			try {
				// ImageIO.read also returns null for a format it cannot decode; then nothing is
				// logged and null is returned.
				image = ImageIO.read(url);
			} catch (IOException e) {
				log.error("Image not readable: " + getFullPath(), e);
			}
		}
		return image;
	}

	public Image getImage(int size) {
		return getImage(size, size);
	}

	public Image getImage(int width, int height) {
		Image img = getImage();
		// Gives a new scaled image on every call, e.g. getImage(16) asks for 16 by 16 pixels; the
		// cached image keeps its own size.
		return (img == null) ? null : img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	public ImageIcon getIcon() {
		Image img = getImage();
		return (img == null) ? null : new ImageIcon(img);
	}

	public ImageIcon getIcon(int size) {
		return getIcon(size, size);
	}

	public ImageIcon getIcon(int width, int height) {
		Image img = getImage(width, height);
		return (img == null) ? null : new ImageIcon(img);
	}
}
