/*
 * Writes a BoringProject as nested XML elements through a caller-supplied XmlSerializer. write
 * emits the root element with its version, optional name and canvas-lock attributes. It then
 * writes the optional description and viewport, and a Boring element holding the bar settings, the
 * optional calculator and the bar list. Communications and the surface follow as siblings of
 * Boring. Every number passes through the grade or coordinate format taken from XMLBoringFormats.
 * write never calls startDocument or endDocument, so the serializer's output and document framing
 * are handled outside this class.
 */
package ru.talletra.boring.android.io.xmlfile;

import android.support.annotation.NonNull;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.CanvasLock;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.GradeMeasurementSettings;
import ru.talletra.boring.core.GradeValueType;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.Communications;

import static ru.talletra.boring.android.io.xmlfile.XMLStructure.*;

public class SaveXMLMethod {

    // !!! при записи обеспечить Locale.US

    private static final int VERSION_NUMBER = 2;

    /**
     * The grade and coordinate formatters are fetched once per instance and reused for every
     * number written; boringFormats itself is handed to each communication so its own values use
     * the same formats.
     */
    private final BaseFormats boringFormats = new XMLBoringFormats();
    private final StringFormatD gradeFormat = boringFormats.getGradeFormat();
    private final StringFormatD coordFormat = boringFormats.getCoordFormat();

    /**
     * Every write method appends at the serializer's current position, so they only produce
     * well-formed nesting when called in the order write uses.
     */
    private final XmlSerializer xmlSerializer;

    public SaveXMLMethod(XmlSerializer xmlSerializer) {
        this.xmlSerializer = xmlSerializer;
    }

    /**
     * Writes the bar list's input grade, input height and locked index as attributes, then one Bar
     * child per bar in iteration order, each carrying its change grade.
     */
    private void writeBarManager(BarList barList) throws IOException {
        xmlSerializer.startTag(null, TAG_BAR_MANAGER);

        xmlSerializer.attribute(null, ATTR_BAR_MANAGER_INPUT_ANGLE, gradeFormat.format(barList.getInputGrade()));
        xmlSerializer.attribute(null, ATTR_BAR_MANAGER_INPUT_HEIGHT, coordFormat.format(barList.getInputHeight()));
        xmlSerializer.attribute(null, ATTR_BAR_LOCKED_INDEX, Integer.toString(barList.getLocked()));

        for (Bar bar : barList) {
            xmlSerializer.startTag(null, TAG_BAR);
            xmlSerializer.attribute(null, ATTR_BAR_ANGLE, gradeFormat.format(bar.getChangeGrade()));
            // Specified, SpecX and SpecY are written together or not at all: both the index check
            // and a non-null point are required, otherwise the Bar has only its angle.
            if (barList.isSpecified(bar.getIndex())) {

                Point p = barList.getSpecifyPoint(bar.getIndex());
                if (p != null) {
                    xmlSerializer.attribute(null, ATTR_BAR_SPECIFIED, Boolean.toString(true));
                    xmlSerializer.attribute(null, ATTR_BAR_SPECIFY_X, coordFormat.format(p.getX()));
                    xmlSerializer.attribute(null, ATTR_BAR_SPECIFY_Y, coordFormat.format(p.getY()));
                }

            }
            xmlSerializer.endTag(null, TAG_BAR);
        }

        xmlSerializer.endTag(null, TAG_BAR_MANAGER);
    }

