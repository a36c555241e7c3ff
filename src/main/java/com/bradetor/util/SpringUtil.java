package com.bradetor.util;

import java.util.Optional;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Static access to the application context. As a BeanFactoryPostProcessor it is made before any
 * ordinary bean, so getBean already answers while other beans are initialised.
 */
public class SpringUtil implements ApplicationContextAware, BeanFactoryPostProcessor {

    /**
     * Static, so a second context started in the same JVM replaces the first one here.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) { }

    public static <T> T getBean(Class<T> type) {
        // Throws NullPointerException while no context has set the field.
        return context.getBean(type);
    }

    /**
     * The class whose main method started the application: the nearest main on the call stack.
     */
    public static Class<?> deduceMainApplicationClass() {
        // RETAIN_CLASS_REFERENCE is required for getDeclaringClass, which otherwise throws. Any
        // method named main matches, whatever its parameters.
        Optional<Class<?>> main = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(f -> "main".equals(f.getMethodName()))
                        .findFirst().map(StackWalker.StackFrame::getDeclaringClass));
        // Null when no frame on the current thread's stack is named main.
        return main.orElse(null);
    }
}
