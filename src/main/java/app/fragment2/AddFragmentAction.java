/*
 * A strict-mode Violation built from a Fragment and a tag; it extends Violation directly, not
 * FragmentAction.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

public final class AddFragmentAction extends Violation {

    public AddFragmentAction(Fragment fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
