/*
 * Callback that runs against an ActionContext and carries a priority and a weight, both fixed at
 * construction. Subclasses supply execute.
 */
package callback;

import action.ActionContext;

public abstract class SizedAction {
  public final int priority;
  public final int weight;

  public SizedAction(int priority, int weight) {
    this.priority = priority;
    this.weight = weight;
  }

  public abstract void execute(ActionContext ctx);
}
