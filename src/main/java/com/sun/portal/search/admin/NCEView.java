/*
 * Drives the edit form for one node of a category taxonomy held in the parent page's
 * TaxonomyTreeModel. On display, the request's page and edit parameters are saved in the parent's
 * page session. The edited index is resolved to a node id, and the name, description, rule fields,
 * button labels, action dropdown and error box are filled in. On submit, every button handler
 * calls handleAction. It reads back and removes the saved page and edit values, checks the model's
 * last-action date against the form's stored timestamp, applies the action to the model, keeps the
 * tree view's expansion state in step and redirects to NTE. Errors reach the next display through
 * a session attribute that getErrorMsg consumes.
 */
package com.sun.portal.search.admin;

import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.am.console.components.view.html.MessageBox;
import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingViewBase;
import com.iplanet.jato.view.TreeView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.ComboBox;
import com.iplanet.jato.view.html.OptionList;
import com.iplanet.jato.view.html.TextField;
import com.sun.portal.search.admin.model.TaxonomyTreeModel;
import com.sun.portal.search.util.SearchConfig;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NCEView extends RequestHandlingViewBase {

  public static final String CHILD_TAX_NAME="TaxName";
  public static final String CHILD_TAX_DESC="TaxDesc";
  public static final String CHILD_TAX_RULE="TaxRule";
  public static final String CHILD_TAX_ADD_CHILD="TaxAddChild";
  public static final String CHILD_TAX_ADD_SIBLING="TaxAddSibling";
  public static final String CHILD_TAX_DELETE="TaxDelete";
  public static final String CHILD_TAX_UPDATE="TaxUpdate";
  public static final String CHILD_ERROR_BOX="errorBox";
  public static final String CHILD_EDIT_ACTION="editAction";
  public static final String CHILD_TAX_OK="TaxOk";
  public static final String CHILD_TAX_CANCEL="TaxCancel";
  public static final String CHILD_CATEGORY_PATH="catPath";

  /**
   * Action strings that handleAction compares exactly. TAX_ACTION_OK is never applied itself; it
   * is replaced by the dropdown choice.
   */
  public static final String TAX_ACTION_CANCEL = "Cancel";
  public static final String TAX_ACTION_OK = "Ok";
  public static final String TAX_ACTION_ADD_CHILD = "add_child";
  public static final String TAX_ACTION_ADD_SIBLING = "add_sibling";
  public static final String TAX_ACTION_UPDATE = "update";
  public static final String TAX_ACTION_DELETE = "delete";
  /**
   * Session key for a pending error message. handleAction writes it, and getErrorMsg reads it and
   * removes it.
   */
  public static final String TAX_ACTION_ERROR = "editingError";
  public static final String NODE_ID = "nodeID";
  public static final String NODE_NAME = "nodeName";
  public static final String NODE_DESC = "nodeDesc";
  public static final String NODE_RULE = "nodeRule";

  public static final String DISPLAY = "CategoryEditor.Display";

  /**
   * The two recognised values of the layout setting. Any other value, or a failure reading it,
   * selects the buttons layout.
   */
  public static final String DROPDOWN_LAYOUT = "dropDown";
  public static final String BUTTONS_LAYOUT  = "buttons";
  

  boolean display = false;

  private String categoryName = null;
  private String categoryDesc = null;
  private String categoryRule = null;
  private String editedNodeStr = null;
  private String currentPageStr = null;
  /**
   * Defaults to 1, which isRoot treats as the root. Until an edit index parses, the view acts as
   * if the root is being edited.
   */
  private int editedNode = 1;

  /**
   * Read once per view instance. If it yields null, the equals call in beginButtonsLayoutDisplay
   * throws and its catch selects buttons.
   */
  public String configLayout = (SearchConfig.getValue("admin-category_editor_layout"));

  /**
   * Built per instance from the parent's localized strings; field initializers run after
   * super(parent,name), so the parent is already set. OptionList pairs labels with values by
   * position, so entry i here must stay in step with editCatActionValues[i].
   */
  public String editCatActionLabels[] = {
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.update"),
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.add_child"),
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.add_sibling"),
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.delete")
  };

  /**
   * Variant used when the edited node id is "ROOT". It has no add-sibling entry and is paired
   * index for index with editTaxActionValues.
   */
  public String editTaxActionLabels[] = {
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.update"),
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.add_child"),
      ((CSViewBeanBase)this.getParentViewBean()).getLocalizedString("category.edit.action_label.delete")
  };

  /**
   * Values posted by the dropdown. handleAction receives these strings in place of OK, so they
   * must equal the TAX_ACTION_ constants.
   */
  public static String editCatActionValues[] = {
    TAX_ACTION_UPDATE,
    TAX_ACTION_ADD_CHILD,
    TAX_ACTION_ADD_SIBLING,
    TAX_ACTION_DELETE
  };

  public static String editTaxActionValues[] = {
    TAX_ACTION_UPDATE,
    TAX_ACTION_ADD_CHILD,
    TAX_ACTION_DELETE
  };

  /**
   * A failure while registering children is only logged, and construction still completes.
   */
  public NCEView(View parent,String name) 
  {
    super(parent,name);
    try {
      registerChildren();
    } catch (Exception e) {
                CSDebug.logln("NCEView constructor() exception e="+e.getMessage());
    }
  }

  protected void registerChildren() 
  {
        try {
          // Each name must match the type built in createChild.
          registerChild(CHILD_TAX_NAME,TextField.class);
          registerChild(CHILD_TAX_DESC,TextField.class);
          registerChild(CHILD_TAX_RULE,TextField.class);
          registerChild(CHILD_TAX_ADD_CHILD,IPlanetButton.class);
          registerChild(CHILD_TAX_ADD_SIBLING,IPlanetButton.class);
          registerChild(CHILD_TAX_DELETE,IPlanetButton.class);
          registerChild(CHILD_TAX_UPDATE,IPlanetButton.class);
          registerChild(CHILD_TAX_CANCEL,IPlanetButton.class);
          registerChild(CHILD_TAX_OK,IPlanetButton.class);

          registerChild(CHILD_EDIT_ACTION,ComboBox.class);
          registerChild(CHILD_CATEGORY_PATH, CategoryPathView.class);

          registerChild(CHILD_ERROR_BOX,MessageBox.class);

        } 
        catch (Exception e) {
          CSDebug.logln("NCEView registerChildren() exception e="+e.getMessage());
        }

  }
  
  /**
   * Called for each registered name to build its component. An unknown name or any exception is
   * logged and returns null.
   */
  protected View createChild(String name) 
  {
    View child = null;
    try{
    HttpServletRequest request =  getRequestContext().getRequest();
    CSViewBeanBase viewBean = (CSViewBeanBase)this.getParentViewBean();
    if (name.equals(CHILD_TAX_NAME)) {
      child = new TextField(this,CHILD_TAX_NAME,"");
    } else if (name.equals(CHILD_TAX_DESC)) {
      child = new TextField(this,CHILD_TAX_DESC,"");
    } else if (name.equals(CHILD_TAX_RULE)) {
      child = new TextField(this,CHILD_TAX_RULE,"");
    } else if (name.equals(CHILD_TAX_ADD_CHILD)) {
      child = new IPlanetButton(this,CHILD_TAX_ADD_CHILD,"");
    } else if (name.equals(CHILD_TAX_ADD_SIBLING)) {
      child = new IPlanetButton(this,CHILD_TAX_ADD_SIBLING,"");
    } else if (name.equals(CHILD_TAX_DELETE)) {
      child = new IPlanetButton(this,CHILD_TAX_DELETE,"");
    } else if (name.equals(CHILD_TAX_UPDATE)) {
      child = new IPlanetButton(this,CHILD_TAX_UPDATE,"");
    } else if (name.equals(CHILD_EDIT_ACTION)) {
      child = new ComboBox(this,CHILD_EDIT_ACTION,"");
    } else if (name.equals(CHILD_TAX_OK)) {
      child = new IPlanetButton(this,CHILD_TAX_OK,"");
    } else if (name.equals(CHILD_TAX_CANCEL)) {
      child = new IPlanetButton(this,CHILD_TAX_CANCEL,"");
    } else if (name.equals(CHILD_ERROR_BOX)) {
      child = new MessageBox(this,CHILD_ERROR_BOX,"");
    } else if (name.equals(CHILD_CATEGORY_PATH)) {
      child = new CategoryPathView(this,CHILD_CATEGORY_PATH);
    } else {
        CSDebug.logln("NCEView - createChild - unknown child name="+name);
    }
   } catch (Exception e) {
      CSDebug.logln("NCEView - createChild() - caught exception e="+e.getMessage());
   }
   return child;
  }
  
  /**
   * Fills the form for the node whose tree index arrives as the edit request parameter. The page
   * and edit values are stored in the parent's page session for the later submit.
   */
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

      NTEViewBean parentViewBean = (NTEViewBean)this.getParentViewBean();
      HttpServletRequest request = getRequestContext().getRequest();     
      this.currentPageStr = request.getParameter("page");
      // A missing or non-numeric page parameter is only logged, and no page is copied.
      try {
        parentViewBean.setPageSessionAttribute("page",new Integer(currentPageStr));
      } catch (NumberFormatException e) {
        CSDebug.logln("NCEView - beginDisplay() invalid qryStr arg : page="+this.currentPageStr);
      }
      this.editedNodeStr = request.getParameter("edit");
      // The raw string is stored even when it is null or not numeric. handleAction then takes its
      // no-node or bad-index error path.
      parentViewBean.setPageSessionAttribute("edit",this.editedNodeStr);
      categoryName = "";
      // With no edit parameter, or one that fails to parse, categoryName stays empty, so no model
      // lookups happen and description and rule stay empty.
      if (this.editedNodeStr != null) {
        try {
          editedNode =  new Integer(editedNodeStr).intValue();
          // findNodeId turns the tree's integer index into the node's path id, which the model
          // calls below take as their key.
          categoryName = parentViewBean.findNodeId(this.editedNode);
        } catch (NumberFormatException e) {
                 CSDebug.logln("NCEView - beginDisplay() invalid qryStr arg : edit="+this.editedNodeStr);
        }
      }
      // The root shows the taxonomy's own name; every other node shows only the last segment of
      // its path.
      if (categoryName.equals("ROOT")){
          setDisplayFieldValue(CHILD_TAX_NAME,parentViewBean.getTaxonomyName());
      } else {
          setDisplayFieldValue(CHILD_TAX_NAME,TaxonomyTreeModel.lastNode(categoryName));
      }
      categoryDesc = "";
      categoryRule = "";
      // Lookups are skipped for an empty id. If a lookup fails, the failure is logged and the
      // fields whose lookup did not complete stay empty.
      if ( !categoryName.equals("")) {
      try {
              categoryDesc = this.getTaxonomyTreeModel().getNodeDesc(this.categoryName);
              categoryRule = this.getTaxonomyTreeModel().getNodeRule(this.categoryName);
      } catch (ModelControlException e) {
              CSDebug.logln("NCEView - beginDisplay failed to get the description of the node "+this.categoryName);
      }
      }
      setDisplayFieldValue(CHILD_TAX_DESC,this.categoryDesc);
      setDisplayFieldValue(CHILD_TAX_RULE,this.categoryRule);
      setDisplayFieldValue(CHILD_TAX_UPDATE,parentViewBean.getLocalizedString("category.edit.btn_update"));
      setDisplayFieldValue(CHILD_TAX_ADD_CHILD,parentViewBean.getLocalizedString("category.edit.btn_add_child"));
      setDisplayFieldValue(CHILD_TAX_ADD_SIBLING,parentViewBean.getLocalizedString("category.edit.btn_add_sibling"));
      setDisplayFieldValue(CHILD_TAX_DELETE,parentViewBean.getLocalizedString("category.edit.btn_delete"));
      setDisplayFieldValue(CHILD_TAX_CANCEL,parentViewBean.getLocalizedString("category.edit.btn_cancel"));
      OptionList editActionOptions;
      // For the root the dropdown offers update, add child and delete; any other node also gets
      // add sibling.
      if (this.categoryName.equals("ROOT")){
          editActionOptions = new OptionList(editTaxActionLabels, editTaxActionValues);
      } else {
          editActionOptions = new OptionList(editCatActionLabels, editCatActionValues);
      }
      ((ComboBox)getChild(CHILD_EDIT_ACTION)).setOptions(editActionOptions);
      setDisplayFieldValue(CHILD_TAX_OK,parentViewBean.getLocalizedString("category.edit.btn_ok"));
      // getErrorMsg removes the session message, so an error shows on this render only.
      String errorMsg = this.getErrorMsg(); 
      MessageBox errorBox = (MessageBox)this.getChild(NCEView.CHILD_ERROR_BOX);
      errorBox.setType(0);
      if ( errorMsg != null ) {
        errorBox.setMessage(errorMsg);
        errorBox.setEnabled(true);
      } else {
        errorBox.setEnabled(false);
      }
  }

  /**
   * The exact negation of the buttons check, so one of the two layout blocks renders and the other
   * does not.
   */
  public boolean beginDropDownLayoutDisplay(ChildDisplayEvent event) {
    return  !beginButtonsLayoutDisplay(event);
  }


  /**
   * Example: with the setting "dropDown" this returns false and the dropdown block returns true.
   * With "buttons", an unknown value or null, this returns true.
   */
  public boolean beginButtonsLayoutDisplay(ChildDisplayEvent event) {
      try {
        if (this.configLayout.equals(BUTTONS_LAYOUT)) {
          return true;
        } else if (this.configLayout.equals(DROPDOWN_LAYOUT)) {
          return false;
        } else {
          return true;
        }
      } catch (Exception e) {
        return true;
      }
  }

  /**
   * The classification part is hidden only when editedNode is 1.
   */
  public boolean beginIsClassificationDisplay(ChildDisplayEvent event) {
    return !isRoot(editedNode);
  }


  /**
   * If reading the model's modified state fails, the page is told nothing was modified.
   */
  public boolean beginModifiedDisplay(ChildDisplayEvent event) {
    boolean modified;
    try {
      modified = this.getTaxonomyTreeModel().getModifiedState();
    } catch (Exception e) {
      CSDebug.logln("NCEView beginModifiedDisplay() exception e="+e.getMessage());
      modified = false;
    }
    return modified; 
  }

  /**
   * Returns the pending session message and clears it, or null when none is pending. An empty
   * stored string also counts as none.
   */
  public String getErrorMsg() {
    NTEViewBean parentViewBean = (NTEViewBean)this.getParentViewBean();
    try {
            StringBuffer buf = new StringBuffer();
            String err = (String)(this.getRequestContext().getRequest().getSession().getAttribute(TAX_ACTION_ERROR));
            if ( err != null ) {
               buf.append(err);
               this.getRequestContext().getRequest().getSession().removeAttribute(TAX_ACTION_ERROR);
            }
            if ( buf.length() == 0 ) {
                return null;
            } else {
                return buf.toString();
            }
      } catch (Exception e) {
        CSDebug.logln("NTEViewBean getErrorMsg() exception e="+e.getMessage());
        if ( parentViewBean != null ) {
          return parentViewBean.getLocalizedString("category.edit.error.default");
        } else {
          return "A system error occured but cannot identify the source";
        }
      }

  }


  /**
   * Applies one submitted action to the model and always tries to end with a redirect to NTE. Any
   * message for the next page goes through the TAX_ACTION_ERROR session attribute or the model's
   * error message.
   */
  private void handleAction(RequestInvocationEvent event, String action)
  {
          String eMsg = null;
          NTEViewBean parentViewBean = (NTEViewBean)this.getParentViewBean();
          RequestContext ctx = event.getRequestContext();
          HttpServletResponse response = ctx.getResponse();
          HttpServletRequest req = ctx.getRequest();
          // Both saved values are removed right after reading, so each serves one submit;
          // beginDisplay stores them again on the next render.
          Integer currentPage = (Integer)parentViewBean.getPageSessionAttribute("page"); // return number or null
          parentViewBean.removePageSessionAttribute("page");
          editedNodeStr = (String) parentViewBean.getPageSessionAttribute("edit"); // return edited index or null
          parentViewBean.removePageSessionAttribute("edit");
          String nodeId = "";
          // A null edit value means no node was saved for this form, and control goes to the else
          // branch at the end.
          if (editedNodeStr != null ) {
            try {
              editedNode =  Integer.parseInt(editedNodeStr);
              nodeId = parentViewBean.findNodeId(editedNode);
            } catch (NumberFormatException e) {
              CSDebug.logln("NCEView - handleAction() failed to get the edited Node index="+editedNodeStr);
              req.getSession(true).setAttribute(TAX_ACTION_ERROR,parentViewBean.getLocalizedString("category.edit.error.default"));
              try {
                response.sendRedirect("NTE?gx_charset=UTF-8"+(currentPage != null ? "&page="+currentPage.toString() : ""));
              }  catch (Exception ex) {
                  CSDebug.logln("NCEView - handleAction() failed to redirect to category Editor");
              }
              return;
            }
            try {
              Date lastEdit = this.getTaxonomyTreeModel().getLastActionDate();
              Date currentEdit = (Date)parentViewBean.getPageSessionAttribute("editTimeStamp");
              Date sessionLastEdit = (Date)ctx.getRequest().getSession(true).getAttribute("editTimeStamp");
              // The check runs only when both dates exist. If the model changed after this form's
              // stamp, a warning is set on the model and no action is applied.
              if ((lastEdit != null) && (currentEdit !=null) && lastEdit.after(currentEdit)) { // a concurrent editing problem
                this.getTaxonomyTreeModel().setErrorMsg(parentViewBean.getLocalizedString("category.edit.warning.concurrent_editing"));
              } else if ((null == action) || (action.trim().equals(""))) {
                req.getSession(true).setAttribute(TAX_ACTION_ERROR,parentViewBean.getLocalizedString("category.edit.error.default"));
                response.sendRedirect("NTE?gx_charset=UTF-8"+(currentPage == null ? "" : "&page="+currentPage.toString()) +(nodeId == null ? "" : "&edit="+nodeId));
              } else {
                try {
                  String newNodeName, newNodeDesc, newNodeRule, newAction;

                  // Field values are trimmed before use. The dropdown value is not trimmed here,
                  // but it is checked with trim below.
                  newNodeName = this.getDisplayFieldStringValue(NCEView.CHILD_TAX_NAME).trim();
                  newNodeDesc = this.getDisplayFieldStringValue(NCEView.CHILD_TAX_DESC).trim();
                  newNodeRule = this.getDisplayFieldStringValue(NCEView.CHILD_TAX_RULE).trim();
                  newAction = this.getDisplayFieldStringValue(NCEView.CHILD_EDIT_ACTION);

                  boolean changesSaved = true; // optimistic
                  try {

                    // Example: choosing "delete" in the dropdown and pressing OK makes action
                    // "delete". An empty dropdown value falls back to update.
                    if (action.equals(NCEView.TAX_ACTION_OK)) {
                       if ((null != newAction) && (newAction.trim().length() != 0)) {
                         action = newAction;
                       } else {
                         action = TAX_ACTION_UPDATE;
                       }
                    }

                    if (action.equals(NCEView.TAX_ACTION_CANCEL)) {
                      // nothing to change
                    } else if (action.equals(NCEView.TAX_ACTION_DELETE)) {
                      // Delete and cancel skip the name check and leave the timestamps as they
                      // are.
                      this.getTaxonomyTreeModel().deleteNode(nodeId);
                    } else {
                         boolean refreshStamps = true; // optimistic
                    
                         // The name is checked before any insert or update.
                         this.getTaxonomyTreeModel().isValidName(newNodeName);
                         // The parent page's tree child, whose expansion state is adjusted so the
                         // edited area stays open after the redirect.
                         TreeView treeView = (TreeView)this.getParentViewBean().getChild("NTTView");
                            if (action.equals(NCEView.TAX_ACTION_ADD_CHILD)) {
                              this.getTaxonomyTreeModel().insertChildNode(nodeId,newNodeName,newNodeDesc,newNodeRule);
                              // The edited node is expanded so the new child is visible. When
                              // editedNode is 1, the hashed "ROOT" id is used instead of nodeId.
                              if ( this.isRoot()) {
                                      treeView.getStateData().setNodeExpanded(TaxonomyTreeModel.hashNodeId("ROOT"),true);
                              } else {
                                      treeView.getStateData().setNodeExpanded(TaxonomyTreeModel.hashNodeId(nodeId),true);
                              }
                            } else if (action.equals(NCEView.TAX_ACTION_ADD_SIBLING)) {
                              this.getTaxonomyTreeModel().insertSiblingNode(nodeId,newNodeName,newNodeDesc,newNodeRule);
                            } else if (action.equals(NCEView.TAX_ACTION_UPDATE)) {
                              // The expanded flag is read before updateNode, because a rename
                              // changes the id whose hash keys that flag.
                              boolean exp = treeView.getStateData().isNodeExpanded(TaxonomyTreeModel.hashNodeId(nodeId));
                              this.getTaxonomyTreeModel().updateNode(nodeId,newNodeName,newNodeDesc,newNodeRule);
                              // The part of the id before its last segment is kept and the new
                              // name is appended. Example: an id ending in segment "Old" renamed
                              // to "New" keeps its prefix and ends in "New". When the name is
                              // unchanged the paths are equal and no state is copied.
                              String newPath = nodeId.substring(0,nodeId.lastIndexOf(TaxonomyTreeModel.lastNode(nodeId)))+newNodeName;
                              if (!nodeId.equals(newPath)) {
                                      treeView.getStateData().setNodeExpanded(TaxonomyTreeModel.hashNodeId(newPath),exp);
                              }
                            } else {
                              // An unrecognised action throws. The catch below stores the
                              // localized default as the session error.
                              changesSaved = false;
                              CSDebug.logln("NCEView - handleAction - illegal form action="+action);
                              throw new ModelControlException(parentViewBean.getLocalizedString("category.edit.error.default"));
                            }
                    
                            // refreshStamps is always true, so every successful add or update
                            // refreshes both stamps with the same Date. The page-session copy is
                            // what the concurrency check compares on the next submit. Delete and
                            // cancel leave the stamps unchanged.
                            if (refreshStamps == true) {
                              Date now = new Date();
                              ctx.getRequest().getSession(true).setAttribute("editTimeStamp",now);
                              parentViewBean.setPageSessionAttribute("editTimeStamp",now);
                            }
                    }
                  } catch (ModelControlException e) {
                       // Any ModelControlException from the model calls, or from the
                       // unknown-action branch, becomes the message shown on the next display.
                       changesSaved = false;
                       eMsg = e.getMessage();
                       ctx.getRequest().getSession(true).setAttribute(TAX_ACTION_ERROR,eMsg);
                  }
                  // The edit index is added to the redirect only when an error occurred, so the
                  // form reopens on the same node. The page is added whenever one was saved.
                  String e = (null == eMsg ? "" : "&edit="+editedNodeStr);
                  String p = (null == currentPage ? "" : "&page="+currentPage.toString() );
                  response.sendRedirect("NTE?gx_charset=UTF-8"+e+p);
                } catch (Exception ex) {
                   CSDebug.logln("NCEView - couldn't set servlet attributes e.msg="+ex.getMessage());
                   response.sendRedirect("NTE");
                }
              }
            } catch (Exception e) {
                CSDebug.logln("NCEView handleAction("+event+","+action+") exception e="+e.getMessage());
            }
          } else {

                  // Without a saved node there is nothing to act on. The default error is stored
                  // and the editor is reopened on the saved page.
                  CSDebug.logln("NCEView - handleAction() failed to find the target node of action in session");
                  try {
                    ctx.getRequest().getSession(true).setAttribute(TAX_ACTION_ERROR,parentViewBean.getLocalizedString("category.edit.error.default"));
                    response.sendRedirect("NTE?gx_charset=UTF-8"+(currentPage == null ? "" : "&page="+currentPage.toString() ));
                  } catch (Exception e) {
                        CSDebug.logln("NCEView - handleAction() failed to redirect to category Editor");
                  }
          }
  }


  /**
   * Each button handler passes its own action constant to handleAction and only logs what escapes
   * it. The OK button defers the choice to the dropdown.
   */
  public void handleTaxOkRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_OK);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxOkAction("+event+") exception e="+e.getMessage());
    }
  }

  public void handleTaxAddChildRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_ADD_CHILD);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxOkAction("+event+") exception e="+e.getMessage());
    }
  }

  public void handleTaxAddSiblingRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_ADD_SIBLING);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxOkAction("+event+") exception e="+e.getMessage());
    }
  }

  public void handleTaxDeleteRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_DELETE);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxOkAction("+event+") exception e="+e.getMessage());
    }
  }

  public void handleTaxUpdateRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_UPDATE);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxOkAction("+event+") exception e="+e.getMessage());
    }
  }

  public void handleTaxCancelRequest(RequestInvocationEvent event)  {
    try {
         this.handleAction(event,TAX_ACTION_CANCEL);
    } catch (Exception e) {
          CSDebug.logln("NCEView handleTaxCancelAction("+event+") exception e="+e.getMessage());
    }
  }


  /**
   * The model belongs to the parent view bean, so this view requires an NTEViewBean parent, as do
   * its other casts.
   */
  public TaxonomyTreeModel getTaxonomyTreeModel() {
    return ((NTEViewBean)this.getParentViewBean()).getTaxonomyTreeModel();
  }

 
  private boolean isRoot() {
    return isRoot(editedNode);
  }

  /**
   * Tree index 1 is treated as the root node.
   */
  private boolean isRoot(int node) {
      if (node == 1) {
          return true;
      } else {
          return false;
      }
  }

}