    /**
     * Combines values from two sources: lengths and bend come from BarSettings, while precision
     * and grade unit come from the bar list's measurement settings.
     */
    private void writeBarSettings(BarSettings barSettings, GradeMeasurementSettings gradeMeasurementSettings) throws IOException {
        xmlSerializer.startTag(null, TAG_BAR_SETTINGS);

        // Длина штанги
        xmlSerializer.attribute(null, ATTR_BAR_SETTINGS_LENGTH, coordFormat.format(barSettings.getLength()));
        // Серповидность штанги
        xmlSerializer.attribute(null, ATTR_BAR_SETTINGS_BEND, gradeFormat.format(barSettings.getPossibleCurve()));
        // Точность (коэффициент)
        xmlSerializer.attribute(null, ATTR_BAR_SETTINGS_PRECISION, Integer.toString(gradeMeasurementSettings.getPrecisionKoef()));
        // Единица измерений точности (градусы, проценты)
        xmlSerializer.attribute(null, ATTR_BAR_GRADE_VALUE_TYPE_ENUM, gradeMeasurementSettings.getGradeValueType().name());
        // Тип единицы измерений в виде числа (0 - проценты, 1 - градусы)
        xmlSerializer.attribute(null, ATTR_BAR_SETTINGS_ROUND_GRADE_TYPE,
                Integer.toString(gradeMeasurementSettings.getGradeValueType() == GradeValueType.PERCENT ? GRADE_TYPE_PERCENT :
                        GRADE_TYPE_DEGREE));
        // Длина первого звена
        xmlSerializer.attribute(null, ATTR_BAR_SETTINGS_STARTING_BAR_LENGTH, coordFormat.format(barSettings.getFirstBarLength()));

        xmlSerializer.endTag(null, TAG_BAR_SETTINGS);
    }

    /**
     * Writes nothing when the calculator has no settings, so the output then has no Calc element
     * even though write already checked isSetCalc.
     */
    private void writeCalculator(BarCalculator calculator) throws IOException {

        CalcSettings calcSettings = calculator.getCalcSettings();
        if (calcSettings == null)
            return;

        xmlSerializer.startTag(null, TAG_CALCULATOR);

        xmlSerializer.attribute(null, ATTR_CALC_INPUT_GRADE, Boolean.toString(calcSettings.isCalculateInputGrade()));
        xmlSerializer.attribute(null, ATTR_CALC_REMOVE_EXTRA_BAR, Boolean.toString(calcSettings.isRemoveExtraBars()));
        // The on/off status is read from the calculator itself, not from its settings object.
        xmlSerializer.attribute(null, ATTR_CALC_STATUS, Boolean.toString(calculator.isCalcOn()));

        for (CalculatorPoint p : calcSettings.getPoints()) {
            xmlSerializer.startTag(null, TAG_POINT);
            xmlSerializer.attribute(null, ATTR_POINT_X, coordFormat.format(p.getX()));
            xmlSerializer.attribute(null, ATTR_POINT_Y, coordFormat.format(p.getY()));
            xmlSerializer.attribute(null, ATTR_CALC_POINT_TYPE, p.getHangType().name());
            // Only fixed points get a Grade attribute; for any other hang type the Point element
            // has just x, y and the type name.
            if (p.getHangType() == CalculatorPoint.HangType.fixed)
                xmlSerializer.attribute(null, ATTR_POINT_GRADE, gradeFormat.format(p.getHang()));

            xmlSerializer.endTag(null, TAG_POINT);
        }
        xmlSerializer.endTag(null, TAG_CALCULATOR);
    }

    /**
     * Each communication becomes a Comm element whose TYPE attribute is the code of its UI type.
     */
    private void writeCommunications(Communications communications) throws IOException {
        xmlSerializer.startTag(null, TAG_COMMUNICATIONS);

        for (Communication comm : communications) {
            String commType = null;
            CommunicationUI communicationUI = null;


            if (comm instanceof CommunicationUI) {
                communicationUI = (CommunicationUI) comm;
                commType = communicationUI.getType().getCode();
            }


            // A communication that is not a CommunicationUI has no type code, so the IOException
            // stops the write after the earlier Comm elements and the open CommList tag have
            // already been sent to the serializer.
            if (commType == null)
                throw new IOException("unknown communication type");

            xmlSerializer.startTag(null, TAG_COMM);
            xmlSerializer.attribute(null, ATTR_COMM_TYPE, commType);
            // TYPE must be written before saveToXML runs, because XmlSerializer accepts attributes
            // only right after startTag, before any child content the communication may add.
            communicationUI.saveToXML(xmlSerializer, boringFormats);
            xmlSerializer.endTag(null, TAG_COMM);

        }

        xmlSerializer.endTag(null, TAG_COMMUNICATIONS);
    }

