/*
 * Single-method callback that runs against an ActionContext.
 */
package callback;

import action.ActionContext;

public interface Action {
    void execute(ActionContext ctx);
}
