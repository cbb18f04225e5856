package ru.talletra.boring.core.calc;

import ru.talletra.boring.core.math.Conditions;

/**
 * Conditions for solving with extra calculation settings
 */
public class ConditionInfo {
    public boolean removeExtraBar = true;
    public boolean calculateInputGrade = false;
    /**
     * Defaults to ConditionsCheckZero, which rejects points nearer than the minimum interval to x
     * = 0.
     */
    public Conditions conditions = new ConditionsCheckZero();
}
