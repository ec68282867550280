package com.sun.portal.search.admin.util;

import java.util.Hashtable;

/**
 * The command lines that the schedule views run, each registered under its view's name.
 */
public class ScheduleFactory {

    private static Hashtable commands = new Hashtable();

    public static void registerCmd(String viewName, String commandLine) {
        commands.put(viewName, commandLine);
    }

    public static String getCmd(String viewName) {
        return (String) commands.get(viewName);
    }
}
