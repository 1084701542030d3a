/*
 * Paints mach each time the control repaints. States are spread evenly around a circle by their
 * index, starting with state 0 at the top. Transitions are drawn in a first pass and state circles
 * in a second, so the circles cover the line ends. Each entry from mach.out(s) is read with its
 * second element as an index into alphabet and its third as the target state.
 */
package syrerix.views;

import ic.doc.ltsa.lts.CompactState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import syrerix.editors.MultiPageEditor;

/**
 * Draws mach: its states as numbered circles on a ring, the initial one filled, and its
 * transitions as arrows labelled with their actions.
 */
public class DrawCanvas extends Canvas {
	public MultiPageEditor mpe;
	public CompactState mach;

	private static final int R = 14;

	public DrawCanvas(Composite parent) {
		// With NO_BACKGROUND the listener must clear the client area itself, and it does so before
		// drawing.
		super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.fillRectangle(getClientArea());
				if (mach != null)
					draw(e.gc);
			}
		});
	}

	private int[] place(int state, int ring) {
		// Angles start at -π/2 (the top) and turn clockwise on screen, so with 4 states state 1 is
		// on the right and state 2 is at the bottom.
		double angle = 2 * Math.PI * state / mach.maxStates - Math.PI / 2;
		// The circle's centre is at (60 + ring, 40 + ring).
		return new int[] {60 + ring + (int) (ring * Math.cos(angle)), 40 + ring + (int) (ring * Math.sin(angle))};
	}

	private void draw(GC gc) {
		// Half the shorter side minus 60, so 400 × 300 gives 90; the value is raised to 40 when it
		// is smaller or when there is only one state.
		int ring = Math.min(getClientArea().width, getClientArea().height) / 2 - 60;
		if (mach.maxStates == 1 || ring < 40)
			ring = 40;
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(mach.name, 5, 5, true);
		for (int s = 0; s < mach.maxStates; s++) {
			int[] p = place(s, ring);
			for (Object o : mach.out(s)) {
				int[] t = (int[]) o;
				String label = mach.alphabet[t[1]];
				// A self-loop is drawn as an upright oval above its state, with the label to its
				// right.
				if (t[2] == s) {
					gc.drawOval(p[0] - R / 2, p[1] - 2 * R - 4, R, 2 * R);
					gc.drawText(label, p[0] + R, p[1] - 2 * R - 10, true);
					continue;
				}
				int[] q = place(t[2], ring);
				double d = Math.hypot(q[0] - p[0], q[1] - p[1]);
				double ux = (q[0] - p[0]) / d, uy = (q[1] - p[1]) / d;
				// arrows between the same two states are kept apart by a sideways offset, labels on their outer side
				int ox = (int) (-uy * 6), oy = (int) (ux * 6);
				// Both ends are pulled in by R so that the line stops at the circle edges rather
				// than at the centres.
				int x1 = p[0] + (int) (ux * R) + ox, y1 = p[1] + (int) (uy * R) + oy;
				int x2 = q[0] - (int) (ux * R) + ox, y2 = q[1] - (int) (uy * R) + oy;
				gc.drawLine(x1, y1, x2, y2);
				// The head is a filled triangle 9 px deep and 8 px wide.
				gc.fillPolygon(new int[] {x2, y2, x2 - (int) (ux * 9 - uy * 4), y2 - (int) (uy * 9 + ux * 4),
						x2 - (int) (ux * 9 + uy * 4), y2 - (int) (uy * 9 - ux * 4)});
				// The label moves 18 px further out along the offset and is centred by its text
				// width.
				gc.drawText(label, (x1 + x2) / 2 - ox * 3 - gc.textExtent(label).x / 2, (y1 + y2) / 2 - oy * 3 - 8, true);
			}
		}
		for (int s = 0; s < mach.maxStates; s++) {
			int[] p = place(s, ring);
			// State 0, the initial state, is filled red and all others white.
			gc.setBackground(getDisplay().getSystemColor(s == 0 ? SWT.COLOR_RED : SWT.COLOR_WHITE));
			gc.fillOval(p[0] - R, p[1] - R, 2 * R, 2 * R);
			gc.drawOval(p[0] - R, p[1] - R, 2 * R, 2 * R);
			gc.drawText("" + s, p[0] - 4, p[1] - 7, true);
		}
	}
}
