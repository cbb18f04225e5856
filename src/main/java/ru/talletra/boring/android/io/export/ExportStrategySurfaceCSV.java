/*
 * Writes the project's surface profile as semicolon-separated rows of number, position and height,
 * with distance units from the formats in the header; a project without a surface yields only the
 * header.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;

import java.io.IOException;
import java.io.Writer;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.Surface;

public class ExportStrategySurfaceCSV implements ExportStrategy {
    private final Context context;

    public ExportStrategySurfaceCSV(Context context) {
        this.context = context;
    }

    private void writeHeader(Writer stream, BoringFormats formats) throws IOException {
        // пишем заголовок колонок
        stream.write(context.getString(R.string.label_number));
        stream.write(";");
        stream.write(context.getString(R.string.surface_position, formats.getDistSymbol()));
        stream.write(";");
        stream.write(context.getString(R.string.surface_height, formats.getDistSymbol()));
        stream.write("\n");
    }

    /**
     * Both coordinates use the same coordinate format, and the row number is written as a plain
     * integer.
     */
    private void writeRow(int number, double x, double y, StringFormatD fmt, Writer stream) throws IOException {
        stream.write(Integer.toString(number));
        stream.write(";");
        stream.write(fmt.format(x));
        stream.write(";");
        stream.write(fmt.format(y));
        stream.write("\n");
    }

    private void writeSurface(Surface surface, BoringFormats formats, Writer stream) throws IOException {
        // Row numbers start at 0 and count every written row, including any inserted one.
        int rowNumber = 0;
        StringFormatD fmt = formats.getCoordFormat();

        for (int i = 0; i < surface.size(); ++i) {
            Point p = surface.get(i);
            // When the first point lies beyond 0.01, an extra row at position 0 with the surface
            // height there is written first, so the table starts at zero; points at 2 and 5 become
            // rows 0 at 0, 1 at 2 and 2 at 5.
            if (p.getX() > 0.01 && i == 0) {
                writeRow(rowNumber++, 0.0, surface.getHeight(0.0), fmt, stream);
            }
            writeRow(rowNumber++, p.getX(), p.getY(), fmt, stream);
        }
    }

    @Override
    public void export(BoringProject project, BoringFormats formats, Writer stream) throws IOException {
        writeHeader(stream, formats);
        if (project.getSurface() != null) {
            writeSurface(project.getSurface(), formats, stream);
        }
    }
}
