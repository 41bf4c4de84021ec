// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

/** Listener of the splash r: a() shown, a_() dismissed, a(String) failed, b_() click. */
public interface s {
    void a();

    void a_();

    void a(String reason);

    void b_();
}
