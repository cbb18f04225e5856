/*
 * Keeps the calculation points in a linked list sorted by ascending x, with no two points closer
 * than MIN_DIST in x, and lets them be added, moved, retyped and removed by index. Each point has
 * a hang type; a startLine point directly followed by a finishLine point marks a linear range, and
 * a lone finishLine at index 0 marks a range whose start lies before the list. The add, update,
 * move and remove paths keep these pairs whole: a range that is split, loses an end or gets
 * overlapped by a newly marked neighbour is turned back to free. Reading goes through read-only
 * iterator wrappers over the same point objects.
 */
package ru.talletra.boring.core.calc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.exceptions.CalcConditionsPointsTooCloseException;

public class CalculatorPointsList implements CalculatorPoints {
    /**
     * Kept sorted by x; the indices returned by add, insert and updatePos are list positions and
     * shift whenever a point is inserted or removed before them.
     */
    private final LinkedList<CPoint> points = new LinkedList<>();
    /**
     * Smallest allowed gap in x between any two points, checked on every insert and move.
     */
    private static final double MIN_DIST = 0.1;

    @Override
    public int add(double x, double y) throws CalcConditionsException {
        return insertPoint(new CPoint(x, y, 0, CalculatorPoint.HangType.free), true);
    }

    @Override
    public int add(PointGrade pointGrade) throws CalcConditionsException {
        return insertPoint(new CPoint(pointGrade.getX(),
                        pointGrade.getY(),
                        pointGrade.getGrade(),
                        pointGrade.isSetGrade() ? CalculatorPoint.HangType.fixed : CalculatorPoint.HangType.free),
                true);
    }

    @Override
    public int add(double x, double y, double grade) throws CalcConditionsException {
        return insertPoint(new CPoint(x, y, grade, CalculatorPoint.HangType.fixed), true);
    }

    private void checkAndThrowMinimalDistance(double newX, int indexOnSkip) throws CalcConditionsPointsTooCloseException {
        int sameNearPos = checkMinimalDistance(newX, indexOnSkip);
        if (sameNearPos != -1) throw new CalcConditionsPointsTooCloseException(newX, sameNearPos);
    }

    /**
     * Linear scan returning the index of the first point closer than MIN_DIST to newX, or -1;
     * indexOnSkip keeps a moving point from being compared with itself, and -1 skips nothing. For
     * example, with a point at x 2.0, newX 2.05 gives a gap of 0.05, so that point's index is
     * returned.
     */
    private int checkMinimalDistance(double newX, int indexOnSkip) {
        int i = 0;
        for (CPoint point : points) {
            if (i != indexOnSkip && Math.abs(newX - point.getX()) < MIN_DIST) return i;
            i++;
        }
        return -1;
    }


    @Override
    public void clear() {
        points.clear();
    }

    @Override
    public CalculatorPoint get(int index) {
        return points.get(index);
    }

    /**
     * Matches by reference, not equals, so only the point objects held by this list are found; any
     * other object gives -1.
     */
    @Override
    public int getIndex(CalculatorPoint point) {
        int i = 0;
        for (CalculatorPoint needle : points) {
            if (needle == point) return i;
            i++;
        }
        return -1;
    }

    /**
     * Unlike add, this does not free a linear range the new point lands inside, so existing start
     * and finish markers are kept.
     */
    public int insert(double x, double y, double hang, CalculatorPoint.HangType type) throws CalcConditionsException {
        return insertPoint(new CPoint(x, y, hang, type), false);
    }

    /**
     * The values are copied into a new internal point, so later changes to the passed object do
     * not reach the list.
     */
    public int insert(CalculatorPoint calculatorPoint) throws CalcConditionsException {
        return insertPoint(new CPoint(calculatorPoint.getX(),
                        calculatorPoint.getY(),
                        calculatorPoint.getHang(),
                        calculatorPoint.getHangType()),
                false);
    }

