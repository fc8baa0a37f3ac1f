// Part of the host: the IDE's event queue for invokeLater, over the core's application.
package host;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

import javax.swing.SwingUtilities;

/**
 * The core's application drops whatever is handed to invokeLater. This one is the same
 * application, except that invokeLater runs the task on the Swing event queue, as the IDE does, that
 * a process run with progress synchronously is run under a progress indicator and counts as not
 * cancelled (the core's drops it; its ProgressManager runs a background Task so in a headless
 * application), and that a light service (a class annotated @Service) is there when first asked for.
 */
final class EdtApplication implements InvocationHandler {

    private static volatile Function<Class<?>, Object> lightServices = type -> null;

    private final Application core;

    private EdtApplication(Application core) {
        this.core = core;
    }

    static void install() {
        Application current = ApplicationManager.getApplication();
        if (Proxy.isProxyClass(current.getClass()) && Proxy.getInvocationHandler(current) instanceof EdtApplication) {
            return;
        }
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = current.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        ApplicationManager.setApplication((Application) Proxy.newProxyInstance(
                EdtApplication.class.getClassLoader(), interfaces.toArray(new Class<?>[0]), new EdtApplication(current)));
    }

    /**
     * The core's own application, which holds the services.
     */
    static Application core() {
        Application current = ApplicationManager.getApplication();
        return Proxy.isProxyClass(current.getClass()) ? ((EdtApplication) Proxy.getInvocationHandler(current)).core : current;
    }

    /**
     * Where the light services come from: the host of the project open.
     */
    static void setLightServices(Function<Class<?>, Object> services) {
        lightServices = services;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A modality state or expiry condition passed along is ignored, so the task always runs;
        // the IDE holds it back under a modal dialog or drops it once expired.
        if (method.getName().equals("invokeLater") && args != null && args[0] instanceof Runnable) {
            SwingUtilities.invokeLater((Runnable) args[0]);
            return null;
        }
        if (method.getName().equals("runProcessWithProgressSynchronously") && args != null && args[0] instanceof Runnable) {
            ProgressManager.getInstance().runProcess((Runnable) args[0], new EmptyProgressIndicator());
            return true;
        }
        if (method.getName().equals("equals") && args != null && args.length == 1) {
            return proxy == args[0] || core.equals(args[0]);
        }
        Object result;
        try {
            result = method.invoke(core, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (result == null && method.getName().equals("getService") && args.length == 1 && ((Class<?>) args[0]).isAnnotationPresent(Service.class)) {
            return lightServices.apply((Class<?>) args[0]);
        }
        return result;
    }
}
