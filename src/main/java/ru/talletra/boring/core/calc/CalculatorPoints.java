/*
 * Contract for an editable collection of calculator points that can be iterated. The add, update
 * and updatePos methods return an int and may throw CalcConditionsException. Linear-range flags
 * are set, read and cleared per index.
 */
package ru.talletra.boring.core.calc;

import java.util.ListIterator;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

public interface CalculatorPoints extends Iterable<CalculatorPoint> {
	int add(double x, double y) throws CalcConditionsException;

	int add(double x, double y, double hang) throws CalcConditionsException;

	int add(PointGrade point) throws CalcConditionsException;

	void clear();

	CalculatorPoint get(int index);

	int getIndex(CalculatorPoint point);

	boolean isLinearRange(int index);

	ListIterator<CalculatorPoint> listIterator();

	void remove(int index);

	void resetLinearRange(int index);

	void setLinearRange(int index);

	int size();

	int update(int index, CalculatorPoint point) throws CalcConditionsException;

	int updatePos(int index, double x, double y) throws CalcConditionsException;
}
