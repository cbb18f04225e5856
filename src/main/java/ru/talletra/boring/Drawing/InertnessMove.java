/*
 * Tracks the speed and direction of a finger drag, then a coasting speed after release that decays
 * to zero. Call startMove at touch down, move with each offset and stop at release, then poll
 * getSpeed; during the drag, speed is held per 30 ms interval.
 */
package ru.talletra.boring.Drawing;

public class InertnessMove {
	static final int CALC_SPEED_INTERVAL = 30;
	long previousSystemMS;

	float currentMoveSpeed = 0;
	Point moveDirection    = new Point();

	float																																			stopSpeed;
	long																																			stopTime;

	boolean																																			activePhase = false;

	public float getSpeed() {
		if (activePhase) {
			// Converts the per-interval speed to per second: 6 per 30 ms gives 200.
			return currentMoveSpeed * 1000 / CALC_SPEED_INTERVAL;
		} else {
			float nTime = (float) (System.currentTimeMillis() - stopTime) / 1000f; // в секундах
			// Decays as stopSpeed × (1 − t²/3), reaching zero at t ≈ 1.73 s; the value is stored,
			// so getSpeedX and getSpeedY follow the latest call.
			currentMoveSpeed = -stopSpeed * nTime * nTime / 3f + stopSpeed;
			if (currentMoveSpeed < 0f)
				currentMoveSpeed = 0f;
			return currentMoveSpeed;
		}
	}

	public float getSpeedX() {
		return currentMoveSpeed * moveDirection.getX();
	}

	public float getSpeedY() {
		return currentMoveSpeed * moveDirection.getY();
	}

	public PointF getVector() {
		return moveDirection;
	}

	public void move(float xOffs, float yOffs) {
		long curMS = System.currentTimeMillis();
		long nTimeMS = curMS - previousSystemMS;
		previousSystemMS = curMS;
		// Samples under 30 ms apart are blended, weighting the faster of old and new by r2 ≥ 0.5,
		// so speed rises quickly and falls slowly: at 10 ms, new 5 and old 2 give 0.667×5 +
		// 0.333×2 = 4.
		if (nTimeMS < CALC_SPEED_INTERVAL) {

			float nTimeNorm = (float) nTimeMS / (float) CALC_SPEED_INTERVAL;
			float newSpeed = (float) Math.sqrt(xOffs * xOffs + yOffs * yOffs);
			float r1 = Math.min(nTimeNorm, 1f - nTimeNorm);
			float r2 = Math.max(nTimeNorm, 1f - nTimeNorm);
			if (newSpeed > currentMoveSpeed) {
				currentMoveSpeed = r2 * newSpeed + r1 * currentMoveSpeed;
				moveDirection.x = r2 * xOffs + r1 * moveDirection.x;
				moveDirection.y = r2 * yOffs + r1 * moveDirection.y;
			} else {
				currentMoveSpeed = r1 * newSpeed + r2 * currentMoveSpeed;
				moveDirection.x = r1 * xOffs + r2 * moveDirection.x;
				moveDirection.y = r1 * yOffs + r2 * moveDirection.y;
			}
		} else {
			float nTimeNorm = (float) nTimeMS / (float) CALC_SPEED_INTERVAL;
			// Slower samples are scaled to one interval: an offset of 6 over 60 ms gives 3.
			currentMoveSpeed = (float) Math.sqrt(xOffs * xOffs + yOffs * yOffs) / nTimeNorm;
			moveDirection.x = xOffs / nTimeNorm;
			moveDirection.y = yOffs / nTimeNorm;
		}
	}

	public void startMove() {
		previousSystemMS = System.currentTimeMillis();
		currentMoveSpeed = 0;
		moveDirection.x = 0;
		moveDirection.y = 0;
		activePhase = true;
	}

	public void stop() {
		long curMS = System.currentTimeMillis();
		long nTimeMS = curMS - previousSystemMS;
		// A release with no coasting must not keep the speed of an earlier fling.
		stopSpeed = 0;
		// Coasts only if the last move came within 30 ms: speed 12 at 10 ms leaves 8, which is
		// above 5, so stopSpeed ≈ 267 per second.
		if (nTimeMS > CALC_SPEED_INTERVAL)
			currentMoveSpeed = 0;
		else {
			float r1 = (float) nTimeMS / CALC_SPEED_INTERVAL;
			currentMoveSpeed *= (1 - r1);
			if (currentMoveSpeed > 5f) {
				moveDirection.normalize();
				stopSpeed = currentMoveSpeed * 1000f / CALC_SPEED_INTERVAL;
				stopTime = System.currentTimeMillis();
			} else
				currentMoveSpeed = 0;
		}
		activePhase = false;
	}
}
