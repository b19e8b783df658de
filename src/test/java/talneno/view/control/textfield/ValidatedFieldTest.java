/*
 * Tests the validated text controls by what they do. A pattern refuses edits that would not match
 * it. A validator's message becomes the field's error when an action fires. Auto-correction falls
 * back to the text held when focus was gained, and an invalid password is emptied. The composite
 * date and time controls rebuild their sub-fields from a format and normalise their value each
 * time a sub-field fires its action. Every assertion depends on the order of the preceding
 * setText, appendText, requestFocus and fired ActionEvent calls.
 */
package talneno.view.control.textfield;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Seconds;
import org.junit.Test;

import talneno.Fx;

public class ValidatedFieldTest {

    /**
     * Parses the whole text as an int and returns "too big" above 50, or null (no error)
     * otherwise, so 50 itself passes; text that is not a number makes parseInt throw, so the tests
     * only hand it digits.
     */
    static final PTextField.PTextFieldValidator UP_TO_50 = text -> Integer.parseInt(text) > 50 ? "too big" : null;

    @Test
    public void patternVetsEditsAndTheValidatorSetsTheError() throws Exception {
        Fx.run(() -> {
            PTextField field = new PTextField();
            List<String> actions = new ArrayList<String>();
            // The pattern allows at most two digits, so "x" is refused for not being a digit and
            // "7" for making three digits, leaving "42".
            field.setPattern("^[0-9]{0,2}$");
            field.setValidator(UP_TO_50);
            field.setOnAction(e -> actions.add(field.getText()));
            field.appendText("4");
            field.appendText("x");
            field.appendText("2");
            field.appendText("7");
            assertEquals("42", field.getText());
            // 42 is under 50, so the validator leaves the error null.
            field.fireEvent(new ActionEvent());
            assertNull(field.getError().get());
            field.setText("77");
            field.fireEvent(new ActionEvent());
            assertEquals("too big", field.getError().get());
            // Both texts were recorded, so onAction runs even when the validator reports an error.
            assertEquals(List.of("42", "77"), actions);

            // Without a pattern the validator works on its own, and a later action on valid text
            // clears the error again.
            PTextField plain = new PTextField();
            plain.setValidator(UP_TO_50);
            plain.setText("77");
            plain.fireEvent(new ActionEvent());
            assertEquals("too big", plain.getError().get());
            plain.setText("7");
            plain.fireEvent(new ActionEvent());
            assertNull(plain.getError().get());
        });
    }

    @Test
    public void autoCorrectRestoresTheTextFromWhenFocusWasGained() throws Exception {
        Fx.run(() -> {
            PTextField field = new PTextField();
            Button other = new Button("other");
            // The field is shown next to a second control so that focus can later move away from
            // it.
            Fx.show(new HBox(field, other));
            List<String> actions = new ArrayList<String>();
            field.setAutoCorrect(true);
            field.setValidator(UP_TO_50);
            field.setOnAction(e -> actions.add(field.getText()));
            field.setText("10");
            field.requestFocus();
            field.setText("99");
            // 99 fails the validator, so the field falls back to "10", the text it held when
            // requestFocus was called, and no error is kept.
            field.fireEvent(new ActionEvent());
            assertEquals("10", field.getText());
            assertNull(field.getError().get());
            field.setText("20");
            // Moving focus to the button also produces an action, so "20" is recorded without a
            // fired ActionEvent; the first entry being "10" rather than "99" shows that the
            // correction happens before onAction reads the text.
            other.requestFocus();
            assertEquals(List.of("10", "20"), actions);
        });
    }

    @Test
    public void passwordFieldIsClearedWhenInvalid() throws Exception {
        Fx.run(() -> {
            PPasswordField field = new PPasswordField();
            List<String> actions = new ArrayList<String>();
            field.setPattern("^[a-z0-9]*$");
            field.setValidator(text -> text.length() < 6 ? "short" : null);
            field.setOnAction(e -> actions.add(field.getText()));
            // Only lowercase letters and digits match, so the whole "Abc" append is refused while
            // "abc" gets in.
            field.appendText("Abc");
            field.appendText("abc");
            // "abc" is shorter than 6, so the invalid password is emptied rather than kept, and
            // onAction then records the empty text.
            field.fireEvent(new ActionEvent());
            assertEquals("", field.getText());
            field.appendText("secret1");
            field.fireEvent(new ActionEvent());
            assertEquals("secret1", field.getText());
            assertEquals(List.of("", "secret1"), actions);

            // Emptying also happens when no pattern is set.
            PPasswordField plain = new PPasswordField();
            plain.setValidator(text -> text.length() < 4 ? "too short" : null);
            plain.setText("ab");
            plain.fireEvent(new ActionEvent());
            assertEquals("", plain.getText());
        });
    }

    /**
     * Simulates typing into one sub-field: focus first, then the new text, then the action that
     * makes the owning control take the value in.
     */
    static void type(PTextField field, String text) {
        field.requestFocus();
        field.setText(text);
        field.fireEvent(new ActionEvent());
    }

