package unnamed;

/**
 * One service that a service module registers.
 */
public class ServiceItem {
}
