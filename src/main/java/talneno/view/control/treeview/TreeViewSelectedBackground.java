package talneno.view.control.treeview;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;

/**
 * A rectangle drawn behind the selected row. It is unmanaged, so the VBox does not place it; the
 * bindings below set its position and size.
 */
public class TreeViewSelectedBackground extends Rectangle {

	public TreeViewSelectedBackground(final TreeView tv) {
		super();
		setManaged(false);
		setSmooth(true);
		setStroke(Color.DIMGRAY);
		setStrokeWidth(0.5);

		LinearGradient linearGradientFill = new LinearGradient(0, 0, 0, 1, true, CycleMethod.REPEAT, new Stop[]{
			new Stop(0, Color.rgb(181, 196, 208)), new Stop(0.7, Color.rgb(129, 159, 176))});
		setFill(linearGradientFill);
		visibleProperty().bind(tv.selectedCell.isNotNull());

		// Recomputed when the selection, vvalue or the selected row's position changes. Computing
		// it also sets the height to that of the selected row.
		final DoubleBinding layoutYBinding = new DoubleBinding() {
			{
				super.bind(tv.selectedCell, tv.vvalueProperty());
			}

			protected double computeValue() {
				if (tv.selectedCell.get() != null) {
					setHeight(tv.selectedCell.get().mainHBox.getHeight());
					return tv.selectedCell.get().mainHBox.getLayoutY() + tv.mainVBox.getLayoutY() + tv.getVvalue();
				} else {
					return 0;
				}
			}
		};
		layoutYProperty().bind(layoutYBinding);

		// The selected row's position is followed as well, so the rectangle stays on its row when
		// rows above it are added or removed.
		final ChangeListener<Number> rowMoved = new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldV, Number newV) {
				layoutYBinding.invalidate();
			}
		};
		tv.selectedCell.addListener(new ChangeListener<TreeCell>() {
			@Override
			public void changed(ObservableValue<? extends TreeCell> observable, TreeCell oldV, TreeCell newV) {
				if (oldV != null) {
					oldV.mainHBox.layoutYProperty().removeListener(rowMoved);
				}
				if (newV != null) {
					newV.mainHBox.layoutYProperty().addListener(rowMoved);
				}
			}
		});

		// It spans the full width of the view.
		widthProperty().bind(tv.widthProperty());
	}
}
