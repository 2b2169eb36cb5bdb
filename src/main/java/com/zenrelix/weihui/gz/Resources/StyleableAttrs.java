package com.zenrelix.weihui.gz.Resources;

import com.zenrelix.weihui.gz.R;

/**
 * Attribute sets read with obtainStyledAttributes; ids in ascending order as attrs.xml declares them.
 */
public class StyleableAttrs {
    /** UI.TextEditText: 0 textSize (float), 1 titleText (string), 2 hint (string), 3 inputType (int). */
    public static final int[] TextEditText = {R.attr.textSize, R.attr.titleText, R.attr.hint, R.attr.inputType};
}
