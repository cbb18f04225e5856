package ru.talletra.boring.android.formats;

import java.text.ParseException;

/**
 * интерфейс для форматирования чисел и их распознования
 */
public interface StringFormatD {

    String format(double d);

    /**
     * Throws ParseException when the text cannot be read as a number.
     */
    double parse(String string) throws ParseException;

    /**
     * Also used to set the digit limit of input filters.
     */
    int getDigitsAfterDot();

}
