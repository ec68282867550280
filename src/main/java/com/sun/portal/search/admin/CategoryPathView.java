package com.sun.portal.search.admin;

import com.iplanet.jato.view.RequestHandlingViewBase;
import com.iplanet.jato.view.View;

/**
 * The path of the category being edited, shown above the category editor.
 */
public class CategoryPathView extends RequestHandlingViewBase {

    public CategoryPathView(View parent, String name) {
        super(parent, name);
    }
}
