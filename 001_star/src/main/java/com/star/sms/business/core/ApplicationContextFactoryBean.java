/*
 * Spring factory bean that builds a ClassPathXmlApplicationContext from a list of XML config
 * locations. When no list came through the constructor, one is built from the comma-separated
 * modules setting: each module name must be a List bean in the owning bean factory, and when
 * startJob is true a matching module.jobs list is added too. The new context is registered with
 * BeanFactoryHolder before it is refreshed. destroy closes the context that BeanFactoryHolder
 * returns for this class's loader, then passes null to BeanFactoryHolder.setContext.
 */
package com.star.sms.business.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@Deprecated
public class ApplicationContextFactoryBean implements FactoryBean, BeanFactoryAware, DisposableBean {

    private static final String MODULE_JOBS_DEFINE_BEAN_SUFFIX = ".jobs";

    private final Log logger = LogFactory.getLog(ApplicationContextFactoryBean.class);

    private List configLocations;

    /**
     * The default all means a bean named all must exist in the owning factory.
     */
    private String modules = "all";// 需要加载的模块，多个模块用逗号分隔，对应bean的定义

    private boolean startJob; // 是否加载JOB

    private BeanFactory beanFactory;

    public ApplicationContextFactoryBean() {
    }

    public ApplicationContextFactoryBean(List configLocations) {
        this.configLocations = configLocations;
    }

    /**
     * The derived list is kept, so a later call reuses it and does not add the modules again;
     * Spring caches the result because isSingleton returns true.
     */
    public Object getObject() throws Exception {
        if (configLocations == null) {
            configLocations = new ArrayList();
            addModules();
        }
        String[] configs = new String[configLocations.size()];
        configLocations.toArray(configs);
        // Passing false skips the refresh in the constructor, so the context is registered with
        // BeanFactoryHolder before refresh creates its beans.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(configs, false);
        BeanFactoryHolder.setContext(context);
        context.refresh();
        return context;
    }

    private void addModules() {
        // For core, ,billing the split gives core, a blank and billing; the blank trims to empty
        // and is skipped.
        String[] modulesArray = this.modules.split(",");
        for (String module : modulesArray) {
            if ((module = module.trim()).length() > 0) {
                addModuleDefine(module);
            }
        }
    }

    private void addModuleDefine(String module) {
        // setBeanFactory must have run first. An unknown module name stops the whole build with
        // IllegalArgumentException.
        if (this.beanFactory.containsBean(module)) {
            List moduleDefines = this.beanFactory.getBean(module, List.class);
            this.configLocations.addAll(moduleDefines);
            this.logger.info("LOAD MODULE'S DEFINE : " + module);
            // For module sms the job list bean is sms.jobs; it is loaded only when startJob is
            // true and that bean exists.
            String moduleJobBeanName = module + MODULE_JOBS_DEFINE_BEAN_SUFFIX;
            if (this.startJob && this.beanFactory.containsBean(moduleJobBeanName)) {
                List jobDefines = this.beanFactory.getBean(moduleJobBeanName, List.class);
                this.configLocations.addAll(jobDefines);
                this.logger.info("LOAD MODULE'S JOB DEFINE  : " + moduleJobBeanName);
            }
        } else {
            throw new IllegalArgumentException("NOT FIND " + module + " MODULE'S BEAN DEFIND IN beanRefContent.xml");
        }
    }

    public Class getObjectType() {
        return ClassPathXmlApplicationContext.class;
    }

    public boolean isSingleton() {
        return true;
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public void setStartJob(boolean startJob) {
        this.startJob = startJob;
    }

    public void destroy() throws Exception {
        ((ClassPathXmlApplicationContext) BeanFactoryHolder.getContext(ApplicationContextFactoryBean.class.getClassLoader())).close();
        BeanFactoryHolder.setContext(null);
    }
}
