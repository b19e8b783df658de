/*
 * Tests that an accordion keeps one collapsible pane expanded at a time. The first pane opens on
 * creation, and clicking another title switches the open pane. An expanded pane shows its content
 * node, while a collapsed one drops it from its children. Removing or replacing panes through
 * getPanes updates the children, clears the old pane's accordion link and re-expands a remaining
 * pane. A non-collapsible pane stays expanded and does not close the others.
 */
package talneno.view.control.accordion;

import static org.junit.Assert.*;

import java.util.List;

import javafx.scene.layout.Pane;

import org.junit.Test;

import talneno.Fx;

public class AccordionTest {

    @Test
    public void oneCollapsiblePaneIsExpandedAtATime() throws Exception {
        Fx.run(() -> {
            AccordionPane first = new AccordionPane("First", new Pane());
            AccordionPane second = new AccordionPane("Second", new Pane());
            Accordion accordion = new Accordion(first, second);
            assertTrue(first.isExpanded());
            assertFalse(second.isExpanded());
            // Clicking the second title expands that pane and collapses the first, adding or
            // removing each pane's content node.
            Fx.click(second.titleStackPane, 1);
            assertTrue(second.isExpanded());
            assertFalse(first.isExpanded());
            assertTrue(second.getChildren().contains(second.contentStackPane));
            assertFalse(first.getChildren().contains(first.contentStackPane));

            accordion.getPanes().remove(second);
            // Removing the expanded pane leaves first, the only pane left, expanded again.
            assertTrue(first.isExpanded());
            assertNull(second.getAccordion());
            assertFalse(accordion.getChildren().contains(second));

            AccordionPane third = new AccordionPane("Third", new Pane());
            // set(0, third) replaces first, which loses its accordion link. third, now the only
            // pane, is expanded.
            accordion.getPanes().set(0, third);
            assertEquals(List.of(third), accordion.getChildren());
            assertNull(first.getAccordion());
            assertTrue(third.isExpanded());
        });
    }

    @Test
    public void nonCollapsiblePaneStaysOpenAndIsNeverSelected() throws Exception {
        Fx.run(() -> {
            AccordionPane fixed = new AccordionPane("Fixed", new Pane());
            fixed.setCollapsible(false);
            AccordionPane other = new AccordionPane("Other", new Pane());
            Accordion accordion = new Accordion(fixed, other);
            // other is expanded on creation although it comes second, because the non-collapsible
            // fixed pane is never the selected one.
            assertTrue(other.isExpanded());
            Fx.click(fixed.titleStackPane, 1);
            // Neither the click nor setExpanded(false) closes fixed, and other stays open beside
            // it.
            fixed.setExpanded(false);
            assertTrue(fixed.isExpanded());
            assertTrue(other.isExpanded());
            assertEquals(2, accordion.getChildren().size());
        });
    }
}
