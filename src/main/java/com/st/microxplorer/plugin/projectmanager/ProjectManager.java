package com.st.microxplorer.plugin.projectmanager;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * "Project Manager": the project's name and location, where the code is generated
 * (location/name). A loaded project file location/name/name.ioc gives both.
 * Tasks: 8 the project folder ("" if not set), 19 generate the code (the generator's status), 22 the dashboard
 * is shown, 23 the project views are back, 26 the project name, 31 edit the project name,
 * 35 the project view is selected.
 * Commands: "project name <name>", "project path <location>".
 */
public class ProjectManager extends PluginView implements PropertyChangeListener {
	static final Logger log = Logger.getLogger(ProjectManager.class.getName());

	private final JTextField nameField = new JTextField(30);
	private final JTextField locationField = new JTextField(50);
	private JPanel view;

	@Override
	public String getName() {
		return "Project Manager";
	}

	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		view = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The empty last cell has all the weight, so it takes the spare space and the fields stay
		// at the top left.
		c.insets = new Insets(5, 10, 5, 10);
		c.anchor = GridBagConstraints.LINE_START;
		view.add(new JLabel("Project Name"), c);
		view.add(nameField, c);
		c.gridy = 1;
		view.add(new JLabel("Project Location"), c);
		view.add(locationField, c);
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 1;
		view.add(new JLabel(), c);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		CommandLineManager.addCommand("project name", "project name <name>: set the project name", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				// The argument replaces the field's text as it is; trimming happens on reading.
				nameField.setText(args[0]);
				return true;
			}
		});
		CommandLineManager.addCommand("project path", "project path <path>: set the project location", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				locationField.setText(args[0]);
				return true;
			}
		});
	}

	@Override
	public JComponent getUI() {
		return view;
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 8:
			return getProjectFolder();
		case 19:
			return generateCode();
		case 26:
			return nameField.getText().trim();
		case 31:
			nameField.requestFocusInWindow();
			return null;
		case 22:
		case 23:
		case 35:
			// These are notices only; nothing is done for them.
			return null;
		default:
			log.error("Project Manager: unknown task " + task);
			return null;
		}
	}

	/**
	 * @return location/name, or "" while either is not set
	 */
	private String getProjectFolder() {
		String name = nameField.getText().trim();
		String location = locationField.getText().trim();
		// E.g. location /work and name demo give /work/demo.
		return (name.isEmpty() || location.isEmpty()) ? "" : new File(location, name).getPath();
	}

	/**
	 * Generates the code of the configuration into the project folder, as "generate code" does.
	 * @return the generator's status
	 */
	private String generateCode() {
		String folder = getProjectFolder();
		if (folder.isEmpty()) {
			// The status is set here so that the single reading below also reports this case.
			CodeGenerator.setStatus("ERROR", "No project: set the project name and location, or save the configuration first.");
		} else {
			CommandLineManager.runCommand("generate code \"" + folder + "\"");
		}
		String status = CodeGenerator.getStatus();
		// WARNING counts as success. Any other status is printed at level 2.
		boolean ok = status.equals("DONE") || status.equals("WARNING");
		mainPanel.printMessage(0, ok ? "Code generated under " + folder : "Code generation: " + status + " " + folder, ok ? 0 : 2);
		mainPanel.showOutputTab(true);
		return status;
	}

	/**
	 * A new configuration drops the init functions of the previous one; a loaded project file gives the
	 * name and location; closing the project clears them.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {
			CodeGenerator.clearAllFunctionList();
		} else if (evt.getPropertyName().equals("EventGuiEndLoadConfig") && evt.getNewValue() instanceof String) {
			File file = new File((String) evt.getNewValue());
			// Only the last extension is cut. E.g. /work/demo/demo.ioc gives name demo and
			// location /work.
			nameField.setText(file.getName().replaceAll("\\.[^.]*$", ""));
			File folder = file.getAbsoluteFile().getParentFile();
			// A file directly under the root has no grandparent folder, so the location is the
			// root itself.
			locationField.setText(folder.getParent() != null ? folder.getParent() : folder.getPath());
		} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
			nameField.setText("");
			locationField.setText("");
		}
	}
}
