/*
 * Defines a Swing dialog offering three buttons that all share one RefreshDataAndDocsAction, told
 * apart by their action commands OK, REFRESH and DOWNLOAD. Callers get the single shared instance
 * from getUpdateDialogManager. Property-change events raised by the action reach this dialog as a
 * listener and are re-fired to listeners registered through addMyPropertyChangeListener. When an
 * IPluginWinMgrActions is supplied, the dialog is registered with it at construction, and showing
 * or hiding goes through it instead of through JDialog directly.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcufinder.db.McuFinderConstants;
import com.st.microxplorer.plugin.IPluginWinMgrActions;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JDialog;

public class RefreshDataDialog extends JDialog implements PropertyChangeListener,McuFinderConstants {
     
    /**
     * Relays events from the action to outside listeners; it is created first in the constructor
     * because the action is hooked to this dialog right afterwards.
     */
    private final PropertyChangeSupport boundSupport;


    /**
     * Registers with the relay support rather than with the component's own property support, so
     * these listeners get only re-fired action events and not Swing's bound component properties.
     */
    public void addMyPropertyChangeListener(PropertyChangeListener l) {
            boundSupport.addPropertyChangeListener(l);
    }

    

        /**
         * When null, the dialog falls back to plain JDialog visibility and skips window-manager
         * registration.
         */
        private IPluginWinMgrActions iPluginWinMgrActions = null;
        /**
         * Holds the one instance handed out by getUpdateDialogManager; it stays referenced after
         * dispose, so later calls return the same disposed dialog for re-display.
         */
        private static RefreshDataDialog updateDialog = null ;
