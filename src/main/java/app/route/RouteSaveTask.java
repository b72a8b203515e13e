/*
 * Defers RouteWriter.writeRoute to whichever thread runs it and passes along the stored arguments
 * unchanged. writeRoute stores its outcome in results[0] and counts down the latch, so a caller
 * can await the latch and then read the result.
 */
package app.route;

import route.directions.RouteDocument;
import app.util.result.MessageHolder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class RouteSaveTask implements Runnable {

    private final RouteStorage.RouteWriter writer;
    private final File file;
    private final RouteConfig settings;
    private final RouteDocument route;
    private final MessageHolder[] results;
    private final CountDownLatch latch;
    
    public RouteSaveTask(RouteStorage.RouteWriter writer, File file, RouteConfig settings, RouteDocument route, MessageHolder[] results, CountDownLatch latch) {
        this.writer = writer;
        this.file = file;
        this.settings = settings;
        this.route = route;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void run() {
        writer.writeRoute(file, settings, route, results, latch);
    }
    
}
