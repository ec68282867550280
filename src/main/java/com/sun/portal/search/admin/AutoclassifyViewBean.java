/*
 * Admin page bean for the autoclassify settings: three text fields for log file path, database
 * file path and in-memory cache size, plus run, submit and reset buttons. beginDisplay fills the
 * fields from the autoclass-logfilepath, autoclass-dbfilepath and autoclass-rdsinmemory values of
 * a SearchModel, supplying defaults when a value is absent. handleSubmitButtonRequest writes back
 * each field whose text differs from the stored value and stores the model once if anything
 * changed. The SearchModel is shared across requests through a ServletContext attribute that
 * getSearchModel creates lazily.
 */
package com.sun.portal.search.admin;

import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.TextField;
import com.sun.portal.search.admin.model.SearchModel;
import com.sun.portal.search.admin.model.SearchModelImpl;

import java.io.File;

import javax.servlet.ServletContext;

public class AutoclassifyViewBean extends CSViewBeanBase {

    public static final String DEFAULT_DISPLAY_URL = "/ps/searchadmin/Autoclassify.jsp";
    public static final String PAGE_NAME = "Autoclassify";

    public static final String CACHESIZE_TEXT = "cachesize";
    public static final String DBPATH_TEXT = "dbpath";
    public static final String LOGPATH_TEXT = "logpath";

    public static final String RUN_BUTTON = "RunButton";
    public static final String SUBMIT_BUTTON = "SubmitButton";
    public static final String RESET_BUTTON = "ResetButton";
    String ruleID = null;

