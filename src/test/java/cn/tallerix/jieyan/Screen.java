/*
 * Renders the visible part of an activity's view tree as text lines by a depth-first walk from the
 * decor view, each parent before its children. A hidden view removes its whole subtree, edit
 * fields and buttons carry a tag, and empty text views are left out.
 */
package cn.tallerix.jieyan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the visible texts, fields and buttons of a screen, in layout order. */
public final class Screen {
    private Screen() {
    }

    public static List<String> lines(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Joins the lines with newlines, so callers can compare positions with indexOf.
     */
    public static String text(Activity activity) {
        return String.join("\n", lines(activity));
    }

    private static void collect(View view, List<String> out) {
        // Both INVISIBLE and GONE end the walk here, so no child of a hidden group is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are both TextView subclasses, so they must be tested first or they
        // would print as plain text.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field reading "abc" with hint "Phone" becomes "[field] abc (Phone)"; with no hint
            // the parenthesis is left off.
            out.add("[field] " + field.getText() + (field.getHint() == null ? "" : " (" + field.getHint() + ")"));
        } else if (view instanceof Button) {
            out.add("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
