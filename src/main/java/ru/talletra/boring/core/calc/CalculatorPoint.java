/*
 * A point with grade that also carries a hang value and a hang type.
 */
package ru.talletra.boring.core.calc;

import ru.talletra.boring.core.PointGrade;

public interface CalculatorPoint extends PointGrade {

	double getHang();
	HangType getHangType();
	double getX();
	double getY();

	enum HangType {
		free, fixed, startLine, finishLine
	}
}
