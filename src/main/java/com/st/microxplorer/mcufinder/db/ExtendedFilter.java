/*
 * Supplies shared Swing scaffolding for a filter that subclasses complete: an optional Enable
 * check box, a controls panel, and change notification through a PropertyChangeSupport. When the
 * box is present, toggling it fires EXTENDEDFILTER_CHANGESTATUS with the filter as old value and
 * its new enabled state as new value, then shows or hides the controls panel and calls the
 * subclass's reset. Subclasses supply the name, panel, availability, reset and matching logic, and
 * updateControls and setAvailable tie the box's enabled state to isAvailable. While the protected
 * flag m_updateControlsInProgress is true, toggles of the box are ignored.
 */
package com.st.microxplorer.mcufinder.db;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base class to be extended to work as extended filter.
 */
abstract public class ExtendedFilter implements PropertyChangeListener {
  /** Logger */
  final static Logger log = Logger.getLogger( ExtendedFilter.class.getName() );

  /** Enable filter */
  private JCheckBox m_EnableCheckBox;

  /** Controls panel */
  protected JPanel m_controlsPanel;

  /** Update controls in progress flag */
  protected boolean m_updateControlsInProgress = false;

  /** Notification sent to registered listeners when the filter enable status changes */
  public static final String EXTENDEDFILTER_CHANGESTATUS = "ExtendedFilterChangeStatus";

  /**
   * With useEnableBox false there is no check box, isEnabled always reports true and the controls
   * panel starts visible; with it true the panel starts hidden until the box is ticked.
   */
  public ExtendedFilter(final boolean useEnableBox) {
    // Inside the anonymous listener this refers to the listener, so the filter is captured here to
    // be sent as the event's old value.
    final ExtendedFilter thisFilter = this;
    if( useEnableBox ) {
      m_EnableCheckBox = new JCheckBox( "Enable" );
      m_EnableCheckBox.addItemListener( new ItemListener() {
        @Override
        public void itemStateChanged(final ItemEvent e) {
          // Skips the whole handler, including the event to listeners and the reset, while
          // controls are being updated.
          if( m_updateControlsInProgress ) { return; }
          boolean status = isEnabled();
          log.info( getName() + ": " + ( status ? "enable" : "disable" ) + " filter" );
          m_boundSupport.firePropertyChange( ExtendedFilter.EXTENDEDFILTER_CHANGESTATUS,
                                             thisFilter,
                                             status );
          m_controlsPanel.setVisible( status );
          reset();
        }
      } );
    }
    m_controlsPanel = new JPanel();
    m_controlsPanel.setVisible( !useEnableBox );
    // Created last; the listener above reads m_boundSupport only when the box changes state, which
    // nothing in this constructor triggers.
    m_boundSupport = new PropertyChangeSupport( this );
  }

  /**
   * Places the check box, if any, at row 0 and the controls panel at row 1 of a GridBagLayout,
   * both stretched horizontally with a 5-pixel left inset.
   */
  public JPanel createPanel() {
    JPanel panel = new JPanel();
    panel.setLayout( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    c.weightx = 0.5;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets( 0, 5, 0, 0 );
    if( m_EnableCheckBox != null ) {
      panel.add( m_EnableCheckBox, c );
    }

    // Gives m_controlsPanel a GridBagLayout, replacing any layout it had before this call.
    m_controlsPanel.setLayout( new GridBagLayout() );
    c.gridx = 0;
    c.gridy = 1;
    panel.add( m_controlsPanel, c );
    return ( panel );
  }

  abstract public String getName();

  abstract public JPanel getPanel();

  public boolean isEnabled() {
    if( m_EnableCheckBox != null ) {
      return ( m_EnableCheckBox.isSelected() );
    }
    return ( true );
  }

  public void setEnabled(final boolean status) {
    if( m_EnableCheckBox != null ) {
      // Re-enables the box before ticking it, so a box greyed out by updateControls or
      // setAvailable becomes clickable again; a change of selection here fires the item listener,
      // which notifies listeners and calls reset unless m_updateControlsInProgress is set.
      m_EnableCheckBox.setEnabled( true );
      m_EnableCheckBox.setSelected( status );
    }
    m_controlsPanel.setVisible( status );
    log.info( getName() + ": " + ( status ? "enable" : "disable" ) + " filter" );
  }

  public void updateControls() {
    boolean status = isAvailable();
    if( m_EnableCheckBox != null ) {
      m_EnableCheckBox.setEnabled( status );
    }
    // The panel shows only when the filter is both available and enabled; a filter that is
    // available but unticked keeps it hidden.
    m_controlsPanel.setVisible( status && isEnabled() );
  }

  abstract public void reset();

  abstract public boolean isAvailable();

  public void setAvailable(final boolean status) {
    if( m_EnableCheckBox != null ) {
      // Passing false always greys the box out; passing true re-enables it only if isAvailable
      // agrees.
      m_EnableCheckBox.setEnabled( status ? isAvailable() : false );
    }
  }

  abstract public boolean isMatching(Object obj,
                                     Map<String, Set<Object>> keywordMatchingMap);

  public String getKeyFromFilter(final String filterName) {
    // For a filter named Core and filter X, the key is Core.X.
    return ( getName() + "." + filterName );
  }

  public String getFilterFromKey(final String key) {
    // Removes every occurrence of the name followed by a dot, turning Core.X back into X.
    return ( key.replace( getName() + ".", "" ) );
  }

  /** Bounded property for checkBox */
  protected PropertyChangeSupport m_boundSupport;

  public void addPropertyChangeListener(final PropertyChangeListener l) {
    // Skips a listener already registered by equals, so adding the same one twice still delivers
    // each event once.
    for( PropertyChangeListener cur : m_boundSupport.getPropertyChangeListeners() ) {
      if( cur.equals( l ) ) { return; }
    }
    m_boundSupport.addPropertyChangeListener( l );
  }

  public void removePropertyChangeListener(final PropertyChangeListener l) {
    m_boundSupport.removePropertyChangeListener( l );
  }

}
