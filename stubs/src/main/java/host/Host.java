// Part of the host: opens a folder as a project the way the IDE does for the plugin.
package host;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.mock.MockComponentManager;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiConstantEvaluationHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.impl.ConstantExpressionEvaluator;
import com.intellij.psi.impl.LanguageConstantExpressionEvaluator;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.jetbrains.kotlin.cli.common.CLIConfigurationKeys;
import org.jetbrains.kotlin.cli.common.config.ContentRootsKt;
import org.jetbrains.kotlin.cli.common.messages.MessageCollector;
import org.jetbrains.kotlin.cli.jvm.compiler.EnvironmentConfigFiles;
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinCoreEnvironment;
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinToJVMBytecodeCompiler;
import org.jetbrains.kotlin.cli.jvm.config.JvmContentRootsKt;
import org.jetbrains.kotlin.config.CommonConfigurationKeys;
import org.jetbrains.kotlin.config.CompilerConfiguration;
import org.jetbrains.kotlin.config.JVMConfigurationKeys;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.picocontainer.ComponentAdapter;
import org.w3c.dom.Element;

/**
 * A project folder opened in the IDE's core with the plugin of META-INF/plugin.xml: its Java and
 * Kotlin sources are parsed and resolved against the JDK and the jars of its lib folder, the
 * plugin's services, notification groups and actions are registered, and its startup activities
 * have run. Closing it saves the settings, as the IDE does when it exits.
 */
public final class Host implements AutoCloseable {

    private static final ThreadLocal<Path> OPENING = new ThreadLocal<>();
    private static HostPlugin plugin;

    private final Disposable disposable = Disposer.newDisposable("host project");
    private final KotlinCoreEnvironment environment;
    private final StateStore projectStore;
    private final StateStore appStore;
    private final List<String> appServices = new ArrayList<>();
    private final List<String> registered = new ArrayList<>();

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

    private static CompilerConfiguration configuration(Path folder) throws Exception {
        CompilerConfiguration configuration = new CompilerConfiguration();
        configuration.put(CommonConfigurationKeys.MODULE_NAME, folder.getFileName().toString());
        configuration.put(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY, MessageCollector.Companion.getNONE());
        configuration.put(JVMConfigurationKeys.JDK_HOME, new File(System.getProperty("java.home")));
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
        return configuration;
    }

    /**
     * Opens the folder as a project and starts the plugin in it.
     */
    public static Host open(Path folder) throws Exception {
        Host host = new Host(folder);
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
        for (Element extensions : HostPlugin.children(plugin.root, "extensions")) {
            for (Element e : HostPlugin.children(extensions, null)) {
                switch (e.getTagName()) {
                    case "applicationService":
                        registerService((MockComponentManager) EdtApplication.core(), e, appStore, null);
                        appServices.add(serviceKey(e));
                        registered.add("applicationService: " + e.getAttribute("serviceImplementation"));
                        break;
                    case "projectService":
                        registerService((MockComponentManager) getProject(), e, projectStore, getProject());
                        registered.add("projectService: " + e.getAttribute("serviceImplementation"));
                        break;
                    case "notificationGroup":
                        NotificationGroupManager.getInstance().registerNotificationGroup(new NotificationGroup(e.getAttribute("id")));
                        registered.add("notificationGroup: " + e.getAttribute("id"));
                        break;
                    default:
                        break;
                }
            }
        }
        for (Element actions : HostPlugin.children(plugin.root, "actions")) {
            for (Element a : HostPlugin.children(actions, "action")) {
                AnAction action = (AnAction) Class.forName(a.getAttribute("class")).getDeclaredConstructor().newInstance();
                if (!a.getAttribute("text").isEmpty()) {
                    action.getTemplatePresentation().setText(a.getAttribute("text"));
                }
                ActionManager.getInstance().registerAction(a.getAttribute("id"), action);
                registered.add("action: " + a.getAttribute("id"));
            }
        }
        for (Element extensions : HostPlugin.children(plugin.root, "extensions")) {
            for (Element e : HostPlugin.children(extensions, "postStartupActivity")) {
                runStartupActivity(e.getAttribute("implementation"));
                registered.add("postStartupActivity: " + e.getAttribute("implementation"));
            }
        }
    }

    private static String serviceKey(Element e) {
        String key = e.getAttribute("serviceInterface");
        return key.isEmpty() ? e.getAttribute("serviceImplementation") : key;
    }

    /**
     * The service is created when first asked for, with its stored state loaded.
     */
    private static void registerService(MockComponentManager container, Element e, StateStore store, Project project) throws Exception {
        String key = serviceKey(e);
        Class<?> implementation = Class.forName(e.getAttribute("serviceImplementation"));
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
        if (activity instanceof ProjectActivity) {
            ((ProjectActivity) activity).execute(getProject(), new Continuation<Object>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object result) {
                }
            });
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
        MockComponentManager application = (MockComponentManager) EdtApplication.core();
        for (String key : appServices) {
            application.getPicoContainer().unregisterComponent(key);
        }
        Disposer.dispose(disposable);
    }
}
