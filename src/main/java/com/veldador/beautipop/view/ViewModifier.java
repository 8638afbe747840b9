/*
 * Declares one package-private hook that applies a change to a view within its list.
 */
package com.veldador.beautipop.view;

import android.view.View;
import android.widget.AbsListView;

public abstract class ViewModifier{
    abstract void applyToView(View view, AbsListView list);
}
