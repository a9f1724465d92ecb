package androidx.databinding;

/**
 * Stand-in for the interface that Android's data binding compiler generates for each app (it
 * gathers the app's instance binding adapters; this app declares none, so it has no members).
 * The generated binding classes of the first commit take it as a parameter.
 */
public interface DataBindingComponent {
}
