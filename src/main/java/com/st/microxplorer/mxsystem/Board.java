package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;

/**
 * The board the configuration was made for, if any.
 */
public class Board {
	/** Key of the .ioc file telling that the configuration was made for a board. */
	public static final String boardIocPropertyName = "boardIOC";
	/** Key of the .ioc file holding the board name. */
	public static final String boardNamePropertyName = "board";

	private String boardName = "";
	private boolean boardLoaded = false;

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		// A null name is stored as "", so the name is never null.
		this.boardName = boardName == null ? "" : boardName;
	}

	public boolean isBoardLoaded() {
		return boardLoaded;
	}

	public void setBoardLoaded(boolean loaded) {
		boardLoaded = loaded;
		// Unloading forgets the name. Loading again does not bring it back.
		if (!loaded) {
			boardName = "";
		}
	}

	/**
	 * A configuration without board, or on a board named "custom".
	 */
	public boolean isCustom() {
		// Any configuration that is not loaded on a board counts as custom, whatever its name.
		return !boardLoaded || boardName.isEmpty() || boardName.equalsIgnoreCase("custom");
	}

	public boolean isCustomOrNucleoBoard() {
		// The NUCLEO prefix is matched case-insensitively.
		return isCustom() || boardName.toUpperCase().startsWith("NUCLEO");
	}

	public void loadConfProperties(DbConfProperties props) {
		// The name is set first and boardLoaded is then assigned directly, not through
		// setBoardLoaded. That way a false or missing boardIOC still keeps the name read.
		setBoardName(props.getProperty(boardNamePropertyName, ""));
		// Any value other than "true" (in any case) means no board.
		boardLoaded = Boolean.parseBoolean(props.getProperty(boardIocPropertyName, "false"));
	}
}
