package com.sun.portal.search.admin;

import com.iplanet.jato.view.ViewBeanBase;
import com.sun.portal.search.admin.resources.SearchResource;

/**
 * Base of the search admin pages: localized strings, the page encoding and the info message shown
 * with the page.
 */
public class CSViewBeanBase extends ViewBeanBase {

    protected String infoMessage = null;

    public CSViewBeanBase(String pageName) {
        super(pageName);
    }

    public String getLocalizedString(String key) {
        return SearchResource.geti18nString(key, CSConfig.getAdminLocale());
    }

    public void setPageEncoding() {
        getRequestContext().getResponse().setContentType("text/html; charset=UTF-8");
    }

    /**
     * Shows this page again for the current request.
     */
    public void forwardTo() {
        forwardTo(getRequestContext());
    }
}
