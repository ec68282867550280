/*
 * Keeps one category taxonomy in memory and adapts it to a tree-model cursor for admin pages,
 * loading it from and saving it to the SOIF file named by the "taxonomy-description" setting. The
 * cursor is the inherited current node plus node level: root() or beforeRoot() start a walk,
 * firstChild(), nextSibling() and parent() move it, and getValues()/setValues() read or write
 * fields of whatever node it points at. Edits go through insertChildNode, insertSiblingNode,
 * updateNode, updateTaxonomy and deleteNode, which look nodes up by full colon-joined id and set
 * the modified flag. save() writes the taxonomy record and then every category depth-first,
 * reindexes and reloads, while errorMsg and the file timestamp let callers report failures and
 * detect outside changes.
 */
package com.sun.portal.search.admin.model;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.model.ValidationException;
import com.sun.portal.search.admin.CSConfig;
import com.sun.portal.search.admin.CSDebug;
import com.sun.portal.search.admin.resources.SearchResource;
import com.sun.portal.search.admin.util.DBUtil;
import com.sun.portal.search.rdm.RDMClassification;
import com.sun.portal.search.rdm.RDMTaxonomy;
import com.sun.portal.search.soif.SOIF;
import com.sun.portal.search.soif.SOIFException;
import com.sun.portal.search.soif.SOIFInputStream;
import com.sun.portal.search.soif.SOIFOutputStream;
import com.sun.portal.search.util.SearchConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serializable so the model can be kept between requests. The shared state is tax (the loaded
 * taxonomy) and root (its node with id "ROOT"); every lookup, edit and write goes through these
 * two fields, so they must be replaced together, as load() and deleteNode() do.
 */
