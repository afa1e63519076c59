/*
 * Declares one operation through which callers obtain a message string.
 */
package org.seasar.cubby.spring_examples.service;

public interface HelloService {
	public String getMessage();
}
