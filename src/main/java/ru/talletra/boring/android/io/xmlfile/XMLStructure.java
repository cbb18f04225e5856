/*
 * Names every element and attribute of the project XML file, with each tag constant followed by
 * the attribute names used on that element. SaveXMLMethod reads them through a static import.
 * Attribute names can repeat on different elements, as with Bend and X, because each one is looked
 * up only within its own element. The interface also holds the integer codes for the grade unit
 * and the names for an error-report structure that SaveXMLMethod does not write.
 */
package ru.talletra.boring.android.io.xmlfile;

interface XMLStructure {

    String TAG_BORING_PROJECT = "BoringProject";

    String ATTR_VERSION = "Version";
    String ATTR_PROJECT_NAME = "ProjectName";
    String ATTR_PROJECT_CANVAS_LOCK = "CanvasLock";

    String TAG_DESCRIPTION = "Description";

    // Экран
    String TAG_VIEWPORT = "Viewport";
    /**
     * The same X and Y strings are used for a communication's arc center; they never clash because
     * they belong to different elements.
     */
    String ATTR_VIEWPORT_X = "X";
    String ATTR_VIEWPORT_Y = "Y";
    String ATTR_VIEWPORT_SCALE = "Scale";

    // Настройки
    String TAG_BORING = "Boring";

    // Настройки Штанги
    String TAG_BAR_SETTINGS = "BarSettings";
    String ATTR_BAR_SETTINGS_LENGTH = "Length";
    String ATTR_BAR_SETTINGS_BEND = "Bend";
    String ATTR_BAR_SETTINGS_PRECISION = "Precision";
    String ATTR_BAR_GRADE_VALUE_TYPE_ENUM = "GradeValueType";
    String ATTR_BAR_SETTINGS_ROUND_GRADE_TYPE = "RoundGradeType";
    /**
     * SaveXMLMethod writes 0 only for GradeValueType.PERCENT; every other grade type is written as
     * 1.
     */
    int GRADE_TYPE_PERCENT = 0;
    int GRADE_TYPE_DEGREE = 1;
    String ATTR_BAR_SETTINGS_STARTING_BAR_LENGTH = "StartBarLength";

    // Калькулятор
    String TAG_CALCULATOR = "Calc";
    String ATTR_CALC_INPUT_GRADE = "CalcInputGrade";
    String ATTR_CALC_REMOVE_EXTRA_BAR = "RemoveExtraBar";
    String ATTR_CALC_STATUS = "CalcStatus";


    // точки
    String TAG_POINT = "Point";
    /**
     * Lowercase, unlike the viewport's X and Y; XML names are case-sensitive, so these are
     * distinct attributes.
     */
    String ATTR_POINT_X = "x";
    String ATTR_POINT_Y = "y";

    String ATTR_CALC_POINT_TYPE = "CalcPointType";
    String ATTR_POINT_GRADE = "Grade";


    // Менеджер звеньев
    String TAG_BAR_MANAGER = "BarManager";
    String ATTR_BAR_MANAGER_INPUT_ANGLE = "InputAngle";
    String ATTR_BAR_MANAGER_INPUT_HEIGHT = "InputHeight";
    String ATTR_BAR_LOCKED_INDEX = "LockedIndex";

    // звено
    String TAG_BAR = "Bar";
    /**
     * Same string as the bar settings' Bend but placed on each Bar element, where it holds that
     * bar's change grade.
     */
    String ATTR_BAR_ANGLE = "Bend";
    String ATTR_BAR_SPECIFIED = "Specified";
    String ATTR_BAR_SPECIFY_X = "SpecX";
    String ATTR_BAR_SPECIFY_Y = "SpecY";


    // точки калькулятора
    String TAG_C_POINT = "CPoint";

    String TAG_COMMUNICATIONS = "CommList";


    // Коммуникация
    String TAG_COMM = "Comm";
    /**
     * Written on every Comm element before the communication adds its own attributes.
     */
    String ATTR_COMM_TYPE = "TYPE";


    String ATTR_COMM_NAME = "Name";
    String ATTR_COMM_FIXED = "Fixed";


    // информация о дуге
    String ATTR_COMM_CENTER_X = "X";
    String ATTR_COMM_CENTER_Y = "Y";
    String ATTR_COMM_RADIUS = "Radius";


    // Поверхность
    String TAG_SURFACE = "Surface";
    String ATTR_SURFACE_LOCKED_MOVE = "LockedMove";


    /**
     * Error report names: an exception element carries its class name as an attribute, with
     * message and route as child elements, and the report carries date-time and app version
     * attributes.
     */
    String TAG_ERROR_REPORT = "ErrorReport";
    String TAG_EXCEPTION = "Exception";
    String ATTR_EXCEPTION_CLASSNAME = "ClassName";
    String TAG_EXCEPTION_MESSAGE = "Message";
    String TAG_EXCEPTION_ROUTE = "Route";
    String ATTR_ERROR_DT = "DateTime";
    String ATTR_ERROR_APP_VERSION = "AppVersion";
}
