/*
 * Abstract subclass of BaseManagerC that adds no members.
 */
package pelmelix.core;

import pelmelix.common.creator.BaseManagerC;

public abstract class ManagerBase extends BaseManagerC {}
