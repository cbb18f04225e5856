/*
 * Keeps the condition points of a calculation in a linked list sorted by ascending x, and refuses
 * any point closer than EQ_PREC (0.1) in x to a stored one. A running count of graded points is
 * kept in step on every add, remove, clear and iterator removal, so countWithGrade matches the
 * sizes of the graded and ungraded lists. Solver agents read count and countWithGrade to choose a
 * solver, and that solver then reads the lists.
 */
package ru.talletra.boring.core.math;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeAccess;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

public class Conditions implements ConditionPoints {
    /**
     * Message string carried by CalcConditionsException whenever a point is too close to another
     * in x.
     */
    private static final String MIN_DIST_ERROR = "error_dist_between_points_too_close";
    private LinkedList<PointGradeValue> points;
    /**
     * Number of stored points whose grade is set; every path that adds or removes a point must
     * update it.
     */
    private int countWithGrade;

    public Conditions() {
        points = new LinkedList<PointGradeValue>();
        countWithGrade = 0;
    }

    public int add(PointGrade point) throws CalcConditionsException {
        return add(new PointGradeValue(point));
    }

    /**
     * Inserts before the first point with a greater x and returns the insert index; with x 0 and
     * 15 stored, adding x 7 returns 1. The grade counter is raised first and lowered again if the
     * point is refused, so a failed add leaves both the list and the counter unchanged.
     */
    public int add(PointGradeValue point) throws CalcConditionsException {
        if (point.isSetGrade()) {
            ++countWithGrade;
        }
        int i = 0;
        for (PointGradeValue p : points) {
            // A gap under EQ_PREC counts as the same x: 5.0 against 5.05 is refused, while 5.0
            // against 5.2 is allowed.
            if (Math.abs(point.getX() - p.getX()) < EQ_PREC) {
                Log.v("calc", String.format("%f - %f", point.getX(), p.getX()));
                // The refused point is not kept, so it is not counted either.
                if (point.isSetGrade()) {
                    --countWithGrade;
                }
                throw new CalcConditionsException(MIN_DIST_ERROR);
            }
            if (point.getX() < p.getX()) {
                points.add(i, point);
                return i;
            }
            ++i;
        }
        // No stored point has a greater x, or the list is empty, so the point goes at the end.
        points.add(point);
        return points.size() - 1;
    }

    /**
     * Adds the points one at a time; if one is refused, the points added before it stay and the
     * rest are skipped.
     */
    public void add(List<PointGradeValue> list) throws CalcConditionsException {
        for (PointGradeValue point : list) {
            add(point);
        }
    }

    public void clear() {
        points.clear();
        countWithGrade = 0;
    }

    public int count() {
        return points.size();
    }

    public int countWithGrade() {
        return countWithGrade;
    }

    /**
     * Matches by identity, not equality, so an equal copy of a stored point gives -1.
     */
    public int getIndex(PointGradeValue point) {
        int i = 0;
        for (PointGradeValue p : points) {
            if (p == point) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public List<PointGradeValue> getPointsWithGrade() {
        ArrayList<PointGradeValue> list = new ArrayList<PointGradeValue>(countWithGrade);
        for (PointGradeValue point : points) {
            if (point.isSetGrade()) {
                list.add(point);
            }
        }
        return list;
    }

    public List<PointGradeValue> getPointsWithoutGrade() {
        ArrayList<PointGradeValue> list = new ArrayList<PointGradeValue>(count() - countWithGrade);
        for (PointGradeValue point : points) {
            if (!point.isSetGrade()) {
                list.add(point);
            }
        }
        return list;
    }

    public Iterator<PointGrade> iterator() {
        return new MyIterator();
    }

    /**
     * Throws NoSuchElementException when the list is empty, and startX does the same.
     */
    public double lastX() {
        return points.getLast().getX();
    }

    /**
     * The index is the sorted position, as returned by add; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public PointGradeValue remove(int index) {
        PointGradeValue point = points.remove(index);
        if (point.isSetGrade()) {
            --countWithGrade;
        }
        return point;
    }

    /**
     * Checks spacing against every point except the one at index, so the new point may lie near
     * the old one's x. It then removes the old point and re-adds the new one to keep the order,
     * and returns the new index. On refusal nothing changes.
     */
    public int replace(PointGradeValue point, int index) throws CalcConditionsException {
        if (canAdd(this, point, index)) {
            remove(index);
            return add(point);
        } else {
            throw new CalcConditionsException(MIN_DIST_ERROR);
        }
    }

    public double startX() {
        return points.getFirst().getX();
    }

    @Override
    public String toString() {
        return points.toString();
    }

    /**
     * Minimum x spacing between points, shared by add, canAdd and getMinimumInterval.
     */
    private static final double EQ_PREC = 0.1;

    /**
     * Exposes the stored points as PointGrade and keeps countWithGrade in step when a point is
     * removed through the iterator.
     */
    private class MyIterator implements Iterator<PointGrade> {

        Iterator<PointGradeValue> iter = points.iterator();
        PointGradeValue last;

        @Override
        public boolean hasNext() {
            return iter.hasNext();
        }

        @Override
        public PointGradeAccess next() {
            last = iter.next();
            return last;
        }

        @Override
        public void remove() {
            // last is the element returned by the latest next call; the counter is lowered only if
            // that element had a grade.
            iter.remove();
            if (last.isSetGrade()) {
                --countWithGrade;
            }
        }
    }

    /**
     * Static so that replace can test spacing before changing the list; replacedPoint is skipped
     * by its position, not by its value.
     */
    private static boolean canAdd(Conditions conditions, PointGrade point, int replacedPoint) {
        int i = 0;
        for (PointGradeValue p : conditions.points) {
            if (i != replacedPoint) {
                if (Math.abs(p.getX() - point.getX()) < EQ_PREC) {
                    return false;
                }
            }
            i++;

        }
        return true;
    }

    public static double getMinimumInterval() {
        return EQ_PREC;
    }
}
