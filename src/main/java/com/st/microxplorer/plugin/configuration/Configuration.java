package com.st.microxplorer.plugin.configuration;

import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.PeriphModeTree;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * "Configuration": the view of the loaded MCU's configuration, the mode tree of its peripherals
 * and software packs. Before a generation it hands the parameter values of each used IP to that IP's own code
 * inputs.
 */
public class Configuration extends PluginView {

	private final JLabel mcuLabel = new JLabel();
	/**
	 * Created in initialization, since it needs the host's colors manager; null before that.
	 */
	private PeriphModeTree modeTree;
	private final JPanel view = new JPanel(new BorderLayout());

	@Override
	public String getName() {
		return "Configuration";
	}

	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		mcuLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		view.add(mcuLabel, BorderLayout.NORTH);
		modeTree = new PeriphModeTree(clMainPanel.getColorsManager());
		view.add(modeTree, BorderLayout.CENTER);
	}

	@Override
	public JComponent getUI() {
		return view;
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		return null;
	}

	@Override
	public void activatePlugin() {
		Mcu mcu = MxSystem.getMxMcu();
		// An MCU with a null or empty name counts as not loaded. The label is cleared and the tree
		// is left as it is.
		boolean loaded = mcu.getName() != null && !mcu.getName().isEmpty();
		mcuLabel.setText(loaded ? "MCU: " + mcu.getName() + "  Package: " + mcu.getPackage() : "");
		if (loaded) {
			modeTree.updateTree();
		}
	}

	/** Each code input of a used IP gets one variable per parameter the user set, by name. */
	@Override
	public void setSpecificCodeInputs() {
		// Without an MCU there is nothing to hand over.
		if (MxSystem.getMxMcu() == null) {
			return;
		}
		for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
			// The list is untyped, so each element must be a CodeInput or the cast throws.
			for (Object o : ip.getCodeInputList()) {
				CodeInput input = (CodeInput) o;
				for (Map.Entry<String, String> param : ip.getParameterValues().entrySet()) {
					// Every code input of the IP gets all of the IP's parameters, keyed by the
					// parameter name.
					input.updateVariable(param.getKey(), new Variable(param.getKey(), param.getValue()));
				}
			}
		}
	}
}
