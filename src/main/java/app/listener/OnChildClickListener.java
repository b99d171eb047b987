/*
 * Callback interface with one method, receiving a row's adapter position and the child view tapped
 * in it.
 */
package app.listener;

import android.view.View;

/**
 * Told that a child view inside a list row was tapped (a select box, a delete button ...): the
 * row's adapter position and the tapped view.
 */
public interface OnChildClickListener {

    void onChildClick(int position, View view);
}
