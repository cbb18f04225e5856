package ru.talletra.boring.core;

import android.support.annotation.NonNull;

import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Интерфейс только для чтения.
 * Отрезок между угловыми точками на круглой дуге трассы.
 */
public interface Bar extends BarData {

    /**
     * Tolerance for treating two grades as equal. Compare with strict less-than, so a difference
     * of exactly 0.0001 counts as unequal.
     */
    final static double BEND_PRECISION = 0.0001; // use < in comparsion

    int getIndex();

    double getLength();

    double getOutputGrade();

    boolean isExceed();

    /**
     * Получает точку на дуге трассы по горизонтальной координате
     *
     * @param position горизонтальная координата точки
     * @return точка
     */
    @NonNull
    PointGrade getPoint(double position) throws BoringException;

    /**
     * Получить точку на дуге трассы на заданном расстоянии от входа на трассу
     *
     * @param length расстояние от начала дуги трассы.
     *               Если расстояние выходит за границы дуги трассы -- выдаётся ошибка
     * @return точка
     */
    @NonNull
    PointGrade getPointAtLength(double length) throws BoringException;

    @NonNull
    Point getStartPoint();

    @NonNull
    Point getFinishPoint();

    abstract class Helper {
        /**
         * True when the grades differ by less than BEND_PRECISION. For example, 0.05 and 0.05005
         * are equal, but 0.05 and 0.0502 are not.
         */
        public static boolean equalGrade(final double f1, final double f2) {
            return Math.abs(f1 - f2) < BEND_PRECISION;
        }
    }

}
