/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data binding runtime
 * (androidx.databinding:databinding-runtime), which no registry serves. The data binding compiler
 * generates this interface with one getter per instance binding adapter; this app declares none,
 * so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
