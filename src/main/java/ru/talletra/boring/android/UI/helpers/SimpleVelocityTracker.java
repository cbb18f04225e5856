package ru.talletra.boring.android.UI.helpers;

public class SimpleVelocityTracker {
    private final static long TIME_PERIOD = 100;

    @SuppressWarnings("FieldCanBeLocal")
    private float velocityX = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private float velocityY = 0;

    private long timeTick;

    private long nextTick() {
        long time = System.currentTimeMillis();
        long differ = time - timeTick;
        timeTick = time;
        return differ;
    }


    public float getVelocityX() {
        // velocityX is in pixels per TIME_PERIOD ms. Multiplying by 1000 / 100 gives pixels per
        // second, e.g. 5 becomes 50.
        return velocityX * 1000 / TIME_PERIOD;
    }


    public float getVelocityY() {
        return velocityY * 1000 / TIME_PERIOD;
    }


    public void move( float deltaX, float deltaY ) {
        // tick is the elapsed time as a fraction of TIME_PERIOD. For example, 50 ms gives 0.5, so
        // the new speed (the delta divided by tick) and the old velocity each count half: the
        // new speed times tick is the delta itself.
        float tick = (float)nextTick() / (float)TIME_PERIOD;
        float invert = 1 - tick;
        if ( tick < 1 ) {
            velocityX = deltaX + velocityX * invert;
            velocityY = deltaY + velocityY * invert;
        } else {
            // After a full period or more, the delta is spread over the gap: 200 ms (tick 2) with
            // a delta of 10 gives 5.
            velocityX = deltaX / tick;
            velocityY = deltaY / tick;
        }
    }


    public void start() {
        velocityX = 0;
        velocityY = 0;
        timeTick = System.currentTimeMillis();
    }


    public void stop() {
        float tick = (float)nextTick();
        // A pause of 100 ms or more since the last move zeroes the velocity. A 30 ms pause keeps
        // 70% of it.
        if ( tick >= TIME_PERIOD ) {
            velocityX = 0;
            velocityY = 0;
        } else {
            tick /= TIME_PERIOD;
            velocityX *= (1 - tick);
            velocityY *= (1 - tick);
        }
    }
}
