/*
 * Appends timestamped debug lines to debug.log under the admin server root when enabled, opening
 * the UTF-8 writer lazily on first use.
 */
package com.sun.portal.search.admin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CSDebug {
    protected static PrintWriter out = null;
    static DateFormat df = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss");
    static boolean enabled = false;

    /**
     * If the file cannot be opened, out stays null and enabled is left as it was, so while enabled
     * each later log call tries to open it again.
     */
    static void init () {
        String server_root = CSConfig.getServerRoot();
        if ( server_root == null ) {
            server_root = ".";
        }
        String debug_file = "debug.log";
        try {
            FileOutputStream fos = new FileOutputStream(server_root + File.separator + debug_file, true);
            out = new PrintWriter ( new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")), true);
            enabled = true;
        } catch (Exception e ) {
        }
    }
    public static void log(String msg) {
        if ( enabled == false) {
            return;
        }
        if ( out == null ) {
            init();
            if ( out == null ) {
                return;
            }
        }
        out.print(msg);
        out.flush();
    }

    /**
     * Turning logging on with no writer open enables it only if init manages to open the file;
     * turning it off keeps the writer open for a later re-enable.
     */
    public static void setEnable (boolean b) {
	if ( b && out == null ) {
	    init();
	} else {
	    enabled = b;
	}
    }

    public static synchronized void logln(String msg) {
        if ( enabled == false) {
            return;
        }
        if ( out == null ) {
            init();
            if ( out == null ) {
                return;
            }
        }
        // Each line carries a day/month/year:hour:minute:second timestamp in brackets, and the
        // writer is flushed at once.
        out.println("[" + df.format(new Date()) + "] " + msg);
        out.flush(); 
    }
}
