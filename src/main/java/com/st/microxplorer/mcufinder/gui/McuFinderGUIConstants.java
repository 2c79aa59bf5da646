/*
 * Holds fonts and icons that are built once, when the class loads, and shared by the finder
 * panels. The class is never instantiated, so its members are reached statically.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * Fonts and icons shared by the finder panels.
 */
public final class McuFinderGUIConstants {

	/**
	 * The three fonts share the sans-serif family and differ only in style and in the size given
	 * to STGuiConst.resizeInt: 13 for the large font and 11 for the other two.
	 */
	public static final Font largeBoldFont = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(13));
	public static final Font normalBoldFont = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(11));
	public static final Font normalFont = new Font(Font.SANS_SERIF, Font.PLAIN, STGuiConst.resizeInt(11));

	/**
	 * Favorite icons come in two sizes. The four regular ones use 24, and the two small variants
	 * use 14 while reusing the Favorite and NotFavorite images.
	 */
	public static final ImageIcon ISFAVORITE_ICON = IconsList.Favorite.getIcon(STGuiConst.resizeIntMax(24));
	public static final ImageIcon ISNOTFAVORITE_ICON = IconsList.NotFavorite.getIcon(STGuiConst.resizeIntMax(24));
	public static final ImageIcon FAVORITECLICKED_ICON = IconsList.FavoriteClicked.getIcon(STGuiConst.resizeIntMax(24));
	public static final ImageIcon FAVORITEDISABLED_ICON = IconsList.FavoriteDisabled.getIcon(STGuiConst.resizeIntMax(24));
	public static final ImageIcon ISFAVORITE_ICON_SMALL = IconsList.Favorite.getIcon(STGuiConst.resizeIntMax(14));
	public static final ImageIcon ISNOTFAVORITE_ICON_SMALL = IconsList.NotFavorite.getIcon(STGuiConst.resizeIntMax(14));
	/** Peripheral table: peripheral requested, not requested, and the row mark */
	public static final ImageIcon ICON_ON = IconsList.PeriphOn.getIcon(STGuiConst.resizeIntMax(12));
	public static final ImageIcon ICON_OFF = IconsList.PeriphOff.getIcon(STGuiConst.resizeIntMax(12));
	public static final ImageIcon ICON_SELECTED = IconsList.PeriphSelected.getIcon(STGuiConst.resizeIntMax(12));

	/**
	 * A private constructor means no instance can be created; the class only carries static
	 * constants.
	 */
	private McuFinderGUIConstants() {
	}
}
