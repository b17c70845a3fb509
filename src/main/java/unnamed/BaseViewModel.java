package unnamed;

/** Base of the view models that ViewModelConstructorHelper creates. */
public abstract class BaseViewModel {
}
