/*
 * Delays every intercepted call by waitTime milliseconds on the calling thread, then proceeds and
 * returns the call's own result.
 */
package beautiful06.aop;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class WaitInterceptor implements MethodInterceptor {
    private long waitTime;

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // An interrupt during the sleep throws before proceed, so the target method is not run.
        Thread.sleep(waitTime);
        return invocation.proceed();
    }

}
