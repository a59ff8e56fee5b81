package cern.accsoft.commons.core.spring;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.FactoryBeanNotInitializedException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

/**
 * A Factory class to access a given bean of a given spring context. This is useful to hide the spring "details" from
 * the client code. This class can be instantiated as a singleton or not (see {@link #setSingleton(boolean)}).
 * <p/>
 * 
 * 
 */
public class ServiceLocator implements FactoryBean, InitializingBean {
    private String[] contextFiles;
    private boolean singleton = true;
    private boolean initialized = false;

    private Object singletonObject;
    private ApplicationContext context;

    private String beanId;

    /**
     * second: File/pattern containing all the xml definition of the bean to retrieve
     */
    public String[] getContextFiles() {
        return contextFiles;
    }

    public void setContextFiles(String[] contextFiles) {
        this.contextFiles = contextFiles;
    }

    public String getBeanId() {
        return beanId;
    }

    /**
     * 1st: name of the spring bean declaring the bean to retrieve
     */
    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    /**
     * if true the bean returned is always the same (injection) otherwise a new one each time (even if a default
     * implementation of scope is not working)
     * 
     */
    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    public boolean isSingleton() {
        return singleton;
    }

    /**
     * Returns null before afterPropertiesSet, as FactoryBean allows for an unknown type. In
     * non-singleton mode each call fetches the bean once just to read its class.
     */
    public Class getObjectType() {
        if (!initialized) {
            return null;
        }
        if (singleton) {
            return singletonObject.getClass();
        } else {
            return getBean().getClass();
        }
    }

    /**
     * Order matters: the context must exist before the singleton bean is fetched, and initialized
     * is set last so getObject never sees a half-built state.
     */
    public void afterPropertiesSet() throws Exception {
        context = createApplicationContext();
        if (singleton) {
            singletonObject = getBean();
        }
        initialized = true;
    }

    private Object getBean() {
        return context.getBean(beanId);
    }

    private ApplicationContext createApplicationContext() {
        // Fails fast with a clear message when contextFiles was never set.
        Assert.notNull(contextFiles, "Please set the contextFiles property!");
        return new ClassPathXmlApplicationContext(contextFiles);
    }

    /**
     * Throws until afterPropertiesSet has run; otherwise returns the cached bean or a fresh lookup
     * each call.
     */
    public Object getObject() throws Exception {
        if (!initialized) {
            throw new FactoryBeanNotInitializedException();
        }
        if (singleton) {
            return singletonObject;
        } else {
            return getBean();
        }
    }
}
