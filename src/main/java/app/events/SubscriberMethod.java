/*
 * Holds a subscriber method's reflective handle and its delivery settings, with equality based on
 * a lazily built signature string rather than on the Method object.
 */
package app.events;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅方法对象类，保存订阅方法的元数据信息：
 * <p>
 * （1）订阅方法的线程模式。
 * <p>
 * （2）订阅方法的事件类型。
 * <p>
 * （3）订阅方法的优先级。
 * <p>
 * （4）是否支持sticky事件。
 * <p>
 * （5）订阅方法。
 */
public final class SubscriberMethod {

    /**
     * 订阅方法.
     */
    public final Method method;

    /**
     * 线程模式.
     */
    public final ThreadMode threadMode;

    /**
     * 订阅事件类型.
     */
    public final Class eventType;

    /**
     * 订阅事件优先级.
     */
    public final int priority;

    /**
     * 是否支持粘性事件.
     */
    public final boolean sticky;

    /**
     * 方法名拼接字符串，用于校验是否相同事件方法
     */
    public String methodString;


    /**
     * SubscriberMethod 的构造器.
     *
     * @param method    订阅方法
     * @param threadMode 线程模式
     * @param eventType 订阅事件类型
     * @param priority  订阅事件优先级
     * @param sticky    是否支持粘性事件
     */
    public SubscriberMethod(Method method, Class eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Builds the signature once, under the object's lock, from the declaring class, '#', the
     * method name, '(' and the event type name; e.g. app.Foo, onEvent and app.Bar give
     * "app.Foo#onEvent(app.Bar". Later calls keep the cached value.
     */
    public final synchronized void buildMethodString() {
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            // Both sides build their strings first, so the comparison never reads null; two
            // methods match when declaring class, name and event type all agree.
            buildMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.buildMethodString();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Method.hashCode depends only on the declaring class and name, both inside the signature,
        // so equal objects get equal hashes.
        return method.hashCode();
    }


}
