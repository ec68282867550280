package com.sun.portal.search.admin.model;

import com.iplanet.jato.model.ModelControlException;

/**
 * The search server's settings as the admin pages edit them.
 */
public interface SearchModel {

    public String getStringValue(String key);

    public void setStringValue(String key, String value);

    /**
     * Writes the values set since the last store.
     */
    public void store() throws ModelControlException;
}
