/*
 * Creates a dynamic proxy that implements the interface klass and sends every call to handler,
 * defined in ProxyFactory's class loader. A null handler yields null instead of a proxy, and
 * Proxy.newProxyInstance requires klass to be an interface.
 */
package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ProxyFactory{
  
  public static <T> T newProxy(final Class<T> klass, final InvocationHandler handler){
    
    if(handler == null) return null;
    
    final Object proxy = Proxy.newProxyInstance(
                                                ProxyFactory.class.getClassLoader(), 
                                                new Class<?>[]{klass},
                                                handler
                    );
    return klass.cast(proxy);
  }
}
