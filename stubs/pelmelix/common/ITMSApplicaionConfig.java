// Stand-in for the clean SDK's (pelmelix, not served) configuration hook that the app passes to
// PELMELIXContext.init.
package pelmelix.common;

import java.util.HashMap;
import java.util.Map;

public interface ITMSApplicaionConfig {
    HashMap<String, String> config(Map<String, String> map);
}
