package ru.talletra.boring.core;

/**
 * Преобразование единиц уклона
 */
public abstract class GradeMath {
    public static final double Deg2RadKoef=Math.PI/180.0;
    public static final double Rad2DegKoef=180.0/Math.PI;

    /**
     * Inverse of changeGradeToBend. For example, grade 0 and curve 0.05 give 0.05. The denominator
     * is zero when curve * angleGrade is 1.
     */
    public static double bendToChangeGrade(double angleGrade, double curve){
        return  (curve * (angleGrade*angleGrade + 1.0)) / (1.0 - curve * angleGrade);
    }

    public static double changeGradeToBend(double angleGrade, double changeGrade) {
        return changeGrade / (1.0 + angleGrade * angleGrade + changeGrade * angleGrade);
    }

    /**
     * Gives a slope ratio, not a value times 100: 45 degrees gives 1.0.
     */
    public static double degreeToPercent(double deg) {
        return Math.tan(Math.PI * deg / 180.0);
    }

    /**
     * Получить радиус кривизнны дуги с копированием кривизны оси трубы
     * @param degrees - угол градусов
     * @param length - длина оси трубы
     * @return радиус сечения трубы
     */
    public static double degreeToRadiusCurvature(final double degrees, double length) {
        // Arc radius from turned angle and arc length. For example, 90 degrees over length 10
        // gives about 6.37.
        double r = 360 * length / degrees;
        r = r / (Math.PI * 2.0);
        return r;
    }

    /**
     * Inverse of degreeToPercent: 1.0 gives 45.
     */
    public static double percentToDegree(double percent){
        return Math.atan(percent)*180.0/Math.PI;
    }
    public static double percentToRadians(double percent){
        return Math.atan(percent);
    }
    public static double radiansToPercent(double radians){
        return Math.tan(radians);
    }
    /**
     * Получить угол поворота оси трубы
     *
     * @param curveRadius - радиус сечения трубы
     * @param length - длина оси трубы
     * @return угол градусов
     */
    public static double radiusCurvatureToDegree(final double curveRadius, final double length) {
        // For example, radius 10 and length about 15.71 give 90 degrees.
        return 360 * length / (Math.PI * 2 * curveRadius);
    }
}
