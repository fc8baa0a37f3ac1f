// Part of the host: opens a folder as a project the way the IDE does for the plugin.
package host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.documentation.actions.ShowQuickDocInfoAction;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreFileTypeRegistry;
import com.intellij.json.JsonFileType;
import com.intellij.json.JsonLanguage;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.parsing.PropertiesParserDefinition;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereResultsEqualityProvider;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.mock.MockComponentManager;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.openapi.editor.markup.InspectionWidgetActionProvider;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiConstantEvaluationHelper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.ConstantExpressionEvaluator;
import com.intellij.psi.impl.LanguageConstantExpressionEvaluator;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.impl.file.impl.FileManagerImpl;
import com.intellij.psi.impl.file.impl.JavaFileManager;
import com.intellij.ui.content.ContentFactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.sequences.SequencesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.cli.common.CLIConfigurationKeys;
import org.jetbrains.kotlin.cli.common.config.ContentRootsKt;
import org.jetbrains.kotlin.cli.common.localfs.KotlinLocalVirtualFile;
import org.jetbrains.kotlin.cli.common.messages.MessageCollector;
import org.jetbrains.kotlin.cli.jvm.compiler.EnvironmentConfigFiles;
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinCoreEnvironment;
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinToJVMBytecodeCompiler;
import org.jetbrains.kotlin.cli.jvm.config.JvmClasspathRoot;
import org.jetbrains.kotlin.cli.jvm.config.JvmContentRootsKt;
import org.jetbrains.kotlin.cli.jvm.index.JavaRoot;
import org.jetbrains.kotlin.cli.jvm.index.JvmDependenciesIndex;
import org.jetbrains.kotlin.config.CommonConfigurationKeys;
import org.jetbrains.kotlin.config.CompilerConfiguration;
import org.jetbrains.kotlin.config.JVMConfigurationKeys;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.plugins.groovy.GroovyFileType;
import org.jetbrains.plugins.groovy.GroovyLanguage;
import org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes;
import org.jetbrains.yaml.YAMLFileType;
import org.jetbrains.yaml.YAMLLanguage;
import org.jetbrains.yaml.YAMLParserDefinition;
import org.picocontainer.ComponentAdapter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project folder opened in the IDE's core with the plugin of META-INF/plugin.xml: its Java and
 * Kotlin sources are parsed and resolved against the JDK, the jars of its lib folder and the class
 * roots of its libraries (.idea/libraries, also those added while it is open), the
 * plugin's services, notification groups, actions and tool windows are registered, its startup
 * activities have run and then its tool window factories have filled the tool windows. Closing it
 * saves the settings and disposes the tool windows' contents, as the IDE does when it exits.
 */
public final class Host implements AutoCloseable {

    private static final ThreadLocal<Path> OPENING = new ThreadLocal<>();
    private static final List<Host> OPEN = new CopyOnWriteArrayList<>();
    /**
     * The IDE's extension points that the stand-in reads, by name, with the type of their
     * extensions.
     */
    private static final Map<String, Class<?>> IDE_EXTENSION_POINTS = Map.of(
            SearchEverywhereContributor.EP_NAME.getName(), SearchEverywhereContributorFactory.class,
            SearchEverywhereResultsEqualityProvider.EP_NAME.getName(), SearchEverywhereResultsEqualityProvider.class,
            FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getName(), FileEditorProvider.class,
            InspectionWidgetActionProvider.EP_NAME.getName(), InspectionWidgetActionProvider.class,
            "com.intellij.documentWriteAccessGuard", DocumentWriteAccessGuard.class,
            TypedHandlerDelegate.EP_NAME.getName(), TypedHandlerDelegate.class);
    /**
     * The file types of the IDE's YAML and Properties plugins that the stand-in holds, by
     * extension, and their parsers.
     */
    private static final Map<String, LanguageFileType> IDE_FILE_TYPES = Map.of(
            "yml", YAMLFileType.YML, "yaml", YAMLFileType.YML, "properties", PropertiesFileType.INSTANCE,
            "json", JsonFileType.INSTANCE, "groovy", GroovyFileType.GROOVY_FILE_TYPE);
    private static final Map<Language, ParserDefinition> IDE_PARSERS = Map.of(
            YAMLLanguage.INSTANCE, new YAMLParserDefinition(), PropertiesLanguage.INSTANCE, new PropertiesParserDefinition(),
            JsonLanguage.INSTANCE, new TokenParserDefinition(JsonFileType.INSTANCE, null, false),
            GroovyLanguage.INSTANCE, new TokenParserDefinition(GroovyFileType.GROOVY_FILE_TYPE, GroovyTokenTypes.mIDENT, true));
    private static HostPlugin plugin;

