package com.sun.portal.search.admin;

import com.iplanet.jato.view.RequestHandlingViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.TextField;
import com.sun.portal.search.admin.util.ScheduleFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The schedule of the command registered under this view's name, kept as one line of the
 * machine's crontab: its minute, hour and days of the week.
 */
public class ScheduleView extends RequestHandlingViewBase {

    public static final String MINUTE_TEXT = "Minute";
    public static final String HOUR_TEXT = "Hour";
    public static final String DAYS_TEXT = "Days";

    public ScheduleView(View parent, String name) {
        super(parent, name);
        registerChild(MINUTE_TEXT, com.iplanet.jato.view.html.TextField.class);
        registerChild(HOUR_TEXT, com.iplanet.jato.view.html.TextField.class);
        registerChild(DAYS_TEXT, com.iplanet.jato.view.html.TextField.class);
    }

    protected View createChild(String name) {
        if (name.equals(MINUTE_TEXT) || name.equals(HOUR_TEXT) || name.equals(DAYS_TEXT)) {
            return new TextField(this, name, "");
        }
        return null;
    }

    /**
     * The schedule is shown as stored.
     */
    public void beginDisplay(DisplayEvent event) {
        reset();
    }

    /**
     * Writes the schedule as the crontab line of the command, in place of its earlier line.
     */
    public void store() {
        String cmd = ScheduleFactory.getCmd(getName());
        try {
            StringBuffer tab = new StringBuffer();
            String[] lines = crontab(null).split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0 && !cmd.equals(command(lines[i]))) {
                    tab.append(lines[i]).append('\n');
                }
            }
            tab.append(getDisplayFieldStringValue(MINUTE_TEXT) + " " +
                getDisplayFieldStringValue(HOUR_TEXT) + " * * " +
                getDisplayFieldStringValue(DAYS_TEXT) + " " + cmd + "\n");
            crontab(tab.toString());
        } catch (Exception e) {
            CSDebug.logln("ScheduleView.store() exception e=" + e.getMessage());
        }
    }

    /**
     * Reloads the fields from the command's crontab line; they are empty when it has none.
     */
    public void reset() {
        String cmd = ScheduleFactory.getCmd(getName());
        String[] fields = { "", "", "", "", "" };
        try {
            String[] lines = crontab(null).split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (cmd.equals(command(lines[i]))) {
                    fields = lines[i].trim().split("\\s+");
                }
            }
        } catch (Exception e) {
            CSDebug.logln("ScheduleView.reset() exception e=" + e.getMessage());
        }
        setDisplayFieldValue(MINUTE_TEXT, fields[0]);
        setDisplayFieldValue(HOUR_TEXT, fields[1]);
        setDisplayFieldValue(DAYS_TEXT, fields[4]);
    }

    // What follows the five time and date fields of a crontab line, or null
    private static String command(String line) {
        String[] fields = line.trim().split("\\s+", 6);
        return fields.length == 6 ? fields[5] : null;
    }

    // With no input, the crontab ("" when there is none); else installs the input as the crontab.
    private static String crontab(String input) throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder("crontab", input == null ? "-l" : "-");
        if (input == null) {
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        } else {
            pb.redirectErrorStream(true);
        }
        Process p = pb.start();
        OutputStream os = p.getOutputStream();
        if (input != null) {
            os.write(input.getBytes());
        }
        os.close();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() == 0) {
            return out;
        }
        if (input != null) {
            throw new IOException(out.trim());
        }
        return "";
    }
}
