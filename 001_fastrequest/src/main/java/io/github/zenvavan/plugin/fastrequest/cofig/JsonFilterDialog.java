/*
 * Shows a JSON document as a checkbox tree and rebuilds a JSON string that holds only the checked
 * leaves. During init(), createCenterPanel parses the text, builds the nodes with buildObjectNodes
 * and buildArrayNodes, and adds buttons that set, clear or invert the checks. getData then walks
 * the same tree with collectCheckedObject and collectCheckedArray. A node whose first child's text
 * contains "[" is treated as an array. ItemFlag records whether a subtree added anything, so
 * unchecked objects and arrays are left out of the result.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.ui.UI;

import java.awt.Dimension;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.Nullable;

public class JsonFilterDialog extends DialogWrapper {

    /**
     * This must not be null, because createCenterPanel calls startsWith on it while init() runs.
     */
    private final String json;
    /**
     * This is assigned inside createCenterPanel during init(), so getData works only after the
     * constructor has finished.
     */
    CheckboxTree tree;

    public JsonFilterDialog(String json) {
        super(true);
        this.json = json;
        // init() builds the centre panel, which reads json, so json has to be assigned before this
        // call.
        init();
        setSize(600, 400);
        setTitle("Json Filter");
    }

    /**
     * The output is an array when the first top-level node's text contains "[". buildArrayNodes
     * gives every top-level element such a label when the input was an array. For example,
     * [{"a":1}] yields a root child "[0]", so the result is collected into a JSONArray.
     */
    public String getData() {
        JsonTreeNode root = (JsonTreeNode) tree.getModel().getRoot();
        if (root.getFirstChild().toString().contains("[")) {
            JSONArray jsonArray = new JSONArray();
            collectCheckedArray(root, jsonArray, new ItemFlag());
            return jsonArray.toJSONString();
        }
        // A LinkedHashMap keeps keys in their original order, matching the Feature.OrderedField
        // option used when parsing.
        JSONObject jsonObject = new JSONObject(new LinkedHashMap<>());
        collectCheckedObject(root, jsonObject, new ItemFlag());
        return jsonObject.toJSONString();
    }

    /**
     * A checked leaf adds its key and its stored value. An inner node whose first child's text
     * contains "[" recurses into a new JSONArray, and any other inner node recurses into a new
     * ordered object. A nested result is put under its key only if its own ItemFlag was set, and
     * that also sets the caller's flag. For example, {"a":{"b":1}} with b unchecked comes back as
     * {}.
     */
    private void collectCheckedObject(JsonTreeNode currentNode, JSONObject jsonObject, ItemFlag itemFlag) {
        if (currentNode.getChildCount() > 0) {
            currentNode.children().asIterator().forEachRemaining(n -> {
                JsonTreeNode node = (JsonTreeNode) n;
                if (node.getChildCount() == 0) {
                    if (node.isChecked()) {
                        jsonObject.put(node.getKey(), node.getValue());
                        itemFlag.setHasItems(true);
                    }
                } else if (((JsonTreeNode) node.getFirstChild()).toString().contains("[")) {
                    JSONArray jsonArray = new JSONArray();
                    ItemFlag itemFlag2 = new ItemFlag();
                    collectCheckedArray(node, jsonArray, itemFlag2);
                    if (itemFlag2.getHasItems()) {
                        jsonObject.put(node.getKey(), jsonArray);
                        itemFlag.setHasItems(true);
                    }
                } else {
                    JSONObject jsonObject2 = new JSONObject(new LinkedHashMap<>());
                    ItemFlag itemFlag2 = new ItemFlag();
                    collectCheckedObject(node, jsonObject2, itemFlag2);
                    if (itemFlag2.getHasItems()) {
                        jsonObject.put(node.getKey(), jsonObject2);
                        itemFlag.setHasItems(true);
                    }
                }
            });
        }
    }

    /**
     * Each element that kept something is appended, so unchecked elements drop out and later ones
     * move up. For example, [1,2,3] with only 3 checked gives [3]. A childless element is added as
     * a one-key object.
     */
    private void collectCheckedArray(JsonTreeNode currentNode, JSONArray jsonArray, ItemFlag itemFlag) {
        if (currentNode.getChildCount() > 0) {
            currentNode.children().asIterator().forEachRemaining(n -> {
                JsonTreeNode node = (JsonTreeNode) n;
                if (node.getChildCount() == 0) {
                    if (node.isChecked()) {
                        JSONObject jsonObject2 = new JSONObject(new LinkedHashMap<>());
                        jsonObject2.put(node.getKey(), node.getValue());
                        jsonArray.add(jsonObject2);
                        itemFlag.setHasItems(true);
                    }
                } else if (!((JsonTreeNode) node.getFirstChild()).toString().contains("[")) {
                    // This matches the form buildArrayNodes gives primitives: a single child of an
                    // anonymous subclass, labelled with the element's text and holding the element.
                    // The element is added as it was, so 5 stays 5, when it is checked.
                    if (((JsonTreeNode) node.getFirstChild()).getClass() != JsonTreeNode.class) {
                        if (((JsonTreeNode) node.getFirstChild()).isChecked()) {
                            jsonArray.add(((JsonTreeNode) node.getFirstChild()).getValue());
                            itemFlag.setHasItems(true);
                        }
                    } else {
                        // The first child is a plain JsonTreeNode, so this element is an object,
                        // built from its keys.
                        JSONObject jsonObject = new JSONObject(new LinkedHashMap<>());
                        ItemFlag itemFlag2 = new ItemFlag();
                        collectCheckedObject(node, jsonObject, itemFlag2);
                        if (itemFlag2.getHasItems()) {
                            jsonArray.add(jsonObject);
                            itemFlag.setHasItems(true);
                        }
                    }

                } else {
                    // The first child's text contains "[", so this element is itself an array. The
                    // nested result is added only if something inside it was checked.
                    JSONArray jsonArray2 = new JSONArray();
                    ItemFlag itemFlag2 = new ItemFlag();
                    collectCheckedArray(node, jsonArray2, itemFlag2);
                    if (itemFlag2.getHasItems()) {
                        jsonArray.add(jsonArray2);
                        itemFlag.setHasItems(true);
                    }
                }
            });
        }

    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The root only groups the top-level nodes. getData reads its children and never the
        // root's own key or value.
        JsonTreeNode jsonTreeNode = new JsonTreeNode("Filter", "") {
        };
        // Text that starts with "[" is parsed as an array. Any other text must parse as an object,
        // and OrderedField keeps the keys in document order.
        if (json.startsWith("[")) {
            JSONArray jsonArray = JSON.parseArray(json);
            buildArrayNodes(jsonTreeNode, jsonArray);
        } else {
            JSONObject jsonObject = JSON.parseObject(json, Feature.OrderedField);
            buildObjectNodes(jsonTreeNode, jsonObject);
        }

        JsonTreeCellRenderer testCellRenderer = new JsonTreeCellRenderer();
        tree = new CheckboxTree();
        tree.setCellRenderer(testCellRenderer);
        tree.setModel(new DefaultTreeModel(jsonTreeNode));
        // Speed search returns text only for rows that are ApiTreeNode instances. Every other row
        // returns null and is never matched.
        TreeUIHelper.getInstance().installTreeSpeedSearch(tree, (TreePath treePath) -> {
            Object component = treePath.getLastPathComponent();
            if (component instanceof ApiTreeNode) {
                return ((JsonTreeNode) treePath.getLastPathComponent()).getUserObject().toString();
            }
            return null;
        }, true);
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(tree);
        scrollPane.setMinimumSize(new Dimension(0, 390));
        scrollPane.setPreferredSize(new Dimension(0, 390));

        JPanel buttonPanel = new JPanel();
        JButton selectAll = new JButton(LocalizationUtil.getMessage("filter.all"));
        selectAll.addActionListener(e -> {
            // Mode 1 checks every leaf. The model is then reset so the tree redraws from the
            // changed nodes. getRowCount grows as rows open, so the expand loop also reaches
            // nested rows.
            setCheckedMode(jsonTreeNode, 1);
            tree.setModel(new DefaultTreeModel(jsonTreeNode));
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        });
        buttonPanel.add(selectAll);

        JButton selectNone = new JButton(LocalizationUtil.getMessage("filter.none"));
        selectNone.addActionListener(e -> {
            // Mode 0 clears every leaf. Unlike the other two buttons, this one leaves the tree
            // collapsed after the model reset.
            setCheckedMode(jsonTreeNode, 0);
            tree.setModel(new DefaultTreeModel(jsonTreeNode));
        });
        buttonPanel.add(selectNone);

        JButton invertAll = new JButton(LocalizationUtil.getMessage("filter.invert"));
        invertAll.addActionListener(e -> {
            // Mode 2 flips each leaf on its own, so checked leaves become unchecked and unchecked
            // leaves become checked.
            setCheckedMode(jsonTreeNode, 2);
            tree.setModel(new DefaultTreeModel(jsonTreeNode));
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        });
        buttonPanel.add(invertAll);

        JButton button3 = new JButton("Expand All");
        button3.addActionListener(e -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }

        });
        buttonPanel.add(button3);

        JButton button4 = new JButton("Collapse All");
        button4.addActionListener(e -> {
            // Collapsing a row hides its descendants, so later indices land on the next visible
            // rows. The loop therefore collapses the visible rows in turn.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.collapseRow(i);
            }

        });
        buttonPanel.add(button4);

        return UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(buttonPanel))
                .add(UI.PanelFactory.panel(scrollPane))
                .createPanel();
    }

    /**
     * Only leaves are changed, and the method recurses through inner nodes to reach them. Flag 1
     * checks, flag 2 toggles, and any other value clears.
     */
    public void setCheckedMode(JsonTreeNode item, int flag) {
        if (item.getChildCount() == 0) {
            if (flag == 1) {
                item.setChecked(true);
            } else if (flag == 2) {
                item.setChecked(!item.isChecked());
            } else {
                item.setChecked(false);
            }
        } else {
            item.children().asIterator().forEachRemaining(n -> {
                setCheckedMode((JsonTreeNode) n, flag);
            });
        }
    }

    /**
     * Every key becomes a child node holding the key's value. Objects and arrays recurse, and an
     * empty one stays a leaf that gives back its value.
     */
    private void buildObjectNodes(JsonTreeNode parentNode, JSONObject jsonObject) {
        jsonObject.keySet().forEach(key -> {
            JsonTreeNode jsonTreeNode = new JsonTreeNode(key);
            parentNode.add(jsonTreeNode);

            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                buildObjectNodes(jsonTreeNode, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                buildArrayNodes(jsonTreeNode, (JSONArray) value);
            }
            // The value is stored even for objects and arrays. The collectors read it only for
            // childless nodes, so an empty {} or [] that is checked comes back whole.
            jsonTreeNode.setValue(value);
        });
    }

    /**
     * Each element gets a node labelled "[i]", e.g. "[0]", "[1]". A null element is labelled
     * "null".
     */
    private void buildArrayNodes(JsonTreeNode parentNode, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonTreeNode jsonTreeNode = new JsonTreeNode("[" + i + "]") {
            };
            parentNode.add(jsonTreeNode);

            Object v = jsonArray.get(i);
            if (v instanceof JSONObject) {
                buildObjectNodes(jsonTreeNode, (JSONObject) v);
            } else if (v instanceof JSONArray) {
                buildArrayNodes(jsonTreeNode, (JSONArray) v);
            } else {
                // A primitive element, including null, gets one child that holds the element
                // itself, so it has its own checkbox. This is the form that collectCheckedArray
                // looks for.
                jsonTreeNode.add(new JsonTreeNode(String.valueOf(v), v) {
                });
            }
        }
    }

    /**
     * Draws each node by its text and highlights the part that matches the current speed search.
     */
    private static class JsonTreeCellRenderer extends CheckboxTree.CheckboxTreeCellRenderer {
        @Override
        public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int rowIndex, boolean hasFocus) {
            ColoredTreeCellRenderer textRenderer = this.getTextRenderer();
            String nodeName = value.toString();
            textRenderer.append(nodeName);
            SpeedSearchUtil.applySpeedSearchHighlighting(tree, textRenderer, true, selected);
        }
    }

    /**
     * A mutable holder lets the lambdas inside forEachRemaining report that something was added.
     * Each nested collection gets a fresh flag, so a parent learns only whether that one child
     * kept content.
     */
    private static class ItemFlag {
        private boolean hasItems;

        public boolean getHasItems() {
            return hasItems;
        }

        public void setHasItems(boolean hasItems) {
            this.hasItems = hasItems;
        }
    }
}
