/*
 * Help panes for a script editor, made of documentation and demo links plus snippet links. Each
 * snippet link calls insertSnippet, which writes the snippet text into the given editor inside a
 * write command and moves the caret. createSnippetPanel builds a shared block of runtime-variable
 * and console snippets, and both createScriptScrollPane and createJsonExtractPane append it under
 * their own pane-specific snippets. Every visible label comes from
 * LocalizationUtil.chooseByLanguage, which picks the Chinese or English text.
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

/**
 * Builds help panels whose links insert script snippets into a MyLanguageTextField at the caret. Every
 * snippet starts with a newline so it begins on a fresh line after the caret.
 */
public class ScriptHelpPanels {

    /**
     * The result is a single grid with two headed groups: eleven snippets that read or change rfr
     * headers, environment variables and current selections, then five console output calls. Rows
     * appear in the order they are added.
     */
    public static JPanel createSnippetPanel(Project project, MyLanguageTextField editor) {
        // The HTML line break adds space above the heading, and the horizontal rule draws a
        // separator under it.
        String t = LocalizationUtil.chooseByLanguage("<html><br/>UI 代码片段<hr/></html>", "<html><br/>UI SNIPPETS<hr/></html>");
        String l1 = LocalizationUtil.chooseByLanguage("1.设置项目级别头参数", "1.Set a project level header");
        String l2 = LocalizationUtil.chooseByLanguage("2.移除项目级别头参数", "2.Remove project level header");
        String l3 = LocalizationUtil.chooseByLanguage("3.设置 API header", "3.Set API header");
        String l4 = LocalizationUtil.chooseByLanguage("4.移除 API header", "4.Remove API header");
        String l5 = LocalizationUtil.chooseByLanguage("5.设置 Environment 变量", "5.Set an environment variable");
        String l6 = LocalizationUtil.chooseByLanguage("6.移除 Environment 变量", "6.Remove an environment variable");
        String l7 = LocalizationUtil.chooseByLanguage("7.获取 Environment 变量", "7.Get an environment variable");
        String l8 = LocalizationUtil.chooseByLanguage("8.获取当前选中的项目名", "8.Get current selected project name");
        String l9 = LocalizationUtil.chooseByLanguage("9.获取当前选中的环境名", "9.Get current selected env name");
        String l10 = LocalizationUtil.chooseByLanguage("10.获取当前域名", "10.Get current domain");
        String l11 = LocalizationUtil.chooseByLanguage("11.获取当前 API 模块名", "11.Get current moduleName");

        String t2 = LocalizationUtil.chooseByLanguage("<html><br/>Console 打印<hr/></html>", "<html><br/>Console print<hr/></html>");
        // These console labels are the same in both languages because they name the method that
        // gets inserted.
        String l12 = LocalizationUtil.chooseByLanguage("1.print", "1.print");
        String l13 = LocalizationUtil.chooseByLanguage("2.info", "2.info");
        String l14 = LocalizationUtil.chooseByLanguage("3.warn", "3.warn");
        String l15 = LocalizationUtil.chooseByLanguage("4.success", "4.success");
        String l16 = LocalizationUtil.chooseByLanguage("5.error", "5.error");
        // Every link passes the same project and editor, so a click always inserts into the editor
        // this panel was built for.
        return UI.PanelFactory
                .grid()
                .add(UI.PanelFactory.panel(new JLabel(t)))
                .add(UI.PanelFactory.panel(new ActionLink(l1, e -> insertSnippet(project, editor, "\nrfr.projectHeader.put(\"key\",\"some value\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l2, e -> insertSnippet(project, editor, "\nrfr.projectHeader.remove(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l3, e -> insertSnippet(project, editor, "\nrfr.apiHeader.put(\"key\",\"some value\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l4, e -> insertSnippet(project, editor, "\nrfr.apiHeader.remove(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l5, e -> insertSnippet(project, editor, "\nrfr.environment.put(\"key\",\"some value\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l6, e -> insertSnippet(project, editor, "\nrfr.environment.remove(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l7, e -> insertSnippet(project, editor, "\nrfr.environment.get(\"key\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l8, e -> insertSnippet(project, editor, "\nrfr.currentProjectName"))))
                .add(UI.PanelFactory.panel(new ActionLink(l9, e -> insertSnippet(project, editor, "\nrfr.currentEnvName"))))
                .add(UI.PanelFactory.panel(new ActionLink(l10, e -> insertSnippet(project, editor, "\nrfr.currentDomain"))))
                .add(UI.PanelFactory.panel(new ActionLink(l11, e -> insertSnippet(project, editor, "\nrfr.currentModuleName"))))
                .add(UI.PanelFactory.panel(new JLabel(t2)))
                .add(UI.PanelFactory.panel(new ActionLink(l12, e -> insertSnippet(project, editor, "\nconsole.print(\"normal info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l13, e -> insertSnippet(project, editor, "\nconsole.info(\"info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l14, e -> insertSnippet(project, editor, "\nconsole.warn(\"warn info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l15, e -> insertSnippet(project, editor, "\nconsole.success(\"success info\")"))))
                .add(UI.PanelFactory.panel(new ActionLink(l16, e -> insertSnippet(project, editor, "\nconsole.error(\"error info\")"))))
                .createPanel();
    }

    /**
     * The link opens the script guide page under the host returned by
     * LocalizationUtil.getApiHost().
     */
    private static ActionLink createDocLink() {
        String name = LocalizationUtil.chooseByLanguage("教程文档", "Learn more");
        ActionLink actionLink = new ActionLink(name, event -> {
            BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/script.html");
        });
        // The external-link icon marks that a click leaves the IDE for the browser.
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    /**
     * This link opens a fixed demo repository address, not one under the API host, so it does not
     * change with the language setting.
     */
    private static ActionLink createDemoLink() {
        String name = LocalizationUtil.chooseByLanguage("Demo项目", "Demo project");
        ActionLink actionLink = new ActionLink(name, event -> {
            BrowserUtil.browse("https://repo.example/demo/request-samples");
        });
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    /**
     * The link goes to the contribution section of the same guide page used by createDocLink.
     */
    private static ActionLink createContributeLink() {
        String name = LocalizationUtil.chooseByLanguage("脚本投稿", "Script Contribute");
        ActionLink actionLink = new ActionLink(name, event -> {
            // The page path is the same for both languages. Only the anchor fragment differs, to
            // match the section heading of each language's guide.
            String loc = LocalizationUtil.chooseByLanguage("/guide/script.html#%E8%84%9A%E6%9C%AC%E6%8A%95%E7%A8%BF", "/guide/script.html#script-contribute");
            BrowserUtil.browse(LocalizationUtil.getApiHost() + loc);
        });
        actionLink.setExternalLinkIcon();
        return actionLink;
    }

    /**
     * The parameter order here is editor, then project, which is the reverse of the other
     * builders. Rows run in this order: the documentation and demo links, a heading, four request
     * snippets, then the shared panel from createSnippetPanel.
     */
    public static JScrollPane createScriptScrollPane(MyLanguageTextField editor, Project project) {
        String l1 = LocalizationUtil.chooseByLanguage("1.设置一个头参数", "1.Set a header param");
        String l2 = LocalizationUtil.chooseByLanguage("2.用MD5加密设置一个头参数", "2.Set a header param use MD5");
        String l3 = LocalizationUtil.chooseByLanguage("3.通过gradle引入第三方jar", "3.Import third jar by gradle");
        String l4 = LocalizationUtil.chooseByLanguage("4.本地导入第三方jar", "4.Import third jar by local");
        // A new link is created for each pane, because a Swing component can sit in only one
        // parent container.
        ActionLink docLink = createDocLink();
        String t = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        JPanel snippetPanel = createSnippetPanel(project, editor);
        JScrollPane jScrollPane =
                ScrollPaneFactory.createScrollPane(
                        UI.PanelFactory
                                .grid()
                                .add(UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToLeft(docLink).addToCenter(createDemoLink())))
                                .add(UI.PanelFactory.panel(new JLabel(t)))
                                .add(
                                        UI.PanelFactory.panel(
                                                new ActionLink(
                                                        l1,
                                                        e -> {
                                                            // This inserts a header call with a fixed sign
                                                            // value, the simplest example of changing the
                                                            // outgoing request.
                                                            insertSnippet(project, editor, "\nrequest.header(\"sign\",\"123456\")");
                                                        })))
                                .add(
                                        UI.PanelFactory.panel(
                                                new ActionLink(
                                                        l2,
                                                        e -> {
                                                            // The inserted script decodes the request body bytes
                                                            // as UTF-8, overwrites the body with a test string,
                                                            // takes its MD5 hex digest and sets that digest as
                                                            // the "sign" header. The snippet ends with a
                                                            // newline.
                                                            insertSnippet(
                                                                    project,
                                                                    editor,
                                                                    "\n"
                                                                            + "import cn.hutool.core.util.CharsetUtil\n"
                                                                            + "import cn.hutool.core.util.StrUtil\n"
                                                                            + "import cn.hutool.crypto.digest.DigestUtil\n"
                                                                            + "\n"
                                                                            + "String body = StrUtil.str(request.bodyBytes(), CharsetUtil.CHARSET_UTF_8)\n"
                                                                            + "body = \"xxx\"//just for test\n"
                                                                            + "String sign = DigestUtil.md5Hex(body)\n"
                                                                            + "request.header(\"sign\",sign)\n"
                                                                            + "");
                                                        })))
                                .add(
                                        UI.PanelFactory.panel(
                                                new ActionLink(
                                                        l3,
                                                        e -> {
                                                            // The inserted script pulls a library in through a
                                                            // @Grab annotation, then reads the "debug" request
                                                            // header and branches on it being non-blank.
                                                            insertSnippet(
                                                                    project,
                                                                    editor,
                                                                    "\n"
                                                                            + "@Grab(\"org.apache.commons:commons-lang3:3.12.0\")\n"
                                                                            + "import org.apache.commons.lang3.StringUtils\n"
                                                                            + "\n"
                                                                            + "String debug = request.header(\"debug\")\n"
                                                                            + "if(StringUtils.isNotBlank(debug)){\n"
                                                                            + "    //some logic\n"
                                                                            + "}\n"
                                                                            + "");
                                                        })))
                                .add(
                                        UI.PanelFactory.panel(
                                                new ActionLink(
                                                        l4,
                                                        e -> {
                                                            // The inserted script adds a local jar to the
                                                            // script's class loader and loads a class from it by
                                                            // name. Unlike the other multi-line snippets, it
                                                            // does not end with a newline.
                                                            insertSnippet(
                                                                    project,
                                                                    editor,
                                                                    "\n"
                                                                            + "this.class.classLoader.addURL(new URL(\"file:/path/to/jar\"))\n"
                                                                            + "def StringUtils = Class.forName(\"org.apache.commons.lang3.StringUtils\").getDeclaredConstructor().newInstance()\n"
                                                                            + "\n"
                                                                            + "String debug = request.header(\"debug\")//获取header\n"
                                                                            + "if(StringUtils.isNotBlank(debug)){\n"
                                                                            + "    //some logic\n"
                                                                            + "}");
                                                        })))
                                .add(UI.PanelFactory.panel(snippetPanel))
                                .createPanel());
        // Minimum and preferred height are both 450, so layouts that respect these hints keep the
        // pane at that height. A width of 0 sets no width demand, which leaves the width to the
        // parent layout.
        jScrollPane.setMinimumSize(new Dimension(0, 450));
        jScrollPane.setPreferredSize(new Dimension(0, 450));
        return jScrollPane;
    }

    /**
     * The insert runs through WriteCommandAction because changing an editor document needs write
     * access, and this also makes the insert one undoable command. The caret offset is read again
     * after the insert and increased by the snippet length. With the caret at 10 and a
     * 25-character snippet, it moves to 35, which is just past the new text when the caret stayed
     * at the insertion point.
     */
    private static void insertSnippet(Project project, MyLanguageTextField editor, String snippet) {
        WriteCommandAction.runWriteCommandAction(
                project,
                () -> {
                    editor.getDocument().insertString(editor.getCaretModel().getOffset(), snippet);
                    editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + snippet.length());
                });
    }

    /**
     * The layout matches createScriptScrollPane, but it has a single snippet for reading a value
     * from the response. The parameter order is project, then editor.
     */
    public static JScrollPane createJsonExtractPane(Project project, MyLanguageTextField editor) {
        String l1 = LocalizationUtil.chooseByLanguage("1.从json响应中获取某个值", "1.Get value from response json");
        ActionLink docLink = createDocLink();
        String t = LocalizationUtil.chooseByLanguage("<html><br/>代码片段<hr/></html>", "<html><br/>SNIPPETS<hr/></html>");
        JPanel snippetPanel = createSnippetPanel(project, editor);
        JScrollPane jScrollPane =
                ScrollPaneFactory.createScrollPane(
                        UI.PanelFactory
                                .grid()
                                .add(UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToLeft(docLink).addToCenter(createDemoLink())))
                                .add(UI.PanelFactory.panel(new JLabel(t)))
                                .add(
                                        UI.PanelFactory.panel(
                                                new ActionLink(
                                                        l1,
                                                        e -> {
                                                            // The inserted script parses the response body with
                                                            // fastjson and reads one string field, using "some
                                                            // key" as a placeholder for the real key.
                                                            insertSnippet(project, editor, "\n"
                                                                    + "import com.alibaba.fastjson.JSON\n"
                                                                    + "String token = JSON.parseObject(response.body()).getString(\"some key\")\n"
                                                                    + "");
                                                        })))
                                .add(UI.PanelFactory.panel(snippetPanel))
                                .createPanel());
        // The pane gets the same 450-pixel height hints as the script pane, so the two look alike
        // when shown next to each other.
        jScrollPane.setMinimumSize(new Dimension(0, 450));
        jScrollPane.setPreferredSize(new Dimension(0, 450));
        return jScrollPane;
    }
}
