/*
 * Holds the metadata of one firmware example: firmware pack fields, the example's identity and
 * descriptions, MCU and board data, peripheral and middleware lists, toolchains and a favorite
 * flag. Setters turn null into an empty string or a fresh ArrayList. List setters store the passed
 * list itself rather than a copy, and list getters return that same list. The add methods let
 * several values build up in one string field, each wrapped in '~' and stored once, while
 * addToolchain appends to the list only when the value is absent. getHash folds a list of examples
 * into one hash of their distinct ids, and check reports at debug level which required fields are
 * empty.
 */
package com.st.microxplorer.mcufinder.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Every String field starts as an empty string and every list as an empty ArrayList, so a fresh
 * instance fails check until the required fields are filled in; being Serializable, the instance
 * fields are written out with it while the static logger is not.
 */
public class ExampleInfo implements Serializable {
  /** For serializable */
  private static final long serialVersionUID = 1L;

  /** Logger */
  final static Logger log = Logger.getLogger( ExampleInfo.class.getName() );

  /** Example FWPack.name */
  private String fwPackName = "";

  /** Example FWPack.version */
  private String fwPackVersion = "";

  /** Example FWPack.vendor */
  private String fwPackVendor = "";

  /** Example FWPack.description */
  private String fwPackDescription = "";

  /** Example.bigFamily */
  private String bigFamily = "";

  /** Example.projectType */
  private String projectType = "";

  /** Example.folderName */
  private String folderName = "";

  /** Example.path */
  private String examplePath = "";

  /** Example.marketingStatus */
  private String marketingStatus = "";

  /** Example.name */
  private String name = "";

  /** Example.id */
  private String id = "";

  /** Example.version */
  private String version = "";

  /** Example.description */
  private String description = "";

  /** Example.longDescription */
  private String longDescription = "";

  /** Example.keywords */
  private List<String> keywordList = new ArrayList<>();

  /** Favorites flag */
  private boolean isFavorite = false;

  /** Example.MCU.name */
  private String mcuName = "";

  /** Example.MCU.Series */
  private String mcuSeries = "";

  /** Example.MCU.line */
  private String mcuLine = "";

  /** Example.MCU.semiInfo */
  private List<PeriphInfo> mcuPeriphList = new ArrayList<>();

  /** Example.Board.vendor */
  private String boardVendor = "";

  /** Example.Board.type */
  private String boardType = "";

  /** Example.Board.name */
  private String boardName = "";

  /** Example.Board.semiInfo */
  private List<PeriphInfo> boardPeriphList = new ArrayList<>();

  /** Example.libraryType */
  private String libraryType = "";

  /** Example.middlewareInfo */
  private List<PeriphInfo> middlewareList = new ArrayList<>();

  /** Example.mxVersion */
  private String mxVersion = "";

  /** Example.toolchainList */
  private List<String> toolchainList = new ArrayList<>();

  /** Example filteredToolchainList */
  private List<String> filteredToolchainList = new ArrayList<>();

  public ExampleInfo() {
    setName( "" );
  }

  /**
   * A null name is stored as an empty string through setName, so new ExampleInfo(null).getName()
   * returns "".
   */
  public ExampleInfo(final String name) {
    setName( name );
  }

  // ===========================================================================
  // Setter and getter functions
  public void setFwPackName(final String fwPackName) {
    // Like the other string setters, null is stored as an empty string, so check and the add
    // methods can call isEmpty or contains on the field without a null test.
    this.fwPackName = ( null != fwPackName ) ? fwPackName : "";
  }

  public String getFwPackName() {
    return ( fwPackName );
  }

  public void setFwPackVersion(final String fwPackVersion) {
    this.fwPackVersion = ( null != fwPackVersion ) ? fwPackVersion : "";
  }

  public String getFwPackVersion() {
    return ( fwPackVersion );
  }

  public void setFwPackVendor(final String fwPackVendor) {
    this.fwPackVendor = ( null != fwPackVendor ) ? fwPackVendor : "";
  }

