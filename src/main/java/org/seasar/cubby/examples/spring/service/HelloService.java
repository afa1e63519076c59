/*
 * Declares a service contract whose one operation supplies a message string to callers.
 */
package org.seasar.cubby.examples.spring.service;

public interface HelloService {
    /**
     * メッセージを返します。
     * 
     * @return メッセージ
     */
    public String getMessage();
}
