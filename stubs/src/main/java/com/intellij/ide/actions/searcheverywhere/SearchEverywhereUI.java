// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.SearchEverywhereUI.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Search Everywhere popup's content, on one tab: a field for the pattern with the tab's actions
 * beside it (their context holds the project), and the list of what the tab finds for it as it is
 * typed (nothing for a blank pattern), each item once as the equality providers tell, shown by its
 * name (the IDE shows its presentation). Enter or a double click chooses the selected item.
 */
public class SearchEverywhereUI extends JPanel implements DataContext {

    private final Project project;
    private final SearchEverywhereContributor<Object> contributor;
    private final JTextField field = new JTextField(40);
    private final DefaultListModel<Object> items = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(items);

    @SuppressWarnings("unchecked")
    public SearchEverywhereUI(Project project, SearchEverywhereContributor<?> contributor) {
        super(new BorderLayout());
        this.project = project;
        this.contributor = (SearchEverywhereContributor<Object>) contributor;
        DefaultActionGroup actions = new DefaultActionGroup();
        actions.addAll(contributor.getActions(this::search));
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("search.everywhere.toolbar", actions, true);
        toolbar.setTargetComponent(this);
        JPanel top = new JPanel(new BorderLayout());
        top.add(field, BorderLayout.CENTER);
        top.add(toolbar.getComponent(), BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
                return super.getListCellRendererComponent(list, value instanceof NavigationItem ? ((NavigationItem) value).getName() : value,
                        index, selected, focused);
            }
        });
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                search();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    choose(e.getModifiersEx());
                }
            }
        });
        // Enter is heard only in the list here, not in the pattern field.
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    choose(e.getModifiersEx());
                }
            }
        });
    }

    @Override
    public Object getData(String dataId) {
        return CommonDataKeys.PROJECT.is(dataId) ? project : null;
    }

    /**
     * Each search runs to the end on the calling thread on every change of the field, and nothing
     * cancels its progress indicator, whereas the IDE searches in the background and drops a
     * search when the pattern changes.
     */
    private void search() {
        items.clear();
        if (field.getText().isBlank()) {
            return;
        }
        List<SearchEverywhereFoundElementInfo> found = new ArrayList<>();
        contributor.fetchElements(field.getText(), new EmptyProgressIndicator(), element -> {
            SearchEverywhereFoundElementInfo info = new SearchEverywhereFoundElementInfo(element, 0, contributor);
            // Only providers extending AbstractEqualityProvider are asked, and a match always
            // keeps the item found first, whereas the IDE's compareItems may replace the older
            // item.
            if (found.stream().noneMatch(old -> same(info, old))) {
                found.add(info);
                items.addElement(element);
            }
            return true;
        });
    }

    private static boolean same(SearchEverywhereFoundElementInfo newItem, SearchEverywhereFoundElementInfo alreadyFound) {
        return SearchEverywhereResultsEqualityProvider.EP_NAME.getExtensionList().stream()
                .anyMatch(p -> p instanceof AbstractEqualityProvider && ((AbstractEqualityProvider) p).areEqual(newItem, alreadyFound));
    }

    private void choose(int modifiers) {
        Object selected = list.getSelectedValue();
        if (selected != null && contributor.processSelectedItem(selected, modifiers, field.getText())) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.dispose();
            }
        }
    }
}
