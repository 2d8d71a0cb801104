// Stand-in for the clean SDK's (pelmelix, not served) rule-update callback.
package pelmelix.fg.module.cleanV2;

public interface IUpdateCallBack {
    void updateEnd(int resultCode);
}
