package unnamed;

/**
 * The region route of an AGConnect instance; UNKNOWN when the options name none.
 */
public enum RouteType {
    UNKNOWN, FIRST, SECOND, THIRD, FOURTH
}
