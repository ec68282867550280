/*
 * Drives the category editor page "NTE" through ServerRoot.show with mock browser sessions. The
 * tests check the text dump of the page's views and what a save writes to the taxonomy file.
 * submit first shows the editor for a node, then sends the form request in the same session; tree
 * cuts the tree view's lines out of a page dump. The tests cover editing, save, OK with a chosen
 * action, error messages, edits from two sessions and layout and reload from configuration.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.portal.search.admin.model.TaxonomyTreeModel;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class NTEPageTest {
    ServerRoot r;
    MockHttpSession s;

    // Shows node n, then submits the request as the editor's form
    String submit(int n, String request) throws Exception {
        // Opening the editor first puts that node's form in the session, as a browser would,
        // before the request is sent as that form.
        r.show(s, "NTE?page=1&edit=" + n);
        return r.show(s, "NTE?" + request);
    }

    String tree() throws Exception {
        String page = r.show(s, "NTE?page=1");
        // Relies on the tree view's dump coming right before the "  NCEView:" line in the page.
        return page.substring(page.indexOf("NTTView:"), page.indexOf("  NCEView:"));
    }

    @Test
    public void showsRootAndCategoryEditors() throws Exception {
        r = new ServerRoot("");
        s = r.session();
        String root = r.show(s, "NTE?page=1&edit=1");
        assertTrue(root.contains("NTTView: \n  Search\n    Science\n      Science:Physics\n    Sports\n"));
        // The root editor is expected to use the buttons layout and to offer no "Add sibling",
        // unlike a category such as Golf.
        assertTrue(root.contains("    beginButtonsLayoutDisplay: true\n"));
        assertTrue(root.contains("    beginIsClassificationDisplay: false\n"));
        assertTrue(root.contains("    TaxName: Search\n    TaxDesc: Categories of the sample search server\n    TaxRule: \n"));
        assertTrue(root.contains("    editAction:  [Update=update, Add child=add_child, Delete=delete]\n"));
        String golf = r.show(s, "NTE?page=1&edit=5");
        assertTrue(golf.contains("    TaxName: Golf\n    TaxDesc: Golf courses, clubs and tournaments\n    TaxRule: Title contains \"golf\"\n"));
        assertTrue(golf.contains("[Update=update, Add child=add_child, Add sibling=add_sibling, Delete=delete]\n"));
    }

    @Test
    public void editsRedirectAndSaveWritesTheTaxonomy() throws Exception {
        r = new ServerRoot("");
        s = r.session();
        // In these steps the edit numbers follow depth-first positions in the shown tree, counting
        // new nodes. After Chemistry and Arts join Science, 6 is Sports, renamed Games, and 5 is
        // Physics, which is deleted. A successful edit redirects to the tree page.
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(2, "TaxName=Chemistry&TaxDesc=Atoms&TaxRule=&TaxAddChild="));
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(4, "TaxName=Arts&TaxDesc=&TaxRule=r&TaxAddSibling="));
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(6, "TaxName=Games&TaxDesc=Play&TaxRule=g&TaxUpdate="));
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(5, "TaxName=&TaxDelete="));
        // Cancel leaves the tree unchanged even though a name was given.
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(4, "TaxName=x&TaxCancel="));
        assertEquals("NTTView: \n  Search\n    Science\n      Science:Arts\n      Science:Chemistry\n    Games\n"
            + "      Games:Golf\n      Games:Tennis\n", tree());
        // Edits stay in memory and mark the page modified until Save.
        assertTrue(r.show(s, "NTE?page=1").contains("beginModifiedDisplay: true"));
        // Save writes the taxonomy and clears the modified flag. The names read back from CSConfig
        // then show the file's new contents.
        String saved = r.show(s, "NTE?page=1&SaveButton=");
        assertTrue(saved.contains("message: Your changes have been submitted.\n"));
        assertTrue(saved.contains("beginModifiedDisplay: false"));
        assertEquals(Arrays.asList("Games", "Games:Golf", "Games:Tennis", "Science", "Science:Arts", "Science:Chemistry"),
            Arrays.asList(CSConfig.getTaxonomyNameList()));
        // A new model reads the saved file afresh. Its 6 descendants are the six full ids listed
        // above; the root is not counted.
        TaxonomyTreeModel reloaded = new TaxonomyTreeModel();
        assertEquals(6, reloaded.getNumDescendant("ROOT"));
        assertEquals("Games", reloaded.getNode("Games:Golf").getParentId());
        assertEquals("Play", reloaded.getNodeDesc("Games"));
        assertEquals("g", reloaded.getNodeRule("Games"));
        assertEquals("Science", reloaded.getNode("Science:Arts").getParentId());
    }

    @Test
    public void okTakesTheChosenActionAndRootUpdateRenamesTaxonomy() throws Exception {
        r = new ServerRoot("");
        s = r.session();
        // TaxOk carries out the action chosen in editAction, here deleting node 5 (Golf).
        submit(5, "TaxName=&editAction=delete&TaxOk=");
        // On the root, OK with no editAction renames the taxonomy itself. Its categories keep
        // their ids.
        submit(1, "TaxName=Catalog&TaxDesc=All&TaxRule=&TaxOk=");
        assertEquals("NTTView: \n  Catalog\n    Science\n      Science:Physics\n    Sports\n      Sports:Tennis\n", tree());
        assertTrue(r.show(s, "NTE?page=1&edit=1").contains("TaxName: Catalog\n    TaxDesc: All\n"));
    }

    @Test
    public void badNamesComeBackOnceAsLocalizedErrors() throws Exception {
        r = new ServerRoot("");
        s = r.session();
        String[][] cases = {
            { "TaxName=a:b&TaxAddChild=", "The name is blank or holds one of the reserved characters : ; < > \" \\" },
            { "TaxName=Sports&TaxAddSibling=", "Cannot add the category Sports because it exists already." },
            { "TaxName=Sports&TaxUpdate=", "Cannot update Sports because it exists already." },
            { "TaxName=ROOT&TaxAddSibling=", "ROOT is reserved and cannot name a category." },
            { "TaxName=Search&TaxAddSibling=", "A top-level category must not have the taxonomy's name." },
        };
        for (int i = 0; i < cases.length; i++) {
            // A refused edit redirects back to the same node's editor (edit=2), not to the tree.
            assertEquals("redirect: NTE?gx_charset=UTF-8&edit=2&page=1",
                submit(2, cases[i][0] + "&TaxDesc=&TaxRule="));
            assertTrue(r.show(s, "NTE?page=1&edit=2").contains("errorBox: " + cases[i][1] + "\n"));
            // The error is shown once: the next display of the same editor has an empty error box.
            assertTrue(r.show(s, "NTE?page=1&edit=2").contains("errorBox: \n"));
        }
        r.show(s, "NTE?TaxName=X&TaxAddChild=");
        // Without page and edit parameters, the refused edit redirects to the bare page, which
        // shows a general error instead of the specific one. The first call's result is not
        // checked.
        assertEquals("redirect: NTE?gx_charset=UTF-8", r.show(s, "NTE?TaxName=X&TaxAddChild="));
        assertTrue(r.show(s, "NTE?gx_charset=UTF-8").contains("errorBox: The category could not be edited.\n"));
    }

    @Test
    public void formShownBeforeAnotherSessionsEditIsRefusedOnceWithWarning() throws Exception {
        r = new ServerRoot("");
        // Two sessions on the same servlet context, both editing node 2.
        MockHttpSession a = r.session(), b = r.session();
        r.show(a, "NTE?page=1&edit=2");
        r.show(b, "NTE?page=1&edit=2");
        // Keeps b's edit from landing in the same clock tick as the moment a's form was shown, so
        // a's form is clearly older than b's change.
        Thread.sleep(20);
        assertTrue(r.show(b, "NTE?TaxName=B&TaxDesc=&TaxRule=&TaxAddChild=").startsWith("redirect"));
        // a's form was shown before b's change, so a's submission is refused instead of
        // redirected.
        assertFalse(r.show(a, "NTE?TaxName=A&TaxDesc=&TaxRule=&TaxAddChild=").startsWith("redirect"));
        assertTrue(r.show(a, "NTE?page=1").contains("message: The taxonomy was changed in another session"));
        String again = r.show(a, "NTE?page=1");
        // The warning is shown once, and a's category was never added.
        assertFalse(again.contains("message:") || again.contains("Science:A"));
        s = a;
        // Once a's form is shown again after b's change, the same edit goes through.
        assertEquals("redirect: NTE?gx_charset=UTF-8&page=1", submit(2, "TaxName=A&TaxDesc=&TaxRule=&TaxAddChild="));
        assertTrue(tree().contains("Science:A"));
    }

    @Test
    public void layoutFollowsConfigurationAndFileChangesReload() throws Exception {
        // The extra search.conf line switches the editor to the drop-down layout.
        r = new ServerRoot("admin-category_editor_layout=dropDown\n");
        s = r.session();
        assertTrue(r.show(s, "NTE?page=1").contains("beginButtonsLayoutDisplay: false\n    beginDropDownLayoutDisplay: true\n"));
        Files.write(r.taxonomy.toPath(), "@CLASSIFICATION { Music\nParent-Id{4}:\tROOT\n}\n"
            .getBytes(), StandardOpenOption.APPEND);
        // Moving the modification time 2 seconds ahead keeps the appended file newer than the one
        // already loaded, even on file systems with coarse timestamps, so the next display reloads
        // it.
        r.taxonomy.setLastModified(r.taxonomy.lastModified() + 2000);
        assertTrue(tree().contains("\n    Music\n"));
    }
}
