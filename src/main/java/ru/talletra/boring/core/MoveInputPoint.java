/*
 * Shifts the scene along x, moving the calculator's target points, the surface and the
 * communications by the same delta, and trims whatever lies left of x = 0. Both public operations
 * switch the calculator off first and switch it back on at the end only if it was on. move keeps
 * the input height the same above the ground at x = 0 by making it ground-relative before the
 * shift and absolute again after it. Two flags decide whether moveSurface keeps a surface point at
 * x = 0.
 */
package ru.talletra.boring.core;

import java.util.ArrayList;
import java.util.Iterator;

import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointsList;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.utils.Math.LineFunc;

public class MoveInputPoint implements MoveInputPointI {

	/**
	 * Set once moveSurface has added its own point at x = 0; later moves then reposition that
	 * first point instead of adding another.
	 */
	private boolean createdSurfaceFirstPoint = false;

	/**
	 * Tolerance for treating an x as zero or two x values as equal.
	 */
	private final double PREC = 0.0001;

	private final BoringObjects boringObjects;

	/**
	 * True only if, at construction, the surface had more than one point and its first x was below
	 * PREC.
	 */
	private final boolean surfaceHasZeroPoint;

	public MoveInputPoint(BoringObjects boringObjects) {
		this.boringObjects = boringObjects;
		if (this.boringObjects.getSurface().size() > 1 && this.boringObjects.getSurface().get(0).getX() < PREC) {
			surfaceHasZeroPoint = true;
		} else {
			surfaceHasZeroPoint = false;
		}
	}

	private void moveCommunications(Communications comms, double deltaX) {
		for (Communication comm : comms) {
			// Shifts a copy of the center and passes it back through setCenter.
			PointValue point = new PointValue(comm.getCenter());
			point.setX(point.getX() + deltaX);
			comm.setCenter(point);
		}
	}

	private CalcSettings moveConditions(CalcSettings settings, double deltaX) {
		CalculatorPointsList result = new CalculatorPointsList();
		// Each target point is re-inserted with x shifted by deltaX; a point the list rejects is
		// dropped silently.
		for (CalculatorPoint p : settings.getPoints()) {
			try {
				result.insert(p.getX() + deltaX, p.getY(), p.getHang(), p.getHangType());
			} catch (CalcConditionsException ignored) {
			}
		}
		return new CalcSettings(settings, result);
	}

	private void moveSurface(Surface surface, double deltaX) {
		surface.offset(deltaX);
		// If the surface started at x = 0 and its first point has moved right, the line through
		// the first two points is extended back to x = 0. Example: (0,0),(10,5) shifted by 2
		// become (2,0),(12,5); the line gives y0 = -1, so (0,-1) is added the first time and later
		// moves set the first point to (0, y0). A shift to the left makes the first x negative, so
		// nothing is added then.
		if (surfaceHasZeroPoint && surface.get(0).getX() > PREC && surface.getMaxX() - surface.getMinX() > PREC) {
			PointAccess p1 = surface.get(0);
			PointAccess p2 = surface.get(1);
			// Two points with the same x give no line, so nothing is added.
			if (Math.abs(p1.getX() - p2.getX()) > PREC) {
				LineFunc line = new LineFunc(p1.getX(), p1.getY(), p2.getX(), p2.getY());
				double y0 = line.f(0);
				if (createdSurfaceFirstPoint) {
					p1.setXY(0, y0);
				} else {
					surface.add(0, y0);
					createdSurfaceFirstPoint = true;
				}
			}
		}
	}

	private void removeCommunications(Communications comms) {
		Iterator<Communication> iter = comms.iterator();
		while (iter.hasNext()) {
			Communication comm = iter.next();
			// Only centers strictly left of x = 0 are removed; one exactly at 0 stays.
			if (comm.getCenter().getX() < 0) {
				iter.remove();
			}
		}
	}

