// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

import org.json.JSONObject;

/** Listener of the native view d_2: a(d_2) ready, a(JSONObject) shown, b click, a(String) failed, c closed. */
public interface e_2 {
    void a(d_2 view);

    void a(JSONObject info);

    void b(JSONObject info);

    void a(String reason);

    void a();

    void c(JSONObject info);
}
