package ru.talletra.boring.core.math;

import java.util.Iterator;
import java.util.List;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;

/**
 * Read-only view of condition points, each with or without a grade, that Conditions keeps sorted
 * by x. Solvers read it through the graded and ungraded lists and the startX and lastX bounds.
 */
public interface ConditionPoints extends Iterable<PointGrade> {
    public int count();

    public int countWithGrade();

    public List<PointGradeValue> getPointsWithGrade();

    public List<PointGradeValue> getPointsWithoutGrade();

    public Iterator<PointGrade> iterator();

    public double lastX();

    public double startX();


}
