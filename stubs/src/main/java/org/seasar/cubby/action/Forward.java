/*
 * Stand-in for the web framework's Forward, written from how this program uses it: forwards to a
 * page in the action's own folder.
 */
package org.seasar.cubby.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Forward implements ActionResult {

    private final String page;

    public Forward(String page) {
        this.page = page;
    }

    public void execute(Action action, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        request.getRequestDispatcher(action.path(page)).forward(request, response);
    }

}