    public AutoclassifyViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        registerChildren();

    }

    /** 
     * Registers the view beans children
     */
    protected void registerChildren() {
        registerChild(CACHESIZE_TEXT, com.iplanet.jato.view.html.TextField.class);
        registerChild(DBPATH_TEXT, com.iplanet.jato.view.html.TextField.class);
        registerChild(LOGPATH_TEXT, com.iplanet.jato.view.html.TextField.class);

        registerChild(RUN_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
        registerChild(SUBMIT_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
        registerChild(RESET_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
    }

    /**
     * Creates the child view for the given name
     *
     * @param name the child name
     * @return the child view
     */
    protected View createChild(String name) {
        // Superclass children win; the six names registered above are built here, and any other
        // name throws IllegalArgumentException.
        View child = super.createChild(name);
        if (child != null) {
            return child;
        }
        if (name.equals(CACHESIZE_TEXT)) {
            return new TextField(this, CACHESIZE_TEXT, "");
        }
        if (name.equals(DBPATH_TEXT)) {
            return new TextField(this, DBPATH_TEXT, "");
        }
        if (name.equals(LOGPATH_TEXT)) {
            return new TextField(this, LOGPATH_TEXT, "");
        }
        if (name.equals(RUN_BUTTON)) {
            return new IPlanetButton(this, RUN_BUTTON, "");
        }
        if (name.equals(SUBMIT_BUTTON)) {
            return new IPlanetButton(this, SUBMIT_BUTTON, "");
        }
        if (name.equals(RESET_BUTTON)) {
            return new IPlanetButton(this, RESET_BUTTON, "");
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** 
     * This display event is fired before the page is displayed
     * 
     * @param event a <code>DisplayEvent</code>
     */
    public void beginDisplay(DisplayEvent event) {
        CSDebug.logln("AutoclassifyViewBean.beginDisplay()");
        setPageEncoding();
        setDisplayFieldValue(SUBMIT_BUTTON, getLocalizedString("submit.text"));
        setDisplayFieldValue(RESET_BUTTON, getLocalizedString("reset.text"));
        setDisplayFieldValue(RUN_BUTTON, getLocalizedString("run.text"));
        
        // getSearchModel creates the model when the context has none, so the fields are filled on
        // the first display too.
        SearchModel sm = getSearchModel();
        if (sm != null) {
            String tmpString = sm.getStringValue("autoclass-logfilepath");
            if (tmpString == null) {
                // Fallbacks derive from CSConfig.getServerRoot(): with a root of
                // /var/opt/SUNWps/inst/ps the log path becomes
                // /var/opt/SUNWps/inst/ps/logs/autoclassify.log on Unix, and the database path
                // below follows the same pattern with tmp/RDStore.db.
                tmpString = CSConfig.getServerRoot() + File.separator + "logs" + File.separator + "autoclassify.log";
            }
            setDisplayFieldValue(LOGPATH_TEXT, tmpString);
            
            tmpString = sm.getStringValue("autoclass-dbfilepath");
            if (tmpString == null) {
                tmpString = CSConfig.getServerRoot() + File.separator + "tmp" + File.separator + "RDStore.db";
            }
            setDisplayFieldValue(DBPATH_TEXT, tmpString);
            
            tmpString = sm.getStringValue("autoclass-rdsinmemory");
            if (tmpString == null) {
                // The cache size field holds text, so the default of 10000 is turned into the
                // string 10000 before display.
                tmpString = Integer.toString(10000);
            }
            setDisplayFieldValue(CACHESIZE_TEXT, tmpString);
        }
    }

    /**
     * Handles a resetButton request
     * 
     * @param event a <code>RequestInvocationEvent</code>
     */
    public void handleResetButtonRequest(RequestInvocationEvent event) throws ModelControlException {
        // Nothing is read from the fields or written to the model here; the stored values stay as
        // they were.
        infoMessage = getLocalizedString("text.reseted");
        forwardTo();
    }

    /**
     * Handles a submit button request
     * 
     * @param event a <code>RequestInvocationEvent</code>
     */
    public void handleSubmitButtonRequest(RequestInvocationEvent event) throws ModelControlException 
    {
        // Set the Search config attributes
        boolean changed = false;
        
        // Each of the three settings is compared and written independently; changed records
        // whether at least one was written, so the model is stored at most once per submit.
        SearchModel sm = getSearchModel();
        if (sm != null) {
            String oldVal = sm.getStringValue("autoclass-logfilepath");
            String newVal = getDisplayFieldStringValue(LOGPATH_TEXT);
            // When no value is stored, the first clause holds for any non-null field text because
            // a length is never negative, and short-circuiting keeps oldVal.compareTo from running
            // on null; otherwise the text is written only if it differs exactly, case and
            // surrounding spaces included, so a stored 10000 against a field of "10000 " counts as
            // a change.
            if ((oldVal == null && newVal.trim().length() >= 0) ||
                (oldVal.compareTo(newVal) != 0)) {
                sm.setStringValue("autoclass-logfilepath", newVal);
                changed = true;
            }
            
            oldVal = sm.getStringValue("autoclass-dbfilepath");
            newVal = getDisplayFieldStringValue(DBPATH_TEXT);
            if ((oldVal == null && newVal.trim().length() >= 0) ||
                (oldVal.compareTo(newVal) != 0)) {
                sm.setStringValue("autoclass-dbfilepath", newVal);
                changed = true;
            }
            
            oldVal = sm.getStringValue("autoclass-rdsinmemory");
            newVal = getDisplayFieldStringValue(CACHESIZE_TEXT);
            if ((oldVal == null && newVal.trim().length() >= 0) ||
                (oldVal.compareTo(newVal) != 0)) {
                sm.setStringValue("autoclass-rdsinmemory", newVal);
                changed = true;
            }
            
            // The model is stored only when a value was set, so a submit with unchanged fields
            // writes nothing.
            if (changed) {
                sm.store();
            }
        }
        // The same submitted message is shown whether or not anything was stored.
        infoMessage = getLocalizedString("text.submitted");
        forwardTo();
    }

    /**
     * Returns the SearchModel kept in the ServletContext attribute SearchModel, creating a
     * SearchModelImpl from the current request with the searchadminmsgs bundle name on first use
     * and saving it, so later requests reading that attribute get the same instance.
     */
    public SearchModel getSearchModel() {
        ServletContext sc = getRequestContext().getServletContext(); 
        SearchModel sm = (SearchModel)sc.getAttribute("SearchModel");
        if (sm == null) {
            //create the model object and save the object in ServletContext
            sm = new SearchModelImpl(getRequestContext().getRequest(), 
            "searchadminmsgs");
            //save the model in ServletContext
            sc.setAttribute("SearchModel", sm);
        }
        return sm;
    }

}
