/*
 * Units in which a grade is expressed: percent or degrees.
 */
package ru.talletra.boring.core;

public enum GradeValueType {
	/**
	 * percent = 100 tg(alpha)
	 */
	PERCENT,
	DEGREE;
}
