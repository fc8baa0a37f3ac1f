// Stand-in for the IDE's class com.intellij.openapi.ui.popup.JBPopupFactory.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class JBPopupFactory {

    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    /**
     * preferableFocusComponent is ignored here; the IDE gives it focus when the popup opens.
     */
    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
        return new ComponentPopupBuilder(content);
    }

    /**
     * How a person picks in a list popup; the host's popup is a column of buttons.
     */
    public enum ActionSelectionAid {
        NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS
    }

    /**
     * A popup listing the group's actions, one button each (as a toolbar shows them), whose events
     * have the given data context; choosing one performs it and closes the popup.
     */
    public JBPopup createActionGroupPopup(String title, ActionGroup group, DataContext dataContext, ActionSelectionAid aid, boolean showDisabledActions) {
        class Content extends JPanel implements DataContext {
            @Override
            public Object getData(String dataId) {
                return dataContext.getData(dataId);
            }
        }
        Content content = new Content();
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("popup", group, false);
        toolbar.setTargetComponent(content);
        content.add(toolbar.getComponent());
        JBPopup popup = createComponentPopupBuilder(content, null).setTitle(title).createPopup();
        closeOnClick(toolbar.getComponent(), popup);
        return popup;
    }

    private static void closeOnClick(Container container, JBPopup popup) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton) {
                ((AbstractButton) child).addActionListener(e -> popup.cancel());
            }
        }
    }
}
