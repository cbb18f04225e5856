/*
 * Builds a piecewise cubic through n ordered points. Each of the n−1 segments owns four unknowns
 * a, b, c, d, in columns 4s..4s+3, and four equation rows, 4s..4s+3, of one square system. solve
 * walks the points in pairs, and makeFirstSLU, makeSLU and makeLastSLU fill each segment's rows
 * from the helper rows. They choose between value, slope, slope-continuity, curvature-continuity
 * and fixed-x³ rows by which endpoints carry a grade. Gaussian elimination, with the pivot search
 * kept inside each four-row block, gives the coefficients, which become one FunctionP3 per segment
 * in a FunctionComposite.
 */
package ru.talletra.boring.core.math;

import java.util.Iterator;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

/**
 * 	<pre>
    Создание сплайна из полиномов 3-го порядка, по n-е точкам с заданными градиентами.
 * </pre>
 */
public class SolvePolinomAny  extends SolveFunction
{

	/*	записывает условие прохождения полинома через точку
	 * в систему линейных уравнений
	 * y = ax^3 + bx^2 + cx + d
	 */
	private void SU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Value row a·x³ + b·x² + c·x + d = y. The first set index picks the unknown (4·segment +
		// power slot), the second the equation. For x = 5 and y = −2 this writes 125, 25, 5, 1 and
		// −2 on the right.
		A.set( (segmentPos *4) + 0, rowPos, pg.getX()*pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 2, rowPos, pg.getX());
		A.set( (segmentPos *4) + 3, rowPos, 1);
		b.set(rowPos, pg.getY());
	}

	
	/**
	 * Curvature continuity at pg between this segment and the previous one. 6ax + 2b is halved to
	 * 3ax + b, so the row is 3x·a_s + b_s − 3x·a_(s−1) − b_(s−1). It reaches back to segmentPos −
	 * 1, so segmentPos must be at least 1, and b is not written.
	 */
	private void d2Sd2S(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
			//	 k*d2y(x1) - k*d2y(x2) = 0
		A.set( (segmentPos *4) + 0, rowPos, 3*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, 1 );
	
			//	 k*d2y(x2) - k*d2y(x3) = 0
		A.set( ( (segmentPos-1) *4) + 0, rowPos, -3*pg.getX() );
		A.set( ( (segmentPos-1) *4) + 1, rowPos, -1 );
	}
	
	/**
	 * Only the x^3 coefficient is set, so the equation is a = b[rowPos]. b is not written here.
	 */
	private void d3S(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
			// d3y(x)
		A.set( (segmentPos *4) + 0, rowPos, 1.0 );
	}

