/*
 * Inserts one RemoteInvokeInterceptor into the interceptor chain of named exporters found in the
 * Spring application contexts published in the OSGi registry, and takes it out again on shutdown.
 * afterPropertiesSet scans every registered context, keeps exporter beans whose name equals
 * expoterName, inserts the interceptor just after the furthest listed dependency or at the end,
 * then moves the exporter to the tail. destroy removes the interceptor from each exporter recorded
 * then. The bundle context, exporter name and interceptor must be set before startup.
 */
package com.star.sms.remote.http;

import com.star.sms.remote.RemoteInvokeInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.util.CollectionUtils;

public class HttpInvokerServiceExporterInterceptorRegister implements BundleContextAware, InitializingBean, DisposableBean{
    
    private static String PRE = "pre";
    private static String POST = "post";
    
    private BundleContext bundleContext;
    
    private String expoterName;

    private RemoteInvokeInterceptor interceptor;
    
    private List<String> dependInterceptors; //需要插到dependInterceptors的后面
    
    private List<OsgiHttpInvokerServiceWithHandlerExporter> expoters;


    /**
     * Removes by equals from each exporter recorded at startup; the list is null if startup never
     * ran, leaving nothing to undo.
     */
    public void destroy() throws Exception {
        if (expoters != null){
            for (OsgiHttpInvokerServiceWithHandlerExporter expoter : expoters) {
                expoter.getInterceptors().remove(interceptor);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void afterPropertiesSet() throws Exception {
        expoters = new ArrayList<OsgiHttpInvokerServiceWithHandlerExporter>();
        // OSGi returns null rather than an empty array when no context is registered.
        ServiceReference[] srs = this.bundleContext.getAllServiceReferences("org.springframework.context.ApplicationContext", null);
        if (srs != null){
            for (ServiceReference sr : srs) {
                ApplicationContext context = (ApplicationContext)bundleContext.getService(sr);
                Map<String,OsgiHttpInvokerServiceWithHandlerExporter> beans = context.getBeansOfType(OsgiHttpInvokerServiceWithHandlerExporter.class);
                if (beans != null){
                    for (String beanName : beans.keySet()) {
                        // If several contexts hold an exporter with this name, the interceptor is
                        // added to each of them.
                        if (!beanName.equals(expoterName))
                            continue;
                        OsgiHttpInvokerServiceWithHandlerExporter expoter = beans.get(beanName);
                        // Position is computed before inserting; with no dependencies it equals
                        // the list size, placing the interceptor after the exporter until the next
                        // two lines move the exporter back behind it.
                        expoter.getInterceptors().add(getPosition(dependInterceptors, expoter.getInterceptors()), interceptor);
                        // keep the exporter itself as the last interceptor
                        expoter.getInterceptors().remove(expoter);
                        expoter.getInterceptors().add(expoter);
                        expoters.add(expoter);
                    }
                }
            }
        }
    }
    
    /**
     * Matches dependencies by simple class name and returns one past the highest index found:
     * names [A, B, C] with dependencies [C, A] give index 2, so insertion at 3. An unknown name
     * fails startup.
     */
    private int getPosition(List<String> dependInterceptors,List<RemoteInvokeInterceptor> interceptors){
        int position = 0;
        if (CollectionUtils.isEmpty(dependInterceptors)){
            return interceptors.size();
        }
        List<String> interceptorNames = getInterceptorsName(interceptors);
        for (String dependInterceptor : dependInterceptors) {
            if (!interceptorNames.contains(dependInterceptor)){
                throw new RuntimeException("dependInterceptors must be the depend Interceptor simple class name");
            }
            if ( position < interceptorNames.indexOf(dependInterceptor)){
                position = interceptorNames.indexOf(dependInterceptor);
            }
        }
        return position+1;
    }
    
    private List<String> getInterceptorsName(List<RemoteInvokeInterceptor> interceptors){
        List<String> interceptorNames = new ArrayList<String>();
        for (RemoteInvokeInterceptor interceptor : interceptors) {
            interceptorNames.add(interceptor.getClass().getSimpleName());
        }
        return interceptorNames;
    }

    public void setBundleContext(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    public void setExpoterName(String expoterName) {
        this.expoterName = expoterName;
    }

    public List<String> getDependInterceptors() {
        return dependInterceptors;
    }

    public void setDependInterceptors(List<String> dependInterceptors) {
        this.dependInterceptors = dependInterceptors;
    }

    public void setInterceptor(RemoteInvokeInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
