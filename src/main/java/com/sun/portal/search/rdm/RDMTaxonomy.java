package com.sun.portal.search.rdm;

import com.sun.portal.search.soif.SOIF;
import com.sun.portal.search.soif.SOIFException;
import com.sun.portal.search.soif.SOIFInputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * A taxonomy: its own SOIF record (URL: its id) and a tree of classifications under a root with
 * the id ROOT, which is not written out.
 */
public class RDMTaxonomy {
    private SOIF soif;
    private RDMClassification root;

    /**
     * An empty taxonomy with its root.
     */
    public RDMTaxonomy(String name) {
        soif = new SOIF("TAXONOMY", name);
        root = new RDMClassification("ROOT");
        root.setTaxonomyId(name);
    }

    /**
     * Reads the taxonomy's record, then its classifications, parents before children, and closes
     * the stream.
     */
    public RDMTaxonomy(SOIFInputStream in) throws IOException, SOIFException {
        try {
            soif = in.readSOIF();
            if (soif == null) {
                throw new SOIFException(SOIF.INVALIDSOIF + ": no taxonomy");
            }
            root = new RDMClassification("ROOT");
            root.setTaxonomyId(getId());
            for (SOIF s = in.readSOIF(); s != null; s = in.readSOIF()) {
                insert(new RDMClassification(s));
            }
        } finally {
            in.close();
        }
    }

    public RDMClassification find(String id) {
        return find(root, id);
    }

    private RDMClassification find(RDMClassification c, String id) {
        if (c.getId().equals(id)) {
            return c;
        }
        for (int i = 0; i < c.nChildren(); i++) {
            RDMClassification found = find(c.nthChild(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Puts the classification under the one its parent id names, children in natural order, and
     * counts it in every ancestor's descendants.
     */
    public void insert(RDMClassification c) {
        RDMClassification p = find(c.getParentId());
        c.parent = p;
        p.getChildren().add(c);
        Collections.sort(p.getChildren());
        for (; p != null; p = p.getParent()) {
            p.setNumDescendant(p.getNumDescendant() + 1);
        }
    }

    /**
     * Hands the callback every classification of the given depth or deeper (the root is 0), depth
     * first, parents before children.
     */
    public void apply(int depth, Consumer callback) {
        apply(root, 0, depth, callback);
    }

    private void apply(RDMClassification c, int level, int depth, Consumer callback) {
        if (level >= depth) {
            callback.accept(c);
        }
        for (int i = 0; i < c.nChildren(); i++) {
            apply(c.nthChild(i), level + 1, depth, callback);
        }
    }

    public String getId() {
        return soif.getURL();
    }

    public void setId(String id) {
        soif.setURL(id);
    }

    public String getDescription() {
        return soif.getValue("Description");
    }

    public void setDescription(String description) {
        soif.replace("Description", description);
    }

    public SOIF getSOIF() {
        return soif;
    }
}
