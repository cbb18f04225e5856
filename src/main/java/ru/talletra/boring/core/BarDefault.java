/*
 * Models a bar whose grade changes linearly from the input grade to the output grade, and maps
 * lengths along it to absolute points. Horizontal distances are lengths scaled by k = 1/sqrt(m*m +
 * 1), where m is the middle grade. getPoint and getPointY go the other way, dividing a horizontal
 * offset by k.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;

import java.util.Locale;

import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Базовая реализация отрезка с линейным изменением уклона.
 */
public abstract class BarDefault implements Bar {

	public static final double BEND_PRECISION = 0.0001; // use < in comparsion

	/**
	 * The comparison is strict, so grades exactly BEND_PRECISION apart are not equal.
	 */
	public static boolean equalGrade(final double p1, final double p2) {
		return Math.abs(p1 - p2) < BEND_PRECISION;
	}

	public BarDefault() {
	}

	private double calcK() {
		return 1.0 / Math.sqrt(getMiddleAngle() * getMiddleAngle() + 1.0);
	}

	/**
	 * Возвращает координаты конца отрезка относительно его начала
	 */
	public final Point calculateOffset() {
		final double k = calcK();
		final double kLength = k * getLength();
		// For example, input 0.1 and change 0.2 give m = 0.2 and k about 0.9806; with length 10
		// the end lies at (9.806, 1.961).
		return new PointValue(kLength, getMiddleAngle() * kLength);
	}

	/**
	 * 
	 * @param xPrime
	 *            -- длина до точки
	 * @return смещение точки на отрезке относительно начала отрезка
	 * k(lenght t + alpha/2 * length^2)
	 */
	public final Point calculateOffset(final double xPrime) {
		final double k = calcK();

		// The vertical offset is k times the integral of the linear grade up to xPrime; at xPrime
		// equal to the length it equals m * k * length, matching calculateOffset().
		final double y = k * (getChangeGrade() / (2 * getLength())
				* xPrime * xPrime + getInputGrade() * xPrime);
		return new PointValue(xPrime * k, y);
	}

	public boolean equalBend(final double grade) {
		return Math.abs(getChangeGrade() - grade) < BEND_PRECISION;
	}

	/**
	 * @return Средний угол
	 */
	public final double getMiddleAngle() {
		return getInputGrade() + 0.5 * getChangeGrade();
	}

	@Override
	public final double getOutputGrade() {
		return getInputGrade() + getChangeGrade();
	}

	/**
	 * Возвращает координаты точки на отрезке с абсолютными координатами
	 * 
	 * @param x
	 *            -- задана абсолютная координата
	 */
	@Override
	@NonNull
	public final PointGrade getPoint(final double x) throws BoringException {
		final double k = calcK();

		double xPrime;
		{
			double offset = x - getStartPoint().getX();
			if (offset < 0) throw new BoringException("error_position_less_bar_start");
			xPrime = offset / k;

			// An overshoot of up to 0.15 counts as the bar's end: with k 0.9806 and length 10, an
			// offset of 9.9 gives 10.096, which is clamped to 10.
			if (xPrime > getLength()) {
				if (xPrime - getLength() > 0.15) {
					throw new BoringException("error_position_over_bar_finish");
				} else {
					xPrime = getLength();
				}
			}
		}
		
		final Point calculateOffset = calculateOffset(xPrime);
		final double y = calculateOffset.getY() + getStartPoint().getY();
		final double grade = getGrade(xPrime);
		// The returned x is the caller's x and is not recomputed from the clamped length.
		return new PointGradeValue(x, y, grade);
	}

	/**
	 * @param xPrime
	 *            -- длина до точки
	 * @return точка на отрезке в абсолютных координатах
	 */
	@Override
	@NonNull
	public final PointGrade getPointAtLength(final double xPrime)
			throws BoringException {

		final Point start = getStartPoint();

		final Point calculateOffset = calculateOffset(xPrime);
		final double x = calculateOffset.getX() + start.getX();
		final double y = calculateOffset.getY() + start.getY();
		final double grade = getGrade(xPrime);
		return new PointGradeValue(x, y, grade);
	}

	public final double getPointY(final double x) throws BoringException {
		final double k = calcK();

		double xPrime;
		{
			double offset = x - getStartPoint().getX();
			if (offset < 0) throw new BoringException("error_position_less_bar_start");
			xPrime = offset / k;

			if (xPrime > getLength()) {
				if (xPrime - getLength() > 0.15) {
					throw new BoringException("error_position_over_bar_finish");
				} else {
					xPrime = getLength();
				}
			}
		}
		
		final Point calculateOffset = calculateOffset(xPrime);
		return calculateOffset.getY() + getStartPoint().getY();
	}

	@Override
	public abstract boolean isExceed();

	/**
	 * Получить абсолютный уклон.
	 **/
	public final double getGrade(final double xPrime) {
		// At 0 this gives the input grade, at full length the output grade, and halfway the middle
		// grade.
		return getChangeGrade() * xPrime / getLength() + getInputGrade();
	}

	@Override
	public abstract double getChangeGrade();

	@Override
	public abstract double getBend();

	@Override
	public abstract double getLength();

	@Override
	public abstract double getInputGrade();

	@Override
	public abstract int getIndex();

	@Override
	public String toString() {
		return String.format(Locale.US, "%d: %f;", getIndex(), getChangeGrade());
	}
}