    @Test
    public void dateFieldEditsTheDate() throws Exception {
        Fx.run(() -> {
            DateTextField date = new DateTextField(new DateTime(2023, 1, 31, 10, 0));
            Fx.show(new HBox(date));
            // The default layout has five children, three fields with separator labels between
            // them; the child at index 1 is a "/" label.
            assertEquals(5, date.getChildren().size());
            assertEquals("/", ((Label) date.getChildren().get(1)).getText());
            assertEquals("31", date.dayTextField.getText());
            assertEquals("2023", date.yearTextField.getText());

            // Switching to month 4 clamps day 31 to 30, because April has 30 days.
            type(date.monthTextField, "4");
            assertEquals(new LocalDate(2023, 4, 30), date.getDate().toLocalDate());
            // A day past the end of the month is corrected to the last day, both in the field and
            // in the date.
            type(date.dayTextField, "31");
            assertEquals("30", date.dayTextField.getText());
            assertEquals(30, date.getDate().getDayOfMonth());
            type(date.dayTextField, "15");
            // A two-digit year is widened to four digits: "99" becomes 1999 and "05" becomes 2005.
            type(date.yearTextField, "99");
            assertEquals("1999", date.yearTextField.getText());
            type(date.yearTextField, "05");
            assertEquals(new LocalDate(2005, 4, 15), date.getDate().toLocalDate());
            // 29 February 2024 moved to 2023 drops to 28, the last day of February in that year.
            DateTextField leap = new DateTextField(new DateTime(2024, 2, 29, 10, 0));
            type(leap.yearTextField, "2023");
            assertEquals("28", leap.dayTextField.getText());

            // A new format rebuilds the children: with no day part, dayTextField is null, and the
            // first child is now the year field, still holding 2005.
            date.setDateFormat("yyyy/MM");
            assertNull(date.dayTextField);
            assertEquals("2005", ((PTextField) date.getChildren().get(0)).getText());
        });
    }

    @Test
    public void timeFieldSpreadsTheSecondsOverItsFields() throws Exception {
        Fx.run(() -> {
            TimeTextField time = new TimeTextField();
            List<Seconds> actions = new ArrayList<Seconds>();
            time.setOnAction(e -> actions.add(time.getSeconds()));
            assertEquals(5, time.getChildren().size());
            // 3725 s is 1 h 2 min 5 s, and each part is shown with two digits.
            time.setSeconds(Seconds.seconds(3725));
            assertEquals("01", time.hourTextField.getText());
            assertEquals("02", time.minuteTextField.getText());
            assertEquals("05", time.secondTextField.getText());
            // A minute value of 75 overflows into the hours: 3600 + 75·60 + 5 = 8105 s, shown
            // again as 02:15:05.
            time.minuteTextField.setText("75");
            time.minuteTextField.fireEvent(new ActionEvent());
            assertEquals(Seconds.seconds(8105), time.getSeconds());
            assertEquals("02", time.hourTextField.getText());
            assertEquals("15", time.minuteTextField.getText());
            // setSeconds did not trigger onAction; the single entry comes from the minute field's
            // action and carries the recomputed total.
            assertEquals(List.of(Seconds.seconds(8105)), actions);

            // Without an hour part the minutes take everything above the seconds: 3725 s gives 62
            // min and 5 s (62·60 + 5).
            TimeTextField minutes = new TimeTextField("mm:ss", Seconds.seconds(3725));
            assertNull(minutes.hourTextField);
            assertEquals("62", minutes.minuteTextField.getText());
            assertEquals("05", minutes.secondTextField.getText());
            // An emptied second field leaves the total at 3725 instead of counting as zero.
            minutes.secondTextField.setText("");
            minutes.secondTextField.fireEvent(new ActionEvent());
            assertEquals(Seconds.seconds(3725), minutes.getSeconds());
            // With seconds alone all 125 are shown unsplit; with hours alone, 3725 s shows 01, and
            // the partial hour is dropped.
            TimeTextField seconds = new TimeTextField("ss", Seconds.seconds(125));
            assertEquals("125", seconds.secondTextField.getText());
            assertEquals("01", new TimeTextField("hh", Seconds.seconds(3725)).hourTextField.getText());
            // With minutes alone, 3725 s shows 62; entering 7 gives 7·60 = 420 s, redisplayed
            // zero-padded as "07".
            TimeTextField onlyMinutes = new TimeTextField("mm", Seconds.seconds(3725));
            assertEquals("62", onlyMinutes.minuteTextField.getText());
            onlyMinutes.minuteTextField.setText("7");
            onlyMinutes.minuteTextField.fireEvent(new ActionEvent());
            assertEquals(Seconds.seconds(420), onlyMinutes.getSeconds());
            assertEquals("07", onlyMinutes.minuteTextField.getText());
        });
    }
}
