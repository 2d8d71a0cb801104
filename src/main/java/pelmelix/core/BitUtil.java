/*
 * Returns flags with bit number offset set when flagsArr is true, otherwise returns flags
 * unchanged.
 */
package pelmelix.core;

public abstract class BitUtil
{
    public static int setBit(int flags, boolean flagsArr, int offset)
    {
        if(flagsArr){
            flags |= 1 << offset;
        }

        return flags;
    }
}
