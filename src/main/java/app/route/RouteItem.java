/*
 * Holds one saved route: its name, settings and positions come from the database row, while
 * routeDocument is parsed from the route's "display" file by load on a background thread. On
 * success load sets routeDocument, and on failure it sets loadFailed. It reports either result to
 * loadCallback on the main thread, but only if a callback is attached.
 */
package app.route;

import c.d.b.a.h.i.ec;
import route.directions.RouteDocument;
import app.ui.util.ErrorLogger;
import app.ui.util.ThreadUtil;

import com.garritia.privgpslite.modules.map.route.RoutePositionBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class RouteItem {

    /**
     * Attached by the adapter during bind and set to null after a success report has run.
     */
    public LoadListener loadCallback;
    public String name;
    /**
     * Stays null until load succeeds; the adapter reads null as still loading or failed.
     */
    public RouteDocument routeDocument;
    public RouteConfig settings;
    public List<RoutePositionBean> positions;
    public boolean loadFailed;
    
    /**
     * Reads routeDir/<name>/display into memory in 4096-byte chunks. An IOException part-way keeps
     * the bytes read so far. A missing file leaves content null, which is reported with a
     * NullPointerException as the cause.
     */
    public final void load() {
        File file = new File(RouteStorage.routeDir, name + File.separator + "display");
        String content = null;
        if (file.exists()) {
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    builder.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ec.closeQuietly(stream);
            }
            // toString decodes the bytes with the platform default charset.
            content = builder.toString();
        }
        if (content == null) {
            this.loadFailed = true;
            if (this.loadCallback != null) {
                // Posted to the main thread because onLoadFailed notifies the adapter.
                ThreadUtil.runOnMain(() -> {
                    ((RouteItemCallback) loadCallback).onLoadFailed(this, new NullPointerException());
                });
            }
            return;
        }
        try {
            routeDocument = new RouteDocument(content);
        } catch (JSONException exception) {
            this.loadFailed = true;
            exception.printStackTrace();
            ErrorLogger.log(exception);
            if (this.loadCallback != null) {
                ThreadUtil.runOnMain(() -> {
                    ((RouteItemCallback) loadCallback).onLoadFailed(this, exception);
                });
            }
            return;
        }
        if (this.loadCallback != null) {
            ThreadUtil.runOnMain(() -> {
                ((RouteItemCallback) loadCallback).onLoadSuccess(this);
                loadCallback = null;
            });
        }
    }

    public interface LoadListener {
    }
    
}
