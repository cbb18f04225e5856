/*
 * Adapts another step strategy to other units: the minimum is multiplied by koef before the inner
 * call and the result divided by it. koef starts at 1, which passes values straight through.
 */
package ru.talletra.boring.android.drawing;

public class StepSizeKoefStrategy implements StepSizeStrategy {
    private final StepSizeStrategy strategy;
    private float koef;

    public StepSizeKoefStrategy(StepSizeStrategy strategy) {
        koef=1;
        this.strategy=strategy;
    }

    @Override
    public float getStepSize(float min_size) {

        return strategy.getStepSize(min_size*koef)/koef;
    }
    public void setKoef(float value){
        koef=value;
    }
}
