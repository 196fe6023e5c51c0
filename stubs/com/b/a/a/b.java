package com.b.a.a;

import android.content.Intent;

/**
 * Stand-in for the in-app billing library's listener (obfuscated as b). j() reports the remove-ads
 * product not owned and k() owned; the other callbacks are never called by the stand-in billing.
 */
public interface b {
    void j();

    void k();

    void l();

    void a(d purchase);

    void m();

    void n();

    void a(c result);

    void a(c result, String productId, String purchaseToken);

    void a(int responseCode, Intent data);

    void c(Intent data);
}
