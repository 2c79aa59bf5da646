/*
 * Builds a modal dialog that shows feature details for one MCU, one board, or both, in separate
 * tabs. Each item is looked up in the MCU or board database. The constructor does all the work: it
 * fills one tab per non-empty name, adds a Close button, sizes the dialog and shows it, so
 * construction blocks until the modal dialog is hidden. The Close button and the window's close
 * control both go through the overridden setVisible(false), which cleans up the detail panels and
 * disposes the dialog.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardDetailPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuDetailPanel;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Dialog to show Product info
 *
 */
public class ProductInfoDialog 
    extends JDialog 
{		
    
    static final Logger log = Logger.getLogger(ProductInfoDialog.class.getName());
    
    private static final String DIALOG_TITLE = "Product information";
    /**
     * Scaled through STGuiConst.resizeInt and applied after pack(), so this fixed size replaces
     * the packed size.
     */
    private static final Dimension DIALOG_SIZE =
            new Dimension(STGuiConst.resizeInt(1200.0), STGuiConst.resizeInt(800.0));	          		
    
    private McuDetailPanel mcuDetailPanel = null;
    private BoardDetailPanel boardDetailPanel = null;
    
    public ProductInfoDialog(Frame parent, String mcuName, String boardName, Image iconImage){
        super(parent, DIALOG_TITLE, true);
        
        setIconImage(iconImage);

        // The wait cursor covers the database lookups and panel building; it is restored right
        // after pack() below.
        if (parent != null) parent.setCursor(new Cursor(Cursor.WAIT_CURSOR)); // set temporary cursor
        
        JPanel panel = new JPanel(new BorderLayout());
        final JTabbedPane tabbedPane = new JTabbedPane();

        // An empty name skips the MCU tab, while a null name throws here, so callers pass "" for
        // "no MCU".
        if (!mcuName.isEmpty()) {
            mcuDetailPanel = new McuDetailPanel(null);
            // The name is tried as a reference name first and then as an RPN.
            McuInfo mcuInfo = DbMcus.getMcuInfoFromRefName(mcuName);
            if (mcuInfo == null) {
                mcuInfo = DbMcus.getMcuInfoFromRPN(mcuName);
            }
            // If neither lookup finds the MCU, the tab is still added, but its features content is
            // not filled.
            if (mcuInfo != null) {
                mcuDetailPanel.setHighlight("Features");
                mcuDetailPanel.disableFocus("Features");
                final STScrollPane featureScrollPane = mcuDetailPanel.createFeatureScrollPane(mcuInfo);
                mcuDetailPanel.setInfoPanelContent("Features", mcuName, featureScrollPane, mcuDetailPanel.getInfoPanel(), McuFinderGUIConstants.largeBoldFont);
            }
            tabbedPane.addTab(mcuName + " MCU", mcuDetailPanel);
            // When both names are given, the board tab is added and selected after this one, so
            // the board tab ends up selected.
            tabbedPane.setSelectedComponent(mcuDetailPanel);
        }

        if (!boardName.isEmpty()) {
            boardDetailPanel = new BoardDetailPanel(null);
            BoardInfo boardInfo = DbBoards.getBoardInfoFromCPN(boardName);
            if (boardInfo == null) {
                boardInfo = DbBoards.getBoardInfoFromRPN(boardName);
            }
            if (boardInfo != null) {
                boardDetailPanel.setHighlight("Features");
                boardDetailPanel.disableFocus("Features");
                final STScrollPane featureScrollPane = boardDetailPanel.createFeatureScrollPane(boardInfo);
                boardDetailPanel.setInfoPanelContent("Features", boardName, featureScrollPane, boardDetailPanel.getInfoPanel(), McuFinderGUIConstants.largeBoldFont);
            }
            tabbedPane.addTab(boardName + " Board", boardDetailPanel);
            tabbedPane.setSelectedComponent(boardDetailPanel);
        }


        panel.add(tabbedPane, BorderLayout.CENTER);

        JButton closeButton = new JButton("Close");

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calls the overridden setVisible, so closing also cleans up the panels and
                // disposes the dialog.
                setVisible(false);
            } 
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);                

        setContentPane(panel);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Routes the window's close control through the same cleanup as the Close button.
        addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent clEvent) {
                    setVisible(false);
                }
            } );

        pack();		
        if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setLocationRelativeTo(parent);

        // user can resize dialog
        setSize(DIALOG_SIZE);  	
        // Because the dialog is modal, this call does not return until the dialog is hidden.
        setVisible(true);
        
    }
    
    @Override
    public void setVisible(boolean bVisible) {
        // Hiding never just hides: it always runs cleanUp, which disposes the window, while
        // showing goes straight to JDialog.
        if (!bVisible) cleanUp();
        else super.setVisible(true);
    }  	
        
    /**
     * Either panel is null when its name was empty. Calling super.setVisible(false) avoids
     * re-entering the override.
     */
    private void cleanUp() {
        if (mcuDetailPanel != null)
            mcuDetailPanel.cleanUp();
        if (this.boardDetailPanel != null)
            boardDetailPanel.cleanUp();        
			
        super.setVisible(false);
        dispose();
    } 

}
