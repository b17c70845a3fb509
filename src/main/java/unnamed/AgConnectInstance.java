package unnamed;

/**
 * An AGConnect instance: a set of options and the services registered for it.
 */
public abstract class AgConnectInstance {
    public abstract AgConnectOptions getOptions();
}
