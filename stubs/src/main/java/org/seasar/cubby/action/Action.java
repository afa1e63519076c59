/*
 * Stand-in for the web framework's Action, written from how this program uses it: the base of every
 * action. What an action puts into flash before a redirect shows on the next page, once, as
 * ${flash}.
 */
package org.seasar.cubby.action;

import java.util.HashMap;
import java.util.Map;

public abstract class Action {

    protected Map<String, Object> flash = new HashMap<String, Object>();

    /** The page in this action's own folder, as in /{url}/{page}. */
    String path(String page) {
        return "/" + getClass().getAnnotation(Url.class).value() + "/" + page;
    }

}
