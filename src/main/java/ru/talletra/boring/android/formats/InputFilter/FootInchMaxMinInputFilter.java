package ru.talletra.boring.android.formats.InputFilter;

import java.text.ParseException;

import ru.talletra.math.FootInch;

public class FootInchMaxMinInputFilter extends MaxMinInputFilter {

    public FootInchMaxMinInputFilter(int min, int max) {
        super(min, max);
    }

    @Override
    protected double parse(String input) throws ParseException {

        long foot = 0;
        long inch = 0;
        if (input.contains(".")) {
            // Text such as "5." leaves an empty inch part, so Long.parseLong throws
            // NumberFormatException and the parent filter lets the edit through.
            foot = Long.parseLong(input.substring(0, input.indexOf(".")));
            inch = Long.parseLong(input.substring(input.indexOf(".") + 1, input.length()));
        } else {
            foot = Long.parseLong(input);
        }

        // Inches above 11 raise ParseException, which the parent filter turns into a refused edit.
        if (inch > 11) {
            throw new ParseException("inches more then 11", 0);

        }
        return FootInch.toDouble(foot, input.startsWith("-") ? -inch : inch);


    }
}
