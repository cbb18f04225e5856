package ru.talletra.boring.core.math;

import java.util.List;

import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

/*
 	y = ax^3 + bx^2 + cx + d
 	сделаем замену: x^2 = k, x = h, x^3 = l
	y = al + bk + ch + d		(1)
	dy/dh = 3ax^2 + 2bx + c		(2)
 */

/**
 * 	<pre>
    Создание полинома y = ax^3 + bx^2 + cx + d по 2-ум
	точкам с заданными градиентами.
 * </pre>
 *
 * @see SolveFunction
 * @see FunctionPolynomial
 */
public class SolvePolinom2G2 extends SolveFunction
{
	/**
	 * Fits one cubic through two points with the given slope at each. Needs x1 != x2 and x1 !=
	 * -x2: otherwise 3x1^2-3x2^2 and k1-k2 are zero, and the doubles become Infinity or NaN with
	 * no exception.
	 */
	public Function solve(ConditionPoints conditions)
			throws SolveFunctionException {
		
		// Only the first two graded points are used. With fewer than two, get throws.
		List<PointGradeValue> listWithGrade = conditions.getPointsWithGrade();
		PointGradeValue p1 = listWithGrade.get(0);
		PointGradeValue p2 = listWithGrade.get(1);
		// 	сделаем замену: x^2 = k, x = h, x^3 = l

		double h1 = p1.getX();
		double k1 = p1.getX() * p1.getX();
		double l1 = p1.getX() * p1.getX() * p1.getX();
		double y1 = p1.getY();
		double dy1 = p1.getGrade();
		
		double h2 = p2.getX();
		double k2 = p2.getX() * p2.getX();
		double l2 = p2.getX() * p2.getX() * p2.getX();
		double y2 = p2.getY();
		double dy2 = p2.getGrade();

		//	коэффициенты вычисляются по явным формулам из системы 4-х уравнений (1) и (2)
		double b = (y1-y2 - (l1-l2)*(dy1-dy2)/(3*h1*h1 - 3*h2*h2) - (h1-h2)*dy1 + k1*(h1-h2)*(dy1-dy2)/(k1-k2))/
						(k1 - k2 - (l1-l2)*(2*h1-2*h2)/(3*h1*h1 - 3*h2*h2) + (h1-h2)*(k1*(2*h1-2*h2)/(k1-k2) - 2*h1));
		// With b known, a follows from the difference of the slope equations: dy1-dy2 =
		// 3a(x1^2-x2^2) + 2b(x1-x2).
		double a = (dy1-dy2)/(3*h1*h1 - 3*h2*h2)  -  (2*h1 - 2*h2)*b/(3*h1*h1 - 3*h2*h2);
		double c = dy1 -  k1*(dy1 - dy2)/(k1 - k2) + (k1*(2*h1 - 2*h2)/(k1 - k2) - 2*h1)*b;
		// d comes last, from y1 = a*x1^3 + b*x1^2 + c*x1 + d.
		double d = y1 - a*h1*h1*h1 - b*h1*h1 - c*h1;

		// Coefficients are passed constant term first and cubic term last.
		return new FunctionPolynomial(d, c, b, a);
	}
	
	public String toString()
	{
		return "Solve 2-2";
	}

	/**
	 * 	Класс для тестирования алгоритма
	 */
	public static class Tester
	{
		public static void main (String[] param) throws SolveFunctionException, CalcConditionsException
		{
			Conditions conditions = new Conditions();
			conditions.add(new PointGradeValue(0, -1,0.1f));
			conditions.add(new PointGradeValue(15, 0, 0.0));
			
			Function f = new SolvePolinom2G2().solve( conditions );
			
			System.out.println(f.toString());
			
			for (int i = 0; i <= 5; i++)
			{
				double x = i*3;
				System.out.format("%d: x=%f, y=%f, dy = %f",i,  x, f.F(x), f.dF(x));
				System.out.println();
			}
			
			for (int i = 0; i <5; i++)
			{
				System.out.format("%d: izgib=%f",i,  f.changeGrade(i*3, (i+1)*3));
				System.out.println();
			}
		}
	} 
	
	/*
	 * (non-Javadoc)
	 * @see ru.talletra.boring.core.math.SolveFunction.SolveAgent
	 */
	public static class SolveAgent extends SolveFunction.SolveAgentBaseOnCount<SolvePolinom2G2>
	{
		public SolveAgent()
		{
			super(SolvePolinom2G2.class, 2, 2);
		}
	}
}