  public String getFwPackVendor() {
    return ( fwPackVendor );
  }

  public void setFwPackDescription(final String fwPackDescription) {
    this.fwPackDescription = ( null != fwPackDescription ) ? fwPackDescription : "";
  }

  public String getFwPackDescription() {
    return ( fwPackDescription );
  }

  public void setBigFamily(final String bigFamily) {
    this.bigFamily = ( null != bigFamily ) ? bigFamily : "";
  }

  public String getBigFamily() {
    return ( bigFamily );
  }

  public void setProjectType(final String projectType) {
    this.projectType = ( null != projectType ) ? projectType : "";
  }

  public String getProjectType() {
    return ( projectType );
  }

  public void setFolderName(final String folderName) {
    this.folderName = ( null != folderName ) ? folderName : "";
  }

  public String getFolderName() {
    return ( folderName );
  }

  public void setExamplePath(final String path) {
    this.examplePath = ( null != path ) ? path : "";
  }

  public void setMarketingStatus(final String mktgStatus) {
    this.marketingStatus = ( null != mktgStatus ) ? mktgStatus : "";
  }

  public String getMarketingStatus() {
    return ( marketingStatus );
  }

  public String getExamplePath() {
    return ( examplePath );
  }

  public void setName(final String name) {
    this.name = ( null != name ) ? name : "";
  }

  public String getName() {
    return ( name );
  }

  public void setId(final String id) {
    this.id = ( null != id ) ? id : "";
  }

  public String getId() {
    return ( id );
  }

  public void setVersion(final String version) {
    this.version = ( null != version ) ? version : "";
  }

  public String getVersion() {
    return ( version );
  }

  public void setDescription(final String description) {
    this.description = ( null != description ) ? description : "";
  }

  public String getDescription() {
    return ( description );
  }

  /**
   * Package-private, unlike the other setters, so only code in this package can set the long
   * description.
   */
  void setLongDescription(final String longDescription) {
    this.longDescription = ( null != longDescription ) ? longDescription : "";
  }

  public String getLongDescription() {
    return ( longDescription );
  }

  public void setKeywords(final List<String> keywordList) {
    // The given list is kept by reference, not copied, so later changes the caller makes to it
    // show up here; null becomes a new empty list.
    this.keywordList = ( null != keywordList ) ? keywordList : new ArrayList<>();
  }

  public List<String> getKeywords() {
    // Returns the stored list itself; adding to it changes this example's keywords and what check
    // reports.
    return ( keywordList );
  }

  public void setFavorite(final boolean onOff) {
    this.isFavorite = onOff;
  }

  public boolean isFavorite() {
    return ( isFavorite );
  }

  public void setMcuName(final String mcuName) {
    this.mcuName = ( null != mcuName ) ? mcuName : "";
  }

  public String getMcuName() {
    return ( mcuName );
  }

  public void setMcuSeries(final String mcuSeries) {
    this.mcuSeries = ( null != mcuSeries ) ? mcuSeries : "";
  }

  public String getMcuSeries() {
    return ( mcuSeries );
  }

  public void setMcuLine(final String mcuLine) {
    this.mcuLine = ( null != mcuLine ) ? mcuLine : "";
  }

  public String getMcuLine() {
    return ( mcuLine );
  }

  public void setMcuPeriphsInfo(final List<PeriphInfo> mcuPeriphList) {
    // Same reference-keeping rule as setKeywords; when check runs verbose, each entry is printed
    // as name:maxOccur.
    this.mcuPeriphList = ( null != mcuPeriphList ) ? mcuPeriphList : new ArrayList<>();
  }

  public List<PeriphInfo> getMcuPeriphsInfo() {
    return ( mcuPeriphList );
  }

  public void setBoardVendor(final String boardVendor) {
    this.boardVendor = ( null != boardVendor ) ? boardVendor : "";
  }

  public String getBoardVendor() {
    return ( boardVendor );
  }

