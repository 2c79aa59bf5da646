package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Code inputs of software IPs (middlewares and BSP drivers) for one context.
 */
public class SWIPConfigManager {
	private final Context context;
	private IPConfigModel ipInstanceConfigModel;

	public SWIPConfigManager(Context context) {
		this.context = context;
	}

	/** The code inputs of the middleware; its config model is kept for getIpInstanceConfigModel. */
	public List<CodeInput> getSpecificCodeInputList(Middleware middleware, Context context) {
		// Replaced on each call, so getIpInstanceConfigModel reflects only the last middleware
		// handled.
		ipInstanceConfigModel = new IPConfigModel(middleware.getName());
		ipInstanceConfigModel.getConfigModelList().add(new ConfigModel(middleware, "IP"));
		List<CodeInput> inputs = middleware.getSpecificCodeInput(middleware.getName(), context);
		// A null result from the middleware becomes an empty list, so callers can always iterate.
		return inputs == null ? new ArrayList<CodeInput>() : inputs;
	}

	/** The config model of the last middleware handled, null before any. */
	public IPConfigModel getIpInstanceConfigModel() {
		return ipInstanceConfigModel;
	}

	/** One input per output file; the list components of the others are appended to the first. */
	public Collection<CodeInput> mergeCodeInputList(List<CodeInput> inputs) {
		// LinkedHashMap keeps the output files in the order they first appear.
		Map<String, CodeInput> merged = new LinkedHashMap<String, CodeInput>();
		for (CodeInput input : inputs) {
			CodeInput first = merged.get(input.getOutputFile());
			if (first == null) {
				// The first input for a file stays in the result. Later inputs for that file only
				// add components to it, and the first input is changed in place.
				merged.put(input.getOutputFile(), input);
				continue;
			}
			for (Map.Entry<String, List> entry : input.getComponents().entrySet()) {
				List into = first.getComponents().get(entry.getKey());
				if (into == null) {
					// A copy is stored, so the later input's list is not shared with the first.
					first.getComponents().put(entry.getKey(), new ArrayList(entry.getValue()));
				} else if (into != entry.getValue()) {
					for (Object o : entry.getValue()) {
						if (!into.contains(o)) {
							into.add(o);
						}
					}
				}
			}
		}
		return merged.values();
	}

	/**
	 * Puts a BSP driver file in the project's Src or Inc folder for a custom or Nucleo board, else
	 * in Drivers/BSP/<board>.
	 */
	public void updateOutputDir(CodeInput input, String type, String boardName, Context context) {
		String name = new File(input.getOriginalOutputFile()).getName();
		ProjectSettings settings = CodeGenerator.getProjectSettings();
		String folder = MxSystem.getMxBoard().isCustomOrNucleoBoard()
				? settings.getWorkSpaceByCore(context) + "/" + (name.endsWith(".h") ? settings.getHeaderCodeDir() : settings.getSourceCodeDir())
				: settings.getWorkSpace() + "/Drivers/BSP/" + boardName;
		// Only the file name of the original output is kept; its folder is replaced.
		input.outputFile = folder + "/" + name;
	}
}
