// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

/** Listener of the interstitial p: a() ready, b() shown, a(p) click, c() closed, a(String) failed. */
public interface q {
    void a();

    void b();

    void a(p ad);

    void c();

    void a(String reason);
}
