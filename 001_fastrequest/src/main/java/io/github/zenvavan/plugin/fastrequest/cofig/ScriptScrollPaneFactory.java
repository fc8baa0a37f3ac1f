/*
 * Builds the Swing panels of clickable snippet links shown beside the request and response script
 * editors. Every link routes through insertSnippet, which writes its fixed script text into the
 * given MyLanguageTextField at the caret inside a write command and then moves the caret past it.
 * createRequestSnippetsPane and createResponseSnippetsPane each stack a help-link row, a labeled
 * group of snippets for their own direction, and a freshly built UI and console snippet panel into
 * a scrolling grid fixed at 450 pixels high. Labels come from LocalizationUtil.chooseByLanguage,
 * which takes a Chinese and an English string.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI.PanelFactory;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import static com.intellij.ui.ScrollPaneFactory.createScrollPane;
import static com.intellij.util.ui.UI.PanelFactory.panel;

public class ScriptScrollPaneFactory {


    /**
     * Builds the grid shared by both panes: a header label and eleven links that insert calls on
     * the script's rfr object (project and API headers, environment variables, current project,
     * env, domain and module), then a console header with five console logging links. Each pane
     * builder calls this separately, so each gets its own panel, since a Swing component can sit
     * in only one parent.
     */
    public static JPanel createUiSnippetsPanel(Project project, MyLanguageTextField textField) {
        String label0 = LocalizationUtil.chooseByLanguage("<html><br/>UI 代码片段<hr/></html>", "<html><br/>UI SNIPPETS<hr/></html>");
        String label1 = LocalizationUtil.chooseByLanguage("1.设置项目级别头参数", "1.Set a project level header");
        String label2 = LocalizationUtil.chooseByLanguage("2.移除项目级别头参数", "2.Remove project level header");
        String label3 = LocalizationUtil.chooseByLanguage("3.设置 API header", "3.Set API header");
        String label4 = LocalizationUtil.chooseByLanguage("4.移除 API header", "4.Remove API header");
        String label5 = LocalizationUtil.chooseByLanguage("5.设置 Environment 变量", "5.Set an environment variable");
        String label6 = LocalizationUtil.chooseByLanguage("6.移除 Environment 变量", "6.Remove an environment variable");
        String label7 = LocalizationUtil.chooseByLanguage("7.获取 Environment 变量", "7.Get an environment variable");

        String label8 = LocalizationUtil.chooseByLanguage("8.获取当前选中的项目名", "8.Get current selected project name");
        String label9 = LocalizationUtil.chooseByLanguage("9.获取当前选中的环境名", "9.Get current selected env name");
        String label10 = LocalizationUtil.chooseByLanguage("10.获取当前域名", "10.Get current domain");
        String label11 = LocalizationUtil.chooseByLanguage("11.获取当前 API 模块名", "11.Get current moduleName");

        String consoleSnippetsLabel = LocalizationUtil.chooseByLanguage("<html><br/>Console 打印<hr/></html>", "<html><br/>Console print<hr/></html>");
        String print = LocalizationUtil.chooseByLanguage("1.print", "1.print");
        String info = LocalizationUtil.chooseByLanguage("2.info", "2.info");
        String warn = LocalizationUtil.chooseByLanguage("3.warn", "3.warn");
        String success = LocalizationUtil.chooseByLanguage("4.success", "4.success");
        String error = LocalizationUtil.chooseByLanguage("5.error", "5.error");
        // Rows appear in the order they are added to PanelFactory.grid(), so the numbered labels
        // stay correct only while the add order matches them; createPanel() finishes the builder.
        return PanelFactory.grid().
                add(PanelFactory.panel(new JLabel(label0))).
                add(PanelFactory.panel(new ActionLink(label1, event -> {
                    // Each lambda captures project and textField, so a click writes into the
                    // editor that this panel was built for.
                    insertSnippet(project, textField, "\nrfr.projectHeader.put(\"key\",\"some value\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label2, event -> {
                    insertSnippet(project, textField, "\nrfr.projectHeader.remove(\"key\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label3, event -> {
                    insertSnippet(project, textField, "\nrfr.apiHeader.put(\"key\",\"some value\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label4, event -> {
                    insertSnippet(project, textField, "\nrfr.apiHeader.remove(\"key\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label5, event -> {
                    insertSnippet(project, textField, "\nrfr.environment.put(\"key\",\"some value\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label6, event -> {
                    insertSnippet(project, textField, "\nrfr.environment.remove(\"key\")");
                }))).
                add(PanelFactory.panel(new ActionLink(label7, event -> {
                    insertSnippet(project, textField, "\nrfr.environment.get(\"key\")");
                }))).add(PanelFactory.panel(new ActionLink(label8, e -> {
                    insertSnippet(project, textField, "\nrfr.currentProjectName");
                }))).add(PanelFactory.panel(new ActionLink(label9, e -> {
                    insertSnippet(project, textField, "\nrfr.currentEnvName");
                }))).add(PanelFactory.panel(new ActionLink(label10, e -> {
                    insertSnippet(project, textField, "\nrfr.currentDomain");
                }))).add(PanelFactory.panel(new ActionLink(label11, e -> {
                    insertSnippet(project, textField, "\nrfr.currentModuleName");
                }))).
                add(PanelFactory.panel(new JLabel(consoleSnippetsLabel))).
                add(PanelFactory.panel(new ActionLink(print, e -> {
                    insertSnippet(project, textField, "\nconsole.print(\"normal info\")");
                }))). add(PanelFactory.panel(new ActionLink(info, e -> {
                    insertSnippet(project, textField, "\nconsole.info(\"info\")");
                }))). add(PanelFactory.panel(new ActionLink(warn, e -> {
                    insertSnippet(project, textField, "\nconsole.warn(\"warn info\")");
                }))).
                add(PanelFactory.panel(new ActionLink(success, e -> {
                    insertSnippet(project, textField, "\nconsole.success(\"success info\")");
                }))).
                add(PanelFactory.panel(new ActionLink(error, e -> {
                    insertSnippet(project, textField, "\nconsole.error(\"error info\")");
                }))).
                createPanel();
    }

    /**
     * Opens the script guide under the host from LocalizationUtil.getApiHost();
     * setExternalLinkIcon marks the link as leading outside the IDE.
     */
    private static ActionLink createLearnMoreLink() {
        String label = LocalizationUtil.chooseByLanguage("教程文档", "Learn more");
        ActionLink learnMore = new ActionLink(label, e -> {
            BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/script.html");
        });
        learnMore.setExternalLinkIcon();
        return learnMore;
    }

    /**
     * Opens the demo-projects repository through BrowserUtil, with the same external-link icon.
     */
    private static ActionLink createDemoProjectLink() {
        String label = LocalizationUtil.chooseByLanguage("Demo 项目", "Demo project");
        ActionLink demo = new ActionLink(label, e -> {
            BrowserUtil.browse("https://github.com/example-user/demo-projects");
        });
        demo.setExternalLinkIcon();
        return demo;
    }


    /**
     * Builds a link to the contribution section of the script guide; only the anchor differs by
     * language, while the host is the same one the Learn more link uses.
     */
    private static ActionLink createScriptContributeLink() {
        String label = LocalizationUtil.chooseByLanguage("脚本投稿", "Script Contribute");
        ActionLink demo = new ActionLink(label, e -> {
            String  url = LocalizationUtil.chooseByLanguage("/guide/script.html#%E8%84%9A%E6%9C%AC%E6%8A%95%E7%A8%BF", "/guide/script.html#script-contribute");
            BrowserUtil.browse(LocalizationUtil.getApiHost() + url);
        });
        demo.setExternalLinkIcon();
        return demo;
    }

    /**
     * create request snippets pane
     */
    public static JScrollPane createRequestSnippetsPane(MyLanguageTextField textField, Project project) {
        // Labels 1 to 4 number the request-only snippets; the UI snippet panel below starts its
        // own numbering again at 1.
        String label1 = LocalizationUtil.chooseByLanguage("1.设置一个头参数", "1.Set a header param");
        String label2 = LocalizationUtil.chooseByLanguage("2.用MD5加密设置一个头参数", "2.Set a header param use MD5");
        String label3 = LocalizationUtil.chooseByLanguage("3.通过gradle引入第三方jar", "3.Import third jar by gradle");
        String label4 = LocalizationUtil.chooseByLanguage("4.本地导入第三方jar", "4.Import third jar by local");
        ActionLink learnMore = createLearnMoreLink();
        String label = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        JPanel uiSnippets = createUiSnippetsPanel(project, textField);
        // The top row puts Learn more on the left and Demo project in the center of a
        // border-layout panel, followed by the SNIPPETS header, the four request links and the UI
        // snippet panel.
        JScrollPane scollPane = createScrollPane(PanelFactory.grid().
                add(panel(JBUI.Panels.simplePanel().
                        addToLeft(learnMore).
                        addToCenter(createDemoProjectLink()))).
                add(PanelFactory.panel(new JLabel(label))).
                add(PanelFactory.panel(new ActionLink(label1, e -> {
                    insertSnippet(project, textField, "\nrfr.request.header(\"sign\",\"123456\")");
                }))).add(PanelFactory.panel(new ActionLink(label2, e -> {
                    // Multi-line Groovy snippet: imports Hutool helpers, decodes the request body
                    // bytes as UTF-8, replaces the result with the test string "xxx", hashes that
                    // with MD5 to a hex string and sets it as the sign header.
                    insertSnippet(project, textField, "\nimport cn.hutool.core.util.CharsetUtil\nimport cn.hutool.core.util.StrUtil\n" +
                            "import cn.hutool.crypto.digest.DigestUtil\n" +
                            "\n" +
                            "String body = StrUtil.str(request.bodyBytes(), CharsetUtil.CHARSET_UTF_8)\n" +
                            "body = \"xxx\"//just for test\n" +
                            "String sign = DigestUtil.md5Hex(body)\n"+
                            "rfr.request.header(\"sign\",sign)\n");
                }))).add(PanelFactory.panel(new ActionLink(label3, e -> {
                    // Uses Groovy's @Grab to fetch commons-lang3 3.12.0 when the script runs, then
                    // tests the debug header with StringUtils.isNotBlank.
                    insertSnippet(project, textField, "\n@Grab(\"org.apache.commons:commons-lang3:3.12.0\")\n" +
                            "import org.apache.commons.lang3.StringUtils\n" +
                            "\n" +
                            "String debug = request.header(\"debug\")\n" +
                            "if(StringUtils.isNotBlank(debug)){\n" +
                            "    //some logic\n" +
                            "}\n");
                }))).
                add(PanelFactory.panel(new ActionLink(label4, e -> {
                    // Adds a jar from a file URL to the script's class loader, then loads
                    // StringUtils by name through reflection, because the class is only reachable
                    // after addURL has run.
                    insertSnippet(project, textField, "\nthis.class.classLoader.addURL(new URL(\"file:/path/to/jar\"))\n" +
                            "def StringUtils = Class.forName(\"org.apache.commons.lang3.StringUtils\").getDeclaredConstructor().newInstance()\n" +
                            "\n" +
                            "String debug = request.header(\"debug\")//获取header\n" +
                            "if(StringUtils.isNotBlank(debug)){\n" +
                            "    //some logic\n" +
                            "}");
                }))).
                add(PanelFactory.panel(uiSnippets)).
                createPanel());
        // Width 0 leaves the width to the surrounding layout, while the minimum and preferred
        // heights both pin the pane at 450 pixels, so long link lists scroll inside it.
        scollPane.setMinimumSize(new Dimension(0, 450));
        scollPane.setPreferredSize(new Dimension(0, 450));
        return scollPane;
    }

    /**
     * Document changes must run inside a write command; runWriteCommandAction also records the
     * edit as one undoable step.
     */
    private static void insertSnippet(Project project, MyLanguageTextField textField, String content) {
        WriteCommandAction.runWriteCommandAction(project, () -> {
            // Inserts at the current caret offset; every snippet starts with "\n", so its text
            // begins on a new line when the caret is at a line end, and it splits the line when
            // the caret is mid-line.
            textField.getDocument().insertString(textField.getCaretModel().getOffset(), content);
            // Moves the caret by the snippet length from the offset read after insertion: with the
            // caret at 10 and a 30-character snippet, the caret ends at 40.
            textField.getCaretModel().moveToOffset(textField.getCaretModel().getOffset() + content.length());
        });
    }

    /**
     * create response snippets pane
     */
    public static JScrollPane createResponseSnippetsPane(Project project, MyLanguageTextField textField) {
        // The response pane has a single snippet of its own, numbered 1, before the shared UI
        // panel.
        String label1 = LocalizationUtil.chooseByLanguage("1.从 Json 响应中获取某个值", "1.Get value from response json");
        ActionLink learnMore = createLearnMoreLink();
        String label = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        JPanel uiSnippets = createUiSnippetsPanel(project, textField);
        JScrollPane scollPane = createScrollPane(PanelFactory.grid().
                add(panel(JBUI.Panels.simplePanel().
                        addToLeft(learnMore).
                        addToCenter(createDemoProjectLink()))).
                add(PanelFactory.panel(new JLabel(label))).
                add(PanelFactory.panel(new ActionLink(label1, e -> {
                    // Parses rfr.response.body() with fastjson and reads one string field into
                    // token.
                    insertSnippet(project, textField, "\nimport com.alibaba.fastjson.JSON\nString token = JSON.parseObject(rfr.response.body()).getString(\"some key\")\n");
                }))).
                add(PanelFactory.panel(uiSnippets)).
                createPanel());
        // Same fixed 450-pixel height as the request pane.
        scollPane.setMinimumSize(new Dimension(0, 450));
        scollPane.setPreferredSize(new Dimension(0, 450));
        return scollPane;
    }

}
