package app.blocking;

import java.text.DecimalFormat;

import v5.g_2;

//formats values as whole numbers, zero is shown as empty text
public class WholeNumberFormatter extends g_2 {

    @Override
    public String d(float value) {

        if (value == 0) {
            return "";
        } else {
            // Pattern "#" rounds half-even to whole numbers: 2.5 gives 2, 3.5 gives 4.
            DecimalFormat mFormat = new DecimalFormat("#");
            return mFormat.format(value);
        }

    }
}
