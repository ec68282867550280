package com.sun.portal.search.admin;

import com.sun.portal.search.rdm.RDMClassification;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Given to RDMTaxonomy.apply: adds each classification's id to the list.
 */
public class TaxListDumper implements Consumer {
    ArrayList list;

    public TaxListDumper(ArrayList list) {
        this.list = list;
    }

    public void accept(Object c) {
        list.add(((RDMClassification) c).getId());
    }
}
