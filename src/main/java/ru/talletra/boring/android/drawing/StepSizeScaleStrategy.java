/*
 * Rounds a minimal step to a plain value: 1, 2 or 5 times a power of ten.
 */
package ru.talletra.boring.android.drawing;

public class StepSizeScaleStrategy implements StepSizeStrategy {
    private final boolean small;

    public StepSizeScaleStrategy(boolean enableFractionValue) {
        small=enableFractionValue;
    }

    @Override
    public float getStepSize(float min_size) {
        float result_size = 1;
        // Zero is treated as 1, so it yields a step of 1.
        if (min_size == 0)
            min_size = 1;
        while (min_size > 10) {
            min_size /= 10;
            result_size *= 10;
        }
        // Only with fractions enabled are values below 1 scaled up, e.g. 0.03 becomes 3 with
        // result 0.01, giving a step of 0.02; otherwise they yield 1.
        if(small)
            while(min_size<1){
                min_size*=10;
                result_size/=10;
            }
        // Picks the nearest-lower mark, so the step can be below the minimum, e.g. 37 becomes 3.7,
        // rounds to 4 and gives 2, so 20.
        int size = Math.round(min_size);
        if (size > 5)
            size = 5;
        else if (size > 2)
            size = 2;
        else
            size = 1;
        return result_size * size;
    }
}