    /**
     * Inserts before the first point with a larger x, or appends, and returns the new index. With
     * selectionLine set, if the point at that position ends a linear range, the range is freed
     * first because the new point would sit between its ends; e.g. inserting x 1.5 into a range at
     * x 1 and 2 makes both free.
     */
    private int insertPoint(CPoint toInsert, boolean selectionLine) throws CalcConditionsException {
        // -1 skips no point, so an equal x is rejected here too; that is why the loop below can
        // use a strict comparison.
        checkAndThrowMinimalDistance(toInsert.getX(), -1);

        int i = 0;
        for (CPoint point : points) {
            if (toInsert.getX() < point.getX()) {
                if (selectionLine) {
                    if (point.getHangType() == CalculatorPoint.HangType.finishLine && isLinearRange(i)) {
                        resetLinearRange(i);
                    }
                }
                points.add(i, toInsert);
                return i;
            }
            i++;
        }

        points.add(toInsert);
        return points.size() - 1;
    }

    /**
     * A range ends at index when that point is finishLine and the one before is startLine, or when
     * it is a finishLine at index 0. Out-of-range indices give false instead of throwing.
     */
    @Override
    public boolean isLinearRange(int index) {
        if ((index < 0) || (index >= points.size())) return false;
        if (index == 0) return points.get(index).type == CalculatorPoint.HangType.finishLine;
        return (points.get(index - 1).type == CalculatorPoint.HangType.startLine)
                && (points.get(index).type == CalculatorPoint.HangType.finishLine);
    }

    @Override
    public Iterator<CalculatorPoint> iterator() {
        return new IteratorWrapper(points.iterator());
    }

    /**
     * Same read-only view as iterator(); add and set are refused as well.
     */
    @Override
    public ListIterator<CalculatorPoint> listIterator() {
        return new ListIteratorWrapper(points.listIterator());
    }

    /**
     * Frees the partner end before unlinking so no half range stays: a removed startLine frees the
     * finishLine after it, a removed finishLine frees the startLine before it. A startLine at the
     * last index has no partner.
     */
    @Override
    public void remove(int index) {
        CPoint removed = points.get(index);
        if (removed.type == CalculatorPoint.HangType.startLine && index < points.size() - 1) resetLinearRange(index + 1);
        else if (removed.type == CalculatorPoint.HangType.finishLine) resetLinearRange(index);
        points.remove(index);
    }

    /**
     * finishLineIndex must be a valid index or LinkedList.get throws. Each end is set to free only
     * when it still has the matching type, so other types are left untouched.
     */
    @Override
    public void resetLinearRange(int finishLineIndex) {
        if (finishLineIndex != 0 && points.get(finishLineIndex - 1).type == CalculatorPoint.HangType.startLine) {
            points.get(finishLineIndex - 1).type = CalculatorPoint.HangType.free;
        }
        if (points.get(finishLineIndex).type == CalculatorPoint.HangType.finishLine) {
            points.get(finishLineIndex).type = CalculatorPoint.HangType.free;
        }
    }

    /**
     * First frees a range ending one index before (its finish would become this start) and one
     * ending one index after (its start would become this finish). At index 0 only the finishLine
     * is set. A fixed point is overwritten; its hang stays stored but no longer counts as a grade.
     */
    @Override
    public void setLinearRange(int finishLineIndex) {
        if (isLinearRange(finishLineIndex - 1)) resetLinearRange(finishLineIndex - 1);
        if (isLinearRange(finishLineIndex + 1)) resetLinearRange(finishLineIndex + 1);
        if (finishLineIndex != 0) {
            points.get(finishLineIndex - 1).type = CalculatorPoint.HangType.startLine;
        }
        points.get(finishLineIndex).type = CalculatorPoint.HangType.finishLine;
    }

    @Override
    public int size() {
        return points.size();
    }

    /**
     * index -1 adds a new point, fixed with its hang or else free, and any other index moves the
     * existing point. add never sets startLine or finishLine, so the requested type is applied
     * afterwards at the final index.
     */
    @Override
    public int update(int index, CalculatorPoint point) throws CalcConditionsException {
        int result;
        if (index == -1) {
            if (point.getHangType() == CalculatorPoint.HangType.fixed) {
                result = add(point.getX(), point.getY(), point.getHang());
            } else {
                result = add(point.getX(), point.getY());
            }
        } else {
            result = updatePos(index, point.getX(), point.getY());
        }
        switchHangType(result, point.getHangType(), point.getHang());
        return result;
    }