  public void setBoardType(final String boardType) {
    this.boardType = ( null != boardType ) ? boardType : "";
  }

  public String getBoardType() {
    return ( boardType );
  }

  public void setBoardName(final String boardName) {
    this.boardName = ( null != boardName ) ? boardName : "";
  }

  public String getBoardName() {
    return ( boardName );
  }

  public void setBoardPeriphsInfo(final List<PeriphInfo> boardPeriphList) {
    this.boardPeriphList = ( null != boardPeriphList ) ? boardPeriphList : new ArrayList<>();
  }

  public List<PeriphInfo> getBoardPeriphsInfo() {
    return ( boardPeriphList );
  }

  public void setLibraryType(final String libraryType) {
    this.libraryType = ( null != libraryType ) ? libraryType : "";
  }

  public String getLibraryType() {
    return ( libraryType );
  }

  public void setMiddlewarePeriphsInfo(final List<PeriphInfo> middlewareList) {
    this.middlewareList = ( null != middlewareList ) ? middlewareList : new ArrayList<>();
  }

  public List<PeriphInfo> getMiddlewarePeriphsInfo() {
    return ( middlewareList );
  }

  public void setMxVersion(final String mxVersion) {
    this.mxVersion = ( null != mxVersion ) ? mxVersion : "";
  }

  public String getMxVersion() {
    return ( mxVersion );
  }

  public void setToolchains(final List<String> toolchainList) {
    // Replaces the whole toolchain list; addToolchain later appends into whatever list is stored
    // here, which may be the caller's own list.
    this.toolchainList = ( null != toolchainList ) ? toolchainList : new ArrayList<>();
  }

  public List<String> getToolchains() {
    return ( toolchainList );
  }

  public void setFilteredToolchains(final List<String> toolchainList) {
    // Fills filteredToolchainList, which is separate from toolchainList: neither addToolchain nor
    // check reads or changes it.
    this.filteredToolchainList = ( null != toolchainList ) ? toolchainList : new ArrayList<>();
  }

  public List<String> getFilteredToolchains() {
    return ( filteredToolchainList );
  }

  public void initSlidersRange(final int lengthValue) {}

  // ===========================================================================
  // Functions to add elements. Use ~ as splitter.

  public void addBigFamily(final String val) {
    // Unlike the other add methods, this one overwrites bigFamily with val instead of appending a
    // '~'-wrapped entry.
    bigFamily = val;
  }

  public void addFwPackVendor(final String val) {
    // Each value is kept wrapped as ~val~, so testing for ~val~ finds an earlier copy and skips
    // duplicates; after adding A and B the field is ~A~B~, and adding A again changes nothing.
    if( !fwPackVendor.contains( "~" + val + "~" ) ) {
      // Appending ~B~ to ~A~ gives ~A~~B~ for a moment.
      fwPackVendor = fwPackVendor.concat( "~" + val + "~" );
      // Collapsing the doubled ~~ turns ~A~~B~ into ~A~B~, so neighbouring entries share one
      // separator and the contains test above still finds every entry.
      fwPackVendor = fwPackVendor.replace( "~~", "~" );
    }
  }

  public void addToolchain(final String val) {
    // List.contains uses equals, so a toolchain equal to one already present is skipped and the
    // list keeps first-insertion order.
    if( !toolchainList.contains( val ) ) {
      toolchainList.add( val );
    }
  }

  public void addProjectType(final String val) {
    // Same ~val~ scheme as addFwPackVendor; starting from the empty default, adding X then Y
    // leaves ~X~Y~.
    if( !projectType.contains( "~" + val + "~" ) ) {
      projectType = projectType.concat( "~" + val + "~" );
      projectType = projectType.replace( "~~", "~" );
    }
  }

  public void addLibraryType(final String val) {
    if( !libraryType.contains( "~" + val + "~" ) ) {
      libraryType = libraryType.concat( "~" + val + "~" );
      libraryType = libraryType.replace( "~~", "~" );
    }
  }

