package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.BoringInvalidValueException;

/**
 * Лонжерон состоит из отрезков Bar, и имеет перепад высот в конце.
 */
public interface BarList
        extends Iterable<Bar>, BarSettingsHolder, GradeMeasurementSettings.Holder {

    /**
     * Returned by getLocked when nothing is locked. As a negative number it cannot be a bar index.
     */
    static int NO_LOCKED = -1;

    @NonNull
    Bar get(int index);

    Bar getBarAtPosition(final double x);

    /**
     * Заблокировать лонжерон по последней заданной точке и углу наклона.
     * Задаёт угол входа в лонжерон.
     */
    void lock(final int index) throws BoringException;

    /**
     * Имеет ли лонжерон рассчитанный конец
     */
    boolean isLocked();

    int getLocked();

    boolean isBarLocked(int index);

    int size();

    Iterable<Bar> iterableAt(final int index);

    @Override
    Iterator<Bar> iterator();

    Bar add();

    public static class GradeValueTooBigException extends BoringInvalidValueException {
    }

    public static class ChangeGradeValueTooBigException extends BoringInvalidValueException {
    }

    public static class SpecifyPointTooFarException extends BoringInvalidValueException {
    }

    public static class SpecifyPointLessStartPointException extends BoringInvalidValueException {
    }

    /**
     * Для определения точки по проекту
     */
    @NonNull
    PointGrade getPoint(final double x) throws BoringException;

    @Override
    BarSettings getBarSettings();

    @Override
    @Nullable
    GradeMeasurementSettings getGradeMeasurementSettings();

    void setGradeMeasurementSettings(@Nullable GradeMeasurementSettings gradeSettings)
            throws BoringException;

    void setSettings(BarSettings barSettings, @Nullable GradeMeasurementSettings gradeSettings)
            throws BoringException;

    /**
     * Установить настройки отрезков.
     */
    @Override
    void setBarSettings(BarSettings barSettings) throws BoringException;

    /**
     * Установить входной угол.
     */
    void setInputGrade(double gradeIn) throws BoringException;

    /**
     * Установить входной угол и входную высоту.
     *
     * @param gradeIn      -- входной угол
     * @param inputDeflect -- входная высота
     */
    void setInput(double gradeIn, double inputDeflect) throws BoringException;

    Bar add(double changeGrade);

    /**
     * выставляет изменение угла
     */
    void setChangeGrade(int index, double gradeChange) throws BoringException;

    void setInputAndChangeGrade(double gradeIn, double gradeChange[])
            throws BoringException;

    void setBend(int index, double bend) throws BoringException;

    double getInputGrade();

    double getInputHeight();

    /**
     * Установка отклонения
     */
    void setInputHeight(double inputDeflect) throws BoringException;

    @Nullable
    Point getSpecifyPoint(int index);

    boolean isSpecified(int index);

    /**
     * Задаёт точку для отрезка
     */
    void specifyPoint(int index, Point specifyPoint, final double grade) throws BoringException;

    void specifyPoint(int index, Point specifyPoint) throws BoringException;

    /**
     * Синхронизация лонжерона
     *
     * @param barsCount кол-во отрезков, если нужно добавить или отрезать лонжерон
     */
    void setBarCount(int barsCount);

    boolean remove();

    interface Holder {
        BarList getBars();
    }

    /**
     * Validation shared by specifyPoint implementations. It throws instead of adjusting values.
     */
    abstract class Helper {
        /**
         * Проверка допустимости уклона для задания точки.
         * Модуль уклона и его разница с входным уклоном отрезка должны быть меньше 1.
         */
        public static void checkSpecify(final BarList bars, final int index, final double grade)
                throws ChangeGradeValueTooBigException, GradeValueTooBigException {
            // get is @NonNull, so index must be a valid bar index.
            Bar bar = bars.get(index);
            // grade is checked both on its own and against the input grade. Both limits are
            // strict, so exactly 1 is rejected. For example, input -0.6 and 0.5 differ by 1.1 and
            // are rejected.
            if (Math.abs(grade) >= 1)
                throw new GradeValueTooBigException();
            if (Math.abs(bar.getInputGrade() - grade) >= 1)
                throw new ChangeGradeValueTooBigException();
        }

        /**
         * Проверка корректности данных для задания точки.
         * Точка не может быть левее начала отрезка,
         * а расстояние до неё от начала отрезка должно быть
         * от 0.5 до 1.5 длины отрезка.
         */
        public static void checkSpecify(final BarList bars, final int index, @NonNull final Point point)
                throws SpecifyPointLessStartPointException, SpecifyPointTooFarException {
            Bar bar = bars.get(index);
            // A point at or left of the start X is rejected, so dx is always positive below.
            if (bar.getStartPoint().getX() >= point.getX())
                throw new SpecifyPointLessStartPointException();
            final double dx = point.getX() - bar.getStartPoint().getX();
            final double dy = point.getY() - bar.getStartPoint().getY();
            // Straight-line distance from the bar start. For length 10, distances 5 through 15
            // pass; a point at (3, 4) from the start gives 5 and is accepted.
            final double d = Math.sqrt(dx * dx + dy * dy);
            if (d > bar.getLength() * 1.5 || d < bar.getLength() * 0.5)
                throw new SpecifyPointTooFarException();
        }

    }
}
