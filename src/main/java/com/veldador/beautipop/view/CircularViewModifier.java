/*
 * Moves each row right by the gap between a circle of radius equal to the list height and its
 * tangent line. The gap is taken at the distance from the row's centre to the list's centre.
 */
package com.veldador.beautipop.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Bends the rows of a list along a circle arc: the row at the list's vertical centre stays in
 * place and rows further up or down move sideways like points on a dial.
 */
public class CircularViewModifier extends ViewModifier {

	@Override
	void applyToView(View view, AbsListView list) {
		// A radius of the list's height keeps the arc gentle: the rows at either end move about
		// an eighth of the height.
		float radius = list.getHeight();
		float distance = Math.abs(view.getTop() + view.getHeight() / 2f - list.getHeight() / 2f);
		// Capped at the radius so the square root never gets a negative value. For a 1000 px list,
		// a row centred 300 px from the middle moves 1000 - sqrt(1000000 - 90000), about 46 px.
		distance = Math.min(distance, radius);
		view.setTranslationX(radius - (float) Math.sqrt(radius * radius - distance * distance));
	}
}
