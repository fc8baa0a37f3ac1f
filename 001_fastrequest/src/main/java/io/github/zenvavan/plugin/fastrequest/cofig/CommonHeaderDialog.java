/*
 * Builds a hidden-root tree with one row per HEADERS entry and lets several rows be selected at
 * once. After the dialog closes, the caller reads getSelectedHeaders, which maps each selected row
 * number back to HEADERS by index. For that mapping to hold, the tree and the array must list the
 * headers in the same order, with nothing else in the tree.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks some of the usual request headers, each with a usual value, for a header table. Row i of
 * the tree is header i.
 */
public class CommonHeaderDialog extends DialogWrapper {

    /**
     * Each entry is {name, value}; the row number in the tree indexes this array, so adding or
     * reordering entries changes both together. The Authorization value ends with a space so that
     * a token can be appended.
     */
    private static final String[][] HEADERS = {
            {"Content-Type", "application/json"}, {"Accept", "application/json"}, {"Authorization", "Bearer "},
            {"Accept-Language", "en-US"}, {"Accept-Encoding", "gzip, deflate"}, {"Cache-Control", "no-cache"},
            {"Connection", "keep-alive"}, {"User-Agent", "Fast Request"}};

    private FunctionTree tree;

    public CommonHeaderDialog(Project project) {
        super(project, false);
        // init() calls createCenterPanel, so the tree exists once the constructor returns.
        init();
        setSize(450, 400);
        setTitle(LocalizationUtil.getMessage("CommonHeader"));
    }

    @Override
    protected @NotNull Action getOKAction() {
        Action action = super.getOKAction();
        action.putValue(Action.NAME, "Use");
        return action;
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        tree = new FunctionTree();
        tree.setRootVisible(false);
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Discontiguous mode allows picking, for example, rows 0 and 2 without row 1.
        selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        ApiTreeNode<String> root = new ApiTreeNode<>("") {
        };
        for (String[] header : HEADERS) {
            // A row reads, for example, "Content-Type: application/json".
            root.add(new StringNode(header[0] + ": " + header[1]));
        }
        tree.setModel(new DefaultTreeModel(root));
        return UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(tree)).createPanel();
    }

    /**
     * New enabled headers, one for each selected row; empty when none is selected.
     */
    public List<DataMapping> getSelectedHeaders() {
        List<DataMapping> headers = new ArrayList<>();
        int[] rows = tree.getSelectionRows();
        if (rows != null) {
            // Sorting makes the result follow the HEADERS order whatever order the rows were
            // clicked in: clicking row 2 and then row 0 gives Content-Type, then Authorization.
            Arrays.stream(rows).sorted().forEach(row -> headers.add(new DataMapping(HEADERS[row][0], HEADERS[row][1])));
        }
        return headers;
    }
}
