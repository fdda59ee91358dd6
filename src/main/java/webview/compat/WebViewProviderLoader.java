/*
 * Locates the WebView support-library glue in the installed WebView package and exposes it as a
 * WebkitConverterSource. The nested holders defer this until first use: reading
 * ConverterHolder.converter initialises ProviderHolder, which runs createFactoryHandler once and
 * wraps the returned handler in a boundary-interface proxy.
 */
package webview.compat;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import provider.ProviderFactoryAdapter;

import proxy.ProxyFactory;


public class WebViewProviderLoader {
    public static class ConverterHolder {
        public static final WebkitToCompatConverter converter = new WebkitToCompatConverter(
            ProviderHolder.provider.getWebkitToCompatConverter());
    }

    public static class ProviderHolder {
        public static final WebkitConverterSource provider = getWebkitConverterSource();

        private static WebkitConverterSource getWebkitConverterSource() {
            // The fallback source is used before Lollipop or when the glue class cannot be found;
            // other reflective failures are rethrown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return new FallbackConverterSource();
            }

            InvocationHandler handler;
            try {
                handler = createFactoryHandler();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                return new FallbackConverterSource();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            return new ProviderFactoryAdapter(
                ProxyFactory.newProxy(WebViewProviderFactoryBoundaryInterface.class, handler));
        }
    }

    public static InvocationHandler createFactoryHandler() throws IllegalAccessException, InvocationTargetException, ClassNotFoundException, NoSuchMethodException {
        Object factoryObject;
        ClassLoader loader;
        // API 28 and up expose the WebView class loader directly; older releases reach it through
        // the hidden static getFactory method, and the loader of the returned object is used.
        if (Build.VERSION.SDK_INT >= 28) {
            loader = WebView.getWebViewClassLoader();
        } else {
            try {
                Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
                getFactoryMethod.setAccessible(true);
                factoryObject = getFactoryMethod.invoke(null);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
            loader = factoryObject.getClass().getClassLoader();
        }

        // Loaded from the WebView loader without being initialised; a missing class propagates
        // ClassNotFoundException, which triggers the fallback.
        Class<?> reflectionUtilClas = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader);
        // Calls the static factory method and treats its result as the invocation handler behind
        // the proxy.
        return (InvocationHandler) reflectionUtilClas.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }

}
