package app.billing;

import c.a.a.a.u;

/**
 * Delivers a response code and a single item detail, which is null unless the lookup succeeded.
 */
public interface ResultCallback {
    void onResult(int responseCode, u skuDetail);
}
