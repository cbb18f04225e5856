/*
 * Carries a PointGrade through an Android Parcel. writeToParcel stores x, y, a one-byte flag
 * saying whether a grade is set, and then the grade only when that flag is 1. CREATOR reads the
 * same fields in the same order and rebuilds a PointGradeValue, with or without a grade.
 */
package ru.talletra.boring.android.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;

public class PointGradeParcelable implements Parcelable {


    PointGrade point;

    public PointGradeParcelable(PointGrade point) {
        this.point = point;
    }

    public PointGrade get() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(point.getX());
        parcel.writeDouble(point.getY());
        parcel.writeByte((byte) (point.isSetGrade() ? 1 : 0));
        if (point.isSetGrade()){
            parcel.writeDouble(point.getGrade());
        }

    }


    public static final Creator<PointGradeParcelable> CREATOR = new Creator<PointGradeParcelable>() {
        @Override
        public PointGradeParcelable createFromParcel(Parcel parcel) {
            double x = parcel.readDouble();
            double y = parcel.readDouble();
            // Any nonzero byte counts as set. The grade double is read only in that case, which
            // mirrors the write side, so the two methods must change together.
            boolean setGrade = parcel.readByte()!=0;

            if (setGrade){
                double grade = parcel.readDouble();
                return new PointGradeParcelable(new PointGradeValue(x,y,grade));
            }
            return new PointGradeParcelable(new PointGradeValue(x,y));
        }

        @Override
        public PointGradeParcelable[] newArray(int i) {
            return new PointGradeParcelable[i];
        }
    };
}
