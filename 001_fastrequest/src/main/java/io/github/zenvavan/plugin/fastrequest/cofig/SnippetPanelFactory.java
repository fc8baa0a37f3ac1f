/*
 * Builds the snippet side panels for the script editors. Each panel is a grid of clickable links,
 * and each link drops a fixed piece of script text into a MyLanguageTextField at its caret.
 * createSnippetPanel makes the shared block of rfr and console snippets. The header and response
 * panes each put a row with a tutorial link and a demo link, plus their own snippets, above that
 * shared block and wrap it all in a scroll pane. Every link calls insertSnippet with the project
 * and editor the caller passed in, so a pane edits only the editor it was built for. Labels come
 * from LocalizationUtil.chooseByLanguage, which picks between a Chinese and an English text.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SnippetPanelFactory {
    /**
     * Returns a new panel on each call, with one grid row per added item: an rfr section with
     * header edits and context lookups, then a console output section. The lambdas capture project
     * and editorAccessor, so the panel stays bound to that one editor for as long as it exists.
     */
    public static JPanel createSnippetPanel(Project project, MyLanguageTextField editorAccessor) {
        // Section headings are HTML labels, where the br tag adds space above the title and the hr
        // tag draws a rule below it.
        String UISNIPPETS = LocalizationUtil.chooseByLanguage("<html><br/>UI代码片段<hr/></html>",
                "<html><br/>UI SNIPPETS<hr/></html>");
        String uiProjectSetHeader = LocalizationUtil.chooseByLanguage("1.设置项目级别Header",
                "1.Set project level header");
        String uiProjectRemoveHeader = LocalizationUtil.chooseByLanguage("2.移除项目级别Header", "2.Remove project level header");
        String uiModuleSetHeader = LocalizationUtil.chooseByLanguage("3.设置模块级别Header", "3.Set module level header");
        String uiModuleRemoveHeader = LocalizationUtil.chooseByLanguage("4.移除模块级别Header", "4.Remove module level header");
        String uiCurrentProjectName = LocalizationUtil.chooseByLanguage("5.获取当前选中的项目名", "5.Get current selected project name");
        String uiCurrentEnvName = LocalizationUtil.chooseByLanguage("6.获取当前选中的环境名", "6.Get current selected env name");
        String uiCurrentDomain = LocalizationUtil.chooseByLanguage("7.获取当前域名", "7.Get current domain");
        String uiCurrentModuleName = LocalizationUtil.chooseByLanguage("8.获取当前API模块名", "8.Get current moduleName");

        String consoleSnippets = LocalizationUtil.chooseByLanguage("<html><br/>Console打印<hr/></html>",
                "<html><br/>Console print<hr/></html>");
        // The console labels are the same in both languages because they name the script methods
        // exactly as they are typed.
        String console1 = LocalizationUtil.chooseByLanguage("1.print", "1.print");
        String console2 = LocalizationUtil.chooseByLanguage("2.info", "2.info");
        String console3 = LocalizationUtil.chooseByLanguage("3.warn", "3.warn");
        String console4 = LocalizationUtil.chooseByLanguage("4.success", "4.success");
        String console5 = LocalizationUtil.chooseByLanguage("5.error", "5.error");

        // Each snippet starts with a newline so it lands on a fresh line after whatever text sits
        // left of the caret. The key and value texts are sample text for the user to replace in
        // the editor.
        return UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(new JLabel(UISNIPPETS)))
                .add(UI.PanelFactory.panel(new ActionLink(uiProjectSetHeader, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.projectHeader.put(\"key\",\"some value\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiProjectRemoveHeader, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.projectHeader.remove(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiModuleSetHeader, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.moduleHeader.put(\"key\",\"some value\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiModuleRemoveHeader, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.moduleHeader.remove(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiCurrentProjectName, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.currentProjectName"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiCurrentEnvName, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.currentEnvName"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiCurrentDomain, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.currentDomain"))))
                .add(UI.PanelFactory.panel(new ActionLink(uiCurrentModuleName, event -> insertSnippet(project, editorAccessor
                        , "\nrfr.currentModuleName"))))

                .add(UI.PanelFactory.panel(new JLabel(consoleSnippets)))
                .add(UI.PanelFactory.panel(new ActionLink(console1, event -> insertSnippet(project, editorAccessor
                        , "\nconsole.print(\"normal info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(console2, event -> insertSnippet(project, editorAccessor
                        , "\nconsole.info(\"info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(console3, event -> insertSnippet(project, editorAccessor
                        , "\nconsole.warn(\"warn info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(console4, event -> insertSnippet(project, editorAccessor
                        , "\nconsole.success(\"success info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(console5, event -> insertSnippet(project, editorAccessor
                        , "\nconsole.error(\"error info\")"))))
                .createPanel();
    }

    /**
     * Builds the tutorial link shown at the top of both panes. Each pane gets a new link because a
     * Swing component can sit in only one parent.
     */
    private static ActionLink createLearnMoreLink() {
        String learnMore = LocalizationUtil.chooseByLanguage("教程文档", "Learn more");
        // The path is added to whatever base URL LocalizationUtil.getApiHost() returns.
        ActionLink actionLink = new ActionLink(learnMore, event -> BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/script.html"));
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    /**
     * Unlike the tutorial link, this link opens a fixed address that does not depend on
     * getApiHost.
     */
    private static ActionLink createDemoProjectLink() {
        String learnMore = LocalizationUtil.chooseByLanguage("Demo项目", "Demo project");
        ActionLink actionLink = new ActionLink(learnMore, event -> BrowserUtil.browse("https://demo.example/fast-request-samples"));
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    private static ActionLink createScriptContributeLink() {
        String scriptContribute = LocalizationUtil.chooseByLanguage("脚本投稿", "Script Contribute");
        ActionLink actionLink = new ActionLink(scriptContribute, event -> BrowserUtil.browse(LocalizationUtil.getApiHost() + LocalizationUtil.chooseByLanguage("/guide/script.html#%E8%84%9A%E6%9C%AC%E6%8A%95%E7%A8%BF", "/guide/script.html#script-contribute")));
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    /**
     * Builds the pane for the request-side script editor: a link row, four request snippets, then
     * the shared block from createSnippetPanel. The parameters come editor first and project
     * second, the reverse of createResponseSnippetPane.
     */
    public static JScrollPane createHeaderSnippetPane(MyLanguageTextField editorAccessor, Project project) {


        String requestSnippet1 = LocalizationUtil.chooseByLanguage("1.设置一个头参数", "1.Set a header param");
        String requestSnippet2 = LocalizationUtil.chooseByLanguage("2.用MD5加密设置一个头参数", "2.Set a header param use MD5");
        String requestSnippet3 = LocalizationUtil.chooseByLanguage("3.通过gradle引入第三方jar", "3.Import third jar by gradle");
        String requestSnippet4 = LocalizationUtil.chooseByLanguage("4.本地导入第三方jar", "4.Import third jar by local");
        ActionLink learnMore = createLearnMoreLink();
        String SNIPPETS = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        // A separate shared panel is built for each pane, since one Swing component instance
        // cannot be placed in two panes at once.
        JPanel snippetPanel = SnippetPanelFactory.createSnippetPanel(project, editorAccessor);
        // The second snippet reads the request body as UTF-8 and sets an MD5 hex digest as a
        // header. The third pulls in a library at run time through a Grab annotation. The fourth
        // adds a local jar to the script's class loader and loads a class by name via reflection.
        // All of these are plain text here and are not compiled or checked when inserted.
        JScrollPane jbScrollPane = ScrollPaneFactory.createScrollPane(UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToLeft(learnMore).addToCenter(createDemoProjectLink())))
                .add(UI.PanelFactory.panel(new JLabel(SNIPPETS)))
                .add(UI.PanelFactory.panel(new ActionLink(requestSnippet1, event -> insertSnippet(project, editorAccessor
                        , "\nrequest.header(\"sign\",\"123456\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(requestSnippet2, event -> insertSnippet(project, editorAccessor
                        , "\nimport cn.hutool.core.util.CharsetUtil\n" +
                                "import cn.hutool.core.util.StrUtil\n" +
                                "import cn.hutool.crypto.digest.DigestUtil\n" +
                                "\n" +
                                "String body = StrUtil.str(request.bodyBytes(), CharsetUtil.CHARSET_UTF_8)\n" +
                                "body = \"xxx\"//just for test\n" +
                                "String sign = DigestUtil.md5Hex(body)\n" +
                                "request.header(\"sign\",sign)\n"))))
                .add(UI.PanelFactory.panel(new ActionLink(requestSnippet3, event -> insertSnippet(project, editorAccessor
                        , "\n@Grab(\"org.apache.commons:commons-lang3:3.12.0\")\nimport org.apache.commons.lang3.StringUtils\n" +
                        "\n" +
                        "String debug = request.header(\"debug\")\n" +
                        "if(StringUtils.isNotBlank(debug)){\n" +
                        "    //some logic\n" +
                        "}\n"))))
                .add(UI.PanelFactory.panel(new ActionLink(requestSnippet4, event -> insertSnippet(project, editorAccessor
                        , "\nthis.class.classLoader.addURL(new URL(\"file:/path/to/jar\"))\n" +
                        "def StringUtils = Class.forName(\"org.apache.commons.lang3.StringUtils\").getDeclaredConstructor().newInstance()\n" +
                        "\n" +
                        "String debug = request.header(\"debug\")//获取header\n" +
                        "if(StringUtils.isNotBlank(debug)){\n" +
                        "    //some logic\n" +
                        "}"))))
                .add(UI.PanelFactory.panel(snippetPanel))
                .createPanel());
        // Width 0 leaves the width to the enclosing layout. Both the minimum and the preferred
        // height are set to 450 pixels.
        jbScrollPane.setMinimumSize(new Dimension(0, 450));
        jbScrollPane.setPreferredSize(new Dimension(0, 450));
        return jbScrollPane;
    }

    /**
     * Runs inside a write command because the platform allows document changes only under a write
     * action, and the command also makes the insertion one undo step. The caret offset is read
     * before inserting, then read again and advanced by the snippet length. For example, with the
     * caret at 10 and a 25-character snippet, the text goes in at 10 and the caret moves to 35,
     * provided the insert left the caret at 10.
     */
    private static void insertSnippet(Project project, MyLanguageTextField editorAccessor, String snippet) {
        WriteCommandAction.runWriteCommandAction(project, () -> {
                    editorAccessor.getDocument()
                            .insertString
                                    (editorAccessor.getCaretModel().getOffset(), snippet);
                    editorAccessor.getCaretModel()
                            .moveToOffset
                                    (editorAccessor.getCaretModel().getOffset() + snippet.length());
                }

        );
    }

    /**
     * Builds the response-side pane with the same layout as the header pane but only one snippet,
     * which parses the response body as JSON and reads one key. Here the parameters come project
     * first and editor second.
     */
    public static JScrollPane createResponseSnippetPane(Project project, MyLanguageTextField editorAccessor) {
        String responseSnippet1 = LocalizationUtil.chooseByLanguage("1.从json响应中获取某个值", "1.Get value from response json");
        ActionLink learnMore = createLearnMoreLink();

        String SNIPPETS = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        JPanel snippetPanel = SnippetPanelFactory.createSnippetPanel(project, editorAccessor);
        JScrollPane jbScrollPane = ScrollPaneFactory.createScrollPane(UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToLeft(learnMore).addToCenter(createDemoProjectLink())))
                .add(UI.PanelFactory.panel(new JLabel(SNIPPETS)))
                .add(UI.PanelFactory.panel(new ActionLink(responseSnippet1, event -> insertSnippet(project, editorAccessor
                        , "\nimport com.alibaba.fastjson.JSON\n" +
                        "String token = JSON.parseObject(response.body()).getString(\"some key\")\n"))))
                .add(UI.PanelFactory.panel(snippetPanel))
                .createPanel());
        jbScrollPane.setMinimumSize(new Dimension(0, 450));
        jbScrollPane.setPreferredSize(new Dimension(0, 450));
        return jbScrollPane;
    }
}
