/*
 * Wraps a SOIF record with the CLASSIFICATION schema. Each field maps to a named attribute and the
 * id maps to the record's URL. The tree links (parent, children list and descendant count) are
 * plain fields that RDMTaxonomy.insert fills in. getChildren returns the live list, which insert
 * adds to and re-sorts.
 */
package com.sun.portal.search.rdm;

import com.sun.portal.search.soif.SOIF;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of a taxonomy. Its fields live in its SOIF record, whose URL is its id; its place in
 * the tree (parent, children, descendant count) is kept by RDMTaxonomy. Categories sort by id.
 */
public class RDMClassification implements Comparable {
    private SOIF soif;
    /**
     * Package-private so that RDMTaxonomy.insert can set it; it is separate from getParentId,
     * which reads the record's Parent-Id attribute.
     */
    RDMClassification parent = null;
    private ArrayList children = new ArrayList();
    /**
     * Counts every classification inserted anywhere below this one; insert adds one to it on each
     * ancestor of a new classification.
     */
    private int numDescendant = 0;

    public RDMClassification(String id) {
        this(new SOIF("CLASSIFICATION", id));
        // A new classification's Subcategory attribute starts out equal to its full id.
        setSubcategory(id);
    }

    /**
     * Used by RDMTaxonomy's reading constructor to wrap a record exactly as it was read from the
     * file.
     */
    RDMClassification(SOIF soif) {
        this.soif = soif;
    }

    public String getId() {
        return soif.getURL();
    }

    public void setId(String id) {
        soif.setURL(id);
    }

    /** Null for the root. */
    public RDMClassification getParent() {
        return parent;
    }

    /** Null for the root, ROOT under it. */
    public String getParentId() {
        return soif.getValue("Parent-Id");
    }

    public void setParentId(String id) {
        soif.replace("Parent-Id", id);
    }

    public int nChildren() {
        return children.size();
    }

    public RDMClassification nthChild(int n) {
        return (RDMClassification) children.get(n);
    }

    public List getChildren() {
        return children;
    }

    public int getNumDescendant() {
        return numDescendant;
    }

    public void setNumDescendant(int n) {
        numDescendant = n;
    }

    public String getDescription() {
        return soif.getValue("Description");
    }

    public void setDescription(String description) {
        soif.replace("Description", description);
    }

    public String getMatchingRule() {
        return soif.getValue("Matching-Rule");
    }

    public void setMatchingRule(String rule) {
        soif.replace("Matching-Rule", rule);
    }

    public String getSubcategory() {
        return soif.getValue("Subcategory");
    }

    public void setSubcategory(String subcategory) {
        soif.replace("Subcategory", subcategory);
    }

    public String getTaxonomyId() {
        return soif.getValue("Taxonomy-Id");
    }

    public void setTaxonomyId(String id) {
        soif.replace("Taxonomy-Id", id);
    }

    /** 0 for the root. */
    public int getDepth() {
        int depth = 0;
        // Counts parent links up to the root; for example, a classification under Sports, which is
        // itself under ROOT, has depth 2.
        for (RDMClassification p = parent; p != null; p = p.parent) {
            depth++;
        }
        return depth;
    }

    public SOIF getSOIF() {
        return soif;
    }

    public int compareTo(Object o) {
        // Uses plain case-sensitive String order, so Sports:Golf sorts before Sports:Tennis, and
        // Zeta sorts before alpha.
        return getId().compareTo(((RDMClassification) o).getId());
    }
}
