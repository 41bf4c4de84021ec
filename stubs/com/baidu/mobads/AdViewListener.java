// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();

    void a(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void b(JSONObject info);

    void c(JSONObject info);
}
