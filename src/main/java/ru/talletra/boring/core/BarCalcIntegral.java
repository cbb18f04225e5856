package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Always uses the linear-grade integral formulas, whatever the bend. There is no circle branch
 * here.
 */
abstract class BarCalcIntegral extends BarCalc {

	/**
	 * Возвращает смещение конца отрезка относительно его начала.
	 */
	@Override
	@NonNull
	protected PointValue calculateOffset() {
		return BarMathIntegral.offset(getLength(), getInputGrade(), getChangeGrade());
	}

	/**
	 * @param length -- горизонтальное смещение от начала отрезка
	 * @return смещение точки на отрезке относительно начала дуги
	 */
	@Override
	@Nullable
	protected PointGradeValue getPointOffset(double length) {
		// A null result, meaning past the bar end, is turned into an exception by
		// BarCalc.getPoint.
		return BarMathIntegral.getPoint(getLength(), getInputGrade(), getChangeGrade(), length);
	}

	@Override
	@Nullable
	protected PointGradeValue calculateOffset(double length) {
		return BarMathIntegral.offset(getLength(), getInputGrade(), getChangeGrade(), length);
	}
}
