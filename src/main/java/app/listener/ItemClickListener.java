/*
 * Callback interface with one method, receiving the RecyclerView and the tapped row's adapter
 * position.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told which row of a list was tapped: the list and the row's adapter position.
 */
public interface ItemClickListener {

    void onItemClick(RecyclerView recyclerView, int position);
}
