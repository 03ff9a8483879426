// Stands in for the interface that the data-binding compiler generates (android.databinding.DataBindingComponent).
// The app declares no @BindingAdapter methods, so the generated interface has no members.
package android.databinding;

public interface DataBindingComponent {
}
