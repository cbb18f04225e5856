/*
 * Base for solvers that fit a Function to condition points, together with agents that decide
 * whether a solver suits a Conditions and create a fresh solver instance for it.
 */
package ru.talletra.boring.core.math;

public abstract class SolveFunction {

    public abstract Function solve(ConditionPoints conditions) throws SolveFunctionException;

    public static interface SolveAgent {
        boolean isFit(Conditions conditions);

        SolveFunction create();
    }

    /**
     * Fits only when both the total count and the graded count match exactly. create builds a new
     * instance by reflection, so the class needs an accessible no-argument constructor, and
     * reflection failures are wrapped in a RuntimeException.
     */
    public static class SolveAgentBaseOnCount<T extends SolveFunction> implements SolveAgent {
        Class<T> solveClass;
        int countPoints;
        int countPointsWithGrade;

        public SolveAgentBaseOnCount(Class<T> solveClass, int countPoints, int countPointsWithGrade) {
            this.solveClass = solveClass;
            this.countPoints = countPoints;
            this.countPointsWithGrade = countPointsWithGrade;
        }

        @Override
        public SolveFunction create() {
            try {
                return solveClass.newInstance();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean isFit(Conditions conditions) {
            return conditions.count() == countPoints && conditions.countWithGrade() == countPointsWithGrade;
        }
    }

}
