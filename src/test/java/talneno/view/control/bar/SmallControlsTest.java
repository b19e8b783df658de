/*
 * Covers small controls. On the backward/forward bar, the image buttons and side labels call the
 * set actions while the central label calls none. A labeled separator places the label between two
 * other children. A label text field's inline style follows its editable flag, and the flat button
 * carries its style class.
 */
package talneno.view.control.bar;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;

import org.junit.Test;

import talneno.Fx;
import talneno.view.control.button.FlatButton;
import talneno.view.control.labeledseparator.LabeledSeparator;
import talneno.view.control.textfield.LabelTextfield;

public class SmallControlsTest {

    @Test
    public void imagesAndSideLabelsCallTheActions() throws Exception {
        Fx.run(() -> {
            BackwardForwardBar bar = new BackwardForwardBar();
            List<String> calls = new ArrayList<String>();
            // contains(8, 8) checks that each image button has a hit area at that point, so the
            // clicks below land on it.
            assertTrue(bar.backwardButton.contains(8, 8) && bar.forwardButton.contains(8, 8));
            // A click before any action is set must do nothing and not throw.
            Fx.click(bar.backwardButton, 1);
            bar.setBackwardAction(e -> calls.add("back"));
            bar.setForwardAction(e -> calls.add("forward"));
            Fx.click(bar.backwardButton, 1);
            // The left label acts as backward and the right label as forward, while the central
            // label calls nothing, giving back, back, forward, forward.
            Fx.click(bar.getCentralLeftLabel(), 1);
            Fx.click(bar.getCentralLabel(), 1);
            Fx.click(bar.getCentralRightLabel(), 1);
            Fx.click(bar.forwardButton, 1);
            assertEquals(List.of("back", "back", "forward", "forward"), calls);
        });
    }

    @Test
    public void separatorLabelFieldAndButton() throws Exception {
        Fx.run(() -> {
            LabeledSeparator<Label> separator = new LabeledSeparator<Label>();
            assertTrue(separator.getChildren().isEmpty());
            Label label = new Label("Contacts");
            separator.setLabel(label);
            // With a label the separator has three children, the label in the middle. Before any
            // label it has none, but after removing one two children remain.
            assertEquals(3, separator.getChildren().size());
            assertSame(label, separator.getChildren().get(1));
            separator.setLabel(null);
            assertEquals(2, separator.getChildren().size());

            LabelTextfield field = new LabelTextfield();
            field.setEditable(false);
            // A read-only field gets a white inline background, and making it editable clears the
            // inline style to an empty string.
            assertEquals("-fx-background-color:white;", field.getStyle());
            field.setEditable(true);
            assertEquals("", field.getStyle());

            assertTrue(new FlatButton("Go").getStyleClass().contains("flat-button"));
        });
    }
}
