package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Copies a firmware example out of the firmware repository into a user folder, with the
 * project files of one IDE (or of all), and optionally the firmware it builds with.
 */
public class ExampleToolKit {

	private static final Logger log = Logger.getLogger(ExampleToolKit.class.getName());

	/** What is copied of the firmware beside the example */
	public enum copyFwOptEnum {
		/** the example only */
		NONE,
		/** the example, the drivers and the middlewares */
		LITE,
		/** the example and the whole firmware except its other projects */
		FULL
	}

	/** IDE project folders of an example, indexed like IDE_NAMES */
	private static final String[] IDE_FOLDERS = { "EWARM", "MDK-ARM", "SW4STM32", "STM32CubeIDE" };
	private static final List<String> IDE_NAMES = Arrays.asList("iar", "keil", "swb", "cube");
	/** Firmware folders copied in LITE mode */
	private static final String[] LITE_FW_FOLDERS = { "Drivers", "Middlewares" };
	private static final String PROJECTS_FOLDER = "Projects";

	/**
	 * Copies an example.
	 *
	 * @param fwVersion firmware folder name in the repository, e.g. STM32Cube_FW_F4_V1.25.0
	 * @param exampleName example name
	 * @param examplePath example folder relative to the firmware folder
	 * @param ide all, iar, keil, swb or cube ("" = all)
	 * @param copyFw what of the firmware is copied too
	 * @param usrPath user examples root ("" = $HOME/STM32CubEX)
	 * @param fwPath firmware repository root ("" = $HOME/STM32Cube/Repository)
	 * @param targetName name of the copied example folder ("" = exampleName)
	 * @param targetFwVersion firmware folder name under the user root ("" = fwVersion)
	 * @param overwrite replace an example already copied
	 * @param messages receives the errors met
	 * @return true if the example was copied
	 */
	public boolean copy(String fwVersion, String exampleName, String examplePath, String ide, copyFwOptEnum copyFw,
			String usrPath, String fwPath, String targetName, String targetFwVersion, boolean overwrite,
			List<String> messages) {
		String home = System.getProperty("user.home");
		if (usrPath == null || usrPath.isEmpty()) {
			usrPath = Paths.get(home, "STM32CubEX").toString();
		}
		if (fwPath == null || fwPath.isEmpty()) {
			fwPath = Paths.get(home, "STM32Cube", "Repository").toString();
		}
		if (targetName == null || targetName.isEmpty()) {
			targetName = exampleName;
		}
		if (targetFwVersion == null || targetFwVersion.isEmpty()) {
			targetFwVersion = fwVersion;
		}
		String ideName = (ide == null || ide.isEmpty()) ? "all" : ide.toLowerCase();
		if (!"all".equals(ideName) && !IDE_NAMES.contains(ideName)) {
			return error(messages, "Unknown IDE: " + ide);
		}
		File fwDir = new File(fwPath, fwVersion);
		File srcDir = new File(fwDir, examplePath);
		if (!srcDir.isDirectory()) {
			return error(messages, "Example " + exampleName + " not found: " + srcDir);
		}
		File usrFwDir = new File(usrPath, targetFwVersion);
		// The last folder of examplePath is renamed to targetName under the user root. For
		// example, Projects/B/Examples/GPIO/Toggle with targetName Blink gives
		// usrPath/<targetFwVersion>/Projects/B/Examples/GPIO/Blink.
		File dstDir = new File(new File(usrFwDir, examplePath).getParentFile(), targetName);
		if (dstDir.exists() && !overwrite) {
			return error(messages, "Example already copied: " + dstDir);
		}
		try {
			// With overwrite set, the earlier copy is removed first, so files the new copy leaves
			// out (other IDEs' folders) do not survive. A missing folder is not an error here.
			FileUtils.deleteDirectory(dstDir);
			// IDE_FOLDERS and IDE_NAMES share indexes: "keil" is at 1, so "MDK-ARM" is kept.
			// Reordering one list without the other keeps the wrong IDE.
			final String keptIde = "all".equals(ideName) ? null : IDE_FOLDERS[IDE_NAMES.indexOf(ideName)];
			final List<String> ideFolders = Arrays.asList(IDE_FOLDERS);
			// The other IDEs' project folders are left out
			FileUtils.copyDirectory(srcDir, dstDir, f -> keptIde == null || !f.isDirectory()
					|| !ideFolders.contains(f.getName()) || f.getName().equals(keptIde));
			// The firmware is copied into usrFwDir beside what is already there. Files of the same
			// name are replaced and others are left.
			if (copyFw == copyFwOptEnum.LITE) {
				for (String folder : LITE_FW_FOLDERS) {
					File src = new File(fwDir, folder);
					// A firmware without one of these folders is copied without it, and no error
					// is raised.
					if (src.isDirectory()) {
						FileUtils.copyDirectory(src, new File(usrFwDir, folder));
					}
				}
			} else if (copyFw == copyFwOptEnum.FULL) {
				// The full path is compared, so only the top Projects folder of the firmware is
				// skipped. The example itself was already copied to dstDir.
				FileUtils.copyDirectory(fwDir, usrFwDir, f -> !f.equals(new File(fwDir, PROJECTS_FOLDER)));
			}
		} catch (IOException e) {
			return error(messages, "Copy of " + exampleName + " failed: " + e.getMessage());
		}
		log.info("Example " + exampleName + " copied to " + dstDir);
		return true;
	}

	/**
	 * Logs the message, adds it to messages, and returns false so callers can return its result.
	 * messages must not be null.
	 */
	private boolean error(List<String> messages, String message) {
		log.error(message);
		messages.add(message);
		return false;
	}

	/**
	 * Copies every example of the examples database out of the firmware repository.
	 *
	 * @param args optional: ide, copy_fw, user path, firmware repository path
	 * @return true if every example was copied
	 */
	public boolean xtest(String[] args) {
		String ide = args.length > 0 ? args[0] : "all";
		// A copy_fw argument that is not NONE, LITE or FULL makes valueOf throw
		// IllegalArgumentException.
		copyFwOptEnum copyFw = args.length > 1 ? copyFwOptEnum.valueOf(args[1]) : copyFwOptEnum.NONE;
		String usrPath = args.length > 2 ? args[2] : "";
		String fwPath = args.length > 3 ? args[3] : "";
		List<String> messages = new ArrayList<>();
		int nbOk = 0;
		List<ExampleInfo> examples = DbExamples.getDbManager().getAllExamples();
		for (ExampleInfo example : examples) {
			// For example, pack STM32Cube_FW_F4 with version 1.25.0 gives the folder
			// STM32Cube_FW_F4_V1.25.0.
			String fwVersion = example.getFwPackName() + "_V" + example.getFwPackVersion();
			// Overwrite is forced, so a rerun replaces earlier copies. Errors of all the examples
			// collect in messages.
			if (copy(fwVersion, example.getName(), example.getFolderName(), ide, copyFw, usrPath, fwPath, "", "",
					true, messages)) {
				nbOk++;
			}
		}
		log.info("xtest: " + nbOk + "/" + examples.size() + " example(s) copied");
		for (String message : messages) {
			log.info(message);
		}
		// An empty examples database counts as success (0 of 0).
		return nbOk == examples.size();
	}
}