    /**
     * The description becomes text content rather than an attribute; write checks for null before
     * calling, matching the NonNull contract.
     */
    private void writeDescription(@NonNull String description) throws IOException {
        xmlSerializer.startTag(null, TAG_DESCRIPTION);
        xmlSerializer.text(description);
        xmlSerializer.endTag(null, TAG_DESCRIPTION);
    }

    /**
     * The LockedMove flag comes from a separate CanvasLock passed in, not from the surface; each
     * surface point is written with lowercase x and y.
     */
    private void writeSurface(Surface surface, CanvasLock lock) throws IOException {
        xmlSerializer.startTag(null, TAG_SURFACE);
        xmlSerializer.attribute(null, ATTR_SURFACE_LOCKED_MOVE, Boolean.toString(lock.isLocked()));
        for (Point p : surface) {
            xmlSerializer.startTag(null, TAG_POINT);
            xmlSerializer.attribute(null, ATTR_POINT_X, coordFormat.format(p.getX()));
            xmlSerializer.attribute(null, ATTR_POINT_Y, coordFormat.format(p.getY()));
            xmlSerializer.endTag(null, TAG_POINT);
        }
        xmlSerializer.endTag(null, TAG_SURFACE);

    }

    /**
     * Position and scale all use the coordinate format, so the scale gets the same precision as
     * distances.
     */
    private void writeViewportPosition(BoringProject.ViewportPosition viewportPosition) throws IOException {
        xmlSerializer.startTag(null, TAG_VIEWPORT);
        xmlSerializer.attribute(null, ATTR_VIEWPORT_X, coordFormat.format(viewportPosition.px));
        xmlSerializer.attribute(null, ATTR_VIEWPORT_Y, coordFormat.format(viewportPosition.py));
        xmlSerializer.attribute(null, ATTR_VIEWPORT_SCALE, coordFormat.format(viewportPosition.scale));
        xmlSerializer.endTag(null, TAG_VIEWPORT);
    }


    /**
     * Declares ParserConfigurationException but none of the shown steps throws it; only
     * IOException can come from the serializer calls.
     */
    public void write(BoringProject project) throws ParserConfigurationException, IOException {
        xmlSerializer.startTag(null, TAG_BORING_PROJECT);
        xmlSerializer.attribute(null, ATTR_VERSION, Integer.toString(VERSION_NUMBER));
        // New projects get no ProjectName attribute at all, rather than an empty one.
        if (!project.isNewProject())
            xmlSerializer.attribute(null, ATTR_PROJECT_NAME, project.getProjectName());

        // All root attributes must be written here, before writeDescription adds the first child
        // element, since the serializer rejects attributes once content has started.
        xmlSerializer.attribute(null, ATTR_PROJECT_CANVAS_LOCK, Boolean.toString(project.getCanvasLock().isLocked()));


        String description = project.getDescription();
        if (description != null)
            writeDescription(description);


        BoringProject.ViewportPosition viewportPosition = project.getViewportPosition();
        if (viewportPosition != null)
            writeViewportPosition(viewportPosition);

        // Boring groups bar settings, the optional calculator and the bar list, always in that
        // order.
        xmlSerializer.startTag(null, TAG_BORING);
        // Grade measurement settings are taken from the bar list, not from the project's bar
        // settings.
        writeBarSettings(project.getBarSettings(), project.getBars().getGradeMeasurementSettings());

        if (project.getCalculator().isSetCalc())
            writeCalculator(project.getCalculator());

        writeBarManager(project.getBars());
        xmlSerializer.endTag(null, TAG_BORING);

        // Communications and the surface are written after Boring is closed, so they sit directly
        // under the root element.
        writeCommunications(project.getCommunications());

        writeSurface(project.getSurface(), project.getSurfaceCanvasLock());

        xmlSerializer.endTag(null, TAG_BORING_PROJECT);
    }
}
