// Stand-in for the data-binding library's R (androidx.databinding.library): the view-tag key under which a root
// view keeps its binding. setTag(int, Object) takes only an application's resource ids, so it is the app's
// id resource dataBinding.
package androidx.databinding.library;

public final class R {

    private R() {
    }

    public static final class id {

        public static final int dataBinding = com.garritia.privgpslite.R.id.dataBinding;

        private id() {
        }
    }
}