    private final Disposable disposable = Disposer.newDisposable("host project");
    private final KotlinCoreEnvironment environment;
    private final StateStore projectStore;
    private final StateStore appStore;
    private final List<String> appServices = new ArrayList<>();
    private final Map<String, List<LineMarkerProvider>> lineMarkerProviders = new HashMap<>();
    private final Map<String, List<DocumentationProvider>> documentationProviders = new HashMap<>();
    private final List<String> registered = new ArrayList<>();
    private final List<ToolWindow> toolWindows = new ArrayList<>();
    private Editor editor;

    /**
     * The folder whose project the core is creating, for the core's project to take its name and
     * path from.
     */
    public static Path openingFolder() {
        return OPENING.get();
    }

    private Host(Path projectFolder) throws Exception {
        Path folder = projectFolder.toAbsolutePath().normalize();
        HostLog.install();
        // One application for the whole run, as in the IDE; projects come and go.
        System.setProperty("kotlin.environment.keepalive", "true");
        OPENING.set(folder);
        try {
            environment = KotlinCoreEnvironment.createForProduction(disposable, configuration(folder), EnvironmentConfigFiles.JVM_CONFIG_FILES);
        } finally {
            OPENING.remove();
        }
        KotlinToJVMBytecodeCompiler.INSTANCE.analyze(environment);
        // The IDE's Kotlin plugin evaluates the constants of Kotlin light elements; the compiler's
        // core has no evaluator for them.
        LanguageConstantExpressionEvaluator.INSTANCE.addExplicitExtension(KotlinLanguage.INSTANCE, new KotlinConstants(), disposable);
        EdtApplication.install();
        registerIdeLanguages();
        projectStore = new StateStore(folder.resolve(".idea"), "project");
        appStore = new StateStore(PathManager.getConfigDir().resolve("options"), "application");
    }

    /**
     * A Kotlin light literal gives its own value.
     */
    private static final class KotlinConstants implements ConstantExpressionEvaluator {

        @Override
        public Object computeConstantExpression(PsiElement expression, boolean throwExceptionOnOverflow) {
            return expression instanceof PsiLiteralExpression ? ((PsiLiteralExpression) expression).getValue() : null;
        }

        @Override
        public Object computeExpression(PsiElement expression, boolean throwExceptionOnOverflow, PsiConstantEvaluationHelper.AuxEvaluator auxEvaluator) {
            return computeConstantExpression(expression, throwExceptionOnOverflow);
        }
    }

    /**
     * Once for the application, as the IDE loads its plugins.
     */
    private static synchronized void registerIdeLanguages() {
        IDE_PARSERS.forEach((language, parser) -> {
            if (LanguageParserDefinitions.INSTANCE.forLanguage(language) == null) {
                LanguageParserDefinitions.INSTANCE.addExplicitExtension(language, parser);
                IDE_FILE_TYPES.forEach((extension, fileType) -> {
                    if (fileType.getLanguage() == language) {
                        ((CoreFileTypeRegistry) FileTypeRegistry.getInstance()).registerFileType(fileType, extension);
                    }
                });
            }
        });
    }

    private static CompilerConfiguration configuration(Path folder) throws Exception {
        CompilerConfiguration configuration = new CompilerConfiguration();
        configuration.put(CommonConfigurationKeys.MODULE_NAME, folder.getFileName().toString());
        configuration.put(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY, MessageCollector.Companion.getNONE());
        configuration.put(JVMConfigurationKeys.JDK_HOME, new File(System.getProperty("java.home")));
        // Source roots are these four folders, or the whole folder when none exists; the IDE takes
        // them from the project's modules.
        List<Path> roots = Stream.of("src/main/java", "src/main/kotlin", "src/test/java", "src/test/kotlin")
                .map(folder::resolve).filter(Files::isDirectory).collect(Collectors.toList());
        if (roots.isEmpty()) {
            roots.add(folder);
        }
        for (Path root : roots) {
            JvmContentRootsKt.addJavaSourceRoot(configuration, root.toFile());
            ContentRootsKt.addKotlinSourceRoot(configuration, root.toString());
        }
        Path lib = folder.resolve("lib");
        if (Files.isDirectory(lib)) {
            try (Stream<Path> jars = Files.list(lib)) {
                JvmContentRootsKt.addJvmClasspathRoots(configuration,
                        jars.filter(p -> p.toString().endsWith(".jar")).sorted().map(Path::toFile).collect(Collectors.toList()));
            }
        }
        JvmContentRootsKt.addJvmClasspathRoots(configuration, libraryRoots(folder.resolve(".idea/libraries")));
        return configuration;
    }

