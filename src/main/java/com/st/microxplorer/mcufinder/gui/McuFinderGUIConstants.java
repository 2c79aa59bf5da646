package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Fonts and icons shared by the finder panels. The icons are read from the class path folder
 * "icons/".
 */
public final class McuFinderGUIConstants {

	public static final Font largeBoldFont = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(13));
	public static final Font normalBoldFont = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(11));
	public static final Font normalFont = new Font(Font.SANS_SERIF, Font.PLAIN, STGuiConst.resizeInt(11));

	public static final ImageIcon ISFAVORITE_ICON = icon("Favorite.png", 24);
	public static final ImageIcon ISNOTFAVORITE_ICON = icon("NotFavorite.png", 24);
	public static final ImageIcon FAVORITECLICKED_ICON = icon("FavoriteClicked.png", 24);
	public static final ImageIcon FAVORITEDISABLED_ICON = icon("FavoriteDisabled.png", 24);
	public static final ImageIcon ISFAVORITE_ICON_SMALL = icon("Favorite.png", 14);
	public static final ImageIcon ISNOTFAVORITE_ICON_SMALL = icon("NotFavorite.png", 14);
	/** Peripheral table: peripheral requested, not requested, and the row mark */
	public static final ImageIcon ICON_ON = icon("PeriphOn.png", 12);
	public static final ImageIcon ICON_OFF = icon("PeriphOff.png", 12);
	public static final ImageIcon ICON_SELECTED = icon("PeriphSelected.png", 12);

	private McuFinderGUIConstants() {
	}

	private static ImageIcon icon(String fileName, int size) {
		Image img = new ImageIcon(McuFinderGUIConstants.class.getClassLoader().getResource("icons/" + fileName)).getImage();
		int s = STGuiConst.resizeIntMax(size);
		return new ImageIcon(img.getScaledInstance(s, s, Image.SCALE_SMOOTH));
	}
}
