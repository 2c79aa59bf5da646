package com.st.microxplorer.codegenerator;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Renders one FreeMarker template into one output file. The data model holds the components
 * (each key as given) and the variables by name; a later variable of the same name wins.
 * Templates include other templates of their folder, and the temporary files (.tmp) generated
 * before them in the temporary folders of the workspace and of the output's project. In the
 * text, "#t" stands for a tab and "#n" for a new line.
 */
public class CodeEngine {
	static final Logger log = Logger.getLogger(CodeEngine.class.getName());

	private final Map components;
	private final String template;
	private final String output;
	private final List<Variable> vars;

	public CodeEngine(Map components, String template, String output, List<Variable> vars) {
		this.components = components;
		this.template = template;
		this.output = output;
		this.vars = vars;
	}

	public void genCode() throws Exception {
		File tpl = new File(template);
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);
		// Absolute, so the two getParentFile calls below do not return null for a bare relative
		// name.
		File out = new File(output).getAbsoluteFile();
		List<TemplateLoader> loaders = new ArrayList<TemplateLoader>();
		// Order matters: MultiTemplateLoader uses the first loader that finds a name, so the
		// template's own folder wins over the temporary folders.
		loaders.add(new FileTemplateLoader(tpl.getAbsoluteFile().getParentFile()));
		ProjectSettings settings = CodeGenerator.getProjectSettings();
		if (settings.getWorkSpace() != null) {
			// The second folder is under the output's grandparent, e.g. output /p/Src/main.c looks
			// in /p plus the tmp folder name.
			for (File dir : new File[] { new File(settings.getWorkSpace(), settings.getTmpFolder()),
					new File(out.getParentFile().getParentFile(), settings.getTmpFolder()) }) {
				// Folders that do not exist yet are skipped rather than failing the load.
				if (dir.isDirectory()) {
					loaders.add(new FileTemplateLoader(dir));
				}
			}
		}
		cfg.setTemplateLoader(new MultiTemplateLoader(loaders.toArray(new TemplateLoader[0])));
		cfg.setDefaultEncoding("UTF-8");
		// Template errors are thrown to the caller instead of being written into the output.
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		Map<String, Object> root = new HashMap<String, Object>();
		if (components != null) {
			root.putAll(components);
		}
		if (vars != null) {
			// Put after the components, so a variable overrides a component of the same name; null
			// names or values are skipped.
			for (Variable var : vars) {
				if (var.getName() != null && var.getValue() != null) {
					root.put(var.getName(), var.getValue());
				}
			}
		}
		Template t = cfg.getTemplate(tpl.getName());
		StringWriter text = new StringWriter();
		// Rendered fully in memory first, so a failing template leaves any existing output file
		// untouched.
		t.process(root, text);
		out.getParentFile().mkdirs();
		if (log.isDebugEnabled())
			log.debug("genCode: " + template + " -> " + output);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
			// Applied to the whole text, data values included: any "#t" or "#n" in them is turned
			// into a tab or new line too.
			w.write(text.toString().replace("#t", "\t").replace("#n", "\n"));
		}
	}
}
