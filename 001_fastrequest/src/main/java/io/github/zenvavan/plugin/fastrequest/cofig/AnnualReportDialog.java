/*
 * Builds a dialog that shows the newest year's usage counters from the plugin's stored yearly
 * statistics, lets the user switch years through a combo box, and can save a PNG screenshot of
 * itself to the project directory. The constructor calls init, which builds the center panel and
 * sets the year field; that field later names the screenshot file. Both the OK button and the
 * extra screenshot button capture the dialog's on-screen area first and only then close it or open
 * a share dialog, because the capture reads pixels from the visible window.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.ide.actions.OpenFileAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.panel.PanelGridBuilder;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.YearStatistics;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 历史操作生成绩单
 */
public class AnnualReportDialog extends DialogWrapper {
    private final Project project;
    /**
     * Year of the statistics currently shown; set when the panel is built and on each combo-box
     * selection, and used in the screenshot file name.
     */
    private String year;

    public AnnualReportDialog(Project project) {
        super(project, false);
        this.project = project;
        // init builds the content through createCenterPanel, so year is set once this returns;
        // size and title are applied afterwards.
        init();
        setSize(800, 400);
        setTitle(LocalizationUtil.getMessage("AnnualReport"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return createMainPanel();
    }

    /**
     * Keeps the inherited OK action and only renames it, so pressing it still reaches doOKAction.
     */
    @NotNull
    @Override
    protected Action getOKAction() {
        Action okAction = super.getOKAction();
        okAction.putValue(Action.NAME, LocalizationUtil.chooseByLanguage("扫码进群Pk战绩", "Share in Slack"));
        return okAction;
    }

    /**
     * Extra button that saves the screenshot and then closes the dialog as a cancel, without
     * showing the share dialog.
     */
    protected final class ScreenshotAction extends DialogWrapperAction {

        private ScreenshotAction() {
            super(LocalizationUtil.chooseByLanguage("生成截图", "Generate screenshot"));
        }

        /**
         * The capture must run before doCancelAction, since closing removes the window whose
         * screen area is read.
         */
        @Override
        protected void doAction(final ActionEvent e) {
            generateScreenshot();
            doCancelAction();
        }
    }

    /**
     * The array order sets the order of the buttons in the dialog's button row.
     */
    @NotNull
    @Override
    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction(), new ScreenshotAction()};
    }

    /**
     * Saves the screenshot, then shows a share image chosen by UI language, and calls
     * super.doOKAction to close only after the share dialog's show() has been called.
     */
    @Override
    protected void doOKAction() {
        this.generateScreenshot();
        if (LocalizationUtil.isChinese()){
            new ShareImageDialog("/img/wechatGroup.png", "扫码进群Pk战绩").show();
        }else {
            new ShareImageDialog("/img/slack.png", "Share in slack").show();
        }


        super.doOKAction();
    }

