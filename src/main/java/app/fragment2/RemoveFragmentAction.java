/*
 * A concrete FragmentAction that adds nothing beyond the Fragment and tag it forwards.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;

public final class RemoveFragmentAction extends FragmentAction {

    public RemoveFragmentAction(Fragment fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
