/*
 * Rebuilds RoutePositionBean objects from a Parcel and allocates typed arrays of them for
 * Parcelable.
 */
package app.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritia.privgpslite.modules.map.route.RoutePositionBean;

public final class RoutePositionCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RoutePositionBean(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new RoutePositionBean[i];
    }

}
