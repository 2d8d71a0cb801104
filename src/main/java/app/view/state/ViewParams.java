/*
 * Mutable bundle of layout values; the default flags 4103 have low three bits 7.
 */
package app.view.state;

public class ViewParams {
    public int anchor = -1;
    public int offset = 0;
    public int flags = 4103;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
}
