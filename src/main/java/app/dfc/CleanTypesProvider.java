/*
 * Returns, from invoke(), the List that n_2.j builds from the integers 1 to 4, which
 * DfcCleanItemBuilder uses as its type codes.
 */
package app.dfc;

import Q2.n_2;

import a3.Lambda;

import Z2.Function0;

import java.util.List;

final class CleanTypesProvider extends Lambda implements Function0 {
    public static final CleanTypesProvider INSTANCE = new CleanTypesProvider();

    CleanTypesProvider() {
        super(0);
    }

    @Override
    public final List invoke() {
        return n_2.j(new Integer[]{1, 2, 3, 4});
    }
}
