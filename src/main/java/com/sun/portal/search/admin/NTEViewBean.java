package com.sun.portal.search.admin;

import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.TreeView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.sun.portal.search.admin.model.TaxonomyTreeModel;

import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletContext;

/**
 * Taxonomy editor page: the taxonomy tree, the category editor of the node chosen by its number,
 * and the button that saves the edited taxonomy.
 */
public class NTEViewBean extends CSViewBeanBase {

    public static final String DEFAULT_DISPLAY_URL = "/ps/searchadmin/NTE.jsp";
    public static final String PAGE_NAME = "NTE";

    public static final String TREE_VIEW = "NTTView";
    public static final String EDITOR_VIEW = "NCEView";
    public static final String SAVE_BUTTON = "SaveButton";

    public NTEViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /** 
     * Registers the view beans children
     */
    protected void registerChildren() {
        registerChild(TREE_VIEW, com.iplanet.jato.view.TreeView.class);
        registerChild(EDITOR_VIEW, com.sun.portal.search.admin.NCEView.class);
        registerChild(SAVE_BUTTON, com.iplanet.am.console.components.view.html.IPlanetButton.class);
    }

    protected View createChild(String name) {
        View child = super.createChild(name);
        if (child != null) {
            return child;
        }
        if (name.equals(TREE_VIEW)) {
            return new TreeView(this, TREE_VIEW, getTaxonomyTreeModel());
        }
        if (name.equals(EDITOR_VIEW)) {
            return new NCEView(this, EDITOR_VIEW);
        }
        if (name.equals(SAVE_BUTTON)) {
            return new IPlanetButton(this, SAVE_BUTTON, "");
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public void beginDisplay(DisplayEvent event) {
        setPageEncoding();
        setDisplayFieldValue(SAVE_BUTTON, getLocalizedString("submit.text"));
        TaxonomyTreeModel model = getTaxonomyTreeModel();
        try {
            // A taxonomy file changed since the model read or wrote it is read again.
            if (model.isConfigNewer()) {
                model.load();
            }
        } catch (ModelControlException e) {
            model.setErrorMsg(e.getMessage());
        }
        // The model's last error, such as a concurrent edit, is shown once with the page.
        if (model.getErrorMsg() != null) {
            infoMessage = model.getErrorMsg();
            model.setErrorMsg(null);
        }
        // NCEView's concurrent-edit check refuses an edit when the tree changed after this.
        setPageSessionAttribute("editTimeStamp", new Date());
    }

    /**
     * Saves the edited taxonomy to its file.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event) {
        try {
            getTaxonomyTreeModel().save();
        } catch (ModelControlException e) {
            CSDebug.logln("NTEViewBean.handleSaveButtonRequest() exception e=" + e.getMessage());
        }
        infoMessage = getLocalizedString("text.submitted");
        forwardTo();
    }

    /**
     * The id of the node numbered n, counting from 1 at the root depth first; "" when there is
     * no such node.
     */
    public String findNodeId(int n) {
        if (n == 1) {
            return "ROOT";
        }
        try {
            ArrayList ids = getTaxonomyTreeModel().getDescendance("ROOT");
            if (n > 1 && n - 2 < ids.size()) {
                return (String) ids.get(n - 2);
            }
        } catch (ModelControlException e) {
            CSDebug.logln("NTEViewBean.findNodeId(" + n + ") exception e=" + e.getMessage());
        }
        return "";
    }

    public String getTaxonomyName() throws ModelControlException {
        return getTaxonomyTreeModel().getNodeName("ROOT");
    }

    /**
     * The one model of the web application, held in the servlet context and loaded on first use.
     */
    public TaxonomyTreeModel getTaxonomyTreeModel() {
        ServletContext sc = getRequestContext().getServletContext();
        TaxonomyTreeModel model = (TaxonomyTreeModel) sc.getAttribute(TaxonomyTreeModel.MODEL_NAME);
        if (model == null) {
            model = new TaxonomyTreeModel();
            sc.setAttribute(TaxonomyTreeModel.MODEL_NAME, model);
        }
        return model;
    }
}
