package app.route;

import c.d.b.a.a.g.c_2;
import c.d.b.a.h.a.Bh;

import app.map.MapAdManager;

public class RouteAdListener implements c_2 {

    public final RouteFragment owner;
    public final MapAdManager view;

    public RouteAdListener(RouteFragment owner, MapAdManager view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void i() { }

    @Override
    public void j() { }

    @Override
    public void b(int error) { }

    @Override
    public void w() { }

    @Override
    public void z() { }

    @Override
    public void A() { }

    @Override
    public void y() {
        // Only this callback loads a new rewarded ad. The empty ones ignore their events.
        view.loadRewardedAd();
    }

    @Override
    public void a(Bh item) {
        // This callback starts the route service.
        owner.startRouteService();
    }
}
