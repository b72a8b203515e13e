package app.map;

import c.d.b.a.a.b_2;

/**
 * 广告打开的监听器
 */
public class AdOpenedListener extends b_2 {
    public final MapAdManager manager;

    public AdOpenedListener(MapAdManager manager) {
        this.manager = manager;
    }

    /**
     * Forwards this callback to onAdHidden. Does nothing while no callback is set.
     */
    @Override
    public void d() {
        if (manager.callback != null) {
            manager.callback.onAdHidden();
        }
    }
}
