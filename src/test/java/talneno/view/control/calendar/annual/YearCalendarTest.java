/*
 * Tests the annual calendar. Setting the year builds twelve month rows with one DayCell per day,
 * each row shifted right by its first weekday, and getCell finds cells by date only within that
 * year. The backward and forward buttons step the year and rebuild the rows. A custom day-cell
 * factory replaces how every cell is built, for the current year and for years set later.
 */
package talneno.view.control.calendar.annual;

import static org.junit.Assert.*;

import javafx.scene.control.Label;

import org.joda.time.LocalDate;
import org.junit.Test;

import talneno.Fx;

public class YearCalendarTest {

    @Test
    public void monthRowsHoldOneCellPerDayAtItsWeekday() throws Exception {
        Fx.run(() -> {
            YearCalendarD calendar = new YearCalendarD();
            // Resizing gives the calendar a size, so the layoutX positions checked below are
            // computed.
            calendar.resize(840, 515);
            calendar.getYearProperty().set(2024);
            assertEquals(12, calendar.workoutsPane.getChildren().size());
            // Index 1 is February, and 2024 is a leap year, so it has 29 cells. April at index 3
            // has 30.
            assertEquals(29, calendar.monthRows[1].getChildren().size());
            assertEquals(30, calendar.monthRows[3].getChildren().size());
            assertEquals("2024", calendar.yearLabel.getText());
            assertEquals("Mon", calendar.dayLabels[0].getText());
            // Label 7 reads "Mon" again, so the weekday headers repeat every seven columns.
            assertEquals("Mon", calendar.dayLabels[7].getText());

            // 1 March 2024 is a Friday: the row starts four 20 px columns to the right.
            MonthRow march = calendar.monthRows[2];
            // Weekdays are numbered from Monday as 1, so Friday is 5.
            assertEquals(5, march.startDayOfWeek.get());
            assertEquals(80.25, march.getLayoutX(), 0.001);
            DayCell third = calendar.getCell(new LocalDate(2024, 3, 3));
            assertEquals(new LocalDate(2024, 3, 3), third.getDate());
            assertEquals(39.75, third.getLayoutX(), 0.001);
            assertEquals("-fx-background-color:white", third.getStyle());
            // getCell returns null for a date outside the shown year.
            assertNull(calendar.getCell(new LocalDate(2023, 3, 3)));

            Fx.click(calendar.backwardButton, 1);
            assertEquals(2023, calendar.getYear());
            // Stepping back to 2023 rebuilds February with 28 cells.
            assertEquals(28, calendar.monthRows[1].getChildren().size());
            assertEquals(new LocalDate(2023, 2, 28), calendar.getCell(new LocalDate(2023, 2, 28)).getDate());
            Fx.click(calendar.forwardButton, 1);
            Fx.click(calendar.forwardButton, 1);
            // Two forward steps from 2023 reach 2025 and relabel the year.
            assertEquals("2025", calendar.yearLabel.getText());
        });
    }

    /**
     * Adds a marker label so that cells built by the factory can be told apart from default cells.
     */
    static class MarkedCell extends DayCell {
        MarkedCell(MonthRow row, int day) {
            super(row, day);
            getChildren().add(new Label("*"));
        }
    }

    @Test
    public void customFactoryBuildsEveryCell() throws Exception {
        Fx.run(() -> {
            YearCalendarD calendar = new YearCalendarD();
            calendar.getYearProperty().set(2023);
            // Setting the factory rebuilds the current year's rows at once: February still has 28
            // cells, and 31 December is a MarkedCell with day 31.
            calendar.setDayCellFactory(MarkedCell::new);
            assertEquals(28, calendar.monthRows[1].getChildren().size());
            DayCell cell = calendar.getCell(new LocalDate(2023, 12, 31));
            assertTrue(cell instanceof MarkedCell);
            assertEquals(31, cell.getDay());
            calendar.getYearProperty().set(2024);
            // The factory stays in use when the year changes, here for 29 February 2024.
            assertTrue(calendar.getCell(new LocalDate(2024, 2, 29)) instanceof MarkedCell);
        });
    }
}
