/*
 * Registry that picks a solver for given conditions. Agents are asked in the order they were
 * added, and the first whose isFit accepts creates a new SolveFunction; null is returned when none
 * fits.
 */
package ru.talletra.boring.core.math;

import java.util.ArrayList;

public class SolveCollection {
    private ArrayList<SolveFunction.SolveAgent> solveAgents = new ArrayList<SolveFunction.SolveAgent>();

    public void add(SolveFunction.SolveAgent agent) {
        solveAgents.add(agent);
    }

    public SolveFunction find(Conditions conditions) {
        for (SolveFunction.SolveAgent agent : solveAgents) {
            if (agent.isFit(conditions)) {
                return agent.create();
            }
        }
        return null;
    }
}