  public void addMcuSeries(final String val) {
    if( !mcuSeries.contains( "~" + val + "~" ) ) {
      mcuSeries = mcuSeries.concat( "~" + val + "~" );
      mcuSeries = mcuSeries.replace( "~~", "~" );
    }
  }

  public void addMcuLine(final String val) {
    if( !mcuLine.contains( "~" + val + "~" ) ) {
      mcuLine = mcuLine.concat( "~" + val + "~" );
      mcuLine = mcuLine.replace( "~~", "~" );
    }
  }

  public void addBoardType(final String val) {
    if( !boardType.contains( "~" + val + "~" ) ) {
      boardType = boardType.concat( "~" + val + "~" );
      boardType = boardType.replace( "~~", "~" );
    }
  }

  public void addMxVersion(final String val) {
    // Same scheme again; adding one version twice leaves a single ~version~ entry.
    if( !mxVersion.contains( "~" + val + "~" ) ) {
      mxVersion = mxVersion.concat( "~" + val + "~" );
      mxVersion = mxVersion.replace( "~~", "~" );
    }
  }

  // ===========================================================================
  // HashCode function

  public static int getHash(final List<ExampleInfo> examplesList) {
    // Collecting ids into a set makes the result ignore list order and repeated ids: lists with
    // ids [a, b] and [b, a, a] give the same hash.
    Set<String> uniqueSet = new HashSet<>();
    // A null list is treated like an empty one, giving the hash of an empty set, which is 0.
    if( null != examplesList ) {
      for( ExampleInfo example : examplesList ) {
        uniqueSet.add( example.getId() );
      }
    }
    // Only ids take part, so two lists whose examples differ in other fields but share the same
    // set of ids hash alike.
    return ( uniqueSet.hashCode() );
  }

  // ===========================================================================
  // Utility functions

