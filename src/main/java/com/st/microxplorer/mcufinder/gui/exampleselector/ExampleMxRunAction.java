/*
 * Launches an external Java program as a child process from a Swing action, provided
 * ApiFinderProperties reports it installed. The constructor sets the action's name, icons and
 * tooltip, and replaces the tooltip when the install check fails. On a click, actionPerformed runs
 * "java -jar" on the configured jar inside the configured directory. It then hands the merged
 * output stream to a LogStreamReader on its own thread. That thread logs every output line and
 * fires a property change named after the action each time a line contains the start banner.
 * actionPerformed fires its own "display"-prefixed event as soon as the start attempt returns.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.Action;

public class ExampleMxRunAction extends ExampleAction {

    ExampleMxRunAction(String name) {
        super(name);

        // override predefined attributes
        putValue(Action.NAME, name);
        // The same link icon, scaled to 24 by 16 through resizeIntMax, serves the normal, rollover
        // and selected states; only the disabled state uses the grey variant.
        putValue(Action.SMALL_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.ROLLOVER_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.SELECTED_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.DISABLED_ICON,
                IconsList.LinkGrey.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(Action.SHORT_DESCRIPTION, "STM32 MicroXplorer");

        // The default tooltip is kept only when the install check passes; otherwise it is
        // replaced, and actionPerformed repeats the same check.
        if (!ApiFinderProperties.isMxInstalled()) {
            putValue(Action.SHORT_DESCRIPTION, "STM32CubeMx is not installed.");
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The check is repeated at click time, so no process is started and no event is fired
        // while the program is reported missing.
        if (!ApiFinderProperties.isMxInstalled()) {
            return;
        }

        // build MX command
        String configFilePath = "";

        ProcessBuilder pb =
                new ProcessBuilder("java", "-jar", ApiFinderProperties.getMxExe(), configFilePath);
        log.info("Run \"STM32CubeMX.exe\" command: " + "java -jar " + ApiFinderProperties.getMxExe()
                + " " + configFilePath);
        // The child's working directory is the configured program path, so any relative path the
        // launched jar uses resolves from there.
        pb.directory(new File(ApiFinderProperties.getMxPath()));
        // Merging stderr into stdout lets the single reader thread drain both streams; an
        // undrained pipe can fill and stall the child.
        pb.redirectErrorStream(true);


        try {
            Process process = pb.start();

            // Reading runs on a separate thread, so the event thread returns at once while the
            // child keeps writing.
            LogStreamReader lsr = new LogStreamReader(process.getInputStream());
            Thread thread = new Thread(lsr, "LogStreamReader");
            thread.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Runs whether or not the process started, because the catch only prints the trace; old
        // value "RunMX" differs from "Dont care", so listeners are always notified.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), "RunMX", "Dont care");
        log.info(getValue(Action.NAME));

    }

    private class LogStreamReader implements Runnable {

        private BufferedReader reader;

        public LogStreamReader(InputStream inputStream) {
            this.reader = new BufferedReader(new InputStreamReader(inputStream));
        }

        @Override
        public void run() {
            try {
                // Loops until readLine returns null, which happens once the child closes its
                // output.
                String line = reader.readLine();
                while (line != null) {
                    log.info(line);
                    // The check runs on every line, so a banner printed twice fires twice; the old
                    // and new values differ, so each call reaches the listeners.
                    if (line.contains("Starting STM32CubeMX")) {
                        boundSupport.firePropertyChange(
                                getValue(Action.NAME).toString(), "MXStarted",
                                "Dont care");
                    }
                    line = reader.readLine();
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
