/*
 * Admin page bean for scheduling the autoclassify command. It registers submit and reset buttons
 * plus a ScheduleView child and builds them on demand in createChild. On each display it labels
 * the buttons and registers a run-cs-cli autoclassify command line with ScheduleFactory under the
 * START_VIEW key, pointing at this server's search URL as rebuilt from the current request. Submit
 * and reset both fetch the ScheduleView child, call its store or reset, set infoMessage and call
 * forwardTo.
 */
package com.sun.portal.search.admin;

import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.sun.portal.search.admin.util.ScheduleFactory;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

public class AutoclassifyScheduleViewBean extends CSViewBeanBase {

    public static final String DEFAULT_DISPLAY_URL = "/ps/searchadmin/AutoclassifySchedule.jsp";
    public static final String PAGE_NAME = "AutoclassifySchedule";
    /**
     * Used both as the ScheduleView child name and as the key passed to
     * ScheduleFactory.registerCmd, so the two uses share one string.
     */
    public static final String START_VIEW = "StartAutoclassify";

    // Common Section
    public static final String SUBMIT_BUTTON = "SubmitButton";
    public static final String RESET_BUTTON = "ResetButton";

    public AutoclassifyScheduleViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /** 
     * Registers the view beans children
     */
    protected void registerChildren() {
        registerChild(SUBMIT_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
        registerChild(RESET_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
        registerChild(START_VIEW, com.sun.portal.search.admin.ScheduleView.class);

    }

    /**
     * Creates the child view for the given name
     *
     * @param name the child name
     * @return the child view
     */
    protected View createChild(String name) {
        // Children known to the superclass take precedence; only names it returns null for reach
        // the checks below, and any other name is rejected with IllegalArgumentException.
        View child = super.createChild(name);
        if (child != null) {
            return child;
        }
        if (name.equals(SUBMIT_BUTTON)) {
            return new IPlanetButton(this, SUBMIT_BUTTON, "");
        }
        if (name.equals(RESET_BUTTON)) {
            return new IPlanetButton(this, RESET_BUTTON, "");
        }
        if (name.equals(START_VIEW)) {
            return new ScheduleView(this, START_VIEW);
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** 
     * This display event is fired before the page is displayed
     * 
     * @param event a <code>DisplayEvent</code>
     */
    public void beginDisplay(DisplayEvent event) {

        setPageEncoding();
        setDisplayFieldValue(SUBMIT_BUTTON, getLocalizedString("submit.text"));
        setDisplayFieldValue(RESET_BUTTON, getLocalizedString("reset.text"));

	    HttpServletRequest req = getRequestContext().getRequest();
	    String serverHost;
	    try {
		// The request's server name goes through the URI constructor with no scheme and port -1,
		// so a name that is not a legal host raises URISyntaxException; the method then logs and
		// returns before any command is registered, though the button labels are already set.
		serverHost = new URI(null, null, req.getServerName(), -1,
		    null, null, null).getHost();
	    } catch (URISyntaxException e) {
		CSDebug.logln("Invalid server name: " + e.getMessage());
		return;
	    }
	    String serverURI = 
		((req.isSecure()) ? "https" : "http") + 
		"://" + serverHost + ":" + req.getServerPort();
	    String baseURI = serverURI + CSConfig.getDynamicURI() + "/search";
        // Registration repeats on every display, so the command follows the host, port and scheme
        // of the latest request.
        ScheduleFactory.registerCmd(START_VIEW, CSConfig.getServerRoot() + 
	     File.separator + "run-cs-cli autoclassify -s " + baseURI);
    }

    /**
     * Handles a submission
     * 
     * @param event a <code>RequestInvocationEvent</code>
     */
    public void handleSubmitButtonRequest(RequestInvocationEvent event) {
        CSDebug.logln("AutoclassifyScheduleViewBean.handleSubmitButtonRequest()");
        // Get generated schedule string and store ...
        ScheduleView sv = (ScheduleView)getChild(START_VIEW);
        sv.store();
        infoMessage = getLocalizedString("text.submitted");
        forwardTo();
    }

    /**
     * Handles a reset button request
     * 
     * @param event a <code>RequestInvocationEvent</code>
     */
    public void handleResetButtonRequest(RequestInvocationEvent event) {
        CSDebug.logln("AutoclassifyScheduleViewBean.handleSubmitButtonRequest()");
        // Call sv reset ...
        ScheduleView sv = (ScheduleView)getChild(START_VIEW);
        sv.reset();
        infoMessage = getLocalizedString("text.reseted");
        forwardTo();
    }
}