  public boolean check(final boolean verbose) {
    // res starts true and is only ever cleared, and no test returns early, so one call logs every
    // empty tested field before reporting false.
    boolean res = true;

    // All output goes through log.debug, so nothing appears unless the logger's debug level is
    // enabled, whatever verbose is.
    log.debug( "Checking example @" + this + " name=" + name + " id=" + id );

    if( fwPackName.isEmpty() ) {
      log.debug( "fwPackName is empty!" );
      res = false;
    }
    if( fwPackVersion.isEmpty() ) {
      log.debug( "fwPackVersion is empty!" );
      res = false;
    }
    if( fwPackVendor.isEmpty() ) {
      log.debug( "fwPackVendor is empty!" );
      res = false;
    }
    if( fwPackDescription.isEmpty() ) {
      log.debug( "fwPackDescription is empty!" );
      res = false;
    }
    if( bigFamily.isEmpty() ) {
      log.debug( "bigFamily is empty!" );
      res = false;
    } else {
      // verbose only adds value lines for fields that are present; the "is empty" lines are logged
      // either way.
      if( verbose ) {
        log.debug( "bigFamily = " + bigFamily );
      }
    }
    if( projectType.isEmpty() ) {
      log.debug( "projectType is empty!" );
      res = false;
    } else {
      if( verbose ) {
        log.debug( "projectType = " + projectType );
      }
    }
    if( libraryType.isEmpty() ) {
      log.debug( "libraryType is empty!" );
      res = false;
    } else {
      if( verbose ) {
        log.debug( "libraryType = " + libraryType );
      }
    }
    if( folderName.isEmpty() ) {
      log.debug( "folderName is empty!" );
      res = false;
    }
    if( name.isEmpty() ) {
      log.debug( "name is empty!" );
      res = false;
    }
    if( id.isEmpty() ) {
      log.debug( "id is empty!" );
      res = false;
    }
    if( version.isEmpty() ) {
      log.debug( "version is empty!" );
      res = false;
    }
    if( description.isEmpty() ) {
      log.debug( "description is empty!" );
      res = false;
    }
    if( longDescription.isEmpty() ) {
      log.debug( "longDescription is empty!" );
      res = false;
    }
    if( keywordList.isEmpty() ) {
      log.debug( "keywordList is empty!" );
      res = false;
    } else {
      if( verbose ) {
        // Builds a comma-separated string by adding ", " before every keyword except the first, so
        // keywords a and b log as keywordList=[a, b].
        String keywordList_str = "";
        for( String keyword : keywordList ) {
          if( !keywordList_str.isEmpty() ) {
            keywordList_str += ", ";
          }
          keywordList_str += keyword;
        }
        log.debug( "keywordList=[" + keywordList_str + "]" );
      }
    }
    if( mcuName.isEmpty() ) {
      log.debug( "mcuName is empty!" );
      res = false;
    }
    if( mcuSeries.isEmpty() ) {
      log.debug( "mcuSeries is empty!" );
      res = false;
    }
    if( mcuLine.isEmpty() ) {
      log.debug( "mcuLine is empty!" );
      res = false;
    }
    if( mcuPeriphList.isEmpty() ) {
      log.debug( "mcuPeriphList is empty!" );
      res = false;
    } else {
      if( verbose ) {
        String mcuPeriphList_str = "";
        for( PeriphInfo periph : mcuPeriphList ) {
          if( !mcuPeriphList_str.isEmpty() ) {
            mcuPeriphList_str += ", ";
          }
          // Each peripheral shows as name:maxOccur, so one named X with maxOccur 2 appears as X:2.
          mcuPeriphList_str += periph.getName() + ":" + periph.getMaxOccur();
        }
        log.debug( "mcuPeriphList=[" + mcuPeriphList_str + "]" );
      }
    }
    if( boardVendor.isEmpty() ) {
      log.debug( "boardVendor is empty!" );
      res = false;
    }
    if( boardType.isEmpty() ) {
      log.debug( "boardType is empty!" );
      res = false;
    } else {
      if( verbose ) {
        log.debug( "boardType = " + boardType );
      }
    }
    if( boardName.isEmpty() ) {
      log.debug( "boardName is empty!" );
      res = false;
    }
    if( boardPeriphList.isEmpty() ) {
      log.debug( "boardPeriphList is empty!" );
      res = false;
    } else {
      if( verbose ) {
        String boardPeriphList_str = "";
        for( PeriphInfo periph : boardPeriphList ) {
          if( !boardPeriphList_str.isEmpty() ) {
            boardPeriphList_str += ", ";
          }
          boardPeriphList_str += periph.getName() + ":" + periph.getMaxOccur();
        }
        log.debug( "boardPeriphList=[" + boardPeriphList_str + "]" );
      }
    }
    if( middlewareList.isEmpty() ) {
      log.debug( "middlewareList is empty!" );
      res = false;
    } else {
      if( verbose ) {
        String middlewareList_str = "";
        for( PeriphInfo periph : middlewareList ) {
          if( !middlewareList_str.isEmpty() ) {
            middlewareList_str += ", ";
          }
          middlewareList_str += periph.getName() + ":" + periph.getMaxOccur();
        }
        log.debug( "middlewareList=[" + middlewareList_str + "]" );
      }
    }
    if( mxVersion.isEmpty() ) {
      log.debug( "mxVersion is empty!" );
      res = false;
    }
    if( toolchainList.isEmpty() ) {
      log.debug( "toolchainList is empty!" );
      res = false;
    } else {
      if( verbose ) {
        String toolchainList_str = "";
        for( String toolchain : toolchainList ) {
          if( !toolchainList_str.isEmpty() ) {
            toolchainList_str += ", ";
          }
          toolchainList_str += toolchain;
        }
        log.debug( "toolchainList=[" + toolchainList_str + "]" );
      }
    }
    // True only if none of the tested fields is empty; examplePath, marketingStatus,
    // filteredToolchainList and isFavorite are not tested, so they never make check fail.
    return ( res );
  }
}
