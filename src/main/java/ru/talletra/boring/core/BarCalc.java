package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Subclasses compute points relative to the bar start. This class shifts them to absolute
 * coordinates and turns a null result into an exception.
 */
abstract class BarCalc implements Bar {

    /**
     * Переводит относительные координаты в абсолютные, прибавляя точку начала отрезка.
     */
    protected void addStartingPoint(@NonNull PointValue point) {
        // Modifies the passed point in place instead of returning a new one.
        Point sp = getStartPoint();
        point.setXY(sp.getX() + point.getX(), sp.getY() + point.getY());
    }

    /**
     * Возвращает координаты конца отрезка с учётом координат начала.
     */
    @NonNull
    protected PointValue calculateFinishPoint() {
        // The offset is computed first and shifted afterwards, so subclasses only ever deal with
        // start-relative values.
        PointValue point = calculateOffset();
        addStartingPoint(point);
        return point;
    }

    /**
     * Возвращает смещение конца отрезка относительно его начала.
     */
    @NonNull
    protected abstract PointValue calculateOffset();

    @Override
    public double getOutputGrade() {
        // Grade at the bar end: the input grade plus its change.
        return getInputGrade() + getChangeGrade();
    }

    /**
     * Возвращает координаты точки на отрезке с абсолютными координатами.
     *
     * @param x -- задана абсолютная координата.
     */
    @Override
    @NonNull
    public PointGrade getPoint(double x)
            throws BoringException {
        // x is absolute. A position left of the start is rejected before the subclass is asked.
        double offset = x - getStartPoint().getX();
        if (offset < 0) throw new BoringException("error_position_less_bar_start");
        // Null here means x lies past the bar finish.
        PointGradeValue point = getPointOffset(offset);
        if (point == null)
            throw new BoringException("error_position_over_bar_finish");
        addStartingPoint(point);
        return point;
    }

    /**
     * @param length -- горизонтальное смещение от начала отрезка
     * @return смещение точки на отрезке относительно начала дуги
     */
    @Nullable
    protected abstract PointGradeValue getPointOffset(final double length);

    @Override
    @NonNull
    public PointGrade getPointAtLength(double length) throws BoringException {
        // Null from the length-based offset means the length is beyond the bar end.
        PointGradeValue point = calculateOffset(length);
        if (point == null)
            throw new BoringException("error_position_over_bar_finish");
        addStartingPoint(point);
        return point;
    }

    @Nullable
    protected abstract PointGradeValue calculateOffset(double length);
}
