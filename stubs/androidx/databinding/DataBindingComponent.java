// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding): the component handed to
// every binding. The project's layouts use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
