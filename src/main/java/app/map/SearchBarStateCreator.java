/*
 * Parcelable creator that rebuilds CardViewSearchBar.SearchBarState from a Parcel and creates
 * typed arrays of it, so saved search bar state can be restored.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritia.privgpslite.modules.map.CardViewSearchBar;

public final class SearchBarStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new CardViewSearchBar.SearchBarState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new CardViewSearchBar.SearchBarState[size];
    }
}
