package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardDocPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuDocPanel;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.DocPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * Frame showing Mcu and eventual Board details, especially Technical Documents
 *
 */
@SuppressWarnings({"rawtypes", "serial", "unchecked"})
public class DocFrame extends JFrame {
	static final Logger log=Logger.getLogger(DocFrame.class.getName());

	private String m_mcuName="";
	private String m_boardName="";

	final static String ITEMTYPE_MCU="MCU";
	final static String ITEMTYPE_BOARD="Board";

	public DocFrame(JFrame parentFrame,JPanel mainPanel,String mcuName, String boardName){

		m_mcuName=mcuName;
		m_boardName=boardName;

		// Mcu or board filter
		String itemType=(boardName==null || boardName.isEmpty() ? ITEMTYPE_MCU : ITEMTYPE_BOARD);

		String frameName= itemType.equals(ITEMTYPE_BOARD) ? boardName : mcuName;
		
		// setup main frame
		setTitle(frameName+ " " + itemType +  " " + "Technical Docs");
		setName(frameName);
		log.info("Open Documents window for " + itemType + " " + frameName);
		setIconImage(IconsList.ProductIcon.getImage(32));	

		JPanel panel = new JPanel(new BorderLayout());


		DocPanel docPanel=null;	
		JPanel infoPanel=null;

		switch(itemType){
		case ITEMTYPE_MCU:
			// If the MCU is not found, the frame is still sized and given its close listener,
			// but stays empty.
			docPanel=buildMcuDocPanel(mcuName);
			if (docPanel==null) {
				break;
			}

			infoPanel=DetailPanel.createInfoPanel();
			setDocPanelContent("Technical Docs",mcuName,docPanel,infoPanel,null);

			panel.add(infoPanel,BorderLayout.CENTER);
			break;

		case ITEMTYPE_BOARD:
			// Mcu
			docPanel=buildMcuDocPanel(mcuName);
			if (docPanel==null) {
				break;
			}
			infoPanel=DetailPanel.createInfoPanel();
			setDocPanelContent("Technical Docs",mcuName,docPanel,infoPanel,null);

			// Board
			DocPanel boardDocPanel=buildBoardDocPanel(boardName);

			// A failed board lookup also leaves the frame without content.
			if (boardDocPanel==null) {
				break;
			}
			JPanel boardInfoPanel=DetailPanel.createInfoPanel();
			setDocPanelContent("Technical Docs",boardName,boardDocPanel,boardInfoPanel,null);

			// Tabs
			JTabbedPane tabbedPane= new JTabbedPane();
			// Mcu
			String text="";
			// The padding spaces widen the tab headers.
			text="  MCU  ";
			tabbedPane.addTab(text, infoPanel);

			// Board
			text="  Board  ";
			tabbedPane.addTab(text, boardInfoPanel);

			// The board tab is shown first when a board is given.
			tabbedPane.setSelectedComponent(boardInfoPanel);
			panel.add(tabbedPane,BorderLayout.CENTER);
			break;

		default:
			log.error("unknown item type: "+itemType);
			break;
		}

		// finalize frame
		buildFrame(parentFrame, panel);
		createListeners();
	}

	/** 
	 * return Mcu name 
	 */
	public String getMcuName(){
		return m_mcuName;
	}

	/** 
	 * return Board name 
	 */
	public String getBoardName(){
		return m_boardName;
	}

	private McuDocPanel buildMcuDocPanel(String name){

		McuDocPanel docPanel=null;

		// TechDocs	
		McuFeatures mcuFeatures = DbUtils.getRPNFeature(name);
		if(mcuFeatures == null){
			// invalid Mcu.
			log.error("MCU not found: "+name);
			return null;
		}
		List<TechDoc> docsList= mcuFeatures.getMcuDocs();
		TreeMap<String, String> docsMap=DetailPanel.getDocsMap(docsList);

		// If the panel constructor throws, null is returned and the caller treats it like an
		// unknown MCU.
		try {
			docPanel=new McuDocPanel(docsMap);
		} catch (BadLocationException ex) {
			log.fatal("Exception caught", ex);
		}

		return docPanel;
	}

	private BoardDocPanel buildBoardDocPanel(String name){
		BoardDocPanel docPanel=null;

		//Board
		BoardInfo board = DbBoards.getBoardInfoFromCPN(name);
		if(board == null){
			// invalid Board.
			log.error("Board not found: "+name);
			return null;
		}
		List<TechDoc> docsList= board.getDocsList();
		TreeMap<String, String> docsMap=DetailPanel.getDocsMap(docsList);

		try {
			docPanel=new BoardDocPanel(docsMap);
		} catch (BadLocationException ex) {
			log.fatal("Exception caught", ex);
		}

		return docPanel;
	}

	private void buildFrame(JFrame parentFrame, JComponent component){
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.weightx=1.0;
		c.weighty=1.0;
		c.anchor= GridBagConstraints.LINE_START;
		c.fill= GridBagConstraints.BOTH;
		c.insets=new Insets(20,20,0,20);
		c.ipady= 20;

		add(component, c);

		if(!MainPanel.isIdeMode())
		{
			// Outside IDE mode the frame is sized to 60% by 90% of the parent, e.g. 1000x800 gives
			// 600x720.
			setPreferredSize(new Dimension((int) (parentFrame.getSize().width*0.60),(int) (parentFrame.getSize().height*0.90)));
			setSize(getPreferredSize());
		}
	}

	private void createListeners(){

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent){
				// The frame name is passed as the old value; DocFrames matches on it to remove and
				// dispose this frame.
				MxSystem.MxFirePropertyChange("EventGuiCloseDocFrame", DocFrame.this.getName(), null);
			}
		});

	}

	/** 
	 * update the content of docs frame with a specific panel
	 * @param componentName name given to the docs panel
	 * @param borderName title of the border (MCU or board name)
	 * @param docPanel panel with docs
	 * @param infoPanel container
	 * @param borderFont font of the panel
	 */
	private void setDocPanelContent(String componentName,String borderName,DocPanel docPanel,JPanel infoPanel,Font borderFont){
		//clean the panel
		infoPanel.removeAll();
		//check if we have to set the font
		if (borderFont==null)
			//no, set the normal style
			borderFont=McuFinderGUIConstants.normalBoldFont;
		//set the name of the new docPanel
		docPanel.setName(componentName);
		docPanel.setBorder(BorderFactory.createEmptyBorder());
		docPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		infoPanel.add(docPanel,BorderLayout.CENTER);

		// set border name
		infoPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				borderName,
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				borderFont,
				STGraphicChart.BlackFG.getColor()));

		// force first page
		final STScrollPane scroll=docPanel.getDocsScrollPane();
		// Deferred so the scroll reset happens after the new content is laid out; otherwise the
		// view could stay scrolled down.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scroll.getVerticalScrollBar().setValue(0);
			}
		});


		//update the panel
		infoPanel.revalidate();
	}
	
	/**
	 * Set docFrame to front
	 */
	public static void setDocFrameToFront(DocFrame docFrame){
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Hiding and reshowing lets the platform place the window again and brings it
				// above other windows, even if it was minimized.
				docFrame.setVisible(false);
				docFrame.setLocationByPlatform(true);
				docFrame.setVisible(true);
				docFrame.setExtendedState(JFrame.NORMAL);
				docFrame.toFront();

			}
		});

	}
	
}
