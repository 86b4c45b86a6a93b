package com.customkeyboard.uiHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that never raises the system keyboard: the in-app keyboard types into it instead.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }
}
