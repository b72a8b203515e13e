/*
 * Rebuilds RouteSettingsBean objects from a Parcel and allocates typed arrays of them for
 * Parcelable.
 */
package app.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritia.privgpslite.modules.map.route.RouteSettingsBean;

public final class RouteSettingsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RouteSettingsBean(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new RouteSettingsBean[i];
    }

}
