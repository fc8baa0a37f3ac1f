package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.intellij.json.JsonFileType;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.core.Console;
import io.github.zenvavan.plugin.fastrequest.model.ApiDocParam;
import io.github.zenvavan.plugin.fastrequest.model.BooleanStringConfig;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * The Request tab: the current request (project, environment, HTTP method, URL with the
 * environment's domain, the API's headers, path and URL params and the body, all editable), its
 * toolbar, and the status, headers and body of the last response with the scripts' console.
 */
public class DocGenerator extends JPanel implements Disposable {

    public static final Logger log = Logger.getInstance(DocGenerator.class);

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS"};

    final Project project;
    /**
     * False while a request runs.
     */
    boolean ready = true;
    /**
     * Set both by sends and by editor jobs (onStart, onFinish), whereas ready covers sends only.
     */
    boolean loading = false;

    private final JPanel content = new JPanel(new BorderLayout());
    private final JComboBox<String> projectBox = new JComboBox<>();
    private final JComboBox<String> envBox = new JComboBox<>();
    private final JComboBox<String> methodBox = new JComboBox<>(METHODS);
    private final JTextField urlField = new JTextField();
    private final DefaultTableModel headerModel = keyValueModel();
    private final DefaultTableModel pathModel = keyValueModel();
    private final DefaultTableModel queryModel = keyValueModel();
    private final MyLanguageTextField bodyArea;
    private final JLabel statusLabel = new JLabel(" ");
    private final MyLanguageTextField responseArea;
    private final JTextArea responseHeaderArea = new JTextArea();
    private final JTextArea consoleArea = new JTextArea();
    /**
     * The prefix currently in front of the URL field. applyShareConfig strips it before putting
     * the new one in its place.
     */
    private String domain = "";
    /**
     * True while the pickers are refilled, so that pick ignores the combo events this fires.
     * Otherwise half-filled boxes would be written to the local settings and refresh would
     * recurse.
     */
    private boolean refreshing;
    private CollectionConfiguration.CollectionDetail collectionDetail;
    private Future<?> sending;
    /**
     * The number of the latest send; Stop and each new send change it, so that an earlier send's
     * response is not shown.
     */
    private volatile int sends;

