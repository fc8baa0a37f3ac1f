/*
 * Provides a soft-wrap toggle for the main editor that appears only in editors tagged with
 * Constant.KEY_FASTREQUEST user data. The toggling itself is left to the inherited action, while
 * update decides whether the entry is shown and sets its icon and text.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;
import com.intellij.idea.ActionsBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actions.AbstractToggleUseSoftWrapsAction;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.jetbrains.annotations.NotNull;

public class ToggleUseSoftWrapsMenuAction extends AbstractToggleUseSoftWrapsAction {
    public ToggleUseSoftWrapsMenuAction() {
        super(SoftWrapAppliancePlaces.MAIN_EDITOR, false);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // A null event is rejected with an IllegalArgumentException built by the helper below.
        if (e == null) {
            $$$reportNull$$$0(0);
        }

        // The parent update runs first, and the presentation is adjusted afterwards; when there is
        // no editor, the parent's presentation is left as it is.
        super.update(e);
        Editor editor = (Editor)e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        Integer userData = editor.getUserData(Constant.KEY_FASTREQUEST);
        e.getPresentation().setIcon(AllIcons.Actions.ToggleSoftWrap);
        // Only the presence of the user data matters, not its Integer value; untagged editors get
        // the action hidden and disabled.
        if (userData != null) {
            e.getPresentation().setText(ActionsBundle.messagePointer("action.EditorGutterToggleLocalSoftWraps.gutterText"));
            e.getPresentation().setEnabledAndVisible(true);
        } else {
            e.getPresentation().setEnabledAndVisible(false);
        }

    }

    /**
     * Always throws, naming parameter "e" of method update in the message.
     */
    private static void $$$reportNull$$$0(int index) {
        String format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        Object[] args = new Object[]{"e", "io/github/kings1990/plugin/fastrequest/action/ToggleUseSoftWrapsMenuAction", "update"};

        throw new IllegalArgumentException(String.format(format, args));

    }
}
