/*
 * Drives the plugin's Request tab in a hosted IDE. The project's collection holds one saved API
 * with a current group and two named parameter groups, admin and guest. Setup writes the group
 * directory and the .rapi file, opens the host, and shows the tool window in a visible frame. The
 * first test opens the saved API from the Navigate tree and works the parameter groups dialog
 * through DialogWrapper's test answer, then reads the .rapi file back. The second test fires the
 * APIs and Navigate actions twice each to open and close their popups. Both tests share one host
 * and one stored file.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration.CollectionDetail;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parameter groups of a saved API, and the APIs and Navigate popups of the Request tab.
 */
class ParamGroupAndPopupTest {

    /**
     * JUnit fills this static directory once for the class; it holds the installation and the shop
     * project.
     */
    @TempDir
    static Path dir;
    /**
     * The saved API's file, which stored() reads back after the dialog has acted.
     */
    static Path rapi;
    static Host host;
    static JFrame frame;

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        Path folder = TestIde.project(Files.createDirectories(dir.resolve("shop")));
        Path group = Files.createDirectories(folder.resolve(".fastRequest/collections/Root/users"));
        // The group's directory.json; its id g1 is what the API's groupId refers to.
        Files.writeString(group.resolve("directory.json"), "{\"id\":\"g1\",\"groupId\":\"0\",\"name\":\"users\",\"type\":1}");
        rapi = group.resolve("get.rapi");
        // The API's own paramGroup ends in /api/users/7, admin's in /1 and guest's in /2; the URL
        // assertions tell the groups apart by these endings.
        Files.writeString(rapi, "{\"id\":\"api_demo.UserController.get\",\"groupId\":\"g1\",\"name\":\"get user\",\"type\":2,"
                + "\"filePath\":\"~.fastRequest~collections~Root~users~get.rapi\",\"paramGroup\":{\"url\":\"/api/users/7\",\"methodType\":\"GET\"},"
                + "\"apiParamGroup\":{\"admin\":{\"url\":\"/api/users/1\",\"methodType\":\"GET\"},\"guest\":{\"url\":\"/api/users/2\",\"methodType\":\"GET\"}}}");
        host = Host.open(folder);
        // The IDE's frame: the popups are placed relative to the tool window in it.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(host.getToolWindow("Fast Request").getComponent());
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void closeProject() throws Exception {
        // Clears any dialog answer left behind by a failing test before the frame and host go
        // away.
        DialogWrapper.setTestAnswer(null);
        SwingUtilities.invokeAndWait(frame::dispose);
        host.close();
    }

    /**
     * Parses the file afresh on each call, so assertions see what the plugin wrote to disk.
     */
    private static CollectionDetail stored() throws Exception {
        return JSON.parseObject(Files.readString(rapi), CollectionDetail.class);
    }

    /**
     * Opens the parameter groups dialog from its action; the answer picks the group's row
     * (Root, Default, admin, guest) and then acts on the dialog.
     */
    private static void inDialog(String group, Consumer<JComponent> act) throws Exception {
        DialogWrapper.setTestAnswer(panel -> {
            JTable table = TestIde.find(panel, JTable.class, t -> true);
            // Rows come in the fixed order Root, Default, admin, guest, so admin selects row 2 and
            // guest row 3.
            table.changeSelection(List.of("Root", "Default", "admin", "guest").indexOf(group), 0, false, false);
            act.accept(panel);
            // Cancelling closes the dialog, so anything stored afterwards comes from what act did
            // and not from an OK.
            return DialogWrapper.CANCEL_EXIT_CODE;
        });
        // The finally clears the answer so that no later dialog is answered by this one.
        try {
            host.fireAction("fastRequest.apiParamGroupAction");
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }

    @Test
    void aDoubleClickedGroupIsShownAndStoredAndRemoveDropsOne() throws Exception {
        // Content 2 of the Fast Request tool window is cast to the Navigate panel.
        NavigatePanel navigatePanel = (NavigatePanel) host.getToolWindow("Fast Request").getContentManager().getContent(2).getComponent();
        JTree tree = TestIde.find(navigatePanel, JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // The last tree row is expected to be the saved API below Root and users; a click
            // count of 2 opens it in the Request tab.
            tree.setSelectionRow(tree.getRowCount() - 1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
        });
        // The panel returned by the service is searched for its first text field, which carries
        // the request URL.
        DocGenerator panel = ApiRefreshService.getInstance(host.getProject());
        JTextField url = TestIde.find(panel, JTextField.class, f -> true);
        assertTrue(url.getText().endsWith("/api/users/7"));

        // A double click on the group's row, as the mouse makes it: the group is chosen, its name not edited.
        boolean[] edited = new boolean[1];
        inDialog("admin", dialog -> {
            JTable table = TestIde.find(dialog, JTable.class, t -> true);
            // Row 2 is admin, the row that inDialog has already selected.
            Rectangle cell = table.getCellRect(2, 0, false);
            // Press, release and click are sent twice, with click counts 1 and then 2, as a real
            // double click arrives; only presses carry the button-down mask.
            for (int count = 1; count <= 2; count++) {
                for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    table.dispatchEvent(new MouseEvent(table, id, 0, id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                            cell.x + 5, cell.y + 5, count, false, MouseEvent.BUTTON1));
                }
            }
            // Read while the dialog is still open, inside the answer.
            edited[0] = table.isEditing();
        });
        assertFalse(edited[0]);
        assertTrue(url.getText().endsWith("/api/users/1"), url.getText());
        // The chosen group is persisted as the active group in the .rapi file.
        assertEquals("admin", stored().getActiveGroup());

        // Only the active group's row is highlighted, whatever the order the rows are painted in.
        List<Boolean> plain = new ArrayList<>();
        inDialog("guest", dialog -> {
            JTable table = TestIde.find(dialog, JTable.class, t -> true);
            // Rows are rendered out of order (2, 0, 1); a row counts as plain when its renderer
            // background equals the table's own.
            for (int row : new int[]{2, 0, 1}) {
                plain.add(table.getBackground().equals(table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground()));
            }
            TestIde.find(dialog, AbstractButton.class, b -> "Remove".equals(b.getText())).doClick();
        });
        // Row 2, admin, is still the active group and the only one that is not plain, since
        // selecting guest did not make it active.
        assertEquals(List.of(false, true, true), plain);
        // Remove acted on the selected guest row and left admin as the only named group.
        assertEquals(List.of("admin"), List.copyOf(stored().getApiParamGroup().keySet()));
    }

    @Test
    void theApisAndNavigateButtonsOpenAndCloseTheirPopup() throws Exception {
        // Each action toggles its popup: the first fire opens it and the second closes it.
        for (String id : List.of("fastRequest.apisAction", "fastRequest.navigateAction")) {
            Class<?> panel = id.equals("fastRequest.apisAction") ? ApisPanel.class : NavigatePanel.class;
            host.fireAction(id);
            // A popup is recognised as a showing dialog that contains the expected panel type.
            Window popup = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
                    && TestIde.find((JDialog) w, JComponent.class, panel::isInstance) != null).findFirst().orElse(null);
            assertTrue(popup != null, id);
            // Placed left of the tool window, which is at the screen's left edge: moved back onto the screen.
            assertTrue(popup.getGraphicsConfiguration().getBounds().contains(popup.getBounds()), id + " at " + popup.getBounds());
            host.fireAction(id);
            assertFalse(popup.isShowing(), id);
            // The tool window still has three contents after the popup has opened and closed.
            assertEquals(3, host.getToolWindow("Fast Request").getContentManager().getContentCount());
        }
    }
}