public class TaxonomyTreeModel extends TreeModelBase
	implements Serializable {

    /**
     * Read by getLocalizedString for every error text. Field initializers run before the
     * constructor body, so messages set by the load() in the constructor use the JVM default
     * locale; callers must assign this before later calls to get another language.
     */
    public  Locale userLocale = Locale.getDefault(); 
	/**
	 * Field names accepted by getValues/setValues; FIELD_NAME is handled specially there, the
	 * others are looked up in the node's SOIF record.
	 */
	public static final String FIELD_ID              = "Id";
	public static final String FIELD_NAME            = "name";
	public static final String FIELD_DESCRIPTION     = "description";
	public static final String FIELD_CONCEPTS        = "concepts";
	public static final String FIELD_FILES           = "files";
	public static final String FIELD_VIEWBEAN_CLASS  = "viewbean";

	public static final String MODEL_NAME            = "TaxonomyTreeModel";
	
	/**
	 * Set only through setName and unrelated to the taxonomy id, which lives in tax.
	 */
	private String  name;
	private RDMTaxonomy   tax;
	private RDMClassification root;
	/**
	 * Null means the last load() or save() succeeded; otherwise it holds a localized message for
	 * the page to show.
	 */
	private String errorMsg = null;
	private String editErrorMsg = null;
	/**
	 * True after any successful edit and false after load() or save(); setModifiedState also
	 * stamps lastActionDate.
	 */
	private boolean modified;
	/**
	 * Modification time in milliseconds of the config file as seen at the last load or save; stays
	 * 0 until setTimeStamp succeeds, which isConfigNewer treats as "not known".
	 */
	private long lastModified;
	private Date lastActionDate;

	//---------------------------------------------------------------------------
	public TaxonomyTreeModel() {
		super();
		CSDebug.logln("TaxonomyTreeModel()");
		// Loading here means a new model is usable at once; load() never throws, so a missing or
		// bad file leaves tax or root null and errorMsg set.
		load();
	}
	
	/** Returns the value of the name field for this model.
	 */
	public String getName() {
		return name;
	}
	
	/** Sets the value of the name field for this model.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
// The next set of methods implement the basic functionality of a tree.  Given 
// that the underlying implementation of a tree in cs supports a depth-first
// model these methods are eased to fit sequential access starting at the root
//---------------------------------------------------------------------------
	public void root() throws ModelControlException {
	    try {
		super.setCurrentNode(root);
		super.setNodeLevel(0);
	
		setIterationComplete(false);
	    }
	    catch (Exception e) {
		CSDebug.logln("TaxonomyTreeModel - root() exception e="+e.getMessage());
		throw new ModelControlException(getLocalizedString(
		    "category.edit.error.default"));
	    }
	}

	//---------------------------------------------------------------------------
	public void beforeRoot() throws ModelControlException {
	    try {
		super.setNodeLevel(-1);
		setIterationComplete(false);
	    }
	    catch (Exception e) {
		CSDebug.logln("TaxonomyTreeModel - " + 
		    "beforeRoot() exception e="+e.getMessage());
		throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
	    }
	}

	/**
	 * Returns the taxonomy's own description for the root node and the category description for
	 * any other node; an unknown or null id gives null instead of throwing.
	 */
	public String getNodeDesc(String id) throws ModelControlException {	
	    if ( id != null ) {	
		RDMClassification c = tax.find(id);	
		try {
		    if ( c != null ) {		
			// The root's description is kept on the taxonomy object, not on the "ROOT"
			// classification.
			if (c == root) {			
			    return tax.getDescription();		
			} else {			
			    return c.getDescription();		
			}	
		    } else {		
			CSDebug.logln("TaxonomyTreeModel - getNodeDesc(" + 
			    id + ") - didn't find the node in tree");	
		    }
		} catch (Exception e) { 
		    CSDebug.logln("TaxonomyTreeModel - getNodeDesc(" + 
			id + ") exception e="+e.getMessage()); 
		    throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	    }
	
	    return null;
	}

	/**
	 * Returns a category's matching rule; the root has none, so it yields null, as does a null or
	 * unknown id.
	 */
	public String getNodeRule(String id) throws ModelControlException {	
	    if ( id != null ) {
		RDMClassification c = tax.find(id);	
		try {
		    if ( c != null ) {		
			if (c == root) {			
			    return null;		
			}
			return c.getMatchingRule();	
		    } else {		
			CSDebug.logln("TaxonomyTreeModel - getNodeRule(" + 
			    id + ") - didn't find the node in tree");	
		    }
		} catch (Exception e) { 
		    CSDebug.logln("TaxonomyTreeModel - getNodeDesc(" + 
				  id + ") exception e="+e.getMessage()); 
		    throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	    }
	    
	    return null;
	}
	
	//---------------------------------------------------------------------------
	public String getNodeName(String id) throws ModelControlException {
	    if ( id != null ) {	
		RDMClassification c = tax.find(id);	
		try {
		    if ( c != null ) {		
			if ( c.getParent() == null ) {			
			    // the root node
			    return tax.getId();		
			} else {			
			    return c.getId();		
			}	
		    } else {		
			CSDebug.logln("TaxonomyTreeModel - getNodeDesc(" + 
				id + ") - didn't find the node in tree");	
		    }
		} catch (Exception e) { 
		    CSDebug.logln("TaxonomyTreeModel - getNodeName(" + 
				  id + ") exception e="+e.getMessage()); 
		    throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	    }
	    
	    return null;
	}
	
	//---------------------------------------------------------------------------
	public String getNodeName() throws ModelControlException {
		
		RDMClassification c = (RDMClassification) getCurrentNode();
		try {
			if ( c == null ) {
				return null;
			} else {
				
				if ( c.getParent() == null )
					// the root node
					return tax.getId();
				
				else
					return c.getId();
			}
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - getNodeName() exception e="+e.getMessage()); 
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------
	public String getNodeType() throws ModelControlException {
		
		try {
			String res = null;
			if ( isParentNode() )
				res = "Parent";
			else
				res = "Leaf";
			
			return res;
		}
		catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - getNodeType() exception e="+e.getMessage()); 
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------
	public RDMClassification getNode(String id) {
	    try {
		return tax.find(id);
	    }
	    catch (Exception e) {
		CSDebug.logln("TaxonomyTreeModel - getNode(" + id + ") exception e="+e.getMessage());
		return  null;
	    }
	}

	//---------------------------------------------------
	public Object getCurrentNode() {
	    try {
		return super.getCurrentNode();
	    } 
	    catch (Exception e) {
		    return null;
	    }
	}

    /**
     * An unknown id makes getNode return null, which is then stored as the current node; the
     * cursor methods handle that as an empty position.
     */
    public void setCurrentNode(String id) 
		throws ModelControlException {
		try {	
			super.setCurrentNode(getNode(id));
		}
		catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - setCurrentNode(" + id + ") exception e="+e.getMessage());
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
    }

	//---------------------------------------------------------------------------
	public String getNodeID()  {

		RDMClassification c = (RDMClassification) getCurrentNode();
		try {
			if ( c == null ) {
				return null;
			}
			return hashNodeId(c.getId());
		}
		catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - getNodeID() exception e="+e.getMessage()); 
		}
		return null;
	}
		
	//---------------------------------------------------------------------------
	public boolean isParentNode(String id) {


		if ( id != null ) {
			try {
				RDMClassification c = tax.find(id);
				if ( c == null ) {
					return false;
				} else {
					return ( c.nChildren() > 0 ) ;
				}
			} catch (Exception e) { 
				return false; 
			}
		} else {
			return false;
		}

	}

	//---------------------------------------------------------------------------
	public boolean isParentNode()  {

		try {
			RDMClassification c = (RDMClassification) getCurrentNode();
			if ( c == null ) 
				return false;
		
			else
				return ( c.nChildren() > 0 );
			
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - isParentNode() exception e="+e.getMessage()); 
			return false; 
		}
		
	}
	
	//---------------------------------------------------------------------------
	public boolean isChildNode() {
	
		RDMClassification c = (RDMClassification) getCurrentNode();
		try {
			if ( c == null ) {
				return false;
			}
			
			RDMClassification p = c.getParent();
			if ( p == null )
				return false;
			
			return true;
		
		}
		catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - isChildNode() exception e="+e.getMessage()); 
			return false; 
		}

	}
	/** 
	 *@param parent - null for root node.
	 */
	public boolean isLastChild(RDMClassification parent,
							   RDMClassification child) 
		throws ModelControlException {

		try {
			// With 3 children the last index is 3-1 = 2, so this is true only if child is the very
			// object at position 2.
			if (parent.nthChild(parent.nChildren()-1) == child) {
				return true;
			}
		} catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - isLastChild("+
				      parent+","+ child +") failed");
			throw new ModelControlException("failed to verify if "+
			    "currentNode is last child");
		}
		return false;
	}
	/**
	 * Uses the current node and its parent; with no current node the cast result is null and
	 * getParent() fails before isLastChild(parent, child) is reached.
	 */
	public boolean isLastChild() 
		throws ModelControlException {
		RDMClassification parent=((RDMClassification)getCurrentNode()).
		    getParent();
		RDMClassification child=((RDMClassification)getCurrentNode());

		return isLastChild(parent,child);
	}
	//---------------------------------------------------------------------------
	public boolean firstChild() throws ModelControlException {
		
		try {
			RDMClassification c = (RDMClassification) getCurrentNode();
			if (c == null)
				return false;
			if (isParentNode() == false)
				return false;
			
			List children = c.getChildren();
		
			// Safe to index 0 here because isParentNode just confirmed nChildren() > 0.
			super.setCurrentNode(children.get(0));
		
			super.incrementNodeLevel();
			return true;
		
		} catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - firstChild() exception e="+e.getMessage()); 
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}

    /**
     * Function used to retrieve the list of children of a node. 
     * @param id the id of the node
     * @return the list of all the children of "id", or null if it cannot be retrieved
     */
    public List getChildren(String id) {
	// An unknown id makes find return null and the getChildren call fail; that is logged and null
	// is returned.
	if ( id != null ) {
	    try {
	        return tax.find(id).getChildren();
	    }
	    catch (Exception e) {
		CSDebug.logln("TaxnomyTreeModel - getChildren() exception retrieveing childrens");
	    }
	}
	return null;		
    }

	//---------------------------------------------------------------------------
	public boolean parent() throws ModelControlException {
		
		try {
			RDMClassification c = (RDMClassification) getCurrentNode();
			if (c == null)
				return false;
			if (isChildNode() == false)
				return false;
		
			RDMClassification p = c.getParent();
		
			super.setCurrentNode(p);
		
			super.decrementNodeLevel();
			
			return true;
		} catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - parent() exception e="+e.getMessage()); 
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------
	public boolean nextSibling() throws ModelControlException {

		try {
			RDMClassification c = (RDMClassification) getCurrentNode();
			if ( c == null )
				return false;
			RDMClassification p = c.getParent();
			if ( p == null )
				return false;
		
			int i = p.getChildren().indexOf(c);
		
			if ( ++i >= p.nChildren() )
				return false;

			super.setCurrentNode(p.nthChild(i));
			return true;
		
		} catch (Exception e) {
			CSDebug.logln("TaxonomyTreeModel - nextSibling() exception e="+e.getMessage()); 
			throw new ModelControlException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}

	/**
	 * Returns only the first element of getValues, which always builds a one-element array, so
	 * this is that single value or null.
	 */
	public Object getValue (String fieldName) {
		
		try {
			Object[] values = getValues(fieldName);
			
			if ( ( values == null ) || ( values.length == 0 ) )
				return null;
			return values[0];
			
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - getValue(" + fieldName + ") exception e="+e.getMessage()); 
		}
		
		return null;
	}
	
	//---------------------------------------------------------------------------------
	public void setValue (String fieldName, Object value)
		throws ValidationException {
			
		try {
			Object[] v = { value };
			setValues(fieldName, v);
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - getValue(" + 
				      fieldName + "," + value + ") exception e="+e.getMessage()); 
			throw new ValidationException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------------
	public Object [] getValues (String fieldName) {
		try {
			
			RDMClassification c = (RDMClassification) getCurrentNode();
			if ( c == null )
				return null;
			
			String value = null;
			if (fieldName.compareTo(FIELD_NAME) == 0) {
				
				if (c.getParent() == null) {
					value = tax.getId();
				}
				else {
					// The subcategory, not the full colon-joined id, is what the name field shows
					// for a category.
					value = c.getSubcategory();
				}
				
			} else {
				SOIF soif = c.getSOIF();
				value = soif.getValue(fieldName);
			}
			
			Object[] o = { value };
			return o;
			
		}	catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - getValues(" + 
				      fieldName + ") exception e="+e.getMessage()); 
			throw new ValidationException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------------
	public void setValues (String fieldName, Object values[]) 
		throws ValidationException {
		try {
			RDMClassification c = (RDMClassification) getCurrentNode();
			if ( c == null )
				return;
			// Root edits go to the taxonomy's SOIF record, which save() writes first, instead of
			// the "ROOT" classification's record.
			if ( c.getParent() == null ) {
			    tax.getSOIF().replace(fieldName, (String)values[0]);
			} else {
			    SOIF soif = c.getSOIF();
			    soif.replace(fieldName, (String)values[0]);
			}
		}	catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - setValues(" + fieldName + ",...) exception e="+e.getMessage()); 
			throw new ValidationException("TaxonomyTreeModel exception e=" + e.getMessage());
		}
	}
	
	//---------------------------------------------------------------------------------
	public void deleteNode(String id) 
		throws ModelControlException {
	    try {		
		RDMClassification c = tax.find(id);
		if ( c == null ) {			
		    CSDebug.logln("TaxonomyTreeModel - deleteNode(" + 
			id + ") not found");
				throw new ModelControlException(
				getLocalizedString(
				"category.edit.error.delete_default"));		
		} 
		RDMClassification p = c.getParent();
	        
		if ( p != null ) {
		    // Read before removal: the number of nodes below c, which together with c itself leave
		    // every ancestor's count.
		    int nbChild = c.getNumDescendant();
		    int ich = p.getChildren().indexOf(c);
		    p.getChildren().remove(ich);
			// Re-sorts the parent's remaining children in their natural order after the removal.
			Collections.sort(p.getChildren());
		    // Walks from the parent up to the root; deleting a node with 2 descendants subtracts 2
		    // + 1 = 3 from the parent, the grandparent and so on up to the root.
		    for ( RDMClassification cur = p;
                                  cur != null;
                                  cur = cur.getParent() ) {
			cur.setNumDescendant(cur.getNumDescendant() - (nbChild + 1));
		    } 
		} else {
		    //If the object to delete is a taxonomy, we need to deal with it in a special way
		    //we close the current taxonomy and open the default taxonomy which empties the tree
		    try {
			// Replaces both tax and root so the rest of the model sees a fresh, empty taxonomy
			// named by the localized default name; the old one is only gone from the file after
			// save().
			tax = new RDMTaxonomy(getLocalizedString("category.edit.default_taxonomy_name"));
			root = tax.find("ROOT");
		    } catch (Exception e) {
			throw new ModelControlException(getLocalizedString("category.edit.error.delete")+" "+id+" "+getLocalizedString("category.edit.error.delete_not_found"));
		    }
		}
	        // Marks the tree dirty only after one of the two branches succeeded.
	        setModifiedState(true);
	    } catch (NullPointerException e) { 
		CSDebug.logln("TaxonomyTreeModel - deleteNode(" + 
		    id + ",...) exception e="+e.getMessage()); 
		throw new ModelControlException(getLocalizedString(
		    "category.edit.error.delete_default"));
	    }
	}
	
	//---------------------------------------------------------------------------------
	public int nChildren(String id) {
		try {
			RDMClassification c = tax.find(id);
			return c.nChildren();
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - nChildren(" + id + ") got exception e="+e.getMessage()); 
			return -1;
		}
	}
	
	//---------------------------------------------------------------------------------
	public int getNumDescendant(String id) {
		try {
			RDMClassification c = tax.find(id);
			return c.getNumDescendant();
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - getNumDescendant(" + id + ") got exception e="+e.getMessage());
			return -1;
		}
	}
	
	//---------------------------------------------------------------------------------
	// add a subcategory as a child of the node identified by node id
	public void insertChildNode(String id, String subcategory, String description, String matchingRule) 
		throws ModelControlException {	
	    RDMClassification c = null;
	    try {		
		if ( tax == null ) {			
		    throw new ModelControlException(
			getLocalizedString("category.edit.error.add_child")+" "+subcategory);		
		} else {
		    c = tax.find(id);		
		    insertChildNode(c, subcategory, description, matchingRule);	
		}	
	    }
	    catch (ModelControlException mex) {
		// Rethrown unchanged so the specific localized messages from the worker method keep their
		// text instead of being replaced by the generic one below.
		throw mex;
	    }
	    catch (NullPointerException e) {	
	        CSDebug.logln("TaxonomyTreeModel - insertChildNode(" + 
	            id + "," + subcategory + "," + description + ") exception e=" + e.getMessage());
	        throw new ModelControlException(getLocalizedString(
                    "category.edit.error.add_default"));	
	    } 
	}

	// add a subcategory as a sibling of the node identified by node id
	public void insertSiblingNode(String id, String subcategory, String description, String matchingRule) 
		throws ModelControlException {	
	    RDMClassification c = null;
	    try {	
		if ( tax == null ) {		
		    throw new ModelControlException(
			getLocalizedString("category.edit.error.add_sibling")+" "+subcategory);
		} else {	
		    c = tax.find(id);		
		    insertChildNode(c.getParent(), subcategory, description, matchingRule);	
		}	
	    }
	    catch (ModelControlException mex) {
		throw mex;
	    }
	    catch (NullPointerException e) {	
	        CSDebug.logln("TaxonomyTreeModel - insertSiblingNode(" + 
	            id + "," + subcategory + "," + description + ") exception e=" + e.getMessage());
	        throw new ModelControlException(getLocalizedString(
	            "category.edit.error.add_sibling")+" "+
		    subcategory+" "+
		    getLocalizedString("category.edit.error.add_sibling_to")+
		    " "+id);	
	    }
	}

	// work function used by above methods
	public void insertChildNode(RDMClassification node, String subcategory, String description, String matchingRule) 
		throws ModelControlException {	
	    try {	
		RDMClassification rdm = null;		
		String ncid = null;

		// A child of the root, or of no node, gets the bare subcategory as its id. Any other child
		// gets parent id + ":" + subcategory, e.g. "Sports:Ball" plus "Golf" gives "Sports:Ball:Golf".
		if (node == root || node == null) {
		    // avoid creating a leading ':' in the new node.
		    ncid = subcategory;
		} else {
		    ncid = node.getId() + (":" + subcategory);
		}

    		// can't add a node who's parent isn't an existing node
	    	if ( node == null ) {	
		    throw new ModelControlException(getLocalizedString(
			"category.edit.error.add")+" "+ncid+" "+
			getLocalizedString("category.edit.error.add_no_parent"));		
		}

    		//does not permit adding a node who's parent is root and who's name match the taxonomy's name.
    		if (node == root) {
    			// Under the root a child may be named neither "ROOT" nor the taxonomy id; each
    			// case has its own message.
    			if (subcategory.equals("ROOT")||subcategory.equals(tax.getId())){
    				if (subcategory.equals("ROOT")) {
    					throw new ModelControlException(
			    			getLocalizedString("category.edit.error.root_child"));
    				} else { 
    					throw new ModelControlException(
    							getLocalizedString("category.edit.error.must_differ_from_top_classification"));
    				}
    			}
    		}
		
	    	// refuse to add it if it's already exists !
	    	if ( tax.find(ncid) != null ) {		
		    throw new ModelControlException(
			getLocalizedString("category.edit.error.add")+" "+ncid+
			" "+getLocalizedString("category.edit.error.add_exists"));
		}
		
		// The new node takes its taxonomy id from the parent; newChild returns null for a blank
		// subcategory, which is reported as "cannot create".
		rdm = newChild(node, subcategory, description, matchingRule, node.getTaxonomyId());		
		if ( rdm == null ) {			
		    throw new ModelControlException(
			getLocalizedString("category.edit.error.add")+" "+
			ncid+" "+getLocalizedString(
			"category.edit.error.add_cannot_create"));		
		}		
		
		//insert child in tree
		tax.insert(rdm);
		setModifiedState(true);
    	}	
        catch (NullPointerException e) {	
            CSDebug.logln("TaxonomyTreeModel - insertChildNode-RD(" + 
                node + "," + subcategory + "," + description +
                ") failed adding child=" + subcategory + " to the node " +
                node.getId() +
                " cause is exception e=" + e.getMessage());
            throw new ModelControlException(getLocalizedString(
		"category.edit.error.add_default"));	
        } 
    }

    /**
     * updateNode updates the name, description and matching rule of a category.
     * If the node is the root, the taxonomy name and description are updated instead.
     * The ids of the node and of its descendants are renamed to the new name.
     */
    public void updateNode(String id, String newCategoryName, 
    		String description, String matchingRule) throws ModelControlException {
    	
    	try {
    		// A blank name is refused before any lookup; a null name fails here and leads to the
    		// generic update message.
    		if (newCategoryName.trim().equals("")) {
    			throw new ModelControlException(
    					getLocalizedString("category.edit.error.update")+" "+id+" "+
    					getLocalizedString("category.edit.error.update_blank"));
    			
    		}

    		RDMClassification c = tax.find(id);
    		StringBuffer newIDBuf = new StringBuffer();

    		// A node with no parent id is the root, whose "name" is the taxonomy id, so the work
    		// is handed to updateTaxonomy and the matching rule is not used.
    		if ( c.getParentId() == null ) {

    			// the root node: update the taxonomy itself
    			updateTaxonomy(newCategoryName, description);
    		}
    		else
    		{
        		// Same reserved names as insertChildNode enforces for children of the root.
        		if ((c.getParent()==root) && ((newCategoryName.equals(tax.getId()))||(newCategoryName.equals("ROOT"))) ){
    				if (newCategoryName.equals("ROOT")) {
    					throw new ModelControlException(
    							getLocalizedString("category.edit.error.root_child"));
    				} else {
    					throw new ModelControlException(
    							getLocalizedString("category.edit.error.must_differ_from_taxonomy"));
    				}
    			}
    			else{

    			// Replaces only the last segment of the id: "Sports:Ball" renamed to "Foot"
    			// becomes "Sports:Foot", while a top-level "Sports" renamed to "Games" becomes
    			// just "Games".
    			if ( id.indexOf(':') != -1 ) {
    				newIDBuf.append(id.substring(0, id.lastIndexOf(":")));
    				newIDBuf.append(":" + newCategoryName);
    			} else {
    				newIDBuf.append(newCategoryName);
    			}
                
    			//We Check that a sibling with the same name does not already exists
		    	//If it is the case, we cancel the update
                boolean duplicate_found = false;
    			//if the name didn't change don't do the test
    			if(!(newCategoryName.equals(lastNode(id)))) {
		    		RDMClassification parent = c.getParent();
	    		    int nc = parent.nChildren(); 
		    		for ( int i = 0 ; i < nc ; i++ ) {
		    		    RDMClassification child = parent.nthChild(i);
		    		    if (child.getId().equals(newIDBuf.toString())) {	
		    			duplicate_found = true;			
	    				break;
					}
		    		}
    			}
	    		if(duplicate_found){
	    			throw new ModelControlException(
	    				getLocalizedString("category.edit.error.update")+" "+
	    				newIDBuf.toString()+" "+getLocalizedString("category.edit.error.add_exists"));
	    		}
	    		else{
	    			// The subcategory gets the full new id, the same value recurseUpdateNode then
	    			// gives as the node's id.
	    			c.setSubcategory(newIDBuf.toString());
	    			// Rewrites the id and parent id of c and every descendant by prefix, so
	    			// children such as "Sports:Ball:Golf" follow to "Sports:Foot:Golf".
	    			recurseUpdateNode(c, id, newIDBuf.toString());
	    			c.setDescription(description);
    				c.setMatchingRule(matchingRule);
	    			setModifiedState(true);
    			}
    		}
    		}
    	} catch (NullPointerException e) {
    		CSDebug.logln("TaxonomyTreeModel - udateNode() caught null pointer excpetion ");
    		throw new ModelControlException(
    				getLocalizedString("category.edit.error.update_default"));
    	}
    }

    public String getTaxonomyDescription() {
    	// Null only before a taxonomy has loaded; otherwise the text stored on the taxonomy
    	// object, which the root node reports as its description.
    	if (tax != null) {
    		return tax.getDescription();
    	} else{
    		return null;
    	}
    }
    /**
     * Renames the taxonomy and sets its description. The new name must not be blank and must not
     * equal the id of any direct child of the root; otherwise every node's taxonomy id is
     * rewritten before the taxonomy object itself is renamed.
     */
    public void updateTaxonomy(String newTaxonomyName, String desc) throws ModelControlException{
    	try{
    		if (!(newTaxonomyName.trim().equals(""))) {
    			boolean duplicate_found = false;
    			int nc = root.nChildren(); 
    			for ( int i = 0 ; i < nc ; i++ ) {
    				RDMClassification child = root.nthChild(i);
    				if (child.getId().equals(newTaxonomyName)) {
    					duplicate_found = true;
    					break;
    				}
    			}
    			if (duplicate_found){
    				throw new ModelControlException(getLocalizedString("category.edit.error.must_differ_from_taxonomy"));
    			}else{
    				recurseUpdateNodeTaxonomy(root, newTaxonomyName);
    				tax.setId(newTaxonomyName);
    				// The description is stored trimmed; a null desc would fail here and be
    				// reported as the generic update error.
    				tax.setDescription(desc.trim());
    				setModifiedState(true);
    			}
    		}else {
    			throw new ModelControlException(getLocalizedString("category.edit.error.blank_taxonomy"));
    		}
    	}catch (NullPointerException e){
    		throw new ModelControlException(getLocalizedString("category.edit.error.update_default"));
    	}
    }
    /**
     * Sets the taxonomy id on rc and then, depth-first, on every node below it; called with the
     * root this touches the whole tree.
     */
    public void recurseUpdateNodeTaxonomy(RDMClassification rc, String newTaxonomy) throws ModelControlException{
    	try{
    		rc.setTaxonomyId(newTaxonomy);
    		for ( int i = 0 ; i < rc.nChildren() ; i++ ) {
    			RDMClassification child = rc.nthChild(i);
    			recurseUpdateNodeTaxonomy(child, newTaxonomy);
    		}
    	} catch (NullPointerException e) {
    		String categoryName="(rc is NULL)";
    		if(rc != null){
    			categoryName=rc.getId();
    		}
    		CSDebug.logln("cannot recursivly update taxonomy for children of category "+categoryName);
    		throw new ModelControlException(
                                    "cannot recursively update Taxonomy on children of category "+
                                    categoryName);
    	}
    }
    
    /**
     * Replaces the leading from part of rc's id and parent id with to, then recurses into each
     * child. With from "Sports:Ball" and to "Sports:Foot", the id "Sports:Ball:Golf" has tail
     * ":Golf" and becomes "Sports:Foot:Golf"; the node renamed itself has an empty tail and
     * becomes exactly to.
     */
    public void recurseUpdateNode(RDMClassification rc, String from, String to) throws ModelControlException {
        try {
            String toid = rc.getId();
            if ( toid.startsWith(from) == true ) {
	        StringBuffer sb = new StringBuffer(to);
                String tail = toid.substring(from.length());
                if ( tail.length() > 0 )
                    sb.append(tail);
		rc.setId(sb.toString());
            }

	    // The parent id needs the same rewrite, or children would keep pointing at the old parent
	    // id; for the renamed node itself its parent id usually does not start with from and is
	    // left alone.
	    String parentToid = rc.getParentId();
	    if ( (parentToid != null) &&
                 (parentToid.startsWith(from) == true) ) {
	        StringBuffer sb = new StringBuffer(to);
                String tail = parentToid.substring(from.length());
                if ( tail.length() > 0 )
                    sb.append(tail);
		rc.setParentId(sb.toString());
            }

            for ( int i = 0 ; i < rc.nChildren() ; i++ ) {
                RDMClassification child = rc.nthChild(i);
                recurseUpdateNode(child, from, to);
            }

	}
        catch (NullPointerException e) {
            CSDebug.logln("cannot recursivly update children of category "+from);
            throw new ModelControlException("cannot recursivly update children of category "+from);
        }
    }

    
    /**
     * Returns the ids of every node below id, excluding id itself, in depth-first pre-order; an
     * unknown id becomes a ModelControlException.
     */
    public ArrayList getDescendance(String id) throws ModelControlException {
    	try {
    		RDMClassification c = tax.find(id);
    		ArrayList des = new ArrayList();
    		getDescendance(c, des);
    		return des;
    		
    	} catch (Exception e) {
    		throw new ModelControlException("Cannot get the descendance of node="+id);
    	}
    }
    
    /**
     * Adds each child before recursing into it, so for A with children B (which has child D) and C
     * the list is A:B, A:B:D, A:C.
     */
    private void getDescendance(RDMClassification c, ArrayList descendance) {
    	for (int i = 0; i < c.nChildren(); i++) {
    		RDMClassification curchild = c.nthChild(i);
    		descendance.add(curchild.getId());
    		getDescendance(curchild, descendance);
    	}
    }
    
	//---------------------------------------------------------------------------
	// return last node in full node name by removing the parent names
	public static String lastNode(String name) {

		try {
			String fromName;
			if (name != null) {
				int lastSepInd = name.lastIndexOf(':');
				if(lastSepInd > 0) {
		    		fromName = name.substring(lastSepInd+1);
				} else {
		    		fromName = name;
				}
	    		} else {
	    			fromName = null;
	    		}
			return fromName;

		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel - insertChildNode-RD(" + name +
			    ") exception e="+e.getMessage()); 
		}
		return null;
	}


    //---------------------------------------------------------------------
	// Load the taxonomy from the taxonomy config file as soif
	public void load() {
		
            try {
		
                setErrorMsg(null);
		
                tax = null;
                root = null;
		
                String rdmFileName = SearchConfig.getValue("taxonomy-description");
                SOIFInputStream rdmIS = new SOIFInputStream(rdmFileName, "UTF-8");
                tax = new RDMTaxonomy(rdmIS);
                if (tax == null) {
                    root = null;
                    CSDebug.logln("TaxonomyTreeModel - load() - cannot load Taxonomy");
                } else {
                    // The tree is entered through the node with id "ROOT"; if it is missing,
                    // errorMsg is set but the taxonomy stays loaded.
                    root = tax.find("ROOT");
                    if (root == null) {			
                        CSDebug.logln("TaxonomyTreeModel - load() - "+ 
			    "cannot find the root category in loaded Taxonomy");
			setErrorMsg(getLocalizedString("category.edit.error.default"));
                    } else {
                        setErrorMsg(null);
                    }
                    // A fresh load is clean, and its file timestamp becomes the baseline
                    // isConfigNewer compares against.
                    setModifiedState(false);
                    setTimeStamp();
                }
            }  catch (FileNotFoundException fnf) {
                setErrorMsg(getLocalizedString("category.edit.error.missing_config_file"));
                CSDebug.logln("TaxonomyTreeModel load() fileNotFoundException fnf="+
                    fnf.getMessage());
            } catch (UnsupportedEncodingException ue) {
		setErrorMsg(getLocalizedString("category.edit.error.invalid_config_file"));
                CSDebug.logln("TaxonomyTreeModel load() UnsupportedEncodingException ue="+
		    ue.getMessage());
            } catch (SOIFException se) {
		setErrorMsg(getLocalizedString("category.edit.error.invalid_config_file"));
                CSDebug.logln("TaxonomyTreeModel load() SOIFException se="+
                    se.getMessage());
            } catch (Exception e) {
                String message = e.getMessage();
                if (message != null) {
                    // Messages carrying the SOIF invalid marker are reported as an invalid file
                    // rather than with the generic text.
                    if (message.indexOf(SOIF.INVALIDSOIF) != -1) {
                        setErrorMsg(getLocalizedString("category.edit.error.invalid_config_file"));
                    } else {
                        setErrorMsg(getLocalizedString("category.edit.error.default"));
                    }
                } else {
                    setErrorMsg(getLocalizedString("category.edit.error.default"));
                }
                CSDebug.logln("TaxonomyTreeModel load() Exception e="+
                    e.getMessage());
            }
	}
	
        //---------------------------------------------------------------------------
	// creates a new classification as a child of parent;
	// the caller must insert the new object in the taxonomy
	RDMClassification newChild(RDMClassification parent, 
				   String subcategory, 
				   String description,
                                   String matchingRule, String taxonomyId) {
		
		try {
	
			// Blank means empty after trimming, so "   " is refused just like "".
			if ( subcategory.trim().equals("") )
				return null;
			
			RDMClassification rdm = null;
			String curid = parent.getId();
			StringBuffer newid;
			if (curid.equals("ROOT"))
				newid = new StringBuffer(subcategory);
			else
				newid = new StringBuffer(curid+ (":" + subcategory));

			rdm = new RDMClassification(newid.toString());
			
			rdm.setTaxonomyId(taxonomyId);
			rdm.setParentId(curid);
			rdm.setDescription(description);
			rdm.setMatchingRule(matchingRule);
                        return rdm;
			
		} catch (Exception e) { 
			CSDebug.logln("TaxonomyTreeModel newChild() exception e="+e.getMessage()); 
		}
		
		return null;
	}

	//---------------------------------------------------------------------------
	// Save the taxonomy into the taxonomy config file and reindex the categories.
    
	public void save() throws ModelControlException {

		CSConfig.getServerRoot();
		SOIFOutputStream soifStream = null;
		
		try {
                    String rdmFileName = SearchConfig.getValue("taxonomy-description");
		    soifStream = new SOIFOutputStream (rdmFileName, "UTF-8");
			
		    SOIF tsoif = tax.getSOIF();
		    // The taxonomy record must come first in the file; write() then adds the categories
		    // below the root.
		    soifStream.write(tsoif);
		    soifStream.flush();
			
		    write(soifStream);
			
		    soifStream.flush();
		    soifStream.close();
                    // A failed reindex is only logged; the save still counts as successful and the
                    // flag is cleared.
                    if (DBUtil.indexCategories(CSConfig.getServerRoot()) == false) {
                        CSDebug.logln("TaxonomyTreeModel save() - "+
				      "failed to reindex categories");
                    }
                    setErrorMsg(null);
                    setModifiedState(false);
                    // The new file time becomes the baseline, so isConfigNewer does not report
                    // this save as an outside change.
                    setTimeStamp();
                    CSConfig.loadTaxonomy();
		}catch (FileNotFoundException fnf) {
                    setErrorMsg(getLocalizedString("category.edit.error.missing_config_file"));
                    CSDebug.logln("TaxonomyTreeModel save() fileNotFoundException fnf="+
                        fnf.getMessage());
                } catch (UnsupportedEncodingException ue) {
                    setErrorMsg(getLocalizedString("category.edit.error.invalid_config_file"));
                    CSDebug.logln("TaxonomyTreeModel save() UnsupportedEncodingException ue="+
                        ue.getMessage());
                } catch (Exception e) {
                    CSDebug.logln("TaxonomyTreeModel save() exception e=" +
                        e.getMessage());
                    setErrorMsg(getLocalizedString("category.edit.error.default"));
                } finally {
                    // closes the file on the error paths too
                    try {
                        // Closes the stream again when it was opened; any IOException from this
                        // close is ignored.
                        if (soifStream != null)
                            soifStream.close();
                    } catch (IOException e) {
                    }
                }
    }
    //---------------------------------------------------------------------------
    /** Read-only methods
     */
    public boolean getModifiedState() {
        return modified;
    }

    /** Update modified flag state
     */
    private void setModifiedState(boolean modFlag) {
        modified = modFlag;
        lastActionDate = new Date();
    }
    //---------------------------------------------------------------------------
    // writes taxonomy in the soif out stream, of course, being
    // depth first -> otherwise we won't be able to rebuild it
    // with RDMTaxonomy
    public void write(SOIFOutputStream soifStream) throws IOException {
		
        write(soifStream, root);
    }
    private void write(SOIFOutputStream soifStream, RDMClassification rc) throws IOException {

	try {
            SOIF soif = null;
            // The "ROOT" node has no record of its own in the file.
            if (rc != root) {
                soif = rc.getSOIF();
                soifStream.write(soif);
            }		
            // Skips the loop for leaves, whose descendant count is 0.
            if (rc.getNumDescendant() != 0) {
                for ( int i = 0 ; i < rc.nChildren() ; i++ )
                    write(soifStream, rc.nthChild(i));
            }
        }
        catch (IOException e) {
            // Write errors are logged here and passed on to save(), which reports them and keeps
            // the modified flag.
            CSDebug.logln("TaxonomyTreeModel.dump() - caught IOException");
            throw e;
        }
    }
    
    //---------------------------------------------------------------------------
    // dump taxonomy subtree from rc in arboressent format
    public void dump(RDMClassification rc)  {
		
        CSDebug.logln("TaxonomyTreeModel - dumping ----------------------------- taxonomy="+tax.getId());
        dumpChildren(rc, 0);
    }
    
	
    /**
     * Logs each node's SOIF as text, prefixed with "level(depth):" plus two spaces per indent
     * step, then recurses into each child with indent + 1. The bytes are decoded with the
     * platform's default charset.
     */
    public void dumpChildren(RDMClassification rc, int indent) {

        try {
            StringBuffer sbIndent = new StringBuffer("level("+rc.getDepth()+"):");
            for ( int i = 0 ; i < indent ; i++ )
                sbIndent.append("  ");
            SOIF soif = rc.getSOIF();
            byte[] soifb = soif.toByteArray();
            CSDebug.logln(sbIndent.toString() + new String(soifb));
            if (rc.getNumDescendant() != 0) {
                for ( int i = 0 ; i < rc.nChildren() ; i++ ) {
                    RDMClassification child = rc.nthChild(i);
                    dumpChildren(child, indent + 1);
                }
            }
        }
        catch (IOException e) {
            CSDebug.logln("TaxonomyTreeModel.dump() - "+
			  "caught IOException");
        }
    }
	
    //---------------------------------------------------------------------------
    public RDMClassification getRoot() {
        // Null while no taxonomy has loaded or when the loaded one has no "ROOT" node.
        return root;
    }
	
    //---------------------------------------------------------------------------------
    public String getLocalizedString(String resKey) {
        // Resolved per call, so a change to userLocale affects every later message.
        return SearchResource.geti18nString(resKey, userLocale);
    }

    //---------------------------------------------------------------------------------
    /**
     * Checks to see if the timestamp (config file lastModified) has 
     * changed since the model was loaded/saved
     * @return true if the config timestamp doesn't match model's timestamp
     */
    public boolean isConfigNewer() throws ModelControlException {
	
	try {
            File configFile = new File(SearchConfig.getValue("taxonomy-description"));
            
            if (getTimeStamp() < configFile.lastModified()) {
                // if model's timestamp is not set, the config is not considered newer
                if (getTimeStamp() != 0) {
                    CSDebug.logln("TaxonomyTreeModel - isConfigNewer() - "+
				  "on file taxonomy("+
				  configFile.lastModified()+") is newer than model ("+
				  getTimeStamp()+")");
                    return true;
                }
            }
	    
        } catch (Exception e) {
            CSDebug.logln("Failed to verify if taxonomy config file is newer than the TaxonomyTreeModel model");
            throw new ModelControlException(getLocalizedString("category.edit.warning.config_timestamp"));
        }
	
        return false;
    }

    /**
     * Returns node identifier which can be used for HTTP transport
     * @param node the node id
     * @return node id hashcode as String
     */		
    public static String hashNodeId(String node) {
		
        if (node != null) {
            return String.valueOf(node.hashCode());
        } else {
            CSDebug.logln("Failed to get the hashCode for <NULL> node");
            return null;
        }
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }
    
    /**
     *
     * @return null if no errors or error string if errors occurred
     */
    public String getErrorMsg() {
        return (errorMsg);
    }
    
    public Date getLastActionDate() {
        return lastActionDate;
    }
    
    /**
     * Turns a millisecond timestamp into the last-action date; setTimeStamp uses it so a load or
     * save shows the file's time.
     */
    private void setLastActionDate(long newTimeStamp) {
        lastActionDate = new Date(newTimeStamp);
    }
    
    private long getTimeStamp() {
        return(lastModified);
    }
    
    /**
     * Set timestamp of the Model to the config file timestamp
     * Used when the model is freshly loaded/saved
     */
    private void setTimeStamp() {
        try {
            lastModified = new File(SearchConfig.getValue("taxonomy-description")).lastModified();
            setLastActionDate(lastModified);
        } catch (Exception e) {
            CSDebug.logln("failed to set the timestamp of the config file in "+
			  "the model's e="+e.getMessage());
            setErrorMsg(getLocalizedString("category.edit.warning.config_timestamp"));
        }
    }

    /**
     * Checks that the node name is not blank and contains none of
     * the reserved chars : ; < > " \
     * @return true if string is valid, otherwise throws excp.
     */
    public boolean isValidName(String s) throws ModelControlException {
        if (s != null) {
        	s = s.trim();
        	if(s.length() != 0){
                // ':' separates levels in full ids, so allowing it in a name would change the tree
                // path that ids such as "Sports:Ball" encode.
                if (     (s.indexOf(':') == -1) && // reserved char : and ;
        			 (s.indexOf(';') == -1) &&    
        			 (s.indexOf('<') == -1) && // reserved char < and >
        			 (s.indexOf('>') == -1) && 
        			 // reserved char " and \
        			 (s.indexOf('\"') == -1) && 
        			 (s.indexOf('\\') == -1) ) 
                    return true;
                throw new ModelControlException(getLocalizedString("category.edit.error.invalid_name"));
        	}
        	else
                throw new ModelControlException(getLocalizedString("category.edit.error.invalid_name"));
            
        }
        else
        	throw new ModelControlException(getLocalizedString("category.edit.error.blank_taxonomy"));
    }
}
