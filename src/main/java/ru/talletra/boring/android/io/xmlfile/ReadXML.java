/*
 * Loads a saved project from XML into a BoringProjectFactory and returns that factory as the
 * project. read walks the pull parser's events and, for each known start tag, hands off to a
 * reader that takes the tag's attributes and, for container tags, pulls events up to its own end
 * tag. All readers share the one parser, and tag order matters through two pieces of state:
 * currentVersion, which the project tag sets and precision reading uses, and the hasCalculator
 * flag, which the calculator tag sets and the bar manager tag reads. Bar values are collected
 * first and applied to the bar list in one pass at the bar manager's end tag.
 */
package ru.talletra.boring.android.io.xmlfile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.BoringProjectFactory;
import ru.talletra.boring.android.CanvasLock;
import ru.talletra.boring.android.communications.CommunicationFactory;
import ru.talletra.boring.android.communications.CommunicationUIType;
import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.GradeMeasurementSettings;
import ru.talletra.boring.core.GradeValueType;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.exceptions.BoringException;

import static ru.talletra.boring.android.io.xmlfile.XMLStructure.*;

public class ReadXML {
    /**
     * Parse grade and coordinate attribute strings; boringFormats is also handed to each
     * communication type's own reader.
     */
    private final BaseFormats boringFormats = new XMLBoringFormats();
    private final StringFormatD gradeFormat = boringFormats.getGradeFormat();
    private final StringFormatD coordFormat = boringFormats.getCoordFormat();
    /**
     * Shared by every reader method. A reader returns with the parser on its own end tag, so
     * read's loop goes on from there.
     */
    XmlPullParser parser = Xml.newPullParser();
    /**
     * Stays 1 when the project tag has no version attribute; only readGradeMeasurementSettings
     * looks at it.
     */
    private int currentVersion = 1;

    public ReadXML(InputStream in, String encoding) throws XmlPullParserException {
        parser.setInput(in, encoding);
    }

    public ReadXML(Reader in) throws XmlPullParserException {
        parser.setInput(in);
    }

    /**
     * Without a calculator, sets the input grade and height, then appends each stored grade in
     * order. specifyBars must be in ascending barIndex order, because the single iterator only
     * moves on when the current entry's index matches. Example: entries for bars 0 and 2 give bar
     * 0 added and specified, bar 1 added, bar 2 added and specified.
     */
    private void assignCalcOffBars(BarList barList, double inHeight, double inGrade, ArrayList<Double> offBars, LinkedList<SpecifyBarInfo> specifyBars) throws BoringException {
        SpecifyBarInfo curSpecBar = null;
        Iterator<SpecifyBarInfo> specIter = specifyBars.iterator();
        if (specIter.hasNext()) curSpecBar = specIter.next();
        barList.setInput(inGrade, inHeight);


        for (int i = 0; i < offBars.size(); i++) {
            // The bar is added before its point is specified, so specifyPoint sees an index that
            // already exists.
            barList.add(offBars.get(i));
            if (curSpecBar != null && curSpecBar.barIndex == i) {
                barList.specifyPoint(curSpecBar.barIndex, curSpecBar.value);
                if (specIter.hasNext()) curSpecBar = specIter.next();
                else curSpecBar = null;
            }
        }
    }

    /**
     * With a calculator, calcOn is tried first, and a BoringException from it switches the
     * calculator off instead of failing the load. The list may then already hold bars, so stored
     * values are laid over it: the input grade is restored if it differs, existing bars get their
     * stored change grade, and stored bars past the list's size are appended. Bars beyond the
     * stored count are not removed here.
     */
    private void assignCalcOnBars(BarList barList, BarCalculator barCalculator, double inHeight, double inGrade, ArrayList<Double> onBars, LinkedList<SpecifyBarInfo> specifyBars) throws BoringException {
        SpecifyBarInfo curSpecBar = null;
        Iterator<SpecifyBarInfo> specIter = specifyBars.iterator();
        if (specIter.hasNext()) curSpecBar = specIter.next();
        barList.setInput(inGrade, inHeight);

        try {
            barCalculator.calcOn();
        } catch (BoringException e) {
            barCalculator.calcOff();
        }

        if (!Bar.Helper.equalGrade(barList.getInputGrade(), inGrade))
            barList.setInputGrade(inGrade);
        for (int i = 0; i < onBars.size(); i++) {
            if (i < barList.size()) {
                // Only a grade that differs under Bar.Helper.equalGrade is set, so matching bars
                // are left untouched.
                if (!Bar.Helper.equalGrade(barList.get(i).getChangeGrade(), onBars.get(i))) {
                    barList.setChangeGrade(i, onBars.get(i));
                }
            } else {
                barList.add(onBars.get(i));
            }

            // Same matching as in assignCalcOffBars: a point is specified only when the next
            // pending entry has this bar's index.
            if (curSpecBar != null && curSpecBar.barIndex == i) {
                barList.specifyPoint(curSpecBar.barIndex, curSpecBar.value);
                if (specIter.hasNext()) curSpecBar = specIter.next();
                else curSpecBar = null;
            }
        }
    }

