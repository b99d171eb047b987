package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose image and text fields are left unset by the constructor.
 */
public final class SimpleViewHolder extends RecyclerView.ViewHolder
{
public ImageView imageView;
public TextView textView;

public SimpleViewHolder(View view)
{
super(view);
}
}
