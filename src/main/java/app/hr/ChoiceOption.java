package app.hr;

/**
 * Fixed result instances without data.
 */
public final class ChoiceOption extends LocationResult {

    /**
     * There is no equals override, so each instance is equal only to itself. Compare by identity.
     */
    public static final ChoiceOption primary = new ChoiceOption();
    public static final ChoiceOption secondary = new ChoiceOption();
    public static final ChoiceOption tertiary = new ChoiceOption();
    public static final ChoiceOption quaternary = new ChoiceOption();
}