    /**
     * Grabs the screen pixels inside the dialog window's bounds with java.awt.Robot, writes them
     * as PNG into the guessed project directory, and posts a notification whose action opens the
     * file; anything lying on top of the dialog at that moment ends up in the image.
     */
    private void generateScreenshot() {
        try {
            VirtualFile baseDir = ProjectUtil.guessProjectDir(project);
            // The name is a language-dependent fixed prefix, a hyphen, the current year field and
            // the .png extension.
            String screenshotFilename = LocalizationUtil.chooseByLanguage("fastRequest年度报告", "fastRequestAnnualReport") + "-" + this.year + ".png";
            String path = baseDir.getPath() + File.separator + screenshotFilename;
            // Uses the dialog's location with the window's size, so the rectangle covers the whole
            // window as it sits on screen.
            Rectangle screenRectangle = new Rectangle(this.getLocation().x, this.getLocation().y, this.getWindow().getWidth(), this.getWindow().getHeight());
            Robot robot = new Robot();
            BufferedImage image = robot.createScreenCapture(screenRectangle);
            File file = new File(path);
            ImageIO.write(image, "png", file);

            String message = LocalizationUtil.chooseByLanguage("恭喜您,年度报告生成成功至项目根路径","Congratulations, the annual report is successfully generated to the project root path");

            // Refreshing the virtual file system lets the IDE see the new file, so the
            // notification's open action can find it.
            LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));

            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification(message, MessageType.INFO).addAction(new AnAction(screenshotFilename) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    OpenFileAction.openFile(file.getPath(), project);
                }
            }).notify(project);

        } catch (AWTException | IOException e) {
            // A failure to create the Robot or to write the PNG is reported only as a fixed error
            // notification.
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("Create screenshot error", MessageType.ERROR).notify(project);
        }
    }

    /**
     * Lays out the header image at the top, the statistics grid in the center and, when any
     * statistics exist, the percentage label at the bottom.
     */
    private JPanel createMainPanel(){
        JPanel mainPanel = new JPanel();;
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/fastRequest_700.png"));
        JLabel jLabel = new JLabel(imageIcon);
        jLabel.setVisible(true);

        PanelGridBuilder builder = UI.PanelFactory.grid();
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        assert configuration != null;
        List<YearStatistics> statisticsList = configuration.getStatisticsList();
        // Sorts by year in descending order, comparing years as text, so index 0 is the newest
        // year and the combo box lists years newest first.
        statisticsList.sort(Comparator.comparing(YearStatistics::getYear).reversed());

        String synchronizeValue = "";
        JLabel congratulationsLab = null;
        // With no statistics only the image and an empty grid are added, and year stays unset.
        if (!statisticsList.isEmpty()){
            YearStatistics statistics = statisticsList.get(0);
            this.year = statistics.getYear();
            JTextField actionCountTextField = new JTextField(statistics.getTotalActionCount().toString());
            /**生成API次数**/
            JTextField rocketCountTextField = new JTextField(statistics.getTotalRocketCount().toString());
            /**总的接口响应次数（code: 200~300）**/
            JTextField successCountTextField = new JTextField(statistics.getTotalSuccessCount().toString());
            /**总的接口失败的响应次数**/
            JTextField failCountTextField = new JTextField(statistics.getTotalFailCount().toString());
            // The fields only display values; user edits are blocked.
            actionCountTextField.setEditable(false);
            rocketCountTextField.setEditable(false);
            successCountTextField.setEditable(false);
            failCountTextField.setEditable(false);

            // Fixed divisor for the ratio shown as "over N% of users".
            double usersCount = 1097.0;
            // Ratio of the success count to the divisor, capped just below 1 when it exceeds 1.
            double format = statistics.getTotalSuccessCount() / usersCount;
            if (format > 1){
                format = 0.9999;
            }
            // Pattern "0" rounds to a whole number with DecimalFormat's default half-even
            // rounding.
            DecimalFormat decimalFormat = new DecimalFormat("0");

            String formatStr = decimalFormat.format(format * 100);
            // Keeps the shown percentage between 1 and 99: 548 successes give 548/1097 ≈ 0.4995,
            // times 100 is 49.95, shown as "50"; 0 successes give "0", which becomes "1"; 2000
            // successes are capped to 0.9999, format to "100" and become "99".
            if ("100".equals(formatStr)){
                formatStr = "99";
            }else if ("0".equals(formatStr)){
                formatStr = "1";
            }
            // The unrounded ratio, not the text, picks the color, so 0.4995 falls in the below-0.5
            // band even though 50% is shown.
            synchronizeValue += LocalizationUtil.chooseByLanguage("<html>恭喜您,成功超越 <b color=\""+colorFor(format)+"\">"+formatStr+"%</b> 用户</html>","<html>Congratulations, success over <b color=\""+colorFor(format)+"\">"+formatStr+"%</b> of users</html>");
            congratulationsLab = new JLabel(synchronizeValue);

            ComboBox<String> comboBox = new ComboBox<>();
            List<String> yearList = statisticsList.stream().map(YearStatistics::getYear).collect(Collectors.toList());
            yearList.forEach(comboBox::addItem);
            // Effectively final copy so the lambda below can update the same label.
            JLabel finalCongratulationsLab = congratulationsLab;
            // Items were added before this listener, so the automatic selection of the first year
            // fires no event here. Each later selection finds that year's statistics, rewrites the
            // existing fields and percentage label with the same computation as above, and moves
            // the year used in the screenshot name.
            comboBox.addItemListener(e-> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Object selectedItem = comboBox.getSelectedItem();
                    if (selectedItem != null) {
                        String selectedYear = selectedItem.toString();
                        // With duplicate year entries the first in sorted order wins; if no match
                        // is found, the display is left unchanged.
                        YearStatistics yearStatistics = statisticsList.stream().filter(it -> selectedYear.equals(it.getYear())).findFirst().orElse(null);
                        if (yearStatistics == null) {
                            return;
                        }
                        // 设置新的值
                        this.year = yearStatistics.getYear();
                        actionCountTextField.setText(yearStatistics.getTotalActionCount().toString());
                        rocketCountTextField.setText(yearStatistics.getTotalRocketCount().toString());
                        successCountTextField.setText(yearStatistics.getTotalSuccessCount().toString());
                        failCountTextField.setText(yearStatistics.getTotalFailCount().toString());

                        double tmpFormat = yearStatistics.getTotalSuccessCount() / usersCount;

                        if (tmpFormat > 1){
                            tmpFormat = 0.9999;
                        }
                        String tmpFormatStr = decimalFormat.format(tmpFormat * 100);
                        if ("100".equals(tmpFormatStr)){
                            tmpFormatStr = "99";
                        }else if ("0".equals(tmpFormatStr)){
                            tmpFormatStr = "1";
                        }
                        finalCongratulationsLab.setText(LocalizationUtil.chooseByLanguage("<html>恭喜您,成功超越 <b color=\""+colorFor(tmpFormat)+"\">"+tmpFormatStr+"%</b> 用户</html>",
                                "<html>Congratulations, success over <b color=\""+colorFor(tmpFormat)+"\">"+tmpFormatStr+"%</b> of users</html>"
                        ));
                    }
                }
            });
            // Rows appear in the grid in this order, each with a label and, for all but the year
            // row, a comment.
            builder.add(UI.PanelFactory.panel(comboBox).withLabel(LocalizationUtil.chooseByLanguage("年份","Year")));
            builder.add(UI.PanelFactory.panel(actionCountTextField).withLabel(LocalizationUtil.chooseByLanguage("总共操作次数","Total execute")).withComment(LocalizationUtil.chooseByLanguage("点击按钮即算一次","Click on the button to count once")));
            builder.add(UI.PanelFactory.panel(rocketCountTextField).withLabel(LocalizationUtil.chooseByLanguage("生成API次数","Api generate")).withComment(LocalizationUtil.chooseByLanguage("按照点击API生成图标计算","Based on the number of clicks on the API generated icons")));
            builder.add(UI.PanelFactory.panel(successCountTextField).withLabel(LocalizationUtil.chooseByLanguage("Api调用成功","Api success")).withComment(LocalizationUtil.chooseByLanguage("按照响应码在200~300之间次数计算","Based on response codes between 200 and 300 times")));
            builder.add(UI.PanelFactory.panel(failCountTextField).withLabel(LocalizationUtil.chooseByLanguage("Api调用失败","Api fail")).withComment(LocalizationUtil.chooseByLanguage("透过失败的迷雾，才能瞥见胜利的光辉","Trust is earned")));
        }

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(jLabel, BorderLayout.NORTH);
        mainPanel.add(builder.createPanel(), BorderLayout.CENTER);
        if (congratulationsLab != null) {
            mainPanel.add(congratulationsLab, BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    /**
     * Maps the ratio to one of five color strings by bands: below 0.1, below 0.3, below 0.5, below
     * 0.7, and 0.7 or more; the initial value is the same as the first band's.
     */
    private String colorFor(double format) {
        String color = "#ef82a0";
        if (format < 0.1) {
            color = "#ef82a0";
        }else if (format < 0.3) {
            color = "#21d789";
        }else if (format < 0.5) {
            color = "#10aec2";
        }else if (format < 0.7) {
            color = "#3978ed";
        } else {
            color = "#f1ca17";
        }
        return color;
    }
}
