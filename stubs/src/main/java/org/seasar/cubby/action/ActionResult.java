/*
 * Stand-in for the web framework's ActionResult, written from how this program uses it: what an
 * action's method returns, carried out once the method is done.
 */
package org.seasar.cubby.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ActionResult {

    void execute(Action action, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException;

}