    /**
     * The class roots of the project's libraries, as the IDE keeps them in .idea/libraries.
     */
    private static List<File> libraryRoots(Path libraries) throws Exception {
        List<File> roots = new ArrayList<>();
        if (Files.isDirectory(libraries)) {
            try (Stream<Path> files = Files.list(libraries)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
                    NodeList classes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("CLASSES");
                    for (int i = 0; i < classes.getLength(); i++) {
                        HostPlugin.children((Element) classes.item(i), "root").forEach(root -> roots.add(libraryRoot(root.getAttribute("url"))));
                    }
                }
            }
        }
        return roots;
    }

    /**
     * The file of a library root's URL: a jar (jar://PATH!/) or a folder (file://PATH).
     */
    private static File libraryRoot(String url) {
        return new File(url.replaceFirst("^(jar|file)://", "").replaceFirst("!/$", ""));
    }

    /**
     * Puts the class roots of a library just added to the project on its resolve scope, as the IDE
     * does when a library is committed.
     */
    public static void addLibraryRoots(Project project, List<String> urls) {
        for (Host host : OPEN) {
            if (host.getProject() == project) {
                host.environment.updateClasspath(urls.stream().map(url -> new JvmClasspathRoot(libraryRoot(url))).collect(Collectors.toList()));
                ((PsiModificationTrackerImpl) PsiManager.getInstance(project).getModificationTracker()).incCounter();
            }
        }
    }

    /**
     * What the IDE's refresh of the local file system does, in each open project: a file changed on
     * disk gets the disk's text in its document and new PSI, a deleted file's PSI goes, and new
     * files are found. The core was made for one compilation: its class finder keeps each folder's
     * files and each class it looked up, found or not, and the light classes of Kotlin come from
     * one analysis of the Kotlin files; these are forgotten, and the Kotlin files analysed again
     * when they changed.
     */
    public static void refreshOpenProjects() {
        for (Host host : OPEN) {
            ApplicationManager.getApplication().runWriteAction(host::refresh);
        }
    }

    private void refresh() {
        FileManagerImpl files = (FileManagerImpl) ((PsiManagerEx) PsiManager.getInstance(getProject())).getFileManager();
        for (Map.Entry<VirtualFile, FileViewProvider> cached : files.getVFileToViewProviderMap().entrySet()) {
            VirtualFile file = cached.getKey();
            if (!(file instanceof KotlinLocalVirtualFile)) {
                continue;
            }
            if (!file.exists()) {
                files.setViewProvider(file, null);
            } else {
                String text = LoadTextUtil.loadText(file).toString();
                if (!text.contentEquals(cached.getValue().getContents())) {
                    FileDocumentManager.getInstance().getDocument(file).setText(text);
                    files.setViewProvider(file, null);
                }
            }
        }
        try {
            Object finder = getProject().getService(JavaFileManager.class);
            ((Map<?, ?>) field(finder.getClass(), "topLevelClassesCache").get(finder)).clear();
            for (JavaRoot root : SequencesKt.asIterable(((JvmDependenciesIndex) field(finder.getClass(), "index").get(finder)).getIndexedRoots())) {
                forgetChildren(root.getFile());
            }
            List<KtFile> kotlin = ProjectSources.of(getProject()).stream().filter(KtFile.class::isInstance).map(KtFile.class::cast).collect(Collectors.toList());
            if (!new HashSet<>(kotlin).equals(new HashSet<>(environment.getSourceFiles()))) {
                field(KotlinCoreEnvironment.class, "sourceFiles").set(environment, kotlin);
                KotlinToJVMBytecodeCompiler.INSTANCE.analyze(environment);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ((PsiModificationTrackerImpl) PsiManager.getInstance(getProject()).getModificationTracker()).incCounter();
    }

    private static Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Makes a folder of the local file system list its files again when next asked.
     */
    private static void forgetChildren(VirtualFile folder) throws ReflectiveOperationException {
        Field field = field(KotlinLocalVirtualFile.class, "_children");
        VirtualFile[] children = folder instanceof KotlinLocalVirtualFile ? (VirtualFile[]) field.get(folder) : null;
        if (children != null) {
            for (VirtualFile child : children) {
                forgetChildren(child);
            }
            field.set(folder, null);
        }
    }

    /**
     * Opens the folder as a project and starts the plugin in it.
     */
    public static Host open(Path folder) throws Exception {
        Host host = new Host(folder);
        OPEN.add(host);
        host.start();
        return host;
    }

    public Project getProject() {
        return environment.getProject();
    }

    /**
     * What the plugin registered, one line each: "kind: id".
     */
    public List<String> getRegistered() {
        return registered;
    }

    private static synchronized HostPlugin plugin() throws Exception {
        if (plugin == null) {
            URL xml = Host.class.getClassLoader().getResource("META-INF/plugin.xml");
            if (xml == null) {
                throw new IllegalStateException("no META-INF/plugin.xml on the classpath");
            }
            plugin = new HostPlugin(xml);
            PluginManagerCore.registerPlugin(plugin);
        }
        return plugin;
    }

    private void start() throws Exception {
        HostPlugin plugin = plugin();
        registered.add("plugin: " + plugin.getPluginId().getIdString() + " (" + plugin.getName() + ")");
        ToolWindowManager toolWindowManager = new ToolWindowManager(getProject());
        ((MockComponentManager) getProject()).registerService(ToolWindowManager.class, toolWindowManager);
        MockComponentManager application = (MockComponentManager) EdtApplication.core();
        if (application.getService(ContentFactory.class) == null) {
            application.registerService(ContentFactory.class, new ContentFactory());
        }
        EdtApplication.setLightServices(this::lightService);
        ExtensionsArea area = ApplicationManager.getApplication().getExtensionArea();
        Map<String, Class<?>> points = new LinkedHashMap<>(IDE_EXTENSION_POINTS);
        for (Element extensionPoints : HostPlugin.children(plugin.root, "extensionPoints")) {
            for (Element e : HostPlugin.children(extensionPoints, "extensionPoint")) {
                points.put(plugin.getPluginId().getIdString() + "." + e.getAttribute("name"), Class.forName(e.getAttribute("interface")));
                registered.add("extensionPoint: " + e.getAttribute("name"));
            }
        }
        points.forEach((name, type) -> {
            if (!area.hasExtensionPoint(name)) {
                CoreApplicationEnvironment.registerApplicationDynamicExtensionPoint(name, type);
            }
        });
        for (Element extensions : HostPlugin.children(plugin.root, "extensions")) {
            for (Element e : HostPlugin.children(extensions, null)) {
                switch (e.getTagName()) {
                    // Only serviceInterface and serviceImplementation are read; the IDE also
                    // honours attributes such as preload and testServiceImplementation.
                    case "applicationService":
                        registerService((MockComponentManager) EdtApplication.core(), serviceKey(e),
                                Class.forName(e.getAttribute("serviceImplementation")), appStore, null);
                        appServices.add(serviceKey(e));
                        registered.add("applicationService: " + e.getAttribute("serviceImplementation"));
                        break;
                    case "projectService":
                        registerService((MockComponentManager) getProject(), serviceKey(e),
                                Class.forName(e.getAttribute("serviceImplementation")), projectStore, getProject());
                        registered.add("projectService: " + e.getAttribute("serviceImplementation"));
                        break;
                    case "notificationGroup":
                        NotificationGroupManager.getInstance().registerNotificationGroup(new NotificationGroup(e.getAttribute("id"),
                                NotificationDisplayType.valueOf(e.getAttribute("displayType").isEmpty() ? "BALLOON" : e.getAttribute("displayType"))));
                        registered.add("notificationGroup: " + e.getAttribute("id"));
                        break;
                    case "fileType":
                        // Only the extensions attribute is read; the IDE also matches files by
                        // fileNames and patterns.
                        FileType fileType = (FileType) Class.forName(e.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
                        for (String extension : e.getAttribute("extensions").split(";")) {
                            ((CoreFileTypeRegistry) FileTypeRegistry.getInstance()).registerFileType(fileType, extension);
                        }
                        registered.add("fileType: " + e.getAttribute("name"));
                        break;
                    case "codeInsight.lineMarkerProvider":
                        // Language ids are matched ignoring case here; the IDE's language
                        // extensions match the id exactly.
                        lineMarkerProviders.computeIfAbsent(e.getAttribute("language").toLowerCase(), language -> new ArrayList<>())
                                .add((LineMarkerProvider) Class.forName(e.getAttribute("implementationClass")).getDeclaredConstructor().newInstance());
                        registered.add("lineMarkerProvider: " + e.getAttribute("implementationClass"));
                        break;
                    case "lang.documentationProvider":
                        documentationProviders.computeIfAbsent(e.getAttribute("language"), language -> new ArrayList<>())
                                .add((DocumentationProvider) Class.forName(e.getAttribute("implementationClass")).getDeclaredConstructor().newInstance());
                        registered.add("documentationProvider: " + e.getAttribute("implementationClass"));
                        break;
                    case "completion.contributor":
                        Constructor<?> contributor = Class.forName(e.getAttribute("implementationClass")).getDeclaredConstructor();
                        contributor.setAccessible(true);
                        Completion.register(e.getAttribute("language"), (CompletionContributor) contributor.newInstance(), disposable);
                        registered.add("completion.contributor: " + e.getAttribute("implementationClass"));
                        break;
                    case "applicationConfigurable":
                        ShowSettingsUtil.register(Class.forName(e.getAttribute("instance")), e.getAttribute("id"), e.getAttribute("parentId"), e.getAttribute("displayName"));
                        registered.add("applicationConfigurable: " + e.getAttribute("instance"));
                        break;
                    // Only id, icon and factoryClass are read. The anchor and the other placement
                    // attributes are ignored, and the factory's shouldBeAvailable is not asked, as
                    // it is in the IDE.
                    case "toolWindow":
                        ToolWindow toolWindow = toolWindowManager.registerToolWindow(e.getAttribute("id"));
                        if (!e.getAttribute("icon").isEmpty()) {
                            toolWindow.setIcon(icon(e.getAttribute("icon"), Class.forName(e.getAttribute("factoryClass"))));
                        }
                        toolWindows.add(toolWindow);
                        registered.add("toolWindow: " + e.getAttribute("id"));
                        break;
                    default:
                        String point = extensions.getAttribute("defaultExtensionNs") + "." + e.getTagName();
                        if (area.hasExtensionPoint(point)) {
                            area.getExtensionPoint(point).registerExtension(
                                    Class.forName(e.getAttribute("implementation")).getDeclaredConstructor().newInstance(), disposable);
                            registered.add(e.getTagName() + ": " + e.getAttribute("implementation"));
                        }
                        break;
                }
            }
        }
        // The IDE's quick documentation action, which asks the documentation providers.
        ActionManager.getInstance().registerAction("QuickJavaDoc", new ShowQuickDocInfoAction(documentationProviders));
        ActionManager.getInstance().registerAction("CodeCompletion", Completion.action());
        // The IDE's Show Log: the log file's address goes to the stand-in's browser.
        ActionManager.getInstance().registerAction("OpenLog", new AnAction("Show Log") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                BrowserUtil.browse(HostLog.logFile().toUri().toString());
            }
        });
        for (Element actions : HostPlugin.children(plugin.root, "actions")) {
            for (Element a : HostPlugin.children(actions, "action")) {
                registerAction(a);
            }
            for (Element g : HostPlugin.children(actions, "group")) {
                DefaultActionGroup group = new DefaultActionGroup();
                for (Element a : HostPlugin.children(g, "action")) {
                    group.add(registerAction(a));
                }
                ActionManager.getInstance().registerAction(g.getAttribute("id"), group);
                registered.add("group: " + g.getAttribute("id"));
            }
        }
        for (Element extensions : HostPlugin.children(plugin.root, "extensions")) {
            for (Element e : HostPlugin.children(extensions, "postStartupActivity")) {
                runStartupActivity(e.getAttribute("implementation"));
                registered.add("postStartupActivity: " + e.getAttribute("implementation"));
            }
        }
        // The IDE fills a tool window when it is first shown; the host shows them at once.
        for (Element extensions : HostPlugin.children(plugin.root, "extensions")) {
            for (Element e : HostPlugin.children(extensions, "toolWindow")) {
                ToolWindowFactory factory = (ToolWindowFactory) Class.forName(e.getAttribute("factoryClass")).getDeclaredConstructor().newInstance();
                ToolWindow toolWindow = getToolWindow(e.getAttribute("id"));
                onEdt(() -> factory.createToolWindowContent(getProject(), toolWindow));
            }
        }
    }

    /**
     * Only class, id and text are read; the IDE also takes the description, icon, keyboard
     * shortcuts and add-to-group placement.
     */
    private AnAction registerAction(Element a) throws Exception {
        AnAction action = (AnAction) Class.forName(a.getAttribute("class")).getDeclaredConstructor().newInstance();
        if (!a.getAttribute("text").isEmpty()) {
            action.getTemplatePresentation().setText(a.getAttribute("text"));
        }
        ActionManager.getInstance().registerAction(a.getAttribute("id"), action);
        registered.add("action: " + a.getAttribute("id"));
        return action;
    }

    /**
     * A plugin.xml icon: a path on the classpath, or the name of a static field holding the icon.
     */
    private static Icon icon(String icon, Class<?> owner) throws Exception {
        int dot = icon.lastIndexOf('.');
        return icon.startsWith("/") ? IconLoader.getIcon(icon, owner)
                : (Icon) Class.forName(icon.substring(0, dot)).getField(icon.substring(dot + 1)).get(null);
    }

    /**
     * Clicks the first line marker of the line (1 for the first) of a source file, as the IDE's
     * gutter does: the providers of plugin.xml for the file's language are asked for each element
     * that starts on the line. False when the line has no marker.
     */
    public boolean clickGutter(Path file, int line) throws Exception {
        String path = file.toAbsolutePath().normalize().toString();
        PsiFile psiFile = environment.getSourceFiles().stream().filter(f -> f.getVirtualFile().getPath().equals(path)).findFirst()
                .map(PsiFile.class::cast).orElseGet(() -> PsiManager.getInstance(getProject()).findFile(LocalFileSystem.getInstance().findFileByPath(path)));
        Document document = PsiDocumentManager.getInstance(getProject()).getDocument(psiFile);
        List<LineMarkerProvider> providers = lineMarkerProviders.getOrDefault(psiFile.getLanguage().getID().toLowerCase(), List.of());
        for (int offset = document.getLineStartOffset(line - 1); offset < document.getLineEndOffset(line - 1); offset++) {
            // Only the leaf that starts at each offset is offered; the IDE also offers the
            // enclosing elements, so a marker on a non-leaf element is not found here.
            PsiElement element = psiFile.findElementAt(offset);
            for (LineMarkerProvider provider : providers) {
                LineMarkerInfo<?> info = element == null || element.getTextOffset() != offset ? null : provider.getLineMarkerInfo(element);
                if (info != null) {
                    @SuppressWarnings("unchecked")
                    GutterIconNavigationHandler<PsiElement> handler = (GutterIconNavigationHandler<PsiElement>) info.getNavigationHandler();
                    // The mouse event is null here, where the IDE passes the click's event.
                    onEdt(() -> handler.navigate(null, info.getElement()));
                    flushEventQueue();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a file of the project as a double click does in the IDE: each fileEditorProvider of
     * plugin.xml that accepts it makes its file editor, and the actions fired next have an editor
     * of the file's text in their data context (as with the runner's --file; the IDE shows no text
     * editor when a provider hides it). Gives the file editors, which close with the project.
     */
    public List<FileEditor> openFile(Path file) throws Exception {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(file.toAbsolutePath().normalize().toString());
        editor = new Editor(FileDocumentManager.getInstance().getDocument(virtualFile));
        List<FileEditor> fileEditors = new ArrayList<>();
        for (FileEditorProvider provider : FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensionList()) {
            try {
                if (provider.accept(getProject(), virtualFile)) {
                    onEdt(() -> fileEditors.add(provider.createEditor(getProject(), virtualFile)));
                }
            } catch (RuntimeException e) {
                // As in the IDE, an editor that fails is logged and the file opens without it.
                Logger.getInstance(Host.class).error("File editor provider " + provider.getClass().getName() + " failed for " + file, e);
            }
        }
        fileEditors.forEach(fileEditor -> Disposer.register(disposable, fileEditor));
        return fileEditors;
    }

    /**
     * The project's tool window with that id, or null.
     */
    public ToolWindow getToolWindow(String id) {
        return ToolWindowManager.getInstance(getProject()).getToolWindow(id);
    }

    /**
     * The tool windows of plugin.xml, in its order.
     */
    public List<ToolWindow> getToolWindows() {
        return toolWindows;
    }

    /**
     * Fires the registered action as a click would, on the Swing thread: update() with the
     * project (and the editor of the file opened last) in the event's data context, then
     * actionPerformed() if that left it enabled. Waits
     * for what it handed to invokeLater, and gives the event's presentation.
     */
    public Presentation fireAction(String id) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(id);
        if (action == null) {
            throw new IllegalArgumentException("no action registered with id " + id);
        }
        Project project = getProject();
        Editor editor = this.editor;
        AnActionEvent event = AnActionEvent.createFromDataContext("host", action.getTemplatePresentation().clone(), dataId -> {
            Project inContext = CommonDataKeys.PROJECT.getData(name -> name.equals(dataId) ? project : null);
            return inContext != null ? inContext : CommonDataKeys.EDITOR.getData(name -> name.equals(dataId) ? editor : null);
        });
        onEdt(() -> {
            // update runs on the Swing thread whatever getActionUpdateThread says; the IDE runs it
            // on a background thread for BGT.
            action.update(event);
            if (event.getPresentation().isEnabled()) {
                action.actionPerformed(event);
            }
        });
        flushEventQueue();
        return event.getPresentation();
    }

    /**
     * Runs the task on the Swing thread and waits for it; what it throws is thrown here.
     */
    private static void onEdt(Runnable task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    private static String serviceKey(Element e) {
        String key = e.getAttribute("serviceInterface");
        return key.isEmpty() ? e.getAttribute("serviceImplementation") : key;
    }

    /**
     * The application's light service of that class (annotated @Service, not named in plugin.xml),
     * registered when first asked for.
     */
    private synchronized Object lightService(Class<?> type) {
        MockComponentManager application = (MockComponentManager) EdtApplication.core();
        registerService(application, type.getName(), type, appStore, null);
        appServices.add(type.getName());
        return application.getService(type);
    }

    /**
     * The service is created when first asked for, with its stored state loaded.
     */
    private static void registerService(MockComponentManager container, String key, Class<?> implementation, StateStore store, Project project) {
        container.getPicoContainer().unregisterComponent(key);
        container.getPicoContainer().registerComponent(new ComponentAdapter() {
            private Object instance;

            @Override
            public Object getComponentKey() {
                return key;
            }

            @Override
            public Class<?> getComponentImplementation() {
                return implementation;
            }

            @Override
            public synchronized Object getComponentInstance() {
                if (instance == null) {
                    try {
                        Object created;
                        // Only a (Project) or a no-argument constructor is tried; the IDE can also
                        // inject a CoroutineScope.
                        try {
                            created = implementation.getDeclaredConstructor(Project.class).newInstance(project);
                        } catch (NoSuchMethodException noProjectConstructor) {
                            created = implementation.getDeclaredConstructor().newInstance();
                        }
                        store.load(created);
                        instance = created;
                    } catch (Exception ex) {
                        throw new IllegalStateException("cannot create service " + key, ex);
                    }
                }
                return instance;
            }
        });
    }

    /**
     * Runs a postStartupActivity as the IDE does after the project opened: its suspending
     * execute() is called with a continuation of the project's lifetime.
     */
    private void runStartupActivity(String className) throws Exception {
        Object activity = Class.forName(className).getDeclaredConstructor().newInstance();
        // Only a ProjectActivity runs; the IDE also runs an activity of the older StartupActivity
        // interface.
        if (activity instanceof ProjectActivity) {
            try {
                ((ProjectActivity) activity).execute(getProject(), new Continuation<Object>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object result) {
                    }
                });
            } catch (RuntimeException e) {
                // As in the IDE, an activity that fails is logged and the project opens anyway.
                Logger.getInstance(Host.class).error("Startup activity " + className + " failed", e);
            }
        }
    }

    /**
     * Waits until the tasks handed to invokeLater so far have run.
     */
    public static void flushEventQueue() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Saves the project's and the IDE's settings and closes the project. The plugin's
     * application services go too, so that the next project opened loads them from their files,
     * as after a restart of the IDE.
     */
    @Override
    public void close() throws Exception {
        flushEventQueue();
        projectStore.saveAll();
        appStore.saveAll();
        onEdt(() -> toolWindows.forEach(w -> Disposer.dispose(w.getContentManager())));
        MockComponentManager application = (MockComponentManager) EdtApplication.core();
        for (String key : appServices) {
            application.getPicoContainer().unregisterComponent(key);
        }
        Disposer.dispose(disposable);
        OPEN.remove(this);
    }
}
