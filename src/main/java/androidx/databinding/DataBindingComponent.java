package androidx.databinding;

/**
 * Normally generated into the app by the data binding compiler. databinding-runtime uses this
 * type in its signatures but does not ship it, so an app without the compiler supplies it.
 */
public interface DataBindingComponent {
}
