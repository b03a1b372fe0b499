/*
 * Builds a snackbar whose background is set by error() or warning() and whose text is made white;
 * the typeface is applied only when not null and the text size only when above zero, else defaults
 * stay.
 */
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Stand-in for the Snacky library (styled snackbars). builder() collects the activity, text,
 * typeface, text size and duration; error() and warning() return a Material Snackbar on the
 * activity's content view, with a red or orange background, whose show() shows the text. A
 * duration of -1 is Snackbar.LENGTH_SHORT.
 */
public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Activity activity;
        private CharSequence text = "";
        private Typeface textTypeface;
        private float textSize;
        private int duration = Snackbar.LENGTH_SHORT;

        private Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextTypeface(Typeface typeface) {
            this.textTypeface = typeface;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Snackbar error() {
            return make(Color.rgb(211, 47, 47));
        }

        public Snackbar warning() {
            return make(Color.rgb(245, 124, 0));
        }

        private Snackbar make(int backgroundColor) {
            View view = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(view, text, duration);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(backgroundColor);
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            if (textTypeface != null) {
                textView.setTypeface(textTypeface);
            }
            if (textSize > 0) {
                textView.setTextSize(textSize);
            }
            return snackbar;
        }
    }
}
