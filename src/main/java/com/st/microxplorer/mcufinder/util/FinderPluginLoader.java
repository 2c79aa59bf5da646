/*
 * Finds plugin jars in the installed packs, keeps the highest version of each plugin name, and
 * registers the filter and middle-panel classes each jar declares with McuExtendedFiltersManager.
 * loadPlugins creates one shared loader on first use and runs a full scan on every call.
 * loadFilters gets the repository root from the Updater plugin, and getJar walks the Packs tree
 * under it to collect jars. getName and getVersion split each jar's file name into a plugin key
 * and a comparable number. Each selected jar is copied to the temporary directory and loaded
 * through its own URLClassLoader, whose parent is this class's loader.
 */
package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class  FinderPluginLoader {
    static final Logger log = Logger.getLogger(FinderPluginLoader.class.getName());
    /**
     * Created by the first loadPlugins call and reused by every later one.
     */
    private static FinderPluginLoader loader = null;
    
    // Allow to override a jar with an newer one
    private class jarCandidate{
        /**
         * Number from getVersion; in loadFilters, a jar with a larger value replaces a stored
         * candidate that has the same name.
         */
        private final int version;
        private final File file;
        private final String name;
        public jarCandidate(int pVersion, File pFile){
            version = pVersion;
            file = pFile;
            // Key that groups jars of the same plugin, e.g. foo for foo.1.2.3.jar.
            name = getName(file);
        }
    }
    
    public static void loadPlugins(){
        if (loader == null)
            loader = new FinderPluginLoader();
        // Plugins registered by an earlier scan are detected by class name in loadFilters and are
        // not instantiated again.
        loader.loadFilters();
    }
    
    /**
     * Collects each .jar directly inside <vendor>/<pack>/<version>/CubeMX/plugins/ip under root,
     * three directory levels down; non-directories at each level are skipped, and a null or
     * non-directory root gives an empty list.
     */
    private List<File> getJar(File root){
        List<File> ret = new ArrayList<> ();
        if ( root != null &&  root.isDirectory()){
            for (File vendor: root.listFiles()){
               if (vendor != null && vendor.isDirectory()){
                   for (File pack: vendor.listFiles()){
                       if (pack != null && pack.isDirectory()){
                           for (File version: pack.listFiles()){
                               if (version != null && version.isDirectory()){
                               File mx = new File(version.getAbsoluteFile()+"/CubeMX/plugins/ip");
                               if ( mx.exists()) {
                                for (File f: mx.listFiles()) {
                                   if (f != null && f.getName().endsWith(".jar")){
                                       ret.add(f);
                                   }
                                }
                               }
                        }
                    }
                 }
              }
          }
      }
        }
        return ret;
    }
    
    private void loadFilters(){
        log.info("Searching for filters in installed packs");
        PluginView updater = PluginManage.getPlugin("Updater");
        // The string form of the Updater plugin's task 3 result is used as the repository root;
        // the Packs folder under it holds the installed packs.
        String repository = updater.getSpecificTask(3, null).toString(); 
        List<File> candidates = getJar(new File(repository+"/Packs"));
        // Sorts by file name in descending order, so when two jars share a name and a version, the
        // one that comes first in this order is the one kept below.
        Collections.sort(candidates,new Comparator<File>() {
            @Override
            public int compare(File a, File b){
                return b.getName().compareTo(a.getName());
                
            }
        });
        HashMap<String,jarCandidate> realcandidates = new HashMap<>();
        for (File candidate:  candidates){
            log.info("Found "+candidate.toString());
            String name = getName(candidate);
            int version = getVersion(candidate);
            jarCandidate jar = realcandidates.get(name);
            // Keeps one jar per name; a later jar replaces the stored one only when its version is
            // strictly greater, e.g. foo.1.2.0.jar (100200) replaces foo.1.0.5.jar (100005).
            if (jar == null || version > jar.version){
                realcandidates.put(name, new jarCandidate(version, candidate));
            }
           
        }
        
        for (jarCandidate jarcandidate : realcandidates.values()){
            log.info("Loading "+jarcandidate.name);
            // The descriptor must sit under a package path named after the jar's name key; jars
            // without it are skipped.
            String searchName = "com/st/microxplorer/plugins/ip/"+jarcandidate.name+"/Plugin.properties"; 
            try (JarFile jarfile = new JarFile(jarcandidate.file)) {
                 ZipEntry propertyEntry = jarfile.getEntry(searchName);
                 if(propertyEntry != null){
                        Properties properties = new Properties();
                        properties.load(jarfile.getInputStream(propertyEntry));
                        // The descriptor may name an ExtendedFilter class, an ExtendedMiddlePanel
                        // class, or both; a jar that names neither is ignored.
                        String extendedFilterClass=properties.getProperty("ExtendedFilter");
                        String extendedMiddlePanelClass = properties.getProperty("ExtendedMiddlePanel");
                        if (log.isDebugEnabled()){
                          log.debug("class ExtendedFilter="+extendedFilterClass);
                          log.debug("class ExtendedMiddlePanel="+extendedMiddlePanelClass);
                        }
                        if(extendedFilterClass != null || extendedMiddlePanelClass != null){                                
                                ExtendedFilter extendedFilter = null;
                                ExtendedMiddlePanel extendedMiddlePanel = null;
                                // The temp file only serves to find the temporary directory and is
                                // deleted at once. The jar is then copied there under its own file
                                // name, after any earlier copy is removed, so the class loader
                                // reads the copy and not the pack file.
                                File tempfile = File.createTempFile(jarcandidate.name,".jar");
                                tempfile.delete();
                                tempfile = new File(tempfile.getParent()+File.separator+jarcandidate.file.getName());
                                tempfile.delete();
                                if (!tempfile.exists()){
                                    Files.copy(jarcandidate.file.toPath(), tempfile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                }
                                URL[] urls={new URL("file:"+tempfile.getAbsolutePath())};
                                // URLClassLoader asks its parent first, so shared types such as
                                // ExtendedFilter resolve to this loader's classes and the casts
                                // below succeed.
                                URLClassLoader child = new URLClassLoader (urls, this.getClass().getClassLoader());
                                // The copy is removed only at JVM exit, not now, because classes
                                // may still be loaded from it.
                                tempfile.deleteOnExit();
                                if (extendedFilterClass != null){
                                    boolean found = false;
                                    for (ExtendedFilter filter: McuExtendedFiltersManager.getFilterList()){
                                        // Class.toString gives "class " followed by the full name,
                                        // so endsWith matches an instance already registered whose
                                        // class name ends with the configured name.
                                        if (filter.getClass().toString().endsWith(extendedFilterClass))
                                                found = true;
                                    }
                                    if (!found){
                                        // Passing true runs the class's static initializers as it
                                        // loads through the child loader.
                                        Class classToLoad = Class.forName (extendedFilterClass, true, child);
                                        if (classToLoad != null){
                                           // Created through the no-argument constructor; any
                                           // failure throws and skips the whole jar.
                                           extendedFilter = (ExtendedFilter) ((ExtendedFilter )classToLoad.newInstance());
                                        }
                                    }
                                 }
                                 if (extendedMiddlePanelClass != null){
                                    boolean found = false;
                                    for (ExtendedMiddlePanel item: McuExtendedFiltersManager.getMiddlePanelList()){
                                        if (item.getClass().toString().endsWith(extendedMiddlePanelClass))
                                            found = true;
                                    }
                                    if (!found){
                                        Class classToLoad = Class.forName (extendedMiddlePanelClass, true, child);
                                        if (classToLoad != null){
                                            extendedMiddlePanel = (ExtendedMiddlePanel)((ExtendedMiddlePanel) classToLoad.newInstance());
                                        }
                                    }
                                 }
                                 // Registration depends only on the filter: the panel goes along
                                 // with it, and without a new filter nothing is added and the skip
                                 // is logged.
                                 if (extendedFilter != null){
                                      McuExtendedFiltersManager.add(extendedFilter, extendedMiddlePanel);
                                  }else
                                        log.info("Skip already existing ExtendedFilter class "+extendedFilterClass);
                          }
                    }
            } catch (Exception ex) {
                // jars that cannot be loaded are silently skipped
            }
        }
    }
    
    /**
     * Weights for the first three dot-separated parts after the name.
     */
    private final int [] multiplier = {100000,100,1};
    /**
     * Returns the text before the first dot; getJar only yields names ending in .jar, so a dot is
     * always present.
     */
    private String getName(File f){
        String name = f.getName();
        return name.substring(0,name.indexOf("."));
    }
    
    /**
     * Sums parts 1 to 3 of the dot-split name times 100000, 100 and 1, and non-numeric parts add
     * nothing. For example, foo.1.2.3.jar gives 100000+200+3 = 100203, foo.1.2.jar gives 100200
     * because "jar" fails to parse, and foo.jar gives 0.
     */
    private int getVersion(File f){
        int ret = 0;
        String [] versions = f.getName().split("\\.");
        for (int i=1; i<versions.length && i<4;i++){
            try {
               ret+= Integer.parseInt(versions[i])*multiplier[i-1];
            } catch(NumberFormatException e){
               // skip
            }
        }

        return ret;
    }
}
