/*
 * Implements the message service as a Spring component that returns a constant greeting.
 */
package org.seasar.cubby.examples.spring.service.impl;

import org.seasar.cubby.examples.spring.service.HelloService;
import org.springframework.stereotype.Component;

@Component
public class HelloServiceImpl implements HelloService {
    public String getMessage() {
        // Returns the same literal on every call, since no state or input affects the result.
        return "Hello!";
    }
}
