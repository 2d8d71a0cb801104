// Stand-in for miuix.autodensity's activity interface (the maker's UI library, not served): an
// activity answers whether its density is adapted.
package miuix.autodensity;

public interface k {
    boolean shouldAdaptAutoDensity();
}
