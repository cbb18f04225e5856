/*
 * Runs console programs through print and checks fixed lines or line counts in their text. print
 * swaps System.out for a UTF-8 buffer, restores the old stream in finally even if the program
 * throws, and returns what was written. While a program runs, anything else printing in the same
 * JVM also lands in the buffer.
 */
package ru.talletra.boring.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ru.talletra.boring.core.BarManager;
import ru.talletra.boring.core.math.FunctionP3;
import ru.talletra.boring.core.math.SolvePolinom2G0;
import ru.talletra.boring.core.math.SolvePolinom2G1;
import ru.talletra.boring.core.math.SolvePolinom2G2;
import ru.talletra.boring.core.math.SolvePolinomAny;
import ru.talletra.boring.core.math.SolvePolinomAnyV2;
import ru.talletra.boring.core.math.SolveSLUGauss;
import ru.talletra.boring.core.math.SolveSLUSeidel;

/** Each console program runs and prints its table (jobs 46-55). */
public class ConsoleProgramsTest {

    /**
     * Unlike Runnable, run may throw checked exceptions, so a main that declares throws Exception
     * fits in a lambda.
     */
    interface Program {
        void run() throws Exception;
    }

    private static String print(Program program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Auto-flush is on, and UTF-8 is named both here and when the buffer is read, so the text
        // decodes as written.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        // The buffer is read only after System.out is back in place.
        return buffer.toString("UTF-8");
    }

    @Test
    public void barManagerTesterPinsSpecifiedBar() throws Exception {
        String text = print(() -> BarManager.Tester.main(new String[0]));
        // The first bar row repeats the numbers from CoreRulesTest: input grade 0.03, finish
        // (0.998952, 0.044943), output grade 0.06.
        assertTrue(text.contains("0;\t;0.030000\t;0.998952;\t;0.044943;\t;0.060000"));
        // This slice needs "specify #2" to come before "specify #0"; otherwise substring throws
        // and the test fails.
        String specified = text.substring(text.indexOf("specify #2"), text.indexOf("specify #0"));
        assertTrue(specified, specified.contains(";3.000000;\t;0.200000;"));
    }

    @Test
    public void twoPointSolversPassThroughBothEnds() throws Exception {
        // Each of the three two-point solvers must print its first point at (0, -1) and point 5 at
        // (15, 0).
        for (Program program : new Program[]{
                () -> SolvePolinom2G0.Tester.main(new String[0]),
                () -> SolvePolinom2G1.Tester.main(new String[0]),
                () -> SolvePolinom2G2.Tester.main(new String[0])}) {
            String text = print(program);
            assertTrue(text, text.contains("0: x=0.000000, y=-1.000000"));
            assertTrue(text, text.contains("5: x=15.000000, y=0.000000"));
        }
    }

    @Test
    public void splineSolversGiveTheSameFit() throws Exception {
        String any = print(() -> SolvePolinomAny.Tester.main(new String[0]));
        assertTrue(any, any.contains("point :(30.000000, -2.000000, 0.000000)"));
        // The second spline solver's output must be identical to the first's, down to every
        // character.
        assertEquals(any, print(() -> SolvePolinomAnyV2.Tester.main(new String[0])));
    }

    @Test
    public void linearSystemSolversFindOnes() throws Exception {
        String gauss = print(() -> SolveSLUGauss.Tester.main(new String[0]));
        // The expected text is an exact double string, so a change in the order of operations that
        // shifts rounding fails this check.
        assertTrue(gauss, gauss.contains("Solve: row 0 (0.9999999999999999, )"));
        String seidel = print(() -> SolveSLUSeidel.Tester.main(new String[0]));
        assertTrue(seidel, seidel.contains("iteration"));
    }

    @Test
    public void polynomialTimingPrintsBothTimes() throws Exception {
        String text = print(() -> FunctionP3.Tester.main(new String[0]));
        // Only the two labels are checked, since the times differ from run to run.
        assertTrue(text, text.startsWith("time ") && text.contains("time length "));
    }

    @Test
    public void degreeTableEndsAtFortyFiveDegrees() throws Exception {
        // One header line plus 450 rows; the percent is 100·tan of the angle, so 44.9° gives
        // 99.651542.
        String[] lines = print(() -> TestDegreeToGradeTable.main(new String[0])).trim().split("\n");
        assertEquals("degree; percent", lines[0].trim());
        assertEquals(451, lines.length);
        assertEquals("44.900000; 99.651542", lines[450].trim());
    }

    @Test
    public void singleBarSweepCoversEveryGradePair() throws Exception {
        // String.split drops trailing empty strings, so 863 is the header, 861 data rows and the
        // timing line.
        String[] lines = print(() -> SingleBar.main(new String[0])).split("\n");
        assertEquals(863, lines.length);
        assertTrue(lines[1].startsWith("-20;-10;0.000000;0.000000;2.909756;-0.725731;"));
        assertTrue(lines[862].startsWith("operation time ms: "));
    }

    @Test
    public void circleAndIntegralMethodsAreCompared() throws Exception {
        String text = print(() -> CompareCircleAndIntegralMethods.main(new String[0]));
        assertTrue(text.startsWith("input deg; bend deg; circle x;"));
        assertTrue(text.contains("complete. Circle time: "));
    }

    @Test
    public void calculatorPassesThroughTaskPoints() throws Exception {
        String text = print(() -> TestCalculatorSolveFunction.main(new String[0]));
        // Each check line must end in OK for its task point.
        assertTrue(text, text.contains("check point: (15.00; -2.20) OK"));
        assertTrue(text, text.contains("check point: (30.00; -0.20) OK"));
    }

    @Test
    public void barCalculatorTestEndsWithThirtyBars() throws Exception {
        String text = print(() -> TestBarCalculator.main(new String[0]));
        // From the last bar-count change onward, row 29 must appear and row 30 must not.
        String last = text.substring(text.indexOf("set bar count to 30"));
        assertTrue(last, last.contains("\n29;") && !last.contains("\n30;"));
    }
}
