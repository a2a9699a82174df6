// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android), not served by any
// registry: the callback that supplies properties added to each event.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
