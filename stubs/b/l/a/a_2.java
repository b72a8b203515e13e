// Stand-in for the data-binding library's R (androidx.databinding.library): the view-tag key under which a root
// view keeps its binding. setTag(int, Object) takes only an application's resource ids, so it is the app's
// id resource dataBinding.
package b.l.a;

public final class a_2 {

    public static final int dataBinding = com.garritia.privgpslite.R.id.dataBinding;

    private a_2() {
    }
}
