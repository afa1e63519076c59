/*
 * Stand-in for the web framework's Redirect, written from how this program uses it: sends the
 * browser to a page in the action's own folder, keeping the action's flash in the session for it.
 */
package org.seasar.cubby.action;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Redirect implements ActionResult {

    private final String page;

    public Redirect(String page) {
        this.page = page;
    }

    public void execute(Action action, HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        if (!action.flash.isEmpty()) {
            request.getSession().setAttribute("flash", action.flash);
        }
        response.sendRedirect(request.getContextPath() + action.path(page));
    }

}
