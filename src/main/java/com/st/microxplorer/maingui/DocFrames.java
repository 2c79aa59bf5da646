package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.DbBoardsDocs;
import com.st.microxplorer.mcufinder.db.DbMcusDocs;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Static class used to manage several DocFrames
 *
 */
@SuppressWarnings({"rawtypes", "serial", "unchecked"})
public class DocFrames implements PropertyChangeListener {
	static final Logger log=Logger.getLogger(DocFrames.class.getName());

	private static DocFrames m_instance=null;
	private List<DocFrame> frameList = new ArrayList <DocFrame>();
	private JPanel m_mainPanel;
	private JFrame m_parentFrame;

	private DocFrames() {
		// listen to updates in order to refresh TechDocs panel
		DbMcusDocs.getDbManager();
		// The database managers are fetched first so the listeners are attached to live instances.
		DbMcusDocs.addPropertyChangeListener(DocFrames.this);
		DbBoardsDocs.getDbManager();
		DbBoardsDocs.addPropertyChangeListener(DocFrames.this);
		// listen to ad-hoc Event to close a particular DocFrame
		MxSystem.getMxSystem().addPropertyChangeListener(DocFrames.this);		
	}

	public static DocFrame getDocFrame(JFrame parentFrame,JPanel mainPanel,String mcuName, String boardName){
		// The parent frame and main panel are stored only on the first call; later calls keep
		// these for rebuilt frames.
		if (m_instance==null) {
			m_instance=new DocFrames();
			m_instance.m_mainPanel=mainPanel;
			m_instance.m_parentFrame = parentFrame;
		}
		// check if Mcu and Board have a DocFrame opened
		for (DocFrame frame : m_instance.frameList){
			// A frame is reused only when both MCU and board names match exactly; the names must
			// be non-null.
			if(frame.getMcuName().equals(mcuName) && frame.getBoardName().equals(boardName)){
				return frame;
			}
		}

		// Open a new Mcu frame
		DocFrame frame=new DocFrame(parentFrame,mainPanel, mcuName,boardName);
		m_instance.frameList.add(frame);

		return frame;
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Reset DB
		if((evt.getSource() instanceof DbMcusDocs || evt.getSource() instanceof DbBoardsDocs) && evt.getPropertyName().equals("DbManagerReset")){		

			// recreate all Mcu frames
			if(frameList == null || frameList.isEmpty()){
				return;
			}
			for (DocFrame frame : frameList) {
				frame.setVisible(false);
			}		
			// build a new DocFrames list
			List<DocFrame> newFrameList = new ArrayList<>();

			for (DocFrame frame : frameList) {
				String mcuName=frame.getMcuName();
				String boardName=frame.getBoardName();

				try {		
					// Open a new frame for this Mcu and Board
					DocFrame newFrame=new DocFrame(m_parentFrame,m_mainPanel,mcuName,boardName);
					newFrame.pack();
					DocFrame.setDocFrameToFront(newFrame);

					newFrameList.add(newFrame);
				} catch (Exception ex) {
					log.fatal("Exception caught", ex);
				}
			}
			// delete older frames
			for (DocFrame frame : frameList) {
				// Old frames are disposed only after all replacements are built.
				frame.dispose();
			}

			// update frames list
			frameList.clear();
			frameList=newFrameList;

			JOptionPane.showMessageDialog(m_parentFrame, "Technical Docs windows have been refreshed.");
		}else if(evt.getPropertyName().equals("EventGuiCloseDocFrame")){

			final String docFrameName=(String) evt.getOldValue();
			for(final DocFrame frame : frameList){
				// Frames are matched by name; the loop stops at the first match so removing during
				// iteration does not fail.
				if(frame.getName().equals(docFrameName)){
					frameList.remove(frame);
					frame.dispose();
					break;
				}
			}

		}
	}

}
