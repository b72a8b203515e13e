// Stand-in for the Play Billing library's product-details timeout (c.a.a.a.l): answers v.a(-3, null),
// service timeout. p.a(Callable, ...) runs it on the main thread when the query takes too long.
package c.a.a.a;

public class l implements Runnable {

    private final v listener;

    public l(p client, v listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(-3, null);
    }
}
