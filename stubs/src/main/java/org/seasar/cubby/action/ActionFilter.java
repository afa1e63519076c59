/*
 * Stand-in for the web framework's dispatch, written from how this program uses it: a request for
 * /{url}/{method} runs method() of a new action, taken from the Spring context, whose class carries
 * @Url(url), and carries out the result; other requests pass on. A flash kept in the session by a
 * redirect moves to the next request as ${flash}.
 */
package org.seasar.cubby.action;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.util.ClassUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ActionFilter implements Filter {

    private WebApplicationContext context;

    /** The bean name of each action, by the value of its @Url. */
    private final Map<String, String> actionNames = new HashMap<String, String>();

    public void init(FilterConfig config) {
        context = WebApplicationContextUtils
                .getRequiredWebApplicationContext(config.getServletContext());
        for (String name : context.getBeanNamesForAnnotation(Url.class)) {
            actionNames.put(context.findAnnotationOnBean(name, Url.class).value(), name);
        }
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute("flash") != null) {
            request.setAttribute("flash", session.getAttribute("flash"));
            session.removeAttribute("flash");
        }
        String[] path = request.getRequestURI()
                .substring(request.getContextPath().length()).split("/");
        String name = path.length == 3 ? actionNames.get(path[1]) : null;
        Method method = name == null ? null : ClassUtils.getMethodIfAvailable(
                context.getType(name), path[2]);
        if (method == null
                || !ActionResult.class.isAssignableFrom(method.getReturnType())) {
            chain.doFilter(req, res);
            return;
        }
        Action action = (Action) context.getBean(name);
        try {
            ((ActionResult) method.invoke(action)).execute(action, request,
                    (HttpServletResponse) res);
        } catch (InvocationTargetException e) {
            throw new ServletException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        }
    }

}
