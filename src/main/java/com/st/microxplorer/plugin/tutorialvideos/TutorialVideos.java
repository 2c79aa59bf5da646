package com.st.microxplorer.plugin.tutorialvideos;

import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcusJson;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.plugin.PluginView;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;

/**
 * "Tutorial Videos": the database of the tutorial videos, a JSON file beside the finder's
 * catalogues that the data refresh downloads. Tasks: 1 whether a video has the keyword (Boolean),
 * 3 the URL of the database, 4 its DbFile, 5 read it again.
 */
public class TutorialVideos extends PluginView {
	static final Logger log = Logger.getLogger(TutorialVideos.class.getName());

	private static final String DB_URL = "http://downloads.example/packs/tutorial-videos/tutorialVideos.json";
	private final DbFile dbFile = new DbFile("tutorialVideos.json");
	/** Keywords of the videos, null until the database is read */
	private Set<String> keywords = null;

	@Override
	public String getName() {
		return "Tutorial Videos";
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 1:
			// The database is read on first use.
			if (keywords == null) {
				reload();
			}
			// The set holds Strings, so a parameter that is not a String is never found.
			return keywords.contains(parameter);
		case 3:
			return DB_URL;
		case 4:
			return getDbFile();
		case 5:
			reload();
			return null;
		default:
			return null;
		}
	}

	/**
	 * @return the database file, in the folder of the finder's updatable catalogues
	 */
	private DbFile getDbFile() {
		// The path is taken from the MCU catalogue on each call, so it follows any change of that
		// folder.
		dbFile.setPath(DbMcusJson.getDbFile().getFullPath());
		return dbFile;
	}

	private void reload() {
		// Set before reading, so a failed read leaves an empty or partial set, not null, and task
		// 1 does not read again.
		keywords = new HashSet<>();
		try {
			JSONArray videos = DbUtils.getJsonFromFile(getDbFile().getFile()).getJSONArray("Videos");
			for (int i = 0; i < videos.length(); i++) {
				keywords.add(videos.getJSONObject(i).getString("keyword"));
			}
		} catch (Exception e) {
			log.error("Tutorial videos database not readable: " + dbFile.getFile());
		}
		log.info(keywords.size() + " tutorial video keywords");
	}

	@Override
	public boolean isVisible() {
		// Hidden: no tab and no menu, so it only serves tasks.
		return false;
	}
}
