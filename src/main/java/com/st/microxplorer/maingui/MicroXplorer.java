/*
 * Starts the desktop application and holds process-wide state that other classes read through
 * static accessors. main configures logging, rejects unsupported Java runtimes, sets database and
 * template paths, parses the command line into static fields, then queues run on the Swing event
 * thread. run builds the main frame from those fields, optionally loads a configuration file, and
 * starts the command-line manager or a script. The remaining static methods resolve help, database
 * and third-party folders, caching most results after their first call.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginDBAccessor;
import com.st.microxplorer.stobjects.STSplash;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class MicroXplorer implements Runnable
{
  /**
   * Shared by main, the architecture and version checks, and both stream redirectors, which send
   * console output through this logger.
   */
  final static Logger log = Logger.getLogger(MicroXplorer.class.getName());

  private static final String sApplicationDebugDirCte       = "DEBUGDIR";
  private static final String sDebugResourcesSubPathCte     = "/src/main/resources";
  private static final String sHelpSubPathCte               = "/help/";
  private static final String sDatabaseSubPathCte           = "/db/";
  private static final String sOldDatabaseSubPathCte        = "/olddb/";
  private static final String sThirdPartySubPathCte         = "/.stm32cubemx/plugins/thirdparty";
  private static final String sThirdPartyPreferences        = "/preferences/";
  /**
   * Passed to ApplicationProperties as the application path pattern in main, initmicro and
   * initDataBasePath.
   */
  public  static final String sTargetPathPatternCte          = ".*microxplorer";

	// Command line options
  protected static String scriptFile = null;
  /**
   * Set from any argument that is not a recognised option; if there are several, the last one
   * wins.
   */
  private static String iocFile = null;
  private static boolean prompt = false;

	/**
	 * Set by -q; in run it drops the frame title and makes a script run immediately instead of
	 * being deferred.
	 */
	protected static boolean quiet=false;
	/**
	 * True for -s, -q or -i; run then starts CommandLineManager in non-prompt mode unless prompt
	 * is also set.
	 */
	private static boolean commandLine = false;

  /**
   * These empty strings mean "not resolved yet"; the getters below fill each one on first use and
   * return the cached value afterwards.
   */
  private static String sHelpPath = "";
  private static String sActualDatabaseVersion = "";
  private static String sDefaultDatabaseVersion = "";
  private static String sOldDatabasePath = "";
  private static String sThirdPartyDataBasePath = "";
  private static String sThirdPartyPreferencePath = "";
  

  /**
   * run stores the same MainFrame in all three fields; the setters below can later replace the
   * Frame and IMainframe views separately.
   */
  private static MainFrame  IOConfig;
	private static Frame      IOFrame;
	private static IMainframe IOIFrame;
	
	protected static String   mainFrameTitle = "";
	

  static public void main(final String[] args)
  {
    // Logging is configured first, so every later log call and System.out/err write already goes
    // through the redirecting streams.
    setup_log4j();

    log.info("[MX] MX Start");

    /* Check Java Version */
    /* --------------------------------- */
	  if (checkJavaVersion() == false)
    {
      String[] options = {"OK"};

      try
      {
        // The system look and feel is set only so the error dialog looks native; a failure is
        // logged and the dialog is still shown.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e)
      {
        log.error("Failed to set Look&Feel");
      }
      
      GuiUtils.showOptionDialogWithCustomOptions(
          null, 
          "Please install Java JRE 1.8.0_45 64-Bit or a more recent version", "Error wrong java version"
          , JOptionPane.YES_NO_OPTION
          , JOptionPane.ERROR_MESSAGE
          , MXGuiUtils.getApplicationIcon()
          , options
          , options[0]);
      // Exits before any database or GUI setup is done.
      System.exit(0);
	  }
	  
	  /* Check Java Architecture */
    /* --------------------------------- */
    if (isJava32Architecture() == true)
    {
      String[] options = {"OK"};

      try
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e)
      {
        log.error("Failed to set Look&Feel");
      }
      
      GuiUtils.showOptionDialogWithCustomOptions(
          null, 
          "Java JRE 32-Bit detected.\nJava JRE 64-Bit is required. Please install Java JRE 1.8.0_45 64-Bit or a more recent version",
          "Error wrong java architecture"
          , JOptionPane.YES_NO_OPTION
          , JOptionPane.ERROR_MESSAGE
          , MXGuiUtils.getApplicationIcon()
          , options
          , options[0]);
      System.exit(0);
    }

    /* Dump Env Variables */
    /* --------------------------------- */
    if (log.isDebugEnabled())
    {
      log.debug("Dump environment variables");
      Map<String, String> envMap = System.getenv();
      for (String key : envMap.keySet())
        log.debug(key + "=" + envMap.get(key));
    }


    /* Start the splash (unless a script or example mode is requested) */
    /* ------------------------------------------------------------ */
    if (!Arrays.asList(args).contains("-s") && !Arrays.asList(args).contains("-expMode") )
    {
      STSplash mxsplash = new STSplash();
      mxsplash.splash(5);
    }

    ApplicationProperties.setApplicationClass(MicroXplorer.class);
    ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);
    // The installation database path must be set before its version.txt is read from the same
    // folder.
    MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
    // The installed database declares its version (e.g. DB.6.0.50) in its version.txt
    try {
      setDataBaseVersion(new String(Files.readAllBytes(Paths.get(getDataBaseInstallationPath(), "version.txt"))).trim());
    } catch (IOException e) {
      // A missing or unreadable version file is only logged; the database version then stays an
      // empty string.
      log.warn("No database version: " + e);
    }
    McuFinderGlobals.setMode(1); 
    
    String dbPath = ApiFinderProperties.getDbPath();
    MxSystem.setUpdatableDataBasePath(dbPath, true);
    // This default template folder is replaced if -tpl_path appears among the arguments.
    CodeGenerator.setsExternalDefaultTemplateFolder(getDataBaseInstallationPath()+"extra_templates");
    Locale.setDefault(Locale.US);

    /* Read main application arguments */
    /* ---------------------------------------- */
    for (int i=0; i < args.length; i++) {
      switch (args[i]) {
        // A trailing -tpl_path or -dest_path with no value after it is silently ignored.
        case "-tpl_path":
          if (i+1 < args.length) {
            CodeGenerator.setsExternalDefaultTemplateFolder(args[i+1]); 
            CodeGenerator.setUseTemplateArguments(true);
            File folder = new File(args[i+1]);
            if(!folder.exists())
            {
              log.warn("Warning on template settings: the source path doesn't exists");
            }
            // Skips the consumed value so it is not taken as the configuration file by the default
            // case.
            ++i;
          }
          break;
        case "-dest_path":
          if (i+1 < args.length) {
            CodeGenerator.setsExternalDefaultDestinationFolder(args[i+1]);
            CodeGenerator.setUseTemplateArguments(true);
            ++i;
          }
          break;

        // Falls through into -s, so -q also reads the next argument as the script file and sets
        // command-line mode.
        case "-q":
          quiet=true;
        case "-s":
          if (i+1 < args.length)
          {
            scriptFile = args[i+1];
            ++i;
          }
          commandLine = true;
          break;

        case "-i":
          commandLine = true;
          prompt = true;
          break;

        case "-expMode":
          MxSystem.setExampleMode(true);
          break;
        default :
          iocFile = args[i];
          break;
      }
    }
    mainFrameTitle = About.APPLICATION_NAME + " " + About.getVersion();
    // The GUI is built on the Swing event thread; all static options above are already set when
    // run executes.
    SwingUtilities.invokeLater(new MicroXplorer());
  }

	/**
	 * Repeats main's path setup without argument parsing, version reading or any window; differs
	 * from initDataBasePath only by setting the US default locale.
	 */
	public static void initmicro()
	{
    ApplicationProperties.setApplicationClass(MicroXplorer.class);
    ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);

    MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
    String dbPath = ApiFinderProperties.getDbPath();
    MxSystem.setUpdatableDataBasePath(dbPath, true);
    CodeGenerator.setsExternalDefaultTemplateFolder(getDataBaseInstallationPath()+"extra_templates");
    Locale.setDefault(Locale.US);
	}

  /**
   * Same as initmicro but leaves the default locale untouched.
   */
  public static void initDataBasePath()
  {
    ApplicationProperties.setApplicationClass(MicroXplorer.class);
    ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);

    MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
    String dbPath = ApiFinderProperties.getDbPath();
    MxSystem.setUpdatableDataBasePath(dbPath, true);
    CodeGenerator.setsExternalDefaultTemplateFolder(getDataBaseInstallationPath()+"extra_templates");
  }

  @Override
  public void run()
  {
  	// in quiet mode with a script, the main frame is created without a title
    if(quiet && scriptFile != null)
      IOConfig=new MainFrame("");
    else
      IOConfig=new MainFrame(mainFrameTitle);
    
    IOFrame=IOConfig;
    IOIFrame=IOConfig;
    // Must run before LoadConfiguration, which uses the initialised frame.
    IOConfig.initialization();

    if (iocFile != null)
    {
      log.info("Current path =" + Paths.get("").toAbsolutePath());
      IOConfig.LoadConfiguration(iocFile);
    }

    // -i takes precedence; CommandLineManager.run(true) is the prompting variant.
    if (prompt)
    {
      CommandLineManager.run(true);
    }
    else if (commandLine)
    {
      CommandLineManager.run(false);
    }

    // With quiet set, the script runs inside this event-thread call; otherwise invokeLater queues
    // it after events already pending, such as those from frame creation.
    if (scriptFile != null)
    {
    	if(quiet)
    		CommandLineManager.runCommand("script \"" + scriptFile + "\"");
    	else
    		SwingUtilities.invokeLater(new Runnable() {
    			@Override public void run() {
    				CommandLineManager.runCommand("script \"" + scriptFile + "\"");
    			}
    	});
    }
  }

  /**
   * configure log4j
   * 
   * The following search path for the log4j configuration file is used:
   * - Configuration file is specified on the command line: java -Dlog4j.configuration=file:///home/test/log4j.properties
   * - Configuration file is located in the user home directory: <user.home>/.stm32cubemx/log4j.properties 
   * - Configuration file is packaged (log4j.stm32cubemx.properties)
   * - If no prior configuration has been found, fall back to simple System.out.println
   */
  public static void setup_log4j() {
    String LOG4J_CFG="log4j.configuration";

  	// Each block runs only if no earlier step set the log4j.configuration property, giving the
  	// order command line, user file, packaged resource.
  	if (System.getProperty(LOG4J_CFG) == null) {
    	String config_file = System.getProperty("user.home") + "/.stm32cubemx/log4j.properties";
    	if (new File(config_file).exists()) {
    		System.out.println("Configure log4j with user file: "+config_file);
    		System.setProperty(LOG4J_CFG, "file:"+config_file);
    		PropertyConfigurator.configure(config_file);
    	} else {
    		System.out.println("log4j user configuration file not found: "+config_file);
    	}
  	} else {
  		System.out.println("Configure log4j with defined file: "+System.getProperty(LOG4J_CFG));
  	}
  	if (System.getProperty(LOG4J_CFG) == null) {
  		URL config_file=MicroXplorer.class.getClassLoader().getResource("log4j/log4j.stm32cubemx.properties");
  		if (config_file!=null) {
  			System.out.println("Configure log4j with default settings from "+config_file);
  			System.setProperty(LOG4J_CFG, config_file.toString());
  			PropertyConfigurator.configure(config_file);
  		} else {
  			System.out.println("log4j default configuration file not found");
  		}
  	}

  	if (System.getProperty(LOG4J_CFG) == null) {
  		System.out.println("log4j is not configured!");
  	}

		// log stdout and stderr output
    System.setOut(new RedirectStdOutToLogger(System.out));
		System.setErr(new RedirectStdErrToLogger(System.err));

		// add a command line command to change the log level
		CommandLineManager.addCommand("log", "log <level>", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				if (args[0].toLowerCase().contains("info")) 
					Logger.getRootLogger().setLevel(Level.INFO);
				else if (args[0].toLowerCase().contains("debug")) 
					Logger.getRootLogger().setLevel(Level.DEBUG);
				else if (args[0].toLowerCase().contains("trace")) 
					Logger.getRootLogger().setLevel(Level.TRACE);
				else if (args[0].toLowerCase().contains("warning")) 
					Logger.getRootLogger().setLevel(Level.WARN);
				else
					return false;
				return true;
			}
		});
  }

	/**
	 * Delegates to ApplicationProperties, as do the next two getters.
	 */
	public static boolean isDebugMode()
	{
    return ApplicationProperties.isDebugMode();
	}

	public static String getPluginNoLoad()
	{
	  return ApplicationProperties.getPluginNoLoad();
	}

  public static String getApplicationInstallationPath()
  {
  	return ApplicationProperties.getApplicationInstallationPath();
  }


  public static String getHelpInstallationPath()
  {
    // Resolution order: DEBUGDIR environment variable, then DEBUGDIR system property (both with
    // /src/main/resources appended), else the application path; for example DEBUGDIR=/work gives
    // "/work/src/main/resources/help/".
    if (sHelpPath.isEmpty() == true)
    {
      String sPath = System.getenv(sApplicationDebugDirCte);
      if (sPath == null)
        sPath = System.getProperty(sApplicationDebugDirCte);
      if (sPath != null)
        sPath = sPath + sDebugResourcesSubPathCte;
      if (sPath == null)
        sPath = ApplicationProperties.getApplicationPath();

      MicroXplorer.sHelpPath  = sPath + sHelpSubPathCte;
    }

    return MicroXplorer.sHelpPath;
  }
  
  public static String getDataBaseInstallationPath()
  {
    return ApplicationProperties.getDataBaseInstallationPath();
  }
  
  public static String getDefaultDataBaseInstallationPath()
	{
	  return ApplicationProperties.getDefaultDataBaseInstallationPath();
	}
  
  /**
   * Only ApplicationProperties is updated here; MxSystem is not told of the new path.
   */
  public static void setDataBaseInstallationPath(final String sPathName)
  {
    ApplicationProperties.setDataBaseIntallationPath(sPathName);
    log.info("Change Database Path : "+sPathName);
  }

  /**
   * Only stores and logs the value; nothing else in this class reads it apart from the getter.
   */
  public static void setDefaultDataBaseVersion(String sVersion)
	{
    sDefaultDatabaseVersion = sVersion;
    log.info("Change Default Database Version : "+ sDefaultDatabaseVersion);
	}
  
  public static String getDefaultDataBaseVersion()
	{
    return sDefaultDatabaseVersion;
  }
  
  /**
   * Called by main with the trimmed contents of version.txt and by the plugin accessor.
   */
  public static void setDataBaseVersion(String sVersion)
	{
    sActualDatabaseVersion = sVersion;
    log.info("Change Database Version : "+ sActualDatabaseVersion);
	}
  
  public static String getDataBaseVersion()
	{
    return sActualDatabaseVersion;
  }
  
  
  /**
   * Resolved like the help path but ending in /olddb/, and cached the same way.
   */
  public static String getOldDataBaseInstallationPath()
  {
    if (sOldDatabasePath.isEmpty() == true)
    {
      String sPath = System.getenv(sApplicationDebugDirCte);
      if (sPath == null)
        sPath = System.getProperty(sApplicationDebugDirCte);
      if (sPath != null)
        sPath = sPath + sDebugResourcesSubPathCte;
      if (sPath == null)
        sPath = ApplicationProperties.getApplicationPath();

      sOldDatabasePath  = sPath + sOldDatabaseSubPathCte;
    }

    return sOldDatabasePath;
  }
  
  /**
   * Recomputed on every call; backslashes become forward slashes, so a home of C:\Users\me gives
   * "C:/Users/me/.stm32cubemx/plugins/thirdparty/".
   */
  public static String getThirdPartyInstallationPath()
  {
    String sPath = System.getProperty("user.home");
    sPath = sPath.replace("\\", "/");
    sPath = sPath + sThirdPartySubPathCte + "/";
    
    return sPath;
  }
  
  /**
   * Cached after the first call unless setThirdPartyDataBaseInstallationPath overrides it first.
   */
  public static String getThirdPartyDataBaseInstallationPath()
  {
    if (sThirdPartyDataBasePath.isEmpty() == true)
    {
    	String sPath = System.getProperty("user.home");
    	sPath = sPath.replace("\\", "/");
    	sThirdPartyDataBasePath  = sPath + sThirdPartySubPathCte + sDatabaseSubPathCte;
    }

    return sThirdPartyDataBasePath;
  }
  
  public static String getThirdPartyPreferencePath()
  {
    if (sThirdPartyPreferencePath.isEmpty() == true)
    {
      String sPath = System.getProperty("user.home");
      sPath = sPath.replace("\\", "/");
      sThirdPartyPreferencePath  = sPath + sThirdPartySubPathCte + sThirdPartyPreferences;
    }

    return sThirdPartyPreferencePath;
  }
  
  /**
   * An empty name or a path that is not an existing directory leaves the current value unchanged.
   */
  public static void setThirdPartyDataBaseInstallationPath(final String sPathName)
  {
    if (sPathName.isEmpty() == false)
    {
      File clFile= new File(sPathName);
      if (clFile.exists() && clFile.isDirectory())
      {
        sThirdPartyDataBasePath = sPathName;
        // Goes through the redirected stdout, so it is logged at debug level as well as printed.
        System.out.println("Change Third Party Database Path : "+ sThirdPartyDataBasePath);
      }
    }
  }
  
  
	public static Frame      getMainFrame() {return IOFrame;}
	public static void       setMainFrame(final Frame frame) {IOFrame=frame;}
	public static IMainframe getIMainFrame() {return IOIFrame;}
	public static void       setIMainFrame(final IMainframe frame) {IOIFrame=frame;}

	/**
	 * Reads the HotSpot-specific sun.arch.data.model property; returns true only for the value
	 * "32".
	 */
	public static boolean isJava32Architecture() {
    final String archValue;
    boolean   isArch32 = false;
    archValue = System.getProperty("sun.arch.data.model");
    if (archValue != null)
    {
      switch (archValue)
      {
        case "32":
          log.debug("Detected Java 32 bits architecture");
          isArch32 = true;
          break;
        case "64":
          log.debug("Detected Java 64 bits architecture");
          isArch32 = false;
          break;
        default:
          log.debug("unknown Java bits architecture");
          break;
      }
    }
    else
    {
      log.debug("Cannot detect java architecture");
    }
    return isArch32;
	}

	/**
	 * Splits the version on '.', '_' or '-': "1.8.0_45" gives 1, 8, so the second part above 7
	 * returns true; "9.0.1" returns true on the first part alone; any parse or index failure
	 * returns false.
	 */
	public static boolean checkJavaVersion() {
      String javaVersion = System.getProperty("java.version");
      log.info("Detected Java Version = " + javaVersion);
      int v;

      // 1.8 = 1.8.0
      // 9 = 9.0.0-ea
      String[] version = javaVersion.split("[._-]");

      try {
          v = Integer.parseInt(version[0]);
          if (v < 1)
              return false;
          else if (v > 1)
              return true;

          v = Integer.parseInt(version[1]);
          if (v < 7)
              return false;
          else if (v > 7)
              return true;
          else if (version.length > 2)
          {
              v = Integer.parseInt(version[3]);
              if (v < 45) return false;
          }
          return true;
      } catch (Exception e) {
          e.printStackTrace();
          return false;
      }
	}

	/**
	 * send stdout output through the logger at debug level
	 */
	private static class RedirectStdOutToLogger extends PrintStream  {
		private String lineBuffer = "";

		public RedirectStdOutToLogger(OutputStream out) {super(out, true);}

		@Override
		public void print(String s) {
			super.print(s);
			// The exact "MX> " prompt is printed but kept out of the buffer, so it does not prefix
			// the next logged line.
			if (!s.equals("MX> "))
				lineBuffer+=s;
		}

		@Override
		public void println() {
			// Routes the no-argument form through println(String) so text buffered by earlier
			// print calls is flushed to the log.
			println("");
		}
		
		@Override
		public void println(String s) {
			s=lineBuffer+s;
			super.println(s);
			if(log.isDebugEnabled())
				log.debug(s);
      lineBuffer="";
		}
	}

	/**
	 * send stderr output through the logger
	 */
	private static class RedirectStdErrToLogger extends PrintStream  {
		private String lineBuffer = "";

		public RedirectStdErrToLogger(OutputStream out) {super(out, true);}

		@Override
		public void print(String s) {
			super.print(s);
			lineBuffer+=s;
		}

		@Override
		public void println() {
			println("");
		}
		
		@Override
		public void println(String s) {
			s=lineBuffer+s;
			super.println(s);
			log.error(s);
      lineBuffer="";
		}
	}

	/**
	 * This plugins access object allow the "internal" plugin to use mainframe
	 * feature.
	 */
	private static IPluginDBAccessor pluginDbAccessor =null;

	/**
	 * Builds one anonymous accessor on first call and returns that same instance afterwards; each
	 * method forwards to this class's statics.
	 */
	static IPluginDBAccessor getPluginDBAccessor() {
		if(pluginDbAccessor==null){
			pluginDbAccessor = new IPluginDBAccessor() {

				@Override
				public String getDataBaseInstallationPath() {
					return ApplicationProperties.getDataBaseInstallationPath();
				}

				@Override
				public String getOldDataBaseInstallationPath() {
					return MicroXplorer.getOldDataBaseInstallationPath();
				}

				@Override
				public void setDataBaseInstallationPath(String dbPathName, boolean updateMcuDb) {
					// When updateMcuDb is true the new path is also pushed to MxSystem, passing
					// false where main passes true.
					MicroXplorer.setDataBaseInstallationPath(dbPathName);
					if(updateMcuDb)
						MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(), false);
				}

				@Override
				public void setDataBaseVersion(String dbVersion, boolean updateMcuDb) {
					MicroXplorer.setDataBaseVersion(dbVersion);
					if(updateMcuDb)
						MxSystem.getMxSystem().setMxDataBaseVersion(dbVersion);
				}

				@Override
				public void setDefaultDataBaseVersion(String dbVersion) {
				}


				@Override
				public String getApplicationInstallationPath() {
					return MicroXplorer.getApplicationInstallationPath();
				}} ;

		}

		return pluginDbAccessor;
	}
}
