/*
 * Immutable record of one package that passed service verification: its package name, a priority
 * and four match values. All of these are set once in the constructor and read through public
 * final fields.
 */
package unnamed;

/**
 * A package that passed the service verification, with what it matched.
 */
public class VerifyResult {
    public final String packageName;
    public final int priority;
    public final int legacyMatch;
    public final int manufacturerMatch;
    public final int preferredMatch;
    public final int conditionMatch;

    public VerifyResult(String packageName, int priority, int legacyMatch, int manufacturerMatch,
                        int preferredMatch, int conditionMatch) {
        this.packageName = packageName;
        this.priority = priority;
        this.legacyMatch = legacyMatch;
        this.manufacturerMatch = manufacturerMatch;
        this.preferredMatch = preferredMatch;
        this.conditionMatch = conditionMatch;
    }
}
