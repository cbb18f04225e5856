/*
 * Wraps one input row for a point: an X field, a Y field and, in layouts that have them, a grade
 * checkbox with its grade field. It reads that row into point values and writes point values back
 * into it. Number formats and input filters come from the layout view's context, which must
 * implement BoringFormatsUI.Holder. The deepState flag picks whether Y uses the deep format or the
 * plain coordinate format. The isLast flag sets which visible field gets the keyboard's Done
 * action.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;

import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.PointValue;

public class PointControls {
    private Context context;
    private View layout;
    /**
     * The grade checkbox and grade field are null in layouts without them, so every method checks
     * them before use.
     */
    public EditText editX;
    public EditText editY;
    public CompoundButton btnSetGrade;
    public EditText editGrade;
    private boolean isLast = false;
    /**
     * True by default, so Y is read and shown as a depth unless a constructor or setDeepState says
     * otherwise.
     */
    private boolean deepState = true;

    public PointControls(Activity context, int layoutResID) {
        this.context = context;
        this.layout = context.getLayoutInflater().inflate(layoutResID, null);
        findControls();
    }

    /**
     * deepState is assigned before findControls, so the Y input filters already match the chosen
     * mode.
     */
    public PointControls(Activity context, int layoutResID, boolean deepState) {
        this.context = context;
        this.layout = context.getLayoutInflater().inflate(layoutResID, null);
        this.deepState = deepState;
        findControls();
    }

    /**
     * Wraps a view that already exists instead of inflating one; the view's context must still
     * implement BoringFormatsUI.Holder.
     */
    public PointControls(Context context, View view) {
        this.layout = view;
        this.context = context;
        findControls();
    }

    public PointControls(Context context, View view, boolean deepState) {
        this.layout = view;
        this.context = context;
        this.deepState = deepState;
        findControls();
    }

    /**
     * The cast fails if the layout's context does not implement BoringFormatsUI.Holder.
     */
    private BoringFormatsUI getBoringFormats() {
        BoringFormatsUI.Holder holder = (BoringFormatsUI.Holder)getLayout().getContext();
        return holder.getBoringFormats();
    }

    /**
     * Called from every constructor once layout is set; it looks up the fields and applies input
     * filters. Y gets deep or height filters according to deepState at that moment.
     */
    protected void findControls() {
        BoringFormatsUI boringFormats = ((BoringFormatsUI.Holder)getLayout().getContext()).getBoringFormats();
        editX = (EditText)layout.findViewById(R.id.editX);
        editY = (EditText)layout.findViewById(R.id.editY);
        btnSetGrade = (CompoundButton)layout.findViewById(R.id.checkboxSetGrade);
        editGrade = (EditText)layout.findViewById(R.id.editGrade);
        editX.setFilters(boringFormats.getInputFiltersDistance());
        if (deepState)
            editY.setFilters(boringFormats.getInputFiltersDeep());
        else
            editY.setFilters(boringFormats.getInputFiltersHeight());
        if (editGrade != null) {
            editGrade.setFilters(boringFormats.getInputFiltersGrade());
            if (btnSetGrade != null) {
                btnSetGrade.setOnCheckedChangeListener(new OnCheckedChangeListener());
                // Matches the grade field's visibility to the checkbox's starting state, since the
                // listener only reacts to later changes.
                editGrade.setVisibility(btnSetGrade.isChecked() ? View.VISIBLE : View.INVISIBLE);
            }
            // The label is looked up whenever a grade field exists, and tapping it toggles the
            // checkbox as if the box itself were tapped.
            TextView checkboxSetGradeLabel = (TextView)layout.findViewById(R.id.checkboxSetGradeLabel);
            checkboxSetGradeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSetGrade.performClick();
                }
            });
        }
    }

    private class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
            editGrade.setVisibility(newState ? View.VISIBLE : View.INVISIBLE);
            // Options are recomputed only for the last row; that is where a toggle moves the Done
            // action between Y and the grade field.
            if (isLast) {
                setImeOptions();
            }
        }
    }

    /**
     * The last visible field gets Done and the fields before it get Next. If the grade field is
     * visible it comes after Y, so Y always gets Next; if the grade field is hidden, Y is the
     * final field. Extract UI is turned off in every case.
     */
    private void setImeOptions() {
        if ((editGrade != null)&&(editGrade.getVisibility() == View.VISIBLE)) {
            if (isLast) {
                editGrade.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            } else {
                editGrade.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
            editY.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            if (isLast) {
                editY.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            } else {
                editY.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
        }
    }

    public View getLayout() {
        return layout;
    }

    /**
     * Changes only the field; later fill, getPoint and get calls use it to pick the Y format.
     */
    public void setDeepState(boolean newState) {
        deepState = newState;
    }

    /**
     * Takes text as given and resets the grade to unchecked and hidden, but leaves any old grade
     * text in place.
     */
    public void fill(String x, String y) {
        editX.setText(x);
        editY.setText(y);
        if (btnSetGrade != null) {
            if (editGrade != null) {
                editGrade.setVisibility(View.INVISIBLE);
                btnSetGrade.setChecked(false);
            }
        }
    }

    /**
     * The grade text is written only when setGrade is true; otherwise the old text stays in the
     * hidden field.
     */
    public void fill(String x, String y, boolean setGrade, String grade) {
        editX.setText(x);
        editY.setText(y);
        if (btnSetGrade != null) {
            if (editGrade != null) {
                editGrade.setVisibility(setGrade ? View.VISIBLE : View.INVISIBLE);
                btnSetGrade.setChecked(setGrade);
                if (setGrade)
                    editGrade.setText(grade);
            }
        }
    }

    /**
     * Y is formatted with the deep format in deep mode and with the coordinate format otherwise,
     * the same choice getPoint and get make when parsing.
     */
    public void fill(Point value) {
        BoringFormatsUI boringFormats = getBoringFormats();
        editX.setText(boringFormats.getCoordFormat().format(value.getX()));
        if (deepState) {
            editY.setText(boringFormats.getDeepFormat().format(value.getY()));
        } else {
            editY.setText(boringFormats.getCoordFormat().format(value.getY()));
        }
        if (btnSetGrade != null) {
            if (editGrade != null) {
                editGrade.setVisibility(View.INVISIBLE);
                btnSetGrade.setChecked(false);
            }
        }
    }

    public void fill(PointGrade point) {
        BoringFormatsUI boringFormats = getBoringFormats();
        editX.setText(boringFormats.getCoordFormat().format(point.getX()));
        if (deepState) {
            editY.setText(boringFormats.getDeepFormat().format(point.getY()));
        } else {
            editY.setText(boringFormats.getCoordFormat().format(point.getY()));
        }
        if (btnSetGrade != null) {
            if (editGrade != null) {
                editGrade.setVisibility(point.isSetGrade()?View.VISIBLE:View.INVISIBLE);
                btnSetGrade.setChecked(point.isSetGrade());
                if (point.isSetGrade()) {
                    editGrade.setText(boringFormats.getGradeFormat().format(point.getGrade()));
                }
            }
        }
    }

    /**
     * Unchecking the box also hides the grade field through the checked-change listener.
     */
    public void clear() {
        editX.setText("");
        editY.setText("");
        if (btnSetGrade != null) {
            if (editGrade != null) {
                btnSetGrade.setChecked(false);
                editGrade.setText("");
            }
        }
    }

    public void setLast(boolean last) {
        isLast = last;
        setImeOptions();
    }

    /**
     * Parses X and Y separately so that both bad fields get an error shown in one pass. Returns
     * null if either fails: with X "abc" and Y "5", X gets the error and the result is null.
     */
    @Nullable
    public PointValue getPoint() {
        double x = 0;
        double y = 0;
        boolean noError = true;
        BoringFormatsUI boringFormats = getBoringFormats();
        try {
            x = boringFormats.getCoordFormat().parse(editX.getText().toString());
        } catch (NumberFormatException | ParseException e) {
            editX.setError(context.getResources().getString(R.string.error_incorrect_input_values));
            noError = false;
        }
        try {
            if (deepState) {
                y = boringFormats.getDeepFormat().parse(editY.getText().toString());
            } else {
                y = boringFormats.getCoordFormat().parse(editY.getText().toString());
            }
        } catch (NumberFormatException | ParseException e) {
            editY.setError(context.getResources().getString(R.string.error_incorrect_input_values));
            noError = false;
        }
        if (!noError) return null;
        return new PointValue(x, y);
    }

    /**
     * Same parsing as getPoint, plus the grade, which is read only when the checkbox exists and is
     * checked. An unchecked box gives the two-argument value, so text in a hidden grade field is
     * ignored.
     */
    @Nullable
    public PointGradeValue get() {
        double x = 0;
        double y = 0;
        double grade = 0;
        boolean setGrade = false;
        boolean noError = true;
        BoringFormatsUI boringFormats = getBoringFormats();
        try {
            x = boringFormats.getCoordFormat().parse(editX.getText().toString());
        } catch (NumberFormatException | ParseException e) {
            editX.setError(context.getResources().getString(R.string.error_incorrect_input_values));
            noError = false;
        }
        try {
            if (deepState) {
                y = boringFormats.getDeepFormat().parse(editY.getText().toString());
            } else {
                y = boringFormats.getCoordFormat().parse(editY.getText().toString());
            }
        } catch (NumberFormatException | ParseException e) {
            editY.setError(context.getResources().getString(R.string.error_incorrect_input_values));
            noError = false;
        }
        if (btnSetGrade != null) {
            if (editGrade != null) {
                setGrade = btnSetGrade.isChecked();
                if (setGrade) {
                    try {
                        grade = boringFormats.getGradeFormat().parse(editGrade.getText().toString());
                    } catch (NumberFormatException | ParseException e) {
                        editGrade.setError(context.getResources().getString(R.string.error_incorrect_input_values));
                        noError = false;
                    }
                }
            }
        }
        if (!noError) return null;
        return setGrade?new PointGradeValue(x, y, grade):new PointGradeValue(x, y);
    }

    /**
     * Turning this off stops Android from saving and restoring these views' contents by id, which
     * matters when several rows with the same ids share one screen.
     */
    public void setSaveEnabled(boolean value) {
        editX.setSaveEnabled(value);
        editY.setSaveEnabled(value);
        if (btnSetGrade != null)
            btnSetGrade.setSaveEnabled(value);
        if (editGrade != null)
            editGrade.setSaveEnabled(value);
    }
}
