/*
 * Immutable CalculatorPoint that Android can pass through a Parcel. writeToParcel and the Parcel
 * constructor must use the same order: x, y, grade, then the hang type's name. The name is mapped
 * back with valueOf, so renaming a HangType constant breaks parcels already written. listToArray
 * copies a whole CalculatorPoints collection into an array for bundling.
 */
package ru.talletra.boring.core.calc;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class CalculatorPointParcelable implements CalculatorPoint, Parcelable {
	public static final Creator<CalculatorPointParcelable> CREATOR = new Creator<CalculatorPointParcelable>() {
		@Override
		public CalculatorPointParcelable createFromParcel(Parcel in) {
			return new CalculatorPointParcelable(in);
		}

		@Override
		public CalculatorPointParcelable[] newArray(int size) {
			return new CalculatorPointParcelable[size];
		}
	};
	private final double x;
	private final double y;
	private final double grade;
	private final HangType type;

	public CalculatorPointParcelable(double x, double y, double grade, HangType type) {
		this.x = x;
		this.y = y;
		this.grade = grade;
		this.type = type;
	}

	protected CalculatorPointParcelable(Parcel in) {
		x = in.readDouble();
		y = in.readDouble();
		grade = in.readDouble();
		// Enum valueOf throws IllegalArgumentException when the name matches no constant.
		type = HangType.valueOf(in.readString());
	}

	public CalculatorPointParcelable(CalculatorPoint point) {
		this.x = point.getX();
		this.y = point.getY();
		this.grade = point.getGrade();
		this.type = point.getHangType();
	}

	/**
	 * Returns null rather than an empty array when there are no points.
	 */
	@Nullable
	public static CalculatorPointParcelable[] listToArray(CalculatorPoints points) {
		if (points.size() == 0)
			return null;
		CalculatorPointParcelable[] result = new CalculatorPointParcelable[points.size()];
		int i = 0;
		for (CalculatorPoint point : points)
			result[i++] = new CalculatorPointParcelable(point);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public double getGrade() {
		return grade;
	}

	@Override
	public double getHang() {
		return grade;
	}

	@Override
	public HangType getHangType() {
		return type;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	/**
	 * Only the fixed hang type counts as a set grade, though grade is stored for every type.
	 */
	@Override
	public boolean isSetGrade() {
		return type == HangType.fixed;
	}


	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeDouble(x);
		parcel.writeDouble(y);
		parcel.writeDouble(grade);
		parcel.writeString(type.name());
	}
}
