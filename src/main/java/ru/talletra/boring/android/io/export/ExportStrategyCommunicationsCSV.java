/*
 * Writes a project's communications as semicolon-separated text: a header row, then one row for
 * each communication that is a CommunicationUI. Before writing, it collects the distinct
 * communication types in order of first appearance and merges their export column names into one
 * shared header list. For each type code it records which header positions that type's values
 * fill. Types that share a column name put their values in the same column, and cells a type does
 * not use are left empty. The header list and index map are instance state rebuilt on each export
 * call, so one instance should not serve two exports at once.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.communications.CommunicationUIType;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.Communications;

public class ExportStrategyCommunicationsCSV implements ExportStrategy {

    private final Context context;
    // через addColumnsToCustomColumnsList заполняем заголовки столбцов коммуникаций
    private final ArrayList<String> customColumnHeaders = new ArrayList<>(5);
    // сопоставление код вида коммуникации -> набора индексов столбцов customColumnHeaders,
    // определяет какие значения куда ложить
    private final HashMap<String, ArrayList<Integer>> typeColumnsIndexes = new HashMap<>();

    public ExportStrategyCommunicationsCSV(Context context) {
        this.context = context;
    }

    /**
     * Resolves each column name to a header position, appending new names at the end; for example,
     * type A with [Depth, Diameter] and then type B with [Diameter, Voltage] give headers [Depth,
     * Diameter, Voltage], with A mapped to [0, 1] and B to [1, 2].
     */
    private void addColumnsToCustomColumnsList(String typeCode, String[] columns) {
        ArrayList<Integer> indexes = new ArrayList<>(columns.length);
        for (String column : columns) {
            indexes.add(findOrAddColumnName(column));
        }
        typeColumnsIndexes.put(typeCode, indexes);
    }

    /**
     * Types are compared by code, not by identity, so distinct instances with the same code are
     * counted once.
     */
    private boolean existTypeInList(LinkedList<CommunicationUIType> types, CommunicationUIType type) {
        for (CommunicationUIType t : types) {
            if (t.getCode().equals(type.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by exact string equality; a repeated name returns its existing index, and a
     * new name is appended and gets the new last index.
     */
    private int findOrAddColumnName(String name) {
        for (int i = 0; i != customColumnHeaders.size(); ++i) {
            if (name.equals(customColumnHeaders.get(i))) {
                return i;
            }
        }
        customColumnHeaders.add(name);
        return customColumnHeaders.size() - 1;
    }

    private void initializeCustomColumns(Communications communications, BoringFormats formats) {
        // Clearing first keeps headers and mappings from a previous export out of this one.
        customColumnHeaders.clear();
        typeColumnsIndexes.clear();
        LinkedList<CommunicationUIType> types = getUniqueCommunicationTypes(communications);
        for (CommunicationUIType type : types) {
            String[] columns = type.getExportTableColumnNames(context, formats);
            // A type with no column names gets no index entry, so its rows carry only the type and
            // name cells.
            if (columns == null) {
                continue;
            }
            addColumnsToCustomColumnsList(type.getCode(), columns);
        }
    }

    private void writeCommunication(Writer stream, CommunicationUI com, GroundLevel groundLevel, BoringFormats formats) throws IOException {
        stream.write(context.getString(com.getType().getCaptionId()));
        stream.write(";");
        // пишем имя коммуникации только если оно не null, разделитель пишем безусловно
        String name = com.getName();
        if (name != null) {
            stream.write(name);
        }
        stream.write(";");
        // устанавливаем значения
        String[] columnValues = com.getExportTableValues(groundLevel, formats);
        ArrayList<Integer> indexes = typeColumnsIndexes.get(com.getType().getCode());
        // With no mapping or null values, the row has just the two fixed cells and is shorter than
        // the header.
        if (indexes != null && columnValues != null) {
            // Every shared column starts as an empty string so that columns of other types stay
            // blank; with the headers from the example above, a type B row becomes an empty cell
            // followed by its two values.
            ArrayList<String> communicationValues = new ArrayList<>(Collections.nCopies(customColumnHeaders.size(), ""));
            for (int index = 0; index != columnValues.length; ++index) {
                // Values are matched to columns by position, so the values array must line up with
                // the column names the type gave for export and must not be longer than its index
                // list.
                communicationValues.set(indexes.get(index), columnValues[index]);
            }
            // пишем строку
            for (String columnValue : communicationValues) {
                stream.write(columnValue);
                stream.write(";");
            }
        }
        // Each communication ends its own line, with or without export values.
        stream.write("\n");
    }

    /**
     * Every header cell and every row cell is followed by a semicolon, so each line ends with a
     * trailing separator before the newline.
     */
    private void writeHeader(Writer stream) throws IOException {
        stream.write(context.getString(R.string.communication_type));
        stream.write(";");
        stream.write(context.getString(R.string.communication_dlg_name));
        stream.write(";");
        // кастомные заголовки
        for (String value : customColumnHeaders) {
            stream.write(value);
            stream.write(";");
        }
        stream.write("\n");
    }

    @Override
    public void export(BoringProject project, BoringFormats formats, Writer stream) throws IOException {
        Communications coms = project.getCommunications();
        initializeCustomColumns(coms, formats);
        writeHeader(stream);
        // Only CommunicationUI entries are written, which are the same entries scanned for types,
        // so every written type was seen by initializeCustomColumns.
        for (Communication com : coms) {
            if (com instanceof CommunicationUI) {
                writeCommunication(stream, (CommunicationUI) com, project.getGroundLevel(), formats);
            }
        }
    }

    @NonNull
    LinkedList<CommunicationUIType> getUniqueCommunicationTypes(Communications coms) {
        LinkedList<CommunicationUIType> types = new LinkedList<>();
        for (Communication com : coms) {
            if (com instanceof CommunicationUI) {
                CommunicationUIType type = ((CommunicationUI) com).getType();
                if (!existTypeInList(types, type)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

}
