/*
 * Presents several module ApplicationContexts as one Spring ApplicationContext by forwarding each
 * call to the contexts in bundleApplicationContexts, in the order they were added. Modules join
 * through addBundleApplicationContext, which for configurable contexts also registers a listener
 * that drops the module again when it is stopped or closed. Lookups of a single bean by name go to
 * the first module that contains the name, while collection lookups concatenate or merge the
 * results of all modules. Environment and startup date come from the first module. Parent bean
 * factory and autowire factory access throw UnsupportedOperationException.
 */
package com.star.sms.compatible;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextStoppedEvent;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;

/**
 * 对于模块的spring容器适配，将各模块发布的ApplicationContext聚合为一个spring容器
 */
public class FrameworkApplicationContext implements ApplicationContext {

    /**
     * Plain values kept by the setters below; nothing in this class derives them from the modules.
     */
    private String id;

    private String applicationName;

    private String displayName;

    /**
     * Written only under its own lock in add/remove. The lookup methods below iterate it without
     * that lock, each over a snapshot of the list.
     */
    private List<ApplicationContext> bundleApplicationContexts = new CopyOnWriteArrayList<ApplicationContext>();

    /**
     * 通用的配置属性从第一个ApplicationContext中获取
     */
    public Environment getEnvironment() {
        // Returns null while no module is registered.
        if (!CollectionUtils.isEmpty(bundleApplicationContexts)) {
            return bundleApplicationContexts.get(0).getEnvironment();
        }
        return null;
    }

    public boolean containsBeanDefinition(String beanName) {
        boolean result = false;
        // Every module is visited, but once one reports the definition the later ones are not
        // asked, so the result is true if any module defines the name.
        for (ApplicationContext appContext : bundleApplicationContexts) {
            if (!result) {
                result = appContext.containsBeanDefinition(beanName);
            }
        }
        return result;
    }

    public int getBeanDefinitionCount() {
        Integer count = 0;
        // Counts are summed, so a name defined in two modules is counted twice.
        for (ApplicationContext appContext : bundleApplicationContexts) {
            count += appContext.getBeanDefinitionCount();
        }
        return count;
    }