    /**
     * Called with the parser on the bar manager start tag. Reads the input grade, the input height
     * and an optional locked index, then collects each bar's grade and optional specified point
     * until the bar manager end tag. The collected values are applied at that end tag. If the
     * document ends first, nothing reaches the bar list.
     */
    private void readBarList(BarList barList, BarCalculator barCalculator) throws IOException, XmlPullParserException, BoringException, ParseException {
        double inGrade = gradeFormat.parse(parser.getAttributeValue(null, ATTR_BAR_MANAGER_INPUT_ANGLE));
        double inHeight = coordFormat.parse(parser.getAttributeValue(null, ATTR_BAR_MANAGER_INPUT_HEIGHT));
        String lockedIndexS = parser.getAttributeValue(null, ATTR_BAR_LOCKED_INDEX);
        // -1 is passed to lock when the attribute is absent.
        int lockedIndex = -1;
        if (lockedIndexS != null)
            lockedIndex = Integer.parseInt(lockedIndexS);

        ArrayList<Double> onBars = new ArrayList<Double>();
        LinkedList<SpecifyBarInfo> specifyBars = new LinkedList<SpecifyBarInfo>();

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Values are applied only here, once every bar tag inside the bar manager has been
            // seen.
            if (event == XmlPullParser.END_TAG && parser.getName().equals(TAG_BAR_MANAGER)) {

                if (barCalculator != null)
                    assignCalcOnBars(barList, barCalculator, inHeight, inGrade, onBars, specifyBars);
                else
                    assignCalcOffBars(barList, inHeight, inGrade, onBars, specifyBars);

                // Locking comes after all bars are added, so the stored index can point to any
                // loaded bar.
                barList.lock(lockedIndex);

                break;
            }

            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals(TAG_BAR)) {
                    onBars.add(gradeFormat.parse(parser.getAttributeValue(null, ATTR_BAR_ANGLE)));

                    // Only the presence of this attribute is checked; its value is not read.
                    if (parser.getAttributeValue(null, ATTR_BAR_SPECIFIED) != null) {
                        double specX = coordFormat.parse(parser.getAttributeValue(null, ATTR_BAR_SPECIFY_X));
                        double specY = coordFormat.parse(parser.getAttributeValue(null, ATTR_BAR_SPECIFY_Y));

                        // onBars.size() - 1 is the index of the bar just added; for example, the
                        // third bar gives 2. This keeps specifyBars in ascending order.
                        specifyBars.add(new SpecifyBarInfo(onBars.size() - 1, specX, specY));
                    }
                }
            }
            event = parser.next();
        }
    }

    /**
     * Length and bend are read through the formats on every call. The starting bar length is
     * optional and becomes 0.0 when it is missing or empty.
     */
    private BarSettings readBarSettings() throws BoringException, ParseException {
        double length = coordFormat.parse(parser.getAttributeValue(null, ATTR_BAR_SETTINGS_LENGTH));
        double grade = gradeFormat.parse(parser.getAttributeValue(null, ATTR_BAR_SETTINGS_BEND));
        String startLength = parser.getAttributeValue(null, ATTR_BAR_SETTINGS_STARTING_BAR_LENGTH);
        double startLengthD = (startLength != null && !startLength.isEmpty()) ? coordFormat.parse(startLength) : 0.0;

        return new BarSettings(startLengthD, length, grade);
    }

    /**
     * Reads the two settings flags and the stored status; a missing attribute parses as false. It
     * then collects calculator points up to the calculator end tag. setCalc is called only when at
     * least one point was read; otherwise the returned status is forced to false. read uses the
     * result to decide whether a later bar manager is loaded with the calculator.
     */
    private boolean readCalculator(BarCalculator barCalculator) throws IOException, XmlPullParserException, BoringException, ParseException {
        boolean calcStatus;

        CalcSettings calcSettings = new CalcSettings();
        calcSettings.setRemoveExtraBars(Boolean.parseBoolean(parser.getAttributeValue(null, ATTR_CALC_REMOVE_EXTRA_BAR)));
        calcSettings.setCalculateInputGrade(Boolean.parseBoolean(parser.getAttributeValue(null, ATTR_CALC_INPUT_GRADE)));
        calcStatus = Boolean.parseBoolean(parser.getAttributeValue(null, ATTR_CALC_STATUS));

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getName().equals(TAG_CALCULATOR)) {
                if (calcSettings.getPoints().size() != 0)
                    barCalculator.setCalc(calcSettings);
                else
                    calcStatus = false;
                break;
            }
            if (event == XmlPullParser.START_TAG) {
                // Both point tag names are accepted and read the same way.
                if (parser.getName().equals(TAG_POINT) || parser.getName().equals(TAG_C_POINT)) {
                    double x = coordFormat.parse(parser.getAttributeValue(null, ATTR_POINT_X));
                    double y = coordFormat.parse(parser.getAttributeValue(null, ATTR_POINT_Y));
                    String gradeS = parser.getAttributeValue(null, ATTR_POINT_GRADE);
                    String calcPointTypeS = parser.getAttributeValue(null, ATTR_CALC_POINT_TYPE);
                    // Hang type choice: an explicit type is used with its grade, or 0.0 if there
                    // is no grade. No type but a grade gives fixed at that grade. Neither gives
                    // free at 0.0. An unknown type name makes Enum.valueOf throw
                    // IllegalArgumentException.
                    if (calcPointTypeS != null) {
                        double grade = 0.0;
                        if (gradeS != null) grade = gradeFormat.parse(gradeS);
                        calcSettings.getPoints().insert(x, y, grade, CalculatorPoint.HangType.valueOf(calcPointTypeS));
                    } else if (gradeS != null) {
                        double grade = gradeFormat.parse(gradeS);
                        calcSettings.getPoints().insert(x, y, grade, CalculatorPoint.HangType.fixed);
                    } else {
                        calcSettings.getPoints().insert(x, y, 0.0, CalculatorPoint.HangType.free);
                    }
                }
            }

            event = parser.next();
        }
        return calcStatus;
    }

    /**
     * Reads up to the communications end tag. Each comm element is looked up by its type
     * attribute, and the matching type parses the element from the shared parser. An unknown type
     * throws BoringException and stops the whole load.
     */
    private void readCommunications(Communications communications, CommunicationFactory commFactory) throws IOException, XmlPullParserException, BoringException, ParseException {
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getName().equals(TAG_COMMUNICATIONS)) {
                break;
            }
            if (event == XmlPullParser.START_TAG && parser.getName().equals(TAG_COMM)) {
                String typeS = parser.getAttributeValue(null, ATTR_COMM_TYPE);
                CommunicationUIType commType = commFactory.get(typeS);
                if (commType != null) {
                    // The type's reader gets the parser while it sits on the comm start tag.
                    communications.add(commType.readFromXML(parser, boringFormats));
                } else {
                    throw new BoringException("can't find communication type " + typeS);
                }
            }

            event = parser.next();
        }
    }

    @Nullable
    private String readDescription() throws IOException, XmlPullParserException, ParseException {
        String result = null;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {

                throw new ParseException("Error parse project description", parser.getLineNumber());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getName().equals(TAG_DESCRIPTION)) return result;

                throw new ParseException("Error parse project description", parser.getLineNumber());
            } else if (event == XmlPullParser.TEXT) {
                result = parser.getText();
            }
            event = parser.next();
        }

        return result;
    }

    @NonNull
    private GradeMeasurementSettings readGradeMeasurementSettings() {

        int precision = 1;
        String precisionS = parser.getAttributeValue(null, ATTR_BAR_SETTINGS_PRECISION);

        if (precisionS != null) {
            precision = Integer.parseInt(precisionS);
            if (currentVersion == 1)
                precision = precision / 100;
        }

        GradeValueType gradeValueType = GradeValueType.PERCENT;

        String gradeValueTypeS = parser.getAttributeValue(null, ATTR_BAR_GRADE_VALUE_TYPE_ENUM);

        if (gradeValueTypeS != null) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name, which is caught
            // here, so PERCENT is kept.
            try {
                gradeValueType = GradeValueType.valueOf(gradeValueTypeS);
            } catch (RuntimeException e) {
                //not find
            }
        } else {
            gradeValueTypeS = parser.getAttributeValue(null, ATTR_BAR_SETTINGS_ROUND_GRADE_TYPE);
            if (gradeValueTypeS != null) {
                // Any number other than GRADE_TYPE_PERCENT maps to DEGREE.
                gradeValueType = Integer.parseInt(gradeValueTypeS) == GRADE_TYPE_PERCENT ? GradeValueType.PERCENT : GradeValueType.DEGREE;
            }
        }
        return new GradeMeasurementSettings.SimpleValue(gradeValueType, precision);
    }

    /**
     * The version must be read here before bar settings, because it changes how precision is read.
     * The name is passed on even when absent, and the canvas lock is set only when its attribute
     * is present.
     */
    private void readProjectSettings(BoringProjectFactory projFactory) {
        String versionS = parser.getAttributeValue(null, ATTR_VERSION);
        if (versionS != null) {
            currentVersion = Integer.parseInt(versionS);
        }
        projFactory.setProjectName(parser.getAttributeValue(null, ATTR_PROJECT_NAME));
        String canvasLockS = parser.getAttributeValue(null, ATTR_PROJECT_CANVAS_LOCK);
        if (canvasLockS != null) {
            projFactory.getCanvasLock().setLocked(Boolean.parseBoolean(canvasLockS));
        }
    }

    /**
     * The locked-move attribute sets the given canvas lock. Point coordinates are collected in
     * document order and passed to refill once, at the surface end tag.
     */
    private void readSurface(Surface surface, CanvasLock canvasLock) throws IOException, XmlPullParserException, BoringException, ParseException {
        ArrayList<Point> points = new ArrayList<Point>();
        String lockedMove = parser.getAttributeValue(null, ATTR_SURFACE_LOCKED_MOVE);
        if (lockedMove != null) canvasLock.setLocked(Boolean.parseBoolean(lockedMove));

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getName().equals(TAG_SURFACE)) {
                surface.refill(points.toArray(new Point[points.size()]));
                break;
            }
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals(TAG_POINT) || parser.getName().equals(TAG_C_POINT)) {
                    double x = coordFormat.parse(parser.getAttributeValue(null, ATTR_POINT_X));
                    double y = coordFormat.parse(parser.getAttributeValue(null, ATTR_POINT_Y));
                    points.add(new PointValue(x, y));
                }
            }
            event = parser.next();
        }
    }

    /**
     * All three values, the scale included, are parsed with the coordinate format and narrowed to
     * float.
     */
    private BoringProject.ViewportPosition readViewportPosition() throws IOException, XmlPullParserException, BoringException, ParseException {
        float x = (float) coordFormat.parse(parser.getAttributeValue(null, ATTR_VIEWPORT_X));
        float y = (float) coordFormat.parse(parser.getAttributeValue(null, ATTR_VIEWPORT_Y));
        float scale = (float) coordFormat.parse(parser.getAttributeValue(null, ATTR_VIEWPORT_SCALE));
        return new BoringProject.ViewportPosition(x, y, scale);
    }

    /**
     * Starts from the parser's current event. Tags it does not know are stepped through, not
     * skipped, so a known tag nested inside one is still read. Once the document ends, the factory
     * must report itself valid, or BoringException is thrown.
     */
    public BoringProject read(BoringProjectFactory projFactory, CommunicationFactory commFactory) throws XmlPullParserException, IOException, BoringException, ParseException {
        boolean hasCalculator = false;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case TAG_BORING_PROJECT:
                        readProjectSettings(projFactory);
                        break;
                    case TAG_BAR_MANAGER:
                        // The calculator is passed only if an earlier calculator tag returned
                        // true. A bar manager that comes first is loaded without it.
                        readBarList(projFactory.createBarList(), hasCalculator ? projFactory.getCalculator() : null);
                        break;
                    case TAG_SURFACE:
                        readSurface(projFactory.createSurface(), projFactory.getSurfaceCanvasLock());
                        break;
                    case TAG_BAR_SETTINGS:
                        // Java evaluates arguments left to right; both reads take attributes from
                        // this same start tag.
                        projFactory.setBarSettings(readBarSettings(), readGradeMeasurementSettings());
                        break;
                    case TAG_CALCULATOR:
                        hasCalculator = readCalculator(projFactory.createCalculator());
                        break;
                    case TAG_COMMUNICATIONS:
                        readCommunications(projFactory.createCommunications(), commFactory);
                        break;
                    case TAG_VIEWPORT:
                        projFactory.setViewportPosition(readViewportPosition());
                        break;
                    case TAG_DESCRIPTION:
                        projFactory.setDescription(readDescription());
                        break;
                }
            }
            event = parser.next();
        }

        if (!projFactory.isValid())
            throw new BoringException("invalid boring project file");

        return projFactory;
    }

    /**
     * Pairs a bar index with the point read for it, for assignCalcOnBars and assignCalcOffBars.
     */
    private static class SpecifyBarInfo {
        final int barIndex;
        final Point value;

        public SpecifyBarInfo(int barIndex, double x, double y) {
            this.barIndex = barIndex;
            value = new PointValue(x, y);
        }
    }

}