/** Creates new form RefreshDataDialog */
	 public RefreshDataDialog(Frame parent, boolean modal, IPluginWinMgrActions iPluginWinMgrActions) {
			 super(parent, modal);

			 // PropertyChangeSupport reports this dialog as the source of every event it fires.
			 boundSupport = new PropertyChangeSupport(this);
			 // Sets the minimum from the same 440 by 220 figures that initComponents uses for the
			 // panel's preferred size, passed through STGuiConst.resizeInt.
			 setMinimumSize(new Dimension(STGuiConst.resizeInt(440.0), STGuiConst.resizeInt(220.0)));
			 // getTitle is read before initComponents sets "Data Refresh", so the action receives
			 // the title as it stands at this point.
			 RefreshDataAndDocsAction refreshAction = new RefreshDataAndDocsAction(getTitle());
                         refreshAction.addPropertyChangeListener(this);
                         
			 initComponents();
			 customInitComponents();

			// setAction replaces the button text with the action's own, so the command and text
			// are set again afterwards; the listener added in initComponents stays attached, so
			// the Close button here also runs okButtonActionPerformed.
			okButton.setAction(refreshAction);
			okButton.setActionCommand("OK");
			okButton.setText("OK");

			forceDataRefreshButton.setAction(refreshAction);
			forceDataRefreshButton.setActionCommand("REFRESH");
			forceDataRefreshButton.setText("REFRESH");
			forceDataRefreshButton.setToolTipText("Download new MCUs and Boards descriptions and tech. Docs list");
                        
			forceDocsDownloadButton.setAction(refreshAction);
			forceDocsDownloadButton.setActionCommand("DOWNLOAD");
			forceDocsDownloadButton.setToolTipText("Download all the technical documents in one shot");
			forceDocsDownloadButton.setText("DOWNLOAD");

			// The manager must be stored before create so that setVisible, which may run during
			// registration, already routes through it.
			this.iPluginWinMgrActions = iPluginWinMgrActions;
			if (iPluginWinMgrActions!=null)
				iPluginWinMgrActions.create(this);

		 }

		 /**
		  * Lazy singleton: the arguments count only on the first call, and later calls return the
		  * existing dialog whatever parent, modality or manager they pass.
		  */
		 public static RefreshDataDialog getUpdateDialogManager(Frame parent, boolean modal, IPluginWinMgrActions iPluginWinMgrActions) throws DbException {
			 if (updateDialog==null)
			 	updateDialog = new RefreshDataDialog(parent,modal,iPluginWinMgrActions);
			 return updateDialog;
		}



		/**
		 * With a manager present, super.setVisible is not called here, so the manager decides how
		 * the window is actually shown or hidden.
		 */
		@Override
		public void setVisible(boolean b) {
        	if (iPluginWinMgrActions!=null)
        		iPluginWinMgrActions.setVisible(this,b);
        	else
        		super.setVisible(b);
         }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        refreshPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        forceDataRefreshButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        forceDocsDownloadButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        // Closing from the title bar disposes the window without going through the manager, unlike
        // the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Data Refresh");
        setName("refreshDialog"); // NOI18N

        refreshPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        refreshPanel.setName("refreshPanel"); // NOI18N
        refreshPanel.setPreferredSize(new java.awt.Dimension(440, 220));
        refreshPanel.setRequestFocusEnabled(false);

        // The constructor later overwrites this text with "OK" when it attaches the shared action.
        okButton.setText("Close");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        forceDataRefreshButton.setText("REFRESH");
        forceDataRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forceDataRefreshButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("MCUs, Examples & Boards Data Refresh");

        forceDocsDownloadButton.setText("DOWNLOAD");
        forceDocsDownloadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forceDocsDownloadButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("Download all Documents");

        javax.swing.GroupLayout refreshPanelLayout = new javax.swing.GroupLayout(refreshPanel);
        refreshPanel.setLayout(refreshPanelLayout);
        // The labels take the stretchable left column and the two action buttons share a column to
        // their right, with okButton alone at the trailing edge of the row below.
        refreshPanelLayout.setHorizontalGroup(
            refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, refreshPanelLayout.createSequentialGroup()
                .addGroup(refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(refreshPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addGroup(refreshPanelLayout.createSequentialGroup()
                        .addGroup(refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(refreshPanelLayout.createSequentialGroup()
                                .addGap(13, 13, 13)
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 195, Short.MAX_VALUE))
                            .addGroup(refreshPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(forceDocsDownloadButton, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                            .addComponent(forceDataRefreshButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // The two label-and-button pairs are baseline-aligned rows with 35 and 27 pixel gaps above
        // them, and a stretchable gap pushes okButton to the bottom.
        refreshPanelLayout.setVerticalGroup(
            refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, refreshPanelLayout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addGroup(refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(forceDataRefreshButton)
                    .addComponent(jLabel1))
                .addGap(27, 27, 27)
                .addGroup(refreshPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(forceDocsDownloadButton)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(okButton)
                .addContainerGap())
        );

        getContentPane().add(refreshPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the panel's preferred size, and setLocationRelativeTo(null)
        // then centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The window manager is told first so that its record of the window is hidden before dispose
     * releases the native resources.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
    if (iPluginWinMgrActions!=null)
		iPluginWinMgrActions.setVisible(this,false);
    dispose();
}//GEN-LAST:event_okButtonActionPerformed

    private void forceDocsDownloadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_forceDocsDownloadButtonActionPerformed

    }

    private void forceDataRefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_forceDataRefreshButtonActionPerformed

    }//GEN-LAST:event_forceDataRefreshButtonActionPerformed

    /**
     * Only events whose source is a RefreshDataAndDocsAction are forwarded; the name and both
     * values are kept, but the source becomes this dialog. PropertyChangeSupport drops the event
     * when old and new values are equal and non-null.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	if (evt.getSource() instanceof RefreshDataAndDocsAction) {
    		boundSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    	}
    }

        // GEN-BEGIN:variables
        private javax.swing.JButton forceDataRefreshButton;
        /**
         * This button and the two below are created in initComponents and then given the shared
         * action by the constructor, so they must not be used before initComponents runs.
         */
        private javax.swing.JButton forceDocsDownloadButton;
        private javax.swing.JLabel jLabel1;
        private javax.swing.JLabel jLabel2;
        private javax.swing.JButton okButton;
        private javax.swing.JPanel refreshPanel;
        // GEN-END:variables

		private void customInitComponents() {

		}
}