    public String[] getBeanDefinitionNames() {
        List<String> beanDefinitionNames = new ArrayList<String>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Names are concatenated without removing duplicates, so a name present in two modules
            // appears twice.
            beanDefinitionNames.addAll(Arrays.asList(appContext.getBeanDefinitionNames()));
        }
        return beanDefinitionNames.toArray(new String[]{});
    }

    public String[] getBeanNamesForType(Class<?> type) {
        List<String> beanNames = new ArrayList<String>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            String[] appBeanNames = appContext.getBeanNamesForType(type);
            if (appBeanNames != null && appBeanNames.length > 0) {
                beanNames.addAll(Arrays.asList(appBeanNames));
            }
        }
        return beanNames.toArray(new String[]{});
    }

    public String[] getBeanNamesForType(Class<?> type, boolean includeNonSingletons, boolean allowEagerInit) {
        List<String> beanNames = new ArrayList<String>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            String[] appBeanNames = appContext.getBeanNamesForType(type, includeNonSingletons, allowEagerInit);
            if (appBeanNames != null && appBeanNames.length > 0) {
                beanNames.addAll(Arrays.asList(appBeanNames));
            }
        }
        return beanNames.toArray(new String[]{});
    }

    public <T> Map<String, T> getBeansOfType(Class<T> type) throws BeansException {
        Map<String, T> beans = new HashMap<String, T>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // HashMap.putAll lets a later module's bean replace an earlier one with the same name,
            // so the map holds one bean per name, taken from the last module that has it.
            beans.putAll(appContext.getBeansOfType(type));
        }
        return beans;
    }

    public <T> Map<String, T> getBeansOfType(Class<T> type, boolean includeNonSingletons, boolean allowEagerInit)
            throws BeansException {
        Map<String, T> beans = new HashMap<String, T>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            beans.putAll(appContext.getBeansOfType(type, includeNonSingletons, allowEagerInit));
        }
        return beans;
    }

    public Map<String, Object> getBeansWithAnnotation(Class<? extends Annotation> annotationType)
            throws BeansException {
        Map<String, Object> beans = new HashMap<String, Object>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            beans.putAll(appContext.getBeansWithAnnotation(annotationType));
        }
        return beans;
    }

    public <A extends Annotation> A findAnnotationOnBean(String beanName, Class<A> annotationType) {
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Only the first module containing the name is consulted; the result is null when no
            // module contains it.
            if (appContext.containsBean(beanName)) {
                return appContext.findAnnotationOnBean(beanName, annotationType);
            }
        }
        return null;
    }

    public Object getBean(String name) throws BeansException {
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Modules are searched in registration order, so the earliest module wins when bean
            // names collide across modules.
            if (appContext.containsBean(name)) {
                return appContext.getBean(name);
            }
        }
        throw new NoSuchBeanDefinitionException(name);
    }

    public <T> T getBean(String name, Class<T> requiredType) throws BeansException {
        for (ApplicationContext appContext : bundleApplicationContexts) {
            if (appContext.containsBean(name)) {
                // The bean is fetched before its type is checked. On a mismatch the search moves
                // on to the next module containing the name, and if none yields a match
                // NoSuchBeanDefinitionException is thrown.
                Object bean = appContext.getBean(name);
                if (ClassUtils.isAssignableValue(requiredType, bean)) {
                    return (T) bean;
                }
            }
        }
        throw new NoSuchBeanDefinitionException(name);
    }

    public <T> T getBean(Class<T> requiredType) throws BeansException {
        Object bean = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Only modules with at least one bean name for the type are asked, and the first
            // non-null bean is kept; the result is null instead of an exception when no module has
            // such a bean.
            if (bean == null && appContext.getBeanNamesForType(requiredType).length > 0) {
                bean = appContext.getBean(requiredType);
            }
        }
        return (T) bean;
    }

    public Object getBean(String name, Object... args) throws BeansException {
        Object bean = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Returns null, not an exception, when no module contains the name.
            if (bean == null && appContext.containsBean(name)) {
                bean = appContext.getBean(name, args);
            }
        }
        return bean;
    }

    public boolean containsBean(String name) {
        boolean result = false;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            if (!result) {
                result = appContext.containsBean(name);
            }
        }
        return result;
    }

    public boolean isSingleton(String name) throws NoSuchBeanDefinitionException {
        boolean result = false;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Each module containing the name is asked while the result is still false, so the
            // answer is true if any of them says so. Example: module A with a prototype x and
            // module B with a singleton x give true; no module with x gives false.
            if (!result && appContext.containsBean(name)) {
                result = appContext.isSingleton(name);
            }
        }
        return result;
    }

    public boolean isPrototype(String name) throws NoSuchBeanDefinitionException {
        boolean result = false;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            if (!result && appContext.containsBean(name)) {
                result = appContext.isPrototype(name);
            }
        }
        return result;
    }

    public boolean isTypeMatch(String name, Class<?> targetType) throws NoSuchBeanDefinitionException {
        boolean result = false;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Same rule as isSingleton: true if any module containing the name reports a match,
            // false when none contains it.
            if (!result && appContext.containsBean(name)) {
                result = appContext.isTypeMatch(name, targetType);
            }
        }
        return result;
    }

    public Class<?> getType(String name) throws NoSuchBeanDefinitionException {
        Class<?> clazz = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Type of the bean in the first module containing the name; null when no module
            // contains it.
            if (clazz == null && appContext.containsBean(name)) {
                clazz = appContext.getType(name);
            }
        }
        return clazz;
    }

    public String[] getAliases(String name) {
        List<String> aliases = new ArrayList<String>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            String[] appAliases = appContext.getAliases(name);
            if (appAliases != null && appAliases.length > 0) {
                aliases.addAll(Arrays.asList(appAliases));
            }
        }
        return aliases.toArray(new String[]{});
    }

    public BeanFactory getParentBeanFactory() {
        // Always throws; getParent likewise reports no parent by returning null.
        throw new UnsupportedOperationException();
    }

    public boolean containsLocalBean(String name) {
        boolean result = false;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            if (!result) {
                result = appContext.containsLocalBean(name);
            }
        }
        return result;
    }

    public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
        String result = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // A module is asked while there is no answer yet or the answer so far equals the
            // default, so the first module that returns something else ends the search. Example:
            // with default "n/a", module A returning "n/a" and module B returning "Hello" give
            // "Hello", and module C is not asked. With no modules the result is null.
            if (result == null || result.equals(defaultMessage)) {
                result = appContext.getMessage(code, args, defaultMessage, locale);
            }
        }
        return result;
    }

    public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
        String result = null;
        // Every module is asked, and the last one that resolves the code wins. When no module knows
        // the code, NoSuchMessageException is thrown.
        for (ApplicationContext appContext : bundleApplicationContexts) {
            try {
                result = appContext.getMessage(code, args, locale);
            } catch (NoSuchMessageException e) {
                // ignore
            }
        }
        if (result == null) {
            throw new NoSuchMessageException(code, locale);
        }
        return result;
    }

    public String getMessage(MessageSourceResolvable resolvable, Locale locale) throws NoSuchMessageException {
        String result = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            try {
                result = appContext.getMessage(resolvable, locale);
            } catch (NoSuchMessageException e) {
                // ignore
            }
        }
        if (result == null) {
            // The exception names the resolvable's last code, or null when it has no codes.
            String[] codes = resolvable.getCodes();
            throw new NoSuchMessageException(codes != null && codes.length > 0 ? codes[codes.length - 1] : null, locale);
        }
        return result;
    }

    public void publishEvent(ApplicationEvent event) {
        // Each module publishes the event to its own listeners, in list order. A module removed by
        // its stop or close listener during this loop does not disturb it, because a
        // CopyOnWriteArrayList iterates over a snapshot.
        for (ApplicationContext appContext : bundleApplicationContexts) {
            appContext.publishEvent(event);
        }
    }

    public Resource[] getResources(String locationPattern) throws IOException {
        List<Resource> resources = new ArrayList<Resource>();
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // Resources from all modules are concatenated in module order.
            resources.addAll(Arrays.asList(appContext.getResources(locationPattern)));
        }
        return resources.toArray(new Resource[resources.size()]);
    }

    public ClassLoader getClassLoader() {
        // The loader of this class itself, not of any module.
        return getClass().getClassLoader();
    }

    public Resource getResource(String location) {
        Resource resource = null;
        for (ApplicationContext appContext : bundleApplicationContexts) {
            // The first module that yields a non-null Resource wins; later modules are not asked
            // after that.
            if (resource == null) {
                resource = appContext.getResource(location);
            }
        }
        return resource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getStartupDate() {
        // Taken from the first module; 0 when none is registered.
        if (!CollectionUtils.isEmpty(bundleApplicationContexts)) {
            return bundleApplicationContexts.get(0).getStartupDate();
        }
        return 0L;
    }

    public ApplicationContext getParent() {
        // Reports no parent even when modules have parents of their own.
        return null;
    }

    public AutowireCapableBeanFactory getAutowireCapableBeanFactory() throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    public void addBundleApplicationContext(final ApplicationContext appContext) {
        // Locking the list object serializes add and remove, so the check-then-add below cannot
        // add one context twice under concurrent callers.
        synchronized (bundleApplicationContexts) {
            // 已经安装的模块可以不用再次添加
            if (bundleApplicationContexts.contains(appContext)) {
                return;
            }
            // Only configurable contexts get the self-removal listener; any other context stays
            // registered until removeBundleApplicationContext is called for it.
            if (appContext instanceof ConfigurableApplicationContext) {
                ConfigurableApplicationContext configurableAppContext = (ConfigurableApplicationContext) appContext;
                configurableAppContext.addApplicationListener(new ApplicationListener<ApplicationEvent>() {
                    public void onApplicationEvent(ApplicationEvent event) {
                        // Both stop and close drop the module, so later lookups no longer reach
                        // it.
                        if (event instanceof ContextStoppedEvent || event instanceof ContextClosedEvent) {
                            removeBundleApplicationContext(appContext);
                        }
                    }
                });
            }
            // The context becomes visible to lookups only after its removal listener is in place.
            bundleApplicationContexts.add(appContext);
        }
    }

    public void removeBundleApplicationContext(ApplicationContext appContext) {
        synchronized (bundleApplicationContexts) {
            // Removes by equals; removing a context that is not in the list has no effect.
            bundleApplicationContexts.remove(appContext);
        }
    }

    public List<ApplicationContext> getBundleApplicationContexts() {
        // Returns the live shared list, not a copy; changes made through it skip the lock used by
        // add and remove.
        return bundleApplicationContexts;
    }
}
