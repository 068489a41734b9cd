// Stand-in for the Android data binding runtime (android.databinding.DataBindingComponent, normally generated):
// the bindings here need no binding adapters, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
