package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcufinder.util.CrossPlatformAppliInfo;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
   * Manages the MCU Finder properties files
   * 
   *
   */
  public class ApiFinderProperties extends Properties {
    
    /**
     * Log4j logger
     */
    static final Logger log = Logger.getLogger(ApiFinderProperties.class.getName());

    /**
     * Lazily created singleton; it stays null if the config file could not be opened or loaded.
     */
    private static ApiFinderProperties propertiesManager;
    /**
     * File separator
     */
    public static final String fileSeparator = File.separator;

    /**
     * MCU finder configuration file name
     */
    private static final String configFileName = "mcuFinder.mfd";
    
    /**
     * Target MCU finder configuration directory
     */
    private static String configPath = null;
    private static String dbPath = null;
 
    private static String mxExe = null;
    private static String mxPath = null;  
    
    /**
     * Update decision never taken yet
     */
    private final static int NOT_CHECKED = 0;
    
    /**
     * Update to be performed
     */
    private final static int DO_UPDATE = 1;
    
    /**
     * Update to be cancelled
     */
    private final static int DO_CANCEL = 2;
    
    /**
     * Update process
     */
    private int always = NOT_CHECKED;
    
    /**
     * Gets the MCU Finder properties from the configuration file
     * 
     * @return the properties from the configuration file
     */
    public static ApiFinderProperties getPropertiesManager() {
    	
    	// No synchronization: two threads arriving together could each run the install-path setup,
    	// file copy and load.
    	if (propertiesManager == null) {
	    	// obtain shared data path
	        getMcuFinderInstallPaths();
	        
	        // copy JSON Family files from install directory
	        copyJsonFiles(fileSeparator);
	
	        FileInputStream inStream = openConfigFile(fileSeparator);
	        if (inStream != null) {
	            try {
	            	// The instance is assigned before load, so if load throws, a partly loaded
	            	// manager is still returned and cached.
	            	propertiesManager = new ApiFinderProperties();
	
	            	propertiesManager.load(inStream);
	            } catch (Exception ex) {
	                log.fatal("Exception caught", ex);
	                ex.printStackTrace();
	            }
	            try {
	                inStream.close();
	            } catch (IOException ex) {
	                log.fatal("Exception caught", ex);
	            }
	        }
    	}
        return propertiesManager;
    }
    
    /**
     * Opens the configuration file
     * 
     * @param sep
     * @return the handle to the configuration file 
     */
    private static FileInputStream openConfigFile(String sep) {
    	FileInputStream inStream = null;

        try {
            inStream = new FileInputStream(configPath + sep + configFileName);                    
        } catch (FileNotFoundException ex) {
            log.warn(configPath + sep + configFileName + " doesn't exist");
            File inFile = new File(configPath + sep + configFileName);
            // When the config file is missing, an empty one is created so later loads and stores
            // have a file to work with.
            if (!inFile.exists()) {
                try {
                    inFile.createNewFile();
                } catch (IOException ex1) {
                    log.error("already exists: " + ex1.getMessage());
                }
            }
            try {
                inStream = new FileInputStream(inFile);
            } catch (FileNotFoundException ex1) {
                log.fatal("Exception caught", ex1);
            }
        }
        
        return inStream;
    }
    
    /**
     * Copies the MCU Finder JSON files from the installation directory to the
     * user directories.
     * 
     * @param sep
     * File separator to use
     */
    private static void copyJsonFiles(String sep) {
        File configDir = new File(configPath);
        if (!configDir.isDirectory()) {
            configDir.mkdirs();
        }

        String srcDbPath = ApplicationProperties.getDataBaseInstallationPath();
        String sTargetPathPattern = ApplicationProperties.getApplicationPathPattern();
        // When the source path matches the application pattern and isn't already inside a com.st.
        // path, "/mcufinder/" is inserted after the matched prefix to reach the MCU Finder install
        // tree.
        if(!srcDbPath.matches(".*com\\.st\\..*") && srcDbPath.matches(sTargetPathPattern + ".*")){
        	srcDbPath = srcDbPath.replaceFirst("(" + sTargetPathPattern + ")(.*)", "$1/mcufinder/$2");
        }
        srcDbPath = srcDbPath + sep + "plugins"+ sep + "mcufinder" + sep + "mcu"; //$NON-NLS-1$ //$NON-NLS-2$

        File srcDbDir = new File(srcDbPath);

        if (srcDbDir.exists() && srcDbDir.isDirectory()) {

            try {
                copyRootFilesOnly(srcDbDir, configDir, sep);

				String crossSelectorSrcDbPath = srcDbPath + sep + "cs"; //$NON-NLS-1$
				File crossSelectorSrcDbDir = new File(crossSelectorSrcDbPath);
				// The cs subdirectory must be copied separately because copyRootFilesOnly skips
				// subdirectories.
				if (crossSelectorSrcDbDir.exists() && crossSelectorSrcDbDir.isDirectory()) {

					// Correctly handle the "cs" subdirectory for the cross-selector database!
					File crossSelectorTargetDir = new File(configDir.getAbsolutePath() + sep + "cs"); //$NON-NLS-1$
					if (!crossSelectorTargetDir.isDirectory()) {
						crossSelectorTargetDir.mkdirs();
					}

					copyRootFilesOnly(crossSelectorSrcDbDir, crossSelectorTargetDir, sep);
				}
				else {
					log.error("Cannot find CrossSelector database files in " + srcDbPath); //$NON-NLS-1$
				}

            } catch (Exception e) {
                log.fatal("Exception caught", e);
                e.printStackTrace();
            }
        } else {
            log.error("Cannot find JSON database files in " //$NON-NLS-1$
            		+ srcDbPath);
        }
    }

	 /*
	  * Copy all ROOT files found in the <b>database</b> directory.<br>
	  * Here, we only consider files and not subdirectories.
	  * If a zip file is copied, it will be extracted in the target directory.
	  * @param srcDbDir Source MCU Finder database directory.
	  * @param targetDir Target MCU Finder database directory where files are copied to.
	  * @param sep File separator to use.
	  */
	 private static void copyRootFilesOnly(File srcDbDir, File targetDir, String sep) {
		 // list returns null if srcDbDir is not a readable directory, which would throw here;
		 // callers check isDirectory first.
		 String[] srcFileNames = srcDbDir.list();
		 for (String srcFileName : srcFileNames) {
		     String srcPath = srcDbDir + sep + srcFileName;
		                 
		     try {
		         File targetFile = new File(targetDir + sep + srcFileName);
		         File srcFile = new File(srcPath);
		         
		         if (!srcFile.isDirectory()) { // only files, no sub-directory!
		             if (!targetFile.isDirectory()) {
		                 // A target is overwritten only when it is missing or older than the
		                 // source, so user-side files that are newer are kept.
		                 if ((!targetFile.exists()) || 
		                     (targetFile.lastModified() < srcFile.lastModified())) {

		                     // copy src file if dest file doesn't exist, or if src file 
		                     // is newer than dest file
		                     FileUtils.copyFileToDirectory(srcFile, targetDir);
		                     
		                     if (srcFileName.endsWith(".zip")) {
		                         // Archives are only extracted when freshly copied, so an
		                         // unchanged zip is not unpacked again.
		                         unzipFile(targetFile.getAbsolutePath(), targetDir.getAbsolutePath(), sep);
		                     }
		                 }
		             }
		         }
		         
		     } catch (IOException ex) {
		         // file copy problem -- eat exception
		         log.error("Copy problem with src file : " + srcPath
		             + " and target file : " + targetDir + sep + srcFileName
		             + " (" + ex.getMessage() + ")");
		     }
		 }
	 }
    
  /**
   * Unzips a file into the target directory.
   */
  private static void unzipFile(String zipFile, String targetDir, String sep) {

      try {
          // get the zip file content
          try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
              // The trailing separator prevents a sibling such as "dir2" from passing the prefix
              // check meant for "dir".
              String targetDirCanonical = new File(targetDir).getCanonicalPath() + File.separator;
              // get the zipped file list entry
              ZipEntry zipEntry = zis.getNextEntry();
              while (zipEntry != null) {
                  String fileName = zipEntry.getName();
                  File newFile = new File(targetDir + sep + fileName);
                  
                  // entries resolving outside the target directory are skipped
                  if (!newFile.getCanonicalPath().startsWith(targetDirCanonical)) {
                      log.error("Skipping zip entry outside target directory: " + fileName);
                  } else {
                      // Entries are written as flat files; an entry naming a subdirectory that
                      // does not exist fails here and is logged, and the rest of the archive still
                      // proceeds.
                      try (FileOutputStream fos = new FileOutputStream(newFile)) {
                          byte[] buffer = new byte[1024];
                          int len;
                          while ((len = zis.read(buffer)) > 0) {
                              fos.write(buffer, 0, len);
                          }
                      } catch (IOException ex) {
                          log.error("Failed to read file " + fileName + ": " + ex.getMessage());
                      }
                  }

                  zipEntry = zis.getNextEntry();
              }
              zis.closeEntry();
          }
      } catch (FileNotFoundException ex) {
          log.error("Unable to unzip file: " + zipFile);
      } catch (IOException ex) {
          log.error("IO issue while unzipping file: " + zipFile);
      }
  }

    private static void getMcuFinderInstallPaths() {
    	dbPath = CrossPlatformAppliInfo.getMcuFinderDbPath();
    	configPath = CrossPlatformAppliInfo.getMcuFinderConfigPath();
    }

    public String getCubeMxInstallExe(Boolean force) {
        String fileName = CrossPlatformAppliInfo.getCubeMxInstallExe(force);
        if (fileName == null) {
            return null;
        }
    	File f = new File(fileName);
    	if (f.exists()) {
    		return fileName;
    	} else {
    		return null;
    	}
    }
    
    public String getCubeMxInstallPath(Boolean force) {
        String folderName = CrossPlatformAppliInfo.getCubeMxInstallPath(force);
        if (folderName == null) {
            return null;
        }
    	File folder = new File(folderName);
    	if (folder.exists() && folder.isDirectory()) {
    		return folderName;
    	} else {
    		return null;
    	}
    }
    
    public String getCubeMxFamiliesPath(Boolean force) {
        String folderName = CrossPlatformAppliInfo.getCubeMxFamiliesPath(force);
        if (folderName == null) {
            return null;
        }
    	File folder = new File(folderName);
    	if (folder.exists() && folder.isDirectory()) {
    		return folderName;
    	} else {
    		return null;
    	}
    }
    
    /**
     * Stores the configuration file in the target locations
     * 
     * @param comments
     * Comments to store together with the configuration file
     * 
     * @throws IOException
     */
    public void storeConfig(String comments) throws IOException {
        try (FileOutputStream out = new FileOutputStream(configPath + fileSeparator + configFileName)){
            // The comments argument is ignored; a fixed header is always written, and the shared
            // singleton is stored, not this instance.
            propertiesManager.store(out, "Mcu Finder Configuration settings - do not modify");
        } catch (FileNotFoundException e) {
        	log.error("Failed to write file " + configPath + fileSeparator + configFileName);
        }
    }
    
    /**
     * Prompt the user to ask whether the new version of the document should be downloaded
     * 
     * @param key
     * @param newValue
     * @param newTitle
     * @param targetPathName 
     * 					WebDocs path
     * @param parent
     * 					Parent window
     * 
     * @return Indicates whether a download is needed (<code>true</code>) or not (<code>false</code>)
     */
    public Boolean updateValueAfterPrompt(String key, String newValue, String newTitle, 
    									  String targetPathName, Component parent) {
        Boolean downloadNeeded = false;
        
        try {
	    	// The first time a key is seen, its version is recorded and a download is requested
	    	// without prompting.
	    	if (get(key) == null) {
	            // first time run, update downloadNeeded
	            setProperty(key, newValue);
	            downloadNeeded = true;
                return downloadNeeded;
	    	} // else do nothing -- handled below
    
	    	File dir = null;
    		try{
	    	 	dir = new File(targetPathName);
    		} catch (Exception e){
    			e.printStackTrace();
    		}
    		
	    	if(dir != null && dir.exists() && dir.isDirectory()){
		    	File file = new File(targetPathName+fileSeparator+key+".pdf");
		    	
		    	// If the local document file is missing, the download is forced and the previous
		    	// version is kept under key + ".old".
		    	if(!file.exists() || file.isDirectory()){
		            remove(key + ".old");
		            setProperty(key + ".old", getProperty(key));
		            remove(key);
		            setProperty(key, newValue);
		            downloadNeeded = true;
	                return downloadNeeded;
		    	}
	    	}
	    	
	        // Only integer parts are compared, so a change from 2.1 to 2.9 never prompts but 2.9
	        // to 3.0 does. A non-numeric value throws and is caught below, returning false.
	        Double dVersionJsonFloor = newValue.isEmpty()?0:Math.floor(Double.valueOf(newValue));
	        Double dVersionLocalFloor = (getProperty(key) == null) || getProperty(key).isEmpty()? 0: Math.floor( Double.valueOf(getProperty(key)));
	    
	    	if (dVersionLocalFloor < dVersionJsonFloor) {
	    		
	    		String sWarningMessage = "Do you want to Download the New Version of the document?";
	    		String htmlMessage = "<html><h3>" + sWarningMessage + "</h3>"
	    				+ "<ul style=\"list-style-type:none\">"
	    				+ "<li>Current Version:&nbsp <span style=\"text-align: justify\">" + get(key) + "</span></li>"
	    				+ "<li>New Version:&nbsp&nbsp&nbsp <span style=\"text-align: justify\">" + newValue + "</span></li>"
	    				+ "<li>Name:<span style=\"text-align: justify\">&nbsp&nbsp&nbsp&nbsp " + key + "</span></li>"
	    				+ "<li>Title:<span style=\"text-align: justify\">&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp " + newTitle + "</span></li>"
	    				+ "</ul> </html>";
	
	    		int status = JOptionPane.CANCEL_OPTION;
	    		
	            // Once "Remember my decision" has been ticked, the stored choice holds for the
	            // lifetime of this instance and the dialog is skipped.
	            if (always == NOT_CHECKED) {
	    	    	JCheckBox checkbox = new JCheckBox("Remember my decision.");
	    			Object[] params = {htmlMessage, checkbox};
	
	    			status = JOptionPane.showConfirmDialog(parent, params, "Download New Version",  JOptionPane.OK_CANCEL_OPTION);

	    	        if (checkbox.isSelected()) {
	    	            // OK_CANCEL_OPTION returns OK_OPTION, which shares its value with
	    	            // YES_OPTION, so this test catches OK.
	    	            if (status == JOptionPane.YES_OPTION) {
	    	                always = DO_UPDATE;
	    	            } else if ((status == JOptionPane.CANCEL_OPTION)
	    	                    || (status == JOptionPane.CLOSED_OPTION)) {
	    	                always = DO_CANCEL;
	    	            }
	    	        }
	            }
	
	            if ((always == DO_UPDATE) || (status == JOptionPane.YES_OPTION)) {
		            remove(key + ".old");
		            setProperty(key + ".old", getProperty(key));
		            remove(key);
		            setProperty(key, newValue);
		            downloadNeeded = true;
	            } 
	    	} // else do nothing
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return downloadNeeded;
    }
    
    /**
     * Gets the database path
     * @return the database path
     */
    public static String getDbPath() {
    	// Calling getPropertiesManager fills in the static paths as a side effect; dbPath stays
    	// null until that has run.
    	if (propertiesManager == null) {
    		getPropertiesManager();
    	}
    	return dbPath;
    }
  
    /**
     * Gets the configuration path
     * 
     * @return the configuration path
     */
    public String getConfigPath() {
       	if (propertiesManager == null) {
    		getPropertiesManager();
    	}
    	return configPath;
    }
  
    public static String getMxExe() {
    	return mxExe;
    }  
    public static String getMxPath() {
    	return mxPath;
    }  

    public static void setMxExe(String cubeMxInstallExe) {
        mxExe = cubeMxInstallExe; 
    }  
    public static void setMxPath(String cubeMxInstallPath) {
        mxPath = cubeMxInstallPath;
    }  
    
    public static boolean isMxInstalled() {
    	// Both the executable and the install path must be set and non-empty for MX to count as
    	// installed.
    	return (getMxExe() != null) && !getMxExe().equals("") && (getMxPath() != null) && !getMxPath().equals("") ;
    }
  }
