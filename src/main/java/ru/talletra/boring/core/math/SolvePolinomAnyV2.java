/*
 * Fits a piecewise cubic through n ordered points, one segment per gap, with each segment's four
 * unknowns and four rows forming a 4×4 block of one square system. Every segment pins its values
 * at both endpoints, and its two other rows follow one rule. A graded point gets its slope fixed
 * on both sides; an ungraded interior point gets slope continuity from its left segment and
 * curvature continuity from its right one; an ungraded end point gets a row fixing the x³
 * coefficient. solve fills the rows, runs block-pivoted Gaussian elimination, keeps the solution
 * in koeffs and wraps one FunctionP3 per segment in a FunctionComposite.
 */
package ru.talletra.boring.core.math;

import java.util.Iterator;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

public class SolvePolinomAnyV2  extends SolveFunction
{
	/**
	 * Solution vector of the last successful solve, four coefficients per segment. It is null
	 * until then and replaced by each later success.
	 */
	private Matrix koeffs = null;

	/*	записывает условие прохождения полинома через точку
	 * в систему линейных уравнений
	 * y = ax^3 + bx^2 + cx + d
	 */
	private void SU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Value row a·x³ + b·x² + c·x + d = y. The first index is the unknown (4·segment + power
		// slot), the second the equation row.
		A.set( (segmentPos *4) + 0, rowPos, pg.getX()*pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 2, rowPos, pg.getX());
		A.set( (segmentPos *4) + 3, rowPos, 1);
		b.set(rowPos, pg.getY());
	}

	
	/**
	 * Curvature continuity at pg with the previous segment, as the halved second derivative 3ax +
	 * b; b is not written. It reaches back to segmentPos − 1, so it is only placed in segments
	 * from 1 up.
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
	 * Only the x^3 coefficient is set, giving a = b[rowPos]. b is not written here.
	 */
	private void d3S(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
			// d3y(x)
		A.set( (segmentPos *4) + 0, rowPos, 1.0 );
	}

