// Stand-in for the Play Billing library's product-details listener (c.a.a.a.v): a(code, details).
package c.a.a.a;

import java.util.List;

public interface v {

    void a(int responseCode, List<u> details);
}
