/*
 * Groups rubbish items under one label and looks them up by type, with type 0 mapped to a lazily
 * built catch-all item instead of a list entry.
 */
package pelmelix.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RubbishGroup
{
    public Map extras;
    public String label;

    public List items;
    public RubbishItem otherItem;

    public RubbishGroup()
    {
    }

    /**
     * Creates the list on first use, so items stays null until something is added; later calls
     * append and keep duplicates.
     */
    public void addItems(List list)
    {
        if (items == null)
        {
            items = new ArrayList();
        }
        items.addAll(list);
    }

    public RubbishItem getRubbish(int rubbishType)
    {
        if (rubbishType == 0)
        {
            // The catch-all item is built once and cached, so its label and description come from
            // the first call.
            if (otherItem == null)
            {
                otherItem = new RubbishItem();
                otherItem.label = label;
                otherItem.category = "4";
                otherItem.paths = new ArrayList();
                otherItem.paths.add("/");
                otherItem.isOtherRubbish = true;
                
                otherItem.description = RubConfigManager.getString("deep_clean_other_rubbish");
                
                otherItem.priority = 1;
            }
            return otherItem;
        } else
        {
            if (items == null || items.isEmpty())
            {
                return null;
            }
            // Linear scan returning the first item whose type matches; null when none does.
            Iterator iterator = items.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                RubbishItem rubbishItem = (RubbishItem) iterator.next();
                if (rubbishItem.type == rubbishType)
                {
                    return rubbishItem;
                }
            } while (true);
        }
        return null;
    }
}
