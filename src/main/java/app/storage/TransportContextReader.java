/*
 * A DatabaseFunction whose work is chosen by the type given at construction: type 0 takes a
 * SQLiteDatabase and returns the list of transport contexts that have events, any other type takes
 * a Cursor and returns whether it moved to a next row.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

public final class TransportContextReader implements DatabaseFunction {
    public final int type;

    public TransportContextReader(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (type) {
            case 0:
                // The join keeps only contexts with at least one event, and distinct stops a
                // context with many events from appearing more than once.
                Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        TransportContext.Builder builder = TransportContext.builder();
                        builder.setBackendName(rawQuery.getString(1));
                        // Priority is stored as an int and mapped back to the enum through
                        // PriorityMapping.
                        builder.setPriority(PriorityMapping.valueOf(rawQuery.getInt(2)));
                        String string2 = rawQuery.getString(3);
                        // Extras are stored as Base64 text and decoded with default flags; a null
                        // column gives null extras.
                        builder.setExtras(string2 == null ? null : Base64.decode(string2, 0));
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    // Closing in finally releases the cursor even when building a context throws.
                    rawQuery.close();
                }
            default:
                return ((Cursor) obj).moveToNext();
        }
    }
}
