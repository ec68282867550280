/*
 * Process-wide static configuration for the search admin pages: server root, URI prefixes, bin and
 * lib directories read from search.conf, the robot configuration and the taxonomy. init sets the
 * server root, directly or from a base and URI, then initConfig loads SearchConfig, RobotConfig
 * and ImportConfig from the config directory under it. The taxonomy and its name and label lists
 * load lazily on the first getter call through checkConfigRefresh, and reload when the taxonomy
 * file's modification time grows.
 */
package com.sun.portal.search.admin;

import com.sun.portal.search.admin.resources.SearchResource;
import com.sun.portal.search.rdm.RDMTaxonomy;
import com.sun.portal.search.robot.RobotConfig;
import com.sun.portal.search.soif.SOIFInputStream;
import com.sun.portal.search.util.SearchConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CSConfig {

    protected static String P_FILE = null;
    protected static Properties csconfig = null;
    protected static boolean inited = false;
    protected static boolean searchInited = false;
    static RobotConfig robotConf =  null;

    private static RDMTaxonomy taxonomy = null;
    private static String taxonomyFileName = null;
    /**
     * -1 marks that no load has set it yet; File.lastModified yields 0 for a missing file, so
     * after such a load a later creation of the file triggers a reload.
     */
    protected static long taxFileLastModified = -1L;

    /**
     * Parallel arrays: entry i of taxonomyList is a full colon-separated taxonomy name and entry i
     * of taxonomyLabelList its indented display label; both are null when the taxonomy yields no
     * entries.
     */
    protected static String [] taxonomyList = null;
    protected static String [] taxonomyLabelList = null;

    protected static String server_root = null;
    protected static String base = "/var/opt/SUNWps";
    protected static String dynamicURI = "/ps";
    protected static String staticURI = "/ps-static";
    protected static String uri = "/ps";
    protected static String binDir = null;
    protected static String libDir = null;
    protected static String libPath = null;

    protected static ResourceBundle rb = null;
    protected static Locale locale = Locale.US;

    static void checkConfigRefresh() {
        if(taxFileLastModified != -1L) {
            try {
                File taxFile = new File(taxonomyFileName);
                if(taxFile.lastModified() > taxFileLastModified) {
                    loadTaxonomy();
                }
            } catch (Exception e) {
            }
        } else {
            loadTaxonomy();
        }
    }

    public static synchronized void loadTaxonomy() {
        SOIFInputStream sif;
        try {
            // If the taxonomy-description key is missing or the file cannot be read, the catch
            // substitutes an empty taxonomy named Search; a failure before taxFileLastModified is
            // assigned leaves it at -1, so the next getter call retries the load.
            taxonomyFileName = SearchConfig.getValue("taxonomy-description");
            File taxFile = new File(taxonomyFileName);
            taxFileLastModified = taxFile.lastModified();
            sif = new SOIFInputStream(taxonomyFileName);
            taxonomy = new RDMTaxonomy(sif);
        } catch (Exception e) {
            taxonomy = new RDMTaxonomy("Search");
        }
        ArrayList al = new ArrayList();

        try {
            taxonomy.apply(1, new TaxListDumper(al));
            // dummy only fixes the String[] runtime type: ArrayList.toArray returns the passed
            // array itself when the list has exactly one element and a new array otherwise.
            String [] dummy = { "a" };
            if(al.size() == 0) {
                taxonomyList = null;
                taxonomyLabelList = null;
            } else {
                taxonomyList = (String []) al.toArray(dummy);
                taxonomyLabelList = (String []) al.toArray(dummy);
                String indentSpace = null;
                try {
                    // The indent comes from the admin-locale bundle key taxonomy.ident.text; a
                    // missing key is logged and four HTML non-breaking spaces are used instead.
                    indentSpace = SearchResource.getResourceBundle(locale).getString("taxonomy.ident.text");
                } catch (MissingResourceException e) { 
                    CSDebug.logln("Unable to load ResourceBundle: " +
                        "searchadminmsgs");
                }
                if(indentSpace == null) { //default indentSpace
                    indentSpace = "&nbsp;&nbsp;&nbsp;&nbsp;";
                }
                for(int i = 0; (taxonomyLabelList != null) && (i < taxonomyLabelList.length); i++) {

                    // The label is the last colon-separated token, prefixed with the indent once
                    // per level below the top: A:B:C has three tokens, so it becomes two indents
                    // followed by C, while a top-level A gets no indent.
                    StringTokenizer labelst = new StringTokenizer(taxonomyLabelList[i], ":");
                    String label = "";
                    int level = 0;
                    while(labelst.hasMoreTokens()) {
                        label = labelst.nextToken();
                        level++;
                    }

                    for(int j = 0; j < level-1; j++) {
                     label = indentSpace + label;
                    }
                    taxonomyLabelList[i] = label; 
                }
           }
        } catch (Exception e) {
            CSDebug.logln("Exception:" + e.getMessage());
        }
    }
    public static RDMTaxonomy getTaxonomy() {
        checkConfigRefresh();
        return taxonomy;
    }
    public static synchronized String [] getTaxonomyNameList() {
        checkConfigRefresh();
        return taxonomyList;
    }
    public static synchronized String [] getTaxonomyLabelList() {
        checkConfigRefresh();
        return taxonomyLabelList;
    }
    /**
     * The bin, lib and libpath getters fall back to fixed install paths when initConfig has not
     * set the fields, including when SearchConfig.getValue returned null.
     */
    public static String getBinPath() {
        if ( binDir != null ) {
            return binDir;
        } else {
            return "/opt/SUNWps/bin";
        }
    }
    public static String getLibDir() {
        if ( libDir != null ) {
            return libDir;
        } else {
            return "/opt/SUNWps/lib";
        }
    }
    public static String getLibPath() {
        if ( libPath != null ) {
            return libPath;
        } else {
            return "/opt/SUNWps/lib";
        }
    }

    public static void setDynamicURI(String duri) {
	CSConfig.dynamicURI =  duri;
    }
    public static void setStaticURI(String suri) {
	CSConfig.staticURI =  suri;
    }
    public static String getDynamicURI() {
	return dynamicURI;
    }
    public static String getStaticURI() {
	return staticURI;
    }
    public static String getServerRoot() {
        if(server_root != null ) {
            return server_root;
        }

        // With no cached root, it is derived from the working directory: for /x/inst/config,
        // config is found at index 8, the separator at or before index 6 is at 2, and the root
        // becomes base + / + inst + /ps, that is /var/opt/SUNWps/inst/ps with default fields.
        // Without config in the path it is base + / + dynamicURI, /var/opt/SUNWps//ps by default.
        // If no earlier separator exists the root stays null and is recomputed on the next call.
        String cwd = System.getProperty("user.dir");
        int index = cwd.lastIndexOf("config");
        if ( index > 0 ) {
    
            int temp = cwd.lastIndexOf(File.separatorChar, index-2);
            if(temp > 0 ) {
                server_root = base + File.separator  +
                cwd.substring(temp+1, index-1) + uri;
            } 
        } else {
            server_root = base + File.separator  +
                dynamicURI;
        }
	return server_root;
    }

    public static void setServerRoot (String root) {
	server_root =  root;
    }

    public static void init (String root) {
	server_root =  root;
	initConfig();
    }

    /**
     * base and dynamicURI only affect the root when none is cached yet, because getServerRoot
     * returns an existing server_root unchanged.
     */
    public static void init (String b, String u) {
	base =  b;
	dynamicURI =  u;
        getServerRoot();
	initConfig();
    }

    /**
     * Fetches the URL and reads the body to the end, discarding it; searchInited is set only after
     * a complete read, so a failed connection or read leaves it false and the next call tries
     * again.
     */
    public static void initSearch(String saURL) {
        CSDebug.logln("initSearch(" + saURL + ")");
        if ( searchInited ) {
            return;
        }
        InputStream in;
        try {
            URL search = new URL(saURL);
            java.net.URLConnection uc = search.openConnection();
            in = uc.getInputStream();
        } catch (Exception e) {
            CSDebug.logln("(getInputStream)Exception:" + e.getMessage());
            return;
        }
        try {
            byte [] b = new byte[1024];
            int r = in.read(b, 0, 1024);
            while ( r > 0 ) {
                r = in.read(b, 0, 1024);
            }
        } catch (Exception e ) {
            CSDebug.logln("(1st in.read)Exception:" + e.getMessage());
            return;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        searchInited = true;
    }

    /**
     * Reads server_root directly rather than through getServerRoot, so the root has to be set
     * first, as both init overloads do.
     */
    public static void initConfig() {
        inited = true;

        SearchConfig searchConf = SearchConfig.getSearchConfig();
        if (searchConf == null) {
            try {
                SearchConfig.init(server_root + File.separator +
                    "config" + File.separator + "search.conf");
                searchConf = SearchConfig.getSearchConfig();
            } catch (Exception e) {
                CSDebug.logln("Error on SearchConfig.init()");
            }
        } 

        if (searchConf != null) {
            binDir = SearchConfig.getValue("bindir");
            libDir = SearchConfig.getValue("libdir");
            libPath = SearchConfig.getValue("libpath");
            String v = SearchConfig.getValue("admin-debug");
            // Without admin-debug the current CSDebug state is kept; any value other than true,
            // ignoring case, turns debugging off.
            if (v != null) {
                if (v.equalsIgnoreCase("true")) {
                    CSDebug.setEnable(true);
                } else {
                    CSDebug.setEnable(false);
                }
            }
        }
        // initialize robot config file
        robotConf = new RobotConfig(server_root + File.separator + "config");

	try {
	    // An ImportConfig failure is logged and does not undo the steps above.
	    ImportConfig.init(server_root +
		File.separator + "config" + File.separator + "import.conf");
	} catch (Exception e) {
            CSDebug.logln("Error on ImportConfig.init() " + e.getMessage());
	}
    }
    public static void setAdminLocale(Locale loc) {
        locale = loc;
    }
    public static Locale getAdminLocale() {
        return locale;
    }
    public static RobotConfig getRobotConfig() {
        return robotConf;
    }

    /**
     * Takes the server root as args[0], loads the configuration and taxonomy, and prints each
     * label followed by its full name in brackets.
     */
    public static void main (String [] args) {
        init(args[0]);
        checkConfigRefresh();
        for(int i = 0; taxonomyList != null && i < taxonomyList.length; i++) {
            System.out.println(taxonomyLabelList[i] + "[" + taxonomyList[i] + 
		"]");
        }
    }
}
