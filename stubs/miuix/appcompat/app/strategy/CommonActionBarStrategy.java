// Stand-in for miuix.appcompat.app.strategy.CommonActionBarStrategy (the maker's UI library, not served):
// the default strategy gives no configuration of its own.
package miuix.appcompat.app.strategy;

import miuix.appcompat.app.ActionBar;

public class CommonActionBarStrategy {
    public O3.a_2 config(ActionBar actionBar, O3.b_2 request) {
        return null;
    }
}
