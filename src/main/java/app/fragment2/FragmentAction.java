/*
 * An abstract Violation base that passes its Fragment and tag straight to the Violation
 * constructor.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

public abstract class FragmentAction extends Violation {
    public FragmentAction(Fragment fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
