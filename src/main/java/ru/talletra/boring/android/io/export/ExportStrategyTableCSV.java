/*
 * Writes the bar table as semicolon-separated text in a fixed order: a header with grade, height
 * and distance units from the formats, an input row with the starting height and grade, then one
 * row per bar. Each bar row holds the change grade, finish height, finish distance and output
 * grade.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;

import java.io.IOException;
import java.io.Writer;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;

public class ExportStrategyTableCSV implements ExportStrategy {

    private final Context context;

    public ExportStrategyTableCSV(Context context) {
        this.context = context;
    }

    /**
     * Index 0 prints the starting-bar caption instead of a number; height and distance come from
     * the finish point's Y and X, each with its own format.
     */
    private void writeBar(int index, Bar bar, BoringFormats formats, Writer stream) throws IOException {
        // пишем номер заборки если не 0 в противном случае пишем текст для начальной заборки
        if (index == 0) {
            stream.write(context.getString(R.string.boring_table_starting_bar));
        } else {
            stream.write(Integer.toString(index));
        }
        stream.write(";");
        stream.write(formats.getGradeFormat().format(bar.getChangeGrade()));
        stream.write(";");
        stream.write(formats.getDeepFormat().format(bar.getFinishPoint().getY()));
        stream.write(";");
        stream.write(formats.getRoundedDistanceFormat().format(bar.getFinishPoint().getX()));
        stream.write(";");
        stream.write(formats.getGradeFormat().format(bar.getOutputGrade()));
        stream.write("\n");
    }

    private void writeBars(BarList bars, BoringFormats formats, Writer stream) throws IOException {
        // пишем заборки
        int index = bars.getBarSettings().isUseFirstBar() ? 0 : 1;
        for (Bar bar : bars) {
            writeBar(index, bar, formats, stream);
            index++;
        }
    }

    /**
     * The input row leaves the change grade cell empty, seen as two separators in a row, and
     * writes a literal 0 distance, keeping five cells aligned with the header.
     */
    private void writeEntryRow(BarList bars, BoringFormats formats, Writer stream) throws IOException {
        // пишем строку с входными данными
        stream.write(context.getString(R.string.boring_values_activity_input));
        stream.write(";");
        stream.write(";");
        stream.write(formats.getDeepFormat().format(bars.getInputHeight()));
        stream.write(";");
        stream.write("0");
        stream.write(";");
        stream.write(formats.getGradeFormat().format(bars.getInputGrade()));
        stream.write("\n");
    }

    private void writeHeader(Writer stream, BoringFormats formats) throws IOException {
        // пишем заголовок колонок
        stream.write(context.getString(R.string.boring_values_activity_bar_number));
        stream.write(";");
        // The grade header is a format string filled with the change grade caption and the grade
        // symbol.
        stream.write(context.getString(R.string.boring_table_header_grade, context.getString(R.string.boring_values_activity_change_grade), formats.getGradeSymbol()));
        stream.write(";");
        stream.write(context.getString(R.string.boring_values_activity_height, formats.getDeepTextSymbol()));
        stream.write(";");
        stream.write(context.getString(R.string.boring_values_activity_distance, formats.getDistTextSymbol()));
        stream.write(";");
        stream.write(context.getString(R.string.boring_values_activity_total_angle, formats.getGradeSymbol()));
        stream.write("\n");
    }

    @Override
    public void export(BoringProject project, BoringFormats formats, Writer stream) throws IOException {
        BarList bars = project.getBars();
        writeHeader(stream, formats);
        writeEntryRow(bars, formats, stream);
        writeBars(bars, formats, stream);
    }
}