	//	dy(x) = 3ax^2 + 2bx + c
	private void dSU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Slope row 3ax² + 2bx + c = grade. d's column is untouched because the constant drops
		// out; for x = 5 the entries are 75, 10, 1.
		A.set( (segmentPos *4) + 0, rowPos, 3*pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, 2*pg.getX() );
		A.set( (segmentPos *4) + 2, rowPos, 1);
		b.set(rowPos, pg.getGrade() );
	}
	
	//	 k*dy(x2) - k*dy(x3) = 0
	private void dSUdSU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Slope continuity at pg with the next segment: the same 3x², 2x, 1 pattern, negated in
		// the next segment's columns, with no right-hand value written. It is only placed in
		// segments that have a successor.
		A.set( (segmentPos *4) + 0, rowPos, 3*pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, 2*pg.getX() );
		A.set( (segmentPos *4) + 2, rowPos, 1);

		A.set( ( (segmentPos+1) *4) + 0, rowPos, -3*pg.getX()*pg.getX() );
		A.set( ( (segmentPos+1) *4) + 1, rowPos, -2*pg.getX() );
		A.set( ( (segmentPos+1) *4) + 2, rowPos, -1);
	}

	//	для первого создает СЛУ
	private void makeFirstSLU(PointGrade pg, PointGrade pg2, Matrix A, Matrix b)
	{
		// A graded first point gets its slope fixed; otherwise row 0 fixes the x³ coefficient.
		// pg2's grade is not read here: this segment's slope at pg2 is tied to segment 1, whose
		// rows apply that grade.
		if (pg.isSetGrade() )
		{
			dSUdSU(0, 0, pg2, A, b);
			SU(0, 1, pg2, A, b);
			dSU(0, 2, pg, A, b);
			SU(0, 3, pg, A, b);
		}
		else
		{
			d3S(0, 0, pg, A, b);
			SU(0, 1, pg2, A, b);
			dSUdSU(0, 2, pg2, A, b);
			SU(0, 3, pg, A, b);
		}
	}
	
	//	для последнего создает СЛУ
	private void makeLastSLU(int segmentPos, PointGrade pg, PointGrade pg2, Matrix A, Matrix b)
	{
		// pg is the second-to-last point, pg2 the last. With both grades both slopes are fixed;
		// with one, that slope plus curvature continuity at pg; with none, curvature continuity
		// and a fixed x³ coefficient. Slope continuity at pg already comes from the previous
		// segment's dSUdSU row.
		if ( (pg.isSetGrade() ) && (pg2.isSetGrade() ) )
		{
			SU(segmentPos, segmentPos*4, pg2, A, b);
			dSU(segmentPos, segmentPos*4 + 1, pg2, A, b);
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
		else if ( (pg.isSetGrade() ) )
		{
			SU(segmentPos, segmentPos*4, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 1, pg, A, b);
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
		else if ( (pg2.isSetGrade() ) )
		{
			SU(segmentPos, segmentPos*4, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 1, pg, A, b);
			dSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg, A, b);

		}
		else 
		{
			d3S(segmentPos, segmentPos*4, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 1, pg, A, b);
			SU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
	}
	
	
	//	для всех остальных создает СЛУ 
	private void makeSLU(int segmentPos, PointGrade pg, PointGrade pg2, Matrix A, Matrix b)
	{
		// Interior segment: a graded left point gets its slope fixed, otherwise curvature
		// continuity with the previous segment. In both cases the slope at pg2 is tied to the next
		// segment, whose own rows apply pg2's grade.
		if (pg.isSetGrade() )
		{
			dSU(segmentPos, segmentPos*4, pg, A, b);
			SU(segmentPos, segmentPos*4 + 1, pg, A, b);
			dSUdSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
		else
		{
			SU(segmentPos, segmentPos*4, pg, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 1, pg, A, b);
			dSUdSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			SU(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
	}
	
	/* (non-Javadoc)
	 * @see ru.talletra.boring.core.math.SolveFunction#solve(ru.talletra.boring.core.math.ConditionPoints)
	 */
	@Override
	public Function solve(ConditionPoints conditions) throws SolveFunctionException
	{
		// One cubic per gap, four unknowns each: four points give segments = 3 and a 12×12 system.
		// At least three points are needed, as SolveAgent.isFit checks, so that the first and last
		// segments are distinct.
		int segments = conditions.count() - 1;

		//	инициализация
		Matrix A = new Matrix(segments * 4, segments * 4);
		Matrix b = new Matrix(segments * 4);
		
		Iterator<PointGrade> con = conditions.iterator();
		PointGrade pg = con.next();
		PointGrade pg2 = con.next();
		
		//	первый полином
		makeFirstSLU(pg, pg2, A, b);
		
		//	все полиномы
		int index;
		// Middle segments 1..segments−2, with pg and pg2 sliding one point along. For four points
		// this runs once (index 1, points 1 and 2) and leaves index = 2 for the last segment; for
		// three points it does not run and index stays 1.
		for (index = 1; index < segments-1; index++)
		{
			pg = pg2;
			pg2 = con.next();
			makeSLU(index, pg, pg2, A, b);
		}
		
		//	последний полином
		makeLastSLU(index, pg2, con.next(), A, b);
		
		//	решение методом гауса
		SolveSLUGauss gauss = new SolveSLUGauss(A, b, new SelectRowStrategy());
		Matrix koeffs;
		// A SolveSLUException from the elimination is rethrown with its cause as
		// SolveFunctionException.
		try {
			koeffs = gauss.solve();
		} catch (SolveSLUException e) {
			throw new  SolveFunctionException("solve SLU exception", e);
		}
		
		//	создание полиномов с заданными параметрами
		FunctionComposite f = new FunctionComposite();
		// The first point is skipped, so pg is each segment's right endpoint and line its segment
		// number. The cubic from slots 4·line..4·line+3 is added with that x.
		con = conditions.iterator();		
		con.next();
		int line = 0;
		while ( con.hasNext() )
		{
			pg = con.next();
			
			double a = koeffs.get(line*4);
			double b1 = koeffs.get(line*4+1);
			double c = koeffs.get(line*4+2);
			double d = koeffs.get(line*4+3);
			
			f.add(pg.getX(), new FunctionP3(a, b1, c, d ) );

			line++;
		}
		return f;
	}
	
	
	/*
	 * 	выбирает ведущий элемент с максимальным модулем в пределах блока из 4-х элементов
	 */
	public static class SelectRowStrategy implements SolveSLUGauss.SelectRowStrategy
	{
		/**
		 * Returns the pivot row for column index: the row with the largest magnitude in that
		 * column, searched only up to the end of its four-row block. Ties keep the earlier row.
		 * For index 5 (block 1) rows 5, 6 and 7 are compared; index 7 returns 7 at once.
		 */
		public int select(Matrix A, int index)
		{
			int block = index/4;
			double maxElement = Math.abs(A.get(index, index));
			int maxIndex = index;
			for (int i = index+1; i < (block + 1)*4; i++)
			{
				if ( maxElement < Math.abs(A.get(index, i)) )
				{
					maxElement = Math.abs(A.get(index, i));
					maxIndex = i;
				}
			}
			return maxIndex;
		}
	}

	public static class Tester
	{
		
		
		/**
		 * Four points, of which only the first and last get a grade argument. It prints F and dF
		 * at each point so the value and slope conditions can be checked.
		 */
		public static void main(String[] args)  throws SolveFunctionException, CalcConditionsException
		{
			Conditions conditions = new Conditions();	
			conditions.add(new PointGradeValue( 0,	-1,  -0.4));
			conditions.add(new PointGradeValue( 5,	-2));
			conditions.add(new PointGradeValue(15,	-1));
			conditions.add(new PointGradeValue(30,	-2, 0));
			
			printConditions(conditions);

			
			Function func = new SolvePolinomAny().solve(conditions);
			System.out.println(func.toString());
			Iterator<PointGrade> con = conditions.iterator();
			while ( con.hasNext() )
			{
				PointGrade p = con.next();
				System.out.println("point :" + p);
				System.out.println("F(x) = " + func.F(p.getX()));
				System.out.println("dF(x) = " + func.dF(p.getX()));
			}
		}
		
		public static void printConditions(Conditions conditions)
		{
			Iterator<PointGrade> con = conditions.iterator();
			while ( con.hasNext() )
			{
				System.out.print(con.next().toString() + " ");
			}
			System.out.println();
		}
	}

	public static class SolveAgent implements SolveFunction.SolveAgent
	{
		/* (non-Javadoc)
		 * @see ru.talletra.boring.core.math.SolveFunction.SolveAgent#create()
		 */
		@Override
		public SolveFunction create()
		{
			return new SolvePolinomAny();
		}

		/* (non-Javadoc)
		 * @see ru.talletra.boring.core.math.SolveFunction.SolveAgent#isFit(ru.talletra.boring.core.math.ConditionPoints)
		 */
		@Override
		public boolean isFit(Conditions conditions)
		{
			// Requires three or more points, which is solve's precondition.
			return conditions.count() > 2;
		}
	}

}
