// Stand-in for androidx lifecycle-viewmodel-savedstate's SavedStateHandle (served only as an AAR): named as a class literal only.
package androidx.lifecycle;

public final class SavedStateHandle {
}