    /**
     * Clears any range the point belongs to, then applies the new type. startLine pairs the point
     * with the next one; at the last index no range is made and the type left by the reset stays.
     * finishLine pairs it with the previous point, or stands alone at index 0.
     */
    private void switchHangType(int index, CalculatorPoint.HangType hangType, double newHang) {
        resetNearestLines(index);
        CPoint point = points.get(index);
        switch (hangType) {
            case free:
                point.type = CalculatorPoint.HangType.free;
                break;

            case fixed:
                point.type = CalculatorPoint.HangType.fixed;
                point.hang = newHang;
                break;

            case startLine:
                if (index + 1 < points.size()) {
                    setLinearRange(index + 1);
                }
                break;

            case finishLine:
                setLinearRange(index);
                break;
        }
    }

    /**
     * Frees the range the point is an end of; free and fixed points need nothing, and a startLine
     * at the last index has no finishLine to free.
     */
    private void resetNearestLines(int index) {
        CPoint point = points.get(index);
        switch (point.type) {
            case startLine:
                if (index < points.size() - 1) {
                    resetLinearRange(index + 1);
                }
                break;

            case finishLine:
                resetLinearRange(index);
                break;
        }
    }

    /**
     * Checks the gap against every point but itself and updates x and y in place. Only when the
     * new x passes a neighbour is the same object removed and re-inserted, freeing its own range
     * and any it lands in. Example: with x 0, 1, 2, moving index 0 to 1.5 passes x 1, so it is
     * re-inserted before x 2 and 1 is returned.
     */
    @Override
    public int updatePos(int index, double newX, double newY) throws CalcConditionsException {
        checkAndThrowMinimalDistance(newX, index);
        boolean needChangePos = isReplaceNeedChangePosition(index, newX);

        CPoint point = points.get(index);
        point.x = newX;
        point.y = newY;

        if (needChangePos) {
            remove(index);
            index = insertPoint(point, true);
        }
        return index;
    }

    /**
     * True when newX is below the previous point's x or above the next one's; the first and last
     * points check only their single neighbour.
     */
    private boolean isReplaceNeedChangePosition(int index, double newX) {
        return ((index > 0) && (newX < points.get(index - 1).getX()))
                || ((index < points.size() - 1) && (newX > points.get(index + 1).getX()));
    }


    /**
     * Mutable internal point; only the outer class changes its fields, and callers see it through
     * CalculatorPoint.
     */
    private final class CPoint implements CalculatorPoint {
        private double x;
        private double y;
        private double hang;
        private HangType type;

        public CPoint(double x, double y, double hang, HangType type) {
            this.x = x;
            this.y = y;
            this.hang = hang;
            this.type = type;
        }

        @Override
        public double getGrade() {
            return getHang();
        }

        @Override
        public final double getHang() {
            return hang;
        }

        @Override
        public final HangType getHangType() {
            return type;
        }

        @Override
        public final double getX() {
            return x;
        }

        @Override
        public final double getY() {
            return y;
        }

        /**
         * Only fixed points report a set grade; free, startLine and finishLine points do not, even
         * when a hang is stored.
         */
        @Override
        public boolean isSetGrade() {
            return getHangType() == HangType.fixed;
        }
    }

    /**
     * Pass-through list iterator that throws UnsupportedOperationException on add, remove and set.
     */
    private class ListIteratorWrapper implements ListIterator<CalculatorPoint> {
        private final ListIterator<CPoint> i;

        public ListIteratorWrapper(ListIterator<CPoint> listIterator) {
            this.i = listIterator;
        }

        @Override
        public void add(CalculatorPoint o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasNext() {
            return i.hasNext();
        }

        @Override
        public boolean hasPrevious() {
            return i.hasPrevious();
        }

        @Override
        public CalculatorPoint next() {
            return i.next();
        }

        @Override
        public int nextIndex() {
            return i.nextIndex();
        }

        @Override
        public CalculatorPoint previous() {
            return i.previous();
        }

        @Override
        public int previousIndex() {
            return i.previousIndex();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(CalculatorPoint calculatorPoint) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Pass-through iterator for plain iteration; remove throws UnsupportedOperationException.
     */
    private class IteratorWrapper implements Iterator<CalculatorPoint> {

        private final Iterator<CPoint> i;

        public IteratorWrapper(Iterator<CPoint> iterator) {
            i = iterator;
        }

        @Override
        public boolean hasNext() {
            return i.hasNext();
        }

        @Override
        public CalculatorPoint next() {
            return i.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
