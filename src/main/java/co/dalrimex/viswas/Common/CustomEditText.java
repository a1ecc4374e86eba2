/*
 * An EditText whose setTypeface ignores the typeface it is passed and uses a bundled font instead:
 * the bold asset when the style is exactly BOLD, and the regular asset for any other style,
 * including ITALIC and BOLD_ITALIC.
 */
package co.dalrimex.viswas.Common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Both fonts are loaded from assets on every call, before the style is checked.
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/AvenirNextRoundedPro-Bold.otf");
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/AvenirNextRoundedPro-Reg.otf");
        if (style == Typeface.BOLD) {
            super.setTypeface(bold);
        } else {
            super.setTypeface(regular);
        }
    }
}
