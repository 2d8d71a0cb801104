package com.tordatia.cleancloudhelper;

/*package*/ class CloudHelperMarker {
}
