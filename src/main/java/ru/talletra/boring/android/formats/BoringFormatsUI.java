/*
 * The full set of formats for the Android UI: formatters, symbols, input filters that bound typed
 * values, table formats and the change-grade methods. Holder lets components reach the shared
 * instance.
 */
package ru.talletra.boring.android.formats;

import android.text.InputFilter;

import java.util.EventListener;

import ru.talletra.boring.core.measure.ChangeGradeMethod;

public interface BoringFormatsUI extends BoringFormats {


    @Override
    StringFormatD getCoordFormat();


    @Override
    StringFormatD getDeepFixedFormat();


    // какой метод изменения угла соответствует основному дисплею заданных настроек
    ChangeGradeMethod getChangeGradeMethod();

    /**
     * Change-grade method for the additional display, chosen from the same settings as
     * getChangeGradeMethod.
     */
    ChangeGradeMethod getChangeGradeMethodAlter();

    @Override
    StringFormatD getDeepFormat();


    @Override
    StringFormatD getDeepTextFormat();


    // формат глубины с символом единиц
    @Override
    StringFormatD getDeepTextWithSymbolFormat();


    // формат угла
    @Override
    StringFormatD getGradeFormat();


    // символ угла
    @Override
    String getGradeSymbol();

    InputFilter[] getInputFiltersDeep();

    InputFilter[] getInputFiltersDistance();

    InputFilter[] getInputFiltersGrade();

    InputFilter[] getInputFiltersHeight();

    @Override
    StringFormatD getRoundedDistanceFormat();


    // формат глубины для таблицы
    StringFormatD getTableDeepFormat();

    StringFormatD getTableDistFormat();

    StringFormatD getTablePreciseDistFormat();

    public static interface Holder {
        public BoringFormatsUI getBoringFormats();
    }

    /**
     * A separate type from BoringFormatsNotifications.ChangeFormatListener;
     * BoringFormatsNotificationsDef accepts only that other one.
     */
    public static interface ChangeFormatListener extends EventListener {
        public void onChangeBoringFormat();
    }
}
