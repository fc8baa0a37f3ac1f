/*
 * Shows two donation QR-code images side by side in a dialog. The constructor builds the panel
 * through initComponents before calling init, because DialogWrapper.init asks createCenterPanel
 * for contentPanel, which would otherwise still be null. loadQrImages reads both images from the
 * classpath into labels, and initComponents places those labels in a one-row, two-column grid.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class DonateDialog extends DialogWrapper {
    private JLabel alipayLabel;
    private JLabel wechatPayLabel;
    private JPanel contentPanel;

    public DonateDialog() {
        super(false);
        this.initComponents();
        init();
        setTitle("如果你觉得插件不错，请作者喝杯咖啡 ~☕，谢谢！");
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    private void loadQrImages() {
        ImageIcon alipayImage = new ImageIcon(this.getClass().getResource("/img/alipay.jpg"));
        double alipayScale = 400d / (double) alipayImage.getIconHeight();
        alipayImage.setImage(alipayImage.getImage());
        alipayLabel = new JLabel(alipayImage);
        alipayLabel.setVisible(true);


        ImageIcon wechatPayImage = new ImageIcon(this.getClass().getResource("/img/wechatPay.jpg"));
        double wechatPayScale = 400d / (double) wechatPayImage.getIconHeight();
        wechatPayImage.setImage(wechatPayImage.getImage());
        wechatPayLabel = new JLabel(wechatPayImage);
        wechatPayLabel.setVisible(true);
    }

    private void initComponents() {
        // The labels must exist before the layout block below sets their text and adds them.
        loadQrImages();
        contentPanel = new JPanel();

        //======== contentPanel ========
        {
            // One row, two columns, no insets; -1 gaps leave the layout manager's default spacing.
            contentPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));

            //---- alipayLabel ----
            alipayLabel.setText("");
            // Column 0 with fixed size policies and FILL_NONE, so the image keeps its natural size
            // and sits at the west edge of its cell.
            contentPanel.add(alipayLabel, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

            //---- wechatPayLabel ----
            wechatPayLabel.setText("");
            // Same constraints as the first label, placed in column 1.
            contentPanel.add(wechatPayLabel, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));
        }
    }

    /**
     * Returns the same panel that createCenterPanel hands to the dialog.
     */
    public JComponent getContentPanel() {
        return contentPanel;
    }
}
