/*
 * Builds the standard solver set by registering one agent from each of four polynomial solver
 * classes in the inherited collection at construction, in a fixed order.
 */
package ru.talletra.boring.core.calc;

import ru.talletra.boring.core.math.SolveCollection;
import ru.talletra.boring.core.math.SolvePolinom2G0;
import ru.talletra.boring.core.math.SolvePolinom2G1;
import ru.talletra.boring.core.math.SolvePolinom2G2;
import ru.talletra.boring.core.math.SolvePolinomAny;

public class SolveCollectionStd extends SolveCollection {

    public SolveCollectionStd() {
        add(new SolvePolinom2G0.SolveAgent());
        add(new SolvePolinom2G1.SolveAgent());
        add(new SolvePolinom2G2.SolveAgent());
        add(new SolvePolinomAny.SolveAgent());
    }

}
