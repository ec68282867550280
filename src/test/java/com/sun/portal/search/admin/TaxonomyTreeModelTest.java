/*
 * Tests TaxonomyTreeModel directly on the sample taxonomy: walking the tree, name rules, edits and
 * errors from loading and writing the file. Each test first builds a ServerRoot only for its side
 * effect of pointing the configuration at a fresh copy, so one test's edits never reach another's.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.portal.search.admin.model.TaxonomyTreeModel;
import com.sun.portal.search.soif.SOIFOutputStream;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class TaxonomyTreeModelTest {

    @Test
    public void walkGivesValuesAndIdsDepthFirst() throws Exception {
        // The instance is not kept; building it resets the configuration to a new root.
        new ServerRoot("");
        TaxonomyTreeModel m = new TaxonomyTreeModel();
        // Walk traced: root is Search, firstChild is Science, nextSibling is Sports, firstChild is
        // Sports:Golf, nextSibling is Sports:Tennis, and a further nextSibling fails, so parent
        // goes back to Sports at level 1.
        m.root();
        assertEquals("Search", m.getValue("name"));
        assertTrue(m.firstChild());
        assertEquals("Natural sciences", m.getValue("description"));
        // The node id is the hash code of the category's full id, here "Science".
        assertEquals(String.valueOf("Science".hashCode()), m.getNodeID());
        assertTrue(m.nextSibling());
        assertTrue(m.firstChild());
        assertEquals("Title contains \"golf\"", m.getValue("matching-rule"));
        assertTrue(m.nextSibling());
        assertFalse(m.nextSibling());
        assertTrue(m.parent());
        assertEquals("Sports", m.getNodeName());
        assertEquals(1, m.getNodeLevel());
        // ROOT's descendants leave out the root and list full ids depth first.
        assertEquals(Arrays.asList("Science", "Science:Physics", "Sports", "Sports:Golf", "Sports:Tennis"),
            m.getDescendance("ROOT"));
    }

    @Test
    public void taxonomyNameRulesAndRootDelete() throws Exception {
        new ServerRoot("");
        TaxonomyTreeModel m = new TaxonomyTreeModel();
        String differ = "A top-level category and the taxonomy must have different names.";
        // The same message covers both directions: the taxonomy (ROOT) taking a top-level
        // category's name, and a top-level category taking the taxonomy's name "Search".
        FilterSimulatorTest.assertThrows(differ, () -> m.updateNode("ROOT", "Sports", "", null));
        FilterSimulatorTest.assertThrows(differ, () -> m.updateNode("Sports", "Search", "", null));
        FilterSimulatorTest.assertThrows("The name is blank or holds one of the reserved characters : ; < > \" \\",
            () -> m.isValidName(" "));
        FilterSimulatorTest.assertThrows("The taxonomy name must not be blank.", () -> m.isValidName(null));
        FilterSimulatorTest.assertThrows("Cannot add the category X because its parent does not exist.",
            () -> m.insertChildNode("Nosuch", "X", "", null));
        // Renaming a top-level category renames its children's full ids too.
        m.updateNode("Sports", "Games", "", null);
        assertEquals(Arrays.asList("Games:Golf", "Games:Tennis"), m.getDescendance("Games"));
        // Deleting ROOT removes every category but keeps the taxonomy and its name, and marks the
        // model modified.
        m.deleteNode("ROOT");
        assertEquals(0, m.getNumDescendant("ROOT"));
        assertEquals("Search", m.getNodeName("ROOT"));
        assertTrue(m.getModifiedState());
    }

    @Test
    public void unreadableFilesGiveLocalizedErrors() throws Exception {
        ServerRoot r = new ServerRoot("");
        // Replaces the file with content the model cannot parse. A new model is expected to report
        // that as an error message instead of throwing.
        Files.write(r.taxonomy.toPath(), "@TAXONOMY { T\nDescription{x}:\tbad\n}\n".getBytes());
        assertEquals("The taxonomy file is not valid.", new TaxonomyTreeModel().getErrorMsg());
        r.taxonomy.delete();
        // A missing file gives its own message, different from an unparsable one.
        assertEquals("The taxonomy file is missing.", new TaxonomyTreeModel().getErrorMsg());
        Files.copy(Paths.get("sample/config/taxonomy.rdm"), r.taxonomy.toPath());
        TaxonomyTreeModel full = new TaxonomyTreeModel();
        // A 10000-character rule makes the record to write large, so the failure surfaces while
        // writing.
        full.updateNode("Sports", "Sports", new String(new char[10000]).replace('\0', 'x'), null);
        // On Linux, every write to /dev/full fails with "No space left on device". That error is
        // expected to pass through write unchanged.
        FilterSimulatorTest.assertThrows("No space left on device", () -> full.write(new SOIFOutputStream("/dev/full", "UTF-8")));
    }
}