	//	dy(x) = 3ax^2 + 2bx + c
	private void dSU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Slope row 3ax² + 2bx + c = grade; for x = 5 the entries are 75, 10, 1.
		A.set( (segmentPos *4) + 0, rowPos, 3*pg.getX()*pg.getX() );
		A.set( (segmentPos *4) + 1, rowPos, 2*pg.getX() );
		A.set( (segmentPos *4) + 2, rowPos, 1);
		b.set(rowPos, pg.getGrade() );
	}
	
	//	 k*dy(x2) - k*dy(x3) = 0
	private void dSUdSU(int segmentPos, int rowPos, PointGrade pg, Matrix A, Matrix b)
	{
		// Slope continuity at pg with the following segment, right-hand side left as is. It is
		// only used in segments that have a successor.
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
		// Value rows come first, and the branches fill rows 2 and 3. An ungraded first point
		// always gets the fixed x³ row in row 3; an ungraded pg2 gets slope continuity with
		// segment 1.
		SU(0, 0, pg, A, b);
		SU(0, 1, pg2, A, b);
		
		if ( (pg.isSetGrade() )  && (pg2.isSetGrade() ))
		{
			dSU(0, 2, pg, A, b);
			dSU(0, 3, pg2, A, b);
		}
		else if ( (pg.isSetGrade() ))
		{
			dSU(0, 2, pg, A, b);
			dSUdSU(0, 3, pg2, A, b);
		}
		else if ( (pg2.isSetGrade() ))
		{
			dSU(0, 2, pg2, A, b);
			d3S(0, 3, pg, A, b);
		}
		else
		{
			dSUdSU(0, 2, pg2, A, b);
			d3S(0, 3, pg, A, b);
		}
	}
	
	//	для последнего создает СЛУ
	
	private void makeLastSLU(int segmentPos, PointGrade pg, PointGrade pg2, Matrix A, Matrix b)
	{
		// Last segment: a graded endpoint gets its slope fixed, an ungraded pg gets curvature
		// continuity with the previous segment, and an ungraded final point gets a fixed x³
		// coefficient.
		SU(segmentPos, segmentPos*4, pg, A, b);
		SU(segmentPos, segmentPos*4 + 1, pg2, A, b);
		
		if ( (pg.isSetGrade() ) && (pg2.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			dSU(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
		else if ( (pg.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			d3S(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
		else if ( (pg2.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
		else 
		{
			d2Sd2S(segmentPos, segmentPos*4 + 2, pg, A, b);
			d3S(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
	}
	
	
	//	для всех остальных создает СЛУ
	private void makeSLU(int segmentPos, PointGrade pg, PointGrade pg2, Matrix A, Matrix b)
	{
		// Example: pg graded and pg2 not gives value, value, slope at pg, then slope continuity at
		// pg2 with the next segment. That segment, seeing an ungraded pg, adds curvature
		// continuity there.
		SU(segmentPos, segmentPos*4, pg, A, b);
		SU(segmentPos, segmentPos*4 + 1, pg2, A, b);
		
		if ( (pg.isSetGrade() ) && (pg2.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			dSU(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
		else if ( (pg.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg, A, b);
			dSUdSU(segmentPos, segmentPos*4 + 3, pg2, A, b);
		}
		else if ( (pg2.isSetGrade() ) )
		{
			dSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
		else 
		{
			dSUdSU(segmentPos, segmentPos*4 + 2, pg2, A, b);
			d2Sd2S(segmentPos, segmentPos*4 + 3, pg, A, b);
		}
	}
	
	/**
	 * Null before the first successful solve.
	 */
	public Matrix getKoeffs()
	{
		return koeffs;
	}

	/* (non-Javadoc)
	 * @see ru.talletra.boring.core.math.SolveFunction#solve(ru.talletra.boring.core.math.ConditionPoints)
	 */
	@Override
	public Function solve(ConditionPoints conditions) throws SolveFunctionException
	{
		// Requires more than two points (SolveAgent.isFit). The tester's four points give segments
		// = 3 and a 12×12 A.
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
		// Middle segments 1..segments−2. For four points it runs once and leaves index = 2; for
		// three it does not run and index stays 1.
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
		try {
			// A failed solve leaves the previous koeffs and rethrows wrapped with its cause.
			koeffs = gauss.solve();
		} catch (SolveSLUException e) {
			throw new  SolveFunctionException("solve SLU exception", e);
		}
		
		//	создание полиномов с заданными параметрами
		FunctionComposite f = new FunctionComposite();
		// The first point is skipped, so pg is each segment's right endpoint; the cubic from slots
		// 4·line..4·line+3 is added with that x.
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
		 * Pivoting confined to the current segment: among rows index through the last row of block
		 * index/4, it returns the row whose entry in column index has the largest magnitude. Ties
		 * keep the earlier row. For index 9 (block 2), rows 9, 10 and 11 are compared.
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
		 * Four points with grades only on the first and last; F and dF are printed at each point
		 * for checking.
		 */
		public static void main(String[] args)  throws SolveFunctionException, CalcConditionsException
		{
			Conditions conditions = new Conditions();	
			conditions.add(new PointGradeValue( 0,	-1,  -0.4));
			conditions.add(new PointGradeValue( 5,	-2));
			conditions.add(new PointGradeValue(15,	-1));
			conditions.add(new PointGradeValue(30,	-2, 0));
			
			printConditions(conditions);

			
			Function func = new SolvePolinomAnyV2().solve(conditions);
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
			return new SolvePolinomAnyV2();
		}

		/* (non-Javadoc)
		 * @see ru.talletra.boring.core.math.SolveFunction.SolveAgent#isFit(ru.talletra.boring.core.math.ConditionPoints)
		 */
		@Override
		public boolean isFit(Conditions conditions)
		{
			// Three or more points, as solve requires.
			return conditions.count() > 2;
		}
	}
}