    /**
     * @param horizontal     request and response side by side rather than one above the other
     * @param fileEditorMode the view of a saved API file: no toolbar
     */
    public DocGenerator(Project project, boolean horizontal, boolean fileEditorMode) {
        super(new BorderLayout());
        this.project = project;
        bodyArea = new MyLanguageTextField(project, JsonLanguage.INSTANCE, JsonFileType.INSTANCE, false, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
        bodyArea.setToolWindow(this);
        // The JSON param editor: completion of variables and functions, and the float group's JSON actions.
        bodyArea.getActionList().addAll(List.of("fastRequest.jsonPathAction", "fastRequest.editorCopyAction",
                "fastRequest.editorDownloadTextAction", "fastRequest.editorResetContentAction", "fastRequest.jsonFilterAction"));
        // The response, a preview editor: the float group's copy, save, format, soft wraps, JSON filter and HTML preview.
        responseArea = new MyLanguageTextField(project, JsonLanguage.INSTANCE, JsonFileType.INSTANCE, true);
        responseArea.getActionList().addAll(List.of("fastRequest.editorCopyAction", "fastRequest.editorDownloadTextAction", "fastRequest.formatAction",
                "fastRequest.toggleSoftWrapsAction", "fastRequest.jsonFilterAction", "fastRequest.openAsHtmlAction"));
        JPanel pickers = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        pickers.add(projectBox);
        pickers.add(envBox);
        pickers.add(methodBox);
        JPanel urlLine = new JPanel(new BorderLayout());
        urlLine.add(pickers, BorderLayout.WEST);
        urlLine.add(urlField, BorderLayout.CENTER);
        JTabbedPane requestTabs = new JTabbedPane();
        requestTabs.addTab("Headers", new JScrollPane(new JTable(headerModel)));
        requestTabs.addTab("Path Params", new JScrollPane(new JTable(pathModel)));
        requestTabs.addTab("URL Params", new JScrollPane(new JTable(queryModel)));
        requestTabs.addTab("Body", bodyArea);
        JPanel requestPart = new JPanel(new BorderLayout());
        requestPart.add(urlLine, BorderLayout.NORTH);
        requestPart.add(requestTabs, BorderLayout.CENTER);
        JTabbedPane responseTabs = new JTabbedPane();
        responseTabs.addTab("Response", responseArea);
        responseTabs.addTab("Response Headers", new JScrollPane(responseHeaderArea));
        responseTabs.addTab("Console", new JScrollPane(consoleArea));
        JPanel responsePart = new JPanel(new BorderLayout());
        responsePart.add(statusLabel, BorderLayout.NORTH);
        responsePart.add(responseTabs, BorderLayout.CENTER);
        content.add(new JSplitPane(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, requestPart, responsePart), BorderLayout.CENTER);
        if (!fileEditorMode) {
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("FastRequestToolbar", toolbarActions(), true);
            toolbar.setTargetComponent(this);
            content.add(toolbar.getComponent(), BorderLayout.NORTH);
        } else {
            // A file editor shows the panel as it is; the tool window factory adds the content itself.
            add(content);
        }
        projectBox.addActionListener(e -> pick());
        envBox.addActionListener(e -> pick());
        // The listeners are already attached; refreshing keeps this first fill from being written
        // back.
        refresh();
    }

    /**
     * Send, Stop, Clear, Regenerate, jump to the method, Copy cURL and the header presets, then the
     * buttons that the settings' action configs switch on.
     */
    private DefaultActionGroup toolbarActions() {
        DefaultActionGroup group = new DefaultActionGroup();
        for (BaseAction action : List.of(new ToolbarSendRequestAction(), new StopAction(), new ClearAction(), new RegenerateAction(),
                new NavigateCurrentMethodAction(), new CopyCurlAction(), new ProjectLevelAction())) {
            action.setHandler(this);
            group.add(action);
        }
        FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
        for (BooleanStringConfig actionConfig : new BooleanStringConfig[]{config.getNavigateCurrentMethodJsonActionConfig(),
                config.getApiParamGroupActionConfig(), config.getApisActionConfig(), config.getNavigateActionConfig(), config.getGithubSyncActionConfig(),
                config.getGiteeSyncActionConfig(), config.getGitlabSyncActionConfig(), config.getSyncConfigActionConfig()}) {
            // An action config the settings lack is skipped.
            if (actionConfig != null) {
                ActionsHelper.addActionById(group, actionConfig.getKey(), actionConfig.getValue());
            }
        }
        return group;
    }

    private static DefaultTableModel keyValueModel() {
        return new DefaultTableModel(new Object[]{"Key", "Value"}, 0);
    }

    public JComponent getComponent() {
        return this;
    }

    public JComponent getContent() {
        return content;
    }

    /**
     * Shows the project's current ParamGroup, as the parsers filled it.
     *
     * @param regenerate the same request again: a saved API being shown stays the current one
     * @param navigation the element the request was generated from
     */
    public void update(boolean regenerate, PsiElement navigation) {
        if (!regenerate) {
            collectionDetail = null;
        }
        if (navigation != null) {
            AutoDomainUpdater.updateDomain(project, FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState(), navigation);
        }
        ParamGroup group = FastRequestCurrentParamGroupComponent.getInstance(project).getState();
        methodBox.setSelectedItem(group.getMethodType());
        domain = "";
        urlField.setText(StringUtils.defaultString(group.getOriginUrl()));
        // The parsed group gives no headers, so the previous request's headers are dropped.
        headerModel.setRowCount(0);
        fill(pathModel, group.getPathParamMap());
        fill(queryModel, group.getRequestParamMap());
        Object body = plain(group.getBodyParamMap());
        bodyArea.setText(body == null ? "" : JSON.toJSONString(body, SerializerFeature.PrettyFormat));
        // Must follow setText, so that the key holds exactly the generated text.
        bodyArea.getEditor().putUserData(Constant.KEY_FASTREQUEST_EDITOR_ORIGIN_CONTENT, bodyArea.getText());
        refresh();
    }

    /**
     * Shows a saved API with one of its parameter groups.
     */
    public void setDetail(CollectionConfiguration.CollectionDetail detail, ParamGroupCollection group) {
        collectionDetail = detail;
        methodBox.setSelectedItem(group.getMethodType());
        domain = "";
        // The saved URL wins over the origin URL. A blank saved URL falls back to the origin URL.
        urlField.setText(StringUtils.defaultIfBlank(group.getUrl(), StringUtils.defaultString(group.getOriginUrl())));
        // A saved group fills only the URL, method and JSON body here, so the tables are emptied.
        for (DefaultTableModel model : List.of(headerModel, pathModel, queryModel)) {
            model.setRowCount(0);
        }
        bodyArea.setText(StringUtils.defaultString(group.getJsonDocument()));
        refresh();
    }

    /**
     * Opens the parameter groups of the saved API shown: "Default" (the API's own) and its named
     * groups.
     */
    public void execute() {
        if (collectionDetail == null) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("SaveApiFirst")).notify(project);
            return;
        }
        // "Default" comes first and appears only once, even when the saved groups also have a key
        // of that name.
        List<String> groupNames = new ArrayList<>(List.of("Default"));
        collectionDetail.getApiParamGroup().keySet().stream().filter(name -> !"Default".equals(name)).forEach(groupNames::add);
        FastRequestCurrentProjectLocalConfiguration local = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        // A blank active group opens on "Default".
        local.setCurrentParamGroup(StringUtils.defaultIfBlank(collectionDetail.getActiveGroup(), "Default"));
        new ParamGroupDialog(project, this, groupNames, true).show();
    }

    /**
     * Makes a parameter group of the saved API the one shown and stored as active.
     */
    public void selectParamGroup(String name) {
        // Needs a saved API shown. A name not among the saved groups, such as "Default", shows the
        // API's own param group. The choice is saved to file before it is shown.
        FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setCurrentParamGroup(name);
        collectionDetail.setActiveGroup(name);
        CollectionDetailLoader.saveDetailToFile(project, collectionDetail);
        setDetail(collectionDetail, collectionDetail.getApiParamGroup().getOrDefault(name, collectionDetail.getParamGroup()));
    }

    public void removeParamGroup(String name) {
        collectionDetail.getApiParamGroup().remove(name);
        // Removing the active group switches to "Default", which saves as well. Either way the
        // file is written once.
        if (name.equals(collectionDetail.getActiveGroup())) {
            selectParamGroup("Default");
        } else {
            CollectionDetailLoader.saveDetailToFile(project, collectionDetail);
        }
    }

    private static void fill(DefaultTableModel model, LinkedHashMap<String, Object> params) {
        model.setRowCount(0);
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        ApiDocParserBase.fillResponseMap(params == null ? Map.of() : params, values, false);
        // Values that are not strings show as their JSON text. A null map leaves the table empty.
        values.forEach((key, value) -> model.addRow(new Object[]{key, value instanceof String ? value : JSON.toJSONString(value)}));
    }

    /**
     * The first value of a param map as plain JSON values, null for an empty map.
     */
    private static Object plain(LinkedHashMap<String, Object> params) {
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        ApiDocParserBase.fillResponseMap(params == null ? Map.of() : params, values, true);
        // Only the first entry's value is kept, and its key is dropped.
        return values.values().stream().findFirst().orElse(null);
    }

    /**
     * Reads the project and environment pickers and the domain again from the settings.
     */
    public void refresh() {
        applyShareConfig(ProjectConfigs.loadShareConfig(project));
    }

    /**
     * Shows the pickers and the domain of that share config and the local settings.
     */
    public void applyShareConfig(FastRequestCurrentProjectShareConfiguration share) {
        FastRequestCurrentProjectLocalConfiguration local = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        refreshing = true;
        // A stored selection missing from the list leaves the box on its first item, while the
        // local settings keep their value.
        fillBox(projectBox, share.getProjectList(), local.getEnableProject());
        fillBox(envBox, share.getEnvList(), local.getEnableEnv());
        refreshing = false;
        String path = StringUtils.removeStart(urlField.getText(), domain);
        // The first host URL of the enabled project for the enabled environment, or "" when there
        // is none.
        domain = share.getDataList().stream().filter(nameGroup -> Objects.equals(nameGroup.getName(), local.getEnableProject()))
                .map(NameGroup::getHostGroup).flatMap(List::stream).filter(hostGroup -> Objects.equals(hostGroup.getEnv(), local.getEnableEnv()))
                .map(HostGroup::getUrl).filter(Objects::nonNull).findFirst().orElse("");
        urlField.setText(domain + path);
    }

    /**
     * Shows these headers (a header preset) as the request's headers.
     */
    public void setHeaders(List<DataMapping> headers) {
        headerModel.setRowCount(0);
        headers.forEach(header -> headerModel.addRow(new Object[]{header.getType(), header.getValue()}));
    }

    private static void fillBox(JComboBox<String> box, List<String> items, String selected) {
        box.removeAllItems();
        items.forEach(box::addItem);
        box.setSelectedItem(selected);
    }

    private void pick() {
        if (refreshing) {
            return;
        }
        FastRequestCurrentProjectLocalConfiguration local = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        // An empty box stores null.
        local.setEnableProject((String) projectBox.getSelectedItem());
        local.setEnableEnv((String) envBox.getSelectedItem());
        refresh();
    }

    public String getActiveEnv() {
        return (String) envBox.getSelectedItem();
    }

    /**
     * The saved API shown, null when the request comes from a method.
     */
    public CollectionConfiguration.CollectionDetail getCollectionDetail() {
        return collectionDetail;
    }

    /**
     * True when a request can be sent: none is running.
     */
    @Override
    public boolean isEnabled() {
        // Overridden to report ready, not Swing's enabled flag, so setEnabled does not change what
        // this returns.
        return ready;
    }

    public void clear() {
        collectionDetail = null;
        // The domain stays, so a path typed next goes after it.
        urlField.setText(domain);
        for (DefaultTableModel model : List.of(headerModel, pathModel, queryModel)) {
            model.setRowCount(0);
        }
        bodyArea.setText("");
        responseArea.setText("");
        for (JTextArea area : List.of(responseHeaderArea, consoleArea)) {
            area.setText("");
        }
        statusLabel.setText(" ");
    }

    /**
     * The URL with the path params in its placeholders and the URL params as its query.
     */
    private String requestUrl() {
        String url = urlField.getText().trim();
        for (Map.Entry<String, String> param : rows(pathModel).entrySet()) {
            // Every occurrence is replaced literally with the value as typed: "/users/{id}" with
            // id=7 gives "/users/7".
            url = url.replace("{" + param.getKey() + "}", param.getValue());
        }
        String query = rows(queryModel).entrySet().stream().map(param -> param.getKey() + "=" + param.getValue()).collect(Collectors.joining("&"));
        // An existing query is extended: "/a?x=1" with y=2 gives "/a?x=1&y=2".
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    private static LinkedHashMap<String, String> rows(DefaultTableModel model) {
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object key = model.getValueAt(i, 0);
            // Rows with a blank key are skipped, and a null value becomes "". With a repeated key,
            // the later value wins.
            if (key != null && StringUtils.isNotBlank(key.toString())) {
                rows.put(key.toString(), Objects.toString(model.getValueAt(i, 1), ""));
            }
        }
        return rows;
    }

    private static LinkedHashMap<String, String> enabled(List<DataMapping> mappings) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (DataMapping mapping : mappings == null ? List.<DataMapping>of() : mappings) {
            // Only an explicit false disables an entry, so a null flag counts as enabled. Unnamed
            // entries are dropped.
            if (!Boolean.FALSE.equals(mapping.getEnabled()) && StringUtils.isNotBlank(mapping.getType())) {
                map.put(mapping.getType(), mapping.getValue());
            }
        }
        return map;
    }

    /**
     * The project's headers, the API's headers, and the stored cookies.
     */
    private LinkedHashMap<String, String> requestHeaders(Map<String, String> projectHeader, Map<String, String> apiHeader) {
        // API headers override project headers of the same exact name. The stored cookies then
        // replace any "Cookie" entry.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>(projectHeader);
        headers.putAll(apiHeader);
        String cookies = enabled(FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getCookieList()).entrySet().stream()
                .map(cookie -> cookie.getKey() + "=" + cookie.getValue()).collect(Collectors.joining("; "));
        if (!cookies.isEmpty()) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    private String requestBody() {
        String method = (String) methodBox.getSelectedItem();
        // GET and HEAD never carry a body, even when the Body tab has text.
        return "GET".equals(method) || "HEAD".equals(method) ? "" : bodyArea.getText().trim();
    }

    /**
     * The shown request as a cURL command, with its variables and functions resolved as Send
     * resolves them, also put on the clipboard.
     */
    public String getCurl() {
        // With "\" as the line char, each option goes on its own line after " \".
        String lineBreak = " " + FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getCurlLineChar() + "\n  ";
        UnaryOperator<String> resolve = resolver(activeEnvironment(ProjectConfigs.loadEnvironmentConfig(project), getActiveEnv()));
        StringBuilder curl = new StringBuilder("curl -X ").append(methodBox.getSelectedItem()).append(" '").append(resolve.apply(requestUrl())).append("'");
        Map<String, String> headers = requestHeaders(enabled(ProjectConfigs.loadShareConfig(project).getHeaderList()), rows(headerModel));
        String body = requestBody();
        if (!body.isEmpty()) {
            // Matched case-sensitively, so a "content-type" header gets a second one added.
            headers.putIfAbsent("Content-Type", "application/json");
        }
        headers.forEach((key, value) -> curl.append(lineBreak).append("-H '").append(key).append(": ").append(resolve.apply(value)).append("'"));
        if (!body.isEmpty()) {
            curl.append(lineBreak).append("-d '").append(resolve.apply(body)).append("'");
        }
        // Side effect: every call also replaces the clipboard.
        ClipboardUtil.copy(curl.toString());
        return curl.toString();
    }

    /**
     * Sends the shown request in the background: the project's pre-script and the API's run first
     * with rfr, request and console bound, then the post-scripts with response too.
     *
     * @param download save the response body to a file instead of showing it (the Send and
     *                 Download action, which stays out of the build, passes true)
     */
    public void execute(boolean download) {
        if (!ready) {
            return;
        }
        String url = requestUrl();
        // No domain for the project and environment and no address of its own: the notice offers
        // the domain config (then the refresh) and the getting-started guide instead of a send.
        if (domain.isEmpty() && !StringUtils.startsWithAny(url, "http://", "https://", "{{")) {
            NotificationHelper.warning(LocalizationUtil.chooseByLanguage("请先配置当前项目和环境的域名", "Please configure the domain of the project and environment first"))
                    .addAction(new ConfirmRefreshAction(this, LocalizationUtil.chooseByLanguage("配置", "Config")))
                    .addAction(new OpenGuideAction(this, LocalizationUtil.chooseByLanguage("入门指南", "Getting started"))).notify(project);
            return;
        }
        // Cleared before the background start, so a second execute returns at once.
        ready = false;
        loading = true;
        statusLabel.setText("Sending...");
        consoleArea.setText("");
        ParamGroup group = FastRequestCurrentParamGroupComponent.getInstance(project).getState();
        String method = (String) methodBox.getSelectedItem();
        String body = requestBody();
        LinkedHashMap<String, String> apiHeader = rows(headerModel);
        // Stop or a newer send changes sends, which makes this number stale.
        int number = ++sends;
        sending = ThreadUtil.execAsync(() -> send(number, group, method, url, body, apiHeader));
    }

    /**
     * Sends the request with the {{name}}s of the environment and the {{$function}}s of the
     * compiled functions resolved in its URL, body and headers.
     */
    private void send(int number, ParamGroup group, String method, String url, String body, LinkedHashMap<String, String> apiHeader) {
        Console console = new Console(line -> SwingUtilities.invokeLater(() -> consoleArea.append(line + "\n")));
        FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        FastRequestCurrentProjectEnvironmentConfiguration environmentConfig = ProjectConfigs.loadEnvironmentConfig(project);
        String env = getActiveEnv();
        LinkedHashMap<String, String> projectHeader = enabled(share.getHeaderList());
        LinkedHashMap<String, String> environment = activeEnvironment(environmentConfig, env);
        LinkedHashMap<String, Object> rfr = new LinkedHashMap<>();
        rfr.put("projectHeader", projectHeader);
        rfr.put("apiHeader", apiHeader);
        // The same map as apiHeader, so a script's change through one name shows through the
        // other.
        rfr.put("moduleHeader", apiHeader);
        rfr.put("environment", environment);
        rfr.put("currentProjectName", projectBox.getSelectedItem());
        rfr.put("currentEnvName", env);
        rfr.put("currentDomain", domain);
        rfr.put("currentModuleName", group.getModule());
        UnaryOperator<String> resolve = resolver(environment);
        try {
            HttpRequest request = HttpRequest.of(resolve.apply(url)).method(Method.valueOf(method))
                    .setConnectionTimeout(config.getConnectionTimeout() * 1000).setReadTimeout(config.getReadTimeout() * 1000);
            if (!body.isEmpty()) {
                request.body(resolve.apply(body), "application/json");
            }
            rfr.put("request", request);
            Binding binding = new Binding();
            binding.setVariable("rfr", rfr);
            binding.setVariable("request", request);
            binding.setVariable("console", console);
            // The project pre-script runs before the API's, and blank scripts are skipped. The URL
            // and body were resolved above, before these scripts ran.
            runScripts(binding, console, share.getPreScript(), group.getPreScript());
            // Saved before the headers are resolved; the resolver reads the same environment map
            // the scripts may have changed.
            saveScriptChanges(share, projectHeader, environmentConfig, env, environment);
            // The headers' variables as the pre-scripts left the environment.
            requestHeaders(projectHeader, apiHeader).forEach((key, value) -> {
                // A header a script already set is kept, except Content-Type, which always takes
                // the configured value over the one set with the body.
                if (request.header(key) == null || "Content-Type".equalsIgnoreCase(key)) {
                    request.header(key, resolve.apply(value));
                }
            });
            long start = System.currentTimeMillis();
            try (HttpResponse response = request.execute()) {
                long time = System.currentTimeMillis() - start;
                // Stopped, or another send followed: nothing of this one is shown or counted.
                if (number != sends) {
                    return;
                }
                // Counted only for a send that is still the latest.
                if (response.isOk()) {
                    StatisticsRecorder.incrementSuccessCount();
                } else {
                    StatisticsRecorder.incrementFailCount();
                }
                rfr.put("response", response);
                binding.setVariable("response", response);
                // Post-scripts run on this thread before anything is shown.
                runScripts(binding, console, share.getPostScript(), group.getPostScript());
                String responseBody = response.body();
                // Entries without a name are dropped. The status goes in the status label instead.
                String headers = response.headers().entrySet().stream().filter(header -> header.getKey() != null)
                        .map(header -> header.getKey() + ": " + String.join(", ", header.getValue())).collect(Collectors.joining("\n"));
                SwingUtilities.invokeLater(() -> showResponse(number, "Status: " + response.getStatus() + "   Time: " + time + " ms", pretty(responseBody), headers));
            }
            GitSyncModel syncModel = share.getSyncModel();
            // Reached only for a current send, since a stale one returned above.
            if (syncModel.getEnabled() && syncModel.getSyncAfterRun()) {
                generate(syncModel.getType(), getApiDocParam());
            }
        } catch (Exception e) {
            // A stale send fails silently, including one that Stop interrupted.
            if (number == sends) {
                StatisticsRecorder.incrementFailCount();
                console.error(String.valueOf(e.getMessage()));
                SwingUtilities.invokeLater(() -> showResponse(number, "Error", e.getClass().getSimpleName() + ": " + e.getMessage(), ""));
            }
        } finally {
            // Only the latest send frees the panel; stop already freed it for earlier ones.
            if (number == sends) {
                ready = true;
                loading = false;
            }
        }
    }

    /**
     * The shown request for the API document templates, null when none is shown.
     */
    public ApiDocParam getApiDocParam() {
        if (StringUtils.isBlank(urlField.getText())) {
            return null;
        }
        ParamGroup group = FastRequestCurrentParamGroupComponent.getInstance(project).getState();
        ApiDocParam param = new ApiDocParam();
        param.setMethodDescription(group.getMethodDescription());
        param.setMethodName(group.getMethod());
        param.setMethodType((String) methodBox.getSelectedItem());
        param.setUrl(urlField.getText().trim());
        param.setOriginUrl(group.getOriginUrl());
        param.setHeaderList(toMappings(rows(headerModel)));
        param.setPathKeyValueList(rows(pathModel).entrySet().stream().map(row -> new ParamKeyValue(row.getKey(), row.getValue())).toList());
        param.setUrlParamsKeyValueList(rows(queryModel).entrySet().stream().map(row -> new ParamKeyValue(row.getKey(), row.getValue())).toList());
        param.setJsonParam(bodyArea.getText());
        param.setJsonParamDocument(ApiDocParserBase.documentOf(group.getBodyParamMap()));
        Object example = plain(group.getResponseParamMap());
        param.setResponseExample(example == null ? "" : JSON.toJSONString(example, SerializerFeature.PrettyFormat));
        param.setReturnDocument(group.getReturnDocument());
        return param;
    }

    /**
     * Commits the API document, the share config's Markdown template filled with the request, to
     * the sync config's repository and branch on the Git host of that type ("github", "gitee",
     * "gitlab"), named after the description or the method name as the naming policy says; the
     * outcome is a notice.
     */
    public void generate(String type, ApiDocParam param) {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        GitSyncModel model = share.getSyncModel();
        // The token comes from the application settings, not the share config.
        model.setGitToken(FastRequestComponent.getInstance().getState().getGitSyncToken());
        param.setNamingPolicy(model.getNamingPolicy());
        // For example, the method name "getUser" gives "getUser.md".
        String fileName = (ApiDocSyncConfigDialog.BY_DOC.equals(model.getNamingPolicy()) ? param.getMethodDescription() : param.getMethodName()) + ".md";
        String content = ApiDocRenderer.renderTemplate(param, share.getApiDocTemplate());
        try {
            if ("github".equals(type)) {
                GithubSyncApi.pushFile(model, fileName, content);
            } else if ("gitee".equals(type)) {
                GiteeSync.syncFile(model, fileName, content);
            } else {
                GitLabSyncApi.syncFile(model, fileName, content);
            }
            NotificationHelper.info(LocalizationUtil.chooseByLanguage("文档已同步: ", "API document synced: ") + fileName).notify(project);
        } catch (Exception e) {
            log.warn("API document sync to " + type + " failed", e);
            NotificationHelper.errorDefault(LocalizationUtil.chooseByLanguage("文档同步失败,请查看日志", "API document sync failed, see the log"))
                    .addAction(ActionManager.getInstance().getAction("OpenLog")).notify(project);
        }
    }

    private static void runScripts(Binding binding, Console console, String... scripts) {
        for (String script : scripts) {
            if (StringUtils.isNotBlank(script)) {
                // A new shell per script over the same binding, so what the pre-script binds
                // reaches the later scripts.
                ScriptRunner.runScript(new GroovyShell(binding), script, console);
            }
        }
    }

    /**
     * Keeps what the pre-scripts put into rfr.projectHeader and rfr.environment.
     */
    private void saveScriptChanges(FastRequestCurrentProjectShareConfiguration share, Map<String, String> projectHeader,
                                   FastRequestCurrentProjectEnvironmentConfiguration environmentConfig, String env, Map<String, String> environment) {
        // Written only when a script changed the enabled headers.
        if (!projectHeader.equals(enabled(share.getHeaderList()))) {
            share.setHeaderList(merged(share.getHeaderList(), projectHeader));
            ProjectConfigs.saveShareConfig(project, share);
        }
        // Without an environment config or an active environment, nothing is saved.
        if (environmentConfig != null && env != null && !environment.equals(enabled(environmentConfig.getEnvironment().get(env)))) {
            environmentConfig.getEnvironment().put(env, merged(environmentConfig.getEnvironment().get(env), environment));
            ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
        }
    }

    private LinkedHashMap<String, String> activeEnvironment(FastRequestCurrentProjectEnvironmentConfiguration environmentConfig, String env) {
        return enabled(environmentConfig == null || env == null ? null : environmentConfig.getEnvironment().get(env));
    }

    /**
     * Resolves the environment's {{name}}s, then the compiled functions' {{$function}}s.
     */
    private static UnaryOperator<String> resolver(Map<String, String> environment) {
        // Environment first, then functions, so a variable whose value holds a {{$function}} gets
        // that expanded too. Only the first result is used.
        return text -> VariableTemplateUtil.expandVariables(EnvironmentVariableResolver.resolve(text, toMappings(environment)).get(0));
    }

    /**
     * The stored entries that are disabled or unnamed, followed by the map's entries.
     */
    private static List<DataMapping> merged(List<DataMapping> stored, Map<String, String> map) {
        List<DataMapping> mappings = new ArrayList<>();
        for (DataMapping mapping : stored == null ? List.<DataMapping>of() : stored) {
            // Disabled or unnamed stored entries stay unless the map names them. Enabled entries
            // give way to the map, so one a script removed is gone. For example, stored a=1 and
            // disabled b=2 with map {a=5, c=3} give b=2 (disabled), a=5, c=3.
            if ((Boolean.FALSE.equals(mapping.getEnabled()) || StringUtils.isBlank(mapping.getType())) && !map.containsKey(mapping.getType())) {
                mappings.add(mapping);
            }
        }
        mappings.addAll(toMappings(map));
        return mappings;
    }

    private static List<DataMapping> toMappings(Map<String, String> map) {
        List<DataMapping> mappings = new ArrayList<>();
        map.forEach((key, value) -> mappings.add(new DataMapping(key, value)));
        return mappings;
    }

    private static String pretty(String body) {
        try {
            // OrderedField keeps the response's key order. A body that is not JSON is shown
            // unchanged.
            return JSON.toJSONString(JSON.parse(body, Feature.OrderedField), SerializerFeature.PrettyFormat);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * Shows the response of that send unless it was stopped or another send followed it.
     */
    private void showResponse(int number, String status, String body, String headers) {
        // Checked again because Stop may come between invokeLater and this run.
        if (number != sends) {
            return;
        }
        statusLabel.setText(status);
        responseArea.setText(body);
        responseHeaderArea.setText(headers);
    }

    /**
     * A job of an editor action (the AI replace) starts and finishes: the panel is loading meanwhile.
     */
    public void onStart() {
        loading = true;
    }

    public void onFinish() {
        loading = false;
    }

    /**
     * Stops waiting for the running request; its response is not shown.
     */
    public void stop() {
        if (sending != null) {
            // Interrupts the send thread. If it still completes, the bump below keeps its result
            // hidden.
            sending.cancel(true);
        }
        // Bumped even when nothing runs, so any send already queued is treated as stale.
        sends++;
        ready = true;
        loading = false;
        statusLabel.setText("Stopped");
    }

    @Override
    public void dispose() {
        // A send still running when the panel is disposed is stopped, so its response is never
        // shown.
        stop();
    }
}
