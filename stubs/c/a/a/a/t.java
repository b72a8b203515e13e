// Stand-in for the Play Billing library's purchases-updated listener (c.a.a.a.t): a(code, purchases).
package c.a.a.a;

import java.util.List;

public interface t {

    void a(int responseCode, List<s> purchases);
}
