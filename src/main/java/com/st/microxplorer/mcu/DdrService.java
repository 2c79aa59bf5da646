package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the DDR controller settings of the current MCU (the parameters of its DDR IP) as a
 * device-tree include file.
 */
public class DdrService {
	private String error = "";

	/**
	 * Writes &lt;folder&gt;&lt;fileName&gt; with one "#define DDR_&lt;PARAM&gt; &lt;value&gt;" line per DDR
	 * parameter. Returns 0 on success, 1 otherwise (see getDdrServiceError).
	 */
	public int writeDdrIncludeFileToDt(String folder, String fileName) {
		// Cleared first, so the error reflects only this call.
		error = "";
		IP ddr = MxSystem.getMxMcu().getIP("DDR");
		if (ddr == null) {
			error = "no DDR on " + MxSystem.getMxMcu().getName();
			return 1;
		}
		// Creates the missing folders; if that fails, opening the file below fails and its message
		// is kept.
		new File(folder).mkdirs();
		// The folder and name are joined as they are, so the folder must end with a separator.
		try (PrintWriter out = new PrintWriter(new File(folder + fileName), "UTF-8")) {
			out.println("/*");
			out.println(" * DDR settings of " + MxSystem.getMxMcu().getName());
			out.println(" */");
			for (String param : ddr.getRefParameters().keySet()) {
				// A leading "DDR_" is dropped before the single prefix is added: "DDR_Freq" gives
				// "#define DDR_FREQ <value>".
				out.println("#define DDR_" + param.replaceFirst("^DDR_", "").toUpperCase() + " " + ddr.getParameterValue(param, null));
			}
			// Returning inside the try still closes the writer before the caller gets 0.
			return 0;
		} catch (IOException e) {
			error = e.getMessage();
			return 1;
		}
	}

	public String getDdrServiceError() {
		return error;
	}
}
