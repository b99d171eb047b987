/*
 * Long-press handler whose mode picks the row type: 0 for creation-list rows, and any other value
 * for MultiTypeHolder rows, where it flips the owning adapter's enabled flag.
 */
package app.adapter;

import android.view.View;

import com.example.nn20.utils.KLog;

import app.callback2.MultiTypeHolder;
import app.recycler.BaseViewHolder;

public final class SelectLongClickListener implements View.OnLongClickListener {

    public final BaseViewHolder holder;
    public final int mode;

    public SelectLongClickListener(BaseViewHolder holder, int type) {
        this.mode = type;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (this.mode) {
            case 0: {
                MyCreationHolder creationAdapter = ((MyCreationPresenter) this.holder).adapter;
                if (creationAdapter.listener != null) {
                    KLog.debug("长按");
                }
                // Returning false leaves the long press unconsumed. A log line is written only
                // when the adapter has a listener.
                return false;
            }

            default: {
                MultiTypeAdapter2 multiTypeAdapter = (MultiTypeAdapter2) ((MultiTypeHolder) this.holder).owner;
                multiTypeAdapter.enabled = !multiTypeAdapter.enabled;
                // Every row is rebound to reflect the flag, and returning true consumes the press.
                multiTypeAdapter.notifyDataSetChanged();
                return true;
            }
        }
    }
}
