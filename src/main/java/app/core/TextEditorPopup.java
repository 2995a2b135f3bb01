package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The native editor behind a TextInput: a dialog holding an EditText sized like the field. Its
 * OK button (or the keyboard's done key) puts the typed text into the field and closes it.
 */
public class TextEditorPopup extends Dialog {

    /** The field this editor writes back to; set by TextInput when it opens the editor. */
    public TextInput field;
    public int maxWidth;
    public boolean wrap;
    public final EditText input;
    public final Button okButton;

    public TextEditorPopup(Context context, int width, int height) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action confirms, whatever actionId is; returning true marks it
                // handled.
                confirm();
                return true;
            }
        });
        layout.addView(input, new LinearLayout.LayoutParams(width, height));
        okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        setContentView(layout);
    }

    /**
     * Puts the typed text into the field and closes the editor.
     */
    public void confirm() {
        if (field != null) {
            field.setText(getString());
            field.focused = false;
            // Only this editor is detached from the field, so a newer editor the field has opened
            // since is kept.
            if (field.editor == this) {
                field.editor = null;
            }
        }
        // The dialog closes even when no field is set.
        close();
    }

    public void setText(String text) {
        input.setText(text);
        // The cursor goes to the end of the new text.
        input.setSelection(input.getText().length());
    }

    public String getString() {
        return input.getText().toString();
    }

    public void clear() {
        input.setText("");
    }

    public void close() {
        // dismiss ends the dialog, while setVisible(false) only hides it for a later show.
        dismiss();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Places the dialog's top-left corner at x, y in screen pixels.
     */
    public void setPosition(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Without TOP | LEFT gravity, x and y would be offsets from the centred position.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }

    public void setMaxTextInput(int length) {
        // This replaces any filters set before; the limit counts characters.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    /**
     * Takes TextInput's mode: numeric, password or plain text.
     */
    public void setmyInputType(int mode) {
        if (mode == TextInput.MODE_NUMERIC) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mode == TextInput.MODE_PASSWORD) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // Every mode other than numeric and password gets plain text.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