	private CalcSettings removeConditions(CalcSettings settings) {
		CalculatorPointsList result = new CalculatorPointsList();
		for (CalculatorPoint p : settings.getPoints()) {
			try {
				// Unlike communications, a target point exactly at x = 0 is dropped too; a
				// rejected insert is skipped.
				if (p.getX() > 0.0) {
					result.insert(p.getX(), p.getY(), p.getHang(), p.getHangType());
				}
			} catch (CalcConditionsException ignored) {
			}
		}
		return new CalcSettings(settings, result);
	}

	/**
	 * Points are sorted by x, so negatives come first. At the first point with x >= 0, a point at x
	 * = 0 is interpolated from the last negative one unless one stands there already. Example:
	 * (-5,0),(5,10) gives (0,5). If every point is negative, the last negative y is used at x = 0.
	 */
	private void removeSurfacePoints(Surface surface) {
		// Negative points are collected and deleted after the loop, because the surface iterator
		// refuses removal.
		ArrayList<PointAccess> toDelete = new ArrayList<PointAccess>();
		// On an empty surface, or one with no negative x, nothing is added or removed.
		boolean negativeFirst = false;
		double x1 = 0;
		double y1 = 0;
		for (PointAccess p : surface) {
			if (p.getX() < 0) {
				negativeFirst = true;
				x1 = p.getX();
				y1 = p.getY();
				toDelete.add(p);
			}
			if (negativeFirst) {
				if (p.getX() >= 0) {
					LineFunc line = new LineFunc(x1, y1, p.getX(), p.getY());
					double y0 = line.f(0);
					// The add changes the list being iterated, so the loop must break right after
					// it. A point already at x = 0 is kept, not doubled.
					if (p.getX() > PREC) {
						surface.add(0, y0);
					}
					negativeFirst = false;
					break;
				}
			}
		}
		if (negativeFirst) {
			surface.add(0, y1);
		}
		for (PointAccess p : toDelete) {
			surface.remove(p);
		}
	}

	@Override
	public void move(double deltaX) throws BoringException {

		GroundLevel groundLevel = boringObjects.getGroundLevel();
		// Example: input at 3 over ground 1 is stored as 2; if the ground at x = 0 is 4 after the
		// shift, the input is set back to 6.
		double inputHeight = groundLevel.getAbsToGround(0, boringObjects.getBars().getInputHeight());

		boolean calcIsOn = boringObjects.getCalculator().isCalcOn();
		if (calcIsOn) {
			boringObjects.getCalculator().calcOff();
		}

		// Target points are shifted only when a calculation is set.
		if (boringObjects.getCalculator().isSetCalc()) {
			CalcSettings settings = moveConditions(boringObjects.getCalculator().getCalcSettings(), deltaX);
			boringObjects.getCalculator().setCalc(settings);
		}
		moveSurface(boringObjects.getSurface(), deltaX);
		moveCommunications(boringObjects.getCommunications(), deltaX);

		inputHeight = groundLevel.getGroundToAbs(0, inputHeight);
		boringObjects.getBars().setInputHeight(inputHeight);

		if (calcIsOn) {
			boringObjects.getCalculator().calcOn();
		}
	}

	@Override
	public void removeBelowZero() throws BoringException {
		boolean calcIsOn = boringObjects.getCalculator().isCalcOn();
		if (calcIsOn) {
			boringObjects.getCalculator().calcOff();
		}
		// An empty filtered list sets the calculation to null rather than keeping empty settings.
		if (boringObjects.getCalculator() != null && boringObjects.getCalculator().getCalcSettings() != null) {
			CalcSettings newSettings = removeConditions(boringObjects.getCalculator().getCalcSettings());
			// With no target point left there is nothing to plan: the calculation goes off.
			boringObjects.getCalculator().setCalc(newSettings.getPoints().size() == 0 ? null : newSettings);
		}
		removeCommunications(boringObjects.getCommunications());
		removeSurfacePoints(boringObjects.getSurface());
		if (calcIsOn) {
			boringObjects.getCalculator().calcOn();
		}
	}

}
