package app.blocking;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

//formats values as whole numbers, zero is shown as empty text
public class WholeNumberFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {

        if (value == 0) {
            return "";
        } else {
            // Pattern "#" rounds half-even to whole numbers: 2.5 gives 2, 3.5 gives 4.
            DecimalFormat mFormat = new DecimalFormat("#");
            return mFormat.format(value);
        }

    }
}
