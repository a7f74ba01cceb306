/*
 * Reads what a Robolectric screen shows and drives its main looper. texts walks the views depth
 * first and, at a Compose root, goes on through that root's semantics tree. node searches a
 * semantics tree for one text. pass and until move the looper's clock so that delayed work posted
 * on it runs.
 */
package com.video.butterflyplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a screen shows: the texts of its views and of its Compose semantics, in tree order. */
public final class Screens {
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so nothing under it is read.
        if (view.getVisibility() != View.VISIBLE) return;
        // Compose content is not made of child views, so its texts come from the semantics nodes;
        // this case is checked first.
        if (view instanceof RootForTest) {
            collect(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), texts);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString part : text) texts.add(part.getText());
        for (SemanticsNode child : node.getChildren()) collect(child, texts);
    }

    /** The node showing exactly {@code text}, or null. */
    public static SemanticsNode node(SemanticsNode node, String text) {
        List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        // Only a node with exactly one text part equal to text matches, and the first match in
        // depth-first order wins.
        if (shown != null && shown.size() == 1 && shown.get(0).getText().equals(text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = node(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper, with real time passing for the player's threads, until {@code done} or 20 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        // The condition is checked before each round, so one that already holds returns at once.
        // After 20 s of real time the loop ends without failing.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            pass(10);
            // Each round moves the looper 10 ms and then sleeps 5 ms of real time, so work on
            // other threads can go on.
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for {@code millis} of clock time. */
    public static void pass(long millis) {
        // idleFor moves the paused main looper's clock and runs each task due in that span; for
        // example, pass(100) runs work posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
